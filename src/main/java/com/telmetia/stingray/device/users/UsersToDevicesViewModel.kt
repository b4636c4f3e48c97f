/*
 * Backs a screen that lists the users of the current web device, lets the person pick a schedule
 * in a spinner, toggle each user's access and save, and it reports everything to the UI by posting
 * to LiveData fields. On create it loads the users with access through the repository, then all
 * schedules, and onGetUsersAccess builds the spinner names and the list adapter. Spinner picks go
 * through onItemSelected and updateListBasedOnSpinner, which sort or filter the users and then
 * store each user's isSelected as isOriginallySelected, so generateUpdateLists can later find the
 * edits. Saving runs through saveFunctionality, optional warning dialogs and updateAccess; on
 * success a connected BLE device gets a door file sync through DoorSyncController, whose progress
 * comes back through iDrawerEnable. The users list, selectedSchedule and currWebDevice are state
 * shared by these steps, and onPause and onResume track a sync that was running while the screen
 * was away.
 */
package com.telmetia.stingray.device.users

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.orcalib.user.data.access.AccessResponse
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.telmetia.stingray.user.ui.AccessListAdapter.OnAccessChangeListener
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.telmetia.webtransport.exception.WebException

import io.reactivex.disposables.CompositeDisposable

import java.util.Collections

import javax.net.ssl.SSLPeerUnverifiedException

import org.koin.core.component.KoinComponent

/**
 * Of the BLE config callbacks, only onWriteConfig acts. It passes its error into the same result
 * handler used after saving.
 */
