/*
 * Request body for a day-count lookup. HistoryPresenter fills deviceNo with the current device's
 * MAC and queryDate with the date the activity chose.
 */
package com.valvatro.temp.bot.home.history;

public class QueryDayCountRequest {

    private String deviceNo;
    private String queryDate;

    public QueryDayCountRequest(String deviceNo, String queryDate) {
        this.deviceNo = deviceNo;
        this.queryDate = queryDate;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }
}
