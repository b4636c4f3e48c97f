/*
 * Turns site-survey callbacks from SiteSurveyController into LiveData values that the Site Survey
 * screen observes, and sends the screen's button clicks back to the controller as start or cancel
 * requests. The order is onResume, which registers the listener and requests the status;
 * onReceivedStatus then either fetches results or subscribes to progress. onClick,
 * onProgressReceived and the other callbacks share siteSurveyStatusData, the last status the
 * controller reported, to decide what to do. Every update uses postValue, so callbacks may arrive
 * on any thread, and only the last value posted before the main thread runs reaches observers.
 */
package com.telmetia.stingray.device.sitesurvey

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.blecore.data.parameters.gateway.GatewaySiteSurveyResult
import com.telmetia.blecore.data.parameters.gateway.SiteSurveyStatusData
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.common.utility.ParseUtility
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.device.data.DeviceState
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.common.base.Strings
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * This is the ViewModel for the Site Survey screen
 */
class SiteSurveyViewModel(application: Application,
                          val siteSurveyController: SiteSurveyController) :
    AndroidViewModel(application), KoinComponent {
    /**
     * Last status reported by any callback, or null before the first one; onClick and
     * onProgressReceived read it to decide whether a survey is running.
     */
    var siteSurveyStatusData: SiteSurveyStatusData? = null
    /**
     * Backing stores for the public LiveData below; the Int ones hold string or colour resource
     * ids, View visibility constants, or progress numbers.
     */
    private val _enableStartSurveyButtonLVData = MutableLiveData<Boolean>()
    private val _siteSurveyHintVisibilityLVData = MutableLiveData<Int>()
    private val _hideProgressBarLVData = MutableLiveData<Boolean>()
    private val _siteSurveyHintLVData = MutableLiveData<Int>()
    private val _showNextInViewSwitcherLVData = MutableLiveData<SURVEYVIEW>()
    private val _setSurveyButtonTextLVData = MutableLiveData<Int>()
    private val _setSurveyButtonColourLVData = MutableLiveData<Int>()
    private val _showProgressBarLVData = MutableLiveData<Int>()
    private val _setProgressBarIndeterminateLVData = MutableLiveData<Boolean>()
    private val _setProgressBarLVData = MutableLiveData<Int>()
    private val _setSiteProgressPercentVisibilityLVData = MutableLiveData<Int>()
    /**
     * Holds either the string resource ui_siteSurveyProgress (set when a survey starts) or a plain
     * percent such as 42 (set by progress updates), so observers receive both kinds of Int.
     */
    private val _setSiteProgressPercentTextLVData = MutableLiveData<Int>()
    private val _resetSiteSurveyHintLVData = MutableLiveData<Boolean>()
    private val _displayErrorLVData = MutableLiveData<Int>()
    private val _displayErrorStringLVData = MutableLiveData<String>()
    private val _updateDateTextLVData = MutableLiveData<String>()
    private val _updateViewLVData = MutableLiveData<GatewaySiteSurveyResult>()
    private val _showTurnOnBLEMsgLVData = MutableLiveData<Boolean>()
    private val _setDisconnectedMsgLVData = MutableLiveData<Boolean>()

    /**
     * Read-only views of the stores above, so only this class can change them.
     */
    val enableStartSurveyButtonLVData: LiveData<Boolean>
        get() = _enableStartSurveyButtonLVData
    val siteSurveyHintVisibilityLVData: LiveData<Int> get() = _siteSurveyHintVisibilityLVData
    val hideProgressBarLVData: LiveData<Boolean>
        get() = _hideProgressBarLVData
    val siteSurveyHintLVData: LiveData<Int> get() = _siteSurveyHintLVData
    val showNextInViewSwitcherLVData: LiveData<SURVEYVIEW>
        get() = _showNextInViewSwitcherLVData
    val setSurveyButtonTextLVData: LiveData<Int> get() = _setSurveyButtonTextLVData
    val setSurveyButtonColourLVData: LiveData<Int> get() = _setSurveyButtonColourLVData
    val showProgressBarLVData: LiveData<Int> get() = _showProgressBarLVData
    val setProgressBarIndeterminateLVData: LiveData<Boolean>
        get() = _setProgressBarIndeterminateLVData
    val setProgressBarLVData: LiveData<Int> get() = _setProgressBarLVData
    val setSiteProgressPercentVisibilityLVData: LiveData<Int>
        get() = _setSiteProgressPercentVisibilityLVData
    val setSiteProgressPercentTextLVData: LiveData<Int>
        get() = _setSiteProgressPercentTextLVData
    val resetSiteSurveyHintLVData: LiveData<Boolean>
        get() = _resetSiteSurveyHintLVData
    val displayErrorLVData: LiveData<Int> get() = _displayErrorLVData
    val displayErrorStringLVData: LiveData<String> get() = _displayErrorStringLVData
    val updateDateTextLVData: LiveData<String> get() = _updateDateTextLVData
    val updateViewLVData: LiveData<GatewaySiteSurveyResult> get() = _updateViewLVData
    val showTurnOnBLEMsgLVData: LiveData<Boolean> get() = _showTurnOnBLEMsgLVData
    val setDisconnectedMsgLVData: LiveData<Boolean> get() = _setDisconnectedMsgLVData

    /**
     * Registered with the controller in onResume; every method here only posts UI state or calls
     * the controller back, and none of them touches views directly.
     */
    val onSiteSurveyUpdateListener: SiteSurveyController.OnSiteSurveyUpdateListener =
        object : SiteSurveyController.OnSiteSurveyUpdateListener {
            // Answer to getSiteSurveyStatus from onResume or from the 100% progress step; data is
            // dereferenced with !!, so a null status throws here.
            override fun onReceivedStatus(data: SiteSurveyStatusData?) {
                AlLog.i("Received Site Survey status!!!! : status = %s", data!!.surveyStatus)
                siteSurveyStatusData = data
                if (data.surveyStatus === SiteSurveyStatusData.SurveyStatus.IDLE) {
                    // No survey is running, so fetch the stored results; they arrive later through
                    // displayResults.
                    siteSurveyController.getSiteSurveyResults()
                } else if (data.surveyStatus === SiteSurveyStatusData.SurveyStatus.IN_PROGRESS) {
                    // A survey is already running, for example after the screen comes back, so
                    // subscribe to progress and show an indeterminate bar until the first percent
                    // arrives.
                    siteSurveyController.subscribeGatewaySiteSurvey()
                    _showNextInViewSwitcherLVData.postValue(SURVEYVIEW.RESULT_VIEW)
                    _hideProgressBarLVData.postValue(true)
                    _setSurveyButtonTextLVData.postValue(R.string.generic_cancel)
                    _setSurveyButtonColourLVData
                        .postValue(R.color.wizard_button_perform_another_action)
                    _showProgressBarLVData.postValue(View.VISIBLE)
                    _setProgressBarIndeterminateLVData.postValue(true)
                    _siteSurveyHintVisibilityLVData.postValue(View.VISIBLE)
                    _siteSurveyHintLVData.postValue(R.string.ui_siteSurveyInProgress)
                }
                // Posted for every status, ending the disable that onResume posted before
                // requesting the status.
                _enableStartSurveyButtonLVData.postValue(true)
            }

            // Called after startSiteSurvey; subscribes to progress before looking at the result,
            // so progress can arrive even if data reports an error.
            override fun onSurveyStarted(data: SiteSurveyStatusData?) {
                siteSurveyController.subscribeGatewaySiteSurvey()
                siteSurveyStatusData = data
                _hideProgressBarLVData.postValue(true)
                // A null data posts nothing beyond the hidden-progress flag, and
                // siteSurveyStatusData becomes null, so the next onClick starts again instead of
                // cancelling.
                if (data != null) {
                    when (data.surveyErrorCode) {
                        SiteSurveyStatusData.SurveyErrorCode.NO_ERROR -> {
                            //If the survey has state = in progress, update the UI
                            if (siteSurveyStatusData!!.surveyStatus ===
                                SiteSurveyStatusData.SurveyStatus.IN_PROGRESS
                            ) {
                                _siteSurveyHintLVData.postValue(R.string.ui_siteSurveyInProgress)
                                _showProgressBarLVData.postValue(View.VISIBLE)
                                // Switches to a determinate bar at 0, and the button becomes
                                // Cancel, because onClick now finds IN_PROGRESS.
                                _setProgressBarIndeterminateLVData.postValue(false)
                                _setProgressBarLVData.postValue(0)
                                _setSiteProgressPercentVisibilityLVData.postValue(View.VISIBLE)
                                _setSiteProgressPercentTextLVData
                                    .postValue(R.string.ui_siteSurveyProgress)
                                _setSurveyButtonTextLVData.postValue(R.string.generic_cancel)
                                _setSurveyButtonColourLVData
                                    .postValue(R.color.wizard_button_perform_another_action)
                            }
                        }
                        // Each error case resets the hint and shows a message, but leaves the
                        // stored status as reported.
                        SiteSurveyStatusData.SurveyErrorCode.NO_RESULT_FOUND -> {
                            _resetSiteSurveyHintLVData.postValue(true)
                            _displayErrorLVData.postValue(R.string.error_noResultFound)
                        }
                        SiteSurveyStatusData.SurveyErrorCode.NO_EDGE_DEVICE_CONNECTED -> {
                            _resetSiteSurveyHintLVData.postValue(true)
                            _displayErrorLVData
                                .postValue(R.string.error_noEdgeDeviceConnected)
                        }
                        // GENERIC and UNKNOWN share one message; any other code falls into the
                        // empty else and posts nothing.
                        SiteSurveyStatusData.SurveyErrorCode.GENERIC,
                        SiteSurveyStatusData.SurveyErrorCode.UNKNOWN -> {
                            _resetSiteSurveyHintLVData.postValue(true)
                            _displayErrorLVData.postValue(R.string.error_unknownError)
                        }
                        else -> {}
                    }
                }
            }

            // Ignored unless the stored status is IN_PROGRESS and value is non-empty and made only
            // of digits, so "42" passes while "-5", "4.2" or "" do nothing.
            override fun onProgressReceived(value: String?) {
                if (siteSurveyStatusData != null &&
                    siteSurveyStatusData!!.surveyStatus ===
                    SiteSurveyStatusData.SurveyStatus.IN_PROGRESS &&
                    !Strings.isNullOrEmpty(value) &&
                    isNumeric(value)
                ) {
                    _setSiteProgressPercentVisibilityLVData.postValue(View.VISIBLE)
                    // For "42" both the percent text and the bar get 42; ParseUtility handles the
                    // bar value and toInt the text.
                    _setSiteProgressPercentTextLVData.postValue(value!!.toInt())
                    _showProgressBarLVData.postValue(View.VISIBLE)
                    _setProgressBarIndeterminateLVData.postValue(false)
                    _setProgressBarLVData.postValue(ParseUtility.parseValueAsInteger(value))
                    // At "100" the values just posted are replaced: hint, percent and bar go GONE
                    // and the button returns to Start; because postValue keeps only the latest
                    // value, observers may never see the 100% state.
                    if (!Strings.isNullOrEmpty(value) && value.toInt() == 100) {
                        _siteSurveyHintVisibilityLVData.postValue(View.GONE)
                        _setSiteProgressPercentVisibilityLVData.postValue(View.GONE)
                        _showProgressBarLVData.postValue(View.GONE)
                        _hideProgressBarLVData.postValue(false)
                        _setSurveyButtonTextLVData.postValue(R.string.ui_startSurvey)
                        _setSurveyButtonColourLVData.postValue(R.color.apptheme_color)
                        // Asks for the status again; if the gateway reports IDLE, onReceivedStatus
                        // fetches the results, which closes the loop from progress to results.
                        siteSurveyController.getSiteSurveyStatus()
                    }
                }
            }

            // Hint and bar are hidden first whatever arrives; then data, if present, takes
            // priority over result.
            override fun displayResults(result: GatewaySiteSurveyResult?, data: SiteSurveyStatusData?) {
                _siteSurveyHintVisibilityLVData.postValue(View.GONE)
                _showProgressBarLVData.postValue(View.GONE)
                _hideProgressBarLVData.postValue(true)
                // With status data, any error code is reported and the result view is shown;
                // result is ignored in this branch even when it is not null.
                if (data != null) {
                    siteSurveyStatusData = data
                    AlLog.w("onReceivedSurveyResults :: errorCode = %s", data.surveyErrorCode)
                    when (data.surveyErrorCode) {
                        SiteSurveyStatusData.SurveyErrorCode.NO_RESULT_FOUND -> {
                            _resetSiteSurveyHintLVData.postValue(true)
                        }
                        SiteSurveyStatusData.SurveyErrorCode.NO_EDGE_DEVICE_CONNECTED -> {
                            _displayErrorLVData.postValue(R.string.error_noEdgeDeviceConnected)
                        }
                        SiteSurveyStatusData.SurveyErrorCode.GENERIC,
                        SiteSurveyStatusData.SurveyErrorCode.UNKNOWN -> {
                            _displayErrorLVData.postValue(R.string.error_unknownError)
                        }
                        else -> {}
                    }
                    _showNextInViewSwitcherLVData.postValue(SURVEYVIEW.RESULT_VIEW)
                } else if (result != null) {
                    // Without status data but with a result, EMPTY_VIEW is posted along with the
                    // date text, with enclosing parentheses removed from result.time, and the
                    // result itself for the screen to draw.
                    _showNextInViewSwitcherLVData.postValue(SURVEYVIEW.EMPTY_VIEW)
                    _updateDateTextLVData
                        .postValue(FormatUtility.removeEnclosingParentheses(result.time))
                    _updateViewLVData.postValue(result)
                } else {
                    //Result is null, reset the site survey hint text.
                    _resetSiteSurveyHintLVData.postValue(true)
                }
            }

            // Resets the button and progress UI to the start state.
            override fun onSurveyCancelled(data: SiteSurveyStatusData?) {
                // Stores data as given; if it is null or not IN_PROGRESS, the next onClick starts
                // a new survey.
                siteSurveyStatusData = data
                _resetSiteSurveyHintLVData.postValue(true)
                _showProgressBarLVData.postValue(View.GONE)
                _setSiteProgressPercentVisibilityLVData.postValue(View.GONE)
                _setSurveyButtonTextLVData.postValue(R.string.ui_startSurvey)
                _setSurveyButtonColourLVData.postValue(R.color.apptheme_color)
            }

            // Errors from any controller request land here, including a failed status request from
            // onResume.
            override fun onErrorOccurred(exception: BleException?, message: String?, isDeviceDisconnected: Boolean) {
                AlLog.e(exception)
                // Shows message when it has text; otherwise it falls back to the exception's
                // message, and both are dereferenced with !!.
                _displayErrorStringLVData.postValue(if (Strings.isNullOrEmpty(message)) exception!!.message!! else message!!)
                // Only a disconnection triggers the Bluetooth and account checks below; other
                // errors just show the message.
                if (isDeviceDisconnected) {
                    // Re-enables the button that onResume disabled when the status request fails.
                    _enableStartSurveyButtonLVData.postValue(true)
                    handleDeviceDisconnection()
                }
            }
        }

    /**
     * SURVEYVIEW represents the state of the survey view. Determines whether to show the empty view
     * or result view
     */
    enum class SURVEYVIEW {

        /**
         * Posted when a survey is running or status data came with the results.
         */
        RESULT_VIEW,
        /**
         * Posted by displayResults together with a result to draw.
         */
        EMPTY_VIEW
    }

    /**
     * Handles the UI events for clicking the start survey button.
     * Depending on the Survey Status, we will cancel or start the survey.
     */
    fun onClick() {
        // The button's meaning follows the stored status: Cancel while IN_PROGRESS, Start
        // otherwise, including before any status has arrived.
        if (siteSurveyStatusData != null
            && siteSurveyStatusData!!.surveyStatus ===
            SiteSurveyStatusData.SurveyStatus.IN_PROGRESS
        ) {
            _siteSurveyHintVisibilityLVData.postValue(View.VISIBLE)
            _siteSurveyHintLVData.postValue(R.string.ui_cancelingSiteSurvey)
            siteSurveyController.cancelSiteSurvey()
        } else {
            // Only the hint changes here; the progress UI waits for onSurveyStarted, which
            // confirms the start.
            _hideProgressBarLVData.postValue(true)
            _siteSurveyHintVisibilityLVData.postValue(View.VISIBLE)
            _siteSurveyHintLVData.postValue(R.string.ui_initiatingSiteSurvey)
            siteSurveyController.startSiteSurvey()
        }
    }

    /**
     * Clean up data for cases where the activity is destroyed
     */
    fun onDestroy() {
        // Resets the shared device state held by DeviceListController, then drops the controller's
        // callback so no more updates reach this ViewModel.
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE)
        siteSurveyController.cancelCallback()
    }

    /**
     * Clean up data for cases where the activity is paused. Unsubscribes site survey.
     */
    fun onPause() {
        // Stops progress updates while the screen is hidden; onResume or onReceivedStatus
        // subscribes again when a survey is still running.
        siteSurveyController.unsubscribeSiteSurvey()
    }

    /**
     * Resume the site survey controller and wires up listener, then gets the status of the current
     * Site Survey.
     */
    fun onResume() {
        // The listener must be registered before the status request, or its answer would have no
        // receiver.
        siteSurveyController.registerListener(onSiteSurveyUpdateListener)
        // Disabled until a status or a disconnection error arrives, so a click cannot act on an
        // unknown status.
        _enableStartSurveyButtonLVData.postValue(false)
        siteSurveyController.getSiteSurveyStatus()
    }

    /**
     * Posts one or both messages: turn on Bluetooth when the default adapter is not STATE_ON, and
     * the disconnected notice for non-engage-managed accounts, which also unregisters the
     * DeviceSettingsController listeners.
     */
    private fun handleDeviceDisconnection() {
        //Handle showing msg if BLE is off
        if (BluetoothAdapter.getDefaultAdapter().state != BluetoothAdapter.STATE_ON) {
            _showTurnOnBLEMsgLVData.postValue(true)
        }
        //Handle showing msg for non-engage managed flow
        if (AlAccountSettings.isNonEngageManaged()) {
            _setDisconnectedMsgLVData.postValue(true)
            // reset listener on Device Settings to prevent new connections
            DeviceSettingsController.getInstance().unregisterListeners()
        }
    }

    /**
     * Returns true if every character of the string is a digit.
     */
    private fun isNumeric(str: String?): Boolean {
        //check null
        return if (str == null) {
            // A null string is not numeric; any other string passes only if every character is a
            // digit.
            false
        } else str.all { it.isDigit() }
    }

    /**
     * Delegates to the KoinComponent default without changing it.
     */
    override fun getKoin(): Koin {
        return super.getKoin()
    }
}
