/*
 * Drives the UWE device settings screen by pushing values into inherited RxJava subjects that the
 * view observes. loadLookups fetches five lookup lists one after another and stores each in a
 * shared field. setDeviceSpecificValues and setLockType then read those fields together with the
 * web device to fill spinners, toggles and the BLE credential section, so the lookups are expected
 * to have loaded first. saveSettings validates the device, then writes it either to the connected
 * lock and the web record, or to the web record alone. Disconnection and back navigation update
 * the snackbar, navigation and timer state.
 */
package com.telmetia.stingray.device.presentation

import androidx.core.util.Pair
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.lookup.data.LookupModel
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
import io.reactivex.CompletableSource
import io.reactivex.Maybe
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 *
 * The ViewModel for the UWE device settings. This responds to actions and changes in the ViewModel and updates the view accordingly.
 * */
class DeviceSettingsUWEViewModel(repository: DeviceSettingsRepository, resourceProvider: ResourceProvider) : DeviceSettingsBaseViewModel(repository, resourceProvider) {

    override fun onResume()
    {
        //Nothing to do here
    }


    override fun loadLookups(currWebDevice: AlWebDevice?, currBleDevice: AlBleDevice?): Completable {

        // Each repository call starts only after the previous one succeeds, and its result is
        // stored before the next begins; an error at any step ends the chain and leaves the later
        // fields unchanged. The flatMap lambdas ignore the incoming list and only sequence the
        // calls.
        return deviceSettingsRepository.getLockTypeValues(currWebDevice)
                .doOnSuccess(
                    Consumer { lockTypeValues = it })
                .flatMap(Function<List<LookupModel>, SingleSource<List<LookupModel>>> { deviceSettingsRepository.getRelockDelayValues() })
                .doOnSuccess(Consumer { relockDelayValues = it })
                .flatMap(Function<List<LookupModel>, SingleSource<List<LookupModel>>> { deviceSettingsRepository.getAdaRelockDelayValues() })
                .doOnSuccess(Consumer { adaRelockDelayValues = it })
                .flatMap(Function<List<LookupModel>, SingleSource<List<LookupModel>>> { deviceSettingsRepository.getProppedDoorDelayValues() })
                .doOnSuccess(Consumer { proppedDoorDelayValues = it })
                .flatMap(Function<List<LookupModel>, SingleSource<List<LookupModel>>> { deviceSettingsRepository.getBatteryFailValues() })
                .doOnSuccess(Consumer { batteryFailValues = it })
                .flatMapCompletable(object : Function<List<LookupModel>, CompletableSource> {


                    // The battery-fail list passed in is unused; whether BLE credential lookups
                    // also load depends only on the web device.
                    override fun apply(lookupModels: List<LookupModel>): CompletableSource {
                        return if (isBleCredentialSupported(currWebDevice))
                            loadBleCredentialLookups()
                        else
                            Completable.complete()
                    }
                }
            )
    }

    override fun setDeviceSpecificValues(currWebDevice: AlWebDevice?, currBleDevice: AlBleDevice?) {

        setLockType(currWebDevice)
        setBeeper(currWebDevice)
        setRelockDelay(currWebDevice)
        setAdaRelockDelay(currWebDevice)
        setProppedDoorDelay(currWebDevice)
        // currWebDevice must be non-null, or the !! here throws NullPointerException. The mech
        // override subjects receive nothing when the device has no override value, so the view
        // keeps whatever state it last had.
        if (currWebDevice!!.getMechOverride() != null) {
            mechOverrideSubject.onNext(SettingViewModel.enable<Any>())
            mechOverrideStateSubject.onNext(SettingViewModel.with(currWebDevice.getMechOverride()))
        }
        setBatteryFail(currWebDevice)

        // The interior LED row is always shown and its rapid option always disabled on this
        // device; the checked states below are emitted only when true, and nothing is sent for
        // false.
        blinkInteriorLEDSubject.onNext(SettingViewModel.show<Any>())
        blinkInteriorLEDRapidlySubject.onNext(SettingViewModel.disable<Any>())

        if (currWebDevice.getBlinkLed())
            blinkInteriorLEDStateSubject.onNext(SettingViewModel.checked<Any>())
        if (currWebDevice.getRapidBlink())
            blinkInteriorLEDRapidlyStateSubject.onNext(SettingViewModel.checked<Any>())

        if (isBleCredentialSupported(currWebDevice)) {
            showBleCredentialLayout()
            setBleCredentialEnabled(currWebDevice)
            setBleCredentialRange(currWebDevice)
            setBleCredentialPerformance(currWebDevice)
        }

        // The battery icon needs a live controller connection and a BLE device with a config; if
        // any of these is missing, the disconnected handling runs instead.
        if (DeviceSettingsController.getInstance().isConnected() && currBleDevice != null && currBleDevice.getConfig() != null)
            this.setBatteryIcon(currBleDevice)
        else
            this.onDisconnected(currWebDevice)
    }










