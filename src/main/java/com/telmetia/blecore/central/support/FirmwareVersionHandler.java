/*
 * Decides whether a BLE write has finished from the intent action, device state and write index.
 * Special cases depend on device type, Android API level and the firmware version set through
 * setFirmwareVersion. shouldWaitToReadGateway matches the same stored version against a fixed list
 * for Gateway devices.
 */
package com.telmetia.blecore.central.support;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class FirmwareVersionHandler
{
    public static final String GATEWAY = "Gateway";
    public static final String NDE = "nde";

    public static final List<String> gweWaitToReadFirmwareVersions = Arrays.asList("1.24.10", "1.30.04");

    public static final int MARSHMALLOW_VERSION_CODE = Build.VERSION_CODES.M;

    private int androidVersion;
    private String deviceType;
    /**
     * This stays empty until setFirmwareVersion is called, so no firmware-specific branch matches
     * before then. It must not be set to null, because isWriteOperationComplete calls equals on
     * it.
     */
    private String firmwareDeviceVersion = "";

    public FirmwareVersionHandler(int androidVersion, String deviceType) {
        this.androidVersion = androidVersion;
        this.deviceType = deviceType;
    }

    /**
     * A null intentAction throws from the string switch, deviceType must be non-null for the
     * config and wifi actions, and unknown actions return false.
     */
    public boolean isWriteOperationComplete(String intentAction, int deviceState, int writeIndex) {
        switch (intentAction) {
            case "intents.ble.turnon.ap":
            case "intents.ble.turnoff.ap":
                if (deviceState == 13) {
                    return true;
                }
                break;
            case "intent.ble.database.write":
                // Either state 11 or 12 completes, but only at write index 100.
                if ((deviceState == 12 && writeIndex == 100) ||
                        (deviceState == 11 && writeIndex == 100)) {
                    return true;
                }
                break;
            case "intent.ble.config.write":
            case "intent.ble.wifi.write":

                // nde firmware 01.08.18 and 01.08.23 on Android 6.0 and later complete at write index 0.
                if (deviceType.equalsIgnoreCase(NDE) && androidVersion >= MARSHMALLOW_VERSION_CODE) {
                    if (firmwareDeviceVersion.equals("01.08.18") || firmwareDeviceVersion.equals("01.08.23")) {
                        if ((deviceState == 12 && writeIndex == 0)) {
                            return true;
                        }
                        // Breaking here skips the checks below. For example, nde on API 23 with
                        // 01.08.18 returns false for state 12 at index 100.
                        break;
                    }
                }

                // nde firmware 01.08.18, 01.08.23 and 02.04.17 complete in state 12; all others in state 11.
                if (deviceType.equalsIgnoreCase(NDE)) {
                    if (firmwareDeviceVersion.equals("01.08.18") || firmwareDeviceVersion.equals("01.08.23")
                            || firmwareDeviceVersion.equals("02.04.17")) {
                        if ((deviceState == 12 && writeIndex == 100)) {
                            return true;
                        }
                        // This break also stops these versions from completing in state 11.
                        break;
                    }
                }

                if ((deviceState == 11 && writeIndex == 100)) {
                    return true;
                }
                break;
        }

        return false;
    }

    public void setFirmwareVersion(String version) {
        firmwareDeviceVersion = version;
    }
    public boolean shouldWaitToReadGateway() {
        // Unlike the NDE check, this Gateway match is case-sensitive and null-safe.
        return deviceType != null && deviceType.equals(GATEWAY) &&
                gweWaitToReadFirmwareVersions.contains(firmwareDeviceVersion);
    }
}
