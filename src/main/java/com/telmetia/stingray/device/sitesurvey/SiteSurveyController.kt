/*
 * Runs a gateway site survey over BLE on the device currently held by DeviceSettingsController.
 * The commands (start, cancel, status, results, subscribe, unsubscribe) send the application's
 * temp key and are skipped without notice when the device or key is missing. Replies come back
 * asynchronously through bleSiteSurveyListener, which is set on AlBleDevice as a class. It
 * forwards each reply to the one OnSiteSurveyUpdateListener stored here. Call registerListener
 * before sending commands, or the replies have nowhere to go.
 */
package com.telmetia.stingray.device.sitesurvey

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.data.parameters.gateway.GatewaySiteSurveyResult
import com.telmetia.blecore.data.parameters.gateway.SiteSurveyStatusData
import com.telmetia.core.exception.BleException
import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class SiteSurveyController {
    /**
     * The only receiver of survey callbacks; while it is null, every reply is dropped because each
     * forward uses a safe call.
     */
    private var listener: OnSiteSurveyUpdateListener? = null

    /**
     * This clears only the UI listener; the BLE listener stays set on AlBleDevice, so later
     * replies still arrive but are dropped.
     */
    fun cancelCallback() {
        this.listener = null
    }

    fun cancelSiteSurvey() {
        val tempKey = EngageApplication.getTempKey()
        // When the device or the temp key is missing, the command is not sent and the caller gets
        // no error or callback.
        if (DeviceSettingsController.getInstance().currBleDevice != null && tempKey != null) {
            AlLog.d("canceling gateway site survey")
            DeviceSettingsController.getInstance().currBleDevice!!.gatewayCancelSiteSurvey(tempKey)
        }
    }

    fun getSiteSurveyResults() {
        val tempKey = EngageApplication.getTempKey()
        if (DeviceSettingsController.getInstance().currBleDevice != null && tempKey != null) {
            AlLog.d("fetch gateway site survey results")
            DeviceSettingsController.getInstance().currBleDevice!!.gatewayGetSiteSurveyResult(tempKey)
        }
    }

    fun getSiteSurveyStatus() {
        val tempKey = EngageApplication.getTempKey()
        if (DeviceSettingsController.getInstance().currBleDevice != null && tempKey != null) {
            DeviceSettingsController.getInstance().currBleDevice!!.gatewayGetSiteSurveyStatus(tempKey)
        }
    }

    fun registerListener(listener: OnSiteSurveyUpdateListener?) {
        // The BLE listener is attached only if a device is present now; otherwise only the UI
        // listener is stored, and registerListener must be called again once a device exists.
        if (DeviceSettingsController.getInstance().currBleDevice != null) {
            AlBleDevice.setSiteSurveyListener(bleSiteSurveyListener, EngageApplication.instance.applicationContext)
        }
        this.listener = listener
    }

    fun startSiteSurvey() {
        val tempKey = EngageApplication.getTempKey()
        if (DeviceSettingsController.getInstance().currBleDevice != null && tempKey != null) {
            AlLog.d("starting gateway site survey")
            DeviceSettingsController.getInstance().currBleDevice!!.gatewayStartSiteSurvey(EngageApplication.getTempKey())
        }
    }

    fun subscribeGatewaySiteSurvey() {
        val tempKey = EngageApplication.getTempKey()
        if (DeviceSettingsController.getInstance().currBleDevice != null && tempKey != null) {
            AlLog.i("Subscribing to gateway site survey")
            DeviceSettingsController.getInstance().currBleDevice!!.subscribeGatewaySiteSurveyStatus(tempKey)
        }
    }

    fun unsubscribeSiteSurvey() {
        if (DeviceSettingsController.getInstance().currBleDevice != null) {
            AlLog.d("un-subscribing from gateway site survey")
            DeviceSettingsController.getInstance().currBleDevice!!.unsubscribeGatewaySiteSurvey()
        }
    }

    /**
     * Property initializers run in declaration order during construction, so this object exists
     * before any method can pass it to AlBleDevice.
     */
    private val bleSiteSurveyListener = object : AlBleDevice.BleSiteSurveyListener {
        override fun onReceivedSiteSurveyProgress(alBleDevice: AlBleDevice?, progress: String?, bleException: BleException?) {
            // Every callback follows one shape: an exception goes to onErrorOccurred with its
            // message and finish set to true, and otherwise the payload is forwarded.
            if (bleException != null) {
                listener?.onErrorOccurred(bleException, bleException.message, true)
            } else {
                AlLog.d("received site survey progress %s", progress)
                listener?.onProgressReceived(progress)
            }
        }

        override fun onReceivedSiteSurveyStatus(bleDevice: AlBleDevice?, status: SiteSurveyStatusData?, exception: BleException?) {
            if (exception != null) {
                listener?.onErrorOccurred(exception, exception.message, true)
            } else {
                AlLog.d("onReceivedSiteSurveyStatus : %s", status)
                listener?.onReceivedStatus(status)

            }
        }

        override fun onReceivedSurveyResults(alBleDevice: AlBleDevice?, incomingResult: String?, bleException: BleException?) {
            if (bleException != null) {
                // An error that comes with a payload is not reported as an error. The payload's
                // bytes (UTF-8, Kotlin's default) are parsed as status data and sent to
                // displayResults with a null result. Only an error without a payload reaches
                // onErrorOccurred.
                if (incomingResult != null) {
                    val byteResult = incomingResult.toByteArray()
                    var alSiteSurveyStatusData = SiteSurveyStatusData.resolveSurveyStatusData(byteResult)

                    listener?.displayResults(null, alSiteSurveyStatusData)
                } else {
                    listener?.onErrorOccurred(bleException, bleException.message, true)
                }
            } else {
                AlLog.d("onReceivedSurveyResults :: %s", incomingResult)
                // Gson returns null for a null or empty string, which counts as empty below.
                val resultJson: JsonElement? = Gson().fromJson(incomingResult, JsonElement::class.java)

                // An empty object also counts as empty: "{}" leads to displayResults(null, null).
                val isEmpty = resultJson == null || (resultJson as JsonObject)?.entrySet()!!.isEmpty()

                // A non-empty reply is parsed again from the raw string into a typed result.
                val data: GatewaySiteSurveyResult? = if(!isEmpty) { GatewaySiteSurveyResult.fromJson(incomingResult)} else{null}


                listener?.displayResults(data, null)
            }
        }

        override fun onSiteSurveyCanceled(alBleDevice: AlBleDevice?, status: SiteSurveyStatusData?, bleException: BleException?) {
            if (bleException != null) {
                listener?.onErrorOccurred(bleException, bleException.message, true)
            } else {
                AlLog.d("canceled site survey")
                listener?.onSurveyCancelled(status)
            }
        }

        override fun onSiteSurveyStarted(alBleDevice: AlBleDevice?, status: SiteSurveyStatusData?, bleException: BleException?) {
            if (bleException != null) {
                listener?.onErrorOccurred(bleException, bleException.message, true)
            } else {
                AlLog.d("started site survey")
                listener?.onSurveyStarted(status)
            }
        }

        // The subscription acknowledgement carries a progress string and is passed on just like a
        // progress update.
        override fun onSiteSurveySubscribed(alBleDevice: AlBleDevice?, progress: String?, bleException: BleException?) {

            AlLog.d("subscribed to site survey")
            if (bleException != null) {
                listener?.onErrorOccurred(bleException, bleException.message, true)
            } else {
                listener?.onProgressReceived(progress)
            }
        }
    }

    interface OnSiteSurveyUpdateListener {
        fun displayResults(result: GatewaySiteSurveyResult?, status: SiteSurveyStatusData?)
        /**
         * Every error this class reports passes true for finish.
         */
        fun onErrorOccurred(bleException: BleException?, message: String?, finish: Boolean)
        fun onProgressReceived(progress: String?)
        fun onReceivedStatus(status: SiteSurveyStatusData?)
        fun onSurveyCancelled(status: SiteSurveyStatusData?)
        fun onSurveyStarted(status: SiteSurveyStatusData?)
    }
}
