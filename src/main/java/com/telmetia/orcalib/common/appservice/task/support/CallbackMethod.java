package com.telmetia.orcalib.common.appservice.task.support;

import android.content.Intent;

import com.telmetia.webtransport.exception.WebException;

/**
 * Receives the intent to broadcast and the data returned by a call.
 */
@FunctionalInterface
public interface CallbackMethod {
    /**
     * Either argument may carry the outcome; a WebException thrown here goes back to the caller.
     */
    void processReturn(Intent intent, String result) throws WebException;
}
