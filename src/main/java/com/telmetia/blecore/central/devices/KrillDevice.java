/*
 * Krill device that reports "mt-20w" as its type and model, while its static model is "krill". A
 * server firmware update is requested by writing a TLV message that holds the download path, from
 * a background thread. When the device confirms that write, dataSent posts an "initiate" callback
 * to the firmware listener.
 */
package com.telmetia.blecore.central.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmetia.blecore.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class KrillDevice extends AlBleDevice {
    /**
     * Android rebuilds parcelled instances through this creator, which calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<KrillDevice> CREATOR = new Parcelable.Creator() {
        public KrillDevice createFromParcel(Parcel parcel) {
            return new KrillDevice(parcel);
        }

        public KrillDevice[] newArray(int size) {
            return new KrillDevice[size];
        }
    };

    public KrillDevice(String address, String name, byte[] scanRecord, String serial) {
        super(address, name, scanRecord, serial);
    }

    private KrillDevice(Parcel parcel) {
        super(parcel);
    }

    public void dataSent(final String action) {
        if(action.equalsIgnoreCase("intents.ble.download.firmware")) {
            AlBleDevice.handler.post(new Runnable() {
                public void run() {
                    bleFirmwareListener.onUpdateFirmwareFromServer(KrillDevice.this, -1, "initiate", mContext.getString(R.string.ui_initiateKrillFirmwareDownload), -1);
                }
            });
        } else {
            // Every other confirmation goes to the base class.
            super.dataSent(action);
        }

    }

    public boolean updateFirmwareFromServer(final String firmwareVersion, final boolean flag, final byte[] key) {
        (new Thread(new Runnable() {
            public void run() {
                String path = String.format("/api/Firmware/mt-20w/%s?v=2", firmwareVersion);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The message is four fixed header bytes, then a one-byte path length, then the
                // UTF-8 path. For version "1.2" the path "/api/Firmware/mt-20w/1.2?v=2" is 28
                // characters long, so the byte 28 comes before it.
                stream.write(1);
                stream.write(1);
                stream.write(0);
                stream.write(0);
                stream.write(path.length());
                byte[] bytes = path.getBytes(Charset.forName("UTF-8"));
                stream.write(bytes, 0, bytes.length);
                bytes = stream.toByteArray();
                KrillDevice.this.writeData("intents.ble.download.firmware", bytes, key, "tlv");
            }
        })).start();
        return true;
    }

    public static String getDeviceModel() {
        return "krill";
    }

    public String getDeviceType() {
        return "mt-20w";
    }

    public String getModelType() {
        return "mt-20w";
    }

    public String getFirmwareLocation() {
        return "latest_mt20w_firmware";
    }
}
