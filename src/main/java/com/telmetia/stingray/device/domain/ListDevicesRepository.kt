/*
 * Deletes devices through the web device service and reports the outcome. On success it removes
 * them from the shared list model and tells the list controller. On failure it posts to one of two
 * error streams, chosen by the error type.
 */
package com.telmetia.stingray.device.domain

import androidx.lifecycle.LiveData
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.AnalyticsUtility
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.data.DeviceListModel
import com.telmetia.stingray.common.utility.ResourceProvider
import io.reactivex.observers.DisposableCompletableObserver
import javax.net.ssl.SSLPeerUnverifiedException

class ListDevicesRepository(
        private val analytics: AnalyticsUtility,
        private val deviceListModel: DeviceListModel,
        private val resourceProvider: ResourceProvider) {

    private val _onHandleNetworkError = ActionLiveData<String>()
    val onHandleNetworkError: LiveData<String>
        get() = _onHandleNetworkError

    val _onHandleDeletionError = ActionLiveData<Exception>()
    val onHandleDeletionError: LiveData<Exception>
        get() = _onHandleDeletionError

    /**
     * At runtime, devices must be an ArrayList, because onComplete casts it before handing it to
     * the model.
     */
    fun deleteItems(devices: List<AlWebDevice>, isNetworkAvailable: Boolean) {
        DeviceService.deleteDevice(devices).subscribe(object : DisposableCompletableObserver() {
            override fun onComplete() {
                analytics.logI("Device Delete Success")
                deviceListModel.removeDevicesFromDataModel(devices as ArrayList<AlWebDevice>)
                // the list's tabs drop them ("device.ui.deleted.item")
                DeviceListController.getInstance().devicesDeleted(devices)
            }

            override fun onError(throwable: Throwable) {
                (throwable as? SSLPeerUnverifiedException)?.run {
                    _onHandleDeletionError.postValue(this)
                    return
                }
                _onHandleNetworkError.postValue(
                        if (isNetworkAvailable) throwable.localizedMessage
                        else resourceProvider.getString(R.string.error_noInternet))
            }
        })
    }
}
