/*
 * Contract between the devices screen view and a presenter that uploads a device MAC and single
 * temperature readings.
 */
package com.valvatro.temp.bot.devices;

import com.valvatro.base.mvp.BaseView;

public interface DevicesContacts {
    interface View extends BaseView {

    }

    interface Presenter {
        void saveTempDevice(String mac);

        void saveTempBot(SaveTempRequest request);
    }
}