class UsersToDevicesViewModel(
        application: Application,
        val repository: UsersToDeviceRepository
) : AndroidViewModel(application), DefaultLifecycleObserver, KoinComponent, AlBleDevice.BleConfigListener {
    /**
     * Each private MutableLiveData is written here with postValue and exposed read-only through
     * the getter below it. postValue lets Rx and BLE callbacks publish from any thread, with
     * delivery later on the main thread. If several values are posted before delivery, only the
     * last one reaches observers.
     */
    private val _onCreateView = MutableLiveData<Boolean>()
    val onCreateView: LiveData<Boolean>
        get() = _onCreateView
    private val _setHasOptionsMenu = MutableLiveData<Boolean>()
    val setHasOptionsMenu: LiveData<Boolean>
        get() = _setHasOptionsMenu
    private val _setProgressMessage = MutableLiveData<Int>()
    val setProgressMessage: LiveData<Int>
        get() = _setProgressMessage
    private val _setProgress = MutableLiveData<Boolean>()
    val setProgress: LiveData<Boolean>
        get() = _setProgress
    private val _dismissProgress = MutableLiveData<Boolean>()
    val dismissProgress: LiveData<Boolean>
        get() = _dismissProgress
    private val _dismissProgressBase = MutableLiveData<Boolean>()
    val dismissProgressBase: LiveData<Boolean>
        get() = _dismissProgressBase
    private val _showSnackBarMessageWithRetry = MutableLiveData<Boolean>()
    val showSnackBarMessageWithRetry: LiveData<Boolean>
        get() = _showSnackBarMessageWithRetry
    private val _showSnackBarDisconnectMessage = MutableLiveData<Boolean>()
    val showSnackBarDisconnectMessage: LiveData<Boolean>
        get() = _showSnackBarDisconnectMessage
    private val _showSnackBarMessage = MutableLiveData<String>()
    val showSnackBarMessage: LiveData<String>
        get() = _showSnackBarMessage
    private val _showSnackBarSpannedMessage = MutableLiveData<Spanned>()
    val showSnackBarSpannedMessage: LiveData<Spanned>
        get() = _showSnackBarSpannedMessage
    private val _menuSaveItem = MutableLiveData<Boolean>()
    val menuSaveItem: LiveData<Boolean>
        get() = _menuSaveItem
    private val _progressParentVisibility = MutableLiveData<Boolean>()
    val progressParentVisibility: LiveData<Boolean>
        get() = _progressParentVisibility
    private val _popMore = MutableLiveData<Boolean>()
    val popMore: LiveData<Boolean>
        get() = _popMore
    private val _showErrorDialog = MutableLiveData<String?>()
    val showErrorDialog: LiveData<String?>
        get() = _showErrorDialog
    private val _showErrorNoticeDialog = MutableLiveData<String?>()
    val showErrorNoticeDialog: LiveData<String?>
        get() = _showErrorNoticeDialog
    /**
     * Pair of a title and a message string resource id for an informational dialog.
     */
    private val _showInfoDialog = MutableLiveData<Pair<Int, Int>>()
    val showInfoDialog: LiveData<Pair<Int, Int>>
        get() = _showInfoDialog
    private val _showSuccessDialog = MutableLiveData<Boolean>()
    val showSuccessDialog: LiveData<Boolean>
        get() = _showSuccessDialog
    /**
     * Sent once users load: the list to show and the listener whose position argument indexes into
     * users.
     */
    private val _setUsersListAdapter = MutableLiveData<Pair<List<User>, OnAccessChangeListener>>()
    val setUsersListAdapter: LiveData<Pair<List<User>, OnAccessChangeListener>>
        get() = _setUsersListAdapter
    private val _setFreeTrialHeader = MutableLiveData<Boolean>()
    val setFreeTrialHeader: LiveData<Boolean>
        get() = _setFreeTrialHeader
    private val _setScheduleSpinner = MutableLiveData<ArrayList<String>?>()
    val setScheduleSpinner: LiveData<ArrayList<String>?>
        get() = _setScheduleSpinner
    private val _enableSelectAll = MutableLiveData<Boolean>()
    val enableSelectAll: LiveData<Boolean>
        get() = _enableSelectAll
    /**
     * Pair of a drawable resource and a text color resource for the select-all button.
     */
    private val _selectAllButtonUi = MutableLiveData<Pair<Int, Int>>()
    val selectAllButtonUi: LiveData<Pair<Int, Int>>
        get() = _selectAllButtonUi
    private val _selectAllButtonText = MutableLiveData<Int>()
    val selectAllButtonText: LiveData<Int>
        get() = _selectAllButtonText
    /**
     * Pair of the list to show and whether a specific schedule (not "all schedules") is chosen.
     */
    private val _updateList = MutableLiveData<Pair<List<User>, Boolean>>()
    val updateList: LiveData<Pair<List<User>, Boolean>>
        get() = _updateList
    private val _setUserSchedule = MutableLiveData<UserSchedule?>()
    val setUserSchedule: LiveData<UserSchedule?>
        get() = _setUserSchedule
    private val _scheduleHintText = MutableLiveData<String>()
    val scheduleHintText: LiveData<String>
        get() = _scheduleHintText
    private val _scheduleSpinnerSelection = MutableLiveData<Int>()
    val scheduleSpinnerSelection: LiveData<Int>
        get() = _scheduleSpinnerSelection
    private val _compareSelectAllText = MutableLiveData<Boolean>()
    val compareSelectAllText: LiveData<Boolean>
        get() = _compareSelectAllText
    /**
     * Carries the list position of a user who already has access on a schedule other than the
     * selected one, so the UI can ask before moving them.
     */
    private val _showPositiveNegativeDialog = MutableLiveData<Int>()
    val showPositiveNegativeDialog: LiveData<Int>
        get() = _showPositiveNegativeDialog
    /**
     * Pair of the changed users and the target schedule for the assignment warning; the neutral
     * answer is handled by onNeutralClick.
     */
    private val _showPositiveNegativeNeutralDialog = MutableLiveData<Pair< ArrayList<User>, UserSchedule?>>()
    val showPositiveNegativeNeutralDialog: LiveData<Pair<ArrayList<User>, UserSchedule?>>
        get() = _showPositiveNegativeNeutralDialog
    private val _showFreeTrialDialog = MutableLiveData<Pair< ArrayList<User>, UserSchedule?>>()
    val showFreeTrialDialog: LiveData<Pair<ArrayList<User>, UserSchedule?>>
        get() = _showFreeTrialDialog
    /**
     * Pair of the newly picked spinner position and the previous one, so the UI can confirm or
     * roll back a schedule switch that would drop unsaved edits.
     */
    private val _onItemSelectedDialog = MutableLiveData<Pair<Int, Int>>()
    val onItemSelectedDialog: LiveData<Pair<Int, Int>>
        get() = _onItemSelectedDialog

    /**
     * Adapter positions index into this list, so it must always be the same list that was last
     * posted through updateList. It is sorted in place by updateListBasedOnSpinner and replaced
     * with a reordered list by filterUsers.
     */
    private var users: List<User>? = null
    /**
     * Spinner position p (p >= 1) maps to userSchedules[p - 1], because spinner position 0 is the
     * "all schedules" entry.
     */
    private var userSchedules: List<UserSchedule?>? = null
    private var scheduleNamesList: ArrayList<String>? = null
    /**
     * Null means the "all schedules" spinner entry is chosen; otherwise it holds the schedule that
     * saves assign users to.
     */
    var selectedSchedule: UserSchedule? = null
        private set
    private var currWebDevice: AlWebDevice? = null
    private var mNumSelectedUsers = 0  //Number of selected users
    /**
     * Holds SYNC_IN_PROGRESS_RESET, SYNC_IN_PROGRESS_NOT_COMPLETED, or the DoorSyncController
     * syncState copied in onPause.
     */
    private var syncInProgress = 0
    /**
     * Remembered so a schedule-change confirmation can offer to go back to the previous spinner
     * entry.
     */
    private var lastScheduleSpinnerPosition = 0
    private val compositeDisposable = CompositeDisposable()
    private var userChangedSchedulePosition = true //flag to confirm if the user has pressed any spinner item
    private var firstTimeLoadingSpinner = true //flag to let system know if the first item load is happening on the spinner

    /**
     * Passing a null error makes onUpdateAccessed skip the error dialog and go straight to the
     * sync-or-success decision for the current device.
     */
    val retryListener: View.OnClickListener = View.OnClickListener { onUpdateAccessed(null, currWebDevice) }

    /**
     * Receives the door file update result. Success shows a message, detaches the progress
     * listener and asks the UI to pop the screen; a failure keeps the screen open.
     */
    private val onUpdateDoorFileListener: DoorSyncController.onUpdateDoorFileListener = object : DoorSyncController.onUpdateDoorFileListener {
        override fun onUpdateDoorFile(e: Exception?) {
            if (e == null) {
                _showSnackBarMessage.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_doorfile_success))
                DoorSyncController.getInstance().unRegisterUIListener()
                _popMore.postValue(true)
            } else {

                // An SSL peer failure shows its own message, while any other error is replaced by
                // a generic database-update message.
                val errMessage = if (e is SSLPeerUnverifiedException){
                    e.localizedMessage
                }else{
                    getApplication<Application>().applicationContext.getString(R.string.ui_bleErrordbUpdateMessage)
                }
                _showSnackBarMessage.postValue(errMessage)
            }
        }
    }

    /**
     * Decides what tapping a user's row does. A user with no access is toggled at once. A user who
     * is already selected is toggled off without a prompt. A user whose existing access is on a
     * different schedule than the selected one triggers a confirmation dialog instead. For
     * example, with schedule B selected, tapping an unselected user whose access is on schedule A
     * posts that position to showPositiveNegativeDialog. All other cases toggle.
     */
    private val onAccessChangeListener: OnAccessChangeListener =
            OnAccessChangeListener { position ->
                var onAccessChanged = false
                // A new user has no schedule to conflict with, so the selection flips and the list
                // refreshes with no dialog.
                if (users!![position]?.access == null) {   // Added a condition when the user is new to the Device / Lock
                    toggleSelection(position)
                    _setUserSchedule.postValue(selectedSchedule)
                    refreshUsersList(users!!)
                    return@OnAccessChangeListener
                } else if (users!![position]?.isSelected!!) {
                    onAccessChanged = true
                }

                if (onAccessChanged) {
                    onAccessChanged(position)
                    return@OnAccessChangeListener
                }

                // Case when users already have access to the Device / Lock
                if (users!![position]?.access?.userSchedule != null ) {
                    var userIsNotAlreadyOnSelectedSch = false
                    // Schedule ids are compared ignoring case; a matching id means the user is
                    // already on the selected schedule and can be toggled directly.
                    if (!users!![position]?.access?.userSchedule?.id.equals(selectedSchedule!!.id, ignoreCase = true)) {
                        userIsNotAlreadyOnSelectedSch = true

                    }

                    if (userIsNotAlreadyOnSelectedSch) {
                        _showPositiveNegativeDialog.postValue(position)
                        return@OnAccessChangeListener
                    }
                }
                onAccessChanged(position)
            }

    /**
     * Only disconnection acts here: it closes progress, shows the disconnect snackbar and clears
     * the scheduled-sync flag so no sync stays pending.
     */
    private val deviceConfigListener: DeviceSettingsController.DeviceConfigListener = @Suppress("EmptyFunctionBlock")
    object : DeviceSettingsController.DeviceConfigListener {
        override fun onDisconnected() {
            _dismissProgress.postValue(true)
            _showSnackBarDisconnectMessage.postValue(true)
            DoorSyncController.getInstance().scheduleSync = false
        }

        override fun onDeviceConfigError(e: Exception?) {}
        override fun onDeviceSave(refreshConfig: Boolean) {}
        override fun onRunDiagnostics() {
        }

        override fun onConnected() {}
        override fun onCalibrateDPS() {}
    }

    /**
     * Receives door sync progress from DoorSyncController. It is registered in onResume while a
     * sync is running and in onUpdateAccessed when a sync starts. Both success callbacks
     * unregister it and pop the screen, while a failure leaves it registered and offers a retry.
     */
    private val iDrawerEnable: IDrawerEnable = @Suppress("EmptyFunctionBlock")
    object : IDrawerEnable {

        override fun connectSync() {
            _showSnackBarMessage.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_connecting_device))
        }

        override fun connectingSync() {
        }

        override fun connectingServer() {
            _setProgressMessage.postValue(R.string.ui_saving_users)
        }

        override fun updatingBle() {
            _setProgressMessage.postValue(R.string.ui_saving_users)
        }

        override fun downloadingDatabase() {
        }

        override fun syncFailed(message: String?) {
            _dismissProgress.postValue(true)
            _showSnackBarMessageWithRetry.postValue(true)
        }

        override fun syncSuccessful() {
            _dismissProgress.postValue(true)
            // Four string resources are concatenated in order and then parsed as HTML, so any
            // markup in them is rendered in the snackbar.
            val text = getApplication<Application>().applicationContext
                    .getString(R.string.ui_snackbar_one) + getApplication<Application>().applicationContext
                    .getString(R.string.ui_snackbar_success) + getApplication<Application>().applicationContext
                    .getString(R.string.ui_snackbar_two) + getApplication<Application>().applicationContext
                    .getString(R.string.ui_device_update)
            // On API 24 and above the flags overload is used; older platforms only have the
            // deprecated one-argument form.
            val resultText: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(text)
            }
            _showSnackBarSpannedMessage.postValue(resultText)
            DoorSyncController.getInstance().unRegisterUIListener()
            _popMore.postValue(true)
        }

        override fun syncSuccessfulAuditFailed() {
            _dismissProgress.postValue(true)
            // Unlike syncSuccessful, this path also clears the scheduled-sync flag before
            // reporting.
            DoorSyncController.getInstance().scheduleSync = false
            val auditsFailedMessage = getApplication<Application>().applicationContext
                    .getString(R.string.ui_snackbar_one) + getApplication<Application>().applicationContext
                    .getString(R.string.ui_snackbar_success) + getApplication<Application>().applicationContext
                    .getString(R.string.ui_snackbar_two) + getApplication<Application>().applicationContext
                    .getString(R.string.ui_device_update_audit_failed)
            val resultText: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(auditsFailedMessage, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(auditsFailedMessage)
            }
            _showSnackBarSpannedMessage.postValue(resultText)
            DoorSyncController.getInstance().unRegisterUIListener()
            _popMore.postValue(true)
        }

        override fun enablesDrawer(isEnable: Boolean) {
        }

        override fun hmacFailed() {
        }
    }

    //region Exposed methods for Fragment Lifecycle Observer
    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)

        // With no current web device, nothing loads and the screen keeps its empty state.
        currWebDevice = DeviceListController.getInstance().currentWebDevice
        if (currWebDevice != null) {
            DeviceListModel.getInstance().getInRangeBleDevice(currWebDevice!!)
            getUsersAccess(getApplication<Application>().applicationContext, currWebDevice)
        }
    }

    fun onViewCreated() {
        _onCreateView.postValue(true)
    }

    /**
     * The Save item is shown only when a non-empty user list is loaded. It is also forced on once
     * after a sync was found unfinished in onResume; that marker is then reset to 0 so it takes
     * effect only one time.
     */
    fun onCreateOptionsMenu() {
        if (users != null) {
            if (!users!!.isEmpty()) {
                _menuSaveItem.postValue(true)
            } else {
                _menuSaveItem.postValue(false)
            }
        } else {
            _menuSaveItem.postValue(false)
        }

        if (syncInProgress == SYNC_IN_PROGRESS_NOT_COMPLETED) {
            _menuSaveItem.postValue(true)
            syncInProgress = SYNC_IN_PROGRESS_RESET
        }
    }

    /**
     * If DoorSyncController still reports a running sync (syncState > 0), progress is reattached.
     * Otherwise, when the state saved in onPause was 1, the sync ended while nobody was listening,
     * so its outcome is unknown. For example, pause during a sync stores 1; resume after it ends
     * moves the state to 2, shows the retry snackbar and enables Save.
     */
    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)

        _setHasOptionsMenu.postValue(true)
        DeviceSettingsController.getInstance().registerListeners(deviceConfigListener, getApplication<Application>().applicationContext)
        if (DoorSyncController.getInstance().syncState > 0) {
            DoorSyncController.getInstance().registerUIListener(iDrawerEnable)
            _setProgressMessage.postValue(R.string.ui_saving_users)
        } else {
            _dismissProgress.postValue(true)
            if (syncInProgress == SYNC_IN_PROGRESS) {
                _menuSaveItem.postValue(true)
                syncInProgress = SYNC_IN_PROGRESS_NOT_COMPLETED
                _dismissProgress.postValue(true)
                _showSnackBarMessageWithRetry.postValue(true)
            }
        }
    }

    /**
     * Listeners are detached so controller callbacks don't reach a paused screen. The controller's
     * current sync state is saved for onResume to compare against.
     */
    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)

        DoorSyncController.getInstance().unRegisterUIListener()
        syncInProgress = DoorSyncController.getInstance().syncState
        DeviceSettingsController.getInstance().unregisterListeners()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)

        // Cancels pending repository and sync subscriptions. In RxJava, a disposed
        // CompositeDisposable disposes anything added to it later right away.
        compositeDisposable.dispose()
    }
    //endregion

    // region Exposed methods
    fun onBackPressed() {
    }

    /**
     * Returns true only when some user differs from the baseline and a save was started; otherwise
     * it shows a notice that nothing changed.
     */
    fun onOptionsItemSelected(): Boolean {
        val updatedUsers = generateUpdateLists()
        return if (!updatedUsers.isEmpty()) {
            saveFunctionality(updatedUsers)
            true
        } else {
            _showInfoDialog.postValue(Pair(R.string.generic_notice, R.string.dialog_userLocksNotUpdated))
            false
        }
    }

    /**
     * Single sink for the save result, the retry button and BLE config writes. Any error ends here
     * with a notice dialog. Without an error, a door file sync starts only for a connected BLE
     * device on an account that passes the setting check; every other case ends with the success
     * dialog.
     */
    fun onUpdateAccessed(e: Exception?, webDevice: AlWebDevice?) {
        _dismissProgressBase.postValue(true)
        if (e != null) {
            _showErrorNoticeDialog.postValue(e.message)
            return
        }
        currWebDevice = webDevice
        _dismissProgressBase.postValue(true)

        // Sync the door file only for a connected device that is not non-Engage managed
        if (AlAccountSettings.isNonEngageManaged() || DeviceSettingsController.getInstance().currBleDevice == null || !DeviceSettingsController.getInstance().currBleDevice.bleDevice.isConnected) {
            _showSuccessDialog.postValue(true)
        } else {
            /**
             * Use controller mechanism to mark sync in progress
             */
            DoorSyncController.getInstance().registerUIListener(iDrawerEnable)
            // Marks the sync as scheduled in the controller; the disconnect and audit-failed paths
            // clear this flag again.
            DoorSyncController.getInstance().scheduleSync = true
            DoorSyncController.getInstance()
                    .updateDoorFile(
                            getApplication<Application>().applicationContext,
                            DeviceSettingsController.getInstance().currBleDevice,
                            currWebDevice,
                            false,
                            true,
                            onUpdateDoorFileListener,
                            compositeDisposable
                    )
        }
    }

    /**
     * Feeds the BLE write error into the same handler as a web save, using the device already
     * stored.
     */
    override fun onWriteConfig(bleDevice: AlBleDevice, e: BleException) {
        onUpdateAccessed(e, currWebDevice)
    }

    override fun onWriteDoorName(bleDevice: AlBleDevice?, e: BleException?) {
    }

    override fun onReadConfig(bleDevice: AlBleDevice?, result: String?, e: BleException?) {
    }

    override fun onReadConfigAfterConnect(
            bleDevice: AlBleDevice?,
            result: String?,
            e: BleException?
    ) {
    }
    // endregion

    // region Internal helpers
    fun getUsersAccess(context: Context, webDevice: AlWebDevice?) {
        // Requires a device with a non-empty "self" link. Users are loaded first and schedules are
        // requested only after users succeed, so onGetUsersAccess receives both or an error. An
        // SSL peer failure is re-created with a fixed message, and any other throwable is wrapped
        // in a WebException carrying its localized message.
        currWebDevice = webDevice
        if (currWebDevice != null && !TextUtils.isEmpty(currWebDevice!!.getLinkURL("self"))) {
            compositeDisposable.add(
                    repository
                            .getUsersWithDeviceAccessList(currWebDevice!!)
                            .subscribe({ result: List<User> ->
                                users = result
                                getAllUserSchedules()
                            }, { throwable ->
                                val error = if (throwable is SSLPeerUnverifiedException){
                                    SSLPeerUnverifiedException("SSL peer verification failed")
                                }else{
                                    WebException(throwable.localizedMessage)
                                }
                                onGetUsersAccess(error, null, null)
                            })
            )
        } else {
            // A missing device or link reports the error through the normal path without any
            // network call.
            val e = IllegalArgumentException(context.getString(R.string.exception_user_not_found))
            onGetUsersAccess(e, null, null)
            AlLog.e(e)
        }
    }

    /**
     * Depends on users having been set by getUsersAccess, since it forwards that field together
     * with the loaded schedules.
     */
    fun getAllUserSchedules() {
        compositeDisposable.add(
                repository.userSchedules().subscribe({
                    userSchedules = it
                    onGetUsersAccess(null, users, userSchedules)
                }, {
                    val error = if (it is SSLPeerUnverifiedException){
                        SSLPeerUnverifiedException("SSL peer verification failed")
                    }else{
                        WebException(it.localizedMessage)
                    }
                    onGetUsersAccess(error, null, null)
                })
        )
    }

    /**
     * Builds the spinner entries: position 0 is "all schedules", then one entry per schedule in
     * order. Inactive schedules get the deactivated label, and a name equal to the default
     * schedule name (ignoring case) is replaced by the default display name, even if it is
     * inactive. For example, [default (inactive), Night] becomes ["all schedules", default display
     * name, Night].
     */
    fun onGetUsersAccess(
            e: Exception?,
            users: List<User>?,
            userSchedules: List<UserSchedule?>?
    ) {
        // Shown before the error check, so the content area becomes visible even when loading
        // failed.
        _progressParentVisibility.postValue(true)
        if (e != null) {
            _showErrorDialog.postValue(e.message)
            return
        }

        _menuSaveItem.postValue(true)
        this.users = users
        this.userSchedules = userSchedules
        scheduleNamesList = ArrayList()
        scheduleNamesList!!.add(getApplication<Application>().applicationContext.getString(R.string.ui_allSchedules))
        var allScheduleName: String
        // The success path requires a non-null schedule list.
        for (schedule in userSchedules!!) {
            allScheduleName = if (!schedule!!.isActive) {
                getApplication<Application>().applicationContext.getString(R.string.ui_deactivatedScheduleName, schedule.name)
            } else {
                schedule.name
            }
            if (schedule.name.equals(getApplication<Application>().applicationContext.getString(R.string.defaultScheduleName), ignoreCase = true)) {
                allScheduleName = getApplication<Application>().applicationContext.getString(R.string.ui_defaultScheduleDisplayName)
            }
            scheduleNamesList!!.add(allScheduleName)
        }
        _setScheduleSpinner.postValue(scheduleNamesList)

        if (this.users != null) {
            _setUsersListAdapter.postValue(Pair(this.users!!, onAccessChangeListener))
            // The free-trial header is shown when at least one user has isFreeTrial set to true; a
            // null value does not count.
            var isFreePhysicalLicense = false
            for (user in this.users!!) {
                if (user?.isFreeTrial == true) {
                    isFreePhysicalLicense = true
                    break
                }
            }
            _setFreeTrialHeader.postValue(isFreePhysicalLicense)
        }

        // An empty list still gets an adapter, and the no-users dialog is shown on top of it.
        if (this.users == null || this.users!!.isEmpty()) {
            _showInfoDialog.postValue(Pair(R.string.title_no_users, R.string.message_no_users))
        }
    }

    /**
     * Flips one user, reposts the schedule and refreshes the list and the select-all state.
     */
    internal fun onAccessChanged(position: Int) {
        toggleSelection(position)
        _setUserSchedule.postValue(selectedSchedule)
        if (users != null) {
            refreshUsersList(users!!)
        }
    }

    /**
     * A user whose isSelected is null is left unchanged.
     */
    fun toggleSelection(position: Int) {
        if (users != null && users!![position]?.isSelected != null) {
            users!![position]!!.isSelected = !(users!![position]!!.isSelected!!)
        }
    }

    /**
     * Replaces users with the given list so adapter positions match it again, then recounts the
     * selection for the select-all button.
     */
    fun refreshUsersList(usersList: List<User>) {
        users = usersList
        _updateList.postValue(Pair(usersList, selectedSchedule != null))
        setInitialSelectedUsers()
    }

    /**
     * Checks run in a fixed order: the assignment warning first, then the free-trial warning, then
     * a direct save. The neutral answer of the first dialog still goes through the free-trial
     * check in onNeutralClick.
     */
    fun saveFunctionality(changedUserList: ArrayList<User>) {
        if (isControlLockAssignedWithOtherSelectedSchedule(changedUserList)) {
            _showPositiveNegativeNeutralDialog.postValue(Pair(changedUserList, selectedSchedule))
        } else if (checkIfUsersAreFreePhysicalLicence(changedUserList)) {
            _showFreeTrialDialog.postValue(Pair(changedUserList, selectedSchedule))
        } else {
            updateAccessApi(changedUserList, selectedSchedule)
        }
    }

    /**
     * True only when the warning setting is on, the device has that specific type, at least one
     * changed user is being selected, and the chosen schedule is not the default one. The && chain
     * stops at the first false, so currWebDevice and selectedSchedule are dereferenced only when
     * the setting is on.
     */
    private fun isControlLockAssignedWithOtherSelectedSchedule(changedUserList: ArrayList<User>): Boolean {
        return (AlAccountSettings.getControlLockAssignmentWarning()
                && currWebDevice!!.deviceType == DeviceType.JAGUAR_LOCK
                && changedUserList.any { it.isSelected }
                && !selectedSchedule!!.name.equals(getApplication<Application>().applicationContext.getString(R.string.defaultScheduleName), ignoreCase = true))
    }

    /**
     * Uses == true, so a null free-trial or credential flag counts as false. Users being
     * deselected never trigger the warning.
     */
    internal fun checkIfUsersAreFreePhysicalLicence(changedUserList: ArrayList<User>): Boolean {
        return changedUserList.any { it.isSelected && it.isFreeTrial == true && it.isPhysicalCredentialPresent == true }
    }

    /**
     * A user is included when isSelected differs from the baseline stored by
     * markSelectedStateOfUsers, in either direction. For example, a user who was selected and is
     * now deselected is included as a removal. Null entries are skipped.
     */
    fun generateUpdateLists(): ArrayList<User> {
        val updatedUsers = ArrayList<User>()
        for (user in users!!) {
            if (user != null && user.isSelected != user.isOriginallySelected) {
                updatedUsers.add(user)
            }
        }
        return updatedUsers
    }
    // endregion

    // region Helpers for UI listeners
    //region Schedule spinner items listener
    fun onItemSelected(position: Int, isUpdateRequired: Boolean) {
        //if the user has chosen a new schedule and if there is even one user who is locally updated, display the schedule change dialog
        if (userChangedSchedulePosition) {
            // Only actual edits count as pending: users whose isSelected differs from
            // isOriginallySelected. For example, toggling one user and then moving the spinner
            // from 1 to 3 posts (3, 1) to the dialog instead of switching.
            var anyUserTypeLocallyFoundForScheduleChange = false
            if (isUpdateRequired) {

                anyUserTypeLocallyFoundForScheduleChange = users?.any {
                    it?.isSelected != it?.isOriginallySelected
                } ?: false

            }

            if (anyUserTypeLocallyFoundForScheduleChange && !firstTimeLoadingSpinner) {
                _onItemSelectedDialog.postValue(Pair(position, lastScheduleSpinnerPosition))
            } else {
                updateListBasedOnSpinner(position)
                // The first switch, which comes from the spinner's initial load, clears the flag
                // so later switches can prompt.
                firstTimeLoadingSpinner = false
            }
        }
    }

    fun userChangedSchedulePosition(userChangedSchedulePosition: Boolean) {
        this.userChangedSchedulePosition = userChangedSchedulePosition
    }

    /**
     * Position 0 shows all users sorted by name, each selected when it has any access, and clears
     * the selected schedule. Any other position selects userSchedules[position - 1] and filters
     * users by it. The hint shows either the deactivated text or the start and end times in
     * 12-hour format for the current locale, plus the days.
     */
    internal fun updateListBasedOnSpinner(position: Int) {
        if (position == 0) {
            _setUserSchedule.postValue(null)
            selectedSchedule = null
            if (users != null) {
                // Sorts the existing users list in place, keeping the same list object.
                Collections.sort(users, User.USER_NAME_COMPARATOR)
                users?.forEach { user ->
                    user?.let {
                        user.isSelected = user.access != null
                    }
                }
                // Makes the access-based state the new baseline, so switching to "all schedules"
                // creates no pending edits.
                markSelectedStateOfUsers()
                refreshUsersList(users!!)
            }
            _scheduleHintText.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_allSchedulesHint))
        } else {
            selectedSchedule = userSchedules!![position - 1]
            _setUserSchedule.postValue(selectedSchedule)
            filterUsers(userSchedules!![position - 1])
            if (!selectedSchedule!!.isActive) {
                _scheduleHintText.postValue(getApplication<Application>().applicationContext.getString(R.string.ui_deactivatedScheduleHintDeviceScreen))
            } else {
                _scheduleHintText.postValue(
                        getApplication<Application>().applicationContext.getString(
                                R.string.ui_selectedScheduleHint,
                                FormatUtility.getDisplayTimeIn12HourFormat(
                                        selectedSchedule!!.startTime,
                                        getApplication<Application>().applicationContext.resources.configuration.locale
                                ),
                                FormatUtility.getDisplayTimeIn12HourFormat(
                                        selectedSchedule!!.endTime,
                                        getApplication<Application>().applicationContext.resources.configuration.locale
                                ),
                                selectedSchedule!!.days
                        )
                )
            }
        }
        // Recorded after every switch so a later confirmation can return to this entry.
        lastScheduleSpinnerPosition = position
    }

    /**
     * Users whose access schedule id matches the given schedule (ignoring case) are selected and
     * listed first. Each group is sorted by name. For example, Cara(A), Ben(B) and Al(A) with
     * schedule A become [Al, Cara, Ben], with Al and Cara selected.
     */
    fun filterUsers(schedule: UserSchedule?) {
        selectedSchedule = schedule
        val selectedUsers = ArrayList<User>()
        val unSelectedUsers = ArrayList<User>()

        if (users != null) {
            for (user in users!!) {
                user?.let {
                    val isScheduleIdEqual = user.access != null && user.access?.userSchedule != null &&
                            user.access?.userSchedule?.id.equals(schedule?.id, ignoreCase = true)

                    if (isScheduleIdEqual) {
                        user.isSelected = true
                        selectedUsers.add(user)
                    } else {
                        user.isSelected = false
                        unSelectedUsers.add(user)
                    }
                }
            }
        }
        // Runs before users is replaced by the reordered list; both hold the same user objects, so
        // the baseline carries over.
        markSelectedStateOfUsers()
        Collections.sort(selectedUsers, User.USER_NAME_COMPARATOR)
        Collections.sort(unSelectedUsers, User.USER_NAME_COMPARATOR)
        selectedUsers.addAll(unSelectedUsers)
        refreshUsersList(selectedUsers)
    }

    /**
     * Stores the current selection as the baseline that generateUpdateLists and onItemSelected
     * compare against.
     */
    fun markSelectedStateOfUsers() {
        users?.forEach { user ->
            user?.let {
                user.isOriginallySelected = user.isSelected
            }
        }
    }

    /**
     * Turns the assignment warning setting off, then continues with the same free-trial check and
     * save as saveFunctionality.
     */
    fun onNeutralClick(changesList: ArrayList<User>, schedule: UserSchedule?) {
        AlAccountSettings.setControlLockAssignmentWarning(false)
        if (checkIfUsersAreFreePhysicalLicence(changesList)) {
            _showFreeTrialDialog.postValue(Pair(changesList, schedule))
        } else {
            updateAccessApi(changesList, schedule)
        }
    }
    //endregion

    //region Dialog fragment listener
    internal fun updateAccessApi(updatedUsers: ArrayList<User>, schedule: UserSchedule?) {
        _setProgress.postValue(true)
        updateAccess(getApplication<Application>().applicationContext,currWebDevice,updatedUsers,schedule)
    }

    @SuppressLint("CheckResult")
    fun updateAccess(context: Context, currWebDevice: AlWebDevice?, users: List<User>?, userSchedule: UserSchedule?) {
        if (this.currWebDevice == null || TextUtils.isEmpty(this.currWebDevice!!.getLinkURL("self"))) {
            val ex = IllegalArgumentException(context.getString(R.string.exception_lock_not_found))
            onUpdateAccessed(ex, currWebDevice)
            AlLog.e(ex)
            return
        }
        if (this.users == null || this.users!!.isEmpty()) {
            val ex = IllegalArgumentException(context.getString(R.string.exception_user_not_found))
            onUpdateAccessed(ex, currWebDevice)
            AlLog.e(ex)
            return
        }
        // For each response, the first alert keyed "FullCredential" sets a server-error exception
        // whose message is that alert's value. Any unsuccessful response replaces that exception
        // with the generic "some users not updated" error. For example, three successful
        // responses, one of them with that alert, report the alert text; if one response also
        // failed, the generic message wins.
        compositeDisposable.add(repository.updateLockAccess(currWebDevice!!, users!!, userSchedule!!).subscribe({ responseList: List<AccessResponse> ->
            var exception: WebException? = null
            var errorCount = 0
            for (response in responseList) {
                val alerts = response.data?.alert
                if (!alerts.isNullOrEmpty()) {
                    for (alert in alerts) {
                        val (key, value) = alert
                        if ((key == "FullCredential")) {
                            val oldPhysicalCredentialMessage = value
                            exception = WebException(
                                    WebException.WebExceptionType.SERVER_ERROR,
                                    oldPhysicalCredentialMessage
                            )
                            break
                        }
                    }
                }
                if (!response.isSuccess()) {
                    errorCount++
                }
            }
            if (errorCount > 0) {
                exception = WebException(
                        WebException.WebExceptionType.SERVER_BAD_REQUEST,
                        context.getString(R.string.ui_some_users_not_updated_error_message)
                )
            }
            // A null exception means every response succeeded with no such alert, which leads on
            // to the sync-or-success step.
            onUpdateAccessed(exception, this.currWebDevice)
        }, { throwable ->
            val error = if (throwable is SSLPeerUnverifiedException){
                SSLPeerUnverifiedException("SSL peer verification failed")
            }else{
                WebException(throwable.localizedMessage)
            }
            onUpdateAccessed(error, this.currWebDevice)
        }))
    }

    /**
     * Resets the count and asks the UI to compare the button text; the UI's answer then decides
     * what it does next.
     */
    internal fun selectOrDeselectAll() {
        mNumSelectedUsers = 0
        _compareSelectAllText.postValue(true)
    }

    /**
     * The loop runs when deselecting, or when an active schedule is chosen. It sets users without
     * access, or with access but no deviceGroupId, to isSelect; users with a deviceGroupId keep
     * their state. For example, isSelect true with an active schedule selects those users, while
     * isSelect true with no schedule or an inactive one changes nobody.
     */
    fun shouldSelect(isSelect: Boolean) {
        if (users == null) {
            return
        }
        var select = isSelect
        if (select) {
            // setInitialSelectedUsers recomputes this count from scratch right afterwards.
            mNumSelectedUsers = users!!.size
        }
        if (selectedSchedule != null && selectedSchedule!!.isActive) {
            select = false
        }
        if (!select) {
            for (user in users!!) {
                user?.let {
                    if (user.access != null) {
                        if (user.access?.deviceGroupId == null)
                            user.isSelected = isSelect
                    } else {
                        user.isSelected = isSelect
                    }
                }
            }
        }
        setInitialSelectedUsers()
        checkSelectedCount()
        _setUserSchedule.postValue(selectedSchedule)
        refreshUsersList(users!!)
    }

    /**
     * Counts the selected users for the selected schedule and updates the select all button.
     */
    fun setInitialSelectedUsers() {
        // With a schedule chosen, it counts users that are selected or have access with a
        // deviceGroupId. An inactive schedule without all users counted, or an empty list,
        // disables select-all, and no schedule disables it too. The true posted first is replaced
        // by a later false posted in the same call. For example, 5 users, an inactive schedule and
        // 3 counted result in select-all disabled with the "select all" text.
        mNumSelectedUsers = 0
        var isUserSelectedForSelectedSchedule = false
        _enableSelectAll.postValue(true)
        if (selectedSchedule != null) {
            for (user in users!!) {
                if (user == null) {
                    continue
                }

                isUserSelectedForSelectedSchedule = user?.let {

                    val isValidAccessAdded  = user.access != null &&
                            user.access?.deviceGroupId != null
                    user.isSelected || isValidAccessAdded

                } ?: false

                if (isUserSelectedForSelectedSchedule) {
                    mNumSelectedUsers++
                }
            }
            if (!selectedSchedule!!.isActive && mNumSelectedUsers != users!!.size) {
                _selectAllButtonText.postValue(R.string.ui_selectall)
                _enableSelectAll.postValue(false)
                checkSelectedCount()
                return
            }
            // With no users the count is 0, so the select-all button is disabled.
            if (users!!.isEmpty()) {
                _selectAllButtonText.postValue(R.string.ui_selectall)
                _enableSelectAll.postValue(false)
            }
        } else {
            _selectAllButtonText.postValue(R.string.ui_selectall)
            _enableSelectAll.postValue(false)
        }
        checkSelectedCount()
    }

    /**
     * Sole purpose to set to deselect all if user selected all manually
     */
    fun checkSelectedCount() {
        // All users counted with a nonzero count switches the button to the dark "deselect all"
        // style. For example, 4 of 4 shows "deselect all", while 0 of 0 or 3 of 4 shows the gray
        // "select all".
        if (mNumSelectedUsers == users!!.size && mNumSelectedUsers != 0) {
            _selectAllButtonUi.postValue(
                Pair(
                    R.drawable.rounded_button_dark,
                    R.color.md_white_1000
                )
            )
            _selectAllButtonText.postValue(R.string.ui_deselectall)
        } else {
            _selectAllButtonUi.postValue(Pair(R.drawable.rounded_button, R.color.gray))
            _selectAllButtonText.postValue(R.string.ui_selectall)
        }
    }
    //endregion
    //endregion

    companion object {
        /**
         * Values stored in syncInProgress: 0 is idle, 1 matches a running sync state copied in
         * onPause, and 2 marks a sync that was found unfinished on resume and still needs the Save
         * item.
         */
        private const val SYNC_IN_PROGRESS = 1
        private const val SYNC_IN_PROGRESS_NOT_COMPLETED = 2
        private const val SYNC_IN_PROGRESS_RESET = 0
    }

}
