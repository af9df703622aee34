/*
 * Lists one day's records for the current device, paged 20 at a time. The date comes from the
 * "queryDate" extra, and initData asks for page 1. Each load-more event raises pageNo and sets
 * isLoadMore before asking the presenter for the next page. Results come back through
 * queryDeviceDayListSuccess or queryDeviceDayListFail, which read the same two fields to choose
 * between replacing and appending rows.
 */
package com.valvatro.temp.bot.home.history.list;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.widget.BaseEmptyView;
import com.valvatro.temp.bot.R;
import com.valvatro.temp.bot.Utils;

import java.util.List;

//当天历史记录
public class DayHistoryListActivity extends BaseActivity<HistoryListPresenter> implements HistoryListContacts.View {

    private RecyclerView rl;
    private BaseQuickAdapter<QueryDeviceDayListResponse.ResultBean, BaseViewHolder> mAdapter;
    private String queryDate;

    /**
     * Starts at 1. It is raised before each load-more request and lowered on failure, so after
     * page 3 fails the next attempt asks for page 3 again.
     */
    private int pageNo = 1;
    /**
     * Set on the first load-more and never reset in this class. From then on, every result is
     * appended rather than replacing the list.
     */
    private boolean isLoadMore = false;

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.activity_day_history_list;
    }

    @Override
    protected void initView() {

        setTitle(getString(R.string.check_times_title));

        rl = findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<QueryDeviceDayListResponse.ResultBean, BaseViewHolder>(R.layout.item_home_history) {
            @Override
            protected void convert(BaseViewHolder helper, QueryDeviceDayListResponse.ResultBean item) {
                // The temperature text turns the high colour only when Utils.getTempStatusC
                // returns 3 for the parsed Celsius value. tempCelsius must be numeric text, or
                // Double.valueOf throws NumberFormatException.
                helper.setText(R.id.tv_time, item.getCreateTime())
                        .setTextColor(R.id.tv_temp,
                                Utils.getTempStatusC(Double.valueOf(item.getTempCelsius())) == 3
                                        ? getResources().getColor(R.color.color_high)
                                        : getResources().getColor(R.color.color_333333)
                        );

                TextView temp = helper.getView(R.id.tv_temp);

                String tempC = item.getTempCelsius();
                // Fahrenheit is computed from the Celsius string and formatted by Utils. Celsius
                // mode shows the server string exactly as received.
                if (Utils.isShowF()) {
                    temp.setText(Utils.forMatTemp(Utils.C2F(Double.valueOf(tempC))) + "℉");
                } else {
                    temp.setText(tempC + "℃");
                }
            }
        };
        mAdapter.bindToRecyclerView(rl);

        // Shown by the adapter in place of rows when it holds no data, for example when page 1
        // comes back empty.
        BaseEmptyView emptyView = new BaseEmptyView(this);
        emptyView.setImg(R.mipmap.icon_no_data);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        // The date set by HistoryActivity. If the extra is absent, null is sent as the query date.
        queryDate = getIntent().getStringExtra("queryDate");
        mPresenter.queryDeviceDayList(queryDate, pageNo);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnLoadMoreListener(() -> {
            isLoadMore = true;
            pageNo++;
            mPresenter.queryDeviceDayList(queryDate, pageNo);
        }, rl);
    }

    @Override
    protected void initPresenter() {
        mPresenter.init(this);
    }

    @Override
    public void queryDeviceDayListSuccess(List<QueryDeviceDayListResponse.ResultBean> result) {
        if (isLoadMore) {
            mAdapter.addData(result);
            // 20 is the page size the presenter requests, so a short page means nothing is left.
            // With 47 rows, pages of 20, 20 and 7 arrive, and the 7-row page ends loading.
            if (result.size() < 20) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            // The first page replaces whatever the adapter held.
            mAdapter.setNewData(result);
        }
    }

    @Override
    public void queryDeviceDayListFail() {

        // Only a load-more failure is reported to the adapter, and its page is asked for again on
        // retry. A failed first page leaves the list as it was.
        if (isLoadMore) {
            pageNo--;
            mAdapter.loadMoreFail();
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
