/*
 * Fills the settings screen for one device type by pushing values into reactive subjects that the
 * screen observes. loadLookups fetches the option lists one after another and stores them in
 * fields. setDeviceSpecificValues then sends each list, followed by the position of the device's
 * current value in that list, so it depends on loadLookups having assigned those fields first.
 * Keypad and BLE credential sections appear only when the device reports them, and saveSettings
 * validates before handing the device to the repository.
 */
package com.telmetia.stingray.device.presentation

import androidx.core.util.Pair

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.stingray.R
import com.telmetia.stingray.common.presentation.SettingViewModel
import com.telmetia.stingray.common.utility.BluetoothUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.devicedetails.DeviceDetailFragment
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.lookup.data.LookupUtil

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale

open class DeviceSettingsTopazViewModel(deviceSettingsRepository: DeviceSettingsRepository, resourceProvider: ResourceProvider) :
    DeviceSettingsBaseViewModel(deviceSettingsRepository, resourceProvider) {

    // A component whose name contains "keypad" and whose value is "1" marks keypad support.
    fun isKeypadSupported(webDevice: AlWebDevice): Boolean {
        // A null components map means no keypad. Otherwise the first key that passes the check
        // ends the loop with true.
        if (webDevice.components != null) {
            val componentKeys = webDevice.components.keys
            for (key in componentKeys) {
                // Keys are lowercased with the default locale before matching, so "HasKeyPad" with
                // value "1" counts, while the same key with value "0" is skipped and the loop
                // moves on.
                if (key.lowercase(Locale.getDefault()).contains("keypad".lowercase()) && (webDevice.components[key] as String).contentEquals("1")) {
                    return true
                }
            }
        }
        return false
    }

    override fun onResume() {
    }

    final override fun setBleCredentialPerformance(webDevice: AlWebDevice) {
        // For this device type the BLE performance row is hidden every time this is called,
        // including from setDeviceSpecificValues, and subclasses cannot override this.
        blePerformanceLayoutSubject.onNext(SettingViewModel.hide<Any>())
    }

    override fun onBleCredentialEnabledSwitchChanged(isEnabled: Boolean) {
        // The range spinner and its label follow the switch together, so turning the switch off
        // disables both in one step.
        bleCredentialRangeSpinnerSubject.onNext(if (isEnabled) SettingViewModel.enable() else SettingViewModel.disable())
        bleCredentialRangeLabelSubject.onNext(if (isEnabled) SettingViewModel.enable<Any>() else SettingViewModel.disable<Any>())
    }

    override fun setDeviceSpecificValues(webDevice: AlWebDevice, bleDevice: AlBleDevice) {

        setBeeper(webDevice)

        // Each spinner receives its list before its selection, because the selection is only an
        // index into that list, found by the device's stored key.
        standbyLedColorSpinnerSubject.onNext(SettingViewModel.with(standbyLedColorValues))
        standbyLedColorSpinnerSelectionSubject.onNext(
            SettingViewModel.with(
                LookupUtil.getLookUpModelPositionByKey(
                    standbyLedColorValues, webDevice.standbyLedColor
                )
            )
        )

        standbyLedStateSpinnerSubject.onNext(SettingViewModel.with(standbyLedStateValues))
        standbyLedStateSpinnerSelectionSubject.onNext(
            SettingViewModel.with(
                LookupUtil.getLookUpModelPositionByKey(
                    standbyLedStateValues, webDevice.standbyLedState
                )
            )
        )

        credentialReadLedSpinnerSubject.onNext(SettingViewModel.with(credentialReadLedValues))
        credentialReadLedSpinnerSelectionSubject.onNext(
            SettingViewModel.with(
                LookupUtil.getLookUpModelPositionByKey(
                    credentialReadLedValues, webDevice.credentialReadLed
                )
            )
        )

        // The keypad output format row is shown only for keypad devices; any other device gets a
        // hide signal, so an earlier state does not carry over.
        if (isKeypadSupported(webDevice)) {
            keypadOutputFormatLayoutSubject.onNext(SettingViewModel.enable<Any>())

            keypadOutputFormatSpinnerSubject.onNext(SettingViewModel.with(keypadOutputFormatValues))
            keypadOutputFormatSpinnerSelectionSubject.onNext(
                SettingViewModel.with(
                    LookupUtil.getLookUpModelPositionByKey(
                        keypadOutputFormatValues, webDevice.keypadOutputFormat
                    )
                )
            )
        } else {
            keypadOutputFormatLayoutSubject.onNext(SettingViewModel.hide<Any>())
        }

        if (isKeypadSupported(webDevice)) {
            keypadFacilityCodeLayoutSubject.onNext(SettingViewModel.enable<Any>())

            // The facility code can be edited only when the keypad format is "Galaxy26A", ignoring
            // case, so "galaxy26a" also matches. With any other format the current code is still
            // shown, but disabled.
            if (webDevice.keypadOutputFormat.equals("Galaxy26A", true)) {
                keypadFacilityCodeLabelSubject.onNext(SettingViewModel.enable<Any>())
                keypadFacilityCodeTextSubject.onNext(SettingViewModel.with(webDevice.keypadFacilityCode.toString()))
            } else {
                keypadFacilityCodeLabelSubject.onNext(SettingViewModel.disable<Any>())
                keypadFacilityCodeTextSubject.onNext(
                    SettingViewModel.disable(webDevice.keypadFacilityCode.toString())
                )
            }
        } else {
            keypadFacilityCodeLayoutSubject.onNext(SettingViewModel.hide<Any>())
        }

        readerOutputFormatSpinnerSubject.onNext(SettingViewModel.with(readerOutputFormatValues))
        readerOutputFormatSpinnerSelectionSubject.onNext(
            SettingViewModel.with(
                LookupUtil.getLookUpModelPositionByKey(
                    readerOutputFormatValues, webDevice.readerOutputFormat
                )
            )
        )
        // This device type never shows host settings.
        hostSettingsSubject.onNext(SettingViewModel.hide<Any>())

        // These calls run only for devices that support BLE credentials. When they run, the layout
        // is shown before its enabled state, range and performance values are set.
        if (isBleCredentialSupported(webDevice)) {
            showBleCredentialLayout()
            setBleCredentialEnabled(webDevice)
            setBleCredentialRange(webDevice)
            setBleCredentialPerformance(webDevice)
        }
    }

    /**
     * Each lookup starts only after the previous one succeeds, and doOnSuccess stores its list in
     * the matching field. An error at any step ends the chain, and the later fields keep whatever
     * they held before.
     */
    override fun loadLookups(webDevice: AlWebDevice, bleDevice: AlBleDevice): Completable {
        return deviceSettingsRepository.getLookup(LookUpType.STANDBY_LED_COLOR)
            .doOnSuccess { model -> standbyLedColorValues = model }
            .flatMap {
                deviceSettingsRepository.getLookup(LookUpType.STANDBY_LED_STATE)
            }
            .doOnSuccess { model -> standbyLedStateValues = model }
            .flatMap {
                deviceSettingsRepository.getLookup(LookUpType.CREDENTIAL_READ_LED)
            }
            .doOnSuccess { model -> credentialReadLedValues = model }
            .flatMap {
                deviceSettingsRepository.getLookup(LookUpType.READER_OUTPUT_FORMAT)
            }
            .doOnSuccess { model -> readerOutputFormatValues = model }
            .flatMapCompletable {
                // Both keypad lookups are skipped for devices without a keypad, so the keypad
                // fields are only filled for keypad devices.
                if (isKeypadSupported(webDevice)) {
                    deviceSettingsRepository.getLookup(LookUpType.KEYPAD_OUTPUT_FORMAT)
                        .doOnSuccess { model ->
                            keypadOutputFormatValues = model
                        }
                        .flatMap {
                            deviceSettingsRepository.getLookup(LookUpType.KEYPAD_FACILITY_CODE)
                        }
                        .doOnSuccess { models ->
                            keypadFacilityCodeValues = models
                        }.ignoreElement()
                } else {
                    Completable.complete()
                }
            }
            .andThen(
                if (isBleCredentialSupported(webDevice)) {
                    loadBleCredentialLookups()
                } else Completable.complete()
            )
    }

    final override fun loadBleCredentialLookups(): Completable {
        return deviceSettingsRepository.getBleCredentialRangeValues()
            .doOnSuccess { model -> bleCredentialRangeValues = model }.ignoreElement()
    }

    override fun onDisconnected(webDevice: AlWebDevice?) {
        // The message tells apart a dropped lock connection and Bluetooth being switched off.
        if (BluetoothUtility.isBluetoothOn()) snackbarTextIdSubject.onNext(R.string.ui_lockDisconnected)
        else snackbarTextIdSubject.onNext(R.string.ui_connect_bluetooth_message)

        //If lock disconnected , navigating away from settings screen to device details.
        fragmentPopToSubject.onNext(DeviceDetailFragment::class.java)
    }

    override fun saveSettings(
        connectedBleDevice: AlBleDevice,
        webDevice: AlWebDevice
    ): Maybe<Pair<AlWebDevice, AlBleDevice>> {
        // If validation fails, the result is an empty Maybe: the repository is not called and no
        // progress signal is sent.
        return if (validate(webDevice)) {
            deviceSettingsRepository.updateConnectedDeviceSettingsDeviceWithoutDb(
                connectedBleDevice, webDevice
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressSubject.onNext(true) }
                .doOnSuccess { progressSubject.onNext(false) }
                .doOnError { onDisconnected(null) }
                .toMaybe()
        } else {
            Maybe.empty()
        }
    }

    override fun onBackPressed() {
    }
}
