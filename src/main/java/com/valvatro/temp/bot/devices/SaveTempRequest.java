package com.valvatro.temp.bot.devices;

/**
 * Request body for one reading: the device's MAC, degrees Celsius as text, and the reading's epoch
 * milliseconds as text.
 */
public class SaveTempRequest {
    private String deviceNo;
    private String temperature;
    private String tempTime;

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTempTime(String tempTime) {
        this.tempTime = tempTime;
    }
}
