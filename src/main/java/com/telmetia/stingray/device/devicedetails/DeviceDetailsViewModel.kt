/*
 * The view model behind a device details screen: it takes the device chosen in
 * DeviceListController, fetches its web record, drives the BLE connection through the
 * DeviceSettingsController returned by getInstance(), and turns every outcome into a fresh Event
 * on a LiveData for the screen to observe. The host must call onCreate before onResume,
 * onConnected's door sync or onDestroy, because onCreate creates the CompositeDisposable those
 * use. onResume registers this object as the config listener and either reuses a live connection
 * or fetches the device and calls connectToDevice. Results return through onConnected,
 * onDisconnected and onDeviceConfigError, and a door-file sync then reports through
 * onUpdateDoorFileListener and iDrawerEnable. The flags connecting, connectionRetry,
 * connectedAtPause and movedAwayFromCurrentPage carry state between these callbacks.
 */
package com.telmetia.stingray.device.devicedetails

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.text.Spanned
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.data.Link
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.audit.domain.AuditRepository
import com.telmetia.stingray.common.utility.Event
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.common.utility.LocationUtility
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DeviceSettingsController.getInstance
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback.DismissEvent
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.CompositeDisposable
import javax.net.ssl.SSLPeerUnverifiedException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implements DeviceSettingsController.DeviceConfigListener, so the controller calls onConnected,
 * onDisconnected, onDeviceConfigError and onDeviceSave between registerListeners in onResume and
 * unregisterListeners in onPause or onBackPressed.
 */
