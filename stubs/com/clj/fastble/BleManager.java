/*
 * Stand-in for FastBle's BleManager (the library is not served): scans, connects, subscribes to
 * notifications and writes through Android's Bluetooth API, one GATT connection a device.
 * Callbacks arrive on the main thread.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "BleManager";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The most a write sends in one packet, as a default ATT MTU allows. */
    private static final int PACKET_SIZE = 20;
    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application context;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private BluetoothAdapter.LeScanCallback leScanCallback;
    private Runnable scanTimeout;
    /** Connections by MAC, from connectGatt until they are closed. */
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /**
     * A failed connect is tried again count times, interval milliseconds apart.
     */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /**
     * How long a notify or write waits for the device's answer.
     */
    public BleManager setOperateTimeout(long time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /**
     * Scans for the rule's time-out and reports each device once, then the list of all of them.
     */
    public void scan(BleScanCallback callback) {
        cancelScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Map<String, BleDevice> found = new LinkedHashMap<>();
        // Every device seen is reported here, because this stub uses the rule only for its
        // time-out and autoConnect; FastBle's scan also filters devices by the rule's names, MACs
        // and service UUIDs.
        leScanCallback = (device, rssi, scanRecord) -> handler.post(() -> {
            BleDevice bleDevice = new BleDevice(device);
            callback.onLeScan(bleDevice);
            if (!found.containsKey(device.getAddress())) {
                found.put(device.getAddress(), bleDevice);
                callback.onScanning(bleDevice);
            }
        });
        boolean started = adapter != null && adapter.isEnabled() && adapter.startLeScan(leScanCallback);
        callback.onScanStarted(started);
        if (!started) {
            leScanCallback = null;
            return;
        }
        scanTimeout = () -> {
            stopLeScan();
            callback.onScanFinished(new ArrayList<>(found.values()));
        };
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    /**
     * Ends a running scan now; its callback gets the devices found so far.
     */
    public void cancelScan() {
        Runnable finish = scanTimeout;
        if (finish != null) {
            handler.removeCallbacks(finish);
            finish.run();
        }
    }

    private void stopLeScan() {
        if (leScanCallback != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
            leScanCallback = null;
        }
        scanTimeout = null;
    }

    /**
     * This stub returns nothing, where FastBle returns the BluetoothGatt. It also skips FastBle's
     * check that Bluetooth is on, which in FastBle fails the connect at once through
     * onConnectFail.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        connection.connect(reConnectCount);
    }

    public boolean isConnected(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        return connection != null && connection.connected;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                list.add(connection.device);
            }
        }
        return list;
    }

    /**
     * Disconnects the device; its connect callback hears of it through onDisConnected.
     */
    public void disconnect(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null && connection.connected) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.device);
        }
    }

    /**
     * Stops scanning and closes every connection without calling anyone back.
     */
    public void destroy() {
        stopLeScan();
        handler.removeCallbacksAndMessages(null);
        for (Connection connection : connections.values()) {
            connection.gatt.close();
        }
        connections.clear();
    }

    /**
     * Turns on the characteristic's notifications; each value it sends then reaches the callback.
     */
    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
            return;
        }
        if (!connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "notification not allowed"));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // This stub counts a characteristic without the client configuration descriptor as
        // success, whereas FastBle reports onNotifyFailure for it.
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        connection.start(new Operation(callback::onNotifySuccess, callback::onNotifyFailure));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.finish(false, "descriptor write not started");
        }
    }

    /**
     * Writes data to the characteristic in packets of at most 20 bytes, one after the other.
     */
    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null
                : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found"));
            return;
        }
        int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        writePacket(connection, characteristic, data, 1, total, callback);
    }

    private void writePacket(Connection connection, BluetoothGattCharacteristic characteristic, byte[] data,
                             int current, int total, BleWriteCallback callback) {
        byte[] packet = Arrays.copyOfRange(data, (current - 1) * PACKET_SIZE, Math.min(data.length, current * PACKET_SIZE));
        connection.start(new Operation(() -> {
            callback.onWriteSuccess(current, total, packet);
            if (current < total) {
                writePacket(connection, characteristic, data, current + 1, total, callback);
            }
        }, callback::onWriteFailure));
        characteristic.setValue(packet);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.finish(false, "write not started");
        }
    }

    private void log(String msg) {
        if (log) {
            Log.d(TAG, msg);
        }
    }

    private interface Failure {
        void run(BleException exception);
    }

    /** A notify or write waiting for the device's answer. */
    private static class Operation {
        final Runnable success;
        final Failure failure;

        Operation(Runnable success, Failure failure) {
            this.success = success;
            this.failure = failure;
        }
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int retriesLeft;
        Operation pending;
        final Runnable connectTimeout = () -> failConnect(new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
        final Runnable operateTimeoutRunnable = () -> finish(false, "timeout");

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void connect(int retries) {
            retriesLeft = retries;
            log("connect " + device.getMac());
            gatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
            handler.postDelayed(connectTimeout, connectOverTime);
        }

        void failConnect(BleException exception) {
            handler.removeCallbacks(connectTimeout);
            gatt.disconnect();
            gatt.close();
            if (retriesLeft > 0) {
                handler.postDelayed(() -> connect(retriesLeft - 1), reConnectInterval);
            } else {
                connections.remove(device.getMac(), this);
                callback.onConnectFail(device, exception);
            }
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        /** Waits for the device's answer to the operation, at most the operate time-out. */
        void start(Operation operation) {
            pending = operation;
            handler.postDelayed(operateTimeoutRunnable, operateTimeout);
        }

        /** Ends the pending operation with the device's answer. */
        void finish(boolean success, String failure) {
            handler.removeCallbacks(operateTimeoutRunnable);
            Operation operation = pending;
            pending = null;
            if (operation == null) {
                return;
            }
            if (success) {
                operation.success.run();
            } else {
                operation.failure.run(new BleException(BleException.ERROR_CODE_GATT, failure));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> {
                if (gatt != this.gatt) {
                    // An attempt that was already given up and closed.
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && !connected) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        connected = false;
                        gatt.close();
                        connections.remove(device.getMac(), this);
                        callback.onDisConnected(activeDisconnect, device, gatt, status);
                    } else {
                        failConnect(new BleException(BleException.ERROR_CODE_GATT, "connect failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    failConnect(new BleException(BleException.ERROR_CODE_GATT, "discover services failed"));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                callback.onConnectSuccess(device, gatt, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> finish(status == BluetoothGatt.GATT_SUCCESS, "descriptor write failed"));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> finish(status == BluetoothGatt.GATT_SUCCESS, "write failed"));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }
    }
}
