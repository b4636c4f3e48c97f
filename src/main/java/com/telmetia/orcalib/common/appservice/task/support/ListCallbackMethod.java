package com.telmetia.orcalib.common.appservice.task.support;

import android.content.Intent;

import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;

/**
 * Receives the response and the error messages of a call.
 */
@FunctionalInterface
public interface ListCallbackMethod {
    /**
     * Like CallbackMethod, but the call can report several error messages at once.
     */
    void processReturn(Intent response, ArrayList<String> errorMessages) throws WebException;
}
