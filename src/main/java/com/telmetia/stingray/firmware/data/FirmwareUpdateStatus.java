/*
 * Declares update states from NONE through CONNECTING, CONNECTED and UPDATING to SUCCESS or FAIL.
 */
package com.telmetia.stingray.firmware.data;

public enum FirmwareUpdateStatus {
    NONE,
    CONNECTING,
    CONNECTED,
    UPDATING,
    SUCCESS,
    FAIL
}
