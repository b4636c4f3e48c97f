/*
 * Backs the advanced settings screen for a lock that shows only Wi-Fi details. There are no
 * lookups to load, and setAdvanceSettingValues publishes just the Wi-Fi MAC and Wi-Fi firmware
 * version. Saving and updating the config do nothing.
 */
package com.telmetia.stingray.device.presentation

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import io.reactivex.Completable

class LockAdvancedSettingsMT20WViewModel(provider: ResourceProvider?,
                                          repository: DeviceSettingsRepository?) : LockAdvanceSettingsBaseViewModel(provider, repository) {
    override fun loadLookups(device: AlWebDevice?): Completable {
        return Completable.complete()
    }

    override fun setAdvanceSettingValues(resultData: AlWebDevice?, bleDevice: AlBleDevice?) {
        // A missing device or config leaves both Wi-Fi rows unset instead of throwing.
        val fwPrmtrs = bleDevice?.config?.fwVerPrmtrs
        if(fwPrmtrs != null) {
            fwWiFiMACVersionSubject.onNext(SettingViewModel.with(fwPrmtrs.wifiMac))
            fwWiFiVersionSubject.onNext(SettingViewModel.with(fwPrmtrs.wifiFirmware))
        }

    }

    override fun performUpdateConfig() {}

    override fun saveAdvancedSettings() {}
}