    override fun setLockType(currWebDevice: AlWebDevice?) {
        lockTypeSpinnerSubject.onNext(SettingViewModel.with(lockTypeValues))
        // The selection is the index of the device's lock type within lockTypeValues, as computed
        // by LookupUtil, so it depends on the list loaded in loadLookups.
        lockTypeSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPosition(lockTypeValues, currWebDevice!!.getLockType())))
    }




    /**
     * When validate fails, an empty Maybe is returned: subscribers get completion with no item and
     * no repository call is made.
     */
    override fun saveSettings(currBleDevice: AlBleDevice?, currWebDevice: AlWebDevice?): Maybe<Pair<AlWebDevice, AlBleDevice>>? {

        return if (validate(currWebDevice)) {
            // The connected path needs both a BLE device and an active controller connection;
            // otherwise only the web record is updated.
            if (currBleDevice != null && DeviceSettingsController.getInstance().isConnected()) {
                // observeOn moves the success and error callbacks onto the main thread before they
                // push into view subjects. The progress indicator turns on at subscribe and is
                // turned off here only on success.
                deviceSettingsRepository.updateConnectedDeviceSettings(currWebDevice, currBleDevice)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { progressSubject.onNext(true) }
                        .doOnSuccess { deviceBlePair ->
                            DeviceSettingsController.getInstance().currWebDevice = deviceBlePair.first
                            DeviceSettingsController.getInstance().currBleDevice = deviceBlePair.second
                            // The returned web device is null-checked before its name is read for
                            // the action bar title.
                            if (deviceBlePair.first != null) {
                                actionBarSubject.onNext(deviceBlePair.first.getName())
                            }
                            progressSubject.onNext(false)
                            snackbarTextIdSubject.onNext(R.string.ui_device_update)
                        }
                        .doOnError { this.handleSaveSettingsError(it) }
                        .toMaybe()
            } else {
                // No observeOn is applied on this branch, so these callbacks run on whatever
                // thread the repository result arrives on.
                deviceSettingsRepository.updateNotConnectedDeviceSettings(currWebDevice)
                        .doOnSubscribe { progressSubject.onNext(true) }
                        .doOnSuccess { device ->
                            DeviceSettingsController.getInstance().currWebDevice = device
                            actionBarSubject.onNext(device.getName())
                            progressSubject.onNext(false)
                            snackbarTextIdSubject.onNext(R.string.ui_device_door_file_required)
                        }
                        .doOnError { this.handleSaveSettingsError(it) }
                        .map { alWebDevice -> Pair.create<AlWebDevice, AlBleDevice>(alWebDevice, null) }
                        .toMaybe()
            }
        } else {
            Maybe.empty<androidx.core.util.Pair<AlWebDevice, AlBleDevice>>()
        }
    }

    /**
     * The message shown depends on whether Bluetooth is on. When
     * AlAccountSettings.isNonEngageManaged() is true, the screen pops back to
     * DeviceDetailFragment; otherwise it stays and the diagnostics and advanced options are
     * disabled.
     */
    override fun onDisconnected(currWebDevice: AlWebDevice?) {
        if (BluetoothUtility.isBluetoothOn()) {
            snackbarTextIdSubject.onNext(R.string.ui_lockDisconnected)
        } else {
            snackbarTextIdSubject.onNext(R.string.ui_connect_bluetooth_message)
        }
        if (AlAccountSettings.isNonEngageManaged()) {
            fragmentPopToSubject.onNext(DeviceDetailFragment::class.java)
        } else {
            runDiagnosticsSubject.onNext(SettingViewModel.disable<Any>())
            advancedSubject.onNext(SettingViewModel.disable<Any>())
        }
    }

    /**
     * Any visible snackbar is dismissed and the timer is cancelled before leaving the screen.
     */
    override fun onBackPressed() {
        SnackbarUtility.dismiss()
        cancelTimer()
    }
}
