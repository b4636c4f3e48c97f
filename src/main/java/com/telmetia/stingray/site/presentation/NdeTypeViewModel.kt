/*
 * Holds the editable default settings for one device type and tracks whether the user has changed
 * any of them. getSiteDefaultsSettings picks the settings for deviceType, keeps a baseline copy in
 * originalSettings and publishes the working copy through defaultSettings. The four lookup loaders
 * fetch option lists on an IO thread and post them from the main thread; three of them also record
 * where the current value sits in its list. Each callback writes into the published SiteDefaults
 * object and then recomputes isNdeSettingsChanged against the baseline, so callbacks have no
 * effect until defaultSettings holds a value.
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

/**
 * ViewModel class for Default Settings screens
 */
class NdeTypeViewModel(
        private val deviceType: DeviceDefaultSettingsDeviceType,
        private val deviceSettingsUtility: DeviceSettingsUtility,
        lookupManager: LookupManager,
        resourceProvider: ResourceProvider
) : DeviceTypeViewModel(lookupManager, resourceProvider) {

    /**
     * Working copy that the callbacks edit in place; it is compared against originalSettings to
     * decide whether anything changed.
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
     * Written only by checkIfSettingsChanged, so it reflects the last edit made through a
     * callback.
     */
    var isNdeSettingsChanged: Boolean = false
        private set

    /**
     * Positions found by LookupUtil.getLookUpModelPosition for the current values; each stays null
     * until its lookup list arrives.
     */
    var relockDelayStartValue: Int? = null
        private set
    var doorRelockDelayStartValue: Int? = null
        private set
    var adaRelockDelayStartValue: Int? = null
        private set

    override fun getSiteDefaultsSettings(defaultSettings: List<SiteDefaults>?, exception: Exception) {
        // A null or empty list does nothing: no settings are posted and no failure is reported.
        if (!defaultSettings.isNullOrEmpty()) {
            val deviceSettings = deviceSettingsUtility.getSiteDefaultDeviceSettingsToDisplay(deviceType, defaultSettings)
            // A null result from the utility is reported through _onFailure with the exception
            // passed in.
            if (deviceSettings != null) {
                // NDE fields
                originalSettings = deviceSettings.deepClone()
                // The eight fields that checkIfSettingsChanged compares are copied again from
                // deviceSettings, so the baseline matches them exactly, whatever deepClone copies.
                originalSettings?.let {
                    it.bleCredEnabled = deviceSettings.bleCredEnabled
                    it.beeperEnabled = deviceSettings.beeperEnabled
                    it.relockDelay = deviceSettings.relockDelay
                    it.adaRelockDelay = deviceSettings.adaRelockDelay
                    it.setproppedDoorTrigger(deviceSettings.getproppedDoorTrigger())
                    it.powerFailMode = deviceSettings.powerFailMode
                    it.blePerformance = deviceSettings.blePerformance
                    it.bleCredentialRange = deviceSettings.bleCredentialRange
                }

                // postValue delivers asynchronously, so _defaultSettings.value can still hold the
                // old value right after this call.
                _defaultSettings.postValue(deviceSettings)
            } else {
                _onFailure.postValue(exception)
            }
        }
    }

    override fun checkIfSettingsChanged() {
        // Recomputed from scratch on every call, so undoing an edit clears the flag: beeperEnabled
        // true, set to false, then back to true, gives false. Safe calls make a missing object
        // read as null, so if only one side is loaded, any non-null field counts as changed.
        isNdeSettingsChanged = originalSettings?.beeperEnabled != _defaultSettings.value?.beeperEnabled
                || originalSettings?.relockDelay != _defaultSettings.value?.relockDelay
                || originalSettings?.adaRelockDelay != _defaultSettings.value?.adaRelockDelay
                || originalSettings?.getproppedDoorTrigger() != _defaultSettings.value?.getproppedDoorTrigger()
                || originalSettings?.powerFailMode != _defaultSettings.value?.powerFailMode
                || originalSettings?.bleCredEnabled != _defaultSettings.value?.bleCredEnabled
                || originalSettings?.blePerformance != _defaultSettings.value?.blePerformance
                || originalSettings?.bleCredentialRange != _defaultSettings.value?.bleCredentialRange
    }

    fun getNumberPicker() {
        // With a null disposable the argument is never evaluated, so no lookup request is made.
        disposable?.add(
                lookupManager.getLookups(LookUpType.RELOCK_DELAY)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    _brelockDelayLookup.postValue(it)
                                    // The search key is the current relockDelay as trimmed text,
                                    // for example 5 becomes "5"; if no settings are loaded yet,
                                    // the key is the text "null".
                                    relockDelayStartValue = LookupUtil.getLookUpModelPosition(it, defaultSettings.value?.relockDelay.toString().trim())
                                },
                                {
                                    // A lookup error goes to the same _onFailure stream as a
                                    // settings load failure.
                                    _onFailure.postValue(it)
                                }
                        ))
    }

    fun getProppedDoor() {
        disposable?.add(
                lookupManager.getLookups(LookUpType.PROPPED_DOOR)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    _proppedDoorDelayLookup.postValue(it)
                                    // The key is the propped door trigger value, but the result is
                                    // stored in doorRelockDelayStartValue.
                                    doorRelockDelayStartValue = LookupUtil.getLookUpModelPosition(it, defaultSettings.value?.getproppedDoorTrigger().toString().trim())
                                },
                                {
                                    _onFailure.postValue(it)
                                }
                        ))
    }

    fun getAdaRelockDelay() {
        disposable?.add(
                lookupManager.getLookups(LookUpType.ADA_RELOCK_DELAY)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    _adaRelockDelayLookup.postValue(it)
                                    adaRelockDelayStartValue = LookupUtil.getLookUpModelPosition(it, defaultSettings.value?.adaRelockDelay.toString().trim())
                                },
                                {
                                    _onFailure.postValue(it)
                                }
                        ))
    }

    fun getPowerFailModel() {
        disposable?.add(
                lookupManager.getLookups(LookUpType.FAIL_MODE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // No start position is computed here; the power fail selection
                                    // is reported as text through onPowerFailItemSelected.
                                    _powerFailModel.postValue(it)
                                },
                                {
                                    _onFailure.postValue(it)
                                }
                        ))
    }

    /* Callback Methods */

    fun onRelockDelayStateChanged(value: Int) {
        // The object is mutated without posting, so observers of defaultSettings are not notified.
        // With no settings loaded the value is dropped, but the change check still runs.
        _defaultSettings.value?.relockDelay = value
        checkIfSettingsChanged()
    }

    fun onProppedDoorDelayStateChanged(value: Int) {
        _defaultSettings.value?.setproppedDoorTrigger(value)
        checkIfSettingsChanged()
    }

    fun onAdaRelockDelayStateChanged(value: Int) {
        _defaultSettings.value?.adaRelockDelay = value
        checkIfSettingsChanged()
    }

    fun onBeeperStateChanged(value: Boolean) {
        _defaultSettings.value?.beeperEnabled = value
        checkIfSettingsChanged()
    }

    fun onPowerFailItemSelected(selectedItem: String) {
        // Stores the selected item's text as-is; checkIfSettingsChanged compares it with the
        // baseline text by equality.
        _defaultSettings.value?.powerFailMode = selectedItem
        checkIfSettingsChanged()
    }

    fun onMobileCredentialStateChanged(isChecked: Boolean) {
        _defaultSettings.value?.bleCredEnabled = isChecked
        checkIfSettingsChanged()
    }

    fun onCredentialPerformanceItemSelected(selectedItem: String) {
        // Performance and range are stored as selected text, like powerFailMode.
        _defaultSettings.value?.blePerformance = selectedItem
        checkIfSettingsChanged()
    }

    fun onCredentialRangeItemSelected(selectedItem: String) {
        _defaultSettings.value?.bleCredentialRange = selectedItem
        checkIfSettingsChanged()
    }
}
