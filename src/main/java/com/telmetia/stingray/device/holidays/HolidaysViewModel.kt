/*
 * Holds the state behind a screen where the user picks which holidays apply to the current web
 * device, and talks to the view only through LiveData fields. Loading runs in a chain: onCreate
 * fetches the full holiday catalog, then the device's holidays, then marks the catalog entries
 * that match and publishes them through onGetHolidays. Saving compares the view's selection flags
 * with the loaded list and sends the flipped holidays as add and delete requests. Once all of
 * those requests finish, it starts a door-file update through DoorSyncController, or asks the view
 * for a dialog when no connected BLE device is available. onResume and onPause register and
 * unregister the controller listeners, and onDestroy disposes every subscription.
 */
package com.telmetia.stingray.device.holidays

import android.app.Application
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.data.Link
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.Holiday
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.ui.IDrawerEnable
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.common.base.Strings
import io.reactivex.CompletableObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.net.ssl.SSLPeerUnverifiedException
import org.koin.core.component.KoinComponent

class HolidaysViewModel(application: Application, val repository: HolidaysRepository) : AndroidViewModel(application), KoinComponent {

    /**
     * Sync state copied from DoorSyncController in onPause; onResume turns a recorded 1 into 2
     * when the sync has stopped, and onCreateOptionsMenu then shows the menu and resets it to 0.
     */
    private var syncInProgress: Int = 0
    /**
     * While true, isHolidaysListChanged only detects differences without writing them into the
     * holidays, and onCreateOptionsMenu does not hide the menu.
     */
    private var onBackPressed: Boolean = false
    private var currWebDevice: AlWebDevice? = null

    /**
     * Full catalog from getAllHolidays; null until that request succeeds, so getDeviceHolidays
     * must only run after it is assigned.
     */
    private var allHolidays: List<Holiday>? = null

    /**
     * The same list instance goes into every SET and UPDATE pair and is refilled in place; its
     * indices must line up with the selectedItems lists the view passes in.
     */
    private val holidaysList = ArrayList<Holiday>()
    /**
     * Rebuilt on each isHolidaysListChanged call, holding only the holidays whose selection
     * flipped.
     */
    private val updatedHolidaysList = ArrayList<Holiday>()

    private val disposable = CompositeDisposable()

    val progressBarVisibilityLvData: LiveData<Int>
        get() = _progressBarVisibilityLvData
    private val _progressBarVisibilityLvData = MutableLiveData<Int>()

    val exceptionLvData: LiveData<Exception>
        get() = _exceptionLvData
    private val _exceptionLvData = MutableLiveData<Exception>()

    val setMenuLvData: LiveData<Boolean>
        get() = _setMenuLvData
    private val _setMenuLvData = MutableLiveData<Boolean>()

    val setUpListAdapterLvData: LiveData<Pair<String, List<Holiday>>>
        get() = _setUpListAdapterLvData
    private val _setUpListAdapterLvData = MutableLiveData<Pair<String, List<Holiday>>>()

    val displayDialogLvData: LiveData<Boolean>
        get() = _displayDialogLvData
    private val _displayDialogLvData = MutableLiveData<Boolean>()

    val initAndConfigureViewsLvData: LiveData<Boolean>
        get() = _initAndConfigureViewsLvData
    private val _initAndConfigureViewsLvData = MutableLiveData<Boolean>()

    val setSyncStateUILvData: LiveData<Boolean>
        get() = _setSyncStateUILvData
    private val _setSyncStateUILvData = MutableLiveData<Boolean>()

    val dismissProgressLvData: LiveData<Boolean>
        get() = _dismissProgressLvData
    private val _dismissProgressLvData = MutableLiveData<Boolean>()

    val failureSnackBarMessageLvData: LiveData<String>
        get() = _failureSnackBarMessageLvData
    private val _failureSnackBarMessageLvData = MutableLiveData<String>()

    val progressBarSetProgressLvData: LiveData<Int>
        get() = _progressBarSetProgressLvData
    private val _progressBarSetProgressLvData = MutableLiveData<Int>()

    val showDialogLvData: LiveData<String>
        get() = _showDialogLvData
    private val _showDialogLvData = MutableLiveData<String>()

