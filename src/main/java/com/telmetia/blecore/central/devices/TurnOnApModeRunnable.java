/*
 * Runnable that sends Wi-Fi AP credentials to a device as "tlv" data for the given action and key.
 * The SSID goes under tag 1 and the password under tag 2, each as a length byte followed by its
 * bytes.
 */
package com.telmetia.blecore.central.devices;

import com.telmetia.logging.AlLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class TurnOnApModeRunnable implements Runnable{
    public final AlBleDevice device;
    public final String ssid;
    public final String password;
    public final String action;
    public final byte[] key;

    public TurnOnApModeRunnable(AlBleDevice device, String ssid, String password, String action, byte[] key) {
        this.device = device;
        this.ssid = ssid;
        this.password = password;
        this.action = action;
        this.key = key;
    }

    @Override
    public void run() {
        // Only the SSID is logged, never the password.
        AlLog.i("turnOnAPMode: Write SSID: %s", ssid);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        // The length byte is the UTF-8 byte count of the text. write(int) keeps only the low 8
        // bits.
        byte[] bytes = ssid.getBytes(Charset.forName("UTF-8"));
        stream.write(bytes.length);
        stream.write(bytes, 0, bytes.length);
        // For example, SSID "Lab" and password "pw" produce the bytes 01 03 'L' 'a' 'b' 02 02 'p'
        // 'w'.
        stream.write(2);
        bytes = password.getBytes(Charset.forName("UTF-8"));
        stream.write(bytes.length);
        stream.write(bytes, 0, bytes.length);
        bytes = stream.toByteArray();
        device.writeData(action, bytes, key, "tlv");
    }
}
