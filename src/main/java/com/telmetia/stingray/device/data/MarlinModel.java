/*
 * Upper-case forms of the LE subtype codes in DeviceDefaultSettingsDeviceType.
 */
package com.telmetia.stingray.device.data;

public enum MarlinModel {
    LEMB,
    LEMD,
    LEMS,
    LEBMB,
    LEBMD,
    LEBMS
}
