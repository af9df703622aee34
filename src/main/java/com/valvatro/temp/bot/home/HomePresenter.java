/*
 * Loads a device's temperature records for today from the local greenDAO store and reports them to
 * the home view with a count for each status. A record counts as today's only when its decodeTime
 * equals today's date in DateUtil's year-month-day format.
 */
package com.valvatro.temp.bot.home;

import com.valvatro.base.mvp.BasePresenter;
import com.valvatro.base.utils.DateUtil;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.greendao.TempEntityDao;
import com.valvatro.temp.bot.model.TempEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomePresenter extends BasePresenter<HomeContacts.View> implements HomeContacts.Presenter {

    public HomePresenter() {
    }


    @Override
    public void getTodayCheckResultList(String deviceNo) {
        TempEntityDao tempEntityDao = MyApplication.getInstance().getDaoSession().getTempEntityDao();
        if (tempEntityDao != null) {
            List<TempEntity> historyList = new ArrayList<>();
            // Both where conditions are combined with AND: device_no must match and decodeTime
            // must equal today's formatted date.
            historyList.addAll(tempEntityDao.queryBuilder()
                    .where(TempEntityDao.Properties.Device_no.eq(deviceNo))
                    .where(TempEntityDao.Properties.DecodeTime.eq(DateUtil.ToYMD_bySymbolDivide(System.currentTimeMillis())))
                    .build()
                    .list());
            int total = historyList.size();
            int low = 0;
            int middle = 0;
            int high = 0;
            for (TempEntity tempEntity : historyList) {
                // Statuses 1, 2 and 3 add to low, middle and high, and other values count only in
                // total. For example, statuses 1, 1, 3, 0 give total 4, low 2, middle 0, high 1.
                switch (tempEntity.getTemp_status()) {
                    case 1:
                        low += 1;
                        break;
                    case 2:
                        middle += 1;
                        break;
                    case 3:
                        high += 1;
                        break;
                    default:
                        break;
                }
            }
            // The query sets no explicit order, and the list is reversed before it is handed to
            // the view.
            Collections.reverse(historyList);
          mView.getTodayCheckResultListSuccess(total, low, middle, high, historyList);
        }

    }
}
