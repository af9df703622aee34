/*
 * Lets the user rename the currently connected BLE device. The text field starts with the device's
 * current name, and a text watcher strips every character except letters, digits, underscore and
 * Chinese characters as the user types. On confirm, a changed, non-empty name is hex-encoded and
 * framed as 7F, one length byte, then the name bytes, and is written to a fixed service and
 * characteristic. A successful write posts a ChangeNameEvent, shows a toast and closes the screen;
 * a failure only shows a toast.
 */
package com.valvatro.temp.bot.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseActivity;
import com.valvatro.base.mvp.DefaultContacts;
import com.valvatro.base.mvp.DefaultPresenter;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.R;
import com.valvatro.temp.bot.model.ChangeNameEvent;
import com.google.android.material.button.MaterialButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class ChangeDevicesNameActivity extends BaseActivity<DefaultPresenter> implements DefaultContacts.View {


    private MaterialButton btnsure;
    private EditText etchangename;

    @Override
    protected int setLayoutResourcesId() {
        return R.layout.activity_change_devices_name;
    }

    @Override
    protected void initView() {
        initBlackImmersionBar();
        setTitle(getString(R.string.change_device_name));
        etchangename = findViewById(R.id.et_change_name);
        btnsure = findViewById(R.id.btn_sure);
        // A current device must be set before this screen opens, because its name is read
        // directly.
        etchangename.setText(MyApplication.getInstance().getCurrentDevices().getName());
    }

    @Override
    protected void initEvent() {
        btnsure.setOnClickListener(v -> {
            String newName = etchangename.getText().toString();
            // An empty field or an unchanged name sends nothing and leaves the screen open.
            if (!TextUtils.isEmpty(newName) && !newName.equals(MyApplication.getInstance().getCurrentDevices().getName())) {
                Log.e("change name original", newName);
                // The hex string has two characters per byte, which is why the length below
                // divides by 2; the next log converts it back to text as a check.
                String hexName = HexUtil.strTo16(newName);
                Log.e("change name strTo16", hexName);

                Log.e("change name 16ToStr",  HexUtil.hexStringToString(hexName));

                // The packet is "7F", then a length, then the name bytes. The byte count is
                // written as one hex byte: 5 bytes gives "05", 16 bytes gives "10".
                String length = String.format("%02X", hexName.length() / 2);
                // A name hex-encoded as 414243 gives length 03 and data 7F03414243.
                String data = "7F" + length + hexName;
                Log.e("change name", data);
                // Writes to service 0000ae30 and characteristic 0000ae01 of the current device.
                // Each toast is wrapped in runOnUiThread so it runs on the UI thread whatever
                // thread the callback arrives on.
                BleManager.getInstance().write(
                        MyApplication.getInstance().getCurrentDevices(),
                        "0000ae30-0000-1000-8000-00805f9b34fb",
                        "0000ae01-0000-1000-8000-00805f9b34fb",
                        HexUtil.hexStringToBytes(data),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("onWriteSuccess", HexUtil.formatHexString(justWrite, true));
                                // HomeFragment subscribes to ChangeNameEvent and updates its
                                // device name label from this event.
                                EventBus.getDefault().post(new ChangeNameEvent(newName));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.change_success));
                                    }
                                });
                                // Only a successful write closes the screen; after a failure the
                                // user stays here and can retry.
                                finish();
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                Log.e("onWriteFailure", exception.toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.change_fail));
                                    }
                                });
                            }
                        });
            }
        });

        etchangename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this watcher again. On that second pass the text already
                // equals its filtered form, so no further setText happens and the loop stops.
                String text = etchangename.getText().toString();
                String str = stringFilter(text);
                if (!text.equals(str)) {
                    etchangename.setText(str);
                    //设置新的光标所在位置
                    etchangename.setSelection(str.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * 从EditText控件读入字符串并进行过滤
     *
     * @throws java.util.regex.PatternSyntaxException
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字、下划线和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
        // The pattern is compiled on every keystroke. For input "ab c-1", the space and the dash
        // are removed, giving "abc1".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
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
    protected void initPresenter() {
        // Attaches this activity as the view of the default presenter.
        mPresenter.init(this);
    }
}
