package com.telmetia.stingray.device.presentation;

import androidx.core.util.Pair;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DeviceSettingsRepository;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.lookup.data.LookupUtil;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The view model to drive the logic and populate the NDE device settings view.
 */
public class DeviceSettingsNdeViewModel extends DeviceSettingsBaseViewModel {

  public DeviceSettingsNdeViewModel(DeviceSettingsRepository deviceSettingsRepository,
      ResourceProvider resourceProvider) {
    super(deviceSettingsRepository, resourceProvider);
  }

  @Override
  public Completable loadLookups(AlWebDevice alWebDevice, AlBleDevice alBleDevice) {
    // Steps run in sequence. An error in any step ends the Completable with that error and skips
    // the rest, so later lookup fields stay unset.
    return deviceSettingsRepository.getLockTypeValues(alWebDevice)
        .doOnSuccess(option -> lockTypeValues = option)
        .flatMap(option -> deviceSettingsRepository.getRelockDelayValues(alWebDevice))
        .doOnSuccess(option -> relockDelayValues = option)
        .flatMap(option -> deviceSettingsRepository.getAdaRelockDelayValues())
        .doOnSuccess(option -> adaRelockDelayValues = option)
        // loads the propped door delay lookups
        .flatMap(option -> deviceSettingsRepository.getProppedDoorDelayValues())
        .doOnSuccess(option -> proppedDoorDelayValues = option)
        .flatMap(option -> deviceSettingsRepository.getBatteryFailValues())
        .doOnSuccess(option -> batteryFailValues = option)
        .flatMapCompletable(option -> isBleCredentialSupported(alWebDevice)
            ? loadBleCredentialLookups() : Completable.complete());
  }

  @Override
  public void onBackPressed() {
    SnackbarUtility.dismiss();
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  public void onResume() {
    // Nothing to do here
  }

  /**
   * Callback trigger when the lock is disconnected
   *
   * @param device the disconnected lock
   */
  @Override
  public void onDisconnected(AlWebDevice device) {
    // go back to the device details if this is a non-engage managed account
    if (AlAccountSettings.isNonEngageManaged()) {
      // Non-engage managed accounts leave the screen. Other accounts keep it, with online-only
      // controls turned off.
      getFragmentPopToSubject().onNext(DeviceDetailFragment.class);
    } else {
      // if wifi is off and the device is an nde, then hide the wifi settings, else disable them.
      if (!WifiController.getInstance().isWifiOn() && ("nde"
          .equalsIgnoreCase(device.getModel()))) {
        wifiLabelSubject.onNext(SettingViewModel.hide());
        wifiSubject.onNext(SettingViewModel.hide());
        wifiSsidSubject.onNext(SettingViewModel.hide());
      } else {
        wifiSubject.onNext(SettingViewModel.disable());
        wifiLabelSubject.onNext(SettingViewModel.disable());
        wifiSsidSubject.onNext(SettingViewModel.hide());

      }
      runDiagnosticsSubject.onNext(SettingViewModel.disable());
      advancedSubject.onNext(SettingViewModel.disable());
      // Calibrate DPS is disabled while disconnected, or hidden on ndeb models.
      setCalibrateDps(device, false);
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
    // Invalid input returns an empty Maybe and nothing is saved.
    if (isValid) {
      // The connected path needs both a BLE device and a live connection. Otherwise the save goes
      // through without the device.
      if ((bleDevice != null) && DeviceSettingsController.getInstance().isConnected()) {
        // observeOn precedes the loading callbacks so the flag changes on the main thread. The
        // other path has no observeOn.
        return deviceSettingsRepository
            .updateConnectedDeviceSettings(updatedWebDevice, bleDevice)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> progressSubject.onNext(true))
            .doOnSuccess(pair -> progressSubject.onNext(false))
            .doOnError(error -> progressSubject.onNext(false))
            .toMaybe();
      } else {
        // The map parameter named pair is the saved web device, paired with a null BLE device to
        // match the return type.
        return deviceSettingsRepository
            .updateNotConnectedDeviceSettings(updatedWebDevice)
            .doOnSubscribe(disposable -> progressSubject.onNext(true))
            .doOnSuccess(webDevice -> progressSubject.onNext(false))
            .doOnError(error -> progressSubject.onNext(false))
            .map(pair -> Pair.<AlWebDevice, AlBleDevice>create(pair, null))
            .toMaybe();
      }
    } else {
      return Maybe.empty();
    }
  }

  /**
   * Set up the calibrate dps button
   *
   * @param alWebDevice to check
   * @param enabled whether the button is enabled
   */
  public final void setCalibrateDps(AlWebDevice alWebDevice, boolean enabled) {
    // hide calibrate dps on ndeb models
    if ("ndeb".equalsIgnoreCase(alWebDevice.getModel())) {
      calibrateDpsSubject.onNext(SettingViewModel.hide());
    } else if (enabled) {
      calibrateDpsSubject.onNext(SettingViewModel.enable());
    } else {
      calibrateDpsSubject.onNext(SettingViewModel.disable());
    }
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
    setProppedDoorDelay(alWebDevice);
    // set up battery fail
    setBatteryFail(alWebDevice);

    // Not shown on NDE
    hostSettingsSubject.onNext(SettingViewModel.hide());

    // show and set up ble credentials if there is one
    if (isBleCredentialSupported(alWebDevice)) {
      showBleCredentialLayout();
      setBleCredentialEnabled(alWebDevice);
      setBleCredentialRange(alWebDevice);
      setBleCredentialPerformance(alWebDevice);
    }

    // Set up values that are only shown when online
    if (DeviceSettingsController.getInstance().isConnected() && alBleDevice != null
        && alBleDevice.getConfig() != null) {
      // set up battery voltage header
      setBatteryIcon(alBleDevice);
      // Set up WiFi settings if there are any
      setWifiSsid(alBleDevice);

      // While connected, calibrate DPS is enabled unless the model is ndeb.
      setUpdateFromServer(alBleDevice);
      // enable calibrate dps while connected
      setCalibrateDps(alWebDevice, true);
    } else {
      // The disconnect path also disables calibrate DPS.
      onDisconnected(alWebDevice);
    }
  }

  @Override
  public final void setLockType(AlWebDevice alWebDevice) {
    // on ndeb models set the spinner values here
    if ("ndeb".equalsIgnoreCase(alWebDevice.getModel())) {
      lockTypeSpinnerSubject.onNext(SettingViewModel.with(lockTypeValues));
      lockTypeSpinnerSelectionSubject
          .onNext(SettingViewModel
              .with(LookupUtil.getLookUpModelPosition(lockTypeValues, alWebDevice.getLockType())));
    }
    // else use the default lock type setup
    else {
      super.setLockType(alWebDevice);
    }
  }
}
