/*
 * Device class that reports "be467" as both its type and model, with no Wi-Fi and no server
 * firmware update. dataSent turns confirmations of config, database-file and firmware writes into
 * listener callbacks. After a firmware write it starts flashing.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.blecore.R;
import com.telmetia.logging.AlLog;

public class JaguarDevice extends AlBleDevice {
    /**
     * Android rebuilds parcelled instances through this creator, which calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<JaguarDevice> CREATOR = new Parcelable.Creator() {
        public JaguarDevice createFromParcel(Parcel parcel) {
            return new JaguarDevice(parcel);
        }

        public JaguarDevice[] newArray(int size) {
            return new JaguarDevice[size];
        }
    };

    public JaguarDevice(String address, String name, byte[] scanRecord, String serial) {
        super(address, name, scanRecord, serial);
    }

    private JaguarDevice(Parcel parcel) {
        super(parcel);
    }

    public boolean supportsWifi() {
        return false;
    }

    public boolean updateFirmwareFromServer(String firmwareVersion, boolean flag, byte[] key) {
        return false;
    }

    public static String getDeviceModel() {
        return "be467";
    }

    public static String getCtrlGatewayModel() {
        return "control";
    }

    public void dataSent(final String action) {
        if(action.equalsIgnoreCase("intent.ble.config.write")) {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleConfigListener.onWriteConfig(JaguarDevice.this, null);
                }
            });
        } else if(action.equalsIgnoreCase("intent.ble.database.write")) {
            try {
                // Blocks the calling thread for five seconds after a database write, before the
                // listener is told. An interruption is logged and the callback is still posted.
                Thread.sleep(5000L);
            } catch (Exception e) {
                AlLog.e(e);
            }

            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    AlBleDevice.bleDBAuditsListener.onWriteDatabaseFile(JaguarDevice.this, null);
                }
            });
        } else if(action.equalsIgnoreCase("intents.ble.firmware.write") && !this.flashFirmware()) {
            AlBleDevice.bleFirmwareListener.onUpdateFirmwareUsingBLE(this, "failure", mContext.getString(R.string.ui_bleErrorUpdatingFirmwareMessage), -1, -1);
        }

    }

    public String getDeviceType() {
        return getDeviceModel();
    }

    public String getModelType() {
        return getDeviceModel();
    }
}
