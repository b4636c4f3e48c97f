/*
 * Saves lock reader settings either through a connected BLE device plus its web record, or to the
 * web record only. The controller's connection flag and a non-null BLE argument decide which path
 * is taken. The inherited subjects carry progress, title and snackbar text, and
 * handleSaveSettingsError receives failures.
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

class LockReaderSettingsNdeViewModel(deviceSettingsRepository: DeviceSettingsRepository) :
        LockReaderSettingsViewModel(deviceSettingsRepository) {

    /**
     * Only delegates to the parent implementation.
     */
    override fun setViews(device: AlWebDevice?) {
        super.setViews(device)
    }

    override fun saveSettings(
            bleDevice: AlBleDevice?,
            webDevice: AlWebDevice?
    ): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        // A BLE device alone is not enough: the shared controller must also report a connection,
        // otherwise the web-only branch runs.
        return if (bleDevice != null && DeviceSettingsController.getInstance().isConnected) {
            deviceSettingsRepository.updateConnectedDeviceSettings(webDevice,
                    bleDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { progressSubject.onNext(true) }
                    .doOnSuccess { deviceData ->
                        DeviceSettingsController.getInstance().currWebDevice = deviceData.first
                        // The controller's current web and BLE devices are replaced together from
                        // the saved pair.
                        DeviceSettingsController.getInstance().currBleDevice = deviceData.second

                        // Skips the title update when the pair's web device is absent.
                        if (deviceData.first != null) {
                            actionBarSubject.onNext(deviceData.first!!.name)
                        }
                        progressSubject.onNext(false)
                        snackbarTextIdSubject.onNext(R.string.ui_device_update)
                    }.doOnError { e -> handleSaveSettingsError(e) }.toMaybe()
        } else {
            // This branch has no observeOn, so its doOnSuccess runs on the repository's emitting
            // thread.
            deviceSettingsRepository.updateNotConnectedDeviceSettings(webDevice)
                    .doOnSubscribe { progressSubject.onNext(true) }
                    .doOnSuccess { deviceWeb ->
                        DeviceSettingsController.getInstance().currWebDevice = deviceWeb
                        // The title update needs no null check here, because the web-only result
                        // is used directly.
                        actionBarSubject.onNext(deviceWeb.name)

                        progressSubject.onNext(false)
                        // Shows the door-file string id here, not the connected path's update id;
                        // the result is wrapped in a pair with no BLE device.
                        snackbarTextIdSubject.onNext(R.string.ui_device_door_file_required)
                    }.doOnError { e -> handleSaveSettingsError(e) }
                    .map { deviceWeb ->
                        return@map Pair.create<AlWebDevice, AlBleDevice>(deviceWeb, null)
                    }
                    .toMaybe()
        }
    }
}
