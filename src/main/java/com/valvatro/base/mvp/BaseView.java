package com.valvatro.base.mvp;

import com.valvatro.base.http.ErrorBean;

/**
 * What every screen shows for its presenter: an error, and a loading state that is started and
 * stopped.
 */
public interface BaseView {
    void showErrorMsg(ErrorBean errorBean);

    void showLoading(String msg);

    void stopLoading();
}
