package com.telmetia.orcalib.common.appservice.support;

/**
 * Holder for request data and authentication.
 */

public class WebRequest {

    /**
     * Both fields start null and are not set in this class.
     */
    public String data;

    public String authentication;
}
