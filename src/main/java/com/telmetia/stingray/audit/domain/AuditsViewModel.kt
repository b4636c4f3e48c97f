/*
 * Loads audit activity and diagnostics pages for the audits screen and passes them to the child
 * list fragments through LiveData. onActivityCreated gives the repository its listener,
 * disposable, devices and analytics. If a BLE device is connected, it first uploads audits from
 * the device and then requests page 1 of activity. Repository results arrive in
 * onGetAuditsListener, which appends each page to the accumulated lists and posts them with their
 * page info, or posts a snackbar and view refreshes on error. onResume and onPause register and
 * unregister the device listener, and onDestroy cancels callbacks and subscriptions.
 */
package com.telmetia.stingray.audit.domain

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.core.exception.BleException
import com.telmetia.orcalib.audit.data.Audit
import com.telmetia.orcalib.common.data.PageInfo
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.AuditAnalytics
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.device.data.AuditSyncOperation
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.webtransport.exception.WebException
import io.reactivex.CompletableObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.Pair
import org.koin.core.component.KoinComponent

class AuditsViewModel(application: Application, val repository: AuditRepository): AndroidViewModel(application),
                                                                                  KoinComponent {

    /**
     * Both devices are read once, when the view model is constructed, and are used for every later
     * request.
     */
    private val currBleDevice = DeviceSettingsController.getInstance().currBleDevice
    private val currWebDevice = DeviceSettingsController.getInstance().currWebDevice
    /**
     * Latest page info from a successful response. loadMoreActivities and loadMoreDiagnostics
     * dereference these with !!, so they need a response first.
     */
    private var auditsPageInfo: PageInfo? = null
    private var diagnosticsPageInfo: PageInfo? = null
    /**
     * Used both as the first page to fetch and as the increment added to the current page when
     * loading more.
     */
    private val defaultPageNumber = 1
    /**
     * Each response's items are appended here, so the lists hold every page received so far.
     */
    private val activitiesList = ArrayList<Audit>()
    private val diagnosticsList = ArrayList<Audit>()
    private val compositeDisposable = CompositeDisposable()
    private val _showSnackBarStrRes = MutableLiveData<Int>()
    private val _showSnackBarStrResWithDismissBttn = MutableLiveData<Int>()
    private val _showSnackBarStrValWithDismissBttn = MutableLiveData<String>()
    private val _showSnackBarStrValWithNoActionDismissBttn = MutableLiveData<String>()
    private val _dismissSnackBar = MutableLiveData<Boolean>()
    /**
     * Carries the whole accumulated list together with the newest page info.
     */
    private val _setActivityChildFrgData = MutableLiveData<Pair<List<Audit>, PageInfo>>()
    private val _setDiagnosticsChildFrgData = MutableLiveData<Pair<List<Audit>, PageInfo>>()
    private val _updateActivityChildFrgViews = MutableLiveData<Boolean>()
    private val _updateDiagnosticsChildFrgViews = MutableLiveData<Boolean>()
    private val _loadMoreAudits = MutableLiveData<Boolean>()
    private val _snackBarDisconnected = MutableLiveData<Boolean>()

    val dismissSnackBar: LiveData<Boolean>
        get() = _dismissSnackBar

    val loadMoreAudits: LiveData<Boolean>
        get() = _loadMoreAudits

    val setActivityChildFrgData: LiveData<Pair<List<Audit>, PageInfo>>
        get() = _setActivityChildFrgData

    val setDiagnosticsChildFrgData: LiveData<Pair<List<Audit>, PageInfo>>
        get() = _setDiagnosticsChildFrgData

    val showSnackBarStrRes: LiveData<Int>
        get() = _showSnackBarStrRes

    val showSnackBarStrResWithDismissBttn: LiveData<Int>
        get() = _showSnackBarStrResWithDismissBttn

    val showSnackBarStrValWithDismissBttn: LiveData<String>
        get() = _showSnackBarStrValWithDismissBttn

    val showSnackBarStrValWithNoActionDismissBttn: LiveData<String>
        get() = _showSnackBarStrValWithNoActionDismissBttn

    val snackbarDisconnected: LiveData<Boolean>
        get() = _snackBarDisconnected

    val updateActivityChildFrgViews: LiveData<Boolean>
        get() = _updateActivityChildFrgViews

    val updateDiagnosticsChildFrgViews: LiveData<Boolean>
        get() = _updateDiagnosticsChildFrgViews

    /**
     * Given to child fragments, so a child scrolling to the bottom triggers loadMoreActivities.
     */
    val loadMoreAuditsListener = object : LoadMoreAuditsListener {
        override fun loadMoreAudits() {
            loadMoreActivities()
        }
    }

    val deviceConfigListener = object : DeviceSettingsController.DeviceConfigListener {
        override fun onDeviceSave(isSaved: Boolean) {
        }

        override fun onConnected() {
        }

        // Of these callbacks, only disconnection produces a UI event here.
        override fun onDisconnected() {
            _snackBarDisconnected.postValue(true)
        }

        override fun onDeviceConfigError(e: Exception?) {
        }

        override fun onRunDiagnostics() {
        }

        override fun onCalibrateDPS() {
        }
    }

    val onGetAuditsListener = object: AuditRepository.OnGetAuditsListener {
        override fun onGetAuditActivity(e: Exception?, activityData: List<Audit>?, activityPageInfo: PageInfo?, diagnosticsData: List<Audit>?, diagnosticsPageInfo: PageInfo?) {
            // postValue returns Unit, so run yields a non-null value and the elvis branch runs
            // only when e is null.
            e?.run {
                // A WebException with an empty message shows the no-internet string resource; any
                // other error shows its own message.
                if (e is WebException && e.localizedMessage.isEmpty()) {
                    _showSnackBarStrResWithDismissBttn.postValue(R.string.error_noInternet)
                } else {
                    _showSnackBarStrValWithDismissBttn.postValue(e.localizedMessage)
                }
                // Both children are refreshed so their loading state is reset even though no data
                // arrived.
                _updateActivityChildFrgViews.postValue(true)
                _updateDiagnosticsChildFrgViews.postValue(true)
            } ?: apply {
                _dismissSnackBar.postValue(true)
                // Activity and diagnostics are handled independently; a missing list or missing
                // page info only refreshes that child's view.
                if (activityData != null && activityPageInfo != null) {
                    activitiesList.addAll(activityData)
                    auditsPageInfo = activityPageInfo
                    // The posted pair holds the same ArrayList instance that later pages are
                    // appended to.
                    _setActivityChildFrgData.postValue(Pair(activitiesList, activityPageInfo))
                } else {
                    _updateActivityChildFrgViews.postValue(true)
                }
                if (diagnosticsData != null && diagnosticsPageInfo != null) {
                    diagnosticsList.addAll(diagnosticsData)
                    this@AuditsViewModel.diagnosticsPageInfo = diagnosticsPageInfo
                    _setDiagnosticsChildFrgData.postValue(Pair(diagnosticsList, diagnosticsPageInfo))
                } else {
                    _updateDiagnosticsChildFrgViews.postValue(true)
                }
            }
        }

    }

    fun isUserAccessSupported() = DeviceSettingsController.getInstance().isDeviceUserAccessSupported()

    /**
     * Load more activity.
     */
    fun loadMoreActivities() {
        // Requests the page after the last one received, for example currentPage "2" gives page 3.
        // The result comes back through onGetAuditsListener.
        repository.getAuditActivity(FormatUtility.tryParseInt(auditsPageInfo!!.currentPage) + defaultPageNumber, false)
    }

    /**
     * Load more diagnostic.
     */
    fun loadMoreDiagnostics() {
        repository.getAuditDiagnostics(FormatUtility.tryParseInt(diagnosticsPageInfo!!.currentPage) + defaultPageNumber)
    }

    /**
     * Sets the repository parameters and devices.
     * Retrieve audit activities and diagnostic data.
     */
    fun onActivityCreated() {
        // Listener and disposable must be set before any fetch, since every result is delivered
        // through onGetAuditsListener.
        repository.apply {
            setParameter(EngageApplication.instance.applicationContext,
                         onGetAuditsListener,
                         compositeDisposable)
            setDevices(currWebDevice, currBleDevice)
            setAnalytics(AuditAnalytics(EngageApplication.instance.applicationContext))
        }
        // This progress message stays until a response or error posts dismissSnackBar.
        _showSnackBarStrRes.postValue(R.string.commProgress_fetchAudits)
        // The device upload only runs when connected with a BLE device; otherwise page 1 of
        // activity is fetched at once.
        if (DeviceSettingsController.getInstance().isConnected && currBleDevice != null) {
            repository.getAuditsAndUpload(EngageApplication.instance.applicationContext,
                                          currBleDevice,
                                          currWebDevice,
                                          AuditAnalytics(EngageApplication.instance.applicationContext),
                                          AuditSyncOperation.AUDITS_SCREEN)
                .subscribe(object: CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        // Added to the composite so that clear in onDestroy disposes the upload.
                        compositeDisposable.add(d)
                    }

                    override fun onComplete() {
                        // Page 1 of activity is fetched only after the upload finishes.
                        repository.getAuditActivity(defaultPageNumber, true)
                    }

                    override fun onError(e: Throwable) {
                        _dismissSnackBar.postValue(true)
                        // An SSL peer failure posts an extra snackbar, then continues like other
                        // errors.
                        if(e is SSLPeerUnverifiedException) _showSnackBarStrResWithDismissBttn.postValue(R.string.ui_dismiss)
                        // IllegalArgumentException fetches page 1 with no error message and
                        // returns. BleException reports the disconnect to the controller and then
                        // falls through. Every path ends by fetching page 1.
                        when (e) {
                            is IllegalArgumentException -> {
                                // Continue with getting activity data
                                repository.getAuditActivity(defaultPageNumber, true)
                                return
                            }
                            is BleException -> {
                                DeviceSettingsController.getInstance().onDisconnected(currBleDevice, e)
                            }
                        }
                        _showSnackBarStrValWithNoActionDismissBttn.postValue(e.localizedMessage)
                        repository.getAuditActivity(defaultPageNumber, true)
                    }

                })

        } else {
            repository.getAuditActivity(defaultPageNumber, true)
        }
    }

    /**
     * Cancels the repository callbacks.
     * Set device state to none.
     */
    fun onDestroy() {
        // Repository callbacks are cancelled before subscriptions are cleared and the device state
        // is reset to NONE.
        repository.cancelCallback()
        compositeDisposable.clear()
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE)
    }

    fun onPause() {
        // Listener registration spans only onResume to onPause, so disconnect snackbars are only
        // posted while resumed.
        DeviceSettingsController.getInstance().unregisterListeners()
    }

    fun onResume() {
        DeviceSettingsController.getInstance()
            .registerListeners(deviceConfigListener,
                               EngageApplication.instance.applicationContext)
    }

    //region Interfaces
    interface LoadMoreAuditsListener {
        fun loadMoreAudits()
    }
    //endregion

}
