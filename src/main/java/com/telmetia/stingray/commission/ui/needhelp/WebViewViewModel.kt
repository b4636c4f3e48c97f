/*
 * Tracks WebView navigation callbacks to decide when a page has really finished loading, then
 * tells the view to reload a URL or hide its progress bar through one-shot LiveData events. Three
 * flags shared across the callbacks let a redirect hold back completion: pageLoaded is set by
 * doUpdateVisitedHistory, and loadingFinished and redirect are set by the loading callbacks.
 * loadError starts a 30-second timer that reports failure unless updateProgressIndicator or
 * onViewDestroyed cancels it first.
 */
package com.telmetia.stingray.commission.ui.needhelp

import android.webkit.WebResourceError
import android.webkit.WebResourceResponse
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telmetia.logging.AlLog
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.DispatcherProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebViewViewModel(alLog:AlLog,val dispatchers: DispatcherProvider, private var job: Job? = null) : ViewModel() {

    private var pageLoaded = false
    private var loadingFinished = false
    private var redirect = false


    private val _loadUrl = ActionLiveData<String>()
    var loadUrl: LiveData<String> = _loadUrl

    private val _dismissProgressBar = ActionLiveData<Unit>()
    var dismissProgressBar: LiveData<Unit> = _dismissProgressBar

    private val _loadFailed = ActionLiveData<Unit>()
    var loadFailed: LiveData<Unit> = _loadFailed

    fun doUpdateVisitedHistory(){
        pageLoaded=true
    }
    fun onPageFinished(url: String) {
        AlLog.d("In onPageFinished :: pageLoaded : $pageLoaded")
        // loadingFinished copies pageLoaded, and nothing here sets pageLoaded back to false, so
        // once history has updated, every later finish goes to updateProgressIndicator.
        loadingFinished=pageLoaded

        if (loadingFinished) {
            updateProgressIndicator()
        } else {
            // Before any history update, the finished URL is posted back for the view to load
            // again.
            _loadUrl.postValue(url)
        }
    }

    /**
     * Picks the message by runtime type: an Int error code, a WebResourceError, a
     * WebResourceResponse as an HTTP error, or a String as a pdf link; anything else, including
     * null, logs the history-update note.
     */
    fun sendLog(param:Any?){
        when(param) {
            is Int -> {
                AlLog.w("In onReceivedError: errorCode = $param")
            }
            is WebResourceError -> {
                AlLog.w("In onReceivedError: webResourceError = $param")
            }
            is WebResourceResponse -> {
                AlLog.w("In onReceivedHttpError: errorResponse = $param")
            }
            is String->{
                AlLog.d("********************* pdfLink ::  $param")
            }
            else -> {
                AlLog.d("In doUpdateVisitedHistory")
            }
        }
    }

    fun shouldOverrideUrlLoading(url: String) {
        AlLog.d("In shouldOverrideUrlLoading")
        // A new URL that arrives while the previous load is still unfinished counts as a redirect.
        if(!loadingFinished){
            redirect=true
        }
        loadingFinished=false
        _loadUrl.postValue(url)

    }

    fun updateProgressIndicator(){
        // With redirect set and loadingFinished false, one call clears redirect and keeps the bar.
        // The following call then sets loadingFinished and dismisses the bar.
        if(!redirect){
            loadingFinished=true
        }
        if(loadingFinished){
            //hide progressbar
            job?.cancel()
            _dismissProgressBar.postValue(Unit)
        } else{
            redirect=false
        }
    }

    fun loadError(){
        // Runs on the main dispatcher. Cancelling job through updateProgressIndicator or
        // onViewDestroyed stops both posts below.
        job= viewModelScope.launch(dispatchers.main) {
            delay(30000L)
            _dismissProgressBar.postValue(Unit)
            _loadFailed.postValue(Unit)
        }
    }

    fun onViewDestroyed(){
        job?.cancel()
    }
}
