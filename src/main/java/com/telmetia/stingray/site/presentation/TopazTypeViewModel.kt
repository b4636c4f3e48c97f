/*
 * Holds an editable copy of one device type's site default settings, and fetches the option lists
 * its settings screen offers. getSiteDefaultsSettings receives the site list, picks this device
 * type's settings, keeps a separate snapshot in originalSettings and posts the working object to
 * defaultSettings. The on…Changed and on…Selected handlers then write user choices straight into
 * that posted object and recompute isTopazSettingsChanged against the snapshot. Each get… lookup
 * method loads one LookUpType on the IO scheduler and posts the list to its own LiveData, routing
 * any error to _onFailure.
 */
package com.telmetia.stingray.site.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.site.utility.DeviceSettingsUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * deviceType selects which site default entry is shown, and validator decides whether a chosen
 * keypad format counts as the Galaxy 24 format.
 */
class TopazTypeViewModel(
    private val deviceType: DeviceDefaultSettingsDeviceType,
    private val deviceSettingsUtility: DeviceSettingsUtility,
    private val validator: Validator<String>,
    lookupManager: LookupManager,
    resourceProvider: ResourceProvider
) :
    DeviceTypeViewModel(lookupManager, resourceProvider) {

    /**
     * The handlers change fields of this object in place and never post it again, so observers of
     * defaultSettings get no new emission while the user edits.
     */
    private val _defaultSettings = MutableLiveData<SiteDefaults>()
    val defaultSettings: LiveData<SiteDefaults> = _defaultSettings
    private val _ledColor = ActionLiveData<List<LookupModel>>()
    val ledColor: LiveData<List<LookupModel>> = _ledColor
    private val _ledState = ActionLiveData<List<LookupModel>>()
    val ledState: LiveData<List<LookupModel>> = _ledState
    private val _readLed = ActionLiveData<List<LookupModel>>()
    val readLed: LiveData<List<LookupModel>> = _readLed
    private val _keypadOutputFormat = ActionLiveData<List<LookupModel>>()
    val keypadOutputFormat: LiveData<List<LookupModel>> = _keypadOutputFormat
    private val _readerOutputFormat = ActionLiveData<List<LookupModel>>()
    val readerOutputFormat: LiveData<List<LookupModel>> = _readerOutputFormat
    private val _keypadFacilityCode = ActionLiveData<List<LookupModel>>()
    val keypadFacilityCode: LiveData<List<LookupModel>> = _keypadFacilityCode
    /**
     * Only checkKeypadFormat sets this, from the validator's result for the last keypad format
     * passed in.
     */
    var isGalaxy24Format: Boolean = false
        private set
    var isTopazSettingsChanged: Boolean = false
        private set
    /**
     * Index of the current keypad facility code within the loaded lookup list, or whatever
     * LookupUtil returns when the code is not found; it stays null until getKeypadFacilityCode
     * succeeds.
     */
    var facilityCodeStartValue: Int? = null
        private set

    /**
     * The flag is true as soon as any one of the nine compared fields differs from the snapshot.
     * For example, toggling the beeper from false to true sets it to true, and toggling back to
     * false clears it again if nothing else changed. When both objects are null, every comparison
     * is null == null, so the flag becomes false.
     */
    override fun checkIfSettingsChanged() {
        //all the key settings stay the same
        isTopazSettingsChanged = !(originalSettings?.beeperEnabled == _defaultSettings.value?.beeperEnabled
                && originalSettings?.bleCredEnabled == _defaultSettings.value?.bleCredEnabled
                && originalSettings?.keypadOutputFormat == _defaultSettings.value?.keypadOutputFormat
                && originalSettings?.readerOutputFormat == _defaultSettings.value?.readerOutputFormat
                && originalSettings?.credentialReadLed == _defaultSettings.value?.credentialReadLed
                && originalSettings?.standbyLedState== _defaultSettings.value?.standbyLedState
                && originalSettings?.standbyLedColor == _defaultSettings.value?.standbyLedColor
                && originalSettings?.keypadFacilityCode == _defaultSettings.value?.keypadFacilityCode
                && originalSettings?.bleCredentialRange == _defaultSettings.value?.bleCredentialRange)
    }

    /**
     * The result is not stored in defaultSettings and does not affect isTopazSettingsChanged.
     */
    fun checkKeypadFormat(itemSelected: String) {
        isGalaxy24Format = validator.isValid(itemSelected)
    }

    /**
     * Posts the facility code list and also computes facilityCodeStartValue, so defaultSettings
     * should already hold a value before this is called.
     */
    fun getKeypadFacilityCode() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.KEYPAD_FACILITY_CODE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lookups ->
                        _keypadFacilityCode.postValue(lookups)
                        // The code is matched as trimmed text. If defaultSettings has no value
                        // yet, the Kotlin safe call yields null, toString turns that into the text
                        // "null", and that text is what gets looked up.
                        facilityCodeStartValue = LookupUtil.getLookUpModelPosition(lookups, defaultSettings.value?.keypadFacilityCode.toString().trim())
                    },
                    { error ->
                        _onFailure.postValue(error)
                    })
        )
    }

    fun getKeypadFormat() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.KEYPAD_OUTPUT_FORMAT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lookups -> _keypadOutputFormat.postValue(lookups) },
                    { error -> _onFailure.postValue(error) }
                )
        )
    }

    fun getLedCredential() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.CREDENTIAL_READ_LED)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lookups -> _readLed.postValue(lookups) },
                    { error -> _onFailure.postValue(error) }
                )
        )
    }

    /**
     * Every handler uses a safe call, so before settings arrive the choice is dropped, though the
     * changed flag is still recomputed.
     */
    fun onBeeperStateChanged(enabled: Boolean) {
        _defaultSettings.value?.beeperEnabled = enabled
        checkIfSettingsChanged()
    }

    fun onCredentialRangeItemSelected(itemSelected: String) {
        _defaultSettings.value?.bleCredentialRange= itemSelected
        checkIfSettingsChanged()
    }

    fun onCredentialReadLedItemSelected(itemSelected: String) {
        _defaultSettings.value?.credentialReadLed = itemSelected
        checkIfSettingsChanged()
    }

    /**
     * The facility code is stored as an Int here, while the lookup path above matches it as text.
     */
    fun onKeypadFacilityCodeStateChanged(facilityCode: Int)
    {
        _defaultSettings.value?.keypadFacilityCode= facilityCode
        checkIfSettingsChanged()
    }

    fun onKeypadOutputFormatItemSelected(itemSelected: String) {
        _defaultSettings.value?.keypadOutputFormat = itemSelected
        checkIfSettingsChanged()
    }

    fun onMobileCredentialStateChanged(enabled: Boolean) {
        _defaultSettings.value?.bleCredEnabled = enabled
        checkIfSettingsChanged()
    }

    fun onReaderOutputFormatItemSelected(itemSelected: String) {
        _defaultSettings.value?.readerOutputFormat = itemSelected
        checkIfSettingsChanged()
    }

    fun onStandbyLedColorItemSelected(itemSelected: String) {
        _defaultSettings.value?.standbyLedColor = itemSelected
        checkIfSettingsChanged()
    }

    fun onStandbyLedStateItemSelected(itemSelected: String) {
        _defaultSettings.value?.standbyLedState = itemSelected
        checkIfSettingsChanged()
    }

    /**
     * Same fetch pattern as the other lookup getters; the list goes only to ledColor.
     */
    fun getLedColor() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.STANDBY_LED_COLOR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lookups -> _ledColor.postValue(lookups) },
                    { error -> _onFailure.postValue(error) }
                )
        )
    }

    fun getLedState() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.STANDBY_LED_STATE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lookups -> _ledState.postValue(lookups) },
                    { error -> _onFailure.postValue(error) }
                )
        )
    }

    fun getReaderOutputFormat() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.READER_OUTPUT_FORMAT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lookups -> _readerOutputFormat.postValue(lookups) },
                    { error -> _onFailure.postValue(error) }
                )
        )
    }

    /**
     * A null or empty site list does nothing at all, and the passed error is ignored in that case.
     * The error is posted only when the list is non-empty but holds no settings for this device
     * type.
     */
    override fun getSiteDefaultsSettings(sites: List<SiteDefaults>?, error: Exception) {
        if (!sites.isNullOrEmpty()) {
            val settingsToDisplay = deviceSettingsUtility.getSiteDefaultDeviceSettingsToDisplay(
                deviceType,
                sites
            )
            if (settingsToDisplay != null) {
                // The snapshot must be a separate object, because the handlers mutate the posted
                // one in place; sharing one instance would make every comparison equal. The nine
                // assignments after the clone copy exactly the fields that checkIfSettingsChanged
                // reads.
                originalSettings = settingsToDisplay.deepClone()
                originalSettings?.bleCredEnabled = settingsToDisplay.bleCredEnabled
                originalSettings?.beeperEnabled = settingsToDisplay.beeperEnabled
                originalSettings?.bleCredentialRange=settingsToDisplay.bleCredentialRange
                originalSettings?.standbyLedColor=settingsToDisplay.standbyLedColor
                originalSettings?.standbyLedState=settingsToDisplay.standbyLedState
                originalSettings?.credentialReadLed=settingsToDisplay.credentialReadLed
                originalSettings?.keypadOutputFormat=settingsToDisplay.keypadOutputFormat
                originalSettings?.readerOutputFormat=settingsToDisplay.readerOutputFormat
                originalSettings?.keypadFacilityCode=settingsToDisplay.keypadFacilityCode
                // postValue delivers on the main thread later, so defaultSettings.value may still
                // be the old value right after this call. Any lookup that depends on it, such as
                // facilityCodeStartValue, must run after this value arrives.
                _defaultSettings.postValue(settingsToDisplay)
            } else {
                _onFailure.postValue(error)
            }
        }
    }

}
