/*
 * Drives the UWE variant of the lock advanced-settings screen. setAdvanceSettingValues fills the
 * inherited subjects with battery, clock, firmware, chassis, lock and reader values from the BLE
 * device config, then decides how the block-construction checkbox is shown. Saving runs the base
 * checks for permission, parameters and operator role. performUpdateConfig then copies the
 * checkbox choice into lockParameters before updateDevice receives configData. showViews adds the
 * UWE list of advanced entries after the base views are set up.
 */
package com.telmetia.stingray.device.presentation

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.common.base.Strings
import io.reactivex.Completable
import java.util.Locale

class LockAdvancedSettingsUWEViewModel(resourceProvider: ResourceProvider?, settingsRepository: DeviceSettingsRepository?, confirmationStatus: Boolean?) :
        LockAdvanceSettingsBaseViewModel(resourceProvider, settingsRepository, confirmationStatus) {

    /**
     * Completes immediately, so no lookup step delays loading for this variant.
     */
    override fun loadLookups(device: AlWebDevice?): Completable {
        return Completable.complete()
    }

    /**
     * Writes the checkbox state only when both the parameters and a user choice exist; a null
     * choice keeps the value already stored in lockParameters.
     */
    override fun performUpdateConfig() {
        if (lockParameters != null) {
            if (isConstructionModeChecked != null) {
                lockParameters!!.blockConstructionModeEnabled = isConstructionModeChecked
            }
        }
    }

    /**
     * Missing permission, null parameters or an empty name, and operator accounts each emit a
     * single error and stop. Only after all three checks pass is progress shown,
     * performUpdateConfig applied and the update sent, in that order, so the checkbox edit is in
     * place before updateDevice is called.
     */
    override fun saveAdvancedSettings() {
        if (hasPermission) {
            if (lockParameters == null || Strings.isNullOrEmpty(lockParameters!!.name)) {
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
        setLockPower(currBleDevice)
        setLockRtcTime(currBleDevice)
        // The raw lock type code from the BLE config is mapped through the shared
        // DeviceSettingsController instance before it is displayed.
        lockFunctionSubject.onNext(
                SettingViewModel<*>
                        .with(
                                DeviceSettingsController
                                        .getInstance().getOrcaLockType(currBleDevice.config.lockPrmtrs.type)
                        )
        )
        fwReaderSubject.onNext(SettingViewModel.with(
                currBleDevice.config.fwVerPrmtrs.readerMainFirmware))
        setReaderBootloader(currBleDevice)
        readerFWSubject.onNext(SettingViewModel.with(
                currBleDevice.config.fwVerPrmtrs.credentialReaderFirmware))
        // Chassis days in use, manufacture date and hardware version below are all read from this
        // one parameter block.
        val chassis = currBleDevice.config.chassisPrmtrs
        hwChassisSNSubject.onNext(SettingViewModel.with(currBleDevice.config.lockPrmtrs.mainSerialNumber))
        hwChassisDaysInUseSubject
                .onNext(
                        SettingViewModel.with(chassis.daysInUse.toString())
                )
        // The stored manufacture date is reformatted with the patterns yyyyMMdd and MMM dd, yyyy
        // and the device's default locale, so month names follow the user's language.
        hwChassisMFDSubject.onNext(
                SettingViewModel.with(
                        FormatUtility.getDateString(
                                chassis.manufactureDate, "yyyyMMdd",
                                "MMM dd, yyyy", Locale.getDefault()
                        )
                )
        )
        hwChassisVerNoSubject.onNext(SettingViewModel.with(chassis.hardwareVersion))
        setLockMfgDate(currBleDevice)
        setLockHwVersion(currBleDevice)
        setLockDaysInUse(currBleDevice)
        rdrSerialNumberSubject.onNext(SettingViewModel.with(
                currBleDevice.config.rdrPrmtrs.readerSerialNumber))
        setReaderMfgDate(currBleDevice)
        setReaderHwVersion(currBleDevice)
        setReaderDaysInUse(currBleDevice)
        // The local copy lets the null check smart-cast. With no parameters, the error is logged
        // and the checkbox is disabled, which skips the state logic below.
        val deviceConfigParameters = lockParameters
        if (deviceConfigParameters == null) {
            AlLog.e(NullPointerException("Null config data/parameters"))
            blockConstructionEnabledSubject.onNext(SettingViewModel.disable())
            return
        }
        // The checkbox is editable only for a permitted, non-operator account. Stored true with an
        // editable account gives checked, and stored true otherwise gives disabledAndChecked.
        // Stored false or null gives enable when editable and disable otherwise, so a null flag is
        // shown the same as false.
        if (deviceConfigParameters.blockConstructionModeEnabled != null) {
            if (deviceConfigParameters.blockConstructionModeEnabled!!) {
                if (hasPermission && !AlAccountSettings.isOperator()) {
                    blockConstructionEnabledSubject.onNext(SettingViewModel.checked())
                } else {
                    blockConstructionEnabledSubject
                            .onNext(SettingViewModel.disabledAndChecked())
                }
            } else {
                if (hasPermission && !AlAccountSettings.isOperator()) {
                    blockConstructionEnabledSubject.onNext(SettingViewModel.enable())
                } else {
                    blockConstructionEnabledSubject
                            .onNext(SettingViewModel.disable())
                }
            }
        } else {
            if (hasPermission && !AlAccountSettings.isOperator()) {
                blockConstructionEnabledSubject.onNext(SettingViewModel.enable())
            } else {
                blockConstructionEnabledSubject
                        .onNext(SettingViewModel.disable())
            }
        }
    }

    override fun setLockPower(device: AlBleDevice?) {
        // A null device fails with NullPointerException at the !! before any value is emitted.
        lockPowerSubject.onNext(SettingViewModel.with(device!!.config.battPrmtrs.batteryMain))
    }


    /**
     * Publishes the credential reader bootloader version. setAdvanceSettingValues calls it between
     * the reader main firmware and credential reader firmware values.
     */
    fun setReaderBootloader(bleDevice: AlBleDevice) {
        fwReaderBootloaderSubject.onNext(
                SettingViewModel.with(
                        bleDevice.config.fwVerPrmtrs.credentialReaderBootLoader
                )
        )
    }


    /**
     * The base setup runs first, then the UWE-specific list key is passed to
     * displayAdvancedSettings.
     */
    override fun showViews(device: AlWebDevice?) {
        super.showViews(device)
        displayAdvancedSettings("uwe_advanced_list")
    }
}
