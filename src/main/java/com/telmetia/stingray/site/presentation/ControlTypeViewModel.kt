/*
 * Holds the editable control defaults for one device type. getSiteDefaultsSettings picks the entry
 * for deviceType, keeps a deep copy as originalSettings and publishes the live object through
 * defaultSettings. UI callbacks mutate that published object in place and then recompute
 * isControlSettingsChanged against the copy. getNumberPicker loads relock delay lookups and
 * records the position of the current delay in startValue.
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

class ControlTypeViewModel(
    private val deviceType: DeviceDefaultSettingsDeviceType,
    private val deviceSettingsUtility: DeviceSettingsUtility,
    lookupManager: LookupManager,
    resourceProvider: ResourceProvider
) : DeviceTypeViewModel(lookupManager, resourceProvider) {

    private val _defaultSettings = MutableLiveData<SiteDefaults>()
    val defaultSettings: LiveData<SiteDefaults> get() = _defaultSettings
    private val _brelockDelayLookup = ActionLiveData<List<LookupModel>>()
    val brelockDelayLookup: LiveData<List<LookupModel>> get() = _brelockDelayLookup

    var isControlSettingsChanged: Boolean = false
    var startValue: Int? = null

    /**
     * Returns silently on a null or empty list, so neither defaultSettings nor _onFailure fires.
     * The exception is posted only when the list is non-empty but no entry is selected for
     * deviceType.
     */
    override fun getSiteDefaultsSettings(defaultSettings: List<SiteDefaults>?, exception: Exception) {
        if (defaultSettings.isNullOrEmpty()) return
        defaultSettings.let { list ->
            val selectedSettings =
                deviceSettingsUtility.getSiteDefaultDeviceSettingsToDisplay(deviceType, list)
            selectedSettings?.let {
                // Keep an unmodified copy to detect later changes
                originalSettings = selectedSettings.deepClone()
                // The five fields compared in checkIfSettingsChanged are copied again after
                // deepClone, so the baseline matches the selection on those fields whatever
                // deepClone copies.
                originalSettings?.let { settings ->
                    settings.bleCredEnabled = selectedSettings.bleCredEnabled
                }
                originalSettings?.let { settings -> settings.beeperEnabled = selectedSettings.beeperEnabled }
                originalSettings?.let { settings -> settings.relockDelay = selectedSettings.relockDelay }
                originalSettings?.let { settings -> settings.blePerformance = selectedSettings.blePerformance }
                originalSettings?.let { settings ->
                    settings.bleCredentialRange = selectedSettings.bleCredentialRange
                }
                // postValue dispatches to the main thread later, so _defaultSettings.value may
                // still hold the previous object right after this call.
                _defaultSettings.postValue(selectedSettings)
            } ?: _onFailure.postValue(exception)
        }
    }

    override fun checkIfSettingsChanged() {
        // Any one differing field makes this true. When neither an original nor a current object
        // exists, every comparison is null against null, giving false.
        isControlSettingsChanged = originalSettings?.beeperEnabled != _defaultSettings.value?.beeperEnabled ||
                originalSettings?.bleCredEnabled != _defaultSettings.value?.bleCredEnabled ||
                originalSettings?.relockDelay != _defaultSettings.value?.relockDelay ||
                originalSettings?.blePerformance != _defaultSettings.value?.blePerformance ||
                originalSettings?.bleCredentialRange != _defaultSettings.value?.bleCredentialRange
    }

    fun onRelockDelayStateChanged(state: Int) {
        // Mutates the published object without posting, so defaultSettings observers are not
        // notified and only the changed flag updates.
        _defaultSettings.value?.relockDelay = state
        checkIfSettingsChanged()
    }

    fun getNumberPicker() {
        // When disposable is null, the safe call skips its argument, so no lookup is requested at
        // all.
        disposable?.add(
            lookupManager.getLookups(LookUpType.RELOCK_DELAY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _brelockDelayLookup.postValue(it)
                    // relockDelay is matched as text, so a null delay is looked up as the string
                    // "null".
                    startValue = LookupUtil.getLookUpModelPosition(it, _defaultSettings.value?.relockDelay.toString())
                }, {
                    _onFailure.postValue(it)
                })
        )
    }

    fun onBeeperStateChanged(isChecked: Boolean) {
        _defaultSettings.value?.beeperEnabled = isChecked
        checkIfSettingsChanged()
    }

    fun onMobileCredentialStateChanged(isChecked: Boolean) {
        _defaultSettings.value?.bleCredEnabled = isChecked
        checkIfSettingsChanged()
    }

    fun onCredentialPerformanceItemSelected(selectedValue: String) {
        // The public getter returns the same object as _defaultSettings, so this edits the same
        // instance.
        defaultSettings.value?.blePerformance = selectedValue
        checkIfSettingsChanged()
    }

    fun onCredentialRangeItemSelected(selectedValue: String) {
        defaultSettings.value?.bleCredentialRange = selectedValue
        checkIfSettingsChanged()
    }
}
