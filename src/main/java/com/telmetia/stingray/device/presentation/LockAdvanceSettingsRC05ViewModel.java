/*
 * Fills the RC05 lock's advanced settings screen from the BLE device's configuration. No lookups
 * are loaded, and the save and config update overrides are empty. Ethernet firmware and bootloader
 * rows are hidden, while the reader heading, credential type row, lock and reader firmware, reader
 * details, daylight saving values and Ethernet IP values are shown. Only the "rc05_advanced_list"
 * settings list is displayed.
 */
package com.telmetia.stingray.device.presentation;

import android.text.TextUtils;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;

import io.reactivex.Completable;

/**
 * ViewModel for an RC05 lock
 */

public class LockAdvanceSettingsRC05ViewModel extends LockAdvanceSettingsBaseViewModel
{
    public LockAdvanceSettingsRC05ViewModel(ResourceProvider resourceProvider, DeviceSettingsRepository deviceSettingsRepository) {
        super(resourceProvider, deviceSettingsRepository);
    }

    /**
     * Completes at once, so callers proceed straight to filling values.
     */
    @Override
    public final Completable loadLookups(final AlWebDevice alWebDevice)
    {
        // no lookups needed for RC05
        return Completable.complete();
    }

    @Override
    public void performUpdateConfig() {

    }

    @Override
    public void saveAdvancedSettings() {

    }


    @Override
    public void setAdvanceSettingValues(AlWebDevice alWebDevice, AlBleDevice alBleDevice) {
        // Both rows are shown unconditionally, unlike the CTE screen, which checks the web
        // device's components.
        readerSettingsTextViewSubject.onNext(SettingViewModel.show());
        rowCredentialTypeAcceptedSubject.onNext(SettingViewModel.show());

        setLockPower(alBleDevice);
        setLockRtcTime(alBleDevice);
        getLockFunctionSubject().onNext(SettingViewModel.with(DeviceSettingsController.getInstance().getOrcaLockType(alBleDevice.getConfig().getLockPrmtrs().getType())));
        // The Ethernet firmware and bootloader rows are hidden, but the MAC row is still shown and
        // falls back to "Unknown" when the MAC is null or empty.
        getFwEthernetSubject().onNext(SettingViewModel.hide());
        String macAddress = alBleDevice.getConfig().getFwVerPrmtrs().getEthernetMac();
        getFwEthernetMACSubject().onNext(SettingViewModel.with(TextUtils.isEmpty(macAddress) ? "Unknown" : macAddress));
        getFwEthernetBootloaderSubject().onNext(SettingViewModel.hide());
        setCredentialReaderFwVersion(alBleDevice);
        fwReaderSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getFwVerPrmtrs().getReaderMainFirmware()));
        setCredentialReaderBootloader(alBleDevice);
        fwReaderBootloaderSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getFwVerPrmtrs().getReaderMainBootLoader()));
        setLockMfgDate(alBleDevice);
        setLockDaysInUse(alBleDevice);
        setLockHwVersion(alBleDevice);
        // The reader title is set to the main reader firmware label before the reader detail rows
        // are filled.
        readerTitleMainSubject.onNext(R.string.ui_lockFirmwareReaderMain);
        setReaderDaysInUse(alBleDevice);
        rdrSerialNumberSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getRdrPrmtrs().getReaderSerialNumber()));
        setReaderHwVersion(alBleDevice);
        setReaderMfgDate(alBleDevice);
        // Shows the enabled text only when the flag is exactly "1"; any other value, including
        // null, shows the disabled text.
        dstSubject.onNext(SettingViewModel.with(resourceProvider.getString("1".equals(alBleDevice.getConfig().getLockPrmtrs().getDaylightSavingsEnabled()) ? R.string.ui_lockDstEnabledValue : R.string.ui_lockDstDisabledValue)));
        dstStartSubject.onNext(SettingViewModel.with(FormatUtility.convertDST(alBleDevice.getConfig().getLockPrmtrs().getDaylightSavingsStart())));
        dstEndSubject.onNext(SettingViewModel.with(FormatUtility.convertDST(alBleDevice.getConfig().getLockPrmtrs().getDaylightSavingsEnd())));
        // The connection type is a fixed resource string and is not read from the device.
        connectionTypeSubject.onNext(SettingViewModel.with(resourceProvider.getString(R.string.ui_connectionType)));
        // Gateway, IP address and netmask all come from the Ethernet properties of the IPv4
        // interface configuration.
        gatewayIpAddressSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getIpv4Interfaces().getEthernetProperties().getDefGatewayIpAddr()));
        ipAddressSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getIpv4Interfaces().getEthernetProperties().getAssignedIpAddr()));
        netMaskSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getIpv4Interfaces().getEthernetProperties().getNetmask()));
    }

    @Override
    public void showViews(final AlWebDevice alWebDevice){
        // Does not call super.showViews, so only this list is requested here.
        displayAdvancedSettings("rc05_advanced_list");
    }
}
