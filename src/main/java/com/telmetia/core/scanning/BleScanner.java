/*
 * Runs a timed Bluetooth LE scan. startScan starts the system scanner with the subclass's filters
 * and posts stopScanRunnable on the main-thread handler to end it after the timeout. Each result
 * is parsed into an Advertisement and passed to onLeScan, and stopScan can end the scan early.
 * turnOnAndScan first tries to switch the adapter on and waits for a state broadcast before
 * scanning. The scanning flag and the turn-on receiver together tell stopScan whether anything was
 * active and whether the listener should hear onStopScan.
 */
package com.telmetia.core.scanning;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.telmetia.core.enums.ProtocolBlockType;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;

import java.util.List;

/**
 * Scans for Bluetooth LE advertisements for a given time and hands each one, parsed, to
 * onLeScan. The listener hears when a scan starts (with the reason when it cannot, key
 * "bluetooth_disabled" while Bluetooth is off) and when it stops.
 */
@SuppressLint("MissingPermission")
public abstract class BleScanner {
    /**
     * These are the error keys carried by the BleException passed to onStartScan: one for the
     * adapter being missing or off, one for the system scanner reporting a failure.
     */
    public static final String BLUETOOTH_DISABLED = "bluetooth_disabled";
    public static final String SCAN_FAILED = "scan_failed";

    public interface BleScanListener {
        void onStartScan(BleException exception);

        void onStopScan();
    }

    protected Context mContext;
    /** Filters handed to the system scanner; null scans for every device. */
    protected List<ScanFilter> filters;
    /** Main-thread handler for the listeners' callbacks. */
    protected Handler scannerHandler = new Handler(Looper.getMainLooper());
    private BleScanListener bleScanListener;
    private boolean scanning;
    /**
     * Holds the timeout for the scan that starts once the turn-on broadcast arrives. A later
     * turnOnAndScan call made while waiting overwrites it.
     */
    private int pendingScanSeconds;
    private BroadcastReceiver turnOnReceiver;

    private final Runnable stopScanRunnable = this::stopScan;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result without a scan record still reaches onLeScan, with a null record and an
            // Advertisement whose getters all return null.
            byte[] scanRecord = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
            onLeScan(result.getDevice(), result.getRssi(), scanRecord, new Advertisement(scanRecord));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same per-result path, each one reported as an
            // all-matches callback.
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            AlLog.w("BLE scan failed with error code %d", errorCode);
            // A failed start leaves nothing to stop, so the flag is cleared and the pending
            // timeout removed. A later stopScan then sends no onStopScan.
            scanning = false;
            scannerHandler.removeCallbacks(stopScanRunnable);
            if (bleScanListener != null) {
                bleScanListener.onStartScan(new BleException(SCAN_FAILED, "Bluetooth scan failed (error " + errorCode + ")"));
            }
        }
    };

    public BleScanner(Context context) {
        mContext = context;
    }

    public abstract void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, Advertisement advertisement);

    public void setOnBleScanListener(BleScanListener listener) {
        bleScanListener = listener;
    }

    /** Whether the advertisement comes from one of our devices speaking that protocol. */
    protected boolean isTelmetiaDevice(Advertisement advertisement, ProtocolBlockType type) {
        return advertisement != null && advertisement.hasProtocolBlock(type);
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /** Scans for timeoutInSeconds, or until stopScan. */
    public void startScan(int timeoutInSeconds) {
        BluetoothAdapter adapter = getAdapter();
        // The scanner can be null even while these checks run, so all three cases report
        // BLUETOOTH_DISABLED and no scan starts.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            if (bleScanListener != null) {
                bleScanListener.onStartScan(new BleException(BLUETOOTH_DISABLED, "Bluetooth is off"));
            }
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Restarting cancels the earlier timeout and stops the running scan with the same
        // callback, so each start begins a fresh window. For example, startScan(10) followed by
        // startScan(5) three seconds later ends the scan at eight seconds.
        scannerHandler.removeCallbacks(stopScanRunnable);
        if (scanning) {
            scanner.stopScan(scanCallback);
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, scanCallback);
        scanning = true;
        AlLog.d("BLE scan started for %d s", timeoutInSeconds);
        if (bleScanListener != null) {
            bleScanListener.onStartScan(null);
        }
        // Seconds are converted to milliseconds as a long, so large timeouts do not overflow int
        // arithmetic.
        scannerHandler.postDelayed(stopScanRunnable, timeoutInSeconds * 1000L);
    }

    /**
     * Scans, switching Bluetooth on first where the system lets the app do so (before Android 13)
     * or where it is turning on already; else reports it off.
     */
    @SuppressWarnings("deprecation")
    public void turnOnAndScan(int timeoutInSeconds) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || adapter.isEnabled()) {
            startScan(timeoutInSeconds);
            return;
        }
        // When the adapter is neither turning on nor accepts enable(), startScan runs anyway and
        // so reports BLUETOOTH_DISABLED.
        if (adapter.getState() != BluetoothAdapter.STATE_TURNING_ON && !adapter.enable()) {
            startScan(timeoutInSeconds);
            return;
        }
        pendingScanSeconds = timeoutInSeconds;
        // Only one receiver is registered. Repeated calls while waiting just update
        // pendingScanSeconds.
        if (turnOnReceiver == null) {
            turnOnReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // Both outcomes end the wait: STATE_ON lets the scan start, and STATE_OFF
                    // makes startScan report BLUETOOTH_DISABLED.
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        unregisterTurnOnReceiver();
                        startScan(pendingScanSeconds);
                    }
                }
            };
            mContext.registerReceiver(turnOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    private void unregisterTurnOnReceiver() {
        if (turnOnReceiver != null) {
            mContext.unregisterReceiver(turnOnReceiver);
            turnOnReceiver = null;
        }
    }

    public void stopScan() {
        scannerHandler.removeCallbacks(stopScanRunnable);
        // This is read before the receiver is unregistered, so a stop during the turn-on wait
        // still tells the listener.
        boolean wasActive = scanning || turnOnReceiver != null;
        unregisterTurnOnReceiver();
        if (scanning) {
            scanning = false;
            BluetoothAdapter adapter = getAdapter();
            // With the adapter already off, the system scanner is not called, but the flag is
            // still cleared.
            if (adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            AlLog.d("BLE scan stopped");
        }
        if (wasActive && bleScanListener != null) {
            bleScanListener.onStopScan();
        }
    }
}
