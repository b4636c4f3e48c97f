/*
 * Drives the CTE lock's advanced settings screen: it decides which rows are visible from the web
 * device's component map, fills the rows from the BLE device's configuration, and saves the block
 * construction mode switch. A Topaz reader counts as connected when the component map has both
 * reader flags set to "1". Support for block construction mode is asked of the
 * DeviceSettingsController singleton for its current web device. Saving checks permission, lock
 * parameters and operator role, then shows progress, copies the switch state into configData
 * through performUpdateConfig and passes configData to updateDevice.
 */
package com.telmetia.stingray.device.presentation;

import android.text.TextUtils;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.parameters.ConfigurationParameters;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.google.common.base.Strings;

import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Locale;

/**
 * ViewModel class for handling CTE Advanced Settings
 */
public class LockAdvanceSettingsCTEViewModel extends LockAdvanceSettingsBaseViewModel {

    /**
     * Emitted by saveAdvancedSettings when hasPermission is false, before any parameter check.
     */
    public static final String AUTHORIZATION_DENIED = "Authorization denied";
    /**
     * Error Message - Permission denied
     */
    public static final String PERMISSION_DENIED = "Permission denied";
    /**
     * Emitted when lockParameters is null or its name is null or empty, so nothing is sent to the
     * device.
     */
    public static final String NULL_PARAMETERS = "Null lock paramters";

    public LockAdvanceSettingsCTEViewModel(final ResourceProvider resourceProvider, boolean isReadOnly) {
        super(resourceProvider, isReadOnly);
    }

