/*
 * Requests one page of a day's records for the current device and forwards either the rows or a
 * failure signal to the view.
 */
package com.valvatro.temp.bot.home.history.list;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.http.RxUtils;
import com.valvatro.base.mvp.BasePresenter;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.http.ApiManager;
import com.valvatro.temp.bot.http.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public class HistoryListPresenter extends BasePresenter<HistoryListContacts.View> implements HistoryListContacts.Presenter {
    @Override
    public void queryDeviceDayList(String queryDate, int pageNo) {

        // Page number and page size travel as strings. The size is fixed at "20", and
        // DayHistoryListActivity compares page length against that same number to detect the last
        // page.
        QueryDeviceDayListRequest request = new QueryDeviceDayListRequest(MyApplication.getInstance().getCurrentDevices().getMac(),
                queryDate, pageNo + "", "20");

        ApiManager.getApiService()
                .queryDeviceDayList(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<QueryDeviceDayListResponse>(this) {
                    @Override
                    protected void onSuccess(QueryDeviceDayListResponse response) {
                        mView.stopLoading();

                        // The rows are copied into a new ArrayList, so the view holds a list
                        // separate from the response object.
                        List<QueryDeviceDayListResponse.ResultBean> l = new ArrayList<>();
                        l.addAll(response.getResult());

                        mView.queryDeviceDayListSuccess(l);

                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        // stopLoading and the error message come first, then the fail callback,
                        // which lets the view roll back its page number.
                        mView.stopLoading();
                        mView.showErrorMsg(error);
                        mView.queryDeviceDayListFail();

                    }
                });

    }
}
