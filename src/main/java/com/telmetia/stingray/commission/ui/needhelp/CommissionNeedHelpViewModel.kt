/*
 * Backs the need-help screen: it turns the support-button choice into one-shot events, and for a
 * KrillDevice loads the device PDF lookup list that onMoreButtonClick later searches by model.
 * onViewReady must run first, because it stores the CompositeDisposable that holds the lookup
 * subscription and that onDestroy and onViewDestroyed use. onViewDestroyed empties the cached list
 * and cancels pending work but leaves the container reusable, while onDestroy disposes it for
 * good.
 */
package com.telmetia.stingray.commission.ui.needhelp

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.lookup.data.LookupManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CommissionNeedHelpViewModel(
    private val commissionController: CommissionController,
    private val lookupManager: LookupManager,
    private val alLog: AlLog
) : ViewModel() {
    private lateinit var disposable: CompositeDisposable

    private val _showErrorPdfUrl = ActionLiveData<Throwable>()
    val showErrorPdfUrl: LiveData<Throwable>
        get() = _showErrorPdfUrl

    private val _requiredUrl = ActionLiveData<String>()
    val requiredUrl: LiveData<String>
        get() = _requiredUrl

    private val _startActivity = ActionLiveData<Unit>()
    val startActivity: LiveData<Unit>
        get() = _startActivity

    private val _showDialog = ActionLiveData<Unit>()
    val showDialog: LiveData<Unit>
        get() = _showDialog

    /**
     * Filled only when the lookup succeeds, so until then onMoreButtonClick finds nothing to post.
     */
    private val devicePdfUrlsList = arrayListOf<LookupModel>()

    fun onCallSupportButtonClick(checkSupportCall: Boolean) {
        if (checkSupportCall) {
            _startActivity.postValue(Unit)
        } else {
            _showDialog.postValue(Unit)
        }
    }

    fun onViewReady(compositeDisposable: CompositeDisposable) {
        this.disposable = compositeDisposable

        // For any other device type the lookups are never loaded, so the list stays empty and the
        // more button posts no URL.
        if(commissionController.currentAlBleDevice is KrillDevice) {
            disposable.add(lookupManager.getLookups(LookUpType.DEVICE_PDF_URL).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    { pdfUrls ->
                        devicePdfUrlsList.addAll(pdfUrls)
                    },
                    { throwable ->
                        alLog.e(throwable)
                        _showErrorPdfUrl.postValue(throwable)
                    }
                ))
        }
    }

    // Posts the PDF URL of every lookup entry whose key matches the given device model
    fun onMoreButtonClick(deviceModel: String) {
        devicePdfUrlsList.forEach {
            // An entry with a null or empty key is skipped even when deviceModel is empty, so an
            // empty model never matches anything.
            if(!it.Key.isNullOrEmpty() && deviceModel==it.Key) {
                _requiredUrl.postValue(it.Value)
            }
        }
    }

    fun onDestroy() {
        disposable.dispose()
    }

    fun onViewDestroyed() {
        devicePdfUrlsList.clear()
        disposable.clear()
    }

    fun isTestWifiSupported(): Boolean = commissionController.isTestWifiSupported()
}