    /**
     * Check if CTE device is connected to Topaz Reader
     *
     * @param webDevice
     * @return true if CTE is connected to Topaz Reader
     */
    public static boolean isCTEConnectedToTopaz(final AlWebDevice webDevice) {
        // Keys are looked up in lowercase, as "crdrdr" and "blerdrcfg". Values must be the String
        // "1": with {"crdrdr":"1","blerdrcfg":"1"} the result is true, but an Integer 1 fails
        // equals and gives false.
        HashMap<String, Object> devicePrmtrs = webDevice.getComponents();
        if (devicePrmtrs != null
                && devicePrmtrs.containsKey("crdRdr".toLowerCase())
                && "1".equals(devicePrmtrs.get("crdRdr".toLowerCase()))
                && devicePrmtrs.containsKey("bleRdrCfg".toLowerCase())
                && "1".equals(devicePrmtrs.get("bleRdrCfg".toLowerCase()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns false rather than throwing when the controller singleton or its current web device
     * is null.
     */
    public static boolean isDeviceSupportBlockConstructionMode() {
        DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();
        if (deviceSettingsController != null && deviceSettingsController.getCurrWebDevice() != null &&
                deviceSettingsController.isDeviceSupportBlockConstructionMode(deviceSettingsController.getCurrWebDevice().getComponents())) {
            return true;
        }
        return false;
    }

    /**
     * Completes at once, so anything chained after the lookups continues without waiting.
     */
    @Override
    public final Completable loadLookups(final AlWebDevice alWebDevice)
    {
        // no lookups needed for CTE
        return Completable.complete();
    }

    @Override
    public void performUpdateConfig()
    {
        // Nothing is written when any of the three is null, so an unset switch leaves the stored
        // mode unchanged.
        if(configData != null && lockParameters != null && isConstructionModeChecked != null){
            configData.getLockPrmtrs().setBlockConstructionModeEnabled(isConstructionModeChecked);
        }
    }

    /**
     * Method to handle the action after save clicked
     */
    @Override
    public void saveAdvancedSettings() {
        // Checks run in a fixed order (permission, then parameters, then operator role), and only
        // the first failure is reported.
        if (hasPermission) {
            if (lockParameters == null || Strings.isNullOrEmpty(lockParameters.getName())) {
                errorSubject.onNext(NULL_PARAMETERS);
            } else {
                // for Operator should not be able to update, show message that you cannot update
                if(AlAccountSettings.isOperator()){
                    errorSubject.onNext(PERMISSION_DENIED);
                }else{
                    // Progress is shown before the update starts. performUpdateConfig must run
                    // before updateDevice so that configData already holds the switch state.
                    getProgressSubject().onNext(true);
                    performUpdateConfig();
                    updateDevice(configData);
                }
            }
        } else {
            errorSubject.onNext(AUTHORIZATION_DENIED);
        }
    }

    @Override
    public void setAdvanceSettingValues(AlWebDevice alWebDevice, AlBleDevice alBleDevice) {

        // The reader heading shows if either feature applies, but the credential type row needs a
        // Topaz reader, and the construction switch row needs mode support.
        readerSettingsTextViewSubject.onNext(isCTEConnectedToTopaz(alWebDevice) || isDeviceSupportBlockConstructionMode() ? SettingViewModel.show() : SettingViewModel.hide());
        rowCredentialTypeAcceptedSubject.onNext(isCTEConnectedToTopaz(alWebDevice) ? SettingViewModel.show() : SettingViewModel.hide());
        blockConstructionVisibilitySubject.onNext(isDeviceSupportBlockConstructionMode() ? SettingViewModel.show() : SettingViewModel.hide());

        SettingViewModel optInSwitchSettingsViewModel;
        if (lockParameters == null) {
            // Logs and disables the switch, then still fills every other row below.
            AlLog.e(new NullPointerException("Null config data/parameters"));
            optInSwitchSettingsViewModel = SettingViewModel.disable();
        } else {
            // A null flag counts as off. The result is one of four states: on and editable gives
            // checked; on and not editable gives disabled and checked; off and editable gives
            // enabled; off and not editable gives disabled. Editable means hasPermission and not
            // operator, the same rule that saveAdvancedSettings enforces.
            if (lockParameters.getBlockConstructionModeEnabled() != null && lockParameters.getBlockConstructionModeEnabled()) {
                if (hasPermission && !AlAccountSettings.isOperator()) {
                    optInSwitchSettingsViewModel = SettingViewModel.checked();
                } else {
                    optInSwitchSettingsViewModel = SettingViewModel.disabledAndChecked();
                }
            } else {
                if (hasPermission && !AlAccountSettings.isOperator()) {
                    optInSwitchSettingsViewModel = SettingViewModel.enable();
                } else {
                    optInSwitchSettingsViewModel = SettingViewModel.disable();
                }
            }
        }
        blockConstructionEnabledSubject.onNext(optInSwitchSettingsViewModel);

        setLockPower(alBleDevice);
        setLockRtcTime(alBleDevice);
        getLockFunctionSubject().onNext(SettingViewModel.with(DeviceSettingsController.getInstance().getOrcaLockType(alBleDevice.getConfig().getLockPrmtrs().getType())));
        getFwEthernetSubject().onNext(SettingViewModel.with(alBleDevice.getConfig().getFwVerPrmtrs().getEthernetFirmware()));
        String ethernetMacAddress = alBleDevice.getConfig().getFwVerPrmtrs().getEthernetMac();
        // TextUtils.isEmpty covers both null and "", so a missing MAC shows as "Unknown".
        getFwEthernetMACSubject().onNext(SettingViewModel.with(TextUtils.isEmpty(ethernetMacAddress) ? "Unknown" : ethernetMacAddress));
        getFwEthernetBootloaderSubject().onNext(SettingViewModel.with(alBleDevice.getConfig().getFwVerPrmtrs().getEthernetBootloader()));
        getFwWiFiVersionSubject().onNext(SettingViewModel.with(alBleDevice.getConfig().getFwVerPrmtrs().getWifiFirmware()));
        getFwWiFiMACVersionSubject().onNext(SettingViewModel.with(alBleDevice.getConfig().getFwVerPrmtrs().getWifiMac()));
        readerInfoFWVerSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getFwVerPrmtrs().getCredentialReaderFirmware()));
        setCredentialReaderBootloader(alBleDevice);
        setLockMfgDate(alBleDevice);
        setLockDaysInUse(alBleDevice);
        setLockHwVersion(alBleDevice);
        // Reader information rows are only filled when a Topaz reader is attached; otherwise they
        // keep whatever they last emitted.
        if (isCTEConnectedToTopaz(alWebDevice)) {
            readerInfoDaysInUseSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getRdrPrmtrs().getReaderDaysInUse()));
            readerInfoSnNoSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getRdrPrmtrs().getReaderSerialNumber()));
            readerInfoVersionNoSubject.onNext(SettingViewModel.with(alBleDevice.getConfig().getRdrPrmtrs().getReaderHardwareVersion()));
            // Reformats yyyyMMdd into MMM dd, yyyy in the default locale. For example, "20210315"
            // becomes "Mar 15, 2021" in an English locale.
            String formattedDate = FormatUtility.getDateString(alBleDevice.getConfig().getRdrPrmtrs().getReaderManufactureDate(), "yyyyMMdd", "MMM dd, yyyy", Locale.getDefault());
            readerInfoMfgDateSubject.onNext(SettingViewModel.with(formattedDate));

        }
    }

    @Override
    public void showViews(final AlWebDevice alWebDevice)
    {
        super.showViews(alWebDevice);
        // The Topaz list is added after the base views, and only for a connected Topaz reader.
        if (isCTEConnectedToTopaz(alWebDevice)){
            displayAdvancedSettings("cte_topaz_advanced_list");
        }

    }
}
