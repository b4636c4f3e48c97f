/*
 * Carries the outcome of a batch of web requests from a background task to its callback: either
 * response data and a request count, or an error flag with the transport exception.
 */
package com.telmetia.orcalib.common.appservice.support;

import com.telmetia.webtransport.exception.WebException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Structure containing data returned from the server
 */

public class WebResult {
    public String returnData;
    public ArrayList<String> returnDataList;
    public boolean error;
    public WebException exception;

    public Map<String, List<String>> responseHeader;

    /**
     * Counts requests that returned before any failure; starts at zero.
     */
    public int totalCommittedWebTransaction;


    public WebResult() {
        returnData = null;
        totalCommittedWebTransaction = 0;
        error = false;
        exception = null;
    }
}
