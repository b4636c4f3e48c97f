package com.telmetia.orcalib.common.appservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.appservice.support.LookupTaskCallback;
import com.telmetia.orcalib.common.appservice.support.WebResult;
import com.telmetia.webtransport.WebRequest;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.webtransport.support.WebPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The overall Task that handles all of the asych requests for the provided web resources
 */
public class LookupTask extends AsyncTask<WebPackage, Void, List<WebResult>> {
    /**
     * The callback for each completed task. Notifies the invoking library of decisions
     */
    public LookupTaskCallback callback;
    /**
     * the keys for the results (index matches between list and array).
     */
    public String[] toIdentifyLookup;
    /**
     * the application context used for the web requests.
     */
    public Context context;

    /**
     * full task constructor
     *
     * @param callback            the callback for each completed task. Notifies the invoking library of decisions.
     * @param toIdentifyLookup    the keys for the results (index matches between list and array).
     * @param context             the application context used for the web requests.
     */
    public LookupTask(LookupTaskCallback callback, String[] toIdentifyLookup, Context context) {
        this.callback = callback;
        this.toIdentifyLookup = toIdentifyLookup;
        this.context = context;
    }

    /**
     * Asynchronously runs through and completes all of the pre-packaged web requests, returning a list of the
     * results
     *
     * @param wps    the pre-packaged web requests
     * @return the list of results after completing the web requests
     */
    @Override
    public List<WebResult> doInBackground(WebPackage... wps) {
        List<WebResult> list = new ArrayList<>();
        WebRequest request = new WebRequest(context);
        // With no packages, one failed result carrying an invalid-request exception is returned,
        // so the caller still gets a failure instead of an empty list.
        if (wps.length <= 0) {
            WebResult result = new WebResult();
            WebException e = WebException.invalidRequestExption();
            result.error = true;
            result.exception = e;
            result.returnData = "";
            list.add(result);
        } else {
            for (WebPackage wp : wps) {
                // Starts as "" so a failed request still stores an empty string, not null, as its
                // return data.
                String returnData = "";
                WebResult result = new WebResult();
                try {
                    // One WebRequest is reused for every package, and the packages run one after
                    // another in the order given.
                    returnData = request.webRequest(wp, context);
                } catch (WebException e) {
                    AlLog.e(e);
                    result.error = true;
                    result.exception = e;
                    AlLog.e(e, LookupTask.class.getSimpleName());
                }
                result.returnData = returnData;
                list.add(result);
            }
        }

        return list;
    }

    /**
     * When the list is returned, runs through the associated lookup names to match the results from the web requests.
     * After mapping the results to their keys, calls back up to the library with either the first failed result
     * or the successful results
     *
     * @param list    the products of the web requests
     */
    @Override
    public void onPostExecute(final List<WebResult> list) {
        super.onPostExecute(list);
        HashMap<String, String> map = new HashMap<>();
        WebResult failedResult = null;
        // Results pair with keys by position: toIdentifyLookup[i] belongs to the i-th package
        // passed to execute. Only the first failed result is reported.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).error) {
                failedResult = list.get(i);
                break;
            }
        }
        // Every key is mapped, failed ones included (to ""), so the failure callback still
        // receives the full map. A repeated key keeps the later result.
        for (int i = 0; i < toIdentifyLookup.length; i++) {
            map.put(toIdentifyLookup[i], list.get(i).returnData);
        }
        if (failedResult != null) {
            callback.onTaskCallFailure(failedResult, map);
        } else {
            callback.onTaskCallSuccess(map);
        }
    }
}
