/*
 * Holds the pending-updates device list for the fragment and mirrors each posted list in
 * latestDevices, so deletions and updates patch the newest list even while a post still waits for
 * the main thread. Lists come either from the model's devicesWithPendingDB or from JSON parsed
 * with Gson. Every LiveData here, the Unit signals included, is written with postValue.
 */
package com.telmetia.stingray.device.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.data.DeviceListModel
import com.google.gson.Gson

/**
 * _displayDevices.value lags until the main thread runs the post, so handlers read and update
 * latestDevices, which always holds the most recently posted list.
 */
class AllPendingViewModel(private val deviceListModel: DeviceListModel): ViewModel() {

    private val _dismissPullToRefresh = MutableLiveData<Unit>()
    val dismissPullToRefresh: LiveData<Unit>
        get() = _dismissPullToRefresh

    private val _setRefreshing = MutableLiveData<Unit>()
    val setRefreshing: LiveData<Unit>
        get() = _setRefreshing

    private val _displayDevices = MutableLiveData<List<AlWebDevice>>()

    /**
     * Volatile makes a write from one thread visible to handlers running on another; null means
     * nothing has been posted yet and is read as an empty list.
     */
    @Volatile
    private var latestDevices: List<AlWebDevice>? = null
    val displayDevices: LiveData<List<AlWebDevice>>
        get() = _displayDevices

    private val _filterDevices = MutableLiveData<String>()
    val filterDevices: LiveData<String>
        get() = _filterDevices

    private val _dismissSync = MutableLiveData<Unit>()
    val dismissSync: LiveData<Unit>
        get() = _dismissSync

    private val _getAudit = ActionLiveData<Unit>()
    val getAudit: LiveData<Unit>
        get() = _getAudit

    private val _showHmacError = ActionLiveData<String>()
    val showHmacError: LiveData<String>
        get() = _showHmacError

    fun onAddDevicesToList(newDevicesJson: String?) {
        if (newDevicesJson == null) return

        val newDevices = Gson().fromJson(newDevicesJson, Array<AlWebDevice>::class.java).toList()
        // The parsed array becomes the whole list and is not merged with latestDevices.
        latestDevices = newDevices
        _displayDevices.postValue(newDevices)
    }

    fun onDelete(deviceJson: String?) {
        if (deviceJson == null) return

        val devicesToDelete = Gson().fromJson(deviceJson, Array<AlWebDevice>::class.java).toList()

        // Each entry removes at most the first device with its serial, and unmatched entries are
        // ignored: [A, B, C] with deletions [B, X] becomes [A, C].
        val list = (latestDevices ?: emptyList()).toMutableList()
        devicesToDelete.forEach { deviceToDelete ->
            val match = list.firstOrNull { it.serialNumber == deviceToDelete.serialNumber }
            if (match != null) {
                list.remove(match) // the entry matched by serial
            }
        }

        latestDevices = list
        _displayDevices.postValue(list)
    }

    /**
     * With postValue, several signals posted before the main thread runs them arrive as a single
     * Unit.
     */
    fun onDismissPullToRefresh() {
        _dismissPullToRefresh.postValue(Unit)
    }

    fun onDismissSync() {
        _dismissSync.postValue(Unit)
    }

    fun onDisplayDevices() {
        val devices = deviceListModel.devicesWithPendingDB
        // The mirror is set before posting, so a handler that runs before delivery still starts
        // from this list; any earlier patches are discarded.
        latestDevices = devices
        _displayDevices.postValue(devices)
    }

    fun onFilter(query: String?) {
        // A null query is dropped, so observers keep the last filter.
        if (query != null) {
            _filterDevices.postValue(query)
        }
    }

    fun onGetAudit() {
        _getAudit.postValue(Unit)
    }

    fun onSetRefreshing() {
        _setRefreshing.postValue(Unit)
    }

    fun onShowHmacError(errorMessage: String?) {
        // Unlike onFilter, a null message is passed on to postValue.
        _showHmacError.postValue(errorMessage)
    }

    fun onUpdateDevice(deviceJson: String?) {
        if (deviceJson == null) return

        val updatedDevice = Gson().fromJson(deviceJson, AlWebDevice::class.java)

        val list = (latestDevices ?: emptyList()).toMutableList()
        // A device is replaced only if its serial is already listed, and it moves to the end: [A,
        // B] updated with A gives [B, A]. Unknown serials are not added, but the unchanged list is
        // still mirrored and posted.
        val match = list.firstOrNull { it.serialNumber == updatedDevice.serialNumber }
        if (match != null) {
            list.remove(match) // the entry matched by serial
            list.add(updatedDevice)
        }

        latestDevices = list
        _displayDevices.postValue(list)
    }
}
