/*
 * Loads a device list from DeviceService, stores it in DeviceListModel, and then signals the view
 * to start a scan. The view reports scan results back through onUpdateDeviceList, and they are
 * published as displayData. One-shot ActionLiveData events drive the progress, failure and
 * empty-state views. Every subscription goes into one CompositeDisposable. onViewDestroyed clears
 * it so it can be reused, while onDestroy disposes it for good.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.data.DeviceListModel
import io.reactivex.disposables.CompositeDisposable

/* Scan for locks and display the results */
class ReaderListViewModel constructor(private val deviceService: DeviceService,
                                      private val deviceListModel: DeviceListModel,
                                      alLog: AlLog,
                                      var disposable: CompositeDisposable = CompositeDisposable()) : ViewModel() {

    /**
     * Holds the latest scan results, and onGetProgressState reads its current value to choose
     * between the empty and non-empty views.
     */
    private val _displayData = MutableLiveData<List<AlBleDevice>>()
    val displayData: LiveData<List<AlBleDevice>> = _displayData
    val progress: LiveData<Unit> = ActionLiveData<Unit>()

    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit> = _dismissProgress

    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable> = _failure

    private val _showScanningDevicesProgress = ActionLiveData<Unit>()
    val showScanningDevicesProgress: LiveData<Unit> = _showScanningDevicesProgress

    private val _startScanDevices = ActionLiveData<Unit>()
    val startScanDevices: LiveData<Unit> = _startScanDevices

    private val _showNoResultsView = ActionLiveData<Unit>()
    val showNoResultsView: LiveData<Unit> = _showNoResultsView

    private val _hideNoResultsView = ActionLiveData<Unit>()
    val hideNoResultsView: LiveData<Unit> = _hideNoResultsView

    fun onDestroy() {
        disposable.dispose()
    }

    fun onGetDeviceList(fetch: Boolean) {
        AlLog.d("Scan for locks in range: onGetDeviceList")

        if (fetch) {
            // With fetch false nothing happens. postValue is used because it may be called from
            // any thread.
            disposable.add(deviceService.devices
                    .doOnSubscribe {
                        // Runs on subscription, so the progress appears before any result arrives.
                        _showScanningDevicesProgress.postValue(Unit)
                    }
                    .subscribe({
                        // The devices are stored before startScanDevices fires, so the model
                        // already holds them when the scan begins.
                        deviceListModel.setWebDevices(it)
                        _dismissProgress.postValue(Unit)
                        _startScanDevices.postValue(Unit)
                    }) {
                        _failure.postValue(it)
                    })
        }
    }

    fun onGetProgressState(inProgress: Boolean) {
        if (inProgress) {
            // The scan is already running: only its progress is shown (starting another would
            // report progress again, without end).
            _showScanningDevicesProgress.postValue(Unit)
        } else {
            val data = _displayData.value
            // A null value means no results were ever posted, and it is treated like an empty
            // list.
            if (data == null || data.isEmpty()) {
                _showNoResultsView.postValue(Unit)
            } else {
                _hideNoResultsView.postValue(Unit)
            }
        }
    }

    fun onRefreshList() {
        // Refreshing skips the service fetch and only restarts the scan.
        _showScanningDevicesProgress.postValue(Unit)
        _startScanDevices.postValue(Unit)
    }

    fun onUpdateDeviceList(items: List<AlBleDevice>) {
        AlLog.d("Scan for locks in range: onUpdateDeviceList")
        // A copy: the sender keeps adding to its list, and the list adapter ignores the list it already holds.
        _displayData.postValue(items.toList())
    }

    fun onViewDestroyed() {
        // clear drops the current subscriptions but keeps accepting new ones, unlike dispose in
        // onDestroy, after which any added subscription is disposed at once.
        disposable.clear()
    }
}
