/*
 * Defines the contract between the home screen and its presenter: the view asks for a device's
 * records from today and gets back counts per status plus the list.
 */
package com.valvatro.temp.bot.home;

import com.valvatro.base.mvp.BaseView;
import com.valvatro.temp.bot.model.TempEntity;

import java.util.List;

public interface HomeContacts {

    interface Presenter {

        void getTodayCheckResultList(String deviceNo);
    }

    interface View extends BaseView {

        void getTodayCheckResultListSuccess(int total, int low , int middle, int high, List<TempEntity> historyList);
    }

}
