/*
 * Robolectric tests of the Devices tab against Bluetooth shadows that play the thermometer. Each
 * test starts from granted permissions, an enabled adapter and MainActivity on the Devices tab.
 * Helpers scan by feeding devices to every registered LE scan callback, tap a scanned row to
 * connect, then give the resulting GATT a service with a write and a notify characteristic.
 * Readings are sent by calling the GATT callback directly. Results are read from views, the
 * greenDAO store, the app's current device and token, and the loopback service.
 */
package com.valvatro.temp.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.utils.HexUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvatro.base.utils.DateUtil;
import com.valvatro.temp.bot.home.ChangeDevicesNameActivity;
import com.valvatro.temp.bot.home.history.QueryDayCountRequest;
import com.valvatro.temp.bot.http.ApiManager;
import com.valvatro.temp.bot.model.TempEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Scan, connect, readings, disconnect and rename from the Devices tab, with Robolectric's Bluetooth
 * shadows as the device.
 */
public class BleTest extends AppTest {
    /**
     * MAC of the thermometer that connect() uses when no other is given.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * UUIDs of the service, write and notify characteristics offered by the fake device;
     * CLIENT_CONFIG is the standard Client Characteristic Configuration descriptor.
     */
    static final UUID SERVICE = UUID.fromString("0000ae30-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set in openDevicesTab and connect, and reused by the test's helpers and asserts.
     */
    MainActivity main;
    BluetoothAdapter adapter;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic notify;
    BluetoothGattCharacteristic write;

    @Before
    public void openDevicesTab() {
        // Without these grants a scan only asks for permission and registers no callback, as the
        // location test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        main = launch(MainActivity.class, null);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_devices);
        idle();
    }

    BluetoothDevice device(String mac, String name) {
        // getRemoteDevice gives a shadowed device whose advertised name is set here; null leaves
        // it nameless.
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** Taps scan and lets the thermometers advertise. */
    void scan(BluetoothDevice... devices) {
        main.findViewById(R.id.tv_scan_devices).performClick();
        // Each registered callback hears each device with an RSSI of -50 and an empty scan record,
        // so the app sees one advertisement per device.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            for (BluetoothDevice device : devices) {
                callback.onLeScan(device, -50, new byte[0]);
            }
        }
        idle();
    }

    RecyclerView scanList() {
        return main.findViewById(R.id.rl_devices);
    }

