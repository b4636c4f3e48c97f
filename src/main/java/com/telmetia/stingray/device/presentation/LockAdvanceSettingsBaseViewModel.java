/*
 * Base view model for a device's advanced settings screen. It publishes display values to the UI
 * through many RxJava subjects and fills them from a connected BLE device after lookups load.
 * Every constructor takes a config snapshot from the DeviceSettingsController singleton into
 * configData. Subclasses supply the lookup loading, the value filling and the save logic, while
 * the shared setters here format single fields. showViews picks which rows to reveal from a
 * string-array resource named after the device type. updateDevice then sends edited config either
 * to the lock or through the controller's own device update.
 */
package com.telmetia.stingray.device.presentation;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.ConfigData;
import com.telmetia.blecore.data.parameters.ConfigurationParameters;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.BluetoothUtility;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment;
import com.telmetia.stingray.device.ui.NewLockReaderSettingsFragment;
import com.telmetia.stingray.lookup.data.LookupUtil;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Locale;

/**
 * Subclasses must implement loadLookups, setAdvanceSettingValues, performUpdateConfig and
 * saveAdvancedSettings. loadAdvancedSettings runs the first two, in that order.
 */
public abstract class LockAdvanceSettingsBaseViewModel extends BaseViewModel {

    public static final String UNKNOWN = "Unknown";

    /**
     * These are PublishSubjects, so a subscriber gets only values emitted after it subscribes. The
     * UI must subscribe before loadAdvancedSettings or showViews runs, or those values are lost.
     */
    public final PublishSubject<SettingViewModel<String>> lockPowerSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> lockFunctionSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwMainSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwCredReaderSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwReaderSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwBluetoothSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwMainBootLoaderSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwCredReaderBootloaderSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwReaderBootloaderSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwEthernetSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwWiFiVersionSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwEthernetBootloaderSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwWiFiMACVersionSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> fwEthernetMACSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwMainSerialNumberSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwMfgDateSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwDaysInUseSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwVersionSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> lockRtcTimeSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> gweUpTimeSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwChassisSNSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwChassisMFDSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwChassisVerNoSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> hwChassisDaysInUseSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> warrantyInfoSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> rdrDaysInUseSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> rdrSerialNumberSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> rdrVersionSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> rdrMfgDateSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> blockConstructionVisibilitySubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> blockConstructionEnabledSubject = PublishSubject.create();
    /**
     * Emits a bare Integer rather than a SettingViewModel, unlike most subjects here.
     */
    public final PublishSubject<Integer> readerTitleMainSubject = PublishSubject.create();
    /**
     * Declared with the raw SettingViewModel type, so subscribers get no type check on the wrapped
     * value.
     */
    public final PublishSubject<SettingViewModel> rowCredentialTypeAcceptedSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel> readerSettingsTextViewSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> readerFWSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<List<LookupModel>>> readerSensitivitySubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<Integer>> readerSensitivitySelectionSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<Integer>> readerSensitivityVisibilitySubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> dstSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> dstStartSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> dstEndSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> connectionTypeSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> ipAddressSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> gatewayIpAddressSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> netMaskSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> sshEnabledSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> readerInfoFWVerSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> readerInfoSnNoSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> readerInfoMfgDateSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> readerInfoVersionNoSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> readerInfoDaysInUseSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<Boolean>> rsiSubject = PublishSubject.create();

    /**
     * Carries plain message strings, not wrapped in SettingViewModel.
     */
    public final PublishSubject<String> errorSubject = PublishSubject.create();

    /**
     * Receives each item of the advanced-list string array from displayAdvancedSettings, one
     * emission per row tag.
     */
    public final PublishSubject<String> showViewWithTag = PublishSubject.create();

    /**
     * Stays null when the view model is built with a constructor that takes no repository.
     */
    public DeviceSettingsRepository deviceSettingsRepository;
    public ResourceProvider resourceProvider;

    /**
     * Set from configData.lockPrmtrs only when loadConfigData finds config data; otherwise it
     * stays null.
     */
    public ConfigurationParameters lockParameters;
    public ConfigData configData;
    /**
     * Boxed and null until setBlockConstructionCheckedState is first called.
     */
    public Boolean isConstructionModeChecked;
    /**
     * Nothing in this class assigns this list. setReaderSensitivitySelectedData and
     * setReaderSensitivitySelectionSubject read it, so a subclass must fill it, typically during
     * loadLookups.
     */
    public List<LookupModel> readerSensitivityValues;

    /**
     * Defaults to false for the constructors that do not take it.
     */
    public boolean hasPermission;

