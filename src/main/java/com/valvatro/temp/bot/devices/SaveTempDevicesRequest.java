package com.valvatro.temp.bot.devices;

/**
 * Request body that registers a device, by its MAC, with the service.
 */
public class SaveTempDevicesRequest {
    private String deviceNo;

    public SaveTempDevicesRequest(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
