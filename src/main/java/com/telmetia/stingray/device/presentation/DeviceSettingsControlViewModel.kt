/*
 * A lock's control settings screen: it loads lookup lists, fills in the device's rows, reacts to a
 * lost connection and saves edits. loadLookups fetches three lookup lists one after another and
 * stores each on the base class, and setDeviceSpecificValues then uses them to fill the relock
 * delay, beeper and, when supported, BLE credential rows. Saving takes one of two paths: when
 * connected, it writes to both the web and BLE device; otherwise, it updates only the web device.
 * Progress, title and snackbar messages are published through subjects from the base class, and
 * the DeviceSettingsController singleton holds the current devices that other code reads.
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

class DeviceSettingsControlViewModel(repository: DeviceSettingsRepository, resourceProvider: ResourceProvider) : DeviceSettingsBaseViewModel(repository, resourceProvider) {

    /**
     * Each list is assigned as soon as its request succeeds; if one request errors, the chain
     * stops there and the lists after it are not assigned.
     */
    override fun loadLookups(device: AlWebDevice?, bleDevice: AlBleDevice?): Completable =
            deviceSettingsRepository.relockDelayValues
                    .doOnSuccess { relockDelayValues = it }
                    .flatMap { deviceSettingsRepository.bleCredentialRangeValues }
                    .doOnSuccess { bleCredentialRangeValues = it }
                    .flatMap { deviceSettingsRepository.blePerformanceValues }
                    .doOnSuccess { blePerformanceValues = it }
                    .flatMapCompletable { Completable.complete() }

    override fun setDeviceSpecificValues(device: AlWebDevice?, bleDevice: AlBleDevice?) {
        setRelockDelay(device)
        setBeeper(device)
        if (isBleCredentialSupported(device)) {
            showBleCredentialLayout()
            // the performance lookups are loaded with the others, so its row is shown here too
            blePerformanceLayoutSubject.onNext(SettingViewModel.show<Any>())
            setBleCredentialEnabled(device)
            setBleCredentialRange(device)
            setBleCredentialPerformance(device)
        }
        // This runs after the rows are filled, so the disconnected state is applied on top of the
        // values just shown.
        if (!DeviceSettingsController.getInstance()!!.isConnected) {
            onDisconnected(device)
        }
    }

    /**
     * Dismisses any visible snackbar and cancels the timer when one was started.
     */
    override fun onBackPressed() {
        SnackbarUtility.dismiss()
        timer?.cancel()
    }

    override fun onResume() {}

    override fun onDisconnected(device: AlWebDevice?) {
        // If Bluetooth is on, the message says the lock is disconnected; otherwise it asks the
        // user to connect Bluetooth.
        getSnackbarTextIdSubject().onNext(when {
            BluetoothUtility.isBluetoothOn() -> R.string.ui_lockDisconnected
            else -> R.string.ui_connect_bluetooth_message
        })
        // When isNonEngageManaged() is true, the screen pops back to the device detail fragment;
        // otherwise it stays, with diagnostics hidden and advanced settings disabled.
        if (AlAccountSettings.isNonEngageManaged()) {
            getFragmentPopToSubject().onNext(DeviceDetailFragment::class.java!!)
        } else {
            runDiagnosticsSubject.onNext(SettingViewModel.hide<Any>())
            advancedSubject.onNext(SettingViewModel.disable<Any>())
        }
    }

    /**
     * If validation fails, the result is an empty Maybe, so subscribers complete with no value.
     * The BLE path is taken only when a BLE device is given and the controller reports a
     * connection.
     */
    override fun saveSettings(bleDevice: AlBleDevice?, webDevice: AlWebDevice?): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        return when {
            validate(webDevice) ->
                when {
                    bleDevice != null && DeviceSettingsController.getInstance()!!.isConnected -> deviceSettingsRepository
                            .updateConnectedDeviceSettings(webDevice, bleDevice!!)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { progressSubject.onNext(true) }
                            .doOnSuccess {
                                // Storing both saved devices on the shared controller keeps later
                                // reads of the current devices in step with what was just saved.
                                DeviceSettingsController.getInstance()!!.currWebDevice = it.first
                                DeviceSettingsController.getInstance()!!.setCurrBleDevice(it.second)
                                if (it.first != null) {
                                    getActionBarSubject().onNext(it.first!!.name!!)
                                }
                                progressSubject.onNext(false)
                                getSnackbarTextIdSubject().onNext(R.string.ui_device_update)
                            }
                            .doOnError(::handleSaveSettingsError)
                            .toMaybe()
                    else -> deviceSettingsRepository
                            .updateNotConnectedDeviceSettings(webDevice)
                            .doOnSubscribe { progressSubject.onNext(true) }
                            .doOnSuccess {
                                // The offline path updates only the web device on the controller,
                                // and a null BLE side is paired with it so both branches return
                                // the same type.
                                DeviceSettingsController.getInstance()!!.currWebDevice = it
                                getActionBarSubject().onNext(it.name!!)
                                progressSubject.onNext(false)
                                getSnackbarTextIdSubject().onNext(R.string.ui_device_door_file_required)
                            }
                            .doOnError(::handleSaveSettingsError)
                            .map { Pair.create<AlWebDevice, AlBleDevice>(it, null) }
                            .toMaybe()
                }
            else -> Maybe.empty()
        }
    }
}
