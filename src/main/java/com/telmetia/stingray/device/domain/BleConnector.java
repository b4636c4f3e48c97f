package com.telmetia.stingray.device.domain;

import android.content.Context;

import androidx.annotation.Nullable;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.scanning.BleScanner;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.auth.data.TokenResult;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.common.utility.Installation;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.site.domain.SitesController;

import java.util.ArrayList;

/**
 *
 * The controller is for the connection with the BLE devices.
 *
 **/

public class BleConnector implements AlBleDevice.BleConnectListener,
        AlBleDevice.BleDBAuditsListener, SitesController.TokenListener {

    /**
     * Single shared connector, created lazily by getInstance without any synchronization.
     */
    public static BleConnector instance = null;
    public BleScanner bleScanner;
    public Context mContext;
    public AlBleDevice currBleDevice;
    /**
     * Set to CONNECTING by connectDevice, to CONNECTED by a successful onConnected, and back to
     * NONE by a failed one or a disconnect.
     */
    public eConnectionState bleDeviceState = eConnectionState.NONE;
    public enum eConnectionState {NONE, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED}

    public final int AUDIT_RETRY = 3;
    public final int AUDIT_DELAY = 1000;
    public int readAuditCounter = 0;

    /**
     * Return the connector.
     *
     * @return the connector
     */
    public static BleConnector getInstance() {
        if (instance == null) {
            instance = new BleConnector();
        }
        return instance;
    }

    /**
     * Connects to the provided bleDevice.
     *
     * @param context context of the current activity
     * @param bleDevice bleDevice to connect to.
     */
    public boolean connectDevice(Context context, AlBleDevice bleDevice) {
        return connectDevice(context, bleDevice, false);
    }

    /**
     * Checks if the device is connected or not.
     *
     * @return true if connected
     */
    public boolean isConnected() {
        return bleDeviceState == eConnectionState.CONNECTED;

    }

    @Override
    public void onConnected(AlBleDevice bleDevice, BleException exception) {
        // A failed connect resets the state to NONE, so the next connectDevice call moves it to
        // CONNECTING again.
        if (exception != null) {
            if (mContext instanceof ListDevicesActivity) {
                ((ListDevicesActivity) mContext).updateConnectionStatus(false);
            }
            bleDeviceState = eConnectionState.NONE;
        } else {
            if (mContext instanceof ListDevicesActivity) {
                ((ListDevicesActivity) mContext).updateConnectionStatus(true);
            }
            bleDeviceState = eConnectionState.CONNECTED;
        }
    }

    @Override
    public void onDisconnected(AlBleDevice device, BleException exception) {
        AlLog.d(exception, "onDisconnected");
        bleDeviceState = eConnectionState.NONE;
        DeviceSettingsController.getInstance().bleDeviceState = eConnectionState.DISCONNECTED;
        if (mContext instanceof ListDevicesActivity) {
            ((ListDevicesActivity) mContext).updateConnectionStatus(false);
        }
    }

    @Override
    public void onWriteDatabaseFile(AlBleDevice device, BleException exception) {}

    @Override
    public void onUpdateDatabaseFromServer(AlBleDevice result, int syncId, String dbRevision, String dbCheckSum, int returnCode) {}

    @Override
    public void onReadAudits(AlBleDevice result, @Nullable ArrayList<String> errorList, BleException exception) {}

    @Override
    public void onGetToken(TokenResult tokenResult, Exception exception) {
        if (exception == null){
            // With a fresh token, this retries with the last stored context and device on the
            // full-credential path (fromUnlock false).
            connectDevice(mContext, currBleDevice);
        } else {
            //Unable to connect, disconnect bleDevice
            if (currBleDevice != null) {
                currBleDevice.disconnect();
            }
        }
    }

    /**
     * Refreshes the token.
     *
     * @param forceRefresh true if refresh is forced
     */
    @Override
    public void refreshToken(boolean forceRefresh) {
        // The token result comes back through onGetToken.
        SitesController.getInstance().getToken(mContext, this);
    }

    /**
     * Connects to the provided bleDevice.
     *
     * @param context context of the current activity
     * @param bleDevice bleDevice to connect to
     * @param fromUnlock true to connect with the temp key only
     * @return true if connect was called, false if not
     */
    public boolean connectDevice(Context context, AlBleDevice bleDevice, boolean fromUnlock) {
        mContext = context;
        // Only NONE advances to CONNECTING. A repeat call while connecting or connected leaves the
        // state as it is.
        if (bleDeviceState == eConnectionState.NONE) {
            bleDeviceState = eConnectionState.CONNECTING;
        }
        currBleDevice = bleDevice;
        if (currBleDevice != null) {
            // The listener is registered before connect is called, so the connect result reaches
            // onConnected on this instance.
            AlBleDevice.setOnBleConnectListener(this, context);
            // The scanner is read from the device list controller on every call. It is null until
            // refreshList has created it.
            bleScanner = DeviceListController.getInstance().getBleScanner();
            if (bleScanner != null) {
                bleScanner.stopScan();
            }
            // With fromUnlock, only the temp key is sent. Otherwise the installation id bytes and
            // the app token go along with it.
            if (fromUnlock) {
                return currBleDevice.connect(EngageApplication.getTempKey());
            } else {
                return currBleDevice.connect(EngageApplication.getTempKey(),
                        Installation.getUniqueId(context).getBytes(),
                        EngageApplication.getAppToken());
            }
        } else {
            AlLog.e("connectDevice: Unable to connect as currBleDevice is null");
        }
        // False means connect was never called. bleDeviceState keeps whatever the check above set.
        return false;
    }
}