    val showDoorUpdateDialogLvData: LiveData<Boolean>
        get() = _showDoorUpdateDialogLvData
    private val _showDoorUpdateDialogLvData = MutableLiveData<Boolean>()

    val showSnackBarMessageLvData: LiveData<Int>
        get() = _showSnackBarMessageLvData
    private val _showSnackBarMessageLvData = MutableLiveData<Int>()

    val showSnackBarFormattedMessageLvData: LiveData<Spanned>
        get() = _showSnackBarFormattedMessageLvData
    private val _showSnackBarFormattedMessageLvData = MutableLiveData<Spanned>()

    val popFragmentLvData: LiveData<Boolean>
        get() = _popFragmentLvData
    private val _popFragmentLvData = MutableLiveData<Boolean>()

    /**
     * Retry skips the repository save and reruns only the door-update step for the current device.
     */
    val retryListener: View.OnClickListener = View.OnClickListener { onUpdateDeviceHolidays(null, currWebDevice) }

    /**
     * Success shows a message, stops UI callbacks and closes the screen; an SSL failure shows its
     * message rendered as HTML; any other error shows a generic database-update message.
     */
    private val onUpdateDoorFileListener = DoorSyncController.onUpdateDoorFileListener { e ->
        if (e == null) {
            _showSnackBarMessageLvData.postValue(R.string.ui_doorfile_success)
            DoorSyncController.getInstance().unRegisterUIListener()
            _popFragmentLvData.postValue(true)
        } else if (e is SSLPeerUnverifiedException) {
            _showSnackBarFormattedMessageLvData.postValue(Html.fromHtml(e.getLocalizedMessage()))
        } else {
            _showSnackBarMessageLvData.postValue(R.string.ui_bleErrordbUpdateMessage)
        }
    }

    /**
     * Only onDisconnected acts: it ends the scheduled sync, posts -1 as the snack-bar message id
     * and dismisses the progress display.
     */
    private val deviceConfigListener = object : DeviceSettingsController.DeviceConfigListener {
        override fun onCalibrateDPS() {

        }

        override fun onDeviceConfigError(e: Exception?) {

        }

        override fun onDeviceSave(bLock: Boolean) {

        }

        override fun onConnected() {
        }

        override fun onDisconnected() {
            DoorSyncController.getInstance().setScheduleSync(false)
            _showSnackBarMessageLvData.postValue(-1)
            _dismissProgressLvData.postValue(true)
        }

        override fun onRunDiagnostics() {
        }
    }

    /**
     * Registered with DoorSyncController while a door update runs. Both success callbacks end the
     * scheduled sync, unregister this listener and close the screen, differing only in the
     * snack-bar argument; syncFailed keeps the screen open and leaves the listener registered.
     */
    private val iDrawerEnable = object : IDrawerEnable {
        override fun enablesDrawer(isEnabled: Boolean) {

        }

        override fun syncSuccessful() {
            _dismissProgressLvData.postValue(true)
            DoorSyncController.getInstance().setScheduleSync(false)
            _showSnackBarFormattedMessageLvData.postValue(FormatUtility.getFormattedSnackBarString(1))
            DoorSyncController.getInstance().unRegisterUIListener()
            _popFragmentLvData.postValue(true)
        }

        override fun syncSuccessfulAuditFailed() {
            _dismissProgressLvData.postValue(true)
            DoorSyncController.getInstance().setScheduleSync(false)
            _showSnackBarFormattedMessageLvData.postValue(FormatUtility.getFormattedSnackBarString(0))
            DoorSyncController.getInstance().unRegisterUIListener()
            _popFragmentLvData.postValue(true)
        }

        override fun syncFailed(errorMsg: String?) {
            _dismissProgressLvData.postValue(true)
            _failureSnackBarMessageLvData.postValue(errorMsg)
            DoorSyncController.getInstance().setScheduleSync(false)
        }

        override fun connectingSync() {

        }

        override fun connectSync() {

        }

        override fun downloadingDatabase() {

        }

        // Both the BLE and server stages show the same saving-holidays text as progress.
        override fun updatingBle() {
            _progressBarSetProgressLvData.postValue(R.string.ui_saving_holidays)
        }

        override fun hmacFailed() {

        }

        override fun connectingServer() {
            _progressBarSetProgressLvData.postValue(R.string.ui_saving_holidays)
        }
    }

