package com.telmetia.orcalib.common.appservice.support;

import android.content.Intent;

import com.telmetia.orcalib.common.appservice.task.support.CallbackMethod;

/**
 * Device result processing procedure for internet web request callback to be called within the TaskExecutor.
 */
public interface DeviceCallbackMethod extends CallbackMethod {

    /**
     * Runs after processReturn on the same intent, so extras taken from the headers are added to
     * its result.
     */
    void processHeaderInfo(Intent intent, WebResult result);
}
