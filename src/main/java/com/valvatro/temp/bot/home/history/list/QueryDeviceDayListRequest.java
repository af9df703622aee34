package com.valvatro.temp.bot.home.history.list;

/**
 * Request body for one page of a device's readings of one day (yyyyMMdd); pages count from 1.
 */
public class QueryDeviceDayListRequest {
    private String deviceNo;
    private String queryDate;
    private String pageNo;
    private String pageSize;

    public QueryDeviceDayListRequest(String deviceNo, String queryDate, String pageNo, String pageSize) {
        this.deviceNo = deviceNo;
        this.queryDate = queryDate;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
