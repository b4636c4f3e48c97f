package com.telmetia.orcalib.common.appservice.task.support;

import android.content.Intent;

import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;

/**
 * Receives the intent to broadcast and the data returned by a call.
 */
@FunctionalInterface
public interface ListCallbackMethod {
    /**
     * Like CallbackMethod, but the call can return several results at once.
     */
    void processReturn(Intent intent, ArrayList<String> results) throws WebException;
}
