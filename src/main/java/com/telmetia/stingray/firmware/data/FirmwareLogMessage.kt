/*
 * Fixed text prefixes that the firmware update screens put in front of values they log.
 */
package com.telmetia.stingray.firmware.data

/**
 * FirmwareLogMessage enum class is used for creating log message for firmware update
 * **/
enum class FirmwareLogMessage(val message: String) {
    SELECTED_FIRMWARE_VERSION(message = "Firmware version selected: "),
    FIRMWARE_STATUS("On Update Firmware status = "),
    AP_FIRMWARE_STATUS("AP mode firmware write status ="),
    BLE_FIRMWARE_STATUS("Ble firmware write status ="),
    BLE_FIRMWARE_SUCCESS("Ble firmware write successful"),
    BLE_FIRMWARE_FAILURE("Ble firmware write failed"),
    /**
     * Same text as SELECTED_FIRMWARE_VERSION; the two are separate constants used at different log
     * sites.
     */
    WEB_FIRMWARE_VERSION("Firmware version selected: "),
    ON_CLICK("Firmware Update button clicked"),
    ON_DESTROY("In onDestroy: Resetting data "),
    PROGRESS_VALUE("Progress value = "),
    DISCONNECT_DEVICE("Disconnecting device"),
    UPDATE_FIRMWARE_SUCCESS("Reconnected to access point. Refreshing token ")
}
