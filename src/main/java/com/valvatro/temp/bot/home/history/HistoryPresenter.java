/*
 * Fetches the per-day counts for the currently selected device and passes them to the view, with
 * the loading calls wrapped around the request.
 */
package com.valvatro.temp.bot.home.history;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.http.RxUtils;
import com.valvatro.base.mvp.BasePresenter;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.http.ApiManager;
import com.valvatro.temp.bot.http.BaseObserver;

public class HistoryPresenter extends BasePresenter<HistoryContacts.View> implements HistoryContacts.Presenter {
    @Override
    public void queryDeviceDayCount(String queryDate) {
        // Loading is requested before the call, and both result paths below call stopLoading to
        // end it.
        mView.showLoading("查询中，请稍后。。。");

        // The current device's MAC address is sent as the device number, and the date string is
        // passed through unchanged.
        QueryDayCountRequest request = new QueryDayCountRequest(MyApplication.getInstance().getCurrentDevices().getMac(), queryDate);

        ApiManager.getApiService()
                .queryDeviceDayCount(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<QueryDayCountResponse>(this) {
                    @Override
                    protected void onSuccess(QueryDayCountResponse response) {
                        // The loading indicator is stopped before the view receives data, and the
                        // same order holds on failure.
                        mView.stopLoading();
                        mView.queryDeviceDayCountSuccess(response);

                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        mView.stopLoading();
                        mView.showErrorMsg(error);

                    }
                });
    }
}
