package com.telmetia.stingray.device.data;

/**
 * Constants match the CONTROL subtypes of DeviceDefaultSettingsDeviceType, upper-cased.
 */
public enum JaguarModel {
    BE467,
    FE410,
    BE467B,
    FE410B,
    BE467BM,
    FE410BM
}
