/*
 * Scans for named BLE devices, connects to one the user taps, and subscribes to the first
 * characteristic that supports notify, turning its notifications into temperature records. A scan
 * starts only when Bluetooth is on and fine location is granted. Scan results fill devicesAdapter,
 * and the header's myConnectedAdapter lists the connected devices and offers a disconnect. On
 * connect the MAC goes to the presenter, the device becomes MyApplication's current device and
 * BLEEvent(1) is posted; on disconnect these are cleared, BLEEvent(2) is posted and scanning
 * restarts. Readings with a nonzero status are stored, posted on the event bus and uploaded.
 */
package com.valvatro.temp.bot.devices;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.valvatro.base.http.ErrorBean;
import com.valvatro.base.mvp.BaseFragment;
import com.valvatro.base.utils.DateUtil;
import com.valvatro.base.widget.BaseEmptyView;
import com.valvatro.base.widget.DrawableTextView;
import com.valvatro.temp.bot.MyApplication;
import com.valvatro.temp.bot.R;
import com.valvatro.temp.bot.Utils;
import com.valvatro.temp.bot.model.BLEEvent;
import com.valvatro.temp.bot.model.ChangeNameEvent;
import com.valvatro.temp.bot.model.TempEntity;
import com.valvatro.temp.bot.widget.CircularProgressView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DevicesFragment extends BaseFragment<DevicesPresenter> implements DevicesContacts.View {
    private static final String SCAN_RECORD = "020106030330af0b0951334d494e495f424c4500000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
    private static final String SERVICE_UUIDS = "0000ae30-0000-1000-8000-00805f9b34fb";
    /**
     * Request code checked in onActivityResult; when the returning screen leaves GPS enabled, a
     * scan is started.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Request code for the runtime location permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private TextView tv_scan_devices;
    private RecyclerView devicesList, myDevicesList_h;
    private DevicesAdapter myConnectedAdapter, devicesAdapter;
    private CircularProgressView mPb;
    private ProgressDialog progressDialog;
    private TextView tvMyDevices_h;
    private TextView tvNewDevices_h;
    /**
     * Name from the last ChangeNameEvent. When non-empty it replaces the device name in every
     * connected-list row; the empty name posted on disconnect restores the device's own name.
     */
    private String newName;
    /**
     * True from a successful scan start and on each result, false once the scan finishes.
     */
    private boolean isScanning;

    @Override
    protected void fragmentInVisible() {
        Log.e("DevicesFragment", "fragmentInVisible=" + isVisible());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BleManager is a singleton set up here with the application context. Config: one
        // reconnect attempt 5000 ms after a failure, 20000 ms to connect, 5000 ms per GATT
        // operation.
        BleManager.getInstance().init(MyApplication.getInstance());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Connections are closed before the manager is destroyed, while it can still reach them.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    protected void initView() {
        setOpenEventBus(true);
        mPb = mRootView.findViewById(R.id.pb);
        tv_scan_devices = mRootView.findViewById(R.id.tv_scan_devices);
        devicesList = mRootView.findViewById(R.id.rl_devices);
        devicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // false makes this the scan-result list. convert uses the flag to disable its row views
        // and choose the status text.
        devicesAdapter = new DevicesAdapter(false);
        devicesAdapter.bindToRecyclerView(devicesList);
        devicesAdapter.setEmptyView(new BaseEmptyView(getActivity(), R.mipmap.icon_empty_devices, ""));
        // The header must exist before refreshHead, which uses tvMyDevices_h, myDevicesList_h and
        // myConnectedAdapter created there.
        setHeaderView();
        refreshHead();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("连接中，请稍后。。。");
        // The dialog cannot be dismissed by the user. It closes once a notify subscription is made,
        // the device has none, the connect fails or a disconnect is reported.
        progressDialog.setCancelable(false);
    }

    /**
     * Builds the connected-devices section as the header of the scan list, so both sections scroll
     * as one RecyclerView.
     */
    private void setHeaderView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_devices_layout, null);
        tvMyDevices_h = headView.findViewById(R.id.tv_my_device);
        tvNewDevices_h = headView.findViewById(R.id.tv_new_devices);
        myDevicesList_h = headView.findViewById(R.id.lv_my_devices);
        myDevicesList_h.setLayoutManager(new LinearLayoutManager(getActivity()));
        myConnectedAdapter = new DevicesAdapter(true);
        myConnectedAdapter.bindToRecyclerView(myDevicesList_h);
        myConnectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BleDevice dev = (BleDevice) adapter.getItem(position);
            if (dev == null) {
                return;
            }
            // convert registers only tv_status as a child-click target. The dialog's positive
            // button disconnects only if the device is still connected, and onDisConnected then
            // does the cleanup.
            if (view.getId() == R.id.tv_status) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("是否断开设备？")
                        .setPositiveButton("是", (dialog, which) -> {
                            if (BleManager.getInstance().isConnected(dev)) {
                                BleManager.getInstance().disconnect(dev);
                            }
                        })
                        .setNegativeButton("否", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            }
        });
        // Relies on devicesAdapter having been created in initView before this method runs.
        devicesAdapter.setHeaderView(headView);
    }

    private void refreshHead() {
        List<BleDevice> list = BleManager.getInstance().getAllConnectedDevice();
        // A null or empty list hides the section's title and list. myConnectedAdapter keeps its
        // last data, but it is not shown.
        if (list == null || list.size() == 0) {
            tvMyDevices_h.setVisibility(View.GONE);
            myDevicesList_h.setVisibility(View.GONE);
        } else {
            tvMyDevices_h.setVisibility(View.VISIBLE);
            myDevicesList_h.setVisibility(View.VISIBLE);
            myConnectedAdapter.setNewData(list);
        }
    }

    @Override
    protected void initEvent() {
        tv_scan_devices.setOnClickListener(v -> {
            checkPermissions();
        });
        devicesAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps on scan results are ignored while any device is connected, so this screen
            // starts at most one connection at a time.
            List<BleDevice> list = BleManager.getInstance().getAllConnectedDevice();
            if (list != null && list.size() != 0) {
                return;
            }
            BleDevice dev = (BleDevice) adapter.getItem(position);
            if (dev == null) {
                return;
            }
            // Tapping a device that is already connected does nothing.
            if (BleManager.getInstance().isConnected(dev)) {
            } else {
                progressDialog.show();
                // The scan is stopped before connecting. The tapped position is passed along so
                // that row can be removed on success.
                BleManager.getInstance().cancelScan();
                connect(dev, position);
            }
        });
    }


    /**
     * Bluetooth must already be enabled, otherwise a toast is shown and nothing else happens. A
     * permission already granted starts a scan at once; denied ones are requested together, and
     * the answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            showToast(getString(R.string.please_open_ble));
            return;
        }
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            requestPermissions(deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission granted in this answer goes through onPermissionGranted, so a scan
        // starts only if fine location was granted. A denial leaves the screen idle.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    private void onPermissionGranted(String permission) {
        // Only fine location triggers a scan; any other permission name falls through to default
        // and is ignored.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // The scan rule is set again before each user-started scan, so the 10000 ms
                // timeout applies to it.
                setScanRule();
                startScan(true);
                break;
            default:
                break;
        }
    }

    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through the switch without action.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_GPS:
                if (checkGPSIsOpen()) {
                    setScanRule();
                    startScan(true);
                }
                break;
        }
    }

    private void connect(final BleDevice bleDevice, int position) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // The manager has already tried once more, so a failure closes the progress dialog
                // and the row stays in the scan list to be tapped again.
                progressDialog.dismiss();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The connected device leaves the scan list; the refreshHead call below moves it
                // into the header list.
                devicesAdapter.remove(position);
                // The presenter stores the token returned for this MAC when the upload succeeds.
                mPresenter.saveTempDevice(bleDevice.getMac());
                refreshHead();
                devicesList.scrollToPosition(0);
                // The current device is set before BLEEvent(1) is posted, so subscribers such as
                // the about screen read the new device.
                MyApplication.getInstance().setCurrentDevices(bleDevice);
                EventBus.getDefault().post(new BLEEvent(1));
                List<BluetoothGattService> serviceList = gatt.getServices();
                // Only the first characteristic supporting notify is subscribed; the method then
                // dismisses the dialog and returns. If no service has one, the dialog closes and
                // scanning restarts silently.
                for (BluetoothGattService service : serviceList) {
                    UUID serviceUuid = service.getUuid();
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        int charaProp = characteristic.getProperties();
                        // Masks the notify bit out of the property bitmask. For example,
                        // properties 0x12 (read and notify) & PROPERTY_NOTIFY 0x10 gives 0x10, so
                        // p > 0; a read-only 0x02 gives 0.
                        int p = charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                        if (p > 0) {
                            UUID uuid = characteristic.getUuid();
                            BleManager.getInstance().notify(bleDevice, serviceUuid.toString(), uuid.toString(), new BleNotifyCallback() {
                                @Override
                                public void onNotifySuccess() {

                                }

                                @Override
                                public void onNotifyFailure(BleException exception) {

                                }

                                @Override
                                public void onCharacteristicChanged(byte[] data) {
                                    // Formats the characteristic's current value as hex with a
                                    // space between bytes, so the split below yields one token per
                                    // byte.
                                    String row = HexUtil.formatHexString(characteristic.getValue(), true);
                                    Log.e("onCharacteristicChanged", row + " ");

                                    String temp16 = "";
                                    String[] r = row.split(" ");

                                    if (r.length > 7) {
                                        // bytes 5 and 6 hold the temperature in tenths of a degree
                                        temp16 = r[5] + r[6];
                                        // A failure drops that packet and is logged.
                                        try {
                                            // Two hex tokens, for example "01" and "6d", join to
                                            // "016d". That is 365, formatted below as "36.5".
                                            int temp10 = HexUtil.hex16to10(temp16);
                                            // Locale.US symbols keep a dot as the decimal
                                            // separator, which Double.valueOf below needs. With a
                                            // comma separator the parse would throw, and the
                                            // packet would be dropped.
                                            DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                                            String tempValue = df.format((float) temp10 / 10.0f);
                                            Log.e("onCharacteristicChanged", tempValue);
                                            if (!TextUtils.isEmpty(tempValue)) {
                                                TempEntity item = new TempEntity();
                                                item.setTemp(tempValue);
                                                item.setTemp_status(Utils.getTempStatusC(Double.valueOf(tempValue)));
                                                item.setCreate_time(System.currentTimeMillis());
                                                item.setDecodeTime(DateUtil.ToYMD_bySymbolDivide(item.getCreate_time()));
                                                item.setDevice_no(bleDevice.getMac());
                                                // Only readings whose status is nonzero are kept.
                                                // Each one is stored through Utils, posted as a
                                                // TempEntity and uploaded with the MAC, the value
                                                // and its creation time as a millisecond string.
                                                if (item.getTemp_status() != 0) {
                                                    Utils.insertTempEntity(item);
                                                    EventBus.getDefault().post(item);
                                                    SaveTempRequest request = new SaveTempRequest();
                                                    request.setDeviceNo(bleDevice.getMac());
                                                    request.setTemperature(tempValue);
                                                    request.setTempTime("" + item.getCreate_time());
                                                    mPresenter.saveTempBot(request);
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.e("onCharacteristicChanged", "reading dropped", e);
                                        }
                                    }
                                }
                            });
                            progressDialog.dismiss();
                            return;
                        }
                    }
                }
                progressDialog.dismiss();
                // Rescans without the progress animation.
                startScan(false);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Cleanup on disconnect: the token and current device are cleared and BLEEvent(2)
                // is posted. The empty ChangeNameEvent resets newName through this fragment's own
                // subscriber.
                MyApplication.getInstance().setCurrentToken("");
                refreshHead();
                progressDialog.dismiss();
                refreshHead();
                MyApplication.getInstance().setCurrentDevices(null);
                EventBus.getDefault().post(new BLEEvent(2));
                EventBus.getDefault().post(new ChangeNameEvent(""));
                startScan(false);
            }

        });
    }

    private void setScanRule() {
        // SERVICE_UUIDS is split on commas into UUIDs; an entry without exactly five
        // dash-separated groups becomes null.
        String[] uuid_services_str = TextUtils.isEmpty(SERVICE_UUIDS) ? null : SERVICE_UUIDS.split(",");
        UUID[] uuid_services;
        if (uuid_services_str != null && uuid_services_str.length > 0) {
            uuid_services = new UUID[uuid_services_str.length];
            for (int i = 0; i < uuid_services_str.length; i++) {
                String uuid = uuid_services_str[i];
                if (uuid.split("-").length != 5) {
                    uuid_services[i] = null;
                } else {
                    uuid_services[i] = UUID.fromString(uuid);
                }
            }
        }
        // The rule disables auto-connect and ends the scan after 10000 ms, which then triggers
        // onScanFinished.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(10000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    private void startScan(boolean showProgress) {
        // Results of the previous pass are cleared before each scan. With showProgress the list is
        // cleared again once the scan has started, and the progress animation runs.
        devicesAdapter.setNewData(null);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (success) {
                    if (showProgress) {
                        mPb.startProgress();
                        devicesAdapter.setNewData(null);
                    }
                    isScanning = true;
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {
                isScanning = true;
                String uuid = "---";
                // getUuids can return null, for example when the device's services are not cached;
                // the UUIDs are only logged.
                ParcelUuid[] parcelUuids = result.getDevice().getUuids();
                if (parcelUuids != null) {
                    for (ParcelUuid p : parcelUuids) {
                        uuid += p.toString() + ",";
                    }
                }
                Log.e("onScanning", result.getName() + uuid);

                // Devices without an advertised name are not listed.
                if (!TextUtils.isEmpty(result.getName())) {
                    devicesAdapter.addData(result);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                isScanning = false;
                // Ends the progress animation whether or not it was started.
                mPb.stopProgress();
                Log.e("onScanFinished", "result size=" + scanResultList.size());

            }
        });
    }

    @Override
    protected void initData() {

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
        return R.layout.fragment_devices;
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

    @Subscribe
    public void onEventMainThread(ChangeNameEvent event) {
        // An empty name makes connected rows fall back to the device's name, or to its MAC.
        this.newName = event.getNewName();
        refreshHead();
    }

    /**
     * One row layout serves both lists. The isConnected flag, fixed at construction, chooses
     * whether the row views are enabled, whether newName is used and which status string is shown.
     */
    class DevicesAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
        private boolean isConnected;

        public DevicesAdapter(boolean isConnected) {
            super(R.layout.item_devices_layout);
            this.isConnected = isConnected;
        }

        @Override
        protected void convert(BaseViewHolder helper, BleDevice item) {
            String name = "";
            // The name falls back to the MAC when the device advertises none. This matters only
            // for connected rows, because scan rows are added only when they have a name.
            if (TextUtils.isEmpty(item.getName())) {
                name = item.getMac();
            } else {
                name = item.getName();
            }
            DrawableTextView tv_device = helper.getView(R.id.tv_device);
            TextView tv_status = helper.getView(R.id.tv_status);
            tv_device.setEnabled(isConnected);
            tv_status.setEnabled(isConnected);
            if (isConnected) {
                if (TextUtils.isEmpty(newName)) {
                    tv_device.setText(name);
                } else {
                    tv_device.setText(newName);
                }
            } else {
                tv_device.setText(name);
            }
            // The status text is chosen from the list's flag, not from the device's actual
            // connection state.
            tv_status.setText(isConnected ? getString(R.string.disconnected) : getString(R.string.connected));
            // Registering tv_status is what delivers taps to the header's
            // OnItemChildClickListener. The scan list sets no such listener, so its status taps do
            // nothing.
            helper.addOnClickListener(R.id.tv_status);
        }
    }

}
