/*
 * MIME type constants; two of them carry a version=2 parameter.
 */
package com.telmetia.webtransport.support;

public class WebKeys {
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_JSON = "application/json;version=2";
    public static final String CONTENT_OCTET_STREAM = "application/octet-stream;version=2";
}
