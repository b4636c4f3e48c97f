/*
 * Backs a screen that lists Bluetooth LE devices found while commissioning, turning scanner
 * callbacks and screen events into LiveData that the view observes. The scanner reports through
 * onStartScanning, onFDRDeviceFound and onUpdateList, and the screen reports through
 * onPageDisplayed, onItemClicked, onPause and doWorkBeforeGoingBack. The device list is held in
 * displayData and the other streams carry single events. onPageDisplayed must run before
 * onItemClicked outside the exclusion flow, because it stores the wizard handler that
 * onItemClicked dereferences and clears the list that onUpdateList then extends.
 */
package com.telmetia.stingray.device.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import java.util.Locale

class LockCommissionListViewModel(
    alLog: AlLog,
    private val resourceProvider: ResourceProvider,
    private val commissionController: CommissionController
) : ViewModel() {

    /**
     * Written with value rather than postValue, so callers must be on the main thread.
     * onRefreshList and onUpdateList replace the list instead of changing it in place.
     */
    private val _displayData = MutableLiveData<List<AlBleDevice>>()
    val displayData: LiveData<List<AlBleDevice>>
        get() = _displayData

    /**
     * Filled by onGetViewReady. The public getter below is named showAHeading.
     */
    private val _showHeading = ActionLiveData<String>()
    val showAHeading: LiveData<String>
        get() = _showHeading

    private val _refresh = ActionLiveData<Unit>()
    val refresh: LiveData<Unit>
        get() = _refresh

    private val _disableRefreshing = ActionLiveData<Unit>()
    val disableRefreshing: LiveData<Unit>
        get() = _disableRefreshing

    private val _setEmptyText = ActionLiveData<Unit>()
    val setEmptyText: LiveData<Unit>
        get() = _setEmptyText

    private val _setCommissionDevice = ActionLiveData<AlBleDevice>()
    val setCommissionDevice: LiveData<AlBleDevice>
        get() = _setCommissionDevice

    private val _startScanningSuccess = ActionLiveData<Unit>()
    val startScanningSuccess: LiveData<Unit>
        get() = _startScanningSuccess

    private val _startScanningError = ActionLiveData<Unit>()
    val startScanningError: LiveData<Unit>
        get() = _startScanningError

    private val _bluetoothDisabled = ActionLiveData<Unit>()
    val bluetoothDisabled: LiveData<Unit>
        get() = _bluetoothDisabled

    private val _locationDisabled = ActionLiveData<Unit>()
    val locationDisabled: LiveData<Unit>
        get() = _locationDisabled

    private val _showError = ActionLiveData<String>()
    val showError: LiveData<String>
        get() = _showError

    private val _updateList = ActionLiveData<AlBleDevice>()
    val updateList: LiveData<AlBleDevice>
        get() = _updateList

    /** The id of the switcher's child to show: the list or the empty view. */
    private val _switcherNext = ActionLiveData<Int>()
    val switcherNext: LiveData<Int>
        get() = _switcherNext

    private val _startScan = ActionLiveData<Unit>()
    val startScan: LiveData<Unit>
        get() = _startScan

    private val _popBackStack = ActionLiveData<Unit>()
    val popBackStack: LiveData<Unit>
        get() = _popBackStack

    private val _popToDeviceTypeListFragment = ActionLiveData<Unit>()
    val popToDeviceTypeListFragment: LiveData<Unit>
        get() = _popToDeviceTypeListFragment

    /**
     * Null until onPageDisplayed stores it. onItemClicked uses it with !!, so a click outside the
     * exclusion flow before the page is displayed throws a NullPointerException.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    // Lowercased device type name -> heading shown for that type
    private val headingsMap: Map<String, String>


    init {

        // Keys are lowercased with Locale.ROOT so that onGetViewReady can match a raw type name
        // regardless of its case. Each heading formats select_an_device_label with the type label.
        // If two labels lowercase to the same key, mapOf keeps the later entry.
        headingsMap = mapOf(resourceProvider.getString(R.string.select_le_lock_label).lowercase(Locale.ROOT)
                to resourceProvider.getString(R.string.select_an_device_label, resourceProvider.getString(R.string.select_le_lock_label))
                , resourceProvider.getString(R.string.select_nde_lock_label).lowercase(Locale.ROOT)
                to resourceProvider.getString(R.string.select_an_device_label, resourceProvider.getString(R.string.select_nde_lock_label))
                , resourceProvider.getString(R.string.select_mt20w_reader_label).lowercase(Locale.ROOT)
                to resourceProvider.getString(R.string.select_an_device_label, resourceProvider.getString(R.string.select_mt20w_reader_label))
                , resourceProvider.getString(R.string.select_exit_device_label).lowercase(Locale.ROOT)
                to resourceProvider.getString(R.string.select_an_device_label, resourceProvider.getString(R.string.select_exit_device_label))
                , resourceProvider.getString(R.string.ui_device_types_topaz).lowercase(Locale.ROOT)
                to resourceProvider.getString(R.string.select_an_device_label,
                        resourceProvider.getString(R.string.ui_device_types_topaz)))
    }

    /**
     * Scanning stops before either navigation event is posted. The flag chooses between popping
     * one screen and popping back to the device type list.
     */
    fun doWorkBeforeGoingBack(isBackMultipleFragments: Boolean) {
        commissionController.stopScan()
        if (isBackMultipleFragments)
            _popToDeviceTypeListFragment.postValue(Unit)
        else
            _popBackStack.postValue(Unit)
    }

    /**
     * An exception takes precedence: its message, which may be null, goes to showError and no
     * device is delivered.
     */
    fun onFDRDeviceFound(device: AlBleDevice?, exception: BleException?) {
        if (exception != null) {
            _showError.postValue(exception.message)
            AlLog.e(exception)
        } else {
            AlLog.d("onReaderDeviceFound is called, stop scanning ")
            // device may be null here and is set as it is. The scanner calls on the main thread:
            // a value set there is delivered at once, where postValue kept only a loop turn's last.
            _updateList.value = device
        }
    }

    /**
     * Uses the matching heading, or formats select_a_device_label with the raw name exactly as
     * passed, not lowercased.
     */
    fun onGetViewReady(deviceTypeRawName: String) {
        val headTitle = headingsMap[deviceTypeRawName.lowercase(Locale.ROOT)]
                ?: resourceProvider.getString(R.string.select_a_device_label, deviceTypeRawName)
        _showHeading.postValue(headTitle)
    }

    fun onItemClicked(alBleDevice: AlBleDevice, isManualCommission: Boolean, isFrmExclusionFlow: Boolean) {
        // Records the choice on the controller. The analytics copy is updated only when
        // commissionAnalytics is non-null.
        commissionController.currentAlBleDevice = alBleDevice
        commissionController.commissionAnalytics?.apply { this.alBleDevice = alBleDevice }
        if (isManualCommission)
            _disableRefreshing.postValue(Unit)

        // In the exclusion flow the scan keeps running and there is no move to the next wizard
        // step. Otherwise scanning stops, the device is published, and the wizard advances.
        if (!isFrmExclusionFlow) {
            commissionController.stopScan()
            _setCommissionDevice.postValue(alBleDevice)
            wizardRefreshHandler!!.onWorkDoneGoNext(null)
        }
    }

    fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler
        onRefreshList()
    }

    /**
     * Mirrors onItemClicked: refreshing is disabled for manual commissioning, and the scan is left
     * running in the exclusion flow.
     */
    fun onPause(isManualCommission: Boolean,
                isFromExclusionFlow: Boolean) {
        if (isManualCommission)
            _disableRefreshing.postValue(Unit)

        if (!isFromExclusionFlow) {
            commissionController.stopScan()
        }
    }

    fun onRefreshList() {
        // The empty list is set synchronously, so devices reported after the refresh request start
        // from an empty list rather than from the previous visit's results.
        _displayData.value = ArrayList()
        _refresh.postValue(Unit)
    }

    fun onStartScanning(exception: BleException?) {
        if (exception != null) {
            // startScanningError is posted for every failure. The exception key then selects one
            // further event: bluetooth_disabled or locDisabled have their own streams, and any
            // other key posts startScan.
            commissionController.stopScan()
            _startScanningError.postValue(Unit)
            when (exception.key) {
                "bluetooth_disabled" -> _bluetoothDisabled.postValue(Unit)
                "locDisabled" -> _locationDisabled.postValue(Unit)
                else -> _startScan.postValue(Unit)
            }
            AlLog.e(exception)
        } else {
            _startScanningSuccess.postValue(Unit)
        }
    }

    fun onUpdateList(alBleDevice: AlBleDevice, currentDeviceType: String) {
        // Duplicates are detected by serial number, ignoring case. For example, a device with
        // serial "ab12" is not added again when "AB12" is already listed.
        var gotIt = false
        if (_displayData.value == null || _displayData.value!!.isEmpty()) {
            gotIt = false
        } else {
            _displayData.value?.apply {
                if (isNotEmpty()) {
                    this.forEach { lockInfo ->
                        if (alBleDevice.serialNumber.equals(lockInfo.serialNumber, true)) {
                            gotIt = true
                            // This return ends only the current lambda call, so the loop continues
                            // over the remaining items, but gotIt stays true.
                            return@forEach
                        }
                    }
                }
            }
        }

        if (!gotIt) {
            // Set, not posted (this runs on the main thread): a device heard next reads this list.
            val tempList = _displayData.value.orEmpty().toMutableList()
            tempList.add(alBleDevice)
            // Keep only devices whose model appears in the current device type tags
            val filterList: MutableList<AlBleDevice> = mutableListOf()
            if (tempList.isNotEmpty()) {
                tempList.forEach {
                    AlLog.i("DEVICE MODEL: ${it.model}")
                    if (it.model != null &&
                            currentDeviceType.contains(it.model?.lowercase(Locale.ROOT).orEmpty())) {
                        filterList.add(it)
                    }
                }
            }

            // The switcher is told which child to show, not to flip: a flip decided from the
            // child shown when the device came would flip back a switch still posted.
            if (filterList.isNotEmpty()) {
                _switcherNext.value = android.R.id.list
                _displayData.value = filterList
            } else {
                // When nothing matches, displayData is left unchanged, so the new device is not
                // stored, and the empty view is requested.
                _switcherNext.value = android.R.id.empty
                _setEmptyText.value = Unit
            }
        }
    }
}
