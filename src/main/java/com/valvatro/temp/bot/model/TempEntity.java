/*
 * Holds one temperature reading: creation time, time string, temperature text, device number and
 * status code.
 */
package com.valvatro.temp.bot.model;

public class TempEntity {
    /**
     * Kept as a long, unlike decodeTime, which holds the time as text.
     */
    private long create_time;
    private String decodeTime;
    /**
     * The temperature is stored as a String, not a number.
     */
    private String temp;
    private String device_no;
    private int temp_status;
    /**
     * The arguments follow the field order: time, time text, temperature, device, status.
     */
    public TempEntity(long create_time, String decodeTime, String temp, String device_no, int temp_status) {
        this.create_time = create_time;
        this.decodeTime = decodeTime;
        this.temp = temp;
        this.device_no = device_no;
        this.temp_status = temp_status;
    }
    /**
     * Leaves the numbers at 0 and the strings null, to be filled through the setters.
     */
    public TempEntity() {
    }
    public long getCreate_time() {
        return create_time;
    }
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
    public String getDecodeTime() {
        return decodeTime;
    }
    public void setDecodeTime(String decodeTime) {
        this.decodeTime = decodeTime;
    }
    public String getTemp() {
        return temp;
    }
    public void setTemp(String temp) {
        this.temp = temp;
    }
    public String getDevice_no() {
        return device_no;
    }
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }
    public int getTemp_status() {
        return temp_status;
    }
    public void setTemp_status(int temp_status) {
        this.temp_status = temp_status;
    }
}
