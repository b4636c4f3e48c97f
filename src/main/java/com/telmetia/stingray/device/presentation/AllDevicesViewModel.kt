/*
 * Keeps the all-devices list in displayDevices and patches it by serial number from JSON parsed
 * with Gson: additions append serials not yet listed, deletions drop matches, and updates swap an
 * entry out and append its new version. The other handlers only push Unit or String values for the
 * fragment to observe, and they use postValue, so they can be called from any thread.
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
 * The list is set, not posted (the broadcasts come on the main thread): a handler that reads
 * _displayDevices.value sees what the one before it left, as a deletion followed by a device found in
 * the same turn would otherwise bring the deleted device back.
 */
class AllDevicesViewModel(private val deviceListModel: DeviceListModel): ViewModel() {
    /**
     * These Unit LiveData act as signals whose value carries nothing; with postValue, several
     * calls made before the main thread runs them are delivered as one.
     */
    private val _dismissPullToRefresh = MutableLiveData<Unit>()
    val dismissPullToRefresh: LiveData<Unit>
        get() = _dismissPullToRefresh

    private val _setRefreshing = MutableLiveData<Unit>()
    val setRefreshing: LiveData<Unit>
        get() = _setRefreshing

    private val _reconnect = MutableLiveData<Unit>()
    val reconnect: LiveData<Unit>
        get() = _reconnect

    private val _displayDevices = MutableLiveData<List<AlWebDevice>>()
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

        // Reads the current value directly, so it reflects what the previous handler set; a null
        // value, before any list was shown, counts as empty.
        val list = (_displayDevices.value ?: emptyList()).toMutableList()

        // only add new devices to the list, don't update existing items
        newDevices.forEach { newDevice ->
            if (list.firstOrNull { it.serialNumber == newDevice.serialNumber } == null) {
                // Serials are checked against the growing list, so duplicates inside one batch are
                // dropped too: list [A] with new [B, B, A] becomes [A, B].
                list.add(newDevice)
            }
        }

        // don't sort
        _displayDevices.value = list
    }

    fun onDelete(deviceJson: String?) {
        if (deviceJson == null) return

        val devicesToDelete = Gson().fromJson(deviceJson, Array<AlWebDevice>::class.java).toList()

        val list = (_displayDevices.value ?: emptyList()).toMutableList()
        // Each entry removes at most the first device with its serial, and entries with no match
        // are ignored: [A, B, C] with deletions [B, X] becomes [A, C].
        devicesToDelete.forEach { deviceToDelete ->
            val match = list.firstOrNull { it.serialNumber == deviceToDelete.serialNumber }
            if (match != null) {
                list.remove(match) // the entry matched by serial
            }
        }

        _displayDevices.value = list
    }

    fun onDismissPullToRefresh() {
        _dismissPullToRefresh.postValue(Unit)
    }

    fun onDismissSync() {
        _dismissSync.postValue(Unit)
    }

    /**
     * Replaces the list wholesale with the model's webDevices, discarding any additions, deletions
     * or updates applied since.
     */
    fun onDisplayDevices() {
        _displayDevices.value = deviceListModel.webDevices
    }

    fun onFilter(query: String?) {
        // A null query is dropped rather than posted, so observers keep the last filter.
        if (query != null) {
            _filterDevices.postValue(query)
        }
    }

    fun onGetAudit() {
        _getAudit.postValue(Unit)
    }

    fun onReconnect() {
        _reconnect.postValue(Unit)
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

        val list = (_displayDevices.value ?: emptyList()).toMutableList()
        val match = list.firstOrNull { it.serialNumber == updatedDevice.serialNumber }
        // Only a device that is already listed is replaced, and its new version goes to the end:
        // [A, B, C] updated with B gives [A, C, B]. An unknown serial leaves the list as it is,
        // but the list is still set.
        if (match != null) {
            list.remove(match) // the entry matched by serial
            list.add(updatedDevice)
        }

        // don't sort
        _displayDevices.value = list
    }

    fun onUpdateDevices(updatedDevicesJson: String?) {
        if (updatedDevicesJson == null) return

        val updatedDevices = Gson().fromJson(updatedDevicesJson, Array<AlWebDevice>::class.java).toList()

        // replace matching devices and add every device that isn't deleted
        val list = (_displayDevices.value ?: emptyList()).toMutableList()
        // Any listed device with the same serial is removed first, and only non-deleted versions
        // are appended, so unlisted live devices are added: [A, B] with updates [B marked deleted,
        // D] becomes [A, D].
        updatedDevices.forEach { updatedDevice ->
            val match = list.firstOrNull { it.serialNumber == updatedDevice.serialNumber }
            if (match != null) {
                list.remove(match) // the entry matched by serial
            }
            if (!updatedDevice.isDeleted)
                list.add(updatedDevice)
        }

        // don't sort
        _displayDevices.value = list
    }
}
