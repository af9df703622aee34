/*
 * Holds one page of a day's records: a count plus a list of ResultBean rows, each a plain holder
 * with a getter and setter per field.
 */
package com.valvatro.temp.bot.home.history.list;

import java.util.List;

public class QueryDeviceDayListResponse {

    /**
     * No shown code reads this. The list screen detects its last page by page length instead.
     */
    private int count;
    /**
     * HistoryListPresenter copies these rows into a new list before handing them to the view.
     */
    private List<ResultBean> result;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One record row. DayHistoryListActivity reads only createTime and tempCelsius from it.
     */
    public static class ResultBean {

        /**
         * This field and the other Object-typed fields (dataScope through orderBy, remark, date
         * and temperature) carry no declared type, and none of them is read by the shown code.
         */
        private Object searchValue;
        private Object dataScope;
        private Object searchBeginTime;
        private Object searchEndTime;
        private Object searchStatus;
        private Object sortBy;
        private Object orderBy;
        /**
         * Carried through unread by the list screen, like deviceNo and ip below.
         */
        private String id;
        /**
         * Kept as a string. The list row parses it with Double.valueOf for both the colour check
         * and the Fahrenheit conversion, so a value such as "36.8" works and non-numeric text
         * throws. In Celsius mode the string is shown verbatim with ℃.
         */
        private String tempCelsius;
        /**
         * Not read by the shown code. The Fahrenheit value on screen is recomputed from
         * tempCelsius through Utils.C2F.
         */
        private String tempFahrenhite;
        private String deviceNo;
        /**
         * Not used for display. The row colour is recomputed from tempCelsius by
         * Utils.getTempStatusC, where the value 3 selects the high colour.
         */
        private int tempStatus;
        private String ip;
        private Object remark;
        /**
         * Not read by the shown code. Rows show createTime instead.
         */
        private String tempTime;
        /**
         * Placed verbatim into the row's time text, with no parsing or reformatting.
         */
        private String createTime;
        private Object date;
        /**
         * Not read by the shown code. No status text appears in the list rows.
         */
        private String statusName;
        private Object temperature;

        public Object getSearchValue() {
            return searchValue;
        }

        public void setSearchValue(Object searchValue) {
            this.searchValue = searchValue;
        }

        public Object getDataScope() {
            return dataScope;
        }

        public void setDataScope(Object dataScope) {
            this.dataScope = dataScope;
        }

        public Object getSearchBeginTime() {
            return searchBeginTime;
        }

        public void setSearchBeginTime(Object searchBeginTime) {
            this.searchBeginTime = searchBeginTime;
        }

        public Object getSearchEndTime() {
            return searchEndTime;
        }

        public void setSearchEndTime(Object searchEndTime) {
            this.searchEndTime = searchEndTime;
        }

        public Object getSearchStatus() {
            return searchStatus;
        }

        public void setSearchStatus(Object searchStatus) {
            this.searchStatus = searchStatus;
        }

        public Object getSortBy() {
            return sortBy;
        }

        public void setSortBy(Object sortBy) {
            this.sortBy = sortBy;
        }

        public Object getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(Object orderBy) {
            this.orderBy = orderBy;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTempCelsius() {
            return tempCelsius;
        }

        public void setTempCelsius(String tempCelsius) {
            this.tempCelsius = tempCelsius;
        }

        public String getTempFahrenhite() {
            return tempFahrenhite;
        }

        public void setTempFahrenhite(String tempFahrenhite) {
            this.tempFahrenhite = tempFahrenhite;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public int getTempStatus() {
            return tempStatus;
        }

        public void setTempStatus(int tempStatus) {
            this.tempStatus = tempStatus;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getTempTime() {
            return tempTime;
        }

        public void setTempTime(String tempTime) {
            this.tempTime = tempTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getDate() {
            return date;
        }

        public void setDate(Object date) {
            this.date = date;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public Object getTemperature() {
            return temperature;
        }

        public void setTemperature(Object temperature) {
            this.temperature = temperature;
        }
    }
}
