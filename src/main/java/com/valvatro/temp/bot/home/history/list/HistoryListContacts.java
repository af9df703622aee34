/*
 * Links the day list to its paged query: the presenter fetches one page by date and number, and
 * the view gets rows or a failure.
 */
package com.valvatro.temp.bot.home.history.list;

import com.valvatro.base.mvp.BaseView;

import java.util.List;

public interface HistoryListContacts {
    interface View extends BaseView {
        void queryDeviceDayListSuccess(List<QueryDeviceDayListResponse.ResultBean> result);

        void queryDeviceDayListFail();
    }

    interface Presenter {
        void queryDeviceDayList(String queryDate, int pageNo);
    };
}
