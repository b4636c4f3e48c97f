/*
 * Relays site-survey commands to the currently selected BLE device and forwards that device's
 * survey callbacks to one registered listener. The shared controller from getInstance keeps the
 * listener. registerListener installs this object as AlBleDevice's site-survey listener only when
 * a device is selected. Each command reads the device from DeviceSettingsController on every call
 * and silently does nothing without one. All commands except unsubscribe also need a non-null temp
 * key from the application. After cancelCallback, every callback is ignored.
 */
package com.telmetia.stingray.site.domain;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.data.parameters.gateway.GatewaySiteSurveyResult;
import com.telmetia.blecore.data.parameters.gateway.SiteSurveyStatusData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SiteSurveyController implements AlBleDevice.BleSiteSurveyListener {

    /**
     * The single receiver for all survey callbacks; registering replaces it, and while it is null
     * each callback does nothing.
     */
    public OnSiteSurveyUpdateListener listener;
    public static SiteSurveyController instance;

    public interface OnSiteSurveyUpdateListener {
        void onProgressReceived(String summary);
        void onReceivedStatus(SiteSurveyStatusData status);
        void displayResults(GatewaySiteSurveyResult gatewaySiteSurveyResult, SiteSurveyStatusData resultStatus);
        /**
         * The callbacks here always pass the exception's message as operation and true for
         * canceled.
         */
        void onErrorOccurred(BleException alBleDeviceException, String operation, boolean canceled);
        void onSurveyStarted(SiteSurveyStatusData status);
        void onSurveyCancelled(SiteSurveyStatusData status);
    }

    /**
     * Creates the shared controller on first use; later calls return that object unless the public
     * instance field is reassigned.
     */
    public static SiteSurveyController getInstance() {
        if (instance == null) {
            instance = new SiteSurveyController();
        }
        return instance;
    }

    /**
     * Subscribes to the progress of the site survey - notifications will be received after subscribing
     */
    public void subscribeGatewaySiteSurvey() {
        // Without both a selected device and the temp key, the request is skipped with no log and
        // no callback.
        byte[] pin = EngageApplication.getTempKey();
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pin != null) {
            AlLog.i("Subscribing to gateway site survey");

            DeviceSettingsController.getInstance().getCurrBleDevice().subscribeGatewaySiteSurveyStatus(pin);
        }
    }

    /**
     * Subscribe to events
     */
    public void registerListener(OnSiteSurveyUpdateListener listener){
        // The listener is stored even with no device selected, but this object is then not
        // installed as the device-level survey listener.
        if(DeviceSettingsController.getInstance().getCurrBleDevice() != null){
            DeviceSettingsController.getInstance().getCurrBleDevice();
            // setSiteSurveyListener is static, so registration goes through AlBleDevice with the
            // application context rather than through the selected device object.
            AlBleDevice.setSiteSurveyListener(this, EngageApplication.getInstance().getApplicationContext());
        }
        this.listener = listener;
    }

    /**
     * Starts the site survey
     */
    public void startSiteSurvey() {
        byte[] pin = EngageApplication.getTempKey();
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pin != null) {
            AlLog.d("starting gateway site survey");
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayStartSiteSurvey(EngageApplication.getTempKey());
        }
    }

    /**
     * Un-subscribes to the progress of the site survey
     */
    public void unsubscribeSiteSurvey() {
        // Unlike the other commands, this one needs only a selected device, not the temp key.
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
            AlLog.d("un-subscribing from gateway site survey");

            DeviceSettingsController.getInstance().getCurrBleDevice().unsubscribeGatewaySiteSurvey();
        }
    }

    /**
     * Get the current status of the site survey on the gateway
     */
    public void getSiteSurveyStatus() {
        byte[] pin = EngageApplication.getTempKey();
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pin != null) {
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayGetSiteSurveyStatus(pin);
        }
    }

    /**
     * Fetch site survey results
     */
    public void getSiteSurveyResults() {
        byte[] pin = EngageApplication.getTempKey();
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pin != null) {
            AlLog.d("fetch gateway site survey results");

            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayGetSiteSurveyResult(pin);
        }
    }

    /**
     * Cancel current site survey on gateway
     */
    public void cancelSiteSurvey() {
        byte[] pin = EngageApplication.getTempKey();
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null && pin != null) {
            AlLog.d("canceling gateway site survey");
            DeviceSettingsController.getInstance().getCurrBleDevice().gatewayCancelSiteSurvey(pin);
        }
    }

    /**
     * Only stops delivery to the listener; it does not unsubscribe from the device, which
     * unsubscribeSiteSurvey does.
     */
    public void cancelCallback() {
        listener = null;
    }

    @Override
    public void onSiteSurveySubscribed(AlBleDevice device, String accumulatedSiteSurvey, BleException exception) {
        if (listener != null) {
            AlLog.d("subscribed to site survey");
            if (exception != null) {
                listener.onErrorOccurred(exception, exception.getMessage(), true);
            } else {
                // The accumulated survey text goes through onProgressReceived, the same path later
                // progress updates take.
                listener.onProgressReceived(accumulatedSiteSurvey);
            }
        }

    }

    @Override
    public void onReceivedSiteSurveyProgress(AlBleDevice device, String siteSurveyProgress, BleException exception) {
        if (listener != null) {
            if (exception != null) {
                listener.onErrorOccurred(exception, exception.getMessage(), true);
            } else {
                AlLog.d("received site survey progress %s", siteSurveyProgress);
                listener.onProgressReceived(siteSurveyProgress);
            }
        }
    }

    @Override
    public void onReceivedSiteSurveyStatus(AlBleDevice device, SiteSurveyStatusData surveyStatusData, BleException exception) {
        if (listener != null) {
            if (exception != null) {
                listener.onErrorOccurred(exception, exception.getMessage(), true);
            } else {
                AlLog.d("onReceivedSiteSurveyStatus : %s", surveyStatusData);
                listener.onReceivedStatus(surveyStatusData);
            }
        }
    }

    @Override
    public void onReceivedSurveyResults(AlBleDevice device, String jsonGatewaySiteSurveyResult, BleException exception) {
        if (listener != null) {

            // An error that carries a payload is treated as a status rather than a failure: the
            // string's bytes are decoded into SiteSurveyStatusData and passed to displayResults
            // with a null result. An error without a payload goes to onErrorOccurred.
            if (exception != null) {
                if (jsonGatewaySiteSurveyResult != null) {
                    SiteSurveyStatusData ssSurveyResultData = SiteSurveyStatusData.resolveSurveyStatusData(jsonGatewaySiteSurveyResult.getBytes());
                    listener.displayResults(null, ssSurveyResultData);
                } else {
                    listener.onErrorOccurred(exception, exception.getMessage(), true);
                }

            } else {
                AlLog.d("onReceivedSurveyResults :: %s", jsonGatewaySiteSurveyResult);

                // The string is parsed to a JsonElement only to test whether it is empty. A null
                // element or an object with no entries, such as "{}", gives displayResults(null,
                // null) instead of a parsed GatewaySiteSurveyResult.
                Gson gson = new Gson();
                JsonElement json =  gson.fromJson(jsonGatewaySiteSurveyResult, JsonElement.class);

                GatewaySiteSurveyResult result = null;
                if (json != null && !((JsonObject) json).entrySet().isEmpty()) {
                    result =  GatewaySiteSurveyResult.fromJson(jsonGatewaySiteSurveyResult);
                }
                // The two displayResults calls differ in which argument is null: success fills the
                // first, and the error-payload path fills the second.
                listener.displayResults(result, null);
            }
        }

    }

    @Override
    public void onSiteSurveyStarted(AlBleDevice device, SiteSurveyStatusData status, BleException exception) {
        if (listener != null) {

            if (exception != null) {
                // Start and cancel confirmations follow the same pattern: errors go to
                // onErrorOccurred, and otherwise the status object is forwarded unchanged.
                listener.onErrorOccurred(exception, exception.getMessage(), true);
            } else {
                AlLog.d("started site survey");
                listener.onSurveyStarted(status);
            }
        }
    }

    @Override
    public void onSiteSurveyCanceled(AlBleDevice device, SiteSurveyStatusData status, BleException exception) {
        if (listener != null) {

            if (exception != null) {
                listener.onErrorOccurred(exception, exception.getMessage(), true);
            } else {
                AlLog.d("canceled site survey");
                listener.onSurveyCancelled(status);
            }
        }
    }
}
