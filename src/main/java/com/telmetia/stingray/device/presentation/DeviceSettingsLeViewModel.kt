/*
 * Runs the device settings screen for this lock kind on top of the shared settings view model. It
 * loads lookup lists for the spinners, pushes the web device's stored values into UI subjects and
 * saves edits through the repository. Saving takes one of two paths: a connected path that updates
 * both the web and BLE device, or a web-only path. Both paths report progress, the action bar
 * title and a snackbar through subjects. The setters read the lookup lists that loadLookups
 * caches, and the shared controller's connection state decides which settings stay enabled.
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
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

class DeviceSettingsLeViewModel(repository: DeviceSettingsRepository, resourceProvider: ResourceProvider) :
    DeviceSettingsBaseViewModel(repository, resourceProvider) {

    override fun onResume() {}

    /**
     * If validation fails, this returns Maybe.empty(), so subscribers complete with no value and
     * no progress is shown. The connected path needs both a non-null bleDevice and the controller
     * reporting a connection; otherwise the web-only path runs, even when a BLE device was passed.
     */
    override fun saveSettings(bleDevice: AlBleDevice?, webDevice: AlWebDevice?): Maybe<Pair<AlWebDevice, AlBleDevice>>? {
        var maybe: Maybe<Pair<AlWebDevice, AlBleDevice>>? = null

        if (validate(webDevice)) {
            if (bleDevice != null && DeviceSettingsController.getInstance().isConnected) {
                // observeOn comes before the side effects, so the subjects and controller are
                // updated from the main thread.
                maybe = deviceSettingsRepository.updateConnectedDeviceSettings(webDevice, bleDevice)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { progressSubject.onNext(true) }
                    .doOnSuccess { devices ->
                        DeviceSettingsController.getInstance().setCurrWebDevice(devices.first)
                        DeviceSettingsController.getInstance().setCurrBleDevice(devices.second)
                        // The controller stores both halves of the pair, but the title is only
                        // updated when the web half is non-null.
                        if (devices.first != null) {
                            actionBarSubject.onNext(devices.first!!.getName())
                        }
                        // Progress is cleared here only on success; the error path is left to
                        // handleSaveSettingsError.
                        progressSubject.onNext(false)
                        snackbarTextIdSubject.onNext(R.string.ui_device_update)
                    }.doOnError { throwable -> handleSaveSettingsError(throwable) }.toMaybe()
            } else {
                // This path updates only the web device and shows a different snackbar from the
                // connected path.
                maybe = deviceSettingsRepository.updateNotConnectedDeviceSettings(webDevice)
                    .doOnSubscribe { progressSubject.onNext(true) }
                    .doOnSuccess { webDevice ->
                        DeviceSettingsController.getInstance().setCurrWebDevice(webDevice)
                        // The success value is assumed non-null here.
                        actionBarSubject.onNext(webDevice!!.getName())
                        progressSubject.onNext(false)
                        // The map wraps the result with a null BLE half, so both branches return
                        // the same pair type.
                        snackbarTextIdSubject.onNext(R.string.ui_device_door_file_required)
                    }.doOnError { throwable -> handleSaveSettingsError(throwable) }
                    .map { webDevice -> Pair.create<AlWebDevice, AlBleDevice>(webDevice, null) }
                    .toMaybe()
            }
        } else {
            maybe = Maybe.empty()
        }
        return maybe
    }

    /**
     * The fetches run one after another, and each one caches its list before the next starts. If
     * any fetch fails, the Completable errors and the later fetches are skipped, while lists
     * cached before the failure stay assigned. BLE credential lookups load only when the device
     * supports them.
     */
    override fun loadLookups(device: AlWebDevice?, bleDevice: AlBleDevice?): Completable {
        return deviceSettingsRepository.getLockTypeValues(device)
            .doOnSuccess { lookupModels -> lockTypeValues = lookupModels }
            .flatMap { deviceSettingsRepository.getRelockDelayValues() }
            .doOnSuccess { lookupModels -> relockDelayValues = lookupModels }
            .flatMap { deviceSettingsRepository.getAdaRelockDelayValues() }
            .doOnSuccess { lookupModels -> adaRelockDelayValues = lookupModels }
            .flatMap { deviceSettingsRepository.getProppedDoorDelayValues() }
            .doOnSuccess { lookupModels -> proppedDoorDelayValues = lookupModels }
            .flatMap { deviceSettingsRepository.getBatteryFailValues() }
            .doOnSuccess { lookupModels -> batteryFailValues = lookupModels }
            .flatMapCompletable { if (isBleCredentialSupported(device)) loadBleCredentialLookups() else Completable.complete() }
    }

    /**
     * Publishes the lock type choices first and then the index of the device's current type. This
     * relies on lockTypeValues already being loaded and on webDevice being non-null.
     */
    override fun setLockType(webDevice: AlWebDevice?) {
        lockTypeSpinnerSubject.onNext(SettingViewModel.with(lockTypeValues))
        lockTypeSpinnerSelectionSubject.onNext(
            SettingViewModel.with(
                LookupUtil.getLookUpModelPosition(
                    lockTypeValues, webDevice!!.getLockType()
                )
            )
        )
    }

    /**
     * Cancels the timer only if one was started.
     */
    override fun onBackPressed() {
        SnackbarUtility.dismiss()
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * The snackbar text depends on whether Bluetooth is on. Non-engage-managed accounts are sent
     * back to the detail screen. Other accounts stay on the screen, with Wi-Fi, diagnostics and
     * advanced settings disabled and the SSID hidden.
     */
    override fun onDisconnected(webDevice: AlWebDevice?) {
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
            runDiagnosticsSubject.onNext(SettingViewModel.disable<Any>())
            advancedSubject.onNext(SettingViewModel.disable<Any>())
        }
    }

    /**
     * webDevice must be non-null, because setBeeper and the later calls dereference it.
     */
    override fun setDeviceSpecificValues(webDevice: AlWebDevice?, bleDevice: AlBleDevice?) {
        setRelockDelay(webDevice)
        setAdaRelockDelay(webDevice)
        setProppedDoorDelay(webDevice)
        setBatteryFail(webDevice)
        setLockType(webDevice)
        setWifiSsid(bleDevice)
        setBeeper(webDevice!!)

        // The interior LED blink options are always shown.
        blinkInteriorLEDSubject.onNext(SettingViewModel.show<Any>())
        blinkInteriorLEDRapidlySubject.onNext(SettingViewModel.show<Any>())

        // Reflect the device's stored blink states in the switches.
        if (webDevice.getBlinkLed()) {
            blinkInteriorLEDStateSubject.onNext(SettingViewModel.checked<Any>())
        }
        if (webDevice.getRapidBlink()) {
            blinkInteriorLEDRapidlyStateSubject.onNext(SettingViewModel.checked<Any>())
        }
        antiTailgateEnableSubject.onNext(SettingViewModel.with(webDevice.getAntiTailgateEnable()))

        // The credential layout and its values are published only for devices that support BLE
        // credentials.
        if (isBleCredentialSupported(webDevice)) {
            showBleCredentialLayout()
            setBleCredentialEnabled(webDevice)
            setBleCredentialRange(webDevice)
            setBleCredentialPerformance(webDevice)
        }

        // Connection-dependent settings are disabled unless a configured BLE device is connected.
        if (!DeviceSettingsController.getInstance().isConnected || bleDevice == null || bleDevice.getConfig() == null) {
            onDisconnected(webDevice)
        } else {
            setBatteryIcon(bleDevice)
            runDiagnosticsSubject.onNext(SettingViewModel.show<Any>())
            advancedSubject.onNext(SettingViewModel.show<Any>())
            setWifiSsid(bleDevice)
            setUpdateFromServer(bleDevice)
        }
    }
}
