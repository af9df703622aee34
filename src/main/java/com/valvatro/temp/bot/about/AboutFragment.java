/*
 * Shows the MAC address of the application's current BLE device and handles the taps on the about
 * screen. The address is read from MyApplication when data is first loaded and again on every
 * BLEEvent, so it follows connects and disconnects made on the devices screen. Tapping the device
 * row copies that address to the clipboard. The version row opens a market page for this package,
 * then falls back to a market search, then to a toast. The agreement and policy rows open the two
 * privacy screens, and the presenter's view callbacks are left empty.
 */
package com.valvatro.temp.bot.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseFragment;
import com.valvatro.base.mvp.DefaultContacts;
import com.valvatro.base.mvp.DefaultPresenter;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.R;
import com.valvatro.temp.bot.model.BLEEvent;
import com.valvatro.temp.bot.privacy.PrivacyActivity;
import com.valvatro.temp.bot.privacy.PrivacyWebActivity;

import org.greenrobot.eventbus.Subscribe;

public class AboutFragment extends BaseFragment<DefaultPresenter> implements DefaultContacts.View {

    private TextView tvMac;

    @Override
    protected void fragmentInVisible() {
        Log.e("DevicesFragment", "fragmentInVisible=" + isVisible());
    }

    @Override
    protected void initView() {
        tvMac = mRootView.findViewById(R.id.tv_devices_id);
        // Event bus delivery is switched on through the base class so that the BLEEvent subscriber
        // below is called.
        setOpenEventBus(true);
    }

    @Override
    protected void initData() {
        setMacData();
    }

    /**
     * Both connect and disconnect events are handled the same way: the event's contents are
     * ignored and the current device is read again.
     */
    @Subscribe
    public void onEventMainThread(BLEEvent event) {
        setMacData();
    }

    private void setMacData() {
        BleDevice d = MyApplication.getInstance().getCurrentDevices();
        // With no current device the label is cleared to an empty string, so a disconnected
        // device's MAC does not stay on screen.
        if (d == null) {
            tvMac.setText("");
        } else {
            tvMac.setText(d.getMac());
        }
    }

    @Override
    protected void initEvent() {
        mRootView.findViewById(R.id.cl_devices).setOnClickListener(v -> {
            BleDevice d = MyApplication.getInstance().getCurrentDevices();
            // The guard checks the application's current device, but the copied value is the label
            // text, which setMacData keeps in step with that device.
            if (d == null) {
                showToast(getString(R.string.no_devices_connected));
            } else {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // "Label" is only the clip's description; the clip's content is the MAC text.
                cm.setPrimaryClip(ClipData.newPlainText("Label", tvMac.getText().toString()));
                showToast(getString(R.string.cpopy_success));
            }
        });

        mRootView.findViewById(R.id.version_check).setOnClickListener(v -> {
            String str = "market://details?id=com.valvatro.temp.bot";
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager pm = getActivity().getPackageManager();
            // resolveActivity returns null when no installed app handles the market scheme, so
            // startActivity is only called when it cannot fail for lack of a handler.
            if (intent.resolveActivity(pm) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Second attempt: a market search by package name. If nothing handles that either,
                // a toast is shown instead of starting an activity.
                intent = new Intent(Intent.ACTION_VIEW);
                str = "market://search?q=com.valvatro.temp.bot";
                uri = Uri.parse(str);
                intent.setData(uri);
                if (intent.resolveActivity(pm) != null) {
                    startActivity(intent);
                } else {
                    showToast("未检测到应用商店");
                }
            }
        });
        mRootView.findViewById(R.id.service_agreement).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), PrivacyActivity.class);
            // The agreement row passes type 1 to PrivacyActivity, while the policy row below opens
            // a different activity with no extras.
            i.putExtra("type", 1);
            startActivity(i);
        });
        mRootView.findViewById(R.id.privacy_policy).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), PrivacyWebActivity.class);
            startActivity(i);
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter.init(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.fragment_about;
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorMsg(ErrorBean errorBean) {

    }
}
