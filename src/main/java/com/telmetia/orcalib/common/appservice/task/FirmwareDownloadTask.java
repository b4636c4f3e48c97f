/*
 * Sends each web package in turn on a background thread, gathers every response body into a list,
 * then reports to the callback on the main thread. The first transport exception stops the batch,
 * and the result then holds the error and the count of requests finished before it.
 */
package com.telmetia.orcalib.common.appservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.appservice.support.TaskCallback;
import com.telmetia.orcalib.common.appservice.support.WebResult;
import com.telmetia.webtransport.WebRequest;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.webtransport.support.WebPackage;

import java.util.ArrayList;

/**
 * Task that downloads the given web packages and collects each response.
 */

public class FirmwareDownloadTask extends  AsyncTask<WebPackage, Void, WebResult> {
    public TaskCallback callback;
    public Context context;

    public FirmwareDownloadTask(TaskCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public WebResult doInBackground(WebPackage... packages) {
        WebResult result = new WebResult();
        ArrayList<String> array = new ArrayList<>();
        WebRequest webTransaction = new WebRequest(context);

        ArrayList<String> dataArray = new ArrayList<>();
        String requestResult = "";

        try {
            // Packages run in the order given, so list positions match package positions.
            for (WebPackage webPackage : packages) {
                requestResult = webTransaction.webRequest(webPackage, context);
                array.add(requestResult);
                dataArray.add(requestResult);
                // Counted only after the body is stored, so on success the count equals the list
                // size.
                result.totalCommittedWebTransaction++;
            }

        } catch (WebException e) {
            AlLog.e(e);
            result.error = true;
            result.exception = e;
            // Leaves returnDataList null on this path, so failure handlers must not rely on it.
            return result;
        }


        result.returnDataList = dataArray;

        return result;
    }

    @Override
    public void onPostExecute(WebResult result) {
        super.onPostExecute(result);
        if (result.error) {
            callback.onTaskCallFailure(result);
        } else {
            // Success passes the list and count rather than the whole result.
            callback.onTaskCallSuccess(result.returnDataList, result.totalCommittedWebTransaction);
        }
    }
}
