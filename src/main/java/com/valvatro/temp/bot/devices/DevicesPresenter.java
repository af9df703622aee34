/*
 * Sends the connected device's MAC and single temperature readings to the API, using the
 * schedulers from RxUtils, and reports back to the view. The device call stores the returned
 * string as MyApplication's current token. A failure of either call is passed to the view's
 * showErrorMsg.
 */
package com.valvatro.temp.bot.devices;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.http.RxUtils;
import com.valvatro.base.mvp.BasePresenter;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.http.ApiManager;
import com.valvatro.temp.bot.http.BaseObserver;

public class DevicesPresenter extends BasePresenter<DevicesContacts.View> implements DevicesContacts.Presenter {
    @Override
    public void saveTempDevice(String mac) {
        ApiManager.getApiService().saveTempDevice(new SaveTempDevicesRequest(mac))
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onSuccess(String s) {
                        // Replaces any previous token with the server's string; DevicesFragment
                        // clears it to empty on disconnect.
                        MyApplication.getInstance().setCurrentToken(s);
                        mView.stopLoading();
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        mView.stopLoading();
                        mView.showErrorMsg(errorBean);
                    }
                });
    }

    @Override
    public void saveTempBot(SaveTempRequest request) {
        // The response body is ignored, and success only calls stopLoading, which DevicesFragment
        // implements as an empty method.
        ApiManager.getApiService().saveTempBot(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onSuccess(Object o) {
                        mView.stopLoading();
                    }

                    @Override
                    protected void onFailed(ErrorBean errorBean) {
                        mView.stopLoading();
                        mView.showErrorMsg(errorBean);
                    }
                });
    }
}
