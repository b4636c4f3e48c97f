/*
 * Upper-case forms of the TOPAZ subtype codes in DeviceDefaultSettingsDeviceType.
 */
package com.telmetia.stingray.device.data;

public enum TopazModel {
    MTB11,
    MTB15,
    MTKB15
}
