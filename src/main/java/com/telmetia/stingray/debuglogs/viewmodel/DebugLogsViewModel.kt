/*
 * Runs the debug-log transfer from a BLE device through fetch, zip and upload, and drives the
 * screen through LiveData and one ObservableInt. fetchLogs subscribes to a PublishSubject that it
 * hands to the device, so progress, completion and errors come back through that observer. Then
 * turnOffDeviceAP runs and RECONNECT is posted on internetCheckLVData. The private state field
 * decides what processCurrentState, retryClicked and cancelClicked do next. zipFiles chains into
 * uploadDebugLogs, and each sets its state before checking isPaused, so onResume can pick the step
 * up again. Delayed UI changes run as viewModelScope coroutines, which are cancelled when the
 * ViewModel is cleared.
 */
package com.telmetia.stingray.debuglogs.viewmodel

import android.app.Application
import android.net.ConnectivityManager
import android.view.View
import androidx.annotation.IntDef
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.utility.WebServerUtility
import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.debuglogs.repository.DebugLogsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.SocketException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebugLogsViewModel(application: Application,
        val repository: DebugLogsRepository) : AndroidViewModel(application) {

    /**
     * Created once and reused on every fetchLogs call. The device emits progress into it; the
     * subscription held in fetchDisposable receives those events.
     */
    private val progressPublishSubject = PublishSubject.create<Int>()
    /**
     * Replaced on each fetchLogs call after the previous subscription is disposed, and disposed
     * again in onCleared.
     */
    private var fetchDisposable: Disposable? = null
    /**
     * Written only in the RECONNECT, UPLOAD and ZIP branches of processCurrentState, and read when
     * the 15 s timer in setTimeOutUi ends.
     */
    private var connectedToNetwork = false
    /**
     * Set by the fetch observer's onComplete or onError. It decides whether cancelling sends a
     * CANCEL check to observers or goes straight to disconnectAndCancel, and it selects the branch
     * in disconnectAndCancel.
     */
    private var fetchProcessComplete = false
    /**
     * Set to true by any fetch event. The 40 s watchdog in fetchLogs only reports a timeout while
     * this is still false, and fetchLogs itself never sets it back to false.
     */
    private var deviceResponding = false
    var isPaused = false
    /**
     * Increased only by retries of the ZIP or UPLOAD steps. Once it reaches 5, retryClicked stops,
     * and the zip and upload error handlers show the final failure text instead of offering Retry.
     */
    private var retryCount = 0
    /**
     * Must be set before fetchLogs, turnOffDeviceAP or onCleared run, because each of them calls
     * this device. Otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var currentBleDevice  : AlBleDevice

    @State
    private var state = INIT

    private val _progressLvData = MutableLiveData<Int>()
    val progressLvData: LiveData<Int>
        get() = _progressLvData

    private val _retryVisibilityLVDATA = MutableLiveData<Int>()
    val retryVisibilityLVDATA: LiveData<Int>
        get() = _retryVisibilityLVDATA

    private val _progressVisibilityLVData = MutableLiveData<Int>()
    val progressVisibilityLVData: LiveData<Int>
        get() = _progressVisibilityLVData

    private val _settingsVisibilityLVDATA = MutableLiveData<Int>()
    val settingsVisibilityLVDATA: LiveData<Int>
        get() = _settingsVisibilityLVDATA

    private val _initiateReconnect = MutableLiveData<Boolean>()
    val initiateReconnect: LiveData<Boolean>
        get() = _initiateReconnect

    private val _unbindProcessToNetworkLVData = MutableLiveData<Boolean>()
    val unbindProcessToNetworkLVData: LiveData<Boolean>
        get() = _unbindProcessToNetworkLVData

    private val _restartProcessLVData = MutableLiveData<Boolean>()
    val restartProcessLVData: LiveData<Boolean>
        get() = _restartProcessLVData

    private val _internetCheckLVData = MutableLiveData<Int>()
    val internetCheckLVData: LiveData<Int>
        get() = _internetCheckLVData

    private val _cancelLVData = MutableLiveData<Boolean>()
    val cancelLVData: LiveData<Boolean>
        get() = _cancelLVData

    private val _enableCancelLVData = MutableLiveData<Boolean>()
    val enableCancelLVData: LiveData<Boolean>
        get() = _enableCancelLVData

    private val _enableRetryLVData = MutableLiveData<Boolean>()
    val enableRetryLVData: LiveData<Boolean>
        get() = _enableRetryLVData

    private val _enableReconnectLVData = MutableLiveData<Boolean>()
    val enableReconnectLVData: LiveData<Boolean>
        get() = _enableReconnectLVData

    private val _titleText = MutableLiveData<Int>()
    val titleTextLVData: LiveData<Int>
        get() = _titleText



    private val _msgText = MutableLiveData<Int>()
    val msgTextLVData: LiveData<Int>
        get() = _msgText

    /**
     * Bound through data binding rather than LiveData. It switches to the OK text after a
     * successful upload or a final failure.
     */
    val cancelButtonText = ObservableInt(R.string.generic_cancel)
    lateinit var callback: ConnectivityManager.NetworkCallback


    /**
     * Begins a new transfer. The old log folder is deleted and a new one created before the device
     * is told to write into it, so files from an earlier run are not mixed in.
     */
    fun fetchLogs() {
        _titleText.postValue(R.string.empty_string)
        _msgText.postValue(R.string.empty_string)
        state = FETCH
        fetchProcessComplete = false
        repository.deleteDirectory()
        _titleText.postValue(R.string.retrieve_logs_title)
        _retryVisibilityLVDATA.postValue(View.GONE)
        _settingsVisibilityLVDATA.postValue(View.GONE)
        _progressVisibilityLVData.postValue(View.VISIBLE)
        cancelButtonText.set(R.string.generic_cancel)
        _enableCancelLVData.postValue(true)
        repository.createDirectory()
        // The previous subscription is disposed before a new one is attached to the shared
        // subject, so events are not handled twice.
        fetchDisposable?.dispose()
        fetchDisposable = progressPublishSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Int>() {
                    override fun onComplete() {
                        // Completion marks the fetch as finished. From here, cancelling needs a
                        // network check instead of a direct disconnect.
                        fetchProcessComplete = true
                        deviceResponding = true
                        _enableCancelLVData.postValue(true)
                        state = RECONNECT
                        _titleText.postValue(R.string.connecting_to_internet_title)
                        _msgText.postValue(R.string.empty_string)
                        // The device access point is switched off before RECONNECT is posted, so
                        // the phone can move back to a network with internet for the zip and
                        // upload steps.
                        turnOffDeviceAP()
                        _internetCheckLVData.postValue(state)
                    }

                    override fun onError(throwable: Throwable) {
                        fetchProcessComplete = true
                        // The error message is used as the code that handleError matches. A
                        // missing message falls back to the fetch-error code "2".
                        val errorCode: String = throwable.localizedMessage ?: "2"
                        deviceResponding = true
                        handleError(errorCode)
                    }

                    override fun onNext(progress: Int) {
                        // Fetching fills the first half of the progress bar
                        _progressLvData.postValue(progress / 2)
                        deviceResponding = true
                    }
                })

        // The subject has to be attached to the device before fetchDebugLogs starts. Otherwise
        // early progress events would have no receiver.
        currentBleDevice.setProgressSubject(progressPublishSubject)
        currentBleDevice.fetchDebugLogs(EngageApplication.tempKey, repository.getLogsFolderName())

        // Watchdog: 40 s after the fetch starts, if the device has sent no progress, completion or
        // error, the web server is stopped and the network is unbound. The flow then reports code
        // "1", which shows the timeout message.
        viewModelScope.launch {
            delay(40000)
            if(!deviceResponding) {
                WebServerUtility.stopWebServer()
                _unbindProcessToNetworkLVData.postValue(true)
                handleError("1")
            }
        }

    }


    /**
     * Clears the pause flag first. Otherwise zipFiles and uploadDebugLogs would return again
     * without doing any work.
     */
    fun onResume(wifiConnected: Boolean) {
        isPaused = false
        processCurrentState(wifiConnected)
    }

    fun onPause() {
        isPaused = true
    }

    /**
     * Resumes the flow from the stored state, using the current Wi-Fi result. Without a
     * connection, RECONNECT, UPLOAD and ZIP arm the 15 s settings prompt, while CANCEL and RETRY
     * disconnect and later redirect.
     */
    fun processCurrentState(wifiConnected: Boolean) {
        when (state) {
            RECONNECT -> {
                connectedToNetwork = wifiConnected
                if (wifiConnected) {
                    _settingsVisibilityLVDATA.postValue(View.GONE)
                    // In RECONNECT, zipping starts as soon as a network is reported. zipFiles then
                    // moves the state to ZIP.
                    zipFiles()
                } else {
                    setTimeOutUi()
                }
            }
            UPLOAD -> {
                connectedToNetwork = wifiConnected
                if (wifiConnected) {
                    uploadDebugLogs()
                } else {
                    _titleText.postValue(R.string.connecting_to_internet_title)
                    _msgText.postValue(R.string.empty_string)
                    setTimeOutUi()
                }
            }
            ZIP -> {
                connectedToNetwork = wifiConnected
                if (wifiConnected) {
                    zipFiles()
                } else {
                    setTimeOutUi()
                }
            }
            // With a connection, cancelling only signals cancelLVData. Without one, it goes
            // through the full disconnect sequence.
            CANCEL -> if (wifiConnected) {
                _cancelLVData.postValue(true)
            } else {
                disconnectAndCancel()
            }
            RETRY -> if (wifiConnected) {
                _restartProcessLVData.postValue(true)
            } else {
                // The coroutine does not block, so the reset progress and the disconnecting title
                // below appear first. The redirect text follows 15 s later, and the reconnect
                // request 5 s after that, 20 s in total.
                viewModelScope.launch {
                    delay(15000)
                    _titleText.postValue(R.string.redirecting_to_to_wifi_page_title)
                    _msgText.postValue(R.string.redirecting_to_wifi_page_msg)
                    viewModelScope.launch {
                        delay(5000)
                        _initiateReconnect.postValue(true)
                    }
                }
                _progressLvData.postValue(0)
                _titleText.postValue(R.string.disconnecting_from_device)
                _msgText.postValue(R.string.empty_string)
            }
        }
    }


    fun settingsClicked() {
        _initiateReconnect.postValue(true)
    }

    /**
     * The local log folder is deleted in both branches, before the flow is cancelled.
     */
    fun cancelClicked() {
        repository.deleteDirectory()
        if(fetchProcessComplete)  {
            state = CANCEL
            _internetCheckLVData.postValue(CANCEL)
        }  else {
            disconnectAndCancel()
        }
    }

    /**
     * Retry is disabled at once so that repeated taps don't start overlapping attempts. It is
     * enabled again only by the error handlers.
     */
    fun retryClicked() {
        enableRetry(false)
        // The early return at the limit skips the assignment, so the state stays what it was. For
        // example, after five counted retries, a sixth tap only shows the sending-failed title.
        state = if(retryCount >= 5) {
            _msgText.postValue(R.string.empty_string)
            _titleText.postValue(R.string.sending_failed_title)
            enableRetry(false)
            return
        } else {
            when (state) {
                ZIP -> {
                    retryCount++
                    _titleText.postValue(R.string.sending_device_logs_title)
                    _msgText.postValue(R.string.empty_string)
                    zipFiles()
                    ZIP
                }
                UPLOAD -> {
                    retryCount++
                    _internetCheckLVData.postValue(UPLOAD)
                    UPLOAD
                }
                else -> {
                    state = RETRY
                    turnOffDeviceAP()
                    repository.deleteDirectory()
                    _internetCheckLVData.postValue(RETRY)
                    RETRY
                }
            }
        }
    }

    /**
     * While the fetch is still running, only the phone side is shut down: the web server and the
     * network binding. After the fetch, turnOffDeviceAP does the same and also sends the device
     * the command to leave access-point mode.
     */
    fun disconnectAndCancel() {
        if((state == FETCH || state == RETRY) && !fetchProcessComplete) {
            WebServerUtility.stopWebServer()
            _unbindProcessToNetworkLVData.postValue(true)
        } else {
            turnOffDeviceAP()
        }
        // The cancel, reconnect and retry controls are disabled before the delayed redirect, so
        // the user cannot start another action during the 20 s wait.
        state = CANCEL
        _enableCancelLVData.postValue(false)
        _enableReconnectLVData.postValue(false)
        enableRetry(false)
        _titleText.postValue(R.string.dlogs_please_wait_title)
        _msgText.postValue(R.string.disconnecting_from_device)
        viewModelScope.launch {
            delay(15000)
            _titleText.postValue(R.string.redirecting_to_to_wifi_page_title)
            _msgText.postValue(R.string.redirecting_to_wifi_page_msg)
            viewModelScope.launch {
                delay(5000)
                _initiateReconnect.postValue(true)
            }
        }
    }

    fun enableRetry(enable: Boolean) {
        _enableRetryLVData.postValue(enable)
    }

    /**
     * Code "1" comes from the fetch watchdog and code "2" from a fetch error without a message.
     * Any other string shows an empty message, but still leads to the retryable failure screen
     * below.
     */
    private fun handleError(errorCode: String) {
        when (errorCode) {
            "1" -> _msgText.postValue(R.string.connection_timeout_msg)
            "2" -> {
                // If the user has already cancelled, a fetch error ends the cancel instead of
                // showing the failure screen. The early return skips the retry setup below.
                if(state == CANCEL) {
                    turnOffDeviceAP()
                    _cancelLVData.postValue(true)
                    return
                }
                _msgText.postValue(R.string.logs_fetch_error_msg)
            }
            else -> _msgText.postValue(R.string.empty_string)
        }
        _enableCancelLVData.postValue(true)
        enableRetry(true)
        _titleText.postValue(R.string.retrieve_logs_fail_title)
        _retryVisibilityLVDATA.postValue(View.VISIBLE)
    }

    /**
     * `connectedToNetwork` is updated in the RECONNECT, UPLOAD and ZIP branches. If it is still
     * false after 15 s, the user is offered the Wi-Fi settings page.
     */
    fun setTimeOutUi() {
        // The flag is read only when the delay ends. If processCurrentState reports a connection
        // within the 15 s, the prompt is not shown. Each call starts its own timer.
        viewModelScope.launch {
            delay (15000)
            if (!connectedToNetwork) {
                _enableReconnectLVData.postValue(true)
                _msgText.postValue(R.string.ask_redirect_to_wifi_page_msg)
                _settingsVisibilityLVDATA.postValue(View.VISIBLE)
            }
        }
    }

    /**
     * Called from fetch completion, cancel, retry and onClear, so it can run more than once in a
     * session.
     */
    fun turnOffDeviceAP() {
        _unbindProcessToNetworkLVData.postValue(true)
        WebServerUtility.stopWebServer()
        currentBleDevice.turnOffApModeGeneric(EngageApplication.tempKey)
    }

    /**
     * The state is stored before the pause check, so a paused call still makes the next onResume
     * retry the upload.
     */
    fun uploadDebugLogs() {
        state = UPLOAD
        if (isPaused) return
        _titleText.postValue(R.string.sending_device_logs_title)
        _msgText.postValue(R.string.empty_string)
        _enableCancelLVData.postValue(false)
        _retryVisibilityLVDATA.postValue(View.GONE)
        _settingsVisibilityLVDATA.postValue(View.GONE)

        // No schedulers are set here, so the callbacks run on whichever thread the repository's
        // Completable signals on. The LiveData updates use postValue, which is allowed from any
        // thread.
        repository.uploadLogs()
                .subscribe(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        repository.deleteDirectory()
                        cancelButtonText.set(R.string.ui_ok)
                        _retryVisibilityLVDATA.postValue(View.GONE)
                        _settingsVisibilityLVDATA.postValue(View.GONE)
                        // A successful upload fills the progress bar to 100 and makes OK the only
                        // closing action.
                        _progressLvData.postValue(100)
                        _titleText.postValue(R.string.sending_successful_title)
                        _msgText.postValue(R.string.send_logs_success_msg)
                        _enableCancelLVData.postValue(true)
                        state = COMPLETED
                    }

                    override fun onError(e: Throwable) {
                        AlLog.e(e)
                        // A socket failure also releases the process-wide network binding.
                        if(e is SocketException) {
                            _unbindProcessToNetworkLVData.postValue(true)
                        }
                        _titleText.postValue(R.string.sending_failed_title)
                        cancelButtonText.set(R.string.generic_cancel)
                        _settingsVisibilityLVDATA.postValue(View.GONE)
                        _enableCancelLVData.postValue(true)
                        // Below five counted retries, the user can tap Retry again. At five, the
                        // progress bar and retry control are hidden, and the button reads OK.
                        if (retryCount < 5) {
                            _retryVisibilityLVDATA.postValue(View.VISIBLE)
                            enableRetry(true)
                            _msgText.postValue(R.string.connection_error_msg)
                        } else {
                            _retryVisibilityLVDATA.postValue(View.GONE)
                            _msgText.postValue(R.string.connection_error_try_later_msg)
                            _progressVisibilityLVData.postValue(View.GONE)
                            cancelButtonText.set(R.string.ui_ok)
                        }
                    }
                })
    }

    /**
     * When the screen goes away, the fetch subscription is dropped, local logs are removed and the
     * device access point is switched off. The zip and upload subscriptions are not kept and are
     * not disposed here.
     */
    override fun onCleared() {
        fetchDisposable?.dispose()
        repository.deleteDirectory()
        turnOffDeviceAP()
        super.onCleared()
    }

    /**
     * Zipping runs on the IO scheduler, with results delivered on the main thread. On success it
     * moves straight into uploadDebugLogs, which sets the state to UPLOAD.
     */
    fun zipFiles() {
        state = ZIP
        if (isPaused) return
        repository.zipFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        uploadDebugLogs()
                    }

                    override fun onError(e: Throwable) {
                        // This uses the same five-retry limit as the upload step. A zip failure
                        // leaves the state at ZIP, so Retry calls zipFiles again.
                        if (retryCount < 5) {
                            _titleText.postValue(R.string.zipping_failed_msg)
                            _retryVisibilityLVDATA.postValue(View.VISIBLE)
                            enableRetry(true)
                            _msgText.postValue(R.string.processing_logs_failure_msg)
                        } else {
                            cancelButtonText.set(R.string.ui_ok)
                            _retryVisibilityLVDATA.postValue(View.GONE)
                            _titleText.postValue(R.string.sending_failed_title)
                            _msgText.postValue(R.string.connection_error_try_later_msg)
                            _progressVisibilityLVData.postValue(View.GONE)
                        }
                    }
                })
    }

    /**
     * The state values that the private state field holds, which are also posted on
     * internetCheckLVData as step codes.
     */
    companion object {
        const val FETCH = 1
        const val CANCEL = 2
        const val RETRY = 3
        const val RECONNECT = 4
        const val ZIP = 5
        const val UPLOAD = 6
        const val COMPLETED = 100
        const val ERROR = 99
        const val INIT = 0
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(FETCH, CANCEL, RETRY, RECONNECT, ZIP, UPLOAD, COMPLETED, ERROR, INIT)
        annotation class State
    }

}
