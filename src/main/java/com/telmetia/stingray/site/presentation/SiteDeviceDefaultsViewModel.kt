/*
 * Holds the state of a screen where site-wide default settings for several device families are
 * viewed and edited, and turns repository results into LiveData events for the view. onViewReady
 * must run first: it stores the disposable container and the account, sorts the fragments by
 * title, picks the starting position, and, when online, fetches the site defaults, splits them
 * into one list per family and chooses the menu. The per-family check methods record whether a
 * family changed and push the edited values into its list or into a shared set. onMenuSaveClicked
 * gathers the changed families into one request, sends it with the fetched timestamp, and reports
 * the outcome through the events.
 */
package com.telmetia.stingray.site.presentation

import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.site.data.SiteDefaultSettings
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.site.domain.FacilityRepository
import com.telmetia.stingray.site.utility.DeviceSettingsUtility
import com.telmetia.webtransport.exception.WebException

import io.reactivex.disposables.CompositeDisposable

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * All network work goes through facilityRepository; permissionController only decides which menu
 * is shown, and alLog receives the errors from both requests.
 */
class SiteDeviceDefaultsViewModel(
    private val permissionController: PermissionController,
    private val alLog: AlLog,
    private val facilityRepository: FacilityRepository,
    private val deviceSettingsUtility: DeviceSettingsUtility,
) : ViewModel() {

    /**
     * Supplied by the view in onViewReady and null until then, so the safe calls in
     * onViewDestroyed, onDestroy and onMenuSaveClicked do nothing before that.
     */
    private var disposable: CompositeDisposable? = null
    /**
     * Set only in onViewReady, so a save that reaches the request before onViewReady has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var account: Account

    /**
     * One flag per device family, each set by its matching check method; onMenuSaveClicked sends
     * only the families whose flag is true and treats all false as no changes.
     */
    private var isControlSettingsChanged = false
    private var isLeSettingsChanged = false
    private var isCteSettingsChanged = false
    private var isTopazSettingsChanged = false
    private var isNdeSettingsChanged = false
    private var isXE360SettingsChanged = false
    private var isRmRuSettingsChanged = false

    /**
     * Last fetched response; only its timestamp is reused, in the save request, and it is null
     * there if no fetch has succeeded.
     */
    var siteDefaultSettings: SiteDefaultSettings? = null

    /**
     * Each private event is posted from here and exposed read-only through the LiveData below it;
     * postValue is used because it may be called from any thread, including repository callbacks.
     */
    private val _onGetSiteDefaultSettings = ActionLiveData<Unit>()
    var onGetSiteDefaultSettings: LiveData<Unit> = _onGetSiteDefaultSettings

    private val _onDismissProgress = ActionLiveData<Unit>()
    var onDismissProgress: LiveData<Unit> = _onDismissProgress

    private val _onShowProgress = ActionLiveData<Unit>()
    var onShowProgress: LiveData<Unit> = _onShowProgress

    private val _onNoChanges = ActionLiveData<Unit>()
    var onNoChanges: LiveData<Unit> = _onNoChanges

    private val _onHideAlertView = ActionLiveData<Unit>()
    var onHideAlertView: LiveData<Unit> = _onHideAlertView

    private val _onInflateStaticAlertView = ActionLiveData<Unit>()
    var onInflateStaticAlertView: LiveData<Unit> = _onInflateStaticAlertView

    /**
     * Carries WebException instances, including the no-connection one built here when the device
     * is offline.
     */
    private val _onThrowWebException = ActionLiveData<Exception>()
    var onThrowWebException: LiveData<Exception> = _onThrowWebException

    private val _onThrowGenericException = ActionLiveData<Exception>()
    var onThrowGenericException: LiveData<Exception> = _onThrowGenericException

    /**
     * Posted instead of onNoChanges or onDismissProgress when commissioning, both when there is
     * nothing to save and after a successful save.
     */
    private val _onCommissionFlow = ActionLiveData<Unit>()
    var onCommissionFlow: LiveData<Unit> = _onCommissionFlow

    /**
     * Holds the last menu chosen: the empty menu without SAVE_SITE_DEFAULTS permission, otherwise
     * the save menu.
     */
    private val _menuResId = MutableLiveData<Int>()
    var menuResId: LiveData<Int> = _menuResId


    /**
     * LinkedHashMap keeps insertion order, which preserves the title sort from onViewReady;
     * getSelected relies on that order for positions.
     */
    var sortedMapOfFragments: MutableMap<Fragment, String> = LinkedHashMap()

    /**
     * Empty until a fetch succeeds, so a check method called before then updates no items.
     */
    var settingsControl: List<SiteDefaults> = emptyList()
    var settingsCTE: List<SiteDefaults> = emptyList()
    var settingsLE: List<SiteDefaults> = emptyList()
    var settingsNDE: List<SiteDefaults> = emptyList()
    var settingsTOPAZ: List<SiteDefaults> = emptyList()
    var settingsXE360: List<SiteDefaults> = emptyList()
    var settingsRmRu: List<SiteDefaults> = emptyList()

    /**
     * Holds whole CTE and RmRu objects instead of copying fields into their lists; as a set, an
     * object added twice is sent once.
     */
    private var updatedSettings = ArraySet<SiteDefaults>()
    /**
     * Index into sortedMapOfFragments of the device to show first; it stays at its previous value
     * when no device is given or no title matches.
     */
    var currentDevicePosition: Int = 0

    fun onViewReady(
        disposable: CompositeDisposable,
        account: Account,
        roleName: String?,
        device: String?,
        mapOfFragments: Map<Fragment, String>,
        isOnline: Boolean
    ) {
        this.disposable = disposable
        this.account = account

        // Sort the fragments by their title
        sortedMapOfFragments.clear()
        // Clearing first drops fragments from an earlier call. The sort ignores case, so titles
        // "topaz", "Control", "le" become Control, le, topaz.
        sortedMapOfFragments.putAll(mapOfFragments.toList()
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.second })
            .toMap())

        // Must follow the sort, because the position it finds indexes the sorted map.
        getSelected(device)

        if (isOnline) {
            // The subscription goes into the view's container, so onViewDestroyed cancels a fetch
            // that is still pending.
            this.disposable?.add(facilityRepository.getSiteDefaultSettings(account)
                .subscribe({ defaultSettings ->
                    siteDefaultSettings = defaultSettings

                    // Permission is checked against the roleName argument, while the alert choice
                    // below reads account.roleName.
                    if (!permissionController.hasPermission(
                            PermissionController.Action.SAVE_SITE_DEFAULTS, roleName)
                    ) {
                        _menuResId.postValue(R.menu.general_empty_actions)
                    } else {
                        _menuResId.postValue(R.menu.group_save_actions)
                    }

                    // Every family list is filtered from the same defaults by that family's
                    // isParentOf test.
                    settingsControl = defaultSettings.defaults
                        .filter { DeviceDefaultSettingsDeviceType.CONTROL.isParentOf(it.deviceType) }

                    settingsCTE = defaultSettings.defaults
                        .filter { DeviceDefaultSettingsDeviceType.CTE.isParentOf(it.deviceType) }

                    settingsLE = defaultSettings.defaults
                        .filter { DeviceDefaultSettingsDeviceType.LE.isParentOf(it.deviceType) }

                    settingsNDE = defaultSettings.defaults
                        .filter { DeviceDefaultSettingsDeviceType.NDE.isParentOf(it.deviceType) }

                    settingsTOPAZ = defaultSettings.defaults
                        .filter { DeviceDefaultSettingsDeviceType.TOPAZ.isParentOf(it.deviceType) }

                    settingsXE360 = defaultSettings.defaults
                        .filter { DeviceDefaultSettingsDeviceType.XE360.isParentOf(it.deviceType) }

                    settingsRmRu = defaultSettings.defaults
                        .filter { DeviceDefaultSettingsDeviceType.RMRU.isParentOf(it.deviceType) }

                    // Posted only after all seven lists are assigned, so an observer reading them
                    // sees the new data.
                    _onGetSiteDefaultSettings.postValue(Unit)


                    // Exact, case-sensitive match: only "Operator" hides the alert view; any other
                    // role, including null, inflates the static one.
                    if (account.roleName == "Operator") {
                        _onHideAlertView.postValue(Unit)
                    } else {
                        _onInflateStaticAlertView.postValue(Unit)
                    }

                }, {
                    // Handle onError
                    val exception = it as Exception

                    // Web failures and other failures go to separate events so the view can handle
                    // them differently; both are logged.
                    if (exception is WebException)
                        _onThrowWebException.postValue(exception)
                    else
                        _onThrowGenericException.postValue(exception)

                    alLog.e(it)
                })
            )
        } else
            _onThrowWebException.postValue(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
    }

    /**
     * Converts the device string through deviceSettingsUtility and compares each uppercased title
     * with the result's name. Because every entry is checked, the last match wins: a type named LE
     * matches title "le" at index 1, giving position 1.
     */
    fun getSelected(device: String?) {
        // Set the device selected
        if (device != null) {
            val deviceMode = deviceSettingsUtility.getDeviceTypeFromString(device)
            // Get the position of the device on the map
            sortedMapOfFragments.entries.forEachIndexed { n, (_, value) ->
                if (value.uppercase() == deviceMode.name) {
                    currentDevicePosition = n
                }
            }
        }
    }

    /**
     * Lets the view request the hide event directly, outside the fetch result.
     */
    fun onHideAlertView() {
        _onHideAlertView.postValue(Unit)
    }

    fun onViewDestroyed() {
        // clear cancels pending work but leaves the container usable when the view is created
        // again.
        disposable?.clear()
    }

    fun onDestroy() {
        // dispose, unlike clear, makes the container dispose anything added later, so nothing can
        // be added after this.
        disposable?.dispose()
    }

    /**
     * isChanged false only clears the flag; list items keep any values copied earlier. When true,
     * five fields are copied from the edited object onto every Control item.
     */
    fun checkIfControlSettingsChanged(isChanged: Boolean, defaults: SiteDefaults?) {
        isControlSettingsChanged = isChanged

        if (isChanged && defaults != null) {
            // Change these settings for all boards
            settingsControl.forEach { item ->
                item.beeperEnabled = defaults.beeperEnabled
                item.relockDelay = defaults.relockDelay
                item.bleCredEnabled = defaults.bleCredEnabled
                item.blePerformance = defaults.blePerformance
                item.bleCredentialRange = defaults.bleCredentialRange
            }
        }
    }

    /**
     * Stores the edited object itself; repeated calls with different objects accumulate in the
     * set.
     */
    fun checkIfCteSettingsChanged(isChanged: Boolean, defaults: SiteDefaults?) {
        isCteSettingsChanged = isChanged
        if (isChanged && defaults != null)
            updatedSettings.add(defaults)
    }

    /**
     * Copies ten fields, including the propped-door trigger and interior LED blinking, onto every
     * LE item.
     */
    fun checkIfLeSettingsChanged(isChanged: Boolean, defaults: SiteDefaults?) {
        isLeSettingsChanged = isChanged
        if (isChanged && defaults != null) {
            settingsLE.forEach { item ->
                item.bleCredEnabled = defaults.bleCredEnabled
                item.beeperEnabled = defaults.beeperEnabled
                item.relockDelay = defaults.relockDelay
                item.adaRelockDelay = defaults.adaRelockDelay
                // The propped-door trigger is copied through its getter and setter pair rather
                // than a property.
                item.setproppedDoorTrigger(defaults.getproppedDoorTrigger())
                item.blinkInteriorLed = defaults.blinkInteriorLed
                item.powerFailMode = defaults.powerFailMode
                item.blinkInteriorLedRapidly = defaults.blinkInteriorLedRapidly
                item.blePerformance = defaults.blePerformance
                item.bleCredentialRange = defaults.bleCredentialRange
            }
        }
    }

    /**
     * Like LE, but without the interior LED blink fields.
     */
    fun checkIfNdeSettingsChanged(isChanged: Boolean, defaults: SiteDefaults?) {
        isNdeSettingsChanged = isChanged
        if (isChanged && defaults != null) {
            settingsNDE.forEach { item ->
                item.bleCredEnabled = defaults.bleCredEnabled
                item.beeperEnabled = defaults.beeperEnabled
                item.relockDelay = defaults.relockDelay
                item.adaRelockDelay = defaults.adaRelockDelay
                item.setproppedDoorTrigger(defaults.getproppedDoorTrigger())
                item.powerFailMode = defaults.powerFailMode
                item.blePerformance = defaults.blePerformance
                item.bleCredentialRange = defaults.bleCredentialRange
            }
        }
    }

    /**
     * Copies reader fields, including standby LED, read LED, output formats and facility code; no
     * relock delays are copied.
     */
    fun checkIfTopazSettingsChanged(isChanged: Boolean, defaults: SiteDefaults?) {
        isTopazSettingsChanged = isChanged
        if (isChanged && defaults != null) {
            settingsTOPAZ.forEach { item ->
                item.bleCredEnabled = defaults.bleCredEnabled
                item.beeperEnabled = defaults.beeperEnabled
                item.bleCredentialRange = defaults.bleCredentialRange
                item.standbyLedColor = defaults.standbyLedColor
                item.standbyLedState = defaults.standbyLedState
                item.credentialReadLed = defaults.credentialReadLed
                item.keypadOutputFormat = defaults.keypadOutputFormat
                item.readerOutputFormat = defaults.readerOutputFormat
                item.keypadFacilityCode = defaults.keypadFacilityCode
            }
        }
    }

    /**
     * Copies the same ten fields as LE onto every XE360 item.
     */
    fun checkIfXE360SettingsChanged(isChanged: Boolean, defaults: SiteDefaults?) {
        isXE360SettingsChanged = isChanged
        if (isChanged && defaults != null) {
            settingsXE360.forEach { item ->
                item.bleCredEnabled = defaults.bleCredEnabled
                item.beeperEnabled = defaults.beeperEnabled
                item.relockDelay = defaults.relockDelay
                item.adaRelockDelay = defaults.adaRelockDelay
                item.blinkInteriorLed = defaults.blinkInteriorLed
                item.powerFailMode = defaults.powerFailMode
                item.setproppedDoorTrigger(defaults.getproppedDoorTrigger())
                item.blinkInteriorLedRapidly = defaults.blinkInteriorLedRapidly
                item.blePerformance = defaults.blePerformance
                item.bleCredentialRange = defaults.bleCredentialRange
            }
        }
    }

    /**
     * Like CTE, the edited object goes into the shared set.
     */
    fun checkIfXRmRuSettingsChanged(isChanged: Boolean, defaults: SiteDefaults?) {
        isRmRuSettingsChanged = isChanged
        if (isChanged && defaults != null) {
            updatedSettings.add(defaults)
        }
    }

    /**
     * isOnline is nullable, and null is treated the same as offline.
     */
    fun onMenuSaveClicked(isOnline: Boolean?, isCommissioning: Boolean) {
        if (isOnline == true) {
            if (!isControlSettingsChanged &&
                !isCteSettingsChanged &&
                !isLeSettingsChanged &&
                !isNdeSettingsChanged &&
                !isTopazSettingsChanged &&
                !isXE360SettingsChanged &&
                !isRmRuSettingsChanged) {
                if (isCommissioning)
                    _onCommissionFlow.postValue(Unit)
                else
                    _onNoChanges.postValue(Unit)
            } else {
                // Progress is shown before the request is built, and is hidden again by
                // onDismissProgress on success.
                _onShowProgress.postValue(Unit)
                // The request lists Control, XE360, Topaz and LE items, then set entries, then NDE
                // items.
                val requestList = arrayListOf<SiteDefaults>()
                if (isControlSettingsChanged) requestList.addAll(settingsControl)
                if (isXE360SettingsChanged) requestList.addAll(settingsXE360)
                if (isTopazSettingsChanged) requestList.addAll(settingsTOPAZ)
                if (isLeSettingsChanged) requestList.addAll(settingsLE)
                // The set is added whenever it is non-empty, whatever the CTE and RmRu flags are.
                if (updatedSettings.isNotEmpty()) requestList.addAll(updatedSettings)
                if (isNdeSettingsChanged) requestList.addAll(settingsNDE)

                // Save settings call
                val updateRequest = SiteDefaultSettings()
                updateRequest.defaults = requestList
                // Echoes the timestamp from the last fetch; it is null if no fetch succeeded.
                updateRequest.timestamp = siteDefaultSettings?.timestamp
                disposable?.add(facilityRepository.updateSiteDefaultSettingsAllDevices(account, updateRequest)
                    .subscribe({ _ ->
                        if (isCommissioning)
                            // In commissioning, the flow event replaces the dismiss event on
                            // success.
                            _onCommissionFlow.postValue(Unit)
                        else
                            _onDismissProgress.postValue(Unit)
                        alLog.i("Settings updated")
                    }, { error ->
                        // Assign the proper exception
                        val exception: Exception =
                            if (error is SSLPeerUnverifiedException)
                                // A peer verification failure is replaced by a new exception of
                                // the same type with a fixed message. Any other exception is kept
                                // as is; a non-exception error becomes a plain Exception.
                                SSLPeerUnverifiedException("SSL peer verification failed")
                            else
                                error as? Exception ?: Exception(error.localizedMessage)

                        // Assign the proper LiveData
                        if (exception is WebException)
                            _onThrowWebException.postValue(exception)
                        else
                            _onThrowGenericException.postValue(exception)

                        // Logs the exception after the replacement above, not the raw error.
                        alLog.e(exception)
                    }))
            }
        } else {
            _onThrowWebException.postValue(WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION))
        }
    }
}
