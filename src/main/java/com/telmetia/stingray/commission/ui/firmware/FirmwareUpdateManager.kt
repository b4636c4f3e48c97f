/*
 * Wraps FirmwareUpdateController calls with the values they need from this Activity and from
 * CommissionController, so callers pass only a listener, plus devices when downloading. The
 * devices for updateFirmware are read from CommissionController at each call, not cached.
 */
package com.telmetia.stingray.commission.ui.firmware

import android.app.Activity

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

class FirmwareUpdateManager(
    private val activity: Activity,
    private val firmwareUpdateController: FirmwareUpdateController,
    private val commissionController: CommissionController
) {

    /**
     * Always uses UPDATE_MODE_200 and the devices current at call time, which may differ from
     * devices a caller cached earlier.
     */
    fun updateFirmware(listener: FirmwareUpdateController.OnFirmwareUpdateListener) {
        firmwareUpdateController.updateFirmware(
            activity,
            FirmwareUpdateController.UPDATE_MODE_200,
            commissionController.getCurrentAlBleDevice(),
            commissionController.getCurrentAlWebDevice(),
            listener
        )
    }

    fun connectToWifi(listener: FirmwareUpdateController.OnFirmwareUpdateSoftAPListener) {
        val ssid = firmwareUpdateController.apUpdateSSID
        // The SSID and password both come from the controller, so the network joined is the same
        // one whose SSID the view model shows to the user.
        val password = firmwareUpdateController.apUpdatePassword
        firmwareUpdateController.connectToWifi(ssid, password, listener)
    }

    fun downloadLatestFirmware(
        bleDevice: AlBleDevice?,
        webDevice: AlWebDevice?,
        listener: FirmwareUpdateController.FirmwareDownloadListener
    ) {
        // Passes the application context rather than the Activity itself.
        firmwareUpdateController.downloadLatestFirmware(
            activity.applicationContext,
            bleDevice,
            webDevice,
            listener
        )
    }
}
