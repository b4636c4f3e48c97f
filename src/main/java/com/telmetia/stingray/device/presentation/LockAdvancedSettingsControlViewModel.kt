/*
 * Fills the advanced settings for a Control lock from the Bluetooth device only. The update, save
 * and lookup hooks do nothing, and the web device is ignored.
 */
package com.telmetia.stingray.device.presentation

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import io.reactivex.Completable
import java.util.Locale

class LockAdvancedSettingsControlViewModel(resourceProvider: ResourceProvider?,
                                           deviceSettingsRepository: DeviceSettingsRepository?) : LockAdvanceSettingsBaseViewModel(resourceProvider, deviceSettingsRepository) {

    override fun performUpdateConfig() {}

    override fun saveAdvancedSettings() {}

    override fun loadLookups(webDevice: AlWebDevice?): Completable {
        return Completable.complete()
    }

    /**
     * bleDevice must be non-null, because the warranty line and the power override dereference it
     * with !! and throw NullPointerException otherwise. The warranty activation date is
     * reformatted from "yyyyMMdd" to "MMM dd, yyyy" in the default locale.
     */
    override fun setAdvanceSettingValues(webDevice: AlWebDevice?, bleDevice: AlBleDevice?) {
        setLockPower(bleDevice)
        setLockRtcTime(bleDevice)
        setLockMfgDate(bleDevice)
        setLockHwVersion(bleDevice)

        warrantyInfoSubject.onNext(SettingViewModel.with(FormatUtility.getDateString(
                bleDevice!!.config.lockPrmtrs.warrntyActDate,
                "yyyyMMdd",
                "MMM dd, yyyy",
                Locale.getDefault()
        )))
    }

    /**
     * Overrides the base lock power with the main battery value from the device's battery
     * parameters.
     */
    override fun setLockPower(bleDevice: AlBleDevice?) {
        lockPowerSubject.onNext(SettingViewModel.with(bleDevice!!.config.battPrmtrs.batteryMain))
    }
}
