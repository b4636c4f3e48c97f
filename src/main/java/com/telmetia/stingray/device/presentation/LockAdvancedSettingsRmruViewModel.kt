/*
 * Supplies the RMRU variant of the lock advanced-settings screen on top of
 * LockAdvanceSettingsBaseViewModel. setAdvanceSettingValues pushes values read from the BLE device
 * config into the inherited subjects. saveAdvancedSettings passes a save through permission,
 * parameter and operator checks before handing configData to updateDevice. Block-construction
 * controls are hidden here, and performUpdateConfig does nothing, so a save adds no changes of its
 * own before updateDevice runs.
 */
package com.telmetia.stingray.device.presentation

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.common.base.Strings
import io.reactivex.Completable
import java.util.Locale

class LockAdvancedSettingsRmruViewModel(resourceProvider: ResourceProvider?, settingsRepository: DeviceSettingsRepository?) :
        LockAdvanceSettingsBaseViewModel(resourceProvider, settingsRepository) {
    /**
     * Completes at once with no lookup work, so anything waiting on it proceeds immediately for
     * this variant.
     */
    override fun loadLookups(device: AlWebDevice?): Completable {
        return Completable.complete()
    }

    override fun performUpdateConfig() {}
    /**
     * Checks run in order: missing permission, then null parameters or an empty name, then
     * operator role. Each failure emits one error message and stops, and only a request passing
     * all three raises the progress flag, runs performUpdateConfig and sends configData.
     */
    override fun saveAdvancedSettings() {
        if (hasPermission) {
            // Copied into a local so Kotlin can smart-cast it to non-null for the name check and
            // the code below.
            val lockParameters = lockParameters
            if (lockParameters == null || Strings.isNullOrEmpty(
                            lockParameters.name)) {
                errorSubject.onNext("Null lock paramters")
            } else {
                if (AlAccountSettings.isOperator()
                ) {
                    errorSubject.onNext("Permission denied")
                    return
                } else {
                    progressSubject.onNext(true)
                    performUpdateConfig()
                    updateDevice(configData)
                }
            }
        } else {
            errorSubject.onNext("Authorization denied")
        }
    }

    override fun setAdvanceSettingValues(currWebDevice: AlWebDevice, currBleDevice: AlBleDevice) {
        // Both the enabled state and the visibility of block construction are set to hidden, so
        // this variant does not show that control.
        blockConstructionEnabledSubject.onNext(SettingViewModel.hide())
        blockConstructionVisibilitySubject.onNext(SettingViewModel.hide())
        setLockPower(currBleDevice)
        setLockRtcTime(currBleDevice)
        fwWiFiVersionSubject.onNext(SettingViewModel.with(
                currBleDevice.config.fwVerPrmtrs.wifiFirmware))
        fwWiFiMACVersionSubject.onNext(SettingViewModel.with(
                currBleDevice.config.fwVerPrmtrs.wifiMac))
        setLockMfgDate(currBleDevice)
        setLockDaysInUse(currBleDevice)
        setLockHwVersion(currBleDevice)
    }

    override fun setLockPower(device: AlBleDevice?) {
        // A null device throws NullPointerException at the !! before anything is emitted.
        lockPowerSubject.onNext(SettingViewModel.with(device!!.config.battPrmtrs.batteryMain))
    }

    override fun setMainSerialNumber(bleDevice: AlBleDevice) {
        // Upper-cased with Locale.ROOT so the result does not depend on the phone's language; for
        // example, a lowercase i is not turned into a dotted capital İ under Turkish rules.
        hwMainSerialNumberSubject.onNext(
                SettingViewModel<*>
                        .with(
                                bleDevice.config.lockPrmtrs.mainSerialNumber.uppercase(Locale.ROOT)
                        )
        )
    }

    fun setReaderSerialNumber(bleDevice: AlBleDevice) {
        rdrSerialNumberSubject.onNext(
                SettingViewModel.with(
                        bleDevice.config.rdrPrmtrs.readerSerialNumber.uppercase(Locale.ROOT)
                )
        )
    }
}