    public LockAdvanceSettingsBaseViewModel(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        loadConfigData();
    }

    public LockAdvanceSettingsBaseViewModel(ResourceProvider resourceProvider, boolean hasPermission) {
        this.resourceProvider = resourceProvider;
        this.hasPermission = hasPermission;
        loadConfigData();
    }

    public LockAdvanceSettingsBaseViewModel(ResourceProvider resourceProvider, DeviceSettingsRepository repository) {
        this.deviceSettingsRepository = repository;
        this.resourceProvider = resourceProvider;
        loadConfigData();
    }

    /**
     * hasPermission is a boxed Boolean assigned to a primitive field, so passing null throws a
     * NullPointerException on unboxing.
     */
    public LockAdvanceSettingsBaseViewModel(ResourceProvider resourceProvider, DeviceSettingsRepository repository, Boolean hasPermission) {
        this.deviceSettingsRepository = repository;
        this.resourceProvider = resourceProvider;
        this.hasPermission = hasPermission;
        loadConfigData();
    }

    /**
     * Loads current config data for the selected device.
     */
    public void loadConfigData() {
        // Reads whatever config the controller singleton holds right now, so the target device's
        // config must already be set there before this view model is built.
        configData = DeviceSettingsController.getInstance().getConfigData();
        if (configData != null) {
            lockParameters = configData.lockPrmtrs;
        } else {
            // Logs instead of throwing, so construction succeeds with configData and
            // lockParameters left null. Later calls that dereference configData, such as
            // setReaderSensitivitySelectedData, then fail.
            AlLog.e(new NullPointerException("Null config data"));
        }
    }

    /**
     * The returned Completable must finish only once lookup lists (such as the reader sensitivity
     * values) are ready, because setAdvanceSettingValues runs right after it completes.
     */
    public abstract Completable loadLookups(AlWebDevice deviceData);

    /**
     * Loads the lookups, then fills in the advanced setting values from both devices.
     */
    public Completable loadAdvancedSettings(AlWebDevice web, AlBleDevice ble) {
        // andThen starts the value step only after loadLookups completes. If the lookups emit an
        // error, the value step never runs and the error reaches the subscriber. Nothing runs
        // until the returned Completable is subscribed.
        return loadLookups(web)
                .andThen(Completable.create(emitter -> {
                    // Completable.create passes an exception thrown here to onError, so a failure
                    // while filling values surfaces as an error of the whole Completable.
                    setAdvanceSettingValues(web, ble);
                    emitter.onComplete();
                }));
    }

    /**
     * Implementations emit the current values onto the subjects, usually by calling the shared
     * setters below with the same BLE device.
     */
    public abstract void setAdvanceSettingValues(AlWebDevice web, AlBleDevice ble);

    public abstract void performUpdateConfig();

    /**
     * Uses the repository passed as a parameter, which shadows the field of the same name. The
     * field is not read here and may be null.
     */
    public void onCredentialTypesAcceptedClicked(FragmentHandler fragmentHandler, DeviceSettingsRepository deviceSettingsRepository) {
        NewLockReaderSettingsFragment lockPinCodeSettingsFragment = NewLockReaderSettingsFragment.newInstance(fragmentHandler, deviceSettingsRepository);
        getFragmentPushSubject().onNext(lockPinCodeSettingsFragment);
    }

    /**
     * The message depends on Bluetooth state: a lock-disconnected message when Bluetooth is on,
     * otherwise a prompt to turn Bluetooth on. In both cases the back stack then pops to
     * DeviceDetailFragment.
     */
    public void onDisconnected() {
        if (BluetoothUtility.isBluetoothOn()) {
            getSnackbarTextIdSubject().onNext(R.string.ui_lockDisconnected);
        } else {
            getSnackbarTextIdSubject().onNext(R.string.ui_connect_bluetooth_message);
        }
        getFragmentPopToSubject().onNext(DeviceDetailFragment.class);
    }

    public PublishSubject<SettingViewModel<String>> getLockPowerSubject() {
        return lockPowerSubject;
    }

    public void setLockPower(AlBleDevice ble) {
        // Emits the main line voltage string exactly as read from the line parameters, without
        // formatting.
        lockPowerSubject.onNext(SettingViewModel.with(ble.getConfig().getLinePrmtrs().getLineVMain()));
    }

