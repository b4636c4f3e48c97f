/*
 * Adapts the lock reader settings screen for this reader variant: after the base setup it hides
 * the prox section and the MIFARE Plus 14443 row, and it saves settings along one of two paths.
 * When a BLE device is given and the shared DeviceSettingsController reports a connection, both
 * the web and BLE devices are updated and stored on the controller. Otherwise only the web device
 * is updated, and it is paired with a null BLE device. Both paths raise progress on subscribe,
 * clear it on success and hand errors to handleSaveSettingsError.
 */
package com.telmetia.stingray.device.presentation

import androidx.core.util.Pair
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

class LockReaderSettingsUWEViewModel(deviceSettingsRepository: DeviceSettingsRepository) : LockReaderSettingsViewModel(
    deviceSettingsRepository
) {
    override fun setViews(webDevice: AlWebDevice?) {
        super.setViews(webDevice)
        // Runs after super.setViews, so these hides override whatever the base emitted for the
        // same rows.
        sectionProxSubject.onNext(SettingViewModel.hide<Any>())
        rowMiFarePlus14443Subject.onNext(SettingViewModel.hide<Any>())
    }

    override fun saveSettings(
        bleDevice: AlBleDevice?,
        webDevice: AlWebDevice?
    ): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        // Both conditions are needed; a null device or a disconnected controller falls through to
        // the web-only update below.
        return if (bleDevice != null && DeviceSettingsController.getInstance().isConnected) {
            deviceSettingsRepository.updateConnectedDeviceSettings(
                webDevice,
                bleDevice
            ).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressSubject.onNext(true) }
                .doOnSuccess { response ->
                    val controller = DeviceSettingsController.getInstance()
                    // Later reads of the controller see the saved pair, not the devices from
                    // before the save.
                    controller.currWebDevice = response.first
                    controller.currBleDevice = response.second
                    // The action bar title changes only when a web device came back.
                    if (response.first != null) {
                        actionBarSubject.onNext(response.first.name)
                    }
                    // Progress is cleared here only on success; on error, handleSaveSettingsError
                    // is left to deal with it.
                    progressSubject.onNext(false)
                    snackbarTextIdSubject.onNext(R.string.ui_device_update)
                }.doOnError { throwable: Throwable -> handleSaveSettingsError(throwable) }.toMaybe()
        } else deviceSettingsRepository.updateNotConnectedDeviceSettings(
            webDevice
        ).doOnSubscribe { progressSubject.onNext(true) }
            .doOnSuccess { weblDevice: AlWebDevice ->
                DeviceSettingsController.getInstance().currWebDevice = weblDevice
                actionBarSubject.onNext(weblDevice.name)
                progressSubject.onNext(false)
                // Unlike the connected path, this one reports that a door file is needed, not a
                // completed device update.
                snackbarTextIdSubject.onNext(R.string.ui_device_door_file_required)
            }
            .doOnError { throwable: Throwable -> handleSaveSettingsError(throwable) }
            // Without a connection there is no BLE device to report back
            .map { updatedDevice: AlWebDevice ->
                Pair.create<AlWebDevice, AlBleDevice>(
                    updatedDevice,
                    null
                )
            }.toMaybe()
    }
}
