package com.telmetia.orcalib.common.appservice.support;

import android.content.Intent;

/**
 * Callback to receive message when the web transaction has completed
 */
public interface WebRequestCallback {

    /**
     * Receive a positive response from the data received by the Service and entire web transaction
     * has completed successfully.
     *
     * @param intent a message containing the payload
     */
    void onSuccess(Intent intent);

    /**
     * Receive a negative response from the server in some edge cases
     *
     * @param intent a message containing the payload
     */
    void onFailure(Intent intent);
}
