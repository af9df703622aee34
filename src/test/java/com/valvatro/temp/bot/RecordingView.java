package com.valvatro.temp.bot;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.temp.bot.devices.DevicesContacts;

/**
 * A screen that records what its presenter reports: the last error, and whether loading shows.
 */
public class RecordingView implements DevicesContacts.View {
    public ErrorBean error;
    public boolean loading;

    @Override
    public void showErrorMsg(ErrorBean errorBean) {
        error = errorBean;
    }

    @Override
    public void showLoading(String msg) {
        loading = true;
    }

    @Override
    public void stopLoading() {
        loading = false;
    }
}
