/*
 * Backs a screen where the user picks which event schedules apply to the current lock and edits
 * two of its settings. Loading fetches the full schedule catalogue, then the lock's own schedules,
 * and marks the matching catalogue entries as selected. Saving sends the settings first when they
 * changed, then adds and removes schedule assignments. It ends by starting a door-file sync over
 * BLE when a lock is connected, or by showing a success message otherwise. Lifecycle callbacks
 * register this object with the sync and settings controllers, and syncInProgress carries sync
 * state across pause, resume and saved state. Every outcome reaches the view as a LiveData event.
 */
package com.telmetia.stingray.device.schedule

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.data.Link
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.device.data.Schedule
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.Pair

import org.koin.core.component.KoinComponent

/**
 * Implements several listener interfaces; many of their callbacks are empty here, and only the
 * door-sync, BLE-write and progress callbacks post anything to the view.
 */
class ScheduleViewModel(application: Application, val repository: ScheduleRepository) : AndroidViewModel(application), KoinComponent,
    DefaultLifecycleObserver, DoorSyncController.onUpdateDoorFileListener, DeviceSettingsController.DeviceConfigListener,
    IDrawerEnable, AlBleDevice.BleConfigListener {

    /**
     * In-range BLE counterpart of currWebDevice, looked up when loading and saved with the
     * instance state.
     */
    private var currBleDevice: AlBleDevice? = null
    /**
     * Lock being edited: putSettings writes into it on save, and it is then replaced by the
     * server's response, so other methods always read the latest copy here.
     */
    private var currWebDevice: AlWebDevice? = null
    /**
     * Snapshot of DoorSyncController.syncState taken in onPause. onResume turns 1 into 2 if the
     * sync ended while paused, and onCreateOptionsMenu turns 2 back into 0.
     */
    var syncInProgress = 0
    /**
     * Shown list, index-aligned with the itemPositions the view passes to save and back handling.
     */
    private val schedules = ArrayList<Schedule>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Link relation added to each assigned catalogue schedule, holding the self URL of the lock's
     * matching schedule entry.
     */
    private val DELETE_EVENT_SCHEDULE_LINK = "deletedeviceeventschedule"
    /**
     * Refilled by every isSchedulesListChanged call with only the schedules whose selection was
     * just toggled; this is what updateDeviceSchedules sends.
     */
    private val updatedScheduleList = ArrayList<Schedule>()
    /**
     * Catalogue of all schedules; null until the first load succeeds, which the retry listener
     * checks.
     */
    private var allSchedules: List<Schedule>? = null
    /**
     * While true, isSchedulesListChanged only detects differences without applying them, and
     * onCreateOptionsMenu does not disable the menu; cleared by dialogButtonClicked.
     */
    private var onBackPressed: Boolean = false
    /**
     * Set once the schedules have loaded, so that a menu created or rebuilt later keeps Save
     * enabled.
     */
    private var schedulesLoaded = false

    /**
     * Event streams for the view. postValue is used throughout, so each can be set from background
     * threads, and only the last posted value before delivery reaches observers.
     */
    private val _onGetSchedules = MutableLiveData<List<Schedule>>()
    private val _showException = MutableLiveData<Exception>()
    private val _checkPermission = MutableLiveData<Boolean>()
    private val _showDialog = MutableLiveData<Boolean>()
    private val _showFirstPersonSwitch = MutableLiveData<Boolean>()
    private val _syncState = MutableLiveData<Boolean>()
    private val _dismissProgress = MutableLiveData<Boolean>()
    private val _enableMenu = MutableLiveData<Boolean>()
    private val _showErrorCancelLoader = MutableLiveData<Exception>()
    private val _showDismissProgress = MutableLiveData<Boolean>()
    private val _showUpdateDoorFileSnackMessage = MutableLiveData<String>()
    private val _doorSyncConfig = MutableLiveData<Boolean>()
    private val _getSelectedItems = MutableLiveData<Pair<AlWebDevice?, BleException?>>()
    private val _showSuccessMessage = MutableLiveData<Boolean>()
    private val _showDisconnectMessage = MutableLiveData<Boolean>()
    private val _showSpannedMessage = MutableLiveData<Spanned>()
    private val _showSnackBarWithButton = MutableLiveData<String>()
    private val _popStack = MutableLiveData<Boolean>()
    private val _setProgress = MutableLiveData<Boolean>()
    private val _setProgressText = MutableLiveData<String>()
    private val _showInfoDialog = MutableLiveData<Boolean>()
    private val _onViewCreated = MutableLiveData<Boolean>()
    private val _setupListAdapter = MutableLiveData<List<Schedule>>()

    val onGetSchedules
        get():LiveData<List<Schedule>> = _onGetSchedules

    val showException
        get():LiveData<Exception> = _showException

    val checkPermission
        get():LiveData<Boolean> = _checkPermission

    val showDialog
        get():LiveData<Boolean> = _showDialog

    val showFirstPersonSwitch
        get():LiveData<Boolean> = _showFirstPersonSwitch

    val syncState
        get():LiveData<Boolean> = _syncState

    val dismissProgress
        get():LiveData<Boolean> = _dismissProgress

    val enableMenu
        get():LiveData<Boolean> = _enableMenu

    val showErrorCancelLoader
        get():LiveData<Exception> = _showErrorCancelLoader

    val showDismissProgress
        get():LiveData<Boolean> = _showDismissProgress

    val showUpdateDoorFileSnackMessage
        get():LiveData<String> = _showUpdateDoorFileSnackMessage

    val doorSyncConfig
        get():LiveData<Boolean> = _doorSyncConfig

    val getSelectedItems
        get():LiveData<Pair<AlWebDevice?, BleException?>> = _getSelectedItems

    val showSuccessMessage
        get():LiveData<Boolean> = _showSuccessMessage

    val showDisconnectMessage
        get():LiveData<Boolean> = _showDisconnectMessage

    val showSpannedMessage
        get():LiveData<Spanned> = _showSpannedMessage

    val showSnackBarWithButton
        get():LiveData<String> = _showSnackBarWithButton

    val popStack
        get():LiveData<Boolean> = _popStack

    val setProgress
        get():LiveData<Boolean> = _setProgress

    val setProgressText
        get():LiveData<String> = _setProgressText

    val showInfoDialog
        get():LiveData<Boolean> = _showInfoDialog

    val onViewCreated
        get():LiveData<Boolean> = _onViewCreated

    val setupListAdapter
        get():LiveData<List<Schedule>> = _setupListAdapter

    /**
     * A known device whose catalogue is loaded only needs its own schedules refetched. Otherwise
     * the full load runs, including the catalogue.
     */
    val retryListener = View.OnClickListener {
        if(currWebDevice != null && allSchedules != null) {
            getDeviceSchedules()
        } else {
            checkUserPermissionForAllSchedules()
        }
    }

    /**
     * Keys written here must match those read in getSavedValue.
     */
    fun savedInstanceState(saved:Bundle): Bundle {
        saved.putParcelable("webDevice", currWebDevice)
        saved.putParcelable("bleDevice", currBleDevice)
        saved.putInt("syncInProgress", syncInProgress)
        AlLog.d("OnSaveInstance FragmentSync : %d" ,syncInProgress)
        return saved
    }

    /**
     * A null bundle, such as on a first creation, leaves every field at its current value.
     */
    fun getSavedValue(bundle: Bundle?){
        if(bundle != null) {
            syncInProgress = bundle.getInt("syncInProgress")
            currWebDevice = bundle.getParcelable("webDevice")
            currBleDevice = bundle.getParcelable("bleDevice")
        }
    }

    /**
     * Requires currWebDevice to be set. Returns null for ARGOS locks and asks the view to hide
     * nothing; for other types it shows the switch and returns true only when the stored setting
     * is exactly the string "true".
     */
    fun checkIfDeviceNotARGOS(): Boolean? {
        if(currWebDevice!!.deviceType != DeviceType.ARGOS) {
            _showFirstPersonSwitch.postValue(true)
            return currWebDevice?.getSettings("firstpersonin") as String? == "true"
        }
        return null
    }

    /**
     * Whether the lock's unlock-on-next-exit setting is on, as stored.
     */
    fun isDogOnNextExit(): Boolean = currWebDevice?.dogOnNextExit == true

    /**
     * Without a profile only the permission event is posted. Otherwise the lock is re-read from
     * DeviceListController, validated, and the catalogue and device schedules are fetched one
     * after the other, because matching needs both.
     */
    fun checkUserPermissionForAllSchedules() {
        if(EngageApplication.getProfile() != null) {
            currWebDevice = DeviceListController.getInstance().currentWebDevice
            currBleDevice = DeviceListModel.getInstance().getInRangeBleDevice(currWebDevice)

            if (!isDeviceNull()) {
                compositeDisposable.add(repository.getAllSchedules()
                    .subscribe({ allSchedules ->
                        this.allSchedules = allSchedules
                        getDeviceSchedules()
                    }, { throwable ->
                        AlLog.e(throwable)
                        // Peer-verification failures are rebuilt with a fixed message; any other
                        // error is wrapped in a plain Exception.
                        val e = if (throwable is SSLPeerUnverifiedException)
                            SSLPeerUnverifiedException("SSL peer verification failed")
                        else
                            Exception(throwable)
                        _showException.postValue(e)
                    })
                )
            }
        }
        else {
            _checkPermission.postValue(true)
        }
    }

    /**
     * Requires both currWebDevice and allSchedules. No scheduler is set here, so the callbacks run
     * on whatever thread the repository uses.
     */
    private fun getDeviceSchedules() {
        compositeDisposable.add(repository.getDeviceSchedules(currWebDevice!!)
            .subscribe({ deviceSchedules ->
                if(updateScheduleLinks(allSchedules, deviceSchedules)) {
                    // The list shown is the one that save compares the selection against.
                    updateListData(allSchedules!!)
                    _onGetSchedules.postValue(allSchedules!!)
                    // Save stays disabled until the schedules have loaded
                    schedulesLoaded = true
                    _enableMenu.postValue(true)
                }
            }, { throwable ->
                AlLog.e(throwable)
                val e = if (throwable is SSLPeerUnverifiedException)
                    SSLPeerUnverifiedException("SSL peer verification failed")
                else
                    Exception(throwable)
                _showException.postValue(e)
            })
        )
    }

    // Marks schedules assigned to the device as selected and stores the link used to remove them
    private fun updateScheduleLinks(allSchedules: List<Schedule>?, deviceSchedules: List<Schedule>?): Boolean {
        // Nested scan, catalogue by device list. Example: catalogue item self=/s/1; device items
        // D1 (eventschedule=/s/2) and D2 (eventschedule=/s/1, self=/d/9). D1 sets it unselected,
        // D2 matches, so it is selected, gets a delete link to /d/9, and the scan stops. With an
        // empty device list, isSelected keeps its earlier value.
        for(scheduleItem in allSchedules!!) {
            val allSchedLink = scheduleItem.getLinkURL(SELF_LINK)
            for(deviceSchedItem in deviceSchedules!!) {
                val deviceSchedLink = deviceSchedItem.getLinkURL(EVENT_SCHEDULE_LINK)
                if(allSchedLink == deviceSchedLink) {
                    scheduleItem.isSelected = true
                    scheduleItem.addLink(Link(DELETE_EVENT_SCHEDULE_LINK, deviceSchedItem.getLinkURL(SELF_LINK)))
                    break
                }
                else {
                    scheduleItem.isSelected = false
                }
            }
        }
        // Returns true on every path that completes, so the caller always posts the list.
        return true
    }

    override fun enablesDrawer(enabled: Boolean) {}

    /**
     * Also true when the lock exists but has a null or empty self link. Posts a localized
     * lock-not-found error as a side effect, so callers just return.
     */
    fun isDeviceNull(): Boolean {
        if(currWebDevice?.getLinkURL(SELF_LINK).isNullOrEmpty()) {
            val exception = IllegalArgumentException(getApplication<Application>().resources.getString(R.string.exception_lock_not_found))
            AlLog.e(exception)
            _showErrorCancelLoader.postValue(exception)
            return true
        }
        return false
    }

    /**
     * The settings are written into the lock before any check, so isDirty reflects them. A dirty
     * lock saves settings first and handles schedules afterwards in onDeviceUpdate. Otherwise only
     * changed schedules are saved, or an info dialog is shown when nothing changed. Always returns
     * true to consume the menu click.
     */
    fun menuSaveItemClick(firstPersonIn: String?, dogOnNextExit: String?, itemPositions: List<Int>?): Boolean {
        currWebDevice!!.putSettings("firstpersonin", firstPersonIn)
        currWebDevice!!.putSettings("dogOnNextExit", dogOnNextExit)

        if (currWebDevice!!.isDirty) {
            _setProgress.postValue(true)
            updateScheduleSettings(itemPositions)
        } else {
            // This check also applies the new selection to the schedules when not in back-press
            // mode.
            if (isSchedulesListChanged(itemPositions)) {
                _setProgress.postValue(true)
                updateDeviceSchedules(updatedScheduleList)
            } else {
                _showInfoDialog.postValue(true)
            }
        }
        return true
    }

    /**
     * Keeps Save disabled on a fresh menu until schedules load, but not while a discard dialog is
     * up. A state of 2 re-enables it once and resets the counter.
     */
    fun onCreateOptionsMenu() {
        if (!onBackPressed && !schedulesLoaded) {
            _enableMenu.postValue(false)
        }
        if (syncInProgress == 2) {
            _enableMenu.postValue(true)
            syncInProgress = 0
        }
    }

    /**
     * Selected schedules are assigned and unselected ones unassigned, in two independent requests.
     * Each completion posts its own dismiss and result events, so a save that does both posts them
     * twice.
     */
    fun updateDeviceSchedules(schedules: List<Schedule>) {
        if (isDeviceNull()) {
            return
        }

        val updateAddList = ArrayList<Schedule>()
        val updateRemoveList = ArrayList<Schedule>()

        for(schedule in schedules){
            if(schedule.isSelected) updateAddList.add(schedule)
            else updateRemoveList.add(schedule)
        }

        if(updateAddList.isNotEmpty()){
            // Callbacks are observed on the main thread; the delete request below sets no
            // observeOn, so its callbacks run on an io thread, where postValue still accepts them.
            repository.addDeviceSchedules(currWebDevice!!, updateAddList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) { compositeDisposable.add(d) }
                    override fun onComplete() {
                        _showDismissProgress.postValue(true)

                        doorSyncResult()
                    }

                    override fun onError(e: Throwable) {
                        val throwable = if (e is SSLPeerUnverifiedException)
                            SSLPeerUnverifiedException("SSL peer verification failed")
                        else
                            Exception(e)
                        _showErrorCancelLoader.postValue(throwable)
                    }
                })
        }

        if(updateRemoveList.isNotEmpty()){
            repository.deleteDeviceSchedules(updateRemoveList)
                .subscribeOn(Schedulers.io())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) { compositeDisposable.add(d) }
                    override fun onComplete() {
                        _showDismissProgress.postValue(true)

                        doorSyncResult()
                    }

                    override fun onError(e: Throwable) {
                        val throwable = if (e is SSLPeerUnverifiedException)
                            SSLPeerUnverifiedException("SSL peer verification failed")
                        else
                            Exception(e)
                        _showErrorCancelLoader.postValue(throwable)
                    }
                })
        }
    }

    /**
     * A door sync is requested only for accounts that are not non-Engage-managed and only while
     * the controller's BLE lock is connected.
     */
    private fun doorSyncResult() {
        if (!AlAccountSettings.isNonEngageManaged() && DeviceSettingsController.getInstance().currBleDevice != null &&
            DeviceSettingsController.getInstance().currBleDevice!!.bleDevice.isConnected
        ) {
            _doorSyncConfig.postValue(true)
        } else {
            _showSuccessMessage.postValue(true)
        }
    }

    /**
     * On success the response replaces the lock both here and in DeviceListController, so other
     * screens see the saved settings. Errors go through onDeviceUpdate as well, keeping one place
     * that decides the next step.
     */
    fun updateScheduleSettings(itemPositions: List<Int>?) {
        if (isDeviceNull()) {
            return
        }

        compositeDisposable.add(repository.updateScheduleSettings(currWebDevice!!)
            .subscribe({ device ->
                currWebDevice = device as AlWebDevice

                DeviceListController.getInstance().currentWebDevice = currWebDevice

                if (DeviceSettingsController.getInstance().currBleDevice != null &&
                    DeviceSettingsController.getInstance().currBleDevice!!.bleDevice.isConnected) {

                    // Registered so that BLE config write results arrive at onWriteConfig.
                    AlBleDevice.setOnBleConfigListener(this, getApplication<Application>().applicationContext)
                }
                onDeviceUpdate(null, currWebDevice, itemPositions)
            }, { throwable ->
                AlLog.e(throwable)
                val e = if (throwable is SSLPeerUnverifiedException)
                    SSLPeerUnverifiedException("SSL peer verification failed")
                else
                    Exception(throwable)
                onDeviceUpdate(e, null, itemPositions)
            })
        )
    }

    /**
     * Continues the save after settings: a changed selection goes on to the schedule requests,
     * which end in doorSyncResult. Otherwise the same connected-lock test chooses between a door
     * sync and the success message.
     */
    fun onDeviceUpdate(throwable: Exception?, webDevice: AlWebDevice?, itemPositions: List<Int>?) {
        if (throwable != null) {
            _showErrorCancelLoader.postValue(throwable)
        } else {
            currWebDevice = webDevice

            if (isSchedulesListChanged(itemPositions)) {
                updateDeviceSchedules(updatedScheduleList)
            } else {
                _showDismissProgress.postValue(true)
                //Update Device User Access if connected to device
                if (!AlAccountSettings.isNonEngageManaged() && DeviceSettingsController.getInstance().currBleDevice != null &&
                    DeviceSettingsController.getInstance().currBleDevice!!.bleDevice.isConnected
                ) {
                    doorSyncConfig()
                } else {
                    _showSuccessMessage.postValue(true)
                }
            }
        }
    }

    /**
     * Registers as the UI listener so sync progress and result callbacks arrive here. scheduleSync
     * stays true until a success, failure or disconnect callback clears it.
     */
    fun doorSyncConfig() {
        DoorSyncController.getInstance().registerUIListener(this)
        DoorSyncController.getInstance().scheduleSync = true
        DoorSyncController.getInstance().updateDoorFile(getApplication<Application>().applicationContext,
            DeviceSettingsController.getInstance().currBleDevice, currWebDevice, false, true, this,
            compositeDisposable
        )
    }

    /**
     * itemPositions holds one entry per shown schedule, nonzero meaning checked, and must be at
     * least as long as schedules. Example: schedules [A selected, B not] with positions [0, 1]
     * gives two changes, both flipped and queued, and returns true. A null list returns false with
     * an empty queue.
     */
    fun isSchedulesListChanged(itemPositions: List<Int>?): Boolean {
        var scheduleChange = false
        updatedScheduleList.clear()

        if (itemPositions != null) {
            for (i in 0 until schedules.size) {
                val positionSelected = itemPositions[i] != 0
                val schedTemp: Schedule = schedules[i]

                if (schedTemp.isSelected != positionSelected) {
                    if(!onBackPressed) {
                        schedTemp.isSelected = positionSelected
                        updatedScheduleList.add(schedTemp)
                    }
                    scheduleChange = true
                }
            }
        }

        return scheduleChange
    }

    /**
     * The flag is set before the check, so the check only compares. Returning true means the
     * discard dialog was requested and the back press is consumed.
     */
    fun onBackPressed(itemPositions: List<Int>?): Boolean {
        onBackPressed = true
        if (isSchedulesListChanged(itemPositions)) {
            _showDialog.postValue(true)
            return true
        }
        return false
    }

    /**
     * A sync still running reattaches this listener and tells the view. If it ended while paused
     * with state 1, the menu is re-enabled and the failure message is shown, since the real result
     * was missed.
     */
    override fun onResume(owner: LifecycleOwner) {
        DeviceSettingsController.getInstance().registerListeners(this, getApplication<Application>().applicationContext)
        if (DoorSyncController.getInstance().syncState > 0) {
            DoorSyncController.getInstance().registerUIListener(this)
            _syncState.postValue(true)
        } else {
            _dismissProgress.postValue(true)
            if (syncInProgress == 1) {
                _enableMenu.postValue(true)
                syncInProgress = 2
                syncFailed(null)
            }
        }
    }

    /**
     * Unregistering first means sync callbacks during the pause are lost; the stored state lets
     * onResume detect that.
     */
    override fun onPause(owner: LifecycleOwner) {
        DoorSyncController.getInstance().unRegisterUIListener()
        syncInProgress = DoorSyncController.getInstance().syncState
        DeviceSettingsController.getInstance().unregisterListeners()
    }

    /**
     * Resets the shared device state when the observed lifecycle ends.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        DeviceListController.getInstance().deviceState = DeviceState.NONE
    }

    /**
     * clear disposes every pending request so no callback posts after the ViewModel is gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    override fun onDeviceConfigError(e: Exception?) {}

    override fun onDeviceSave(success: Boolean) {}

    override fun connectSync() {}

    override fun connectingSync() {}

    /**
     * Joins four string resources into HTML; API 24 and later use the flags overload, older
     * versions the single-argument one. Then it detaches and asks the view to leave the screen.
     */
    override fun syncSuccessful() {
        _dismissProgress.postValue(true)
        DoorSyncController.getInstance().scheduleSync = false
        val snackBarMessage: String =
            getApplication<Application>().resources.getString(R.string.ui_snackbar_one) +
            getApplication<Application>().resources.getString(R.string.ui_snackbar_success) +
            getApplication<Application>().resources.getString(R.string.ui_snackbar_two) +
            getApplication<Application>().resources.getString(R.string.ui_device_update)
        val snackBarHTMLMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(snackBarMessage, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(
            snackBarMessage
        )
        DoorSyncController.getInstance().unRegisterUIListener()

        _showSpannedMessage.postValue(snackBarHTMLMessage)
        _popStack.postValue(true)
    }

    /**
     * Also called from onResume with null when a sync finished unseen; message is not used.
     */
    override fun syncFailed(message: String?) {
        _dismissProgress.postValue(true)
        _showSnackBarWithButton.postValue(this.getApplication<Application>().getString(R.string.ui_bleErrordbUpdateMessage))
        DoorSyncController.getInstance().scheduleSync = false
    }

    /**
     * Same flow as syncSuccessful, differing only in the final string resource.
     */
    override fun syncSuccessfulAuditFailed() {
        _dismissProgress.postValue(true)
        DoorSyncController.getInstance().scheduleSync = false
        val snackBarMessage: String =
            getApplication<Application>().resources.getString(R.string.ui_snackbar_one) +
            getApplication<Application>().resources.getString(R.string.ui_snackbar_success) +
            getApplication<Application>().resources.getString(R.string.ui_snackbar_two) +
            getApplication<Application>().resources.getString(R.string.ui_device_update_audit_failed)
        val snackBarHTMLMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(snackBarMessage, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(
            snackBarMessage
        )
        DoorSyncController.getInstance().unRegisterUIListener()

        _showSpannedMessage.postValue(snackBarHTMLMessage)
        _popStack.postValue(true)
    }

    override fun onDisconnected() {
        _dismissProgress.postValue(true)
        DoorSyncController.getInstance().scheduleSync = false
        _showDisconnectMessage.postValue(true)
    }

    override fun onReadConfig(bleDevice: AlBleDevice?, type: String?, exception: BleException?) {}

    override fun onReadConfigAfterConnect(bleDevice: AlBleDevice?, type: String?, exception: BleException?) {}

    /**
     * Passes the lock and the BLE error together so the view can report the write result.
     */
    override fun onWriteConfig(device: AlBleDevice, exception: BleException) {
        _getSelectedItems.postValue(Pair(currWebDevice, exception))
    }

    /**
     * Success leaves the screen. A failure keeps the user here: a peer-verification error shows
     * its own message, and any other error shows the generic update message.
     */
    override fun onUpdateDoorFile(exception: Exception?) {
        if (exception == null) {
            AlLog.i("Door File Updated")
            DoorSyncController.getInstance().unRegisterUIListener()
            _showUpdateDoorFileSnackMessage.postValue(
                getApplication<Application>().resources.getString(R.string.ui_doorfile_success)
            )

            _popStack.postValue(true)
        }
        else {
            val message = if (exception is SSLPeerUnverifiedException) {
                exception.getLocalizedMessage()
            } else {
                getApplication<Application>().resources.getString(R.string.ui_bleErrordbUpdateMessage)
            }
            _showUpdateDoorFileSnackMessage.postValue(message)
        }
    }

    override fun onWriteDoorName(bleDevice: AlBleDevice?, exception: BleException?) {}

    /**
     * Both progress stages show the same saving text.
     */
    override fun updatingBle() {
        _setProgressText.postValue(this.getApplication<Application>().resources.getString(R.string.ui_saving_schedules))
    }

    override fun connectingServer() {
        _setProgressText.postValue(this.getApplication<Application>().resources.getString(R.string.ui_saving_schedules))
    }

    override fun downloadingDatabase() {}

    override fun hmacFailed() {}

    override fun onConnected(){}

    override fun onCalibrateDPS() {}

    override fun onRunDiagnostics() {}

    /**
     * Ends back-press mode so a later save applies the selection again.
     */
    fun dialogButtonClicked(){
        onBackPressed = false
    }

    /**
     * Posts the same list instance that updateListData refills, so the adapter sees later loads
     * through that reference.
     */
    fun onViewCreated() {
        _onViewCreated.postValue(true)
        _setupListAdapter.postValue(schedules)
    }

    /**
     * Refills in place rather than replacing the list, keeping the instance already given to the
     * adapter.
     */
    fun updateListData(schedules: List<Schedule>) {
        this.schedules.clear()
        this.schedules.addAll(schedules)
    }

    companion object {
        /**
         * Link relations read from schedules: a schedule's own URL, and the catalogue schedule a
         * lock entry points to.
         */
        const val SELF_LINK = "self"
        const val EVENT_SCHEDULE_LINK = "eventschedule"
    }
}
