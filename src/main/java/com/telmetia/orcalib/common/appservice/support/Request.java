package com.telmetia.orcalib.common.appservice.support;

/**
 * One call within a Feature. Every field defaults to an empty string, never null.
 */
public class Request {
    // Either Web or Local depending on what kind of request this is.
    public String type = "";

    // HTTP method e.g "GET"
    public String method = "";

    // Attached to device id to create the full URI.
    public String url = "";
}