class DeviceDetailsViewModel(application: Application, val repository: DeviceDetailsRepository) :
        AndroidViewModel(application), KoinComponent, DeviceSettingsController.DeviceConfigListener {

    /**
     * Every private MutableLiveData below has a read-only LiveData getter, so only this class
     * posts values, and each post wraps its payload in a new Event. Here true means a connection
     * attempt has started (connectToDevice) and false means the list should show the idle state.
     */
    private val _setupListAdapterLvData = MutableLiveData<Event<Boolean>>()
    val setupListAdapterLVData: LiveData<Event<Boolean>>
        get() {
            return _setupListAdapterLvData
        }

    /**
     * Carries (true, device name); it is posted only when the current device's name is non-null.
     */
    private val _setupActionBarLvData = MutableLiveData<Event<Pair<Boolean, String>>>()
    val setupActionBarLvData: LiveData<Event<Pair<Boolean, String>>>
        get() {
            return _setupActionBarLvData
        }

    private val _enableDrawerLVData = MutableLiveData<Event<Boolean>>()
    val enableDrawerLVData: LiveData<Event<Boolean>>
        get() {
            return _enableDrawerLVData
        }

    /**
     * True shows the animated progress snackbar during a fetch or retry; false hides it.
     */
    private val _showSnackBarWithAnimLVData = MutableLiveData<Event<Boolean>>()
    val showSnackBarWithAnimLVData: LiveData<Event<Boolean>>
        get() {
            return _showSnackBarWithAnimLVData
        }

    private val _connectToDeviceLVData = MutableLiveData<Event<Boolean>>()
    val connectToDeviceLVData: LiveData<Event<Boolean>>
        get() {
            return _connectToDeviceLVData
        }

    private val _updateConnectionStatusLVData = MutableLiveData<Event<Boolean>>()
    val updateConnectionStatusLVData: LiveData<Event<Boolean>>
        get() {
            return _updateConnectionStatusLVData
        }

    private val _setConnectOnMoreStatusLVData = MutableLiveData<Event<Boolean>>()
    val setConnectOnMoreStatusLVData: LiveData<Event<Boolean>>
        get() {
            return _setConnectOnMoreStatusLVData
        }

    private val _showErrorLVData = MutableLiveData<Event<Throwable>>()
    val showErrorLVData: LiveData<Event<Throwable>>
        get() {
            return _showErrorLVData
        }

    /**
     * Carries the pair (connecting, connectionRetry) as they stand when the device disconnects.
     */
    private val _deviceDisconnectedLVData = MutableLiveData<Event<Pair<Boolean, Boolean>>>()
    val deviceDisconnectedLVData: LiveData<Event<Pair<Boolean, Boolean>>>
        get() {
            return _deviceDisconnectedLVData
        }

    private val _refreshRecyclerViewLVData = MutableLiveData<Event<Boolean>>()
    val refreshRecyclerViewLVData: LiveData<Event<Boolean>>
        get() {
            return _refreshRecyclerViewLVData
        }

    private val _configurationFetchFailureMessageLVData = MutableLiveData<Event<Boolean>>()
    val configurationFetchFailureMessageLVData: LiveData<Event<Boolean>>
        get() {
            return _configurationFetchFailureMessageLVData
        }

    /**
     * Carries (message, flag): the lock-disconnected error sends true, the door sync failure sends
     * false.
     */
    private val _eventWithRetryMessageLVData = MutableLiveData<Event<Pair<String, Boolean>>>()
    val eventWithRetryMessageLVData: LiveData<Event<Pair<String, Boolean>>>
        get() {
            return _eventWithRetryMessageLVData
        }

    private val _popFragmentLVData = MutableLiveData<Event<Boolean>>()
    val popFragmentLVData: LiveData<Event<Boolean>>
        get() {
            return _popFragmentLVData
        }

    private val _retryConnectionLVData = MutableLiveData<Event<Boolean>>()
    val retryConnectionLVData: LiveData<Event<Boolean>>
        get() {
            return _retryConnectionLVData
        }

    private val _bleToggleLVData = MutableLiveData<Event<Boolean>>()
    val bleToggleLVData: LiveData<Event<Boolean>>
        get() {
            return _bleToggleLVData
        }

    private val _enableBleLVData = MutableLiveData<Event<Boolean>>()
    val enableBleLVData: LiveData<Event<Boolean>>
        get() {
            return _enableBleLVData
        }

    private val _showSpannedMessageLVData = MutableLiveData<Event<Spanned>>()
    val showSpannedMessageLVData: LiveData<Event<Spanned>>
        get() {
            return _showSpannedMessageLVData
        }

    private val _setProgressLVData = MutableLiveData<Event<String>>()
    val setProgressLVData: LiveData<Event<String>>
        get() {
            return _setProgressLVData
        }

    private val _onDeviceSaveLVData = MutableLiveData<Event<Boolean>>()
    val onDeviceSaveLVData: LiveData<Event<Boolean>>
        get() {
            return _onDeviceSaveLVData
        }

    private val _dismissProgressLVData = MutableLiveData<Event<Boolean>>()
    val dismissProgressLVData: LiveData<Event<Boolean>>
        get() {
            return _dismissProgressLVData
        }

    private val _showMessageLVData = MutableLiveData<Event<String>>()
    val showMessageLVData: LiveData<Event<String>>
        get() {
            return _showMessageLVData
        }

    /**
     * Created in onCreate and disposed in onDestroy; it holds the device fetch and the door-file
     * update so both end with the screen.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Set to true in onPause; once true, onResume neither fetches the device nor reports a
     * disconnection until this public flag is set back to false.
     */
    var movedAwayFromCurrentPage: Boolean = false
    /**
     * True while a connection attempt is pending; cleared on success, on giving up, or on snackbar
     * timeout, and reported through onDisconnected.
     */
    private var connecting: Boolean = false
    /**
     * Set by retryListener and not cleared in this class; once set, the next general config error
     * disconnects instead of offering another retry.
     */
    private var connectionRetry: Boolean = false
    /**
     * Starts true but onCreate sets it to false, so the first onResume takes the fetch path;
     * onPause then records the real connection state.
     */
    private var connectedAtPause: Boolean = true
    /**
     * Copied from onResume's argument and cleared at the end of connectToDevice, so it affects
     * only the next fetch result.
     */
    private var connectOnMore: Boolean = false
    private var currWebDevice: AlWebDevice? = null
    /**
     * Public flag; the door-file listener posts its success or error message only while it is
     * true.
     */
    var isAdded: Boolean = false
    /**
     * Menu labels chosen in onResume from the device type; onItemClick matches these labels back
     * to a DeviceState.
     */
    var options: List<String> = ArrayList()

    override fun onCalibrateDPS() {
        // No-op
    }

    private val locationUtility: LocationUtility by inject()
    private val auditsRepository: AuditRepository by inject()

    /**
     * A null exception means the door file updated: the UI listener is unregistered and
     * needsDoorSync is cleared. Any failure leaves needsDoorSync set, and only an
     * SSLPeerUnverifiedException shows its own localized text; any other error shows the generic
     * database update message.
     */
    private val onUpdateDoorFileListener =
            DoorSyncController.onUpdateDoorFileListener { exception: Exception? ->
                val app: Context = EngageApplication.instance.applicationContext
                if (exception == null) {
                    AlLog.i("Door File Updated")
                    DoorSyncController.getInstance().unRegisterUIListener()

                    if (isAdded) {
                        _showMessageLVData.value = Event(app.getString(R.string.ui_doorfile_success))
                    }
                    if (getInstance().needsDoorSync)
                        getInstance().needsDoorSync = false
                } else {
                    if (isAdded) {
                        val errorMessage: String =
                                if (exception is SSLPeerUnverifiedException) {
                                    exception.localizedMessage
                                } else {
                                    app.getString(R.string.ui_bleErrordbUpdateMessage)
                                }
                        _showMessageLVData.value = Event(errorMessage)
                    }
                }
            }


    /**
     * The snackbar is hidden, the success message shown and the list and drawer restored before a
     * door sync starts. currWebDevice is refreshed from the controller first so the sync uses the
     * connected device's record.
     */
    override fun onConnected() {

        _showSnackBarWithAnimLVData.value = Event(false)
        val app: Context = EngageApplication.instance.applicationContext
        val messageText: Spanned =
                FormatUtility.getFormattedSnackbarSuccessMessage(R.string.ui_device_connected)
        currWebDevice = getInstance().currWebDevice
        _showSpannedMessageLVData.value = Event(messageText)
        _setupListAdapterLvData.value = Event(false)
        _enableDrawerLVData.value = Event(true)

        connecting = false

        // Only when the controller flags a pending door sync: iDrawerEnable is registered to
        // receive progress and result callbacks, and the update is tied to compositeDisposable so
        // onDestroy cancels it.
        if (getInstance().needsDoorSync) {
            _setProgressLVData.value = Event(app.getString(R.string.ui_doorfile_updating))
            DoorSyncController.getInstance().registerUIListener(iDrawerEnable)
            DoorSyncController.getInstance().setScheduleSync(true)
            DoorSyncController.getInstance().updateDoorFile(app, getInstance().currBleDevice,
                    currWebDevice, false, true,
                    onUpdateDoorFileListener, compositeDisposable)
        }
    }

    /**
     * needSave acts as a one-shot latch: it is cleared before posting, so a repeated callback
     * posts nothing until the controller sets the flag again.
     */
    override fun onDeviceSave(isHmacRequired: Boolean) {
        if (getInstance().needSave) {
            getInstance().needSave = false
            _onDeviceSaveLVData.value = Event(isHmacRequired)
        }
    }

    override fun onRunDiagnostics() {
        // No-op
    }

    override fun onDisconnected() {
        _deviceDisconnectedLVData.value = Event(Pair(connecting, connectionRetry))
    }

    /**
     * Three outcomes. UnsupportedOperationException shows the configuration failure, disconnects
     * and pops the screen. With Bluetooth on, a first failure offers a retry message; after
     * retryListener has set connectionRetry, a second failure disconnects and posts bleToggle
     * true. With Bluetooth off, the screen is asked to enable it.
     */
    override fun onDeviceConfigError(exception: Exception?) {
        if (exception is UnsupportedOperationException) {
            // Kept true here, so a disconnect caused by this failure reports connecting = true in
            // onDisconnected.
            connecting = true
            _showSnackBarWithAnimLVData.value = Event(false)
            _enableDrawerLVData.value = Event(true)
            _configurationFetchFailureMessageLVData.value = Event(true)
            _setupListAdapterLvData.value = Event(false)

            if (getInstance().currBleDevice != null)
                getInstance().currBleDevice.disconnect()
            _popFragmentLVData.value = Event(true)
        } else {
            if (BluetoothAdapter.getDefaultAdapter().state == BluetoothAdapter.STATE_ON) {
                if (!connectionRetry) {
                    connecting = true
                    _showSnackBarWithAnimLVData.value = Event(false)
                    val eventMessage =
                            Event(
                                    Pair(
                                            EngageApplication.instance
                                                    .applicationContext.getString(R.string.ui_lockDisconnected),
                                            true
                                    )
                            )

                    _eventWithRetryMessageLVData.value = eventMessage
                } else {
                    _setupListAdapterLvData.value = Event(false)
                    connecting = false
                    _bleToggleLVData.value = Event(true)

                    if (getInstance().currBleDevice != null)
                        getInstance().currBleDevice.disconnect()
                    _showSnackBarWithAnimLVData.value = Event(false)
                    _enableDrawerLVData.value = Event(true)
                }
            } else {
                _enableBleLVData.value = Event(true)
                connecting = false
                _showSnackBarWithAnimLVData.value = Event(false)
                _setupListAdapterLvData.value = Event(false)
            }
        }
    }

    /**
     * currWebDevice is seeded from the list controller here; onResume dereferences it, so onCreate
     * must have run with a device selected.
     */
    fun onCreate() {
        compositeDisposable = CompositeDisposable()
        currWebDevice = DeviceListController.getInstance().currentWebDevice
        connectedAtPause = false
    }

    /**
     * Audit caching is switched on here and cleared again in onDestroy.
     */
    fun onViewCreated() {
        auditsRepository.enableAuditsCache()
        _setupListAdapterLvData.value = Event(false)
    }

    @SuppressLint("CheckResult")
    fun onResume(isConnectedOnMore: Boolean) {
        connectOnMore = isConnectedOnMore
        val app = EngageApplication.instance.applicationContext
        // Location data is requested only when location is both enabled and permitted; the
        // controller gets the utility either way.
        if (LocationUtility.isLocationEnabled(app) &&
                LocationUtility.checkLocationPermissions(app)
        )
            locationUtility.requestLocationData()

        // Registration is undone in onPause, so callbacks reach this object only while the screen
        // is resumed.
        getInstance().registerListeners(this, app)

        getInstance().setLocationUtility(locationUtility)

        // The local copy's name is overwritten from the list controller's current device so that a
        // rename shows in the action bar without another fetch.
        if (DeviceListController.getInstance().currentWebDevice != null) {
            currWebDevice!!.name = DeviceListController.getInstance().currentWebDevice.name
            currWebDevice!!.name?.let {
                _setupActionBarLvData.value = Event(Pair(true, it))
            }
        }

        // GATEWAY and RC05 devices get their own menus; every other type gets one of two menus
        // depending on whether the account is non-Engage managed.
        options = when (currWebDevice!!.deviceType) {
            DeviceType.GATEWAY -> {
                app.resources.getStringArray(R.array.ui_device_more_sam_gwe).toList()
            }
            DeviceType.RC05 -> {
                app.resources.getStringArray(R.array.ui_device_more_sam_rc05).toList()
            }
            else -> {
                if (isNonEngageManagedSite()) {
                    app.resources.getStringArray(R.array.ui_device_more_sam).toList()
                } else {
                    app.resources.getStringArray(R.array.ui_device_more_engage).toList()
                }
            }
        }

        AlLog.i(
                "Is connected = %b; curr web device = %s",
                getInstance().isConnected,
                getInstance().currWebDevice.getLinkURL("access")
        )

        // Already connected: the list and drawer are restored only if the connection also existed
        // at the last pause. Not connected and never paused here: the device is fetched and
        // connected. Not connected after a pause, while the screen still counts as current: the
        // disconnect is reported.
        if (getInstance().isConnected) { // on resuming of already connected state
            if (connectedAtPause) {
                _setupListAdapterLvData.value = Event(false)
                _enableDrawerLVData.value = Event(true)
            }
        } else {
            if (!connectedAtPause && !movedAwayFromCurrentPage) {
                _showSnackBarWithAnimLVData.value = Event(true)
                _enableDrawerLVData.value = Event(false)

                // On success the fetched record goes to connectToDevice. On error the snackbar is
                // hidden and a missing network is reported as a no-internet message in place of
                // the original error.
                val disposable = repository.getDevice(currWebDevice!!)
                        .subscribe({ webDevice ->
                            AlLog.i("Web device fetched")
                            connectToDevice(webDevice)
                        },
                                {
                                    AlLog.i("Error")
                                    _showSnackBarWithAnimLVData.value = Event(false)

                                    if (!NetworkUtility.isNetworkAvailable(app))
                                        _showErrorLVData.value =
                                                Event(Throwable(app.getString(R.string.error_noInternet)))
                                    else
                                        _showErrorLVData.value = Event(it)
                                })
                // Adding the subscription lets onDestroy cancel a fetch that is still pending.
                compositeDisposable.add(disposable)
            } else if (!movedAwayFromCurrentPage) {
                onDisconnected()
            }
        }
    }


    /**
     * Unless the controller is in samSave, the fetched record replaces the current device in both
     * controllers, and access levels are reloaded only while no menu state is active. A connection
     * is requested only if a BLE device exists and onResume asked to connect on more; otherwise
     * the idle state is restored.
     */
    private fun connectToDevice(webDevice: AlWebDevice?) {
        if (!getInstance().samSave) {
            AlLog.d(" ORCA_LOCK_GET")
            currWebDevice = webDevice
            DeviceListController.getInstance().currentWebDevice = currWebDevice
            getInstance().currWebDevice = currWebDevice
            if (DeviceListController.getInstance().deviceState === DeviceState.NONE) {
                DeviceListController.getInstance().updateAccessLevels(
                        currWebDevice,
                        EngageApplication.instance.applicationContext
                )
            }
        }

        if (getInstance().currBleDevice != null && connectOnMore) {
            _setupListAdapterLvData.value = Event(true)
            connecting = true
            AlLog.i(
                    "Device Model: %s %s",
                    getInstance().currBleDevice.model, GatewayDevice.getDeviceModel()
            )
            _connectToDeviceLVData.value = Event(true)
        } else {
            _showSnackBarWithAnimLVData.value = Event(false)
            _enableDrawerLVData.value = Event(true)
            _updateConnectionStatusLVData.value = Event(false)
            _setupListAdapterLvData.value = Event(false)
            connecting = false
        }
        // Cleared in both branches so a later fetch does not reconnect unless onResume passes true
        // again.
        connectOnMore = false
        _setConnectOnMoreStatusLVData.value = Event(false)
    }

    /**
     * Registered with DoorSyncController only in onConnected. It turns sync progress into progress
     * text, and on either success result it unregisters itself and clears needsDoorSync.
     */
    private val iDrawerEnable: IDrawerEnable = object : IDrawerEnable {
        override fun connectingServer() {
            _setProgressLVData.value = Event(
                    EngageApplication.instance.applicationContext.getString(R.string.progress_saving)
            )
        }
        override fun hmacFailed() {}
        override fun updatingBle() {
            val app: Context = EngageApplication.instance
                    .applicationContext
            _setProgressLVData.value = Event(app.getString(R.string.progress_device_sync))
        }

        override fun downloadingDatabase() {}
        override fun enablesDrawer(enable: Boolean) {

        }


        // Failure dismisses progress, shows the database error with flag false and stops scheduled
        // sync; the UI listener stays registered, so onDestroy unregisters it.
        override fun syncFailed(error: String?) {
            _dismissProgressLVData.value = Event(true)
            val errorMessage = Pair(
                    EngageApplication.instance
                            .applicationContext.getString(R.string.ui_bleErrordbUpdateMessage),
                    false
            )
            val event: Event<Pair<String, Boolean>> = Event(errorMessage)
            _eventWithRetryMessageLVData.value = event
            DoorSyncController.getInstance().setScheduleSync(false)
        }

        override fun syncSuccessful() {
            _dismissProgressLVData.value = Event(true)
            DoorSyncController.getInstance().setScheduleSync(false)
            val messageText: Spanned =
                    FormatUtility.getFormattedSnackbarSuccessMessage(R.string.ui_device_update)
            DoorSyncController.getInstance().unRegisterUIListener()

            _showSpannedMessageLVData.value = Event(messageText)
            if (getInstance().needsDoorSync)
                getInstance().needsDoorSync = false
        }

        // Same as syncSuccessful except for the message, which says the audits part failed.
        override fun syncSuccessfulAuditFailed() {
            _dismissProgressLVData.value = Event(true)
            DoorSyncController.getInstance().setScheduleSync(false)
            val messageText: Spanned =
                    FormatUtility.getFormattedSnackbarSuccessMessage(R.string.ui_device_update_audit_failed)
            DoorSyncController.getInstance().unRegisterUIListener()

            _showSpannedMessageLVData.value = Event(messageText)
            if (getInstance().needsDoorSync)
                getInstance().needsDoorSync = false
        }

        override fun connectSync() {}
        override fun connectingSync() {}
    }

    /**
     * Maps a menu label to a DeviceState by comparing it, ignoring case, with the localized
     * strings. Any unmatched label gives NONE, and a null item changes nothing. The chosen state
     * is stored first and then handed to the list controller.
     */
    fun onItemClick(item: String?) {
        val app = EngageApplication.instance
                .applicationContext

        if (item != null) {
            if (item.equals(app.getString(R.string.ui_lockUserLabel), ignoreCase = true)) {
                DeviceListController.getInstance().deviceState = DeviceState.USERS_ACCESS
            } else if (item.equals(app.getString(R.string.ui_audits), ignoreCase = true)) {
                DeviceListController.getInstance().deviceState = DeviceState.AUDITOR
            } else if (item.equals(
                            app.getString(R.string.ui_firmware_update),
                            ignoreCase = true
                    )
            ) {
                DeviceListController.getInstance().deviceState = DeviceState.FIRMWARE_SYNC
            } else if (item.equals(app.getString(R.string.ui_lockHolidayLabel), ignoreCase = true)) {
                DeviceListController.getInstance().deviceState = DeviceState.HOLIDAY
            } else if (item.equals(app.getString(R.string.ui_lockScheduleLabel), ignoreCase = true)) {
                DeviceListController.getInstance().deviceState = DeviceState.SCHEDULER
            } else if (item.equals(app.getString(R.string.ui_settings), ignoreCase = true)) {
                DeviceListController.getInstance().deviceState = DeviceState.SETTINGS
            } else if (item.equals(app.getString(R.string.ui_site_survey), ignoreCase = true)) {
                DeviceListController.getInstance().deviceState = DeviceState.SITE_SURVEY
            } else if (item.equals(app.getString(R.string.ui_manage_linked), ignoreCase = true)) {
                DeviceListController.getInstance().deviceState = DeviceState.MANAGE_LINKED
            } else {
                DeviceListController.getInstance().deviceState = DeviceState.NONE
            }

            DeviceListController.getInstance().onItemClick(DeviceListController.getInstance().deviceState)
        }
    }

    /**
     * Replaces the local device record and asks the list to redraw with the new access levels.
     */
    fun updateAccessLevels(webDevice: AlWebDevice) {
        this.currWebDevice = webDevice
        _refreshRecyclerViewLVData.value = Event(true)
    }

    /**
     * The connection state is saved here so that the next onResume can tell a connection that
     * survived the pause from a new one.
     */
    fun onPause() {
        locationUtility.disconnect()
        val controller = getInstance()
        controller.unregisterListeners()
        connectedAtPause = controller.isConnected
        movedAwayFromCurrentPage = true
    }

    /**
     * The door sync UI listener is removed only if it is still this object's iDrawerEnable, so a
     * listener registered by someone else is kept. The connection status and menu state are reset
     * for the next screen.
     */
    fun onDestroy() {
        compositeDisposable.dispose()
        if (DoorSyncController.getInstance().uiListener === iDrawerEnable) DoorSyncController.getInstance().unRegisterUIListener()
        auditsRepository.clearAuditsCache()
        getInstance().setConnectionStatus(false)
        DeviceListController.getInstance().deviceState = DeviceState.NONE
    }

    fun isNonEngageManagedSite(): Boolean {
        return AlAccountSettings.isNonEngageManaged()
    }

    fun isDeviceAuditsNoDeleteSupported(): Boolean {
        return getInstance().isDeviceAuditsNoDeleteSupported
    }

    fun getDeviceLinks(): ArrayList<Link>? {
        return currWebDevice?.links
    }

    /**
     * Returns an empty string when there is no device or it has no model.
     */
    fun getDeviceModelName(): String {
        return if (currWebDevice == null) "" else currWebDevice!!.model ?: ""
    }

    fun isDeviceConnected(): Boolean {
        return getInstance().isConnected
    }

    /**
     * Listeners are unregistered before disconnecting, so the disconnect does not reach this
     * object's callbacks.
     */
    fun onBackPressed() {
        if (getInstance().currBleDevice != null) {
            getInstance().unregisterListeners()
            getInstance().currBleDevice.disconnect()
        }
        _enableDrawerLVData.value = Event(true)
    }

    /**
     * Marks the next attempt as a retry, shows the progress snackbar and asks the controller to
     * reconnect; a further general failure then takes the give-up branch in onDeviceConfigError.
     */
    val retryListener =
            View.OnClickListener {
                _retryConnectionLVData.value = Event(true)
                connecting = true
                _showSnackBarWithAnimLVData.value = Event(true)
                connectionRetry = true
                getInstance().retryBleConnection()
                _bleToggleLVData.value = Event(false)
            }


    /**
     * Only a timeout dismissal abandons the attempt by disconnecting and restoring the list and
     * drawer; other dismiss reasons leave the connection alone.
     */
    val dismissed: Snackbar.Callback = object : Snackbar.Callback() {
        override fun onDismissed(
                transientBottomBar: Snackbar,
                @DismissEvent event: Int
        ) {
            if (DISMISS_EVENT_TIMEOUT == event) {
                _setupListAdapterLvData.value = Event(false)
                connecting = false

                if (getInstance().currBleDevice != null)
                    getInstance().currBleDevice.disconnect()
                _enableDrawerLVData.value = Event(true)
            }
        }

        override fun onShown(transientBottomBar: Snackbar) {
            // No-op
        }
    }

    /**
     * Asks the controller whether gateway site survey is supported, based on the current device's
     * components.
     */
    fun isGateWaySurveySupported(): Boolean {
        return getInstance().isGatewaySiteSurveySupported(currWebDevice!!.components)
    }

}
