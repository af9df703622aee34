/*
 * Pairs the calendar screen's day-count query by date with the callback receiving its result.
 */
package com.valvatro.temp.bot.home.history;

import com.valvatro.base.mvp.BaseView;

public interface HistoryContacts {
    interface View extends BaseView {
        void queryDeviceDayCountSuccess(QueryDayCountResponse bean);
    }

    interface Presenter {
        void queryDeviceDayCount(String queryDate);
    }
}