    /**
     * An SSL failure is replaced by a new SSL exception with a fixed message, so observers can
     * still test its type; anything else is wrapped in a plain Exception with the original as
     * cause.
     */
    private fun getAppropriateException(e: Throwable): Exception {
        return if (e is SSLPeerUnverifiedException) {
            SSLPeerUnverifiedException("SSL peer verification failed")
        } else Exception(e)

    }

    /**
     * A catalog holiday becomes selected when its self link equals some device holiday's
     * holidayschedule link, and it gets an extra link carrying that device entry's self URL.
     * Example: catalog A and B, one device entry pointing at B, so A ends unselected and B
     * selected with the added link. With an empty device list the inner loop never runs and flags
     * stay as they were. Throws if allHolidays is null; the result is always true.
     */
    private fun updateHolidayLinks(allHolidays: List<Holiday>?, deviceHolidays: List<Holiday>): Boolean {
        for (holiday in allHolidays!!) {
            val allHolidaysSelfLink = holiday.getLinkURL("self")
            for (deviceHoliday in deviceHolidays) {
                if (allHolidaysSelfLink == deviceHoliday.getLinkURL(EVENT_HOLIDAY_LINK)) {
                    holiday.setSelected(true)
                    holiday.addLink(Link(DELETE_HOLIDAY_SCHEDULE_LINK, deviceHoliday.getLinkURL("self")))
                    break
                } else {
                    holiday.setSelected(false)
                }
            }
        }
        return true
    }

    /**
     * Second loading step; its errors reach the view through onGetHolidays exactly like catalog
     * errors.
     */
    private fun getDeviceHolidays() {
        AlLog.d("currweb: %s", currWebDevice!!.getLinkURL("access"))
        disposable.add(repository.getDeviceHolidays(currWebDevice!!)
                .subscribe({ holidays ->
                    if (updateHolidayLinks(allHolidays, holidays)) {
                        onGetHolidays(null, allHolidays)
                    }
                }) { e ->
                    onGetHolidays(getAppropriateException(e), null)
                })
    }

    /**
     * Without a profile only the dialog is requested. A device without a self link fails at once
     * with a lock-not-found error; otherwise the catalog and device holidays load one after the
     * other.
     */
    fun onCreate() {
        if (EngageApplication.getProfile() != null) {
            currWebDevice = DeviceListController.getInstance().getCurrentWebDevice()
            AlLog.i("currweb = %s", currWebDevice?.getLinkURL("access"))
            DeviceListModel.getInstance().getInRangeBleDevice(currWebDevice)
            if (currWebDevice != null && !Strings.isNullOrEmpty(currWebDevice!!.getLinkURL("self"))) {
                disposable.add(repository.getAllHolidays()
                        .subscribe({ holidays ->
                            allHolidays = holidays
                            getDeviceHolidays()
                        }) { e ->
                            onGetHolidays(getAppropriateException(e), null)
                        })
            } else {
                val lockNotFoundException = IllegalArgumentException(EngageApplication.instance.applicationContext.getString(R.string.exception_lock_not_found))
                AlLog.e(lockNotFoundException)
                onGetHolidays(lockNotFoundException, null)
            }
        } else {
            _displayDialogLvData.postValue(true)
        }
    }

    /**
     * The menu stays hidden until onGetHolidays succeeds, unless a back press is pending.
     */
    fun onCreateOptionsMenu() {
        if (!onBackPressed) {
            _setMenuLvData.postValue(false)
        }
        // 2 is set in onResume once a sync running during pause has ended
        if (syncInProgress == 2) {
            _setMenuLvData.postValue(true)
            syncInProgress = 0
        }
    }

    /**
     * A sync still running reattaches the sync callbacks and restores the sync UI; a sync that was
     * running at pause and has since stopped restores the menu, clears progress and the failure
     * message, and ends the scheduled sync.
     */
    fun onResume() {
        DeviceSettingsController.getInstance().registerListeners(deviceConfigListener, getApplication<Application>().applicationContext)
        if (DoorSyncController.getInstance().getSyncState() > 0) {
            DoorSyncController.getInstance().registerUIListener(iDrawerEnable)
            _setSyncStateUILvData.postValue(true)
        } else if (syncInProgress == 1) {
            _setMenuLvData.postValue(true)
            syncInProgress = 2
            _dismissProgressLvData.postValue(true)
            _failureSnackBarMessageLvData.postValue(null)
            DoorSyncController.getInstance().setScheduleSync(false)
        } else {
            _dismissProgressLvData.postValue(true)
        }
    }