    public PublishSubject<SettingViewModel<String>> getLockFunctionSubject() {
        return lockFunctionSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwMainSubject() {
        return fwMainSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwCredReaderSubject() {
        return fwCredReaderSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwReaderSubject() {
        return fwReaderSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwBluetoothSubject() {
        return fwBluetoothSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwMainBootLoaderSubject() {
        return fwMainBootLoaderSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwCredReaderBootloaderSubject() {
        return fwCredReaderBootloaderSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwReaderBootloaderSubject() {
        return fwReaderBootloaderSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwEthernetSubject() {
        return fwEthernetSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwWiFiVersionSubject() {
        return fwWiFiVersionSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwEthernetBootloaderSubject() {
        return fwEthernetBootloaderSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwWiFiMACVersionSubject() {
        return fwWiFiMACVersionSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFwEthernetMACSubject() {
        return fwEthernetMACSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwMainSerialNumberSubject() {
        return hwMainSerialNumberSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwMfgDateSubject() {
        return hwMfgDateSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwDaysInUseSubject() {
        return hwDaysInUseSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwVersionSubject() {
        return hwVersionSubject;
    }

    public final void setLockRtcTime(AlBleDevice ble) {
        // Reformats the lock clock from the compact yyyyMMddHHmmss form into a readable
        // month-day-year time in the device's default locale. The month name therefore follows the
        // user's language.
        String clockTime = FormatUtility.getDateString(ble.getConfig().getLockPrmtrs().getClockTime(), "yyyyMMddHHmmss", "MMM dd, yyyy, HH:mm:ss", Locale.getDefault());
        lockRtcTimeSubject.onNext(SettingViewModel.with(clockTime));
    }

    public PublishSubject<SettingViewModel<String>> getLockRtcTimeSubject() {
        return lockRtcTimeSubject;
    }

    public PublishSubject<SettingViewModel<String>> getGweUpTimeSubject() {
        return gweUpTimeSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwChassisSNSubject() {
        return hwChassisSNSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwChassisMFDSubject() {
        return hwChassisMFDSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwChassisVerNoSubject() {
        return hwChassisVerNoSubject;
    }

    public PublishSubject<SettingViewModel<String>> getHwChassisDaysInUseSubject() {
        return hwChassisDaysInUseSubject;
    }

    public PublishSubject<SettingViewModel<String>> getWarrantyInfoSubject() {
        return warrantyInfoSubject;
    }

    public PublishSubject<SettingViewModel<String>> getRdrDaysInUseSubject() {
        return rdrDaysInUseSubject;
    }

    public PublishSubject<SettingViewModel<String>> getRdrSerialNumberSubject() {
        return rdrSerialNumberSubject;
    }

    public PublishSubject<SettingViewModel<String>> getRdrVersionSubject() {
        return rdrVersionSubject;
    }

    public PublishSubject<SettingViewModel<String>> getRdrMfgDateSubject() {
        return rdrMfgDateSubject;
    }

    public PublishSubject<SettingViewModel<String>> getBlockConstructionVisibilitySubject() {
        return blockConstructionVisibilitySubject;
    }

    public PublishSubject<SettingViewModel<String>> getBlockConstructionEnabledSubject() {
        return blockConstructionEnabledSubject;
    }

    public PublishSubject<Integer> getReaderTitleMainSubject() {
        return readerTitleMainSubject;
    }

    public PublishSubject<SettingViewModel> getRowCredentialTypeAcceptedSubject() {
        return rowCredentialTypeAcceptedSubject;
    }

    public PublishSubject<SettingViewModel> getReaderSettingsTextViewSubject() {
        return readerSettingsTextViewSubject;
    }

    public PublishSubject<SettingViewModel<String>> getReaderFWSubject() {
        return readerFWSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getReaderSensitivitySubject() {
        return readerSensitivitySubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getReaderSensitivitySelectionSubject() {
        return readerSensitivitySelectionSubject;
    }

    public PublishSubject<SettingViewModel<Integer>> getReaderSensitivityVisibilitySubject() {
        return readerSensitivityVisibilitySubject;
    }

    /**
     * Only stores the flag; nothing is emitted, so a subclass's save step must read
     * isConstructionModeChecked.
     */
    public void setBlockConstructionCheckedState(boolean checked) {
        isConstructionModeChecked = checked;
    }

    public List<LookupModel> getReaderSensitivityValues() {
        return readerSensitivityValues;
    }

    public PublishSubject<SettingViewModel<String>> getDstSubject() {
        return dstSubject;
    }

    public PublishSubject<SettingViewModel<String>> getDstStartSubject() {
        return dstStartSubject;
    }

    public PublishSubject<SettingViewModel<String>> getDstEndSubject() {
        return dstEndSubject;
    }

    public PublishSubject<SettingViewModel<String>> getConnectionTypeSubject() {
        return connectionTypeSubject;
    }

    public PublishSubject<SettingViewModel<String>> getIpAddressSubject() {
        return ipAddressSubject;
    }

    public PublishSubject<SettingViewModel<String>> getGatewayIpAddressSubject() {
        return gatewayIpAddressSubject;
    }

    public PublishSubject<SettingViewModel<String>> getNetMaskSubject() {
        return netMaskSubject;
    }

    public PublishSubject<SettingViewModel<String>> getSshEnabledSubject() {
        return sshEnabledSubject;
    }

    public PublishSubject<SettingViewModel<String>> getReaderInfoFWVerSubject() {
        return readerInfoFWVerSubject;
    }

    public PublishSubject<SettingViewModel<String>> getReaderInfoSnNoSubject() {
        return readerInfoSnNoSubject;
    }

    public PublishSubject<SettingViewModel<String>> getReaderInfoMfgDateSubject() {
        return readerInfoMfgDateSubject;
    }

    public PublishSubject<SettingViewModel<String>> getReaderInfoVersionNoSubject() {
        return readerInfoVersionNoSubject;
    }

    public PublishSubject<SettingViewModel<String>> getReaderInfoDaysInUseSubject() {
        return readerInfoDaysInUseSubject;
    }

    public PublishSubject<SettingViewModel<Boolean>> getRsiSubject() {
        return rsiSubject;
    }

    public PublishSubject<String> getErrorSubject() {
        return errorSubject;
    }

    public PublishSubject<String> getShowViewWithTag() {
        return showViewWithTag;
    }

    public void showViews(AlWebDevice deviceData) {
        // Builds a resource name from the device type enum, so MARLIN becomes
        // "marlin_advanced_list". Locale.ROOT keeps the lowercasing independent of the user's
        // language, where a default locale could change letters such as I.
        String deviceAdvancedListName = deviceData.getDeviceType().name().toLowerCase(Locale.ROOT) + "_advanced_list";

        displayAdvancedSettings(deviceAdvancedListName);
    }

    public final void displayAdvancedSettings(String deviceType) {
        // A result of 0 is treated as no array with that name, so device types without their own
        // list fall back to unknown_advanced_list.
        int resId = resourceProvider.getResourceId(deviceType, "array");
        String[] stringArray;

        if (resId == 0) {
            stringArray = resourceProvider.getStringArray(R.array.unknown_advanced_list);
        } else {
            stringArray = resourceProvider.getStringArray(resId);
        }

        // Tags go out in the array's order, one onNext per item, so the resource array alone
        // decides which rows appear and in what sequence.
        for (String item : stringArray) {
            showViewWithTag.onNext(item);
        }
    }

    public void onRsiClicked() {
        // A new FragmentHandler is created on each click rather than reusing one.
        LockAdvancedRsiSettingsFragment lockAdvancedRsiSettingsFragment = LockAdvancedRsiSettingsFragment.newInstance(FragmentHandler.newInstance());
        getFragmentPushSubject().onNext(lockAdvancedRsiSettingsFragment);
    }
    public void setMainSerialNumber(AlBleDevice ble) {
        // Like the other set* methods below, this reads from the BLE device passed in, not from
        // the configData captured at construction.
        hwMainSerialNumberSubject.onNext(SettingViewModel.with(ble.getConfig().getLockPrmtrs().getMainSerialNumber()));
    }

    public void setReaderSensitivitySelectedData(String value) {
        // The value is stored only once a sensitivity lookup list exists and is non-empty. It
        // changes configData's reader parameters in memory; nothing is sent to the device here.
        // configData must be non-null.
        if (readerSensitivityValues != null && !readerSensitivityValues.isEmpty()) {
            configData.getRdrPrmtrs().setReaderSensitivity(value);
        }
    }


    public final void setRsiSubject(AlBleDevice ble) {
        boolean showRSI = false;

        //RSI feature should be available only for non-Engage managed CI
        if(ble.getConfig().getLockPrmtrs() != null && AlAccountSettings.isNonEngageManaged()) {
            boolean bit19 = false;

            // True only when the controller's current device type is MARLIN or SWORDFISH_LOCK.
            boolean londonControlPanel = DeviceSettingsController.getInstance().getCurrDeviceType() == DeviceType.MARLIN || DeviceSettingsController.getInstance().getCurrDeviceType() == DeviceType.SWORDFISH_LOCK;

            if(londonControlPanel) {
                String lockMode = ble.getConfig().getLockPrmtrs().getLckMode();
                // Compared case-insensitively, so "410RSI" and "410rsi" both count, while a null
                // mode gives false.
                bit19 = (lockMode != null && lockMode.equalsIgnoreCase("410rsi"));
            }
            if (bit19){
                showRSI = true;
            }
        }

        // Emits a value on every call, false unless every check above passed, so the UI can hide
        // the row as well as show it. For example, a MARLIN lock on a non-Engage-managed account
        // with mode "410rsi" gives true; the same lock with a different mode gives false.
        getRsiSubject().onNext(SettingViewModel.with(showRSI));
    }

    public final void setLockHwVersion(AlBleDevice ble) {
        hwVersionSubject.onNext(SettingViewModel.with(ble.getConfig().getLockPrmtrs().getHardwareVersion()));
    }

    public final void setLockMfgDate(AlBleDevice ble) {
        String mfgDate = ble.getConfig().getLockPrmtrs().getLockManufactureDate();
        // Turns a yyyyMMdd manufacture date into a month-day-year string in the default locale.
        mfgDate = FormatUtility.getDateString(mfgDate, "yyyyMMdd", "MMM dd, yyyy", Locale.getDefault());
        hwMfgDateSubject.onNext(SettingViewModel.with(mfgDate));
    }

    public final void setLockDaysInUse(AlBleDevice ble) {
        // getDaysInUse does not return a String, so the value is converted with toString before it
        // is wrapped.
        String lockDaysInUse =  ble.getConfig().getLockPrmtrs().getDaysInUse().toString();
        hwDaysInUseSubject.onNext(SettingViewModel.with(lockDaysInUse));
    }

    public final void setCredentialReaderBootloader(AlBleDevice ble) {
        fwCredReaderBootloaderSubject.onNext(SettingViewModel.with(ble.getConfig().getFwVerPrmtrs().getCredentialReaderBootLoader()));
    }

    public final void setCredentialReaderFwVersion(AlBleDevice ble) {
        fwCredReaderSubject.onNext(SettingViewModel.with(ble.getConfig().getFwVerPrmtrs().getCredentialReaderFirmware()));
    }
    public final void setReaderDaysInUse(AlBleDevice ble) {
        // Unlike the lock's days-in-use, the reader value is passed through without conversion.
        rdrDaysInUseSubject.onNext(SettingViewModel.with(ble.getConfig().getRdrPrmtrs().getReaderDaysInUse()));
    }
    public final void setReaderHwVersion(AlBleDevice ble) {
        rdrVersionSubject.onNext(SettingViewModel.with(ble.getConfig().getRdrPrmtrs().getReaderHardwareVersion()));
    }
    public final void setReaderMfgDate(AlBleDevice ble) {
        String mfgDate = ble.getConfig().getRdrPrmtrs().getReaderManufactureDate();
        // Same yyyyMMdd to month-day-year conversion as the lock manufacture date, applied to the
        // reader's date.
        mfgDate = FormatUtility.getDateString(mfgDate, "yyyyMMdd", "MMM dd, yyyy", Locale.getDefault());
        rdrMfgDateSubject.onNext(SettingViewModel.with(mfgDate));
    }

    public final void setReaderSensitivitySelectionSubject(AlBleDevice ble) {
        // Emits the position of the device's current sensitivity key within
        // readerSensitivityValues, so the list must already be loaded for the index to match the
        // spinner entries.
        readerSensitivitySelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(getReaderSensitivityValues(), ble.getConfig().getRdrPrmtrs().getReaderSensitivity())));
    }

    public abstract void saveAdvancedSettings();

    /**
     * Update Config
     */
    public void updateDevice(ConfigData configData) {
        //Update Local Config
        DeviceSettingsController.getInstance().updateConfigData(configData);
        // Runs after the controller has been given the new config, so the web device update sees
        // the edited values.
        DeviceSettingsController.getInstance().updateWebDevice();
        //Write Config to Lock
        if(AlAccountSettings.isNonEngageManaged() && DeviceSettingsController.getInstance().getSamSave()) {
            // Writes straight to the lock only for non-Engage-managed accounts with the
            // controller's getSamSave flag set. Gateway config data, when present, takes priority
            // over the plain config data.
            if (DeviceSettingsController.getInstance().getGatewayConfigData() != null) {
                DeviceSettingsController.getInstance().writeConfigToLock(DeviceSettingsController.getInstance().getGatewayConfigData());
            } else {
                // Without gateway config, the controller's current config data is written to the
                // lock.
                DeviceSettingsController.getInstance().writeConfigToLock(DeviceSettingsController.getInstance().getConfigData());
            }
        } else {
            // In all other cases the controller's updateDevice path is used instead of a direct
            // lock write.
            DeviceSettingsController.getInstance().updateDevice();
        }
    }
}
