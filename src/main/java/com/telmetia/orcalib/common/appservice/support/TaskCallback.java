package com.telmetia.orcalib.common.appservice.support;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.appservice.task.support.CallbackMethod;
import com.telmetia.orcalib.common.appservice.task.support.ListCallbackMethod;
import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Basic AsyncCallBack implementation that can broadcast the callback data through an Intent to its
 * registered callback receiver. This is used in conjunction with OrcaLib's TaskExecutor for Web
 * Service requests.
 */
public class TaskCallback {
    /**
     * Extra keys written into each broadcast intent. Receivers must read them with these same
     * strings.
     */
    public static final String TASK_RESULT = "Result";
    public static final String TASK_ERROR = "Error";
    public static final String TASK_EXCEPTION = "Exception";
    public static final String TASK_TOTAL_COMMITTED_TRANSACTION = "TotalCommitedWebTrasactions";
    public static final String TASK_ERROR_CODE = "ErrorCode";

    /**
     * Broadcast action name to register a receiver.
     */
    public String action = "";

    /**
     * Broadcast center through which a broadcast action happens.
     */
    public LocalBroadcastManager manager;

    /**
     * Processing procedure for internet web request return results to be called within the TaskExecutor.
     */
    private CallbackMethod method;

    /**
     * Listener callback for the Web service result.
     */
    private WebRequestCallback webRequestCallback;

    /**
     * Processing procedure for device web request return results to be called within the TaskExecutor.
     */
    private DeviceCallbackMethod deviceCbMethod;

    private ListCallbackMethod listCallbackMethod;

    /**
     * Default constructor.
     */
    public TaskCallback() {
        // Defaulting to blank action's name.
        this.action = "";
    }

    /**
     * Without a processing method, a success only broadcasts the raw result.
     */
    public TaskCallback(String action, LocalBroadcastManager manager) {
        this.action = action;
        this.manager = manager;
    }

    public TaskCallback(String action, LocalBroadcastManager manager, CallbackMethod method) {
        this.action = action;
        this.manager = manager;
        this.method = method;
    }

    public TaskCallback(String action, LocalBroadcastManager manager, ListCallbackMethod listCallbackMethod) {
        this.action = action;
        this.manager = manager;
        this.listCallbackMethod = listCallbackMethod;
    }

    /**
     * Constructor requires at least an action name to identify a registered receiver for the
     * callback data to be broadcast to.
     *
     * @param action Broadcast action name to register a receiver.
     * @param method Processing procedure for internet web request return results to be called within the TaskExecutor.
     */
    public TaskCallback(String action, LocalBroadcastManager manager, WebRequestCallback webRequestCallback,
                        CallbackMethod method) {
        this.action = action;
        this.webRequestCallback = webRequestCallback;
        this.manager = manager;
        this.method = method;
    }


    /**
     * Constructor to supply an action name and a processing procedure for device web request return results to be called within the TaskExecutor.
     *
     * @param action   Broadcast action name to register a receiver.
     * @param deviceCbMethod Processing procedure for device web request return results to be called within the TaskExecutor.
     */
    public TaskCallback(String action, LocalBroadcastManager manager, DeviceCallbackMethod deviceCbMethod) {
        this.action = action;
        this.manager = manager;
        this.deviceCbMethod = deviceCbMethod;
    }

    /**
     * If method is set it takes priority over deviceCbMethod. Every path broadcasts the intent
     * before notifying webRequestCallback.
     */
    public void onTaskCallSuccess(WebResult result) {
        Intent intent = new Intent(action);
        intent.putExtra(TASK_ERROR, false);
        String webResult = result.returnData;
        int totalTas = result.totalCommittedWebTransaction;
        // responseHeader must not be null here; a null map throws before anything is broadcast.
        AlLog.d("Header response: keySet = %s", result.responseHeader.keySet().toString());
        try {
            if (this.method != null) {
                // processReturn runs before TASK_RESULT is added, so its extras share the intent.
                // If it throws WebException, the success broadcast is skipped and the catch sends
                // an error intent instead.
                this.method.processReturn(intent, webResult);
                intent.putExtra(TASK_RESULT, webResult);
                intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
                manager.sendBroadcast(intent);
                if (null != webRequestCallback) {
                    webRequestCallback.onSuccess(intent);
                }
            } else if (this.deviceCbMethod != null) {
                this.deviceCbMethod.processReturn(intent, webResult);
                this.deviceCbMethod.processHeaderInfo(intent, result);
                intent.putExtra(TASK_RESULT, webResult);
                intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
                manager.sendBroadcast(intent);
                if (null != webRequestCallback) {
                    webRequestCallback.onSuccess(intent);
                }
            } else {
                intent.putExtra(TASK_RESULT, webResult);
                intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
                manager.sendBroadcast(intent);
                if (null != webRequestCallback) {
                    webRequestCallback.onSuccess(intent);
                }
            }
        } catch (WebException ex) {
            AlLog.e(ex);
            // This overwrites the earlier false. TASK_RESULT is not added, but extras already set
            // by processReturn stay on the intent.
            intent.putExtra(TASK_ERROR, true);
            intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
            intent.putExtra(TASK_EXCEPTION, ex);
            manager.sendBroadcast(intent);
            if (null != webRequestCallback) {
                webRequestCallback.onFailure(intent);
            }
            AlLog.e(ex);
        }
    }

