/*
 * Supplies the advanced settings behaviour for Topaz locks. There are no lookups, the save and
 * update hooks are empty, and the values filled are lock power, credential reader firmware and
 * bootloader, and lock manufacture date, days in use and hardware version.
 */
package com.telmetia.stingray.device.presentation;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.common.utility.ResourceProvider;

import io.reactivex.Completable;

/**
 * ViewModel class for handling Topaz Slim/Topaz Integrated Advanced Settings
 */

public class LockAdvanceSettingsTopazViewModel extends LockAdvanceSettingsBaseViewModel
{
    public LockAdvanceSettingsTopazViewModel(ResourceProvider resourceProvider) {
        super(resourceProvider);
    }

    @Override
    public final Completable loadLookups(final AlWebDevice alWebDevice)
    {
        // no lookups needed for TopazSlim and TopazIntegrated
        return Completable.complete();
    }

    @Override
    public void performUpdateConfig() {

    }

    @Override
    public void saveAdvancedSettings() {

    }

    /**
     * Sets no row visibility and does not read alWebDevice; only BLE configuration values are
     * emitted.
     */
    @Override
    public void setAdvanceSettingValues(AlWebDevice alWebDevice, AlBleDevice alBleDevice) {
        setLockPower(alBleDevice);
        setCredentialReaderFwVersion(alBleDevice);
        setCredentialReaderBootloader(alBleDevice);
        setLockMfgDate(alBleDevice);
        setLockDaysInUse(alBleDevice);
        setLockHwVersion(alBleDevice);
    }
}
