/*
 * Holds the list of in-range devices shown on screen, plus one-off signals for refresh, sync,
 * audit and HMAC errors. The list is either replaced wholesale from DeviceListModel or edited by
 * devices that arrive as JSON, with serialNumber as the identity in both add and delete. Add,
 * delete and clear set value directly, so they must run on the main thread; the other methods use
 * postValue.
 */
package com.telmetia.stingray.device.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.data.DeviceListModel
import com.google.gson.Gson

class InRangeViewModel(private val deviceListModel: DeviceListModel) : ViewModel() {

    private val _dismissPullToRefresh = MutableLiveData<Unit>()
    val dismissPullToRefresh: LiveData<Unit> = _dismissPullToRefresh
    private val _setRefreshing = MutableLiveData<Unit>()
    val setRefreshing: LiveData<Unit> = _setRefreshing
    private val _displayDevices = MutableLiveData<List<AlWebDevice>>()
    val displayDevices: LiveData<List<AlWebDevice>> = _displayDevices
    private val _filterDevices = MutableLiveData<String>()
    val filterDevices: LiveData<String> = _filterDevices
    private val _dismissSync = MutableLiveData<Unit>()
    val dismissSync: LiveData<Unit> = _dismissSync
    private val _getAudit = ActionLiveData<Unit>()
    val getAudit: LiveData<Unit> = _getAudit
    private val _showHmacError = ActionLiveData<String>()
    val showHmacError: LiveData<String> = _showHmacError




    /**
     * A device whose serialNumber is already listed is ignored rather than replaced, so the
     * earlier entry stays. A null string does nothing, and malformed JSON makes Gson throw before
     * the list changes.
     */
    fun onAddDevice(newDeviceGson: String?) {
        if (newDeviceGson != null) {
            val newDevice: AlWebDevice = Gson().fromJson(newDeviceGson, AlWebDevice::class.java)

            val currentDisplayDevices = _displayDevices.value ?: listOf()
            val ranges: MutableList<AlWebDevice> = currentDisplayDevices.toMutableList()
            val rangeDevice: AlWebDevice? =
                ranges.find { it.serialNumber == newDevice.serialNumber }

            if (rangeDevice == null) {
                ranges.add(newDevice)
            }

            // A fresh list is assigned even when nothing was added, so observers are notified
            // either way.
            _displayDevices.value = ranges
        }

    }

    fun onClearList() {
        _displayDevices.value = listOf()
    }

    /**
     * Expects a JSON array. Each entry removes at most one listed device with the same
     * serialNumber, and serials not in the list are skipped.
     */
    fun onDelete(deleteDevicesGson: String?) {
        if (deleteDevicesGson != null) {
            val deleteDevices: List<AlWebDevice> =
                Gson().fromJson(deleteDevicesGson, Array<AlWebDevice>::class.java).asList()

            val currentDisplayDevices = _displayDevices.value ?: listOf()
            val updatedRange: MutableList<AlWebDevice> = currentDisplayDevices.toMutableList()

            for (device in deleteDevices) {
                val rangeDevice = updatedRange.find { it.serialNumber == device.serialNumber }
                if (rangeDevice != null) {
                    updatedRange.remove(rangeDevice)
                }
            }
            _displayDevices.value = updatedRange
        }
    }

    fun onDismissPullToRefresh() {
        _dismissPullToRefresh.postValue(Unit)
    }

    fun onDismissSync() {
        _dismissSync.postValue(Unit)
    }

    fun onDisplayDevices() {
        _displayDevices.postValue(deviceListModel.getWebInRangeDevices())
    }

    /**
     * A null query is dropped, so the last posted filter stays in effect.
     */
    fun onFilter(searchQuery: String?) {
        if (searchQuery != null) {
            _filterDevices.postValue(searchQuery)
        }
    }

    fun onGetAudit() {
        _getAudit.postValue(Unit)
    }

    fun onSetRefreshing() {
        _setRefreshing.postValue(Unit)
    }

    /**
     * Unlike onFilter, a null message is posted as it is.
     */
    fun onShowHmacError(errorMsg: String?) {
        _showHmacError.postValue(errorMsg)
    }
}
