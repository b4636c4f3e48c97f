/*
 * Runnable that asks a device to leave AP mode. It writes the fixed two-byte payload 8, 1 as a
 * "tlv" write for the given action and key.
 */
package com.telmetia.blecore.central.devices;

import com.telmetia.logging.AlLog;

import java.io.ByteArrayOutputStream;

public final class TurnOffApModeRunnable implements Runnable {
    public final AlBleDevice device;
    public final String action;
    public final byte[] key;

    public TurnOffApModeRunnable(AlBleDevice device, String action, byte[] key) {
        this.device = device;
        this.action = action;
        this.key = key;
    }

    @Override
    public void run() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(8);
        stream.write(1);
        byte[] data = stream.toByteArray();
        AlLog.i("turnOffAPMode");
        device.writeData(action, data, key, "tlv");
    }
}