    /** The texts of the scan list's device rows. */
    String rowNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // The list is laid out first so its rows exist as children. Only view type 0 rows are
        // read, so rows of other types add no names.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildViewHolder(row).getItemViewType() == 0) {
                names.append(((TextView) row.findViewById(R.id.tv_device)).getText()).append(';');
            }
        }
        return names.toString();
    }

    /** Scans, taps the thermometer and lets it accept the connection. */
    void connect() {
        connect(MAC);
    }

    void connect(String mac) {
        connect(mac, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    void connect(String mac, int notifyProperty) {
        BluetoothDevice device = device(mac, "Thermo");
        scan(device);
        // Called only for its layout, so the view holder at adapter position 1, the scanned
        // device's row, exists to be tapped.
        rowNames(scanList());
        scanList().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The tap led the app to open a GATT to the device; the first one is the connection to
        // drive.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, notifyProperty, BluetoothGattCharacteristic.PERMISSION_READ);
        // The notify characteristic carries the configuration descriptor so the app can switch
        // notifications on through it.
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Reports the connection as made, after which the app finds the added service.
        shadowOf(gatt).notifyConnection(mac);
        idle();
    }

    void send(String hex) {
        // Sets the packet bytes and calls onCharacteristicChanged as a device notification would,
        // then runs the main looper so the app handles it.
        notify.setValue(HexUtil.hexStringToBytes(hex));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        idle();
    }

    @Test
    public void scanListsNamedDevicesAndTurnsTheRing() {
        // The third device has no name and gets no row, so only the two named ones are listed, in
        // scan order.
        scan(device("AA:BB:CC:DD:EE:01", "Thermo-1"), device("AA:BB:CC:DD:EE:02", "Thermo-2"),
                device("AA:BB:CC:DD:EE:03", null));
        assertEquals("Thermo-1;Thermo-2;", rowNames(scanList()));
        // The ring spins while scanning, and cancelling the scan stops it.
        assertNotNull(main.findViewById(R.id.pb).getAnimation());

        BleManager.getInstance().cancelScan();
        assertNull(main.findViewById(R.id.pb).getAnimation());
    }

    @Test
    public void scanWithBluetoothOffToastsAndWithoutLocationAsks() {
        // With Bluetooth off, a scan tap only toasts.
        adapter.disable();
        main.findViewById(R.id.tv_scan_devices).performClick();
        assertEquals(main.getString(R.string.please_open_ble), ShadowToast.getTextOfLatestToast());

        adapter.enable();
        // With fine location denied, no scan starts and the app asks for that permission instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.tv_scan_devices).performClick();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void connectMovesTheDeviceToMyDevicesAndMakesItCurrent() {
        connect();
        // After connecting, the device is the app's current one, leaves the scan list, appears in
        // My Devices and names the Devices header; the About tab shows its MAC.
        assertEquals(MAC, MyApplication.getInstance().getCurrentDevices().getMac());
        assertEquals("", rowNames(scanList()));
        RecyclerView mine = main.findViewById(R.id.lv_my_devices);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("Thermo;", rowNames(mine));
        assertTrue(shadowOf(gatt).isConnected());
        assertEquals("Thermo", ((TextView) main.findViewById(R.id.tv_devices_name)).getText().toString());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_about);
        idle();
        assertEquals(MAC, ((TextView) main.findViewById(R.id.tv_devices_id)).getText().toString());
    }

    @Test
    public void failedConnectIsTriedOnceMoreThenClosesTheDialog() {
        BluetoothDevice device = device(MAC, "Thermo");
        scan(device);
        rowNames(scanList());
        scanList().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // A failed connection causes one retry within the 6 seconds idled, making two GATTs. A
        // second failure opens none, closes the dialog and leaves no current device.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(MyApplication.getInstance().getCurrentDevices());
    }

    @Test
    public void connectWithoutANotifyingCharacteristicClosesTheDialog() {
        // The notify characteristic here can only be read; the device still becomes current and
        // the dialog still closes.
        connect(MAC, BluetoothGattCharacteristic.PROPERTY_READ);
        assertEquals(MAC, MyApplication.getInstance().getCurrentDevices().getMac());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationsBecomeStoredReadingsThatHomeShows() {
        connect();
        // Three packets are sent but only two rows are stored, and the display still shows 36.5
        // after the second, so the shorter packet is not kept as a reading.
        send("0102030405016D0708");
        send("01020304050170");
        assertEquals("36.5", ((TextView) main.findViewById(R.id.tv_temp)).getText().toString());
        Locale locale = Locale.getDefault();
        // Under a German default locale, which writes decimals with a comma, the stored value is
        // still "36.8", so the reading's text does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            send("010203040501700708");
        } finally {
            Locale.setDefault(locale);
        }
        List<TempEntity> stored = MyApplication.getInstance().getDaoSession().getTempEntityDao().loadAll();
        assertEquals(2, stored.size());
        assertEquals("36.8", stored.get(1).getTemp());
        assertEquals("36.5", stored.get(0).getTemp());
        assertEquals(1, stored.get(0).getTemp_status());
        assertEquals(MAC, stored.get(0).getDevice_no());
    }

    @Test
    public void connectRegistersTheDeviceAndReadingsUpload() {
        String mac = "AA:BB:CC:DD:EE:10";
        connect(mac);
        // The token shows that the device was registered; only then is a reading sent, so its
        // upload carries the token.
        waitFor(() -> !TextUtils.isEmpty(MyApplication.getInstance().getCurrentToken()));
        send("0102030405016D0708");
        QueryDayCountRequest today = new QueryDayCountRequest(mac, DateUtil.ToYMD1(System.currentTimeMillis()));
        // Polls the loopback service for today's count (yyyyMMdd) until the uploaded reading shows
        // as one reading of status 1.
        waitFor(() -> "1".equals(ApiManager.getApiService().queryDeviceDayCount(today).blockingFirst().getData().getCount1()));
    }

    @Test
    public void disconnectClearsTheCurrentDevice() {
        connect();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_about);
        // A non-empty token is set so the test can see disconnect reset it to "".
        MyApplication.getInstance().setCurrentToken("token");
        RecyclerView mine = main.findViewById(R.id.lv_my_devices);
        rowNames(mine);
        // The status button asks for confirmation first; its positive button disconnects.
        mine.getChildAt(0).findViewById(R.id.tv_status).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(MyApplication.getInstance().getCurrentDevices());
        assertEquals("", MyApplication.getInstance().getCurrentToken());
        assertEquals(View.GONE, mine.getVisibility());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_devices_id)).getText().toString());
        // After the disconnect, My Devices is hidden, the About MAC is blank and a new scan is
        // running.
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void renameWritesTheNameAsA7FPacket() {
        connect();
        ChangeDevicesNameActivity rename = launch(ChangeDevicesNameActivity.class, null);
        TextView name = rename.findViewById(R.id.et_change_name);
        // The name field drops the space and the hyphen as they are typed, leaving 18 characters.
        name.setText("Ther mo-0123456789AB");
        assertEquals("Thermo0123456789AB", name.getText().toString());
        name.setText("Thermo0123456789");
        rename.findViewById(R.id.btn_sure).performClick();
        idle();
        // The packet is 7F, then the name's length in hex, then the name's characters in hex;
        // "Thermo0123456789" has 16 characters, so the second byte is 10.
        assertEquals("7F10" + HexUtil.strTo16("Thermo0123456789"),
                HexUtil.formatHexString(shadowOf(gatt).getLatestWrittenBytes(), false));
        assertEquals(main.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isFinishing());
        // The Devices header takes the new name once the write succeeds and the rename screen
        // closes.
        assertEquals("Thermo0123456789", ((TextView) main.findViewById(R.id.tv_devices_name)).getText().toString());
    }
}
