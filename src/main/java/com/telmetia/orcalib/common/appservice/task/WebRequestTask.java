/*
 * Sends each web package in turn on a background thread, keeping every response body and merging
 * response headers. It then optionally lets a WebMethod reduce the bodies to one string before
 * reporting to the callback on the main thread. Without a method, the result's data is the last
 * successful body. A transport exception ends the batch with a failure, while any other exception
 * is logged and only that package is skipped.
 */
package com.telmetia.orcalib.common.appservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.appservice.support.TaskCallback;
import com.telmetia.orcalib.common.appservice.support.WebResult;
import com.telmetia.orcalib.common.appservice.task.support.WebMethod;
import com.telmetia.webtransport.WebRequest;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.webtransport.support.WebPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Generic task used to send web packages to the web server and report the result to the
 * callback.
 */

public class WebRequestTask extends AsyncTask<WebPackage, Void, WebResult> {
    public WebMethod method;
    public TaskCallback callback;
    public Context context;
    /**
     * Replaced by a new transport at the start of each doInBackground run.
     */
    public WebRequest webRequest;

    public WebRequestTask(TaskCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Must be set before the task executes, since doInBackground reads it on the background
     * thread.
     */
    public void setMethod(WebMethod method) {
        this.method = method;
    }

    @Override
    public WebResult doInBackground(WebPackage... packages) {
        WebResult result = new WebResult();
        ArrayList<String> array = new ArrayList<>();
        webRequest = new WebRequest(context);
        HashMap<String, List<String>> headerMap = new HashMap<>();

        String webResultData = "";
        for (WebPackage webPackage : packages) {
            try {
                String requestData = webRequest.webRequest(webPackage, context);

                if (webRequest.getResponseHeader() != null) {
                    // A later package's header with the same name replaces an earlier one.
                    headerMap.putAll(webRequest.getResponseHeader());
                }

                array.add(requestData);
                result.totalCommittedWebTransaction++;
                webResultData = requestData;
            } catch (WebException e) {
                AlLog.w(e);
                result.error = true;
                result.exception = e;
                AlLog.e(e);
                return result;
            } catch (Exception e) {
                // Such a package is neither counted nor listed, so the method sees only successful
                // bodies.
                AlLog.w(e);
            }
        }

        if (method != null) {
            try {
                // The method receives bodies in package order, and its output replaces the last
                // body.
                webResultData = method.processRequest(array);
            } catch (WebException e) {
                result.error = true;
                result.exception = e;
                AlLog.e(e);
                // This failure keeps the request count but sets neither data nor headers.
                return result;
            }
        }

        result.returnData = webResultData;
        result.responseHeader = headerMap;

        return result;
    }

    @Override
    public void onPostExecute(WebResult result) {
        super.onPostExecute(result);
        if (result.error) {
            callback.onTaskCallFailure(result);
        } else {
            // Success hands over the whole result, so both data and headers reach the caller.
            callback.onTaskCallSuccess(result);
        }
    }
}