    /**
     * selectedItems must have at least as many entries as holidaysList, and any nonzero entry
     * means selected. Example: A selected, B not, input [1, 1], so B is flipped to selected,
     * updated list is [B], and the result is true. After a back press the result is still true,
     * but nothing is flipped or collected.
     */
    fun isHolidaysListChanged(selectedItems: List<Int>): Boolean {
        updatedHolidaysList.clear()
        var isSelectedItemChanged = false
        for (index in holidaysList.indices) {
            val currentlySelected = selectedItems[index] != 0
            val holiday = holidaysList[index]
            if (holiday.isSelected != currentlySelected) {
                isSelectedItemChanged = true
                if (!onBackPressed) {
                    holiday.isSelected = currentlySelected
                    updatedHolidaysList.add(holiday)
                }
            }
        }
        return isSelectedItemChanged
    }

    /**
     * isHolidaysListChanged has already written the new flags, so each changed holiday is split by
     * its new flag: now selected means add, now cleared means delete. With no changes only the
     * info dialog is requested.
     */
    fun saveChanges(selectedItems: List<Int>) {
        if (isHolidaysListChanged(selectedItems)) {
            _progressBarSetProgressLvData.postValue(-1)
            if (currWebDevice != null && !Strings.isNullOrEmpty(currWebDevice!!.getLinkURL("self"))) {
                val addsDeviceHolidaysList = ArrayList<Holiday>()
                val deletesDeviceHolidaysList = ArrayList<Holiday>()
                for (holiday in updatedHolidaysList) {
                    if (holiday.isSelected) {
                        addsDeviceHolidaysList.add(holiday)
                    } else {
                        deletesDeviceHolidaysList.add(holiday)
                    }
                }
                // Adds and deletes run independently. Each error is reported on its own, but the
                // door update starts once, when the last request has completed and none failed.
                var pendingRequests = listOf(addsDeviceHolidaysList, deletesDeviceHolidaysList).count { it.isNotEmpty() }
                if (!addsDeviceHolidaysList.isEmpty()) {
                    repository.addDeviceHolidays(currWebDevice!!, addsDeviceHolidaysList)
                            .subscribe(object : CompletableObserver {
                                override fun onSubscribe(d: Disposable) {
                                    disposable.add(d)
                                }

                                override fun onComplete() {
                                    if (--pendingRequests == 0) onUpdateDeviceHolidays(null, currWebDevice)
                                }

                                override fun onError(e: Throwable) {
                                    AlLog.e(e)
                                    pendingRequests = -1
                                    onUpdateDeviceHolidays(getAppropriateException(e), currWebDevice)
                                }
                            })
                }
                if (!deletesDeviceHolidaysList.isEmpty()) {
                    // Unlike the add request, the delete request receives only the holidays, not
                    // the device.
                    repository.deletedeviceHolidays(deletesDeviceHolidaysList)
                            .subscribe(object : CompletableObserver {
                                override fun onSubscribe(d: Disposable) {
                                    disposable.add(d)
                                }

                                override fun onComplete() {
                                    if (--pendingRequests == 0) onUpdateDeviceHolidays(null, currWebDevice)
                                }

                                override fun onError(e: Throwable) {
                                    AlLog.e(e)
                                    pendingRequests = -1
                                    onUpdateDeviceHolidays(getAppropriateException(e), currWebDevice)
                                }
                            })
                }
            } else {
                val lockNotFoundException = IllegalArgumentException(EngageApplication.instance.applicationContext.getString(R.string.exception_lock_not_found))
                AlLog.e(lockNotFoundException)
                onUpdateDeviceHolidays(lockNotFoundException, currWebDevice)
            }
        } else {
            _showDialogLvData.postValue(INFO_DIALOG)
        }
    }

    /**
     * The flag is set before the check so the selection is compared without being applied; the
     * dialog is requested only when something differs.
     */
    fun backPressed(selectedItems: List<Int>) {
        onBackPressed = true
        if (isHolidaysListChanged(selectedItems)) {
            _showDialogLvData.postValue(UNSAVED_CHANGES_DIALOG)
        }
    }

