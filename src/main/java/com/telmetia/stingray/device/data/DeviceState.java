/*
 * A plain set of named device states, with no values or methods.
 */
package com.telmetia.stingray.device.data;

public enum DeviceState {
    NONE,
    DOOR_SYNC,
    USERS_ACCESS,
    AUDITOR,
    SCHEDULER,
    HOLIDAY,
    FIRMWARE_SYNC,
    SETTINGS,
    SITE_SURVEY,
    MANAGE_LINKED
}
