package com.telmetia.stingray.firmware.domain

/**
 * Soft-AP firmware update events that FirmwareUpdateController hands to every registered listener
 * (registerListener), beside its single UI listener.
 */
interface IFirmwareUpdateController {
    /** The device reported "initiate": its access point is on and the phone may join it. */
    fun onFirmwareUpdateInSoftAPMode(progress: Int, status: String?, message: String?)

    /** The phone's web server was started for the device (check FirmwareUpdateController.apError). */
    fun onSoftAPWifiConnection()

    /** The user agreed to join the device's access point. */
    fun onSoftAPWifiConnectYesClicked()
}
