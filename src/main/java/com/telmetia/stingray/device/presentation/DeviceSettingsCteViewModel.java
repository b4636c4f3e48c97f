package com.telmetia.stingray.device.presentation;

import androidx.core.util.Pair;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.BluetoothUtility;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;

/**
 * The view model to drive the logic and populate the CTE device settings view.
 */
public class DeviceSettingsCteViewModel extends DeviceSettingsBaseViewModel {

  /** The beeper options of the lock (on / off). */
  public List<LookupModel> beeperValues;

  public DeviceSettingsCteViewModel(DeviceSettingsRepository deviceSettingsRepository,
      ResourceProvider resourceProvider) {
    super(deviceSettingsRepository, resourceProvider);
  }

  /**
   * Checks to see if BLE credential is listed on the supported component list.
   *
   * @param alWebDevice device to check
   * @return a boolean value if the credential is in the supported list
   */
  @Override
  public boolean isBleCredentialSupported(AlWebDevice alWebDevice) {
    // A null component map falls through to false. Matching is a case-insensitive substring test
    // on the key, and the value must equal the String "1".
    HashMap<String, Object> componentList = alWebDevice.getComponents();
    // Check to see if Ble is in the components list
    if (componentList != null) {
      for (String key : componentList.keySet()) {
        if (key.toLowerCase().contains("bleRdrCfg".toLowerCase())
            && ((String) componentList.get(key))
            .contentEquals("1")) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final Completable loadBleCredentialLookups() {
    // The lookup result is kept in bleCredentialRangeValues as a side effect. The Completable only
    // reports that loading finished.
    return deviceSettingsRepository.getBleCredentialRangeValues()
        .doOnSuccess(option -> bleCredentialRangeValues = option)
        .ignoreElement();
  }

  @Override
  public Completable loadLookups(AlWebDevice alWebDevice, AlBleDevice alBleDevice) {
    // Lookups load one after another, and each doOnSuccess stores its result in a field. The
    // lambda parameters named lockType hold the previous step's value and are ignored. An error at
    // any step ends the chain, so the later fields are not filled.
    return deviceSettingsRepository.getLockTypeValues(alWebDevice)
        .doOnSuccess(option -> lockTypeValues = option)
        .flatMap(
            lockType -> deviceSettingsRepository.getProppedDoorDelayValues()
                .doOnSuccess(option -> proppedDoorDelayValues = option)
        )
        .flatMap(lockType -> deviceSettingsRepository.getRelockDelayValues(alWebDevice))
        .doOnSuccess(option -> relockDelayValues = option)
        .flatMap(lockType -> deviceSettingsRepository.getBeeperValues(alWebDevice))
        .doOnSuccess(option -> beeperValues = option)
        .flatMapCompletable(lockType -> {
          // Range lookups are fetched only for devices whose components enable bleRdrCfg. Other
          // devices complete here without them.
          if (isBleCredentialSupported(alWebDevice)) {
            return loadBleCredentialLookups();
          } else {
            return Completable.complete();
          }
        });
  }

  @Override
  public void onBackPressed() {
    SnackbarUtility.dismiss();
    // The timer may never have been started, so it is null-checked before cancelling.
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  public void onResume() {
    // Nothing to do here
  }

  @Override
  public void onBleCredentialEnabledSwitchChanged(boolean checked) {
    // The spinner and its label always follow the switch together.
    bleCredentialRangeSpinnerSubject.onNext(checked ? SettingViewModel.enable() :
        SettingViewModel.disable());
    bleCredentialRangeLabelSubject.onNext(checked ? SettingViewModel.enable() :
        SettingViewModel.disable());
  }

  /**
   * Callback trigger when the lock is disconnected
   *
   * @param device the disconnected lock
   */
  @Override
  public void onDisconnected(AlWebDevice device) {
    // inform user
    if (BluetoothUtility.isBluetoothOn()) {
      // Without Bluetooth the user is asked to turn it on rather than told the lock disconnected.
      getSnackbarTextIdSubject().onNext(R.string.ui_lockDisconnected);
    } else {
      getSnackbarTextIdSubject().onNext(R.string.ui_connect_bluetooth_message);
    }

    // go back to the device details if this is a non-engage managed account
    if (AlAccountSettings.isNonEngageManaged()) {
      // Non-engage managed accounts leave the settings screen. Other accounts stay, with
      // online-only controls disabled and the SSID hidden.
      getFragmentPopToSubject().onNext(DeviceDetailFragment.class);
    } else {
      wifiSubject.onNext(SettingViewModel.disable());
      wifiSsidSubject.onNext(SettingViewModel.hide());
      wifiLabelSubject.onNext(SettingViewModel.disable());
      runDiagnosticsSubject.onNext(SettingViewModel.disable());
      advancedSubject.onNext(SettingViewModel.disable());
    }
  }

  /**
   * Saves the settings, on the connected device if there is one, otherwise without the device.
   *
   * @param bleDevice to perform actions to connected device or null if device not connected
   * @param updatedWebDevice with updated user's device settings changes
   */
  @Override
  public Maybe<Pair<AlWebDevice, AlBleDevice>> saveSettings(final AlBleDevice bleDevice,
      final AlWebDevice updatedWebDevice) {
    // determine if we need to do a connected or non-connected update
    boolean isValid = validate(updatedWebDevice);
    // Invalid input returns an empty Maybe, so subscribers complete with no value and nothing is
    // saved.
    if (isValid) {
      // The connected path needs both a BLE device and a live connection. A non-null bleDevice on
      // a dropped connection is saved without the device.
      if ((bleDevice != null) && DeviceSettingsController.getInstance().isConnected()) {
        // observeOn comes before the loading callbacks so the flag changes on the main thread. The
        // not-connected path has no observeOn, so its callbacks run wherever the repository emits.
        return deviceSettingsRepository
            .updateConnectedDeviceSettings(updatedWebDevice, bleDevice)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> progressSubject.onNext(true))
            .doOnSuccess(pair -> progressSubject.onNext(false))
            .doOnError(error -> progressSubject.onNext(false))
            .toMaybe();
      } else {
        // The result is paired with a null BLE device so both paths share one return type.
        return deviceSettingsRepository
            .updateNotConnectedDeviceSettings(updatedWebDevice)
            .doOnSubscribe(disposable -> progressSubject.onNext(true))
            .doOnSuccess(webDevice -> progressSubject.onNext(false))
            .doOnError(error -> progressSubject.onNext(false))
            .map(webDevice -> Pair.<AlWebDevice, AlBleDevice>create(webDevice, null))
            .toMaybe();
      }
    } else {
      return Maybe.empty();
    }
  }

  @Override
  public final void setBeeper(AlWebDevice alWebDevice) {
    // Beeper controls appear only when the reader is supported. Otherwise both the label and the
    // value are hidden.
    if (isReaderSupported(alWebDevice)) {
      beeperLabelSubject.onNext(SettingViewModel.show());
      beeperSubject.onNext(SettingViewModel.with(alWebDevice.getBeeper()));
    } else {

      beeperLabelSubject.onNext(SettingViewModel.hide());
      beeperSubject.onNext(SettingViewModel.hide());
    }
  }

  @Override
  public final void setBleCredentialPerformance(AlWebDevice alWebDevice) {
    // Currently not used for CTE locks
    blePerformanceLayoutSubject.onNext(SettingViewModel.hide());
  }

  @Override
  public void setDeviceSpecificValues(AlWebDevice alWebDevice, AlBleDevice alBleDevice) {
    // Set up the lock type (keyFob, PIN, etc)
    setLockType(alWebDevice);
    // Set up beeper
    setBeeper(alWebDevice);
    // set up relock delay
    setRelockDelay(alWebDevice);
    // set up ada relock delay
    setAdaRelockDelay(alWebDevice);
    // set up propped door
    proppedDoorEnableSubject.onNext(SettingViewModel.with(alWebDevice.getDoorPropDelayEnable()));
    // The enable switch is pushed first, and setProppedDoorDelay reads the same flag from the
    // device to enable or disable the delay.
    setProppedDoorDelay(alWebDevice);
    // set up anti-tailgate
    antiTailgateEnableSubject.onNext(SettingViewModel.with(alWebDevice.getAntiTailgateEnable()));
    // set up dps enable
    dpsEnableSubject.onNext(SettingViewModel.with(alWebDevice.getDpsEnable()));
    // set up host settings, this is not shown on CTE
    hostSettingsSubject.onNext(SettingViewModel.hide());

    // show and set up ble credentials if there is one
    if (isBleCredentialSupported(alWebDevice)) {
      // Without BLE credential support this section is left untouched, not explicitly hidden.
      showBleCredentialLayout();
      setBleCredentialEnabled(alWebDevice);
      setBleCredentialRange(alWebDevice);
      setBleCredentialPerformance(alWebDevice);
    }

    // Set up values that are only shown when online
    if (DeviceSettingsController.getInstance().isConnected() && (alBleDevice != null)
        && (alBleDevice.getConfig() != null)) {
      // Set up WiFi settings if there are any
      setWifiSsid(alBleDevice);
      setUpdateFromServer(alBleDevice);
    } else {
      // A missing connection, BLE device or config is handled as a disconnect, which may pop back
      // to device details.
      onDisconnected(alWebDevice);
    }

    // Not available on a CTE
    blinkInteriorLEDRapidlySubject.onNext(SettingViewModel.hide());
  }

  @Override
  public final void setProppedDoorDelay(AlWebDevice alWebDevice) {
    // The seconds text is built from the trigger in both branches, so a disabled delay still shows
    // its value. For example, a trigger of 30 is formatted into ui_numberOfSeconds either way.
    if (alWebDevice.getDoorPropDelayEnable()) {
      proppedDoorDelayLabelSubject.onNext(SettingViewModel.enable());
      proppedDoorDelayTextSubject.onNext(SettingViewModel
          .with(resourceProvider.getString(R.string.ui_numberOfSeconds,
              alWebDevice.getProppedDoorTrigger())));
    } else {
      proppedDoorDelayLabelSubject.onNext(SettingViewModel.disable());
      proppedDoorDelayTextSubject
          .onNext(SettingViewModel.disable(resourceProvider
              .getString(R.string.ui_numberOfSeconds, alWebDevice.getProppedDoorTrigger())));
    }
  }
}
