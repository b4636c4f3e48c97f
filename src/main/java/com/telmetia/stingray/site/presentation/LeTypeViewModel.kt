/*
 * Holds the site default settings that one device type's screen edits, feeds the lookup lists for
 * its pickers and tracks whether the user has changed anything. getSiteDefaultsSettings picks this
 * type's settings, keeps a deep-cloned snapshot in originalSettings and posts the live object to
 * defaultSettings. Each lookup loader fetches on the io scheduler, posts the list and, for three
 * of them, records the index of the current value. Every change handler mutates the posted object
 * in place, without re-posting it, and then recomputes isLeSettingsChanged against the snapshot.
 */
package com.telmetia.stingray.site.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.site.utility.DeviceSettingsUtility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeTypeViewModel(
    val deviceType: DeviceDefaultSettingsDeviceType,
    val deviceSettingsUtility: DeviceSettingsUtility,
    lookupManager: LookupManager,
    resourceProvider: ResourceProvider
) : DeviceTypeViewModel(lookupManager, resourceProvider) {
    /**
     * The object posted here is the one the change handlers edit directly, so observers are not
     * told about later field changes.
     */
    private val _defaultSettings = MutableLiveData<SiteDefaults>()
    val defaultSettings: LiveData<SiteDefaults> = _defaultSettings

    private val _brelockDelayLookup = ActionLiveData<List<LookupModel>>()
    val brelockDelayLookup: LiveData<List<LookupModel>> = _brelockDelayLookup

    private val _adaRelockDelayLookup = ActionLiveData<List<LookupModel>>()
    val adaRelockDelayLookup: LiveData<List<LookupModel>> = _adaRelockDelayLookup

    private val _powerFailModel = ActionLiveData<List<LookupModel>>()
    val powerFailModel: LiveData<List<LookupModel>> = _powerFailModel

    private val _proppedDoorDelayLookup = ActionLiveData<List<LookupModel>>()
    val proppedDoorDelayLookup: LiveData<List<LookupModel>> = _proppedDoorDelayLookup

    /**
     * Stays false until checkIfSettingsChanged runs after the first edit.
     */
    var isLeSettingsChanged: Boolean = false

    /**
     * Picker index of the current relock delay within the RELOCK_DELAY lookup list; null until
     * getNumberPicker succeeds.
     */
    var relockDelayStartValue: Int? = null

    var adaRelockDelayStartValue: Int? = null

    var doorRelockDelayStartValue: Int? = null

    /**
     * A field that is edited and then set back to its original value makes the result false again.
     * If both objects are null every comparison is null against null, so the result is false.
     */
    override fun checkIfSettingsChanged() {
        isLeSettingsChanged =
            originalSettings?.beeperEnabled != _defaultSettings.value?.beeperEnabled
                    || originalSettings?.relockDelay != _defaultSettings.value?.relockDelay
                    || originalSettings?.adaRelockDelay != _defaultSettings.value?.adaRelockDelay
                    || originalSettings?.getproppedDoorTrigger() != _defaultSettings.value?.getproppedDoorTrigger()
                    || originalSettings?.blinkInteriorLed != _defaultSettings.value?.blinkInteriorLed
                    || originalSettings?.blinkInteriorLedRapidly != _defaultSettings.value?.blinkInteriorLedRapidly
                    || originalSettings?.powerFailMode != _defaultSettings.value?.powerFailMode
                    || originalSettings?.bleCredEnabled != _defaultSettings.value?.bleCredEnabled
                    || originalSettings?.blePerformance != _defaultSettings.value?.blePerformance
                    || originalSettings?.bleCredentialRange != _defaultSettings.value?.bleCredentialRange
    }

    /**
     * A null or empty list returns without posting anything. The exception is posted only when no
     * settings could be chosen for deviceType.
     */
    override fun getSiteDefaultsSettings(
        defaultSettings: List<SiteDefaults>?,
        exception: Exception
    ) {
        if (defaultSettings.isNullOrEmpty()) return
        deviceSettingsUtility.getSiteDefaultDeviceSettingsToDisplay(
            deviceType,
            defaultSettings
        )
            ?.let { siteDefaults ->
                originalSettings = siteDefaults.deepClone()
                // Sets on the clone, one by one, each field that checkIfSettingsChanged compares,
                // so the snapshot starts equal to the posted object on all of them.
                originalSettings?.let {
                    it.bleCredEnabled = siteDefaults.bleCredEnabled
                    it.beeperEnabled = siteDefaults.beeperEnabled
                    it.relockDelay = siteDefaults.relockDelay
                    it.adaRelockDelay = siteDefaults.adaRelockDelay
                    it.setproppedDoorTrigger(siteDefaults.getproppedDoorTrigger())
                    it.blinkInteriorLed = siteDefaults.blinkInteriorLed
                    it.powerFailMode = siteDefaults.powerFailMode
                    it.blinkInteriorLedRapidly = siteDefaults.blinkInteriorLedRapidly
                    it.blePerformance = siteDefaults.blePerformance
                    it.bleCredentialRange = siteDefaults.bleCredentialRange
                }
                // postValue delivers on the main thread later, so defaultSettings.value can still
                // hold the earlier object right after this call.
                _defaultSettings.postValue(siteDefaults)
            } ?: run {
            _onFailure.postValue(exception)
        }
    }

    /**
     * Call after defaultSettings has a value; otherwise the start position is searched for the
     * text "null".
     */
    fun getNumberPicker() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.RELOCK_DELAY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The list is posted before the start index is computed, so an observer
                        // that reads relockDelayStartValue as soon as the list arrives can still
                        // see the previous index.
                        _brelockDelayLookup.postValue(it)
                        // The delay is turned into text for matching; for example, a relockDelay
                        // of 5 is searched for as "5".
                        relockDelayStartValue = LookupUtil.getLookUpModelPosition(
                            it,
                            defaultSettings.value?.relockDelay.toString().trim()
                        )
                    },
                    {
                        // Lookup errors go to the same failure stream as a failed settings load.
                        _onFailure.postValue(it)
                    }
                )
        )

    }

    /**
     * Same flow as getNumberPicker, but the position is matched against the propped door trigger
     * value.
     */
    fun getProppedDoor() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.PROPPED_DOOR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        _proppedDoorDelayLookup.postValue(it)
                        doorRelockDelayStartValue = LookupUtil.getLookUpModelPosition(
                            it,
                            defaultSettings.value?.getproppedDoorTrigger().toString().trim()
                        )
                    },
                    {
                        _onFailure.postValue(it)
                    }
                )
        )

    }

    /**
     * Same flow as getNumberPicker, using the ADA relock delay lookups and value.
     */
    fun getAdaRelockDelay() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.ADA_RELOCK_DELAY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        _adaRelockDelayLookup.postValue(it)
                        adaRelockDelayStartValue = LookupUtil.getLookUpModelPosition(
                            it,
                            defaultSettings.value?.adaRelockDelay.toString().trim()

                        )
                    },
                    {
                        _onFailure.postValue(it)
                    }
                )
        )

    }

    /**
     * Only posts the list; no start position is recorded for the power fail mode.
     */
    fun getPowerFailModel() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.FAIL_MODE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        _powerFailModel.postValue(it)
                    },
                    {
                       _onFailure.postValue(it)
                    }
                )
        )
    }

    /**
     * If no settings have been posted yet the edit is dropped, but the change check still runs.
     */
    fun onBeeperStateChanged(enabled: Boolean) {
        _defaultSettings.value?.beeperEnabled = enabled
        checkIfSettingsChanged()
    }

    fun onMobileCredentialStateChanged(enabled: Boolean) {
        _defaultSettings.value?.bleCredEnabled = enabled
        checkIfSettingsChanged()
    }

    fun onInteriorBlinkLedStateChanged(enabled: Boolean) {
        _defaultSettings.value?.blinkInteriorLed = enabled
        checkIfSettingsChanged()
    }

    /**
     * Stores the delay as given, with no check against the lookup list.
     */
    fun onAdaRelockDelayStateChanged(delay: Int) {
        _defaultSettings.value?.adaRelockDelay = delay
        checkIfSettingsChanged()
    }

    fun onProppedDoorDelayStateChanged(delay: Int) {
        _defaultSettings.value?.setproppedDoorTrigger(delay)
        checkIfSettingsChanged()
    }

    fun onInteriorBlinkRapidlyStateChanged(enabled: Boolean) {
        _defaultSettings.value?.blinkInteriorLedRapidly = enabled
        checkIfSettingsChanged()
    }

    fun onRelockDelayStateChanged(delay: Int) {
        _defaultSettings.value?.relockDelay = delay!!
        checkIfSettingsChanged()
    }

    /**
     * Stores the selected text as the mode, so it must match the form used in the loaded settings
     * for the comparison to treat it as unchanged.
     */
    fun onPowerFailItemSelected(itemSelected: String) {
        _defaultSettings.value?.powerFailMode = itemSelected
        checkIfSettingsChanged()
    }

    /**
     * Same pattern as onPowerFailItemSelected, for the BLE performance text.
     */
    fun onCredentialPerformanceItemSelected(itemSelected: String) {
        _defaultSettings.value?.blePerformance = itemSelected
        checkIfSettingsChanged()
    }

    /**
     * Same pattern, for the BLE credential range text.
     */
    fun onCredentialRangeItemSelected(itemSelected: String) {
        _defaultSettings.value?.bleCredentialRange = itemSelected
        checkIfSettingsChanged()
    }
}
