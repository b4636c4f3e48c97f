/*
 * Holds the device list screen's state as one list of adapter items in LiveData, and rebuilds that
 * list with copy() on each user action: expand, filter, select for deletion and sync. It also
 * posts one-off signals for the view on separate streams. A sync starts in onSyncClicked or
 * onSyncLongClicked, which record the current web and BLE device, mark every row as busy and hand
 * off to the manager. The manager's callback onUpdateDoorFile fetches audits on success, which
 * leads to onGetAudits, and most ending paths call onClearSync. Deletion and network errors come
 * straight from the repository's LiveData, and onViewDestroyed cancels the manager callback and
 * the subscriptions added during sync.
 */
package com.telmetia.stingray.device.presentation

import androidx.appcompat.view.ActionMode
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.AnalyticsUtility
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.data.AlWebDeviceAdapterItem
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.ListDevicesManager
import com.telmetia.stingray.device.domain.ListDevicesRepository
import io.reactivex.disposables.CompositeDisposable
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * UI model view which stands between view and repositories
 * Here is implemented business logic
 */

class ListDevicesViewModel(private val engageApplication: EngageApplication.Companion, private val uniqueId: String, private val isEngageManaged: Boolean,
                           private val deviceListModel: DeviceListModel, private val deviceListController: DeviceListController,
                           private val listDevicesManager: ListDevicesManager, private val resourceProvider: ResourceProvider,
                           private val analytics: AnalyticsUtility, private val linkValidator: Validator<AlWebDevice>,
                           private val repository: ListDevicesRepository
) : ViewModel() {
    /**
     * BLE device in range for the web device being synced, or null when none is in range. When
     * null, onReconnect does nothing and onClearSync has nothing to disconnect. Both sync handlers
     * set it and onClearSync does not reset it.
     */
    private var _currentBleDevice: AlBleDevice? = null
    private var _currentWebDevice: AlWebDevice? = null
    /**
     * Collects the sync and audit subscriptions; onViewDestroyed clears them.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Last filter text. The FAB and more actions reset it to empty, and onConvertList reapplies it
     * so a reloaded list keeps the user's filter.
     */
    private var _searchQuery: String = ""

    /**
     * Every handler reads this value, maps it to new item copies and publishes the result, so rows
     * are never changed in place.
     */
    private val _displayData = MutableLiveData<List<AlWebDeviceAdapterItem>>()
    val displayData: LiveData<List<AlWebDeviceAdapterItem>> = _displayData

    private val _showPendingIndicatorMessage = MutableLiveData<Int>()
    val showPendingIndicatorMessage: LiveData<Int> = _showPendingIndicatorMessage

    private val _showNoResults = MutableLiveData<Unit>()
    val showNoResults: LiveData<Unit> = _showNoResults

    private val _hideNoResults = MutableLiveData<Unit>()
    val hideNoResults: LiveData<Unit> = _hideNoResults

    private val _handleError = MutableLiveData<String>()
    val handleError: LiveData<String> = _handleError

    private val _moreClicked = MutableLiveData<Unit>()
    val moreClicked: LiveData<Unit> = _moreClicked

    private val _setRefreshing = MutableLiveData<Unit>()
    val setRefreshing: LiveData<Unit> = _setRefreshing

    /**
     * Deletion and network errors are owned by the repository and exposed here unchanged.
     */
    val handleDeletionError: LiveData<Exception> = repository.onHandleDeletionError

    private val _handleEmptyArrayError = ActionLiveData<Exception>()
    val handleEmptyArrayError: LiveData<Exception> = _handleEmptyArrayError

    val handleNetworkError: LiveData<String> = repository.onHandleNetworkError

    private val _dismissProgress = MutableLiveData<Unit>()
    val dismissProgress: LiveData<Unit> = _dismissProgress

    private val _pullToRefresh = MutableLiveData<Unit>()
    val pullToRefresh: LiveData<Unit> = _pullToRefresh

    private val _viewOnSyncStarted = MutableLiveData<Unit>()
    val viewOnSyncStarted: LiveData<Unit> = _viewOnSyncStarted

    private val _viewOnSyncCompleted = MutableLiveData<Unit>()
    val viewOnSyncCompleted: LiveData<Unit> = _viewOnSyncCompleted

    private val _message = ActionLiveData<String>()
    val message: LiveData<String> = _message

    private val _showError = MutableLiveData<Exception>()
    val showError: LiveData<Exception> = _showError

    private val _showBin = ActionLiveData<Int>()
    val showBin: LiveData<Int> = _showBin

    private val _hideBin = ActionLiveData<Unit>()
    val hideBin: LiveData<Unit> = _hideBin

    /**
     * Retries the BLE connection of the current device with the app's temp key, the unique id as
     * bytes and the app token. A false result from connect dismisses the progress indicator.
     */
    fun onReconnect() {
        if (_currentBleDevice != null) {
            if (!_currentBleDevice!!.connect(engageApplication.getTempKey(), uniqueId.toByteArray(), engageApplication.getAppToken())) {
                _dismissProgress.postValue(Unit)
            }
        }
    }

    fun onSetRefreshing() {
        _setRefreshing.value = Unit
    }

    fun onFabButtonClick() {
        _searchQuery = ""
        // For a role equal to "Operator", ignoring case, the FAB only clears the query.
        if (!engageApplication.getRole().equals("Operator", true)) {
            resetDevicesList()
            listDevicesManager.onFabClicked()
        }
    }

    fun onMoreClicked(alWebDevice: AlWebDevice?, actionMode: ActionMode?) {
        _searchQuery = ""
        _moreClicked.value = Unit
        if (actionMode != null) {
            onSetRefreshing()
        }

        // The manager is called only for a non-null device that linkValidator does not accept.
        // Otherwise the lock-not-found message is logged, posted as an error and all rows
        // collapse.
        if (alWebDevice != null && !linkValidator.isValid(alWebDevice)) {
            listDevicesManager.onMoreClicked(alWebDevice)
            analytics.logI(" More Clicked")
        } else {
            val message = resourceProvider.getString(R.string.exception_lock_not_found)
            analytics.logE(IllegalArgumentException(message))
            _handleError.postValue(message)
            resetDevicesList()
        }
    }

    fun onPendingIndicatorClicked() {
        _showPendingIndicatorMessage.postValue(R.string.ui_pending_indicator_message)
    }

    fun onCellClicked(alWebDeviceAdapterItem: AlWebDeviceAdapterItem, actionMode: ActionMode?) {
        // In managed mode a tap works like an accordion: the tapped row toggles and every other
        // row collapses. Taps are ignored while a sync is in progress. In the other mode a tap
        // acts as a more click.
        if (isEngageManaged) {
            if (!alWebDeviceAdapterItem.isSyncingProcess) {
                val data = _displayData.value?.map { item ->
                    if (alWebDeviceAdapterItem.alWebDevice.id == item.alWebDevice.id) {
                        item.copy(isExpanded = !item.isExpanded)
                    } else {
                        item.copy(isExpanded = false)
                    }

                }
                if (data != null) _displayData.postValue(data)
            }
        } else {
            onMoreClicked(alWebDeviceAdapterItem.alWebDevice, actionMode)
        }
    }

    fun onPullToRefresh() {
        if (!deviceListController.isDeviceSyncing) {
            listDevicesManager.refreshDeviceList()
            _pullToRefresh.postValue(Unit)
        }
    }

    /**
     * Filtering only flips isVisible, so the full list stays in _displayData and clearing the
     * filter restores every row. Both sides are lowercased, so "Door" matches "front door".
     */
    fun onFilter(filterText: String) {
        _searchQuery = filterText
        if (filterText.isEmpty()) {
            _hideNoResults.postValue(Unit)
            val filteredList = _displayData.value?.map {
                it.copy(isVisible = true)
            }
            if (filteredList != null) {
                _displayData.postValue(filteredList)
            }
        } else {
            // A non-empty query also collapses every row. If no list exists yet, no-results is
            // shown and the data is left unchanged.
            val filteredList = _displayData.value?.map { item ->
                if (item.alWebDevice.name.lowercase().contains(filterText.lowercase())) {
                    item.copy(isExpanded = false, isVisible = true)
                } else {
                    item.copy(isExpanded = false, isVisible = false)
                }
            }
            if (filteredList.isNullOrEmpty()) {
                _showNoResults.postValue(Unit)
            } else {
                if (filteredList.any { it.isVisible })
                    _hideNoResults.postValue(Unit)
                else
                    _showNoResults.postValue(Unit)
                _displayData.postValue(filteredList)
            }

        }
    }

    /**
     * Toggles deletion selection on the tapped row and asks the view to play the icon flip. The
     * count is taken from the freshly built list and includes rows hidden by a filter. Example:
     * with two rows selected, unselecting one posts showBin(1); reaching zero posts hideBin.
     */
    fun onDeviceIconClick(alWebDeviceAdapterItem: AlWebDeviceAdapterItem) {
        if (!alWebDeviceAdapterItem.isSyncingProcess) {
            val selectedList = _displayData.value?.map { item ->
                if (alWebDeviceAdapterItem.alWebDevice.id == item.alWebDevice.id) {
                    item.copy(isExpanded = false, isSelectedForDeletion = !item.isSelectedForDeletion, shouldAnimateIconFlip = true)
                } else {
                    item
                }
            }
            if (selectedList != null) {
                _displayData.postValue(selectedList)
                val selectedItemsCount = selectedList.count {
                    it.isSelectedForDeletion
                }

                if (selectedItemsCount > 0) {
                    _showBin.postValue(selectedItemsCount)
                } else {
                    _hideBin.postValue(Unit)
                }
            }

        }
    }

    /**
     * Clears the flip flag once the view has played it, so rebinding the row does not animate it
     * again.
     */
    fun onFlipAnimationShown(alWebDeviceAdapterItem: AlWebDeviceAdapterItem) {
        if (!alWebDeviceAdapterItem.isSyncingProcess) {
            val selectedList = _displayData.value?.map { item ->
                if (alWebDeviceAdapterItem.alWebDevice.id == item.alWebDevice.id) {
                    item.copy(shouldAnimateIconFlip = false)
                } else {
                    item
                }
            }
            if (selectedList != null) {
                _displayData.postValue(selectedList)
            }
        }
    }

    /**
     * Only the chosen row gets isSyncing, but every row gets isSyncingProcess, which blocks cell,
     * icon and flip handling until onClearSync. The device fields are stored first because the
     * manager call and the later callbacks read them.
     */
    fun onSyncClicked(alWebDevice: AlWebDevice) {
        analytics.logI(" Sync Clicked")
        _currentBleDevice = deviceListModel.getInRangeBleDevice(alWebDevice)
        _currentWebDevice = alWebDevice
        val syncingList = _displayData.value?.map {
            if (alWebDevice.id == it.alWebDevice.id) {
                it.copy(isSyncing = true, isSyncingProcess = true)
            } else {
                it.copy(isSyncing = false, isSyncingProcess = true)
            }
        }
        if (syncingList != null) _displayData.postValue(syncingList)
        listDevicesManager.onSyncClicked(_currentWebDevice, _currentBleDevice, compositeDisposable)
        _viewOnSyncStarted.postValue(Unit)
    }

    /**
     * Same row marking as onSyncClicked, but it starts the manager's long-click sync.
     */
    fun onSyncLongClicked(alWebDevice: AlWebDevice) {
        analytics.logI("  Sync Long Clicked")
        _currentBleDevice = deviceListModel.getInRangeBleDevice(alWebDevice)
        _currentWebDevice = alWebDevice
        val syncingList = _displayData.value?.map {
            if (alWebDevice.id == it.alWebDevice.id) {
                it.copy(isSyncing = true, isSyncingProcess = true)
            } else {
                it.copy(isSyncing = false, isSyncingProcess = true)
            }
        }
        if (syncingList != null) _displayData.postValue(syncingList)
        listDevicesManager.onSyncLongClicked(_currentWebDevice, _currentBleDevice, compositeDisposable)
        _viewOnSyncStarted.postValue(Unit)
    }

    /**
     * A null exception means the door file update succeeded. Audits are then fetched for the same
     * device pair, and the subscription is kept in compositeDisposable.
     */
    fun onUpdateDoorFile(exception: Exception?) {
        if (exception == null) {
            analytics.logI("Call AuditController to get audits in LDF")
            compositeDisposable.add(listDevicesManager.getAudit(_currentWebDevice, _currentBleDevice) {
                onGetAudits(it)
            })
        } else {
            analytics.logE(exception, "onUpdateDoorFile Failed")
            // Each failure posts a message and clears the sync. An unsupported operation shows the
            // config-unavailable text, an SSL peer failure shows its own localized message, and
            // anything else shows the generic sync error.
            if(exception is UnsupportedOperationException){
                _message.postValue(resourceProvider.getString(R.string.ui_configDataUnavailableError))
                onClearSync()
            }else {
                val error = if (exception is SSLPeerUnverifiedException) {
                    exception.localizedMessage
                } else {
                    resourceProvider.getString(R.string.ui_sync_error)
                }
                _message.postValue(error)
                onClearSync()
            }
        }

    }

    /**
     * An exception other than an SSL peer failure whose message is non-null and lacks the
     * audit-failed text counts as a sync failure and returns early.
     */
    fun onGetAudits(exception: Exception?) {
        // Defaults to sync-completed when no exception arrived.
        var successMessageResource = R.string.ui_sync_completed
        if (exception != null) {
            val exceptionMessage = exception.message
            if (exceptionMessage != null && exception !is SSLPeerUnverifiedException && !exceptionMessage.contains(resourceProvider.getString(R.string.ui_sync_successful_audit_failed))) {
                analytics.logE(exception, "onGetAudits Failed!")
                analytics.logE(exception)
                _message.postValue(resourceProvider.getString(R.string.ui_sync_error))
                onClearSync()
                return
            }
            // This path posts showError and returns without calling onClearSync, so the row flags
            // and the BLE connection are left as they are.
            if (exception is SSLPeerUnverifiedException) {
                _showError.postValue(SSLPeerUnverifiedException("SSL peer verification failed"))
                return
            }
            // Reached by a non-SSL exception whose message contains the audit-failed text, or
            // whose message is null. Both report sync success with audit failure.
            successMessageResource = R.string.ui_sync_successful_audit_failed
        }
        _message.postValue(resourceProvider.getString(successMessageResource))
        onClearSync()
    }

    /**
     * Collapses every row and clears both sync flags, disconnects the BLE device if there is one,
     * tells the manager and signals the view that the sync ended.
     */
    fun onClearSync() {
        val syncingList = _displayData.value?.map {
            it.copy(isExpanded = false, isSyncing = false, isSyncingProcess = false)
        }
        if (syncingList != null) _displayData.postValue(syncingList)

        _currentBleDevice?.disconnect()
        analytics.logI(" ClearSync finished")
        listDevicesManager.clearSync()
        _viewOnSyncCompleted.postValue(Unit)
    }

    /**
     * A null error still ends the sync, just without a message.
     */
    fun onShowHmacError(error: String?) {
        if (error != null) {
            _message.postValue(error)
        }
        onClearSync()
    }

    fun resetDevicesList() {
        val notExpandedList = _displayData.value?.map {
            it.copy(isExpanded = false)
        }
        if (notExpandedList != null) _displayData.postValue(notExpandedList)
    }

    fun resetDataFromDeletion() {
        val updatedList = _displayData.value?.map {
            it.copy(isSelectedForDeletion = false)
        }
        if (updatedList != null) _displayData.postValue(updatedList)
    }

    /**
     * Builds one row per web device. The serial number is made readable and uppercased, the update
     * flag needs both an update and an accessible device, and the in-range flag comes from
     * deviceListModel.
     */
    fun onConvertList(cloudLockModels: List<AlWebDevice>) {
        val newList = ArrayList<AlWebDeviceAdapterItem>()

        cloudLockModels.forEach {
            val serialNum = PreferenceUtility.getReadableSerialNum(it.serialNumber).uppercase()
            // Syncing is only offered for in-range devices that are not readers
            newList.add(AlWebDeviceAdapterItem(
                it,
                serialNum,
                false,
                it.isHasUpdate && it.isAccessibleDevice(),
                deviceListModel.isWebDeviceInRange(it),
                false,
                deviceListModel.isWebDeviceInRange(it) && !it.deviceType.equals(DeviceType.KRILL_READER),
                false,
                false,
                false,
                true))
        }

        // Sorted by name in plain String order, which is case-sensitive, so "Zeta" comes before
        // "alpha".
        val currentList = newList.sortedBy { it.alWebDevice.name }
        val query = _searchQuery

        // Assigned synchronously rather than posted, so the onFilter call below reads this new
        // list and not the previous one. This requires calling from the main thread.
        _displayData.value = currentList

        if (query.isNotEmpty()) {
            onFilter(query)
        }
    }

    /**
     * Deletes every selected row, including rows hidden by the filter.
     */
    fun deleteItems(isDeleteAll: Boolean) {
        val deleteList = _displayData.value?.filter { it.isSelectedForDeletion } ?: emptyList()
        val cloudLockModelList = deleteList.map { it.alWebDevice }

        // An empty selection only reports the no-lock-to-delete error; the repository is not
        // called.
        if (cloudLockModelList.isEmpty()) {
            val exception = IllegalArgumentException(resourceProvider.getString(R.string.exception_no_lock_to_delete))
            _handleEmptyArrayError.postValue(exception)
            analytics.logE(exception)
        } else {
            // removeAll matches by equals, and deleteList holds elements taken from this same
            // list. The rows disappear locally at once, before the repository finishes; its
            // failures arrive through handleDeletionError.
            val currentDisplayList = _displayData.value?.toMutableList() ?: mutableListOf()
            currentDisplayList.removeAll(deleteList)
            _displayData.value = currentDisplayList
            repository.deleteItems(cloudLockModelList, isDeleteAll)
        }
    }


    /**
     * CompositeDisposable.clear disposes the current subscriptions but leaves the container
     * usable, so a later sync can add to it again.
     */
    fun onViewDestroyed() {
        listDevicesManager.cancelCallback()
        compositeDisposable.clear()
    }
}
