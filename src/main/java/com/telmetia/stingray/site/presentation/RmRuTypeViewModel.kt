/*
 * Picks the site default settings for one device type, keeps a deep copy as the baseline and
 * exposes the live object for editing. Beeper and propped-door edits change the live object in
 * place. Each edit then recomputes isRmRuSettingsChanged against the baseline. getProppedDoor
 * loads the propped-door options and records where the current trigger sits among them. Everything
 * depends on onViewReady having run, which sets both the disposable and the settings.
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

class RmRuTypeViewModel(

    val deviceType: DeviceDefaultSettingsDeviceType,
    val deviceSettingsUtility: DeviceSettingsUtility,
    lookupManager: LookupManager,
    resourceProvider: ResourceProvider
) :
    DeviceTypeViewModel(lookupManager, resourceProvider) {

    private val _defaultSettings = MutableLiveData<SiteDefaults>()
    val defaultSettings: LiveData<SiteDefaults> get() = _defaultSettings

    private val _proppedDoorDelayLookup = ActionLiveData<List<LookupModel>>()
    val proppedDoorDelayLookup: LiveData<List<LookupModel>> get() = _proppedDoorDelayLookup

    /**
     * Set only when the propped-door lookup succeeds, and null before then.
     */
    var doorRelockDelayStartValue: Int? = null
        private set

    var isRmRuSettingsChanged: Boolean = false
        private set

    override fun getSiteDefaultsSettings(
        defaultSettings: List<SiteDefaults>?,
        error: Exception
    ) {
        // A null or empty list does nothing and posts no error; the error is posted only when the
        // utility finds no settings.
        if (defaultSettings?.isNotEmpty() == true) {
            val settings =
                deviceSettingsUtility.getSiteDefaultDeviceSettingsToDisplay(
                    deviceType,
                    defaultSettings
                )
            if (settings != null) {
                // The deep clone keeps edits to the shown object out of the baseline, and the
                // beeper's sibling fields are then copied across directly.
                originalSettings = settings.deepClone()
                originalSettings?.bleCredEnabled = settings.bleCredEnabled
                originalSettings?.run {
                    setproppedDoorTrigger(settings.getproppedDoorTrigger())
                }
                // Delivery is asynchronous, so edit handlers called before it arrives find no
                // value and change nothing.
                _defaultSettings.postValue(settings)
            } else _onFailure.postValue(error)
        }
    }

    fun onBeeperStateChanged(enabled: Boolean) {
        // The object is changed in place, so the LiveData does not emit and observers are not
        // notified.
        defaultSettings.value?.apply {
            beeperEnabled = enabled
        }
        checkIfSettingsChanged()
    }

    fun onProppedDoorDelayStateChanged(delayState: Int) {
        defaultSettings.value?.apply {
            setproppedDoorTrigger(delayState)
        }
        checkIfSettingsChanged()
    }

    // Changed when the beeper or propped-door trigger differs from the original settings
    override fun checkIfSettingsChanged() {

        // Example: a baseline with beeper true and trigger 30, and a live beeper of false, gives
        // true; setting the beeper back to true gives false again. With no settings at all, null
        // equals null on both sides, so the result is false.
        isRmRuSettingsChanged = (!(originalSettings?.beeperEnabled ==
                defaultSettings.value?.beeperEnabled &&
                (originalSettings?.getproppedDoorTrigger() == defaultSettings.value?.getproppedDoorTrigger())))
    }

    fun getProppedDoor() {
        disposable
            ?.add(
                lookupManager.getLookups(LookUpType.PROPPED_DOOR)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        _proppedDoorDelayLookup.postValue(result)
                        // The current trigger, as trimmed text, is matched against the loaded
                        // list, and the position found is the start value.
                        doorRelockDelayStartValue = LookupUtil.getLookUpModelPosition(
                            result,
                            defaultSettings.value?.getproppedDoorTrigger().toString().trim()
                        )
                    }, { error ->
                        _onFailure.postValue(error)
                    })
            )
    }
}
