/*
 * Acts as the view model for an RC05 device's settings screen, filling the inherited subjects so
 * every setting is shown read-only. loadLookups fetches the lookup lists one after another and
 * stores each in an inherited field through the consumer properties. setDeviceSpecificValues then
 * reads those fields, so it relies on loadLookups having completed first. Most settings push the
 * device's value and then a disable state on the same subject, and sections this device type lacks
 * are hidden. On disconnect the screen shows a message and pops back to the device detail
 * fragment.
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
import io.reactivex.functions.Consumer
import com.telmetia.orcalib.lookup.data.LookupModel

open class DeviceSettingsRC05ViewModel(
    repository: DeviceSettingsRepository,
    provider: ResourceProvider
) : DeviceSettingsBaseViewModel(repository, provider) {

    override fun loadLookups(device: AlWebDevice, bleDevice: AlBleDevice): Completable {
        // Requests run one at a time, because each flatMap subscribes to the next repository call
        // only after the previous one succeeds and ignores its result. An error at any step ends
        // the chain, so lists further down keep whatever they held before.
        return deviceSettingsRepository.getLockTypeValues(device)
            .doOnSuccess(lockTypeLookupsConsumer)
            .flatMap { deviceSettingsRepository.relockDelayValues }
            .doOnSuccess(relockDelayLookupConsumer)
            .flatMap { deviceSettingsRepository.adaRelockDelayValues }
            .doOnSuccess(adaRelockDelayLookupsConsumer)
            .flatMap { deviceSettingsRepository.proppedDoorDelayValues }
            .doOnSuccess(proppedDoorLookupsConsumer)
            .flatMap { deviceSettingsRepository.getLookup(LookUpType.STANDBY_LED_COLOR) }
            .doOnSuccess(standbyLedColorLookupsConsumer)
            .flatMap { deviceSettingsRepository.getLookup(LookUpType.STANDBY_LED_STATE) }
            .doOnSuccess(standbyLedStateLookupsConsumer)
            .flatMap { deviceSettingsRepository.getLookup(LookUpType.CREDENTIAL_READ_LED) }
            .doOnSuccess(credentialReadLedLookupsConsumer)
            .flatMap { deviceSettingsRepository.getLookup(LookUpType.READER_OUTPUT_FORMAT) }
            .doOnSuccess(readerOutputFormatLookupsConsumer)
            .flatMapCompletable {
                // Starts as an already finished Completable, so devices without a keypad skip both
                // keypad lookups and go straight on.
                var completable = Completable.complete()

                if (isKeypadSupported(device)) {
                    // Keypad output format and facility code lists are loaded in sequence, and
                    // ignoreElement drops the facility code list once its consumer has stored it.
                    completable = deviceSettingsRepository.getLookup(LookUpType.KEYPAD_OUTPUT_FORMAT)
                        .doOnSuccess(keypadOutputFormatLookupsConsumer)
                        .flatMap { deviceSettingsRepository.getLookup(LookUpType.KEYPAD_FACILITY_CODE) }
                        .doOnSuccess(facilityCodeFormatLookupsConsumer)
                        .ignoreElement()
                }

                completable
            }
            .andThen(if (isBleCredentialSupported(device)) loadBleCredentialLookups() else Completable.complete())
    }

    /**
     * Each consumer copies the emitted list into the matching inherited field when its doOnSuccess
     * step fires. For example, the facility code consumer writes to keypadFacilityCodeValues.
     */
    private val lockTypeLookupsConsumer = Consumer<List<LookupModel>> { lockTypeValues = it }
    private val relockDelayLookupConsumer = Consumer<List<LookupModel>> { relockDelayValues = it }
    private val adaRelockDelayLookupsConsumer = Consumer<List<LookupModel>> { adaRelockDelayValues = it }
    private val proppedDoorLookupsConsumer = Consumer<List<LookupModel>> { proppedDoorDelayValues = it }
    private val standbyLedColorLookupsConsumer = Consumer<List<LookupModel>> { standbyLedColorValues = it }
    private val standbyLedStateLookupsConsumer = Consumer<List<LookupModel>> { standbyLedStateValues = it }
    private val credentialReadLedLookupsConsumer = Consumer<List<LookupModel>> { credentialReadLedValues = it }
    private val readerOutputFormatLookupsConsumer = Consumer<List<LookupModel>> { readerOutputFormatValues = it }
    private val keypadOutputFormatLookupsConsumer = Consumer<List<LookupModel>> { keypadOutputFormatValues = it }
    private val facilityCodeFormatLookupsConsumer = Consumer<List<LookupModel>> { keypadFacilityCodeValues = it }
    private val bleCredentialRangeLookupsConsumer = Consumer<List<LookupModel>> { bleCredentialRangeValues = it }

    override fun onBackPressed() {
    }

    override fun onResume() {

    }

    /**
     * The message depends on the adapter state: a disconnected lock message when Bluetooth is on,
     * and a prompt to turn Bluetooth on when it is off. Both cases then request a pop back to
     * DeviceDetailFragment.
     */
    override fun onDisconnected(device: AlWebDevice) {
        if (BluetoothUtility.isBluetoothOn()) {
            snackbarTextIdSubject.onNext(R.string.ui_lockDisconnected)
        } else {
            snackbarTextIdSubject.onNext(R.string.ui_connect_bluetooth_message)
        }
        fragmentPopToSubject.onNext(DeviceDetailFragment::class.java)
    }

    /**
     * Spinner contents and selections come from the lookup fields filled by loadLookups. Each
     * selection index is found by matching the device's stored key against the list.
     */
    override fun setDeviceSpecificValues(device: AlWebDevice, bleDevice: AlBleDevice) {
        setLockType(device)
        setBeeper(device)
        setRelockDelay(device)
        setAdaRelockDelay(device)
        // Observers receive the device's flag first and then a disable state. The same pair of
        // emissions is repeated for the anti-tailgate and DPS switches below.
        proppedDoorEnableSubject.onNext(SettingViewModel.with(device.doorPropDelayEnable))
        proppedDoorEnableSubject.onNext(SettingViewModel.disable())
        setProppedDoorDelay(device)
        antiTailgateEnableSubject.onNext(SettingViewModel.with(device.antiTailgateEnable))
        antiTailgateEnableSubject.onNext(SettingViewModel.disable())
        setBatteryFail(device)
        dpsEnableSubject.onNext(SettingViewModel.with(device.dpsEnable))
        dpsEnableSubject.onNext(SettingViewModel.disable())
        // The spinner items are pushed before the selection index, so the position refers to the
        // list that has just been sent.
        standbyLedColorSpinnerSubject.onNext(SettingViewModel.with(standbyLedColorValues))
        standbyLedColorSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(standbyLedColorValues, device.standbyLedColor)))
        standbyLedColorSpinnerSelectionSubject.onNext(SettingViewModel.disable())
        standbyLedStateSpinnerSubject.onNext(SettingViewModel.with(standbyLedStateValues))
        standbyLedStateSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(standbyLedStateValues, device.standbyLedState)))
        standbyLedStateSpinnerSelectionSubject.onNext(SettingViewModel.disable())
        credentialReadLedSpinnerSubject.onNext(SettingViewModel.with(credentialReadLedValues))
        credentialReadLedSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(credentialReadLedValues, device.credentialReadLed)))
        credentialReadLedSpinnerSelectionSubject.onNext(SettingViewModel.disable())

        // Without a keypad component the whole keypad output format layout is hidden, and its
        // spinner and selection subjects get no emission here.
        if (isKeypadSupported(device)) {
            keypadOutputFormatLayoutSubject.onNext(SettingViewModel.enable<Any>())
            keypadOutputFormatSpinnerSubject.onNext(SettingViewModel.with(keypadOutputFormatValues))
            keypadOutputFormatSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(keypadOutputFormatValues, device.keypadOutputFormat)))
            keypadOutputFormatSpinnerSelectionSubject.onNext(SettingViewModel.disable())
        } else {
            keypadOutputFormatLayoutSubject.onNext(SettingViewModel.hide<Any>())
        }

        // No emission is made for the BLE credential section when it is unsupported, so that part
        // of the screen is left as the base setup set it.
        if (isBleCredentialSupported(device)) {
            showBleCredentialLayout()
            setBleCredentialEnabled(device)
            setBleCredentialRange(device)
            setBleCredentialPerformance(device)
        }

        // These sections are hidden for this device type whatever the device reports, including
        // the keypad facility code layout even though its lookup may have been loaded.
        wifiSsidSubject.onNext(SettingViewModel.hide())
        wifiSubject.onNext(SettingViewModel.hide<Any>())
        updateFromServerSubject.onNext(SettingViewModel.hide<Any>())
        runDiagnosticsSubject.onNext(SettingViewModel.hide<Any>())
        calibrateDpsSubject.onNext(SettingViewModel.hide<Any>())
        blePerformanceLayoutSubject.onNext(SettingViewModel.hide<Any>())
        keypadFacilityCodeLayoutSubject.onNext(SettingViewModel.hide<Any>())
        readerOutputFormatSpinnerSubject.onNext(SettingViewModel.hide())
        sshSubject.onNext(SettingViewModel.hide<Any>())
        blinkInteriorLEDSubject.onNext(SettingViewModel.hide<Any>())
        blinkInteriorLEDRapidlySubject.onNext(SettingViewModel.hide<Any>())
        readerOutputFormatLayoutSubject.onNext(SettingViewModel.hide<Any>())
        hardwareLabelSubject.onNext(SettingViewModel.hide<Any>())
        layoutHardwareInfoSubject.onNext(SettingViewModel.hide<Any>())
        capabilitiesLabelSubject.onNext(SettingViewModel.hide<Any>())
        layoutCapabilitiesNoneSubject.onNext(SettingViewModel.hide<Any>())
    }

    override fun saveSettings(
        bleDevice: AlBleDevice,
        webDevice: AlWebDevice
    ): Maybe<Pair<AlWebDevice, AlBleDevice>> {
        return Maybe.empty()
    }

    /**
     * Stores the credential range list through its consumer and completes, which gives
     * setBleCredentialRange the list it reads.
     */
    final override fun loadBleCredentialLookups(): Completable {
        return deviceSettingsRepository.bleCredentialRangeValues
            .doOnSuccess(bleCredentialRangeLookupsConsumer)
            .ignoreElement()
    }

    /**
     * Sends the lock type list, then the index of device.lockType within it, then a disable state,
     * so the shown selection cannot be changed.
     */
    final override fun setLockType(device: AlWebDevice) {
        lockTypeSpinnerSubject.onNext(SettingViewModel.with(lockTypeValues))
        lockTypeSpinnerSelectionSubject.onNext(
            SettingViewModel.with(
                LookupUtil.getLookUpModelPositionByKey(
                    lockTypeValues, device.lockType
                )
            )
        )
        lockTypeSpinnerSelectionSubject.onNext(SettingViewModel.disable())
    }

    /**
     * The beeper row and its label appear only for devices that support a reader. Otherwise both
     * are hidden and no value is sent.
     */
    final override fun setBeeper(device: AlWebDevice) {
        if (isReaderSupported(device)) {
            beeperLabelSubject.onNext(SettingViewModel.show<Any>())
            beeperSubject.onNext(SettingViewModel.with(device.beeper))
            beeperSubject.onNext(SettingViewModel.disable())
        } else {
            beeperLabelSubject.onNext(SettingViewModel.hide<Any>())
            beeperSubject.onNext(SettingViewModel.hide())
        }
    }

    /**
     * The base class fills in the relock delay, and this override then adds a disable state on the
     * text subject.
     */
    final override fun setRelockDelay(device: AlWebDevice) {
        super.setRelockDelay(device)
        relockDelayTextSubject.onNext(SettingViewModel.disable())
    }

    final override fun setAdaRelockDelay(device: AlWebDevice) {
        super.setAdaRelockDelay(device)
        adaRelockDelayTextSubject.onNext(SettingViewModel.disable())
    }

    /**
     * Both branches format proppedDoorTrigger as seconds, so a trigger of 30 is shown through
     * R.string.ui_numberOfSeconds with 30. When the delay is enabled, the text is followed by a
     * separate disable and the label is enabled. When it is off, the text is carried in the
     * disable state itself and the label is disabled.
     */
    final override fun setProppedDoorDelay(device: AlWebDevice) {
        if (device.doorPropDelayEnable) {
            proppedDoorDelayTextSubject.onNext(
                SettingViewModel.with(
                    resourceProvider.getString(
                        R.string.ui_numberOfSeconds, device.proppedDoorTrigger
                    )
                )
            )
            proppedDoorDelayTextSubject.onNext(SettingViewModel.disable())
            proppedDoorDelayLabelSubject.onNext(SettingViewModel.enable<Any>())
        } else {
            proppedDoorDelayTextSubject.onNext(
                SettingViewModel.disable(
                    resourceProvider.getString(
                        R.string.ui_numberOfSeconds, device.proppedDoorTrigger
                    )
                )
            )
            proppedDoorDelayLabelSubject.onNext(SettingViewModel.disable<Any>())
        }
    }

    /**
     * Keeps the base battery fail selection and then makes it read-only with a disable emission.
     */
    final override fun setBatteryFail(device: AlWebDevice) {
        super.setBatteryFail(device)
        batteryFailSpinnerSelectionSubject.onNext(SettingViewModel.disable())
    }

    final override fun setBleCredentialEnabled(device: AlWebDevice) {
        bleCredentialEnabledSubject.onNext(SettingViewModel.with(device.bleCredEnabled))
        bleCredentialEnabledSubject.onNext(SettingViewModel.disable())
    }

    /**
     * Reads bleCredentialRangeValues, so it depends on loadBleCredentialLookups having run first.
     */
    final override fun setBleCredentialRange(device: AlWebDevice) {
        bleCredentialRangeSpinnerSubject.onNext(SettingViewModel.with(bleCredentialRangeValues))
        bleCredentialRangeSpinnerSelectionSubject.onNext(
            SettingViewModel.with(
                LookupUtil.getLookUpModelPositionByKey(
                    bleCredentialRangeValues, device.bleCredentialRange
                )
            )
        )
        bleCredentialRangeSpinnerSelectionSubject.onNext(SettingViewModel.disable())
    }

    /**
     * Scans the component map for any key containing "keypad", ignoring case, whose value equals
     * the string "1". For example, "KeypadModule" mapped to "1" returns true at once, while "0"
     * continues the scan. A null map or no match returns false.
     */
    fun isKeypadSupported(device: AlWebDevice): Boolean {
        val components = device.components
        if (components != null) {
            for (lockComponent in components.keys) {
                if (lockComponent.lowercase().contains("keypad".lowercase()) &&
                    (components.get(lockComponent) as String)
                        .contentEquals("1")
                ) {
                    return true
                }
            }
        }
        return false
    }

}