    /**
     * The map result is ignored and nothing is broadcast.
     */
    public void onTaskCallSuccess(Map<String, String> result) {
    }

    public void onTaskCallFailure(WebResult result) {

        // result.exception must not be null. Its message is used both here and in the extras
        // below.
        AlLog.e("%s Failure: message = %s; header = %s", action, result.exception.getMessage(), result.responseHeader);

        Intent intent = new Intent(action);
        intent.putExtra(TASK_ERROR, true);

        //Check the data list
        if (null != listCallbackMethod && null != result.returnDataList) {
            // A failure while processing the list is only logged; the failure broadcast still goes
            // out.
            try {
                this.listCallbackMethod.processReturn(intent, result.returnDataList);
            } catch (WebException ex) {
                AlLog.e(ex);
            }
        }

        // Only the value stored under the null key is checked. Any text in it containing "412"
        // sets TASK_ERROR_CODE to 412.
        if (result.responseHeader != null && result.responseHeader.get(null) != null && result.responseHeader.get(null).toString().contains("412")) {
            intent.putExtra(TASK_ERROR_CODE, 412);
        }

        // TASK_RESULT carries the data list here, which may be null.
        intent.putExtra(TASK_RESULT, result.returnDataList);
        intent.putExtra(TASK_EXCEPTION, result.exception);
        intent.putExtra("does not support hmac.", result.exception.getMessage());
        intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, result.totalCommittedWebTransaction);

        manager.sendBroadcast(intent);
        if (null != webRequestCallback) {
            webRequestCallback.onFailure(intent);
        }
    }

    /**
     * Does something only when listCallbackMethod is set; otherwise nothing is broadcast.
     */
    public void onTaskCallSuccess(ArrayList<String> result, int totalTas) {
        Intent intent = new Intent(action);
        intent.putExtra(TASK_ERROR, false);
        try {
            if (null != this.listCallbackMethod) {
                this.listCallbackMethod.processReturn(intent, result);
                intent.putExtra(TASK_RESULT, result);
                intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
                manager.sendBroadcast(intent);
                if (null != webRequestCallback) {
                    webRequestCallback.onSuccess(intent);
                }
            }
        } catch (WebException ex) {
            AlLog.e(ex);
            intent.putExtra(TASK_ERROR, true);
            intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
            intent.putExtra(TASK_EXCEPTION, ex);
            manager.sendBroadcast(intent);
            if (null != webRequestCallback) {
                webRequestCallback.onFailure(intent);
            }
            AlLog.e(ex);
        }
    }

    public void onTaskCallSuccess(String result) {
        // Counts a single result as one committed transaction.
        onTaskCallSuccess(result, 1);
    }

    /**
     * Same flow as the WebResult overload, but without header processing or a device method.
     */
    public void onTaskCallSuccess(String result, int totalTas) {
        Intent intent = new Intent(action);
        intent.putExtra(TASK_ERROR, false);
        try {
            if (null != this.method) {
                this.method.processReturn(intent, result);
                intent.putExtra(TASK_RESULT, result);
                intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
                manager.sendBroadcast(intent);
                if (null != webRequestCallback) {
                    webRequestCallback.onSuccess(intent);
                }
            } else {
                intent.putExtra(TASK_RESULT, result);
                intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
                manager.sendBroadcast(intent);
                if (null != webRequestCallback) {
                    webRequestCallback.onSuccess(intent);
                }
            }
        } catch (WebException ex) {
            AlLog.e(ex);
            intent.putExtra(TASK_ERROR, true);
            intent.putExtra(TASK_TOTAL_COMMITTED_TRANSACTION, totalTas);
            intent.putExtra(TASK_EXCEPTION, ex);
            manager.sendBroadcast(intent);
            if (null != webRequestCallback) {
                webRequestCallback.onFailure(intent);
            }
            AlLog.e(ex);
        }
    }
}
