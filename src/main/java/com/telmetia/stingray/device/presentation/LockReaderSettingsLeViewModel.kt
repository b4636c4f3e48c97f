/*
 * Saves lock reader settings to a connected BLE device and its web record, or to the web record
 * alone. The path depends on the BLE argument and the shared controller's connection state. Both
 * paths report progress, the action-bar title and a snackbar string id through inherited subjects,
 * and pass errors to handleSaveSettingsError.
 */
package com.telmetia.stingray.device.presentation

import androidx.core.util.Pair

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

class LockReaderSettingsLeViewModel(deviceSettingsRepository: DeviceSettingsRepository) :
        LockReaderSettingsViewModel(deviceSettingsRepository) {

    /**
     * Adds nothing to the parent's behaviour and only forwards the device.
     */
    override fun setViews(device: AlWebDevice?) {
        super.setViews(device)
    }

    override fun saveSettings(
            bleDevice: AlBleDevice?,
            webDevice: AlWebDevice?
    ): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        // The connected path needs both conditions: a non-null bleDevice while the controller
        // reports no connection still takes the web-only branch.
        return if (bleDevice != null && DeviceSettingsController.getInstance().isConnected) {
            deviceSettingsRepository.updateConnectedDeviceSettings(webDevice,
                    bleDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { progressSubject.onNext(true) }
                    .doOnSuccess { deviceData ->
                        DeviceSettingsController.getInstance().currWebDevice = deviceData.first
                        // Both pair halves replace the controller's current devices, so later
                        // readers of the singleton see the saved state.
                        DeviceSettingsController.getInstance().currBleDevice = deviceData.second

                        // The title is only updated when the returned web device is present.
                        if (deviceData.first != null) {
                            actionBarSubject.onNext(deviceData.first!!.name)
                        }
                        progressSubject.onNext(false)
                        snackbarTextIdSubject.onNext(R.string.ui_device_update)
                    }.doOnError { e -> handleSaveSettingsError(e) }.toMaybe()
        } else {
            // With no observeOn here, the success callback runs on whichever thread the repository
            // emits on.
            deviceSettingsRepository.updateNotConnectedDeviceSettings(webDevice)
                    .doOnSubscribe { progressSubject.onNext(true) }
                    .doOnSuccess { deviceWeb ->
                        DeviceSettingsController.getInstance().currWebDevice = deviceWeb
                        actionBarSubject.onNext(deviceWeb.name)

                        progressSubject.onNext(false)
                        // The snackbar uses a different string id from the connected path's update
                        // message.
                        snackbarTextIdSubject.onNext(R.string.ui_device_door_file_required)
                    }.doOnError { e -> handleSaveSettingsError(e) }
                    .map { deviceWeb ->
                        return@map Pair.create<AlWebDevice, AlBleDevice>(deviceWeb, null)
                    }
                    .toMaybe()
        }
    }
}
