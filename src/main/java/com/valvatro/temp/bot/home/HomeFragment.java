/*
 * Shows the home screen for the temperature device: the latest reading and its status, today's
 * count for each status, and today's readings as a list. EventBus drives the screen. A TempEntity
 * event updates the reading and status and asks HomePresenter to reload today's data, a BLEEvent
 * refreshes the connection state, and a ChangeNameEvent updates the device name. The presenter
 * answers through getTodayCheckResultListSuccess, which fills the adapter and counters. A switch
 * flips between Celsius and Fahrenheit through a shared Utils setting, converting the shown value
 * and redrawing the list.
 */
package com.valvatro.temp.bot.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.data.BleDevice;
import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseFragment;
import com.valvatro.base.utils.DateUtil;
import com.valvatro.base.widget.BaseEmptyView;
import com.valvatro.base.widget.DrawableTextView;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.R;
import com.valvatro.temp.bot.Utils;
import com.valvatro.temp.bot.home.history.HistoryActivity;
import com.valvatro.temp.bot.model.BLEEvent;
import com.valvatro.temp.bot.model.ChangeNameEvent;
import com.valvatro.temp.bot.model.TempEntity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContacts.View {


    private ImageView mIvTopBg;
    private TextView mTvTemp,tvUnit;
    private TextView mTvStatus;
    private TextView tv_low_bottom, tv_mid_bottom, tv_high_bottom;
    private TextView mTvCheckTime;
    private Switch mChangeUnit;
    private TextView mTvDevicesName;
    private DrawableTextView mTvEdit;
    private TextView mTvTodayTotal;
    private TextView mTvLow;
    private TextView mTvMid;
    private TextView mTvHigh;
    private RecyclerView mRlHistory;
    private BaseQuickAdapter<TempEntity, BaseViewHolder> mAdapter;

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void fragmentInVisible() {
        Log.e("DevicesFragment", "fragmentInVisible=" + isVisible());
    }

    @Override
    protected void initView() {
        mIvTopBg = mRootView.findViewById(R.id.iv_top_bg);
        mTvTemp = mRootView.findViewById(R.id.tv_temp);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvCheckTime = mRootView.findViewById(R.id.tv_check_time);
        mChangeUnit = mRootView.findViewById(R.id.change_unit);
        // The switch and unit label start from the stored unit setting, so they match the unit the
        // list renders in.
        mChangeUnit.setChecked(Utils.isShowF());

        tvUnit = mRootView.findViewById(R.id.tv_unit);
        tvUnit.setText(Utils.isShowF() ? "℉" : "℃");

        tv_low_bottom = mRootView.findViewById(R.id.tv_low_bottom);
        tv_mid_bottom = mRootView.findViewById(R.id.tv_mid_bottom);
        tv_high_bottom = mRootView.findViewById(R.id.tv_high_bottom);
        // The range labels depend on the unit setting, so they are set here and set again when the
        // unit switch changes.
        tv_low_bottom.setText(Utils.getScopeTempNormal());
        tv_mid_bottom.setText(Utils.getScopeTempHigh());
        tv_high_bottom.setText(Utils.getScopeTempVeryHigh());

        mTvDevicesName = mRootView.findViewById(R.id.tv_devices_name);
        mTvEdit = mRootView.findViewById(R.id.tv_edit);
        mTvTodayTotal = mRootView.findViewById(R.id.tv_today_total);
        mTvLow = mRootView.findViewById(R.id.tv_low);
        mTvMid = mRootView.findViewById(R.id.tv_mid);
        mTvHigh = mRootView.findViewById(R.id.tv_high);
        mRlHistory = mRootView.findViewById(R.id.rl_history);
        mRlHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        setOpenEventBus(true);
    }

    @Subscribe
    public void onEventMainThread(TempEntity event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getTemp())) {
                if (Utils.isShowF()) {
                    // Temperatures are converted with C2F when Fahrenheit is shown, so the stored
                    // text is treated as Celsius. Double.valueOf throws NumberFormatException on
                    // text that is not a number.
                    mTvTemp.setText(Utils.forMatTemp(Utils.C2F(Double.valueOf(event.getTemp()))));
                } else {
                    mTvTemp.setText(event.getTemp());
                }
            }
            // Status 1, 2 and 3 select the normal, high and very-high background and enable only
            // the matching counter. Any other value shows the default image, disables all three
            // and clears the status text.
            switch (event.getTemp_status()) {
                case 1:
                    mIvTopBg.setImageResource(R.mipmap.img_normal);
                    mTvLow.setEnabled(true);
                    mTvMid.setEnabled(false);
                    mTvHigh.setEnabled(false);
                    mTvStatus.setText(getString(R.string.temp_normal));

                    break;
                case 2:
                    mIvTopBg.setImageResource(R.mipmap.img_mid);
                    mTvLow.setEnabled(false);
                    mTvMid.setEnabled(true);
                    mTvHigh.setEnabled(false);
                    mTvStatus.setText(getString(R.string.temp_high));
                    break;
                case 3:
                    mIvTopBg.setImageResource(R.mipmap.img_high);
                    mTvLow.setEnabled(false);
                    mTvMid.setEnabled(false);
                    mTvHigh.setEnabled(true);
                    mTvStatus.setText(getString(R.string.temp_very_high));
                    break;
                default:
                    mIvTopBg.setImageResource(R.mipmap.img_default);
                    mTvLow.setEnabled(false);
                    mTvMid.setEnabled(false);
                    mTvHigh.setEnabled(false);
                    mTvStatus.setText("");
                    break;
            }

            // The check time shown comes from create_time, not from decodeTime.
            mTvCheckTime.setText(getString(R.string.check_time) + DateUtil.ToYMDHMS_bySymbolDivide(event.getCreate_time()));

            // Reloads today's list and counts for the reading's device so that the new record
            // appears.
            mPresenter.getTodayCheckResultList(event.getDevice_no());

        }
    }

    @Subscribe
    public void onEventMainThread(BLEEvent event) {
        setMacData();
    }

    @Subscribe
    public void onEventMainThread(ChangeNameEvent event) {
        mTvDevicesName.setText(event.getNewName());
    }

    /**
     * With no current device, clears the name, hides the edit control and empties the list.
     * Otherwise it shows the name, enables all three counters and reloads today's records by the
     * device MAC, so stored records match only when their device_no equals that MAC.
     */
    private void setMacData() {
        BleDevice devices = MyApplication.getInstance().getCurrentDevices();
        if (devices == null) {
            mTvDevicesName.setText("");
            mTvEdit.setVisibility(View.INVISIBLE);
            mTvStatus.setText(getString(R.string.no_devices_connected));
            // mAdapter is created in initData, so this path needs initData to have run before a
            // BLEEvent arrives.
            mAdapter.setNewData(null);

        } else {
            mTvDevicesName.setText(devices.getName());
            mTvEdit.setVisibility(View.VISIBLE);
            mTvStatus.setText(getString(R.string.device_connected));
            mPresenter.getTodayCheckResultList(devices.getMac());
            mTvLow.setEnabled(true);
            mTvMid.setEnabled(true);
            mTvHigh.setEnabled(true);
        }
    }

    @Override
    protected void initData() {
        // Each row shows the record time and temperature, and status 3 is drawn in the high
        // colour. Rows are rendered in whichever unit is current when they bind, so
        // notifyDataSetChanged redraws them after a unit change.
        mAdapter = new BaseQuickAdapter<TempEntity, BaseViewHolder>(R.layout.item_home_history) {
            @Override
            protected void convert(BaseViewHolder helper, TempEntity item) {
                helper.setText(R.id.tv_time, DateUtil.ToYMDHMS_bySymbolDivide(item.getCreate_time()))
                        .setTextColor(R.id.tv_temp, item.getTemp_status() == 3 ? getResources().getColor(R.color.color_high) : getResources().getColor(R.color.color_333333));
                TextView tvTemp = helper.getView(R.id.tv_temp);

                String temp = item.getTemp();
                if (Utils.isShowF()) {
                    tvTemp.setText(Utils.forMatTemp(Utils.C2F(Double.valueOf(temp))) + "℉");
                } else {
                    tvTemp.setText(temp + "℃");
                }
            }
        };
        mAdapter.bindToRecyclerView(mRlHistory);
        BaseEmptyView baseEmptyView = new BaseEmptyView(getActivity());
        baseEmptyView.setImg(R.mipmap.icon_no_data);
        mAdapter.setEmptyView(baseEmptyView);
        // The header row opens the full history screen; as an adapter header it scrolls with the
        // list, and the empty view shows when there are no rows.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_home_history, null);
        headView.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), HistoryActivity.class));
        });
        mAdapter.setHeaderView(headView);

    }

    @Override
    protected void initEvent() {
        mTvEdit.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ChangeDevicesNameActivity.class));
        });

        mChangeUnit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The setting still holds the old unit at this point, so the shown value is converted
            // from it before changeShowF stores the new unit. Swapping the order would convert in
            // the wrong direction.
            boolean wasShowF = Utils.isShowF();
            String oriTemp = mTvTemp.getText().toString();
            // Text containing '-' is left unconverted; any other text goes to Double.valueOf,
            // which throws on non-numeric text.
            if (!oriTemp.contains("-")) {
                if (wasShowF) {
                    oriTemp = Utils.forMatTemp(Utils.F2C(Double.valueOf(oriTemp)));
                    mTvTemp.setText(oriTemp);
                } else {
                    oriTemp = Utils.forMatTemp(Utils.C2F(Double.valueOf(oriTemp)));
                    mTvTemp.setText(oriTemp);
                }
            }

            Utils.changeShowF(isChecked);
            tvUnit.setText(Utils.isShowF() ? "℉" : "℃");
            // Redraws the rows so that convert shows every temperature in the newly chosen unit.
            mAdapter.notifyDataSetChanged();
            tv_low_bottom.setText(Utils.getScopeTempNormal());
            tv_mid_bottom.setText(Utils.getScopeTempHigh());
            tv_high_bottom.setText(Utils.getScopeTempVeryHigh());
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter.init(this);
    }

    @Override
    public void showErrorMsg(ErrorBean errorBean) {

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void getTodayCheckResultListSuccess(int total, int low, int middle, int high, List<TempEntity> historyList) {
        // The counts arrive already computed, and the list comes in the presenter's order, which
        // is the query result reversed.
        mAdapter.setNewData(historyList);
        mTvTodayTotal.setText(String.valueOf(total));
        mTvLow.setText(String.valueOf(low));
        mTvMid.setText(String.valueOf(middle));
        mTvHigh.setText(String.valueOf(high));
    }
}
