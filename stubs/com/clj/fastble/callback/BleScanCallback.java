/*
 * Stand-in for FastBle's scan callback (the library is not served).
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * Every advertisement seen, repeats included.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * Each device once, the first time it is seen.
     */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
