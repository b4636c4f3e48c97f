/*
 * Holds the default settings for one device type and tracks whether the user has edited them.
 * getSiteDefaultsSettings picks the settings to show, keeps a deep-cloned baseline in
 * originalSettings and posts the live copy to _defaultSettings. Each on...Changed handler changes
 * that posted object in place and then reruns checkIfSettingsChanged. The three lookup loaders
 * fetch picker lists off the main thread and turn the current setting into a start position, so
 * their positions only reflect real values once defaultSettings holds a value.
 */
package com.telmetia.stingray.site.presentation

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.logging.AlLog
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

class CteTypeViewModel(private val deviceType: DeviceDefaultSettingsDeviceType, private val deviceSettingsUtility: DeviceSettingsUtility,
                       alLog: AlLog, lookupManager: LookupManager, resourceProvider: ResourceProvider) :
    DeviceTypeViewModel(lookupManager, resourceProvider) {


    /**
     * The object being edited. Handlers change its fields directly and never post again, so
     * observers are not told about individual edits.
     */
    private val _defaultSettings = MutableLiveData<SiteDefaults>()
    val defaultSettings: LiveData<SiteDefaults> = _defaultSettings

    private val _brelockDelayLookup = ActionLiveData<List<LookupModel>>()
    val brelockDelayLookup: LiveData<List<LookupModel>> = _brelockDelayLookup

    private val _adaRelockDelayLookup = ActionLiveData<List<LookupModel>>()
    val adaRelockDelayLookup: LiveData<List<LookupModel>> = _adaRelockDelayLookup

    private val _proppedDoorDelayLookup = ActionLiveData<List<LookupModel>>()
    val proppedDoorDelayLookup: LiveData<List<LookupModel>> = _proppedDoorDelayLookup

    /**
     * True when any of the nine fields compared in checkIfSettingsChanged differs from the
     * baseline.
     */
    var isCteSettingsChanged = false
        private set
    /**
     * Positions in the matching lookup list, filled when that list arrives. They stay null until
     * then.
     */
    var relockDelayStartValue: Int? = null
        private set
    var adaRelockDelayStartValue: Int? = null
        private set
    var doorRelockDelayStartValue: Int? = null
        private set

    override fun checkIfSettingsChanged() {
        // Each field is compared through safe calls, so if both objects are null every pair is
        // null == null and the flag ends up false.
        isCteSettingsChanged = !(originalSettings?.beeperEnabled == _defaultSettings.value?.beeperEnabled && originalSettings?.relockDelay == _defaultSettings.value?.relockDelay &&
                originalSettings?.adaRelockDelay == _defaultSettings.value?.adaRelockDelay && originalSettings?.getproppedDoorTrigger() == _defaultSettings.value?.getproppedDoorTrigger() &&
                originalSettings?.proppedDoorDelayEnabled == _defaultSettings.value?.proppedDoorDelayEnabled && originalSettings?.bleCredEnabled == _defaultSettings.value?.bleCredEnabled &&
                originalSettings?.antiTailgate == _defaultSettings.value?.antiTailgate && originalSettings?.dpsEnabled == _defaultSettings.value?.dpsEnabled &&
                originalSettings?.bleCredentialRange == _defaultSettings.value?.bleCredentialRange)
    }

    @SuppressLint("CheckResult")
    fun getAdaRelockDelay() {
        // With a safe call on a null disposable, Kotlin skips evaluating the argument, so no
        // lookup request is made at all.
        disposable?.add(
            lookupManager.getLookups(LookUpType.ADA_RELOCK_DELAY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _adaRelockDelayLookup.postValue(result)
                        // When settings have not arrived yet, the text searched for is "null" and
                        // not a delay value.
                        adaRelockDelayStartValue = LookupUtil.getLookUpModelPosition(result, defaultSettings.value?.adaRelockDelay.toString().trim())
                    }, {
                        // Any lookup error goes to the shared failure stream, and the start value
                        // is left as it was.
                        _onFailure.postValue(it)
                    }
                )
        )
    }

    @SuppressLint("CheckResult")
    fun getNumberPicker() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.RELOCK_DELAY).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _brelockDelayLookup.postValue(result)
                        // Same flow as the ADA loader, but keyed on relockDelay.
                        relockDelayStartValue = LookupUtil.getLookUpModelPosition(result, defaultSettings.value?.relockDelay.toString().trim())
                    }, {
                        _onFailure.postValue(it)
                    }
                )
        )

    }

    @SuppressLint("CheckResult")
    fun getProppedDoor() {
        disposable?.add(
            lookupManager.getLookups(LookUpType.PROPPED_DOOR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        _proppedDoorDelayLookup.postValue(result)
                        // The propped-door picker is positioned by proppedDoorTrigger, not by
                        // proppedDoorDelayEnabled.
                        doorRelockDelayStartValue = LookupUtil.getLookUpModelPosition(result, defaultSettings.value?.getproppedDoorTrigger().toString().trim())
                    }, {
                        _onFailure.postValue(it)
                    }
                )
        )
    }

    override fun getSiteDefaultsSettings(defSettings: List<SiteDefaults>?, exception: Exception) {
        // A null or empty list returns without posting either settings or a failure.
        if (!defSettings.isNullOrEmpty()) {
            val siteDefaults = deviceSettingsUtility.getSiteDefaultDeviceSettingsToDisplay(deviceType, defSettings)
            if (siteDefaults != null) {
                // The deep clone keeps later in-place edits away from the baseline. The field
                // copies that follow set those values again from the source, while
                // bleCredentialRange comes only from the clone.
                originalSettings = siteDefaults.deepClone()
                originalSettings?.bleCredEnabled = siteDefaults.bleCredEnabled
                originalSettings?.beeperEnabled = siteDefaults.beeperEnabled
                originalSettings?.relockDelay = siteDefaults.relockDelay
                originalSettings?.antiTailgate = siteDefaults.antiTailgate
                originalSettings?.adaRelockDelay = siteDefaults.adaRelockDelay
                originalSettings?.setproppedDoorTrigger(siteDefaults.getproppedDoorTrigger())
                originalSettings?.proppedDoorDelayEnabled = siteDefaults.proppedDoorDelayEnabled
                originalSettings?.dpsEnabled = siteDefaults.dpsEnabled
                originalSettings?.bleCredEnabled = siteDefaults.bleCredEnabled
                // postValue delivers on the main thread later, so a handler that runs before then
                // finds no value and changes nothing.
                _defaultSettings.postValue(siteDefaults)
            } else {
                // The exception passed in is reported only when no displayable settings could be
                // chosen from a non-empty list.
                _onFailure.postValue(exception)
            }
        }
    }

    /**
     * The picker position is stored as the setting value exactly as received.
     */
    fun onAdaRelockDelayStateChanged(position: Int) {
        _defaultSettings.value?.let {
            it.adaRelockDelay = position
        }
        checkIfSettingsChanged()
    }

    /**
     * Each handler does nothing to the settings when none are loaded, but still recomputes the
     * changed flag.
     */
    fun onAntiTailgateStateChanged(state: Boolean) {
        _defaultSettings.value?.let {
            it.antiTailgate = state
        }
        checkIfSettingsChanged()
    }

    fun onBeeperStateChanged(state: Boolean) {
        _defaultSettings.value?.let {
            it.beeperEnabled = state
        }
        checkIfSettingsChanged()
    }

    fun onCredentialRangeItemSelected(itemSelected: String) {
        _defaultSettings.value?.let {
            it.bleCredentialRange = itemSelected
        }
        checkIfSettingsChanged()
    }

    fun onDpsStateChanged(state: Boolean) {
        _defaultSettings.value?.let {
            it.dpsEnabled = state
        }
        checkIfSettingsChanged()
    }

    fun onMobileCredentialStateChanged(state: Boolean) {
        _defaultSettings.value?.let {
            it.bleCredEnabled = state
        }
        checkIfSettingsChanged()
    }

    /**
     * The Int received here becomes the propped-door trigger, which is the value the propped-door
     * picker is positioned by.
     */
    fun onProppedDoorDelayStateChanged(isChecked: Int) {
        _defaultSettings.value?.let {
            it.setproppedDoorTrigger(isChecked)
        }
        checkIfSettingsChanged()
    }

    fun onProppedDoorStateChanged(state: Boolean) {
        // Logged through the static AlLog call, not through the injected alLog.
        AlLog.d("prop door changed $state")
        _defaultSettings.value?.let {
            it.proppedDoorDelayEnabled = state
        }
        checkIfSettingsChanged()
    }

    /**
     * As with the ADA delay, the position is written into relockDelay unchanged, then compared
     * against the baseline.
     */
    fun onRelockDelayStateChanged(position: Int) {
        _defaultSettings.value?.let {
            it.relockDelay = position
        }
        checkIfSettingsChanged()
    }
}
