/*
 * Fills the advanced settings screen from a connected lock's Bluetooth config and, on save, writes
 * the block-construction-mode choice back before sending configData to updateDevice. loadLookups
 * stores the reader sensitivity options in readerSensitivityValues, and setAdvanceSettingValues
 * publishes them, so the lookup should complete first. The sensitivity row appears only from main
 * firmware 2.9.0 on. Operator accounts get the construction-mode and sensitivity controls disabled
 * and are refused on save.
 */
package com.telmetia.stingray.device.presentation

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.VersionUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.common.base.Strings
import io.reactivex.Completable
import java.util.Locale

class LockAdvancedSettingsNdeViewModel(provider: ResourceProvider?,
                                        repository: DeviceSettingsRepository?, showConstructionMode: Boolean) : LockAdvanceSettingsBaseViewModel(provider, repository, showConstructionMode) {
    override fun loadLookups(device: AlWebDevice?): Completable {
        // Completes once the list is stored; the list itself is not passed on, and a repository
        // error fails the Completable.
        return deviceSettingsRepository.readerSensitivity
                .doOnSuccess { readerSensitivityValues = it }
                .flatMapCompletable { Completable.complete() }
    }

    override fun setAdvanceSettingValues(resultData: AlWebDevice?, bleDevice: AlBleDevice?) {
        rowCredentialTypeAcceptedSubject.onNext(SettingViewModel.show<Any>())
        // Throws NullPointerException early when no device is given, and smart-casts bleDevice to
        // non-null below.
        bleDevice!!
        blockConstructionVisibilitySubject.onNext(SettingViewModel.show())
        // Null counts as off; only a true flag checks the control.
        if (bleDevice.config.lockPrmtrs.blockConstructionModeEnabled != null && bleDevice.config.lockPrmtrs.blockConstructionModeEnabled!!) {
            blockConstructionEnabledSubject.onNext(SettingViewModel.checked())
        }
        // Comes after the checked state, so an Operator's last value on this subject is the
        // disable.
        if (EngageApplication.getRole() == "Operator") {
            blockConstructionEnabledSubject.onNext(SettingViewModel.disable())
        }
        // The firmware comes from configData, not bleDevice. For example, 2.8.9 compares below
        // 2.9.0 and hides the row, while 2.9.0 and later show the stored list and then set the
        // selection from the device.
        if (VersionUtility.compareStatic(configData.fwVerPrmtrs.mainFirmware, "2.9.0") < 0) {
            readerSensitivityVisibilitySubject.onNext(SettingViewModel.hide())
        } else {
            readerSensitivitySubject.onNext(SettingViewModel.with(readerSensitivityValues))
            setReaderSensitivitySelectionSubject(bleDevice)
            if (EngageApplication.getRole() == "Operator") {
                readerSensitivitySubject.onNext(SettingViewModel.disable())
            }
        }

        setRsiSubject(bleDevice)
        setLockPower(bleDevice)
        setLockRtcTime(bleDevice)
        lockFunctionSubject.onNext(SettingViewModel.with(DeviceSettingsController.instance.getOrcaLockType(bleDevice.config.lockPrmtrs.type)))
        fwWiFiMACVersionSubject.onNext(SettingViewModel.with(bleDevice.config.fwVerPrmtrs.wifiMac))
        setCredentialReaderFwVersion(bleDevice)
        setCredentialReaderBootloader(bleDevice)
        fwWiFiVersionSubject.onNext(SettingViewModel.with(bleDevice.config.fwVerPrmtrs.wifiFirmware))
        setMainSerialNumber(bleDevice)
        setLockMfgDate(bleDevice)
        setReaderMfgDate(bleDevice)
        setLockDaysInUse(bleDevice)
        setReaderSerialNumber(bleDevice)
        setReaderDaysInUse(bleDevice)
        setReaderHwVersion(bleDevice)
        setLockHwVersion(bleDevice)

    }

    override fun performUpdateConfig() {
        // Applied only when both are present; otherwise lockParameters is left unchanged.
        if(lockParameters != null && isConstructionModeChecked != null) {
            lockParameters!!.blockConstructionModeEnabled = isConstructionModeChecked!!
        }
    }

    override fun saveAdvancedSettings() {
        // The first failed check emits its message and returns, so progress stays off and nothing
        // is sent. The checks run in order: permission, then lock parameters with a non-empty
        // name, then the Operator role.
        if (!hasPermission) {
            errorSubject.onNext("Authorization denied")
            return
        }

        if(lockParameters == null || Strings.isNullOrEmpty(lockParameters!!.name)) {
            errorSubject.onNext("Null lock paramters")
            return
        }

        if (AlAccountSettings.isOperator()) {
            errorSubject.onNext("Permission denied")
            return
        }

        // Progress goes up before the construction-mode choice is applied and configData is handed
        // to updateDevice.
        progressSubject.onNext(true)
        performUpdateConfig()
        updateDevice(configData)
    }

    override fun setLockPower(bleDevice: AlBleDevice?) {
        lockPowerSubject.onNext(SettingViewModel.with(bleDevice!!.config.battPrmtrs.batteryMain))
    }

    override fun setMainSerialNumber(bleDevice: AlBleDevice) {
        // Locale.ROOT makes the uppercasing independent of the device language.
        hwMainSerialNumberSubject.onNext(SettingViewModel.with(bleDevice.config.lockPrmtrs.mainSerialNumber.uppercase(Locale.ROOT)))
    }

    fun setReaderSerialNumber(bleDevice: AlBleDevice) {
        rdrSerialNumberSubject.onNext(SettingViewModel.with(bleDevice.config.rdrPrmtrs.readerSerialNumber.uppercase(Locale.ROOT)))
    }
}
