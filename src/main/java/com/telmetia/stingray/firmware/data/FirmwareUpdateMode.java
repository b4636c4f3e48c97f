/*
 * Enumerates firmware update modes, with NONE first at ordinal zero.
 */
package com.telmetia.stingray.firmware.data;

public enum FirmwareUpdateMode {
    NONE,
    MODE_210,
    MODE_SOFTAP,
    MODE_BLE,
    MODE_TLV
}
