/*
 * Holds one update status report for a BLE device: an error code, status and message text, and a
 * progress value, all set by the constructor and read through getters, though the fields are also
 * public and writable.
 */
package com.telmetia.stingray.common.data;

import com.telmetia.blecore.central.devices.AlBleDevice;

public class DbServerUpdateStatus {
    public AlBleDevice device;
    public int errorCode;
    public String status;
    public String message;
    public int progress;


    public DbServerUpdateStatus(AlBleDevice device, int errorCode, String status, String message, int progress) {
        this.device = device;
        this.errorCode = errorCode;
        this.status = status;
        this.message = message;
        this.progress = progress;
    }

    public AlBleDevice getDevice() {
        return device;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }
}
