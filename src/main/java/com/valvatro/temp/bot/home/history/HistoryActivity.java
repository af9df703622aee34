/*
 * Shows per-day counts for the current device: a total and three bands whose range labels come
 * from Utils. Startup queries today's date, and each calendar pick rebuilds queryDate and queries
 * again through the presenter, which reports back through queryDeviceDayCountSuccess. Tapping the
 * total opens DayHistoryListActivity for whichever date was requested last.
 */
package com.valvatro.temp.bot.home.history;

import android.content.Intent;
import android.util.Log;
import android.widget.CalendarView;
import android.widget.TextView;

import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.utils.DateUtil;
import com.valvatro.temp.bot.R;
import com.valvatro.temp.bot.Utils;
import com.valvatro.temp.bot.home.history.list.DayHistoryListActivity;

import java.text.DecimalFormat;

//日历
public class HistoryActivity extends BaseActivity<HistoryPresenter> implements HistoryContacts.View {
    private CalendarView calendarview;
    private TextView tvtotal;
    private TextView tvtotalcount;
    private TextView tvlow;
    private TextView tvmid;
    private TextView tvhigh;
    private TextView tv_low_bottom;
    private TextView tv_mid_bottom;
    private TextView tv_high_bottom;
    /**
     * Shared by initData, the calendar listener and the total click. It changes as soon as a day
     * is picked, so the list screen opens for the new date even before that date's counts arrive.
     */
    private String queryDate;

    /**
     * Left-pads to two digits, so 3 formats as "03" and 12 as "12".
     */
    private DecimalFormat df = new DecimalFormat("00");

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.activity_history_layout;
    }

    @Override
    protected void initView() {
        initBlackImmersionBar();

        setTitle(getString(R.string.history_data));

        calendarview = findViewById(R.id.calendar_view);
        tvtotal = findViewById(R.id.tv_total);
        tvtotalcount = findViewById(R.id.tv_total_count);
        tvlow = findViewById(R.id.tv_low);
        tvmid = findViewById(R.id.tv_mid);
        tvhigh = findViewById(R.id.tv_high);

        tv_low_bottom = findViewById(R.id.tv_low_bottom);
        tv_mid_bottom = findViewById(R.id.tv_mid_bottom);
        tv_high_bottom = findViewById(R.id.tv_high_bottom);

        // The range labels are set once here and are not refreshed when new counts arrive.
        tv_low_bottom.setText(Utils.getScopeTempNormal());
        tv_mid_bottom.setText(Utils.getScopeTempHigh());
        tv_high_bottom.setText(Utils.getScopeTempVeryHigh());

    }

    @Override
    protected void initData() {
        queryDate = DateUtil.ToYMD1(System.currentTimeMillis());
        mPresenter.queryDeviceDayCount(queryDate);
    }

    @Override
    protected void initEvent() {
        calendarview.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            //月份从0开始
            queryDate = String.format("%s%s%s", year, df.format(month + 1), df.format(dayOfMonth));
            Log.e("queryDate", queryDate);
            mPresenter.queryDeviceDayCount(queryDate);
        });

        tvtotal.setOnClickListener(v -> {
            Intent i = new Intent(HistoryActivity.this, DayHistoryListActivity.class);
            i.putExtra("queryDate", queryDate);
            startActivity(i);
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter.init(this);
    }

    @Override
    public void queryDeviceDayCountSuccess(QueryDayCountResponse response) {
        // A null response leaves the previous counts on screen. count0 fills the total, and count1
        // to count3 fill the low, mid and high bands in that order.
        if (response != null) {
            tvtotal.setText(response.getCount0());
            tvlow.setText(response.getCount1());
            tvmid.setText(response.getCount2());
            tvhigh.setText(response.getCount3());
        }
    }

    @Override
    public void showErrorMsg(ErrorBean error) {

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }
}
