/*
 * Holds the state for a lock list screen. It turns callbacks about tab paging, device sync,
 * database download and listener lifecycle into LiveData events for the view, and forwards
 * listener registration to ListLocksManager. Every sync outcome ends in onClearSync, which chooses
 * one of three outcome streams and always logs analytics. onViewReady must publish the tabs before
 * onChangeTabPage can track anything, because tracking reads the current tab list.
 */
package com.telmetia.stingray.device.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.device.domain.ListLocksManager
import com.telmetia.stingray.device.domain.TabFragment

class ListLocksViewModel(
        alLog: AlLog,
        private val listLocksManager: ListLocksManager,
        private val isEngageManaged: Boolean,
        private val resourceProvider: ResourceProvider) : ViewModel() {

    private val _tabsToDisplay = ActionLiveData<List<TabFragment>>()
    val tabsToDisplay: LiveData<List<TabFragment>> = _tabsToDisplay

    private val _setProgress = ActionLiveData<Unit>()
    val setProgress: LiveData<Unit> = _setProgress

    private val _dismissSearchView = MutableLiveData<Unit>()
    val dismissSearchView: LiveData<Unit> = _dismissSearchView

    private val _message = ActionLiveData<Int>()
    val message: LiveData<Int> = _message

    private val _downloadingDatabaseMessage = ActionLiveData<Int>()
    val downloadingDatabaseMessage: LiveData<Int> = _downloadingDatabaseMessage

    private val _dismissSync = MutableLiveData<Int>()
    val dismissSync: LiveData<Int> = _dismissSync

    private val _getAudit = MutableLiveData<Int>()
    val getAudit: LiveData<Int> = _getAudit

    private val _showHmacError = MutableLiveData<Pair<Int, String?>>()
    val showHmacError: LiveData<Pair<Int, String?>> = _showHmacError

    private val _updateUIOnSync = MutableLiveData<Boolean>()
    val updateUIOnSync: LiveData<Boolean> = _updateUIOnSync

    /**
     * Looks up the tab at the page index in the last published tab list. Before onViewReady, or
     * for an index outside the list, getOrNull yields null and no screen is tracked.
     */
    fun onChangeTabPage(page: Int) {
        _tabsToDisplay.value?.getOrNull(page)?.let {
            val currentScreen = resourceProvider.getString(it.analyticsTrackScreenNameId)
            AlLog.trackScreen(currentScreen)
        }
    }

    /**
     * With no exception and success, the id goes to dismissSync; with no exception and no success,
     * it goes to getAudit. Any exception sends the id and its message to showHmacError, whatever
     * successful says. Analytics are logged with e in all three cases.
     */
    fun onClearSync(e: Exception?, successful: Boolean, id: Int) {
        when (e) {
            null -> when (successful) {
                true -> _dismissSync.postValue(id)
                else -> _getAudit.postValue(id)
            }
            else -> _showHmacError.postValue(Pair(id, e.message))
        }

        listLocksManager.logDeviceSyncAnalytics(e)
    }

    fun onClearSyncAfterDownloadDatabase(id: Int) {
        // Settings listeners are dropped before the sync is treated as a clean success.
        listLocksManager.unregisterDeviceSettingsListeners()
        onClearSync(null, true, id)
    }

    fun onConnectSync() {
        _message.postValue(R.string.ui_connecting_device)
    }

    fun onConnectingServer() {
        _message.postValue(R.string.ui_firmware_initiate)
    }

    fun onDismissSearchView() {
        _dismissSearchView.postValue(Unit)
    }

    fun onDownloadingDatabase() {
        _downloadingDatabaseMessage.postValue(R.string.ui_update_from_server)
    }

    fun onHmacFailed(id: Int) {
        val reason = resourceProvider.getString(R.string.ui_hmac_fail)
        // Routed as a failure with an exception, so it ends up on showHmacError like the other
        // failure paths.
        onClearSync(Exception(reason), false, id)
    }

    fun onRefreshListWithDeviceListener() {
        // Uses setValue rather than postValue, so the progress event is set synchronously before
        // the refresh starts, and this must run on the main thread.
        _setProgress.value = Unit
        listLocksManager.refreshListWithDeviceListener()
    }

    fun onRegisterListeners() {
        with(listLocksManager) {
            registerDoorListener()
            registerDeviceListener()
        }
    }

    fun onStopDeviceListener() {
        with(listLocksManager) {
            stopScanDeviceListener()
            unregisterDeviceListener()
        }
    }

    fun onStopDoorListener() = listLocksManager.unregisterDoorListener()

    fun onSyncFailed(errorMessage: String?, id: Int) {
        var message = errorMessage
        // Both null and empty messages fall back to the generic sync error: orEmpty turns null
        // into "", which is empty.
        if(errorMessage.orEmpty().isEmpty()) message = resourceProvider.getString(R.string.ui_sync_error)
        onClearSync(Exception(message), false, id)
    }

    fun onSyncSuccessfulAuditFailed(id: Int) {
        val message = resourceProvider.getString(R.string.ui_sync_successful_audit_failed)
        onClearSync(Exception(message), false, id)
    }

    fun onUpdateUIOnSync(updated: Boolean) {
        // A sync that did not update the UI re-registers the door listener before the result is
        // posted.
        if(!updated) listLocksManager.registerDoorListener()
        _updateUIOnSync.postValue(updated)
    }

    fun onUpdatingBle() {
        _message.postValue(R.string.ui_doorfile_updating)
    }

    fun onViewReady() {
        // Engage-managed setups get a third Updates tab after All devices and In range; all others
        // get only the first two.
        _tabsToDisplay.postValue(if(isEngageManaged) listOf(TabFragment.AllDevices, TabFragment.InRange, TabFragment.Updates) else listOf(TabFragment.AllDevices, TabFragment.InRange))
    }
}
