package com.telmetia.core.enums;

import android.bluetooth.BluetoothAdapter;

/**
 * The Bluetooth adapter's power state.
 */
public enum BluetoothState {
    OFF,
    TURNING_ON,
    ON,
    TURNING_OFF;

    /** Maps a BluetoothAdapter.STATE_* value; any other value gives null. */
    public static BluetoothState fromAdapterState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                return OFF;
            case BluetoothAdapter.STATE_TURNING_ON:
                return TURNING_ON;
            case BluetoothAdapter.STATE_ON:
                return ON;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return TURNING_OFF;
            default:
                return null;
        }
    }
}
