/*
 * Holds the editable default settings for one device type of a site and tracks whether the user
 * has changed them. getSiteDefaultsSettings picks the entry for deviceType, keeps a detached copy
 * in originalSettings and posts the live entry to defaultSettings. Each on…Changed or on…Selected
 * handler edits that posted object in place and then calls checkIfSettingsChanged, which compares
 * it with the copy. The lookup loaders fetch option lists on the io scheduler and deliver them on
 * the main thread. Three of them also record where the current value sits in the list, so defaults
 * should be loaded before they run.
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

class XE360TypeViewModel(val deviceType: DeviceDefaultSettingsDeviceType,
                         val deviceSettingsUtility : DeviceSettingsUtility,
                         lookupManager : LookupManager,
                         resourceProvider: ResourceProvider) : DeviceTypeViewModel(lookupManager, resourceProvider){

    /**
     * Recomputed from scratch on every checkIfSettingsChanged call, so reverting a field to its
     * original value clears it again.
     */
    var isX360SettingsChanged = false

    /**
     * Handlers change fields of the object held here rather than posting a new one, so observers
     * are not notified of user edits.
     */
    val _defaultSettings = MutableLiveData<SiteDefaults>()
    val defaultSettings: LiveData<SiteDefaults> = _defaultSettings

    val _brelockDelayLookup = ActionLiveData<List<LookupModel>>()
    val brelockDelayLookup = _brelockDelayLookup as LiveData<List<LookupModel>>

    val _adaRelockDelayLookup = ActionLiveData<List<LookupModel>>()
    val adaRelockDelayLookup = _adaRelockDelayLookup as LiveData<List<LookupModel>>

    val _powerFailModel = ActionLiveData<List<LookupModel>>()
    val powerFailModel = _powerFailModel as LiveData<List<LookupModel>>

    val _proppedDoorDelayLookup = ActionLiveData<List<LookupModel>>()
    val proppedDoorDelayLookup = _proppedDoorDelayLookup as LiveData<List<LookupModel>>

    /**
     * Position of the current value in the matching lookup list, set by the loaders below. It
     * stays null until a load succeeds.
     */
    var relockDelayStartValue : Int? = null
    var adaRelockDelayStartValue : Int? = null
    var doorRelockDelayStartValue : Int?  = null

    /**
     * The when stops at the first field that differs and sets the flag to true; only when all
     * eleven compared fields match does it fall to false. Safe calls make a null snapshot and a
     * null live value compare equal, which gives false.
     */
    override fun checkIfSettingsChanged() {

        val defaultSettings = originalSettings
        val currentState = _defaultSettings.value
        when {
            defaultSettings?.beeperEnabled != currentState?.beeperEnabled -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.relockDelay != currentState?.relockDelay -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.adaRelockDelay != currentState?.adaRelockDelay -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.getproppedDoorTrigger() != currentState?.getproppedDoorTrigger() -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.blinkInteriorLed != currentState?.blinkInteriorLed -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.blinkInteriorLedRapidly != currentState?.blinkInteriorLedRapidly -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.powerFailMode != currentState?.powerFailMode -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.bleCredEnabled != currentState?.bleCredEnabled -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.blePerformance != currentState?.blePerformance -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.bleCredentialRange != currentState?.bleCredentialRange -> {
                isX360SettingsChanged = true
            }
            defaultSettings?.mechOverrideEn != currentState?.mechOverrideEn -> {
                isX360SettingsChanged = true
            }
            else -> {
                isX360SettingsChanged = false
            }
        }
    }

    /**
     * A null or empty list returns without posting anything, not even a failure. Only a null
     * result from getSiteDefaultDeviceSettingsToDisplay posts the passed exception.
     */
    override fun getSiteDefaultsSettings(siteDefaultsSettings: List<SiteDefaults>?, exception: Exception) {
        siteDefaultsSettings?.takeIf { it.isNotEmpty() }?.let {
            val xe360Defaults = deviceSettingsUtility.getSiteDefaultDeviceSettingsToDisplay(deviceType, it)
            when {
                xe360Defaults != null -> {
                    val group = xe360Defaults as SiteDefaults

                    // Original Default Settings
                    originalSettings = group.deepClone()
                    // Copies every field that checkIfSettingsChanged compares from group onto the
                    // snapshot, so the first comparison after loading finds no change.
                    originalSettings?.bleCredEnabled = group.bleCredEnabled
                    originalSettings?.beeperEnabled = group.beeperEnabled
                    originalSettings?.relockDelay = group.relockDelay
                    originalSettings?.adaRelockDelay = group.adaRelockDelay
                    originalSettings?.setproppedDoorTrigger(group.getproppedDoorTrigger())
                    originalSettings?.blinkInteriorLed = group.blinkInteriorLed
                    originalSettings?.powerFailMode = group.powerFailMode
                    originalSettings?.blinkInteriorLedRapidly = group.blinkInteriorLedRapidly
                    originalSettings?.mechOverrideEn = group.mechOverrideEn
                    originalSettings?.blePerformance = group.blePerformance
                    originalSettings?.bleCredentialRange = group.bleCredentialRange


                    // Post site defaults to LiveData
                    _defaultSettings.postValue(group)

                }
                else -> {
                    _onFailure.postValue(exception)
                }
            }

        }
    }

    /**
     * Each handler below does nothing to the settings if no defaults have been posted yet, but it
     * still reruns the change check.
     */
    fun onInteriorBlinkLedStateChanged(isBlinking : Boolean){
        _defaultSettings.value?.blinkInteriorLed = isBlinking
        checkIfSettingsChanged()
    }

    fun onInteriorBlinkRapidlyStateChanged(isBlinkingRapidly : Boolean){
        _defaultSettings.value?.blinkInteriorLedRapidly = isBlinkingRapidly
        checkIfSettingsChanged()
    }
    fun onPowerFailItemSelected(itemSelected : String){
        _defaultSettings.value?.powerFailMode = itemSelected
        checkIfSettingsChanged()
    }
    fun onMobileCredentialStateChanged(state : Boolean){
        _defaultSettings.value?.bleCredEnabled = state
        checkIfSettingsChanged()
    }

    fun onBeeperStateChanged(beeperState : Boolean){
        _defaultSettings.value?.beeperEnabled = beeperState
        checkIfSettingsChanged()
    }
    fun onRelockDelayStateChanged(newDelay : Int){
        _defaultSettings.value?.relockDelay = newDelay
        checkIfSettingsChanged()
    }
    fun onAdaRelockDelayStateChanged(newDelay : Int){
        _defaultSettings.value?.adaRelockDelay = newDelay
        checkIfSettingsChanged()
    }
    fun onProppedDoorDelayStateChanged(newDelay : Int){
        _defaultSettings.value?.setproppedDoorTrigger(newDelay)
        checkIfSettingsChanged()
    }
    fun onCredentialRangeItemSelected(itemSelected: String) {
        _defaultSettings.value?.bleCredentialRange = itemSelected
        checkIfSettingsChanged()
    }
    fun onCredentialPerformanceItemSelected(itemSelected: String) {
        _defaultSettings.value?.blePerformance = itemSelected
        checkIfSettingsChanged()
    }

    fun onMechOverrideStateChanged(state : Boolean){
        _defaultSettings.value?.mechOverrideEn = state
        checkIfSettingsChanged()
    }

    /**
     * Loads the relock delay options. If disposable is null the safe call skips the whole
     * argument, so no request is ever subscribed.
     */
    fun getNumberPicker(){

            disposable?.add(
                lookupManager.getLookups(LookUpType.RELOCK_DELAY)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                           // postValue only queues delivery on the main thread. Because this
                           // callback is already on the main thread, relockDelayStartValue is
                           // assigned below before observers receive the list.
                           _brelockDelayLookup.postValue(it)

                            val lookupList : List<LookupModel> = it
                            val startDelayValue = defaultSettings.value?.relockDelay
                            // let is called without a safe call, so a null relockDelay is not
                            // skipped. It becomes the text "null" and is searched for like any
                            // other value. For example, a relockDelay of 5 is looked up as "5".
                            startDelayValue.let {
                                this.relockDelayStartValue =
                                        LookupUtil.getLookUpModelPosition(lookupList, it.toString().trim())
                            }
                        }, {
                            _onFailure.postValue(it)
                        })

            )

    }

    /**
     * Works like getNumberPicker for the ADA relock list. It reads adaRelockDelay from the
     * currently posted defaults at the moment the list arrives.
     */
    fun getAdaRelockDelay(){

        disposable?.add(
                lookupManager.getLookups(LookUpType.ADA_RELOCK_DELAY)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            _adaRelockDelayLookup.postValue(it)

                            this.adaRelockDelayStartValue =
                                    LookupUtil.getLookUpModelPosition(it, defaultSettings.value?.adaRelockDelay.toString().trim())
                        }, {
                            _onFailure.postValue(it)
                        })

        )

    }

    /**
     * Works the same way for the propped door list. The start position comes from the propped door
     * trigger value, converted to trimmed text.
     */
    fun getProppedDoor(){
        disposable?.add(
                lookupManager.getLookups(LookUpType.PROPPED_DOOR)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            _proppedDoorDelayLookup.postValue(it)

                            this.doorRelockDelayStartValue =
                                    LookupUtil.getLookUpModelPosition(it, defaultSettings.value?.getproppedDoorTrigger().toString().trim())
                        }, {
                            _onFailure.postValue(it)
                        })

        )
    }
    /**
     * Only publishes the power fail options. It records no start position, unlike the other three
     * loaders.
     */
    fun getPowerFailModel_2() {

        disposable?.add(
                lookupManager.getLookups(LookUpType.FAIL_MODE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            _powerFailModel.postValue(it)
                        }, {
                            // Errors from any loader go to the same _onFailure stream, so an
                            // observer cannot tell which lookup failed.
                            _onFailure.postValue(it)
                        })
        )
    }
}
