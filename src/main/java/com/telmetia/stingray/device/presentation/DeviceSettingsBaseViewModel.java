/*
 * Abstract base view model for device settings screens. It turns the current AlWebDevice and
 * AlBleDevice into view state, pushed through many PublishSubjects that the screen subscribes to,
 * most of them carrying a SettingViewModel. loadDeviceSettings drives the main path: fetch virtual
 * device names, let the subclass fill its lookup lists through loadLookups, show the views listed
 * for the device type, fill the name controls, then call the subclass's setDeviceSpecificValues.
 * The lookup lists are shared fields that the setters and picker handlers read as they stand, so
 * they must be loaded before those run. Click handlers check the current device from
 * DeviceSettingsController before pushing a fragment, and repository actions wrap the custom
 * progress indicator around their streams.
 */
package com.telmetia.stingray.device.presentation;

import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.parameters.BatteryParameters;
import com.telmetia.blecore.data.parameters.WifiParameters;
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig;
import com.telmetia.blecore.data.parameters.gateway.GatewayParameters;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceNames;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.DbServerUpdateStatus;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.ui.NewNumberPickerDialogFragment;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError;
import com.telmetia.stingray.device.ui.DeviceIpConfigurationFragment;
import com.telmetia.stingray.device.ui.NewLockAdvancedSettingsFragment;
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment;
import com.telmetia.stingray.lookup.data.LookupUtil;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.telmetia.webtransport.exception.WebException;
import com.google.common.base.Strings;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class DeviceSettingsBaseViewModel extends BaseViewModel {

    /**
     * Repository behind every load and device action here. It is also handed to the advanced
     * settings fragment that onAdvancedClicked creates.
     */
    public DeviceSettingsRepository deviceSettingsRepository;
    /**
     * Disposed in onDestroy. A disposed CompositeDisposable disposes anything added later at once,
     * so subscriptions must not be added after onDestroy.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Assigned outside this class. cancelTimer allows it to be null.
     */
    public CountDownTimer timer;
    /**
     * Held only through setWifiLock. releaseWifiLock releases it only while it is held.
     */
    public WifiManager.WifiLock wifiLock;
    public ResourceProvider resourceProvider;
    /**
     * Reset to false on every onCreateView, so each new view starts with the debug logs not shown.
     */
    public boolean debugLogsShown = false;

    /**
     * Filled from the repository during loadDeviceSettings, which then inserts the device's
     * current name at index 0 of this same list. Any later reader sees the list with that extra
     * first entry.
     */
    public List<DeviceNames> deviceNames;
    /**
     * Lookup lists behind the spinners and number pickers. In this class only the two
     * BLE-credential lists are loaded, by loadBleCredentialLookups. The others stay null until a
     * subclass sets them, typically in loadLookups.
     */
    public List<LookupModel> adaRelockDelayValues;
    public List<LookupModel> proppedDoorDelayValues;
    public List<LookupModel> lockTypeValues;
    public List<LookupModel> relockDelayValues;
    public List<LookupModel> batteryFailValues;
    public List<LookupModel> standbyLedStateValues;
    public List<LookupModel> standbyLedColorValues;
    public List<LookupModel> credentialReadLedValues;
    public List<LookupModel> keypadOutputFormatValues;
    public List<LookupModel> keypadFacilityCodeValues;
    public List<LookupModel> readerOutputFormatValues;
    public List<LookupModel> bleCredentialRangeValues;
    public List<LookupModel> blePerformanceValues;
    public List<LookupModel> ipSecProfileValues;
    /**
     * Both gateway fields change only in initGatewayParameters, and only when the BLE device
     * carries gateway parameters. Otherwise they keep their earlier values, or null.
     */
    public GatewayParameters gatewayParameters;
    public GatewayIpModeConfig gatewayIpModeConfig;

    /**
     * View state streams. A PublishSubject replays nothing, so the view must subscribe before the
     * setters and loadDeviceSettings emit. SettingViewModel items come from with (a value),
     * enable, disable or hide, and several subjects use only the state.
     */
    public final PublishSubject<SettingViewModel<List<DeviceNames>>> deviceNamesSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> deviceNameSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> deviceNameEditTextSubject = PublishSubject
        .create();
    /**
     * Carries a string resource id, not text; validate sends the required-value message here.
     */
    public final PublishSubject<Integer> deviceNameEditTextErrorSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> lockTypeSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> lockTypeSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> modelSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<Drawable>> batteryIconSubject = PublishSubject
        .create();
    /**
     * Hidden together with the Wi-Fi label and SSID at the end of loadDeviceSettings, under the
     * device-mode and model rule there.
     */
    public final PublishSubject<SettingViewModel> wifiSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> wifiLabelSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> wifiSsidSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> calibrateDpsSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> runDiagnosticsSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> advancedSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> updateFromServerSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> hostSettingsSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> sshSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> beeperLabelSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<Boolean>> beeperSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> relockDelayTextSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> relockDelayTitleSubject = PublishSubject
        .create();
    /**
     * Carries a fully built number-picker dialog for the view to show. One is built by each picker
     * click handler.
     */
    public final PublishSubject<SettingViewModel<NewNumberPickerDialogFragment>> numberPickerDialogFragmentPublishSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> adaRelockDelayTextSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> adaRelockDelayTitleSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Boolean>> proppedDoorEnableSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> proppedDoorDelayLabelSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> proppedDoorDelayTextSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> batteryFailSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> batteryFailSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> blinkInteriorLEDSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> blinkInteriorLEDRapidlySubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> blinkInteriorLEDStateSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> blinkInteriorLEDRapidlyStateSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> mechOverrideSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Boolean>> mechOverrideStateSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Boolean>> antiTailgateEnableSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Boolean>> dpsEnableSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> readerOutputFormatLayoutSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> hardwareLabelSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> layoutHardwareInfoSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> capabilitiesLabelSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> layoutCapabilitiesNoneSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> standbyLedColorSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> standbyLedColorSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> standbyLedStateSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> standbyLedStateSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> credentialReadLedSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> credentialReadLedSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> keypadOutputFormatLayoutSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> keypadOutputFormatSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> keypadOutputFormatSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> keypadFacilityCodeLayoutSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> keypadFacilityCodeLabelSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<String>> keypadFacilityCodeTextSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> readerOutputFormatSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> readerOutputFormatSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> bleCredentialLayoutSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Boolean>> bleCredentialEnabledSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> bleCredentialPerformanceLabelSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> bleCredentialPerformanceSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> bleCredentialPerformanceSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> bleCredentialRangeLabelSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> bleCredentialRangeSpinnerSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel<Integer>> bleCredentialRangeSpinnerSelectionSubject = PublishSubject
        .create();
    public final PublishSubject<SettingViewModel> blePerformanceLayoutSubject = PublishSubject.create();
    /**
     * True while a device action or the settings load runs. The paired handlers send false on
     * completion, on error, or for updateFromServer at each emitted status.
     */
    public final PublishSubject<Boolean> customProgressSubject = PublishSubject
        .create();
    /**
     * Receives one view tag per entry of the device type's string array in showViews.
     */
    public final PublishSubject<String> showViewWithTag = PublishSubject.create();
    public final PublishSubject<Boolean> onDisconnectedSubject = PublishSubject
        .create();
    public final PublishSubject<String> preAndroidQProgressSubject = PublishSubject
        .create();
    public final PublishSubject<String> progressLoaderSubject = PublishSubject
        .create();
    public final PublishSubject<Boolean> timeOutForConnectionSubject = PublishSubject
        .create();

    public final PublishSubject<Boolean> turningWifiOnMessageSubject = PublishSubject
        .create();

    public final PublishSubject<Boolean> lifeCycleResumedSubject = PublishSubject
        .create();

    public final PublishSubject<Throwable> wifiErrorSubject = PublishSubject
        .create();
    public final PublishSubject<Boolean> enableWifiSubject = PublishSubject
        .create();
    public final PublishSubject<Boolean> dismissProgressSubject = PublishSubject
        .create();
    public final PublishSubject<Pair<String, Boolean>> displayDebugLogsDialogSubject = PublishSubject
        .create();

    /**
     * Plain flag exposed through isShowTimeoutUI and setShowTimeoutUI. Nothing else in this class
     * reads it.
     */
    public boolean showTimeoutUI = false;
    /**
     * Read and cleared by DeviceSettingsBaseViewModel$1.onFinish. When it is true as that timer
     * ends, the DNS-failure message is chosen over the timed-out one.
     */
    public boolean writeDatabaseComplete = false;

    /**
     * Only stores the collaborators. Lookup lists and subjects carry no data until
     * loadDeviceSettings or the setters run.
     */
    public DeviceSettingsBaseViewModel(DeviceSettingsRepository deviceSettingsRepository,
                                ResourceProvider resourceProvider) {
        this.deviceSettingsRepository = deviceSettingsRepository;
        this.resourceProvider = resourceProvider;

    }

    /**
     * Subclass hook that must fill the lookup lists the setters need. loadDeviceSettings
     * subscribes to it after the device names arrive and before showViews and
     * setDeviceSpecificValues.
     */
    public abstract Completable loadLookups(AlWebDevice webDevice, AlBleDevice bleDevice);

    public abstract void onResume();

    public abstract void onDisconnected(AlWebDevice connectedWebDevice);

    /**
     * Subclass hook that persists the edited settings. Failures are meant to be passed to
     * handleSaveSettingsError.
     */
    public abstract Maybe<Pair<AlWebDevice, AlBleDevice>> saveSettings(AlBleDevice updatedBleDevice, AlWebDevice currWebDevice);

    public abstract void onBackPressed();

    /**
     * Called near the end of loadDeviceSettings, after the name controls and model are set and
     * before the progress indicator is hidden.
     */
    public abstract void setDeviceSpecificValues(AlWebDevice webDevice, AlBleDevice bleDevice);

    /**
     * Empty default hooks that subclasses may override.
     */
    public void initiateDebugLog() {}

    public void enableWifi() {}

    /**
     * True only when the BLE config and its Wi-Fi parameters both exist and the SSID is non-empty.
     * A null device, a missing config or an SSID of "" all give false.
     */
    public static boolean isWifiOn(AlBleDevice device) {
        return device != null && device.getConfig() != null && device.getConfig()
            .getWifiPrmtrs() != null && !TextUtils.isEmpty(device.getConfig().getWifiPrmtrs().getSsid());
    }

    /**
     * Clears the debug-logs flag whenever the view is recreated.
     */
    public void onCreateView() {
        debugLogsShown = false;
    }

    /**
     * Ends every subscription in the shared container. After this, the container cannot hold new
     * ones.
     */
    public void onDestroy() {
        compositeDisposable.dispose();
    }

    /**
     * A null or empty name fails. The failure sends both a snackbar error and a field error.
     * webDevice itself must not be null. Each settings click handler runs this check before it
     * opens a fragment.
     */
    public boolean validate(AlWebDevice webDevice) {
        if (Strings.isNullOrEmpty(webDevice.getName())) {
            getSnackbarTextIdSubject().onNext(R.string.ui_bleErrorName);
            deviceNameEditTextErrorSubject.onNext(R.string.ui_myTeamRequiredValue);
            return false;
        }
        return true;
    }

    /**
     * Stops the countdown so onFinish never runs. This does nothing if no timer was assigned.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setWifiLock(WifiManager.WifiLock wifiLock) {
        this.wifiLock = wifiLock;
    }

    public WifiManager.WifiLock getWifiLock() {
        return wifiLock;
    }

    /**
     * Checks isHeld first because releasing a reference-counted WifiLock that is not held throws a
     * RuntimeException.
     */
    public void releaseWifiLock() {

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * A reader is supported when any component key contains "crdrdr", case-insensitively, and its
     * value equals "1" exactly. A key "CrdRdr2" with value "1" gives true; with "0" it does not. A
     * null components map gives false. Values of matching keys must be non-null Strings, because
     * each is cast and compared directly.
     */
    public boolean isReaderSupported(AlWebDevice webDevice) {
        HashMap<String, Object> components = webDevice.getComponents();
        if (components != null) {
            for (String key : components.keySet()) {
                if (key.toLowerCase()
                    .contains("crdRdr".toLowerCase())
                    && ((String) components.get(key))
                    .contentEquals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isReaderSupported, with "blecred" as the key fragment. Example: key
     * "bleCredential" with value "1" gives true.
     */
    public boolean isBleCredentialSupported(AlWebDevice webDevice) {
        HashMap<String, Object> components = webDevice.getComponents();
        if (components != null) {
            for (String key : components.keySet()) {
                if (key.toLowerCase()
                    .contains("bleCred".toLowerCase())
                    && ((String) components.get(key))
                    .contentEquals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the range and performance controls, both labels and spinners, in step with the switch.
     * All four are enabled together or disabled together.
     */
    public void onBleCredentialEnabledSwitchChanged(boolean enabled) {
        bleCredentialRangeSpinnerSubject.onNext(
            enabled ? SettingViewModel.enable() : SettingViewModel.disable());
        bleCredentialRangeLabelSubject.onNext(
            enabled ? SettingViewModel.enable() : SettingViewModel.disable());
        bleCredentialPerformanceSpinnerSubject.onNext(
            enabled ? SettingViewModel.enable() : SettingViewModel.disable());
        bleCredentialPerformanceLabelSubject.onNext(
            enabled ? SettingViewModel.enable() : SettingViewModel.disable());
    }

    /**
     * The getters below return the same subject instances every call, so a view may subscribe
     * through them at any time.
     */
    public PublishSubject<SettingViewModel<List<DeviceNames>>> getDeviceNamesSpinnerSubject() {
        return deviceNamesSpinnerSubject;
    }

    public PublishSubject<Integer> getDeviceNameEditTextErrorSubject() {
        return deviceNameEditTextErrorSubject;
    }

    public PublishSubject<SettingViewModel<String>> getDeviceNameEditTextSubject() {
        return deviceNameEditTextSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getDeviceNameSpinnerSelectionSubject() {
        return deviceNameSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<String>> getWifiSsidSubject() {
        return wifiSsidSubject;
    }

    public PublishSubject<SettingViewModel> getWifiSubject() {
        return wifiSubject;
    }

    public PublishSubject<SettingViewModel> getUpdateFromServerSubject() {
        return updateFromServerSubject;
    }

    public PublishSubject<SettingViewModel> getCalibrateDpsSubject() {
        return calibrateDpsSubject;
    }

    public PublishSubject<SettingViewModel> getRunDiagnosticsSubject() {
        return runDiagnosticsSubject;
    }

    public PublishSubject<SettingViewModel> getAdvancedSubject() {
        return advancedSubject;
    }

    public PublishSubject<SettingViewModel> getBlinkInteriorLEDSubject() {
        return blinkInteriorLEDSubject;
    }

    public PublishSubject<SettingViewModel> getBlinkInteriorLEDRapidlySubject() {
        return blinkInteriorLEDRapidlySubject;
    }

    public PublishSubject<SettingViewModel> getBlinkInteriorLEDStateSubject() {
        return blinkInteriorLEDStateSubject;
    }

    public PublishSubject<SettingViewModel> getBlinkInteriorLEDRapidlyStateSubject() {
        return blinkInteriorLEDRapidlyStateSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getReaderOutputFormatSpinnerSelectionSubject() {
        return readerOutputFormatSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<String>> getModelSubject() {
        return modelSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getLockTypeSpinnerSubject() {
        return lockTypeSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getLockTypeSpinnerSelectionSubject() {
        return lockTypeSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<Drawable>> getBatteryIconSubject() {
        return batteryIconSubject;
    }

    /**
     * Reads the device from the DeviceSettingsController singleton rather than a parameter. The
     * controller must already hold a current web device.
     */
    public DeviceType getDeviceType() {
        AlWebDevice webDevice = DeviceSettingsController.getInstance().getCurrWebDevice();
        return webDevice.getDeviceType();
    }

    public PublishSubject<SettingViewModel> getMechOverrideSubject() {
        return mechOverrideSubject;
    }

    public PublishSubject<SettingViewModel<Boolean>> getMechOverrideStateSubject() {
        return mechOverrideStateSubject;
    }

    public PublishSubject<SettingViewModel<Boolean>> getAntiTailgateEnableSubject() {
        return antiTailgateEnableSubject;
    }

    public PublishSubject<SettingViewModel<Boolean>> getDpsEnableSubject() {
        return dpsEnableSubject;
    }

    public PublishSubject<SettingViewModel> getReaderOutputFormatLayoutSubject() {
        return readerOutputFormatLayoutSubject;
    }

    public PublishSubject<SettingViewModel> getHardwareLabelSubject() {
        return hardwareLabelSubject;
    }

    public PublishSubject<SettingViewModel> getLayoutHardwareInfoSubject() {
        return layoutHardwareInfoSubject;
    }

    public PublishSubject<SettingViewModel> getLayoutCapabilitiesNoneSubject() {
        return layoutCapabilitiesNoneSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getStandbyLedColorSpinnerSubject() {
        return standbyLedColorSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getStandbyLedColorSpinnerSelectionSubject() {
        return standbyLedColorSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getStandbyLedStateSpinnerSubject() {
        return standbyLedStateSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getBatteryFailSpinnerSubject() {
        return batteryFailSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getBatteryFailSpinnerSelectionSubject() {
        return batteryFailSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<Boolean>> getProppedDoorEnableSubject() {
        return proppedDoorEnableSubject;
    }

    public PublishSubject<SettingViewModel<String>> getProppedDoorDelayTextSubject() {
        return proppedDoorDelayTextSubject;
    }

    public PublishSubject<SettingViewModel<String>> getRelockDelayTitleSubject() {
        return relockDelayTitleSubject;
    }

    public PublishSubject<SettingViewModel<String>> getRelockDelayTextSubject() {
        return relockDelayTextSubject;
    }

    public PublishSubject<SettingViewModel<String>> getAdaRelockDelayTextSubject() {
        return adaRelockDelayTextSubject;
    }

    public PublishSubject<SettingViewModel<String>> getAdaRelockDelayTitleSubject() {
        return adaRelockDelayTitleSubject;
    }

    public PublishSubject<SettingViewModel<NewNumberPickerDialogFragment>> getNumberPickerDialogFragmentPublishSubject() {
        return numberPickerDialogFragmentPublishSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getStandbyLedStateSpinnerSelectionSubject() {
        return standbyLedStateSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getCredentialReadLedSpinnerSubject() {
        return credentialReadLedSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getCredentialReadLedSpinnerSelectionSubject() {
        return credentialReadLedSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel> getKeypadOutputFormatLayoutSubject() {
        return keypadOutputFormatLayoutSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getKeypadOutputFormatSpinnerSubject() {
        return keypadOutputFormatSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getKeypadOutputFormatSpinnerSelectionSubject() {
        return keypadOutputFormatSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel> getKeypadFacilityCodeLayoutSubject() {
        return keypadFacilityCodeLayoutSubject;
    }

    public PublishSubject<SettingViewModel> getKeypadFacilityCodeLabelSubject() {
        return keypadFacilityCodeLabelSubject;
    }

    public PublishSubject<SettingViewModel<String>> getKeypadFacilityCodeTextSubject() {
        return keypadFacilityCodeTextSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getReaderOutputFormatSpinnerSubject() {
        return readerOutputFormatSpinnerSubject;
    }

    public PublishSubject<SettingViewModel> getSshSubject() {
        return sshSubject;
    }

    /**
     * These return the live lookup lists, not copies. A list is null until it is loaded.
     */
    public List<LookupModel> getLockTypeValues() {
        return lockTypeValues;
    }

    public List<LookupModel> getBatteryFailValues() {
        return batteryFailValues;
    }

    public List<LookupModel> getCredentialReadLedValues() {
        return credentialReadLedValues;
    }

    public List<LookupModel> getReaderOutputFormatValues() {
        return readerOutputFormatValues;
    }

    public List<LookupModel> getStandbyLedColorValues() {
        return standbyLedColorValues;
    }

    public List<LookupModel> getStandbyLedStateValues() {
        return standbyLedStateValues;
    }

    public List<LookupModel> getKeypadOutputFormatValues() {
        return keypadOutputFormatValues;
    }

    public List<LookupModel> getBleCredentialRangeValues() {
        return bleCredentialRangeValues;
    }

    public List<LookupModel> getBlePerformanceValues() {
        return blePerformanceValues;
    }

    public PublishSubject<SettingViewModel<Boolean>> getBleCredentialEnabledSubject() {
        return bleCredentialEnabledSubject;
    }

    public PublishSubject<SettingViewModel> getBleCredentialLayoutSubject() {
        return bleCredentialLayoutSubject;
    }

    public PublishSubject<SettingViewModel> getBleCredentialPerformanceLabelSubject() {
        return bleCredentialPerformanceLabelSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getBleCredentialPerformanceSpinnerSubject() {
        return bleCredentialPerformanceSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getBleCredentialPerformanceSpinnerSelectionSubject() {
        return bleCredentialPerformanceSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel> getBleCredentialRangeLabelSubject() {
        return bleCredentialRangeLabelSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getBleCredentialRangeSpinnerSubject() {
        return bleCredentialRangeSpinnerSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getBleCredentialRangeSpinnerSelectionSubject() {
        return bleCredentialRangeSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<String>> getWifiLabelSubject() {
        return wifiLabelSubject;
    }

    public PublishSubject<SettingViewModel> getHostSettingsSubject() {
        return hostSettingsSubject;
    }

    public PublishSubject<SettingViewModel> getBeeperLabelSubject() {
        return beeperLabelSubject;
    }

    public PublishSubject<SettingViewModel<Boolean>> getBeeperSubject() {
        return beeperSubject;
    }

    public PublishSubject<SettingViewModel> getProppedDoorDelayLabelSubject() {
        return proppedDoorDelayLabelSubject;
    }

    public PublishSubject<SettingViewModel> getCapabilitiesLabelSubject() {
        return capabilitiesLabelSubject;
    }

    public PublishSubject<SettingViewModel> getBlePerformanceLayoutSubject() {
        return blePerformanceLayoutSubject;
    }

    public PublishSubject<Boolean> getOnDisconnectedSubject() {
        return onDisconnectedSubject;
    }

    public PublishSubject<String> getPreAndroidQProgressSubject() {
        return preAndroidQProgressSubject;
    }

    /**
     * Returns progressLoaderSubject; the method name is used by callers as it stands.
     */
    public PublishSubject<String> geProgressLoaderSubject() {
        return progressLoaderSubject;
    }

    public PublishSubject<Boolean> getCustomProgressSubject() {
        return customProgressSubject;
    }

    public PublishSubject<String> getShowViewWithTag() {
        return showViewWithTag;
    }

    public PublishSubject<Boolean> getTimeOutForConnectionSubject() {
        return timeOutForConnectionSubject;
    }

    public PublishSubject<Boolean> getTurningWifiOnMessageSubject() {
        return turningWifiOnMessageSubject;
    }

    public PublishSubject<Boolean> getLifeCycleResumedSubject() {
        return lifeCycleResumedSubject;
    }

    public PublishSubject<Throwable> getWifiErrorSubject() {
        return wifiErrorSubject;
    }

    public PublishSubject<Boolean> getEnableWifiSubject() {
        return enableWifiSubject;
    }

    public PublishSubject<Boolean> getDismissProgressSubject() {
        return dismissProgressSubject;
    }

    public PublishSubject<Pair<String, Boolean>> getDisplayDebugLogsDialogSubject() {
        return displayDebugLogsDialogSubject;
    }



    /**
     * Flag accessors used by the view to track the debug-logs dialog and the timeout UI.
     */
    public void setDebugLogsShown(boolean shown) {
        this.debugLogsShown = shown;
    }

    public boolean isDebugLogsShown() {
        return debugLogsShown;
    }

    public boolean isShowTimeoutUI() {
        return showTimeoutUI;
    }

    public void setShowTimeoutUI(boolean showTimeoutUI) {
        this.showTimeoutUI = showTimeoutUI;
    }


    public void showViews(AlWebDevice webDevice) {

        // Each device type lists the tags of its visible views in "<type>_device_list"
        String arrayName = webDevice.getDeviceType().name().toLowerCase(Locale.ROOT).concat("_device_list");

        // Example: DeviceType.MARLIN gives the name "marlin_device_list". Locale.ROOT keeps the
        // lowercasing the same in every device locale.
        int resourceId = resourceProvider.getResourceId(arrayName, "array");
        String[] deviceList;
        // An id of 0 is treated as no array for this type, and the generic unknown_device_list is
        // shown instead.
        if (resourceId == 0) {
            deviceList = resourceProvider.getStringArray(R.array.unknown_device_list);
        } else {
            deviceList = resourceProvider.getStringArray(resourceId);
        }
        // Tags are emitted in array order, one onNext each. The view shows the view carrying each
        // tag.
        for (String s : deviceList) {
            showViewWithTag.onNext(s);
        }


    }

    /**
     * Shows the model in upper case. toUpperCase() without a locale follows the device's default
     * locale.
     */
    public void setModel(AlWebDevice webDevice) {
        modelSubject.onNext(SettingViewModel.with(webDevice.getModel()
            .toUpperCase()));
    }

    /**
     * The BLE device must have a config. The main battery level is parsed with Float.valueOf, so
     * "85" becomes 85.0f and non-numeric text throws NumberFormatException. With no battery
     * parameters, or no drawable for the level, nothing is emitted and the last icon stays.
     */
    public final void setBatteryIcon(AlBleDevice device) {
        BatteryParameters battery = device.getConfig().getBattPrmtrs();
        if (battery != null) {
            String mainBattery = battery.getBatteryMain();
            Drawable batteryDrawable = resourceProvider.getBatteryDrawable(device.getDeviceType(), Float.valueOf(mainBattery));
            if (batteryDrawable != null) {
                batteryIconSubject
                    .onNext(SettingViewModel.with(batteryDrawable));
            }
        }
    }

    /**
     * Three outcomes. The row is hidden unless isNonEngageManaged() is true and Wi-Fi is on. When
     * shown, it is enabled while the controller is connected and disabled otherwise.
     */
    public final void setUpdateFromServer(AlBleDevice device) {
        if (AlAccountSettings.isNonEngageManaged() && isWifiOn(device)) {
            if (!DeviceSettingsController.getInstance().isConnected()) {
                updateFromServerSubject.onNext(SettingViewModel.disable());
            } else {
                updateFromServerSubject.onNext(SettingViewModel.enable());
            }
        } else {
            updateFromServerSubject.onNext(SettingViewModel.hide());
        }

    }

    /**
     * Shows the SSID when Wi-Fi is on. Otherwise the row is hidden or shows the
     * ui_lockConnectedWifi_Off text, depending on the rule below.
     */
    public final void setWifiSsid(AlBleDevice device) {
        if (isWifiOn(device)) {
            WifiParameters wifiParameters = device.getConfig().getWifiPrmtrs();
            wifiSsidSubject.onNext(SettingViewModel.with(wifiParameters.getSsid()));
        } else {
            AlWebDevice webDevice = DeviceSettingsController.getInstance().getCurrWebDevice();
            // Hides the row only when all four hold: the controller is connected, device mode is
            // "200", isNonEngageManaged() is false and the model is "nde". Any other case shows
            // the Wi-Fi-off text.
            if (DeviceSettingsController.getInstance().isConnected()
                && "200".equalsIgnoreCase(webDevice.getDeviceMode()) && !AlAccountSettings.isNonEngageManaged()
                && "nde".equalsIgnoreCase(webDevice.getModel())) {
                wifiSsidSubject.onNext(SettingViewModel.hide());
            } else {
                wifiSsidSubject.onNext(SettingViewModel.with(resourceProvider.getString(R.string.ui_lockConnectedWifi_Off)));
            }
        }
    }

    /**
     * For an apartment lock type, both relock delays are disabled with their titles kept. For any
     * other type, both are re-enabled with the web device's stored values. The comparison ignores
     * case, and lockType must not be null.
     */
    public void setLockTypeSpecificToggles(String lockType, AlWebDevice webDevice) {
        if (lockType.equalsIgnoreCase("apartment")) {
            adaRelockDelayTextSubject.onNext(SettingViewModel.disable());
            adaRelockDelayTitleSubject.onNext(SettingViewModel.disable(resourceProvider.getString(R.string.ui_lockADARelockDelayLabel)));
            relockDelayTextSubject.onNext(SettingViewModel.disable());
            relockDelayTitleSubject.onNext(SettingViewModel.disable(resourceProvider.getString(R.string.ui_lockRelockDelayLabel)));
        } else {
            enableAdaRelockDelay(webDevice.getAdaRelockDelay());
            enableRelockDelay(webDevice.getRelockDelay());
        }
        // Only the types whose rows hold the rapid-blink toggle (LE, UWE) set it: a state sent on
        // another type would show that row there.
        if (webDevice.getDeviceType() != DeviceType.MARLIN && webDevice.getDeviceType() != DeviceType.UWE) {
            return;
        }
        // A privacy lock type enables the rapid-blink toggle. Every other type disables it.
        if (lockType.equalsIgnoreCase("privacy")) {
            blinkInteriorLEDRapidlySubject.onNext(SettingViewModel.enable());
        } else {
            blinkInteriorLEDRapidlySubject.onNext(SettingViewModel.disable());
        }
    }

    public void setBeeper(AlWebDevice webDevice) {
        beeperSubject.onNext(SettingViewModel.with(webDevice.getBeeper()));
    }

    public void setBleCredentialEnabled(AlWebDevice webDevice) {
        bleCredentialEnabledSubject.onNext(SettingViewModel.with(webDevice.getBleCredEnabled()));
    }

    /**
     * The label and spinner carry the range list, disabled when the BLE credential is off. The
     * selection is still computed and sent, so the spinner shows the stored range either way.
     * bleCredentialRangeValues is used as it stands, so loadBleCredentialLookups should finish
     * before this runs.
     */
    public void setBleCredentialRange(AlWebDevice webDevice) {
        boolean enabled = webDevice.getBleCredEnabled();
        bleCredentialRangeLabelSubject.onNext(
            enabled ? SettingViewModel.with(bleCredentialRangeValues)
                : SettingViewModel.disable(bleCredentialRangeValues));
        bleCredentialRangeSpinnerSubject.onNext(
            enabled ? SettingViewModel.with(bleCredentialRangeValues)
                : SettingViewModel.disable(bleCredentialRangeValues));
        int bleCredentialRangeSelection = LookupUtil.getLookUpModelPositionByKey(bleCredentialRangeValues,
            webDevice.getBleCredentialRange());
        bleCredentialRangeSpinnerSelectionSubject.onNext(
            enabled ? SettingViewModel.with(bleCredentialRangeSelection)
                : SettingViewModel.disable(bleCredentialRangeSelection));
    }

    /**
     * Same pattern as the range setter, with one difference. When blePerformanceValues is not
     * loaded, the selection falls back to position 0 and is sent enabled, whatever the switch
     * says.
     */
    public void setBleCredentialPerformance(AlWebDevice webDevice) {
        boolean enabled = webDevice.getBleCredEnabled();
        bleCredentialPerformanceLabelSubject.onNext(
            enabled ? SettingViewModel.with(blePerformanceValues)
                : SettingViewModel.disable(blePerformanceValues));
        bleCredentialPerformanceSpinnerSubject.onNext(
            enabled ? SettingViewModel.with(blePerformanceValues)
                : SettingViewModel.disable(blePerformanceValues));
        if (blePerformanceValues != null) {
            int bleCredentialPerformanceSelection = LookupUtil.getLookUpModelPositionByKey(
                blePerformanceValues, webDevice.getBlePerformance());
            bleCredentialPerformanceSpinnerSelectionSubject.onNext(
                enabled ? SettingViewModel.with(bleCredentialPerformanceSelection)
                    : SettingViewModel.disable(bleCredentialPerformanceSelection));
        } else {
            bleCredentialPerformanceSpinnerSelectionSubject.onNext(SettingViewModel.with(0));
        }
    }

    /**
     * Returns the field itself, including the current name that loadDeviceSettings inserted at
     * position 0.
     */
    public List<DeviceNames> getDeviceNames() {
        return deviceNames;
    }

    /**
     * An apartment lock type disables the ADA relock delay text and title. Any other type shows
     * the web device's value and enables both.
     */
    public void setAdaRelockDelay(AlWebDevice webDevice) {
        if (webDevice.getLockType()
            .equalsIgnoreCase("apartment")) {
            adaRelockDelayTextSubject.onNext(SettingViewModel.disable());
            adaRelockDelayTitleSubject.onNext(SettingViewModel.disable(resourceProvider.getString(R.string.ui_lockADARelockDelayLabel)));
        } else {
            enableAdaRelockDelay(webDevice.getAdaRelockDelay());
        }
    }

    /**
     * Both subjects are sent with with(), which re-enables them after an earlier disable. Example:
     * 5 formats ui_numberOfSeconds with 5 as its argument.
     */
    public final void enableAdaRelockDelay(int adaRelockDelay) {
        adaRelockDelayTextSubject.onNext(SettingViewModel
            .with(resourceProvider.getString(R.string.ui_numberOfSeconds, adaRelockDelay)));
        adaRelockDelayTitleSubject.onNext(SettingViewModel
            .with(resourceProvider.getString(R.string.ui_lockADARelockDelayLabel)));
    }

    /**
     * Same apartment rule as setAdaRelockDelay, applied to the normal relock delay.
     */
    public void setRelockDelay(AlWebDevice webDevice) {
        if (webDevice.getLockType()
            .equalsIgnoreCase("apartment")) {
            relockDelayTextSubject.onNext(SettingViewModel.disable());
            relockDelayTitleSubject.onNext(SettingViewModel.disable(resourceProvider.getString(R.string.ui_lockRelockDelayLabel)));
        } else {
            enableRelockDelay(webDevice.getRelockDelay());
        }
    }

    /**
     * Formats the delay through ui_numberOfSeconds and re-enables the title, just as
     * enableAdaRelockDelay does.
     */
    public final void enableRelockDelay(int relockDelay) {
        relockDelayTextSubject.onNext(SettingViewModel
            .with(resourceProvider.getString(R.string.ui_numberOfSeconds, relockDelay)));
        relockDelayTitleSubject.onNext(SettingViewModel
            .with(resourceProvider.getString(R.string.ui_lockRelockDelayLabel)));
    }

    /**
     * Sends only the text. Whether the row is enabled is left to onProppedDoorEnableChanged.
     */
    public void setProppedDoorDelay(AlWebDevice webDevice) {
        proppedDoorDelayTextSubject.onNext(SettingViewModel
            .with(resourceProvider.getString(R.string.ui_numberOfSeconds, webDevice.getProppedDoorTrigger())));
    }

    /**
     * The lock type is shown read-only: the list and the selection are both sent as disabled. The
     * position is found with getLookUpModelPosition on the lock type string, while battery fail
     * and the BLE lookups match by key.
     */
    public void setLockType(AlWebDevice webDevice) {
        lockTypeSpinnerSubject.onNext(SettingViewModel.disable(lockTypeValues));
        int lockTypeSelection = LookupUtil.getLookUpModelPosition(lockTypeValues, webDevice.getLockType());
        lockTypeSpinnerSelectionSubject.onNext(SettingViewModel.disable(lockTypeSelection));
    }

    /**
     * Sends the battery-fail list and the position of the device's fail mode, matched by key. Both
     * are enabled.
     */
    public void setBatteryFail(AlWebDevice webDevice) {
        batteryFailSpinnerSubject.onNext(SettingViewModel.with(batteryFailValues));
        batteryFailSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil
            .getLookUpModelPositionByKey(batteryFailValues, webDevice.getFailMode())));
    }

    /**
     * These return null until the matching lookup or initGatewayParameters has set them.
     */
    public List<LookupModel> getIpSecProfileValues() {
        return ipSecProfileValues;
    }

    public GatewayParameters getGatewayParameters() {
        return gatewayParameters;
    }

    public GatewayIpModeConfig getGatewayIpModeConfig() {
        return gatewayIpModeConfig;
    }

    /**
     * Returns a cold Completable, so nothing happens until it is subscribed. A second subscription
     * runs the whole chain again, including the insert at position 0.
     */
    public Completable loadDeviceSettings(AlWebDevice webDevice, AlBleDevice bleDevice) {

        // The names are stored before loadLookups runs. doOnSubscribe turns the progress on as
        // soon as the chain is subscribed, whatever its place in the chain.
        return deviceSettingsRepository.getVirtualDeviceNames()
            .doOnSuccess(names -> deviceNames = names)
            .doOnSubscribe(disposable -> customProgressSubject.onNext(true))
            .flatMapCompletable(deviceNames -> loadLookups(webDevice, bleDevice))
            .andThen(Completable.create(emitter -> {
                showViews(webDevice);
                deviceNames = getDeviceNames();
                // deviceNames must be non-null here. An empty list switches the UI to a free-text
                // name field instead of the spinner.
                if (!deviceNames.isEmpty()) {
                    // The device's current name is offered as the first entry
                    deviceNames.add(0, new DeviceNames(webDevice.getName(), 0.00, ""));
                    deviceNameEditTextSubject.onNext(SettingViewModel.hide());
                    deviceNamesSpinnerSubject.onNext(SettingViewModel.with(deviceNames));
                    // A null or empty name selects position 0, the entry just inserted. Otherwise
                    // the controller finds the name's index in the list, which now includes that
                    // entry.
                    if (webDevice.getName() == null || TextUtils.isEmpty(webDevice.getName()) ||
                        TextUtils.isEmpty(webDevice.getName())) {
                        deviceNameSpinnerSelectionSubject.onNext(SettingViewModel.with(0));
                    } else {
                        deviceNameSpinnerSelectionSubject.onNext(SettingViewModel.with(DeviceSettingsController
                            .getInstance()
                            .getMatchingNameIndex(webDevice
                                .getName(), deviceNames)));
                    }
                } else {
                    deviceNamesSpinnerSubject.onNext(SettingViewModel.hide());
                    deviceNameEditTextSubject.onNext(SettingViewModel.with(webDevice.getName()));
                }
                // The action bar title is the raw name, so it may be null or empty.
                getActionBarSubject().onNext(webDevice.getName());
                setModel(webDevice);
                setDeviceSpecificValues(webDevice, bleDevice);
                // Progress is turned off before the Wi-Fi rows may be hidden and before
                // completion. On the error path, doOnError turns it off instead.
                customProgressSubject.onNext(false);
                // Wi-Fi settings are hidden for NDE locks in device mode 200 unless the account is non-Engage managed
                if (!AlAccountSettings.isNonEngageManaged() && "200".equalsIgnoreCase(webDevice
                    .getDeviceMode()) && "nde".equalsIgnoreCase(webDevice.getModel())) {
                    wifiLabelSubject.onNext(SettingViewModel.hide());
                    wifiSubject.onNext(SettingViewModel.hide());
                    wifiSsidSubject.onNext(SettingViewModel.hide());
                }
                // Completable.create sends any exception thrown in this block to onError, so the
                // doOnError below also covers failures here.
                emitter.onComplete();
            }))
            .doOnError(throwable -> customProgressSubject.onNext(false));
    }

    /**
     * Loads the range list, then the performance list, one after the other. If the range request
     * fails, the performance list is never requested. The performance layout is shown only after
     * both succeed, and ignoreElement drops the value and only signals completion.
     */
    public Completable loadBleCredentialLookups() {
        return deviceSettingsRepository.getBleCredentialRangeValues()
            .doOnSuccess(values -> bleCredentialRangeValues = values)
            .flatMap(values -> deviceSettingsRepository.getBlePerformanceValues())
            .doOnSuccess(values -> {
                blePerformanceValues = values;
                blePerformanceLayoutSubject.onNext(SettingViewModel.with(true));
            })
            .ignoreElement();
    }

    /**
     * Only the parameters are checked for null. The IP-mode config is copied alongside them even
     * if it is null. If the gateway config, its device info or its parameters are missing, both
     * fields keep their previous values.
     */
    public void initGatewayParameters(AlBleDevice bleDevice) {
        if (bleDevice.getGatewayConfig() != null && bleDevice.getGatewayConfig()
            .getGatewayDeviceInfo() != null && bleDevice.getGatewayConfig()
            .getGatewayDeviceInfo()
            .getGatewayParameters() != null) {
            gatewayIpModeConfig = bleDevice.getGatewayConfig()
                .getGatewayDeviceInfo()
                .getGatewayIpModeConfig();
            gatewayParameters = bleDevice.getGatewayConfig()
                .getGatewayDeviceInfo()
                .getGatewayParameters();
        }
    }

    /**
     * Chooses one snackbar. A repository error's WebException cause gets the web-error snackbar.
     * Any other cause shows that cause's message, and a repository error without a cause shows its
     * own message. Other throwables show the cause's message first, then their own. A null
     * throwable or a null message shows the generic sync error.
     */
    public void handleSaveSettingsError(Throwable throwable) {
        // Hides the plain progress indicator first, whichever message follows.
        getProgressSubject().onNext(false);
        // Repository errors are checked before the generic cause branch, so a WebException wrapped
        // in one goes to the web-error snackbar and not to a plain message.
        if (throwable instanceof DeviceSettingsRepositoryError) {
            DeviceSettingsRepositoryError error = (DeviceSettingsRepositoryError) throwable;
            if (error.getCause() != null) {
                Throwable cause = error.getCause();
                if (cause instanceof WebException) {
                    getSnackBarWebExceptionSubject().onNext((WebException) cause);
                } else {
                    showSaveErrorMessage(cause.getMessage());
                }
            } else {
                showSaveErrorMessage(error.getMessage());
            }
        } else if (throwable != null && throwable.getCause() != null) {
            // Example: a RuntimeException wrapping an exception whose message is "timeout" shows
            // "timeout", not the wrapper's message.
            showSaveErrorMessage(throwable.getCause().getMessage());
        } else if (throwable != null) {
            showSaveErrorMessage(throwable.getMessage());
        } else {
            getSnackbarTextIdSubject().onNext(R.string.ui_sync_error);
        }
    }

    public void onWifiClicked() {
        // The device is read from the controller, so a web device must be current before this is
        // clicked.
        AlWebDevice webDevice = DeviceSettingsController.getInstance().getCurrWebDevice();
        if (validate(webDevice)) {
            AlBleDevice bleDevice = DeviceSettingsController.getInstance().getCurrBleDevice();
            // The BLE Wi-Fi parameters are copied into the WifiController singleton before the
            // fragment is pushed, so the fragment can read them there. With no BLE device or
            // config, WifiController keeps whatever it already held.
            if (bleDevice != null && bleDevice.getConfig() != null) {
                WifiController.getInstance().setWifiConfig(bleDevice.getConfig().getWifiPrmtrs());
            }
            WifiConfigurationFragment fragment = WifiConfigurationFragment
                .getInstance();
            getFragmentPushSubject().onNext(fragment);
        }
    }

    /**
     * Opens the advanced settings only when the current device has a name. The fragment gets the
     * same repository this view model uses.
     */
    public void onAdvancedClicked(FragmentHandler fragmentHandler) {
        AlWebDevice webDevice = DeviceSettingsController.getInstance().getCurrWebDevice();
        if (validate(webDevice)) {
            NewLockAdvancedSettingsFragment fragment = NewLockAdvancedSettingsFragment.newInstance(fragmentHandler, deviceSettingsRepository);
            getFragmentPushSubject().onNext(fragment);
        }
    }

    /**
     * Same name check as the other click handlers before the IP configuration fragment is pushed.
     */
    public void onHostSettingsClicked(FragmentHandler fragmentHandler) {
        AlWebDevice webDevice = DeviceSettingsController.getInstance().getCurrWebDevice();
        if (validate(webDevice)) {
            DeviceIpConfigurationFragment fragment = DeviceIpConfigurationFragment.newInstance(fragmentHandler);
            getFragmentPushSubject().onNext(fragment);
        }
    }

    /**
     * pickerSelection must begin with an integer followed by a space. "5 seconds" becomes 5, and
     * the string "5" is looked up in relockDelayValues to set the picker's start position. Without
     * a space, indexOf returns -1 and substring throws.
     */
    public void onRelockDelayClicked(String pickerSelection) {
        int delay = Integer.valueOf(pickerSelection.substring(0, pickerSelection.indexOf(' ')));
        NewNumberPickerDialogFragment fragment = NewNumberPickerDialogFragment
            .newInstance(0, relockDelayValues,
                LookupUtil.getLookUpModelPosition(relockDelayValues,
                    String.valueOf(delay)), R.string.ui_lockRelockDelayLabel,
                (value) -> relockDelayTextSubject
                    .onNext(SettingViewModel.with(
                        resourceProvider.getString(R.string.ui_numberOfSeconds, Integer.valueOf(value)))));
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(fragment));
    }

    /**
     * Same parsing and dialog as onRelockDelayClicked, using adaRelockDelayValues and the ADA text
     * subject.
     */
    public void onAdaRelockDelayClicked(String pickerSelection) {
        int delay = Integer.valueOf(pickerSelection.substring(0, pickerSelection.indexOf(' ')));
        NewNumberPickerDialogFragment fragment = NewNumberPickerDialogFragment
            .newInstance(0, adaRelockDelayValues,
                LookupUtil.getLookUpModelPosition(adaRelockDelayValues,
                    String.valueOf(delay)), R.string.ui_lockADARelockDelayLabel,
                (value) -> adaRelockDelayTextSubject
                    .onNext(SettingViewModel.with(
                        resourceProvider.getString(R.string.ui_numberOfSeconds, Integer.valueOf(value)))));
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(fragment));
    }

    /**
     * Same parsing as the relock handlers, using proppedDoorDelayValues. The pick updates only the
     * propped-door text.
     */
    public void onProppedDoorDelayClicked(String pickerSelection) {
        int delay = Integer.valueOf(pickerSelection.substring(0, pickerSelection.indexOf(' ')));
        NewNumberPickerDialogFragment fragment = NewNumberPickerDialogFragment.newInstance(0, proppedDoorDelayValues,
            LookupUtil.getLookUpModelPosition(proppedDoorDelayValues,
                String.valueOf(delay)),
            R.string.ui_lockProppedDoorLabel, (value) -> proppedDoorDelayTextSubject
                .onNext(SettingViewModel.with(resourceProvider.getString(R.string.ui_numberOfSeconds, Integer.valueOf(value)))));
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(fragment));
    }

    /**
     * Unlike the delay pickers, the selection is looked up as given, with no number parsing. The
     * picked value is shown as plain text without a seconds format.
     */
    public void onKeypadFacilityCodeClicked(String pickerSelection) {
        NewNumberPickerDialogFragment fragment = NewNumberPickerDialogFragment.newInstance(0, keypadFacilityCodeValues,
            LookupUtil.getLookUpModelPosition(keypadFacilityCodeValues,
                pickerSelection), R.string.ui_keypadFacilityCode,
            (value) -> keypadFacilityCodeTextSubject
                .onNext(SettingViewModel.with(String.valueOf(value))));
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        numberPickerDialogFragmentPublishSubject.onNext(SettingViewModel.with(fragment));
    }

    /**
     * outputFormatSelection must be a valid index into keypadOutputFormatValues. The facility code
     * label and text are enabled only for the one format whose lookup value matches the literal
     * compared here, ignoring case. Every other format disables them.
     */
    public void onKeypadOutputFormatChanged(int outputFormatSelection) {
        if (keypadOutputFormatValues.get(outputFormatSelection)
            .getValue()
            .equalsIgnoreCase("Galaxy26A")) {
            keypadFacilityCodeLabelSubject.onNext(SettingViewModel.enable());
            keypadFacilityCodeTextSubject.onNext(SettingViewModel.enable());
        } else {
            keypadFacilityCodeLabelSubject.onNext(SettingViewModel.disable());
            keypadFacilityCodeTextSubject.onNext(SettingViewModel.disable());
        }
    }

    /**
     * Enables the propped-door delay label and text when checked, and disables both otherwise.
     */
    public void onProppedDoorEnableChanged(boolean checked) {
        if (checked) {
            proppedDoorDelayLabelSubject.onNext(SettingViewModel.enable());
            proppedDoorDelayTextSubject.onNext(SettingViewModel.enable());
        } else {
            proppedDoorDelayLabelSubject.onNext(SettingViewModel.disable());
            proppedDoorDelayTextSubject.onNext(SettingViewModel.disable());
        }
    }

    /**
     * The progress indicator is shown on subscribe and hidden on completion or error. The
     * repository result is passed on unchanged.
     */
    public Completable onCalibrateDoorPositionClicked(AlBleDevice updatedBleDevice) {
        return deviceSettingsRepository.calibrateDoorPosition(updatedBleDevice)
            .doOnSubscribe(disposable -> customProgressSubject.onNext(true))
            .doOnComplete(() -> customProgressSubject
                .onNext(false))
            .doOnError(throwable -> customProgressSubject
                .onNext(false));
    }

    /**
     * Same progress wrapping as onCalibrateDoorPositionClicked, around the repository's
     * diagnostics run.
     */
    public Completable onRunDiagnosticsClicked(AlBleDevice updatedBleDevice) {
        return deviceSettingsRepository.runDiagnostics(updatedBleDevice)
            .doOnSubscribe(disposable -> customProgressSubject.onNext(true))
            .doOnComplete(() -> customProgressSubject
                .onNext(false))
            .doOnError(throwable -> customProgressSubject
                .onNext(false));
    }

    /**
     * Progress is hidden at each emitted status and on error, not at completion, so a stream that
     * emits no status keeps it shown until an error arrives.
     */
    public Observable<DbServerUpdateStatus> onUpdateFromServerClicked(AlWebDevice currWebDevice, AlBleDevice currBleDevice) {
        return deviceSettingsRepository.updateFromServer(currWebDevice, currBleDevice)
            .doOnSubscribe(disposable -> customProgressSubject.onNext(true))
            .doOnNext(dbServerUpdateStatus -> customProgressSubject.onNext(false))
            .doOnError((t) -> customProgressSubject
                .onNext(false));
    }

    /**
     * Only shows the BLE credential section. Its values come from the setBleCredential setters.
     */
    public final void showBleCredentialLayout() {
        bleCredentialLayoutSubject.onNext(SettingViewModel.with(true));
    }

}
