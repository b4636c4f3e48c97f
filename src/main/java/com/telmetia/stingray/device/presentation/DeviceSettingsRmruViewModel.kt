/*
 * Drives the settings screen for one device model by pushing values into the inherited subjects
 * that the screen observes. setDeviceSpecificValues fills the common rows from the web device. It
 * adds the diagnostics, advanced options and battery icon only while the controller reports a
 * connection and the BLE device has a config; otherwise it runs the disconnected handling. Saving
 * validates first, then picks a connected or web-only repository call. Both save paths record the
 * returned devices in the controller, then clear progress and post a snackbar message.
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
import java.util.Locale

class DeviceSettingsRmruViewModel(repository: DeviceSettingsRepository,
                                  resourceProvider: ResourceProvider)
    : DeviceSettingsBaseViewModel(repository, resourceProvider) {

    /**
     * Dismisses any visible snackbar and stops the inherited timer if one exists; nothing else is
     * torn down on back.
     */
    override fun onBackPressed() {
        SnackbarUtility.dismiss()

        if (timer != null) {
            timer?.cancel()
        }
    }

    override fun onResume() {

    }

    override fun onDisconnected(webDevice: AlWebDevice?) {
        // The message depends on whether Bluetooth itself is off, so the user is told to turn it
        // on rather than that the lock dropped.
        if (BluetoothUtility.isBluetoothOn()) {
            snackbarTextIdSubject.onNext(R.string.ui_lockDisconnected)
        } else {
            snackbarTextIdSubject.onNext(R.string.ui_connect_bluetooth_message)
        }

        // Non-Engage-managed accounts are sent back to the device detail fragment; other accounts
        // stay on the screen with connection-dependent rows disabled and the Wi-Fi SSID and label
        // hidden.
        if (AlAccountSettings.isNonEngageManaged()) {
            fragmentPopToSubject.onNext(DeviceDetailFragment::class.java)
        } else {
            wifiSubject.onNext(SettingViewModel.disable<Any>())
            wifiSsidSubject.onNext(SettingViewModel.hide())
            wifiLabelSubject.onNext(SettingViewModel.hide())
            runDiagnosticsSubject.onNext(SettingViewModel.disable<Any>())
            advancedSubject.onNext(SettingViewModel.disable<Any>())
            calibrateDpsSubject.onNext(SettingViewModel.disable<Any>())
        }
    }

    override fun setDeviceSpecificValues(webDevice: AlWebDevice?, bleDevice: AlBleDevice?) {
        setWifiSsid(bleDevice)
        setBeeper(webDevice)
        setProppedDoorDelay(webDevice)
        setBatteryFail(webDevice)
        // BLE credential rows are shown and filled only when the web device reports support for
        // them.
        if (isBleCredentialSupported(webDevice)) {
            showBleCredentialLayout()
            setBleCredentialEnabled(webDevice)
            setBleCredentialRange(webDevice)
            setBleCredentialPerformance(webDevice)
        }

        when {
            // Needs both a controller connection and a non-null BLE config; a connected lock whose
            // config has not been read still takes the else branch. setWifiSsid runs here a second
            // time after the call at the top.
            DeviceSettingsController.getInstance().isConnected() && bleDevice?.config != null -> {
                setBatteryIcon(bleDevice)
                runDiagnosticsSubject.onNext(SettingViewModel.show<Any>())
                advancedSubject.onNext(SettingViewModel.show<Any>())
                setWifiSsid(bleDevice)
                setUpdateFromServer(bleDevice)
            }
            else -> {
                // Routing through onDisconnected means a non-Engage-managed account leaves this
                // screen whenever settings load without a live connection.
                onDisconnected(webDevice)
            }
        }
    }

    override fun loadLookups(webDevice: AlWebDevice?, bleDevice: AlBleDevice?): Completable {

        // Fetches the two lookup lists one after the other and stores each in its field as it
        // arrives. If the first fetch fails, the Completable errors and neither field changes.
        return deviceSettingsRepository.getBatteryFailValues()
                .doOnSuccess { batteryFailValues = it }
                .flatMap { deviceSettingsRepository.getProppedDoorDelayValues() }
                .doOnSuccess { proppedDoorDelayValues = it }
                .flatMapCompletable { Completable.complete() }
    }

    override fun setModel(webDevice: AlWebDevice?) {
        // The model name from the controller is upper-cased with the default locale before
        // display.
        modelSubject.onNext(SettingViewModel.with(DeviceSettingsController.getInstance().getDeviceModel(webDevice).uppercase(Locale.getDefault())))
    }

    override fun saveSettings(bleDevice: AlBleDevice?, webDevice: AlWebDevice?): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        // Invalid input returns an empty Maybe without touching the repository, so subscribers see
        // completion with no value.
        return if (validate(webDevice)) {
            // The connected path needs both a BLE device and a live connection; otherwise only the
            // web device settings are sent.
            if (bleDevice != null && DeviceSettingsController.getInstance().isConnected()) {

                deviceSettingsRepository
                        .updateConnectedDeviceSettings(webDevice, bleDevice)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { progressSubject.onNext(true) }
                        .doOnSuccess {
                            DeviceSettingsController.getInstance().setCurrWebDevice(it.first)
                            DeviceSettingsController.getInstance().setCurrBleDevice(it.second)

                            // The first value may be null, so the action bar title changes only
                            // when a web device came back.
                            if (it.first != null) {
                                actionBarSubject.onNext(it.first!!.name)
                            }

                            progressSubject.onNext(false)
                            snackbarTextIdSubject.onNext(R.string.ui_device_update)
                        }
                        .doOnError {
                            handleSaveSettingsError(it)
                        }
                        .toMaybe()

            } else {
                deviceSettingsRepository
                        .updateNotConnectedDeviceSettings(webDevice)
                        .doOnSubscribe { progressSubject.onNext(true) }
                        .doOnSuccess {
                            DeviceSettingsController.getInstance().setCurrWebDevice(it)

                            actionBarSubject.onNext(it.name)

                            progressSubject.onNext(false)
                            // This path posts a different snackbar message than the connected
                            // save.
                            snackbarTextIdSubject.onNext(R.string.ui_device_door_file_required)
                        }
                        .doOnError {
                            handleSaveSettingsError(it)
                        }
                        .map { Pair.create<AlWebDevice, AlBleDevice>(it, null) }
                        .toMaybe()
            }
        } else {
            Maybe.empty()
        }
    }
}
