package com.telmetia.orcalib.common.appservice.support;

import java.util.ArrayList;

/**
 * This provides all of the features related with one device class.
 */
public class Feature {

    // Name of the feature e.g. "Audit logs".
    public String Name = "";

    // List of requests
    public ArrayList<Request> Requests;

    // 0 if there are no parameters for this feature.
    public int Parameters = 0;

    // String that appears after the normal web request used to identify the feature. If empty, then use the default system behavior.
    public String ExtendedUrl = "";
}
