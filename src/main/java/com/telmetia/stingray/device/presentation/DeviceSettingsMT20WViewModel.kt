/*
 * Fills in the MT20W-specific settings rows and saves device settings, sending results to the
 * screen through subjects inherited from DeviceSettingsBaseViewModel. setDeviceSpecificValues
 * reads the shared DeviceSettingsController singleton. With a connection, config data and a BLE
 * device, it emits a label and value for the Wi-Fi or communication row; otherwise it labels the
 * row from the web device and hands off to onDisconnected. saveSettings builds a Maybe that runs a
 * connected or a not-connected repository update and writes the saved devices back into the
 * controller on success.
 */
package com.telmetia.stingray.device.presentation

import androidx.core.util.Pair
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.user.utility.AlAccountSettings
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class DeviceSettingsMT20WViewModel(deviceSettingsRepository: DeviceSettingsRepository, resourceProvider: ResourceProvider) : DeviceSettingsBaseViewModel(deviceSettingsRepository, resourceProvider) {
    /**
     * No lookups are loaded, so a completed Completable lets any chain built on it continue at
     * once.
     */
    override fun loadLookups(webDevice: AlWebDevice?, bleDevice: AlBleDevice?): Completable {
        return Completable.complete()
    }

    /**
     * Dismisses any snackbar and cancels the inherited timer, if one is set, before leaving the
     * screen.
     */
    override fun onBackPressed() {
        SnackbarUtility.dismiss()
        timer?.cancel()
    }

    override fun setDeviceSpecificValues(device: AlWebDevice?, bleDevice: AlBleDevice?) {
        // v Set wifi (communication) mode label
        // v Set Wifi info with value into the list item view model
        if (DeviceSettingsController.getInstance().isConnected && bleDevice != null
                && DeviceSettingsController.getInstance().configData != null) {
            val configData = DeviceSettingsController.getInstance().configData
            var ssid = ""
            // When USB mode is supported, the label reads communication mode. The value shows the
            // USB string when lockPrmtrs.communicationMode matches "usb" in any case, and the
            // Wi-Fi string otherwise. It stays empty when lockPrmtrs is null.
            if (DeviceSettingsController.getInstance().isUsbCommunicationModeSupported(device)) {
                wifiLabelSubject.onNext(
                        SettingViewModel.with(resourceProvider.getString(R.string.ui_communication_mode)))
                if (configData?.lockPrmtrs != null) {
                    if ("usb".equals(
                                    configData.lockPrmtrs.communicationMode, ignoreCase = true)) {
                        ssid = resourceProvider.getString(R.string.ui_usb)
                    } else {
                        ssid = resourceProvider.getString(R.string.ui_lockWifiConfigEnable)
                    }
                    wifiSsidSubject.onNext(SettingViewModel.with(ssid))
                } else {
                    wifiSsidSubject.onNext(SettingViewModel.with(""))
                }
            } else {
                // Shows the configured SSID under the Wi-Fi label, falling back to an empty value
                // when wifiPrmtrs or its ssid is null.
                ssid = configData?.wifiPrmtrs?.ssid ?: ""
                wifiLabelSubject.onNext(
                        SettingViewModel.with(resourceProvider.getString(R.string.ui_lockWifiConfigEnable)))
                wifiSsidSubject.onNext(SettingViewModel.with(ssid))
            }
        } else {
            // Without a usable connection, the label is the web device's communication mode, or
            // the Wi-Fi string when the device or its mode is null. The rows are then set to their
            // disconnected state.
            wifiLabelSubject.onNext(
                    SettingViewModel.with(
                            if (device?.getCommunicationMode() == null) resourceProvider.getString(
                                    R.string.ui_lockWifiConfigEnable) else device.getCommunicationMode()))
            onDisconnected(device)
        }
    }

    /**
     * The snackbar asks the user to turn Bluetooth on when it is off, and otherwise reports the
     * lock as disconnected. When isNonEngageManaged() is true, the screen is popped back to
     * DeviceDetailFragment; otherwise the Wi-Fi, label and advanced rows are disabled and the SSID
     * row is hidden.
     */
    override fun onDisconnected(device: AlWebDevice?) {
        if (BluetoothUtility.isBluetoothOn()) {
            snackbarTextIdSubject.onNext(R.string.ui_lockDisconnected)
        } else {
            snackbarTextIdSubject.onNext(R.string.ui_connect_bluetooth_message)
        }
        if (AlAccountSettings.isNonEngageManaged()) {
            fragmentPopToSubject.onNext(DeviceDetailFragment::class.java)
        } else {
            wifiSubject.onNext(SettingViewModel.disable<Any>())
            wifiLabelSubject.onNext(SettingViewModel.disable())
            wifiSsidSubject.onNext(SettingViewModel.hide())
            advancedSubject.onNext(SettingViewModel.disable<Any>())
        }
    }

    public override fun onResume() {
    }

    override fun saveSettings(bleDevice: AlBleDevice?, device: AlWebDevice?)
            : Maybe<Pair<AlWebDevice?, AlBleDevice?>>? {
        // Starts as Maybe.empty(), so when validate(device) fails the caller gets a Maybe that
        // completes with no value and no repository call.
        var saveSettingsSingle: Maybe<Pair<AlWebDevice?, AlBleDevice?>>? =
                Maybe.empty()
        if (validate(device)) {
            // The connected path needs both a BLE device and a live controller connection;
            // otherwise only the web device is updated.
            if (bleDevice != null && DeviceSettingsController.getInstance()
                            .isConnected) {
                // Results are observed on the main thread before subjects are updated. Progress is
                // shown on subscribe and cleared on success, and errors go to
                // handleSaveSettingsError.
                saveSettingsSingle = deviceSettingsRepository.updateConnectedDeviceSettingsDeviceWithoutDb(
                        bleDevice, device).observeOn(
                        AndroidSchedulers.mainThread()).doOnSubscribe { disposable: Disposable? -> progressSubject.onNext(true) }.doOnSuccess { alAlWebDeviceAlBleDevicePair: Pair<AlWebDevice?, AlBleDevice?>? ->
                    val controller = DeviceSettingsController.getInstance()
                    // The saved pair replaces the controller's current web and BLE devices.
                    controller.currWebDevice = alAlWebDeviceAlBleDevicePair!!.first
                    controller.currBleDevice = alAlWebDeviceAlBleDevicePair.second
                    if (alAlWebDeviceAlBleDevicePair.first != null) {
                        // The action bar title changes only when the saved web device is present.
                        actionBarSubject.onNext(alAlWebDeviceAlBleDevicePair.first!!.name)
                    }
                    progressSubject.onNext(false)
                    snackbarTextIdSubject.onNext(R.string.ui_device_update)
                }.doOnError { handleSaveSettingsError(it) }.toMaybe()
            } else {
                // On success, the updated web device is stored in the controller and its name
                // becomes the title. The mapping step wraps it in a pair with a null BLE side, so
                // both paths return the same type.
                saveSettingsSingle =
                        deviceSettingsRepository.updateNotConnectedDeviceSettings(device)
                        .doOnSubscribe { disposable: Disposable? -> progressSubject.onNext(true) }
                        .doOnSuccess { updatedWebDevice: AlWebDevice ->
                                    DeviceSettingsController.getInstance()
                                            .currWebDevice = updatedWebDevice
                                    actionBarSubject.onNext(updatedWebDevice.name)
                                    progressSubject.onNext(false)
                                    snackbarTextIdSubject.onNext(
                                            R.string.ui_device_door_file_required)
                                }.doOnError{ handleSaveSettingsError(it)}
                        .map{ updatedWebDevice: AlWebDevice ->
                            Pair.create(updatedWebDevice, null) as Pair<AlWebDevice?, AlBleDevice?>
                        }.toMaybe()
            }
        }
        // The result is null-typed but always holds a Maybe here.
        return saveSettingsSingle
    }

}
