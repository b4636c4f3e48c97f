/*
 * A plain holder of strings, a wrapped URL and an Android Context, all public and null until set;
 * Url can also be read and written through a getter and setter.
 */
package com.telmetia.webtransport.support;

import android.content.Context;

public class WebPackage {
    public String acceptType = null, contentType = null, httpMethod = null, authentication = null;
    public String content = null, fileToStreamResponseInto = null;
    public URLWrapper Url = null;
    public Context context = null;

    public URLWrapper getUrl() {
        return Url;
    }

    public void setUrl(URLWrapper url) {
        Url = url;
    }
}