    /**
     * Cancel on the unsaved-changes dialog: the screen stays and the selection counts again.
     */
    fun dialogDismiss() {
        // Clearing the flag lets the next isHolidaysListChanged call apply the view's selection
        // again.
        onBackPressed = false
    }

    /**
     * Leave on the unsaved-changes dialog: the changes are dropped and the screen closes.
     */
    fun dialogPositiveClick() {
        _popFragmentLvData.postValue(true)
    }

    /**
     * Posts SET with the shared list, which is still empty if loading has not finished;
     * onGetHolidays later posts UPDATE with the filled list.
     */
    fun onViewCreated() {
        _initAndConfigureViewsLvData.postValue(true)
        _setUpListAdapterLvData.postValue(Pair(SET, holidaysList))
    }

    /**
     * On success holidays must be non-null; they are copied into holidaysList in place and the
     * menu is shown.
     */
    fun onGetHolidays(e: Exception?, holidays: List<Holiday>?) {
        _progressBarVisibilityLvData.postValue(View.GONE)
        if (e != null) {
            _exceptionLvData.postValue(e)
        } else {
            _setMenuLvData.postValue(true)
            holidaysList.clear()
            holidaysList.addAll(holidays!!)
            _setUpListAdapterLvData.postValue(Pair(UPDATE, holidaysList))
        }
    }

    /**
     * An error is shown first. A non-engage-managed account or a missing or disconnected BLE
     * device leads to the door-update dialog; otherwise the sync callbacks are attached, a
     * scheduled sync is marked and the door file is updated with the shared disposable.
     */
    fun onUpdateDeviceHolidays(e: Exception?, currWebDevice: AlWebDevice?) {
        _dismissProgressLvData.postValue(true)
        when {
            e != null -> _exceptionLvData.postValue(e)
            AlAccountSettings.isNonEngageManaged() ||
                    DeviceSettingsController.getInstance().getCurrBleDevice() == null ||
                    !DeviceSettingsController.getInstance().getCurrBleDevice().bleDevice.isConnected ->
                _showDoorUpdateDialogLvData.postValue(true)
            else -> {
                DoorSyncController.getInstance().registerUIListener(iDrawerEnable)
                DoorSyncController.getInstance().setScheduleSync(true)
                DoorSyncController.getInstance().updateDoorFile(getApplication<Application>().applicationContext,
                        DeviceSettingsController.getInstance().getCurrBleDevice(),
                        currWebDevice, false, true, onUpdateDoorFileListener, disposable)
            }
        }
    }

    /**
     * Records the sync state so onResume and onCreateOptionsMenu can tell whether a sync ended
     * while paused.
     */
    fun onPause() {
        DoorSyncController.getInstance().unRegisterUIListener()
        syncInProgress = DoorSyncController.getInstance().getSyncState()
        DeviceSettingsController.getInstance().unregisterListeners()
    }

    /**
     * A disposed CompositeDisposable disposes anything added later at once, so no request can be
     * tracked after this.
     */
    fun onDestroy() {
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE)
        disposable.dispose()
    }

    /**
     * Re-posts the current list as an UPDATE without reloading.
     */
    fun updateList() {
        _setUpListAdapterLvData.postValue(Pair(UPDATE, holidaysList))
    }

    fun setBackPressed(onBackPressed: Boolean) {
        this.onBackPressed = onBackPressed
    }

    companion object {

        /**
         * Tags for the first element of the adapter pair: SET on view creation, UPDATE after
         * loading or refresh.
         */
        const val SET = "set"

        const val UPDATE = "update"

        const val SPANNED = "spanned"

        /**
         * Values posted on showDialogLvData to choose which dialog the view shows.
         */
        const val UNSAVED_CHANGES_DIALOG = "unsaved changes"

        const val INFO_DIALOG = "info"

        /**
         * Link relations: the first points a device holiday at its catalog entry, and the second
         * is added to catalog holidays that are already on the device.
         */
        const val EVENT_HOLIDAY_LINK = "holidayschedule"

        const val DELETE_HOLIDAY_SCHEDULE_LINK = "deletedeviceholidayschedule"
    }
}
