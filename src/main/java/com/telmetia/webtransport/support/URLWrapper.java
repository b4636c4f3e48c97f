/*
 * Wraps a java.net.URL and forwards each accessor, content, connection and conversion call to it.
 * Each constructor builds the wrapped URL with the matching URL constructor, so malformed input
 * throws MalformedURLException before a wrapper exists. equals and hashCode both delegate, so a
 * wrapper matches another wrapper, or a bare URL, holding an equal address.
 */
package com.telmetia.webtransport.support;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class URLWrapper {

    /**
     * Public and reassignable; every forwarding method dereferences it, so setting it to null
     * makes them throw NullPointerException.
     */
    public URL mActualUrl;


    public URLWrapper(String spec) throws MalformedURLException {
        mActualUrl = new URL(spec);
    }

    public URLWrapper(URL context, String spec) throws MalformedURLException {
        mActualUrl = new URL(context, spec);
    }

    /**
     * A non-null handler replaces the protocol's default stream handler for this URL.
     */
    public URLWrapper(URL context, String spec, URLStreamHandler handler) throws MalformedURLException {
        mActualUrl = new URL(context, spec, handler);
    }

    public URLWrapper(String protocol, String host, String file) throws MalformedURLException {
        mActualUrl = new URL(protocol, host, file);
    }

    public URLWrapper(String protocol, String host, int port, String file) throws MalformedURLException {
        mActualUrl = new URL(protocol, host, port, file);
    }

    public URLWrapper(String protocol, String host, int port, String file, URLStreamHandler handler) throws MalformedURLException {
        mActualUrl = new URL(protocol, host, port, file, handler);
    }


    /**
     * java.net.URL accepts such a factory at most once per JVM; a second call throws an Error,
     * whatever the synchronization.
     */
    public static synchronized void setURLStreamHandlerFactory(URLStreamHandlerFactory streamFactory) {
        URL.setURLStreamHandlerFactory(streamFactory);
    }

    @Override
    public boolean equals(Object actual) {
        // Equal to a java.net.URL equal to the wrapped one, or to a URLWrapper whose wrapped URL is
        // equal.
        if (actual instanceof URLWrapper) {
            actual = ((URLWrapper) actual).mActualUrl;
        }
        // After unwrapping, only an object of exactly the wrapped URL's class can match, so null
        // or another type gives false before URL.equals runs; URL.equals may resolve host names.
        if (actual == null || (mActualUrl.getClass() != actual.getClass())) {
            return false;
        }
        return mActualUrl.equals(actual);
    }

    public String getAuthority() {
        return mActualUrl.getAuthority();
    }

    public final Object getContent() throws IOException {
        return mActualUrl.getContent();
    }

    public final Object getContent(Class[] types) throws IOException {
        return mActualUrl.getContent(types);
    }

    public int getDefaultPort() {
        return mActualUrl.getDefaultPort();
    }

    public String getFile() {
        return mActualUrl.getFile();
    }

    public String getHost() {
        return mActualUrl.getHost();
    }

    public String getPath() {
        return mActualUrl.getPath();
    }

    public int getPort() {
        return mActualUrl.getPort();
    }

    public String getProtocol() {
        return mActualUrl.getProtocol();
    }

    public String getQuery() {
        return mActualUrl.getQuery();
    }

    public String getRef() {
        return mActualUrl.getRef();
    }

    public String getUserInfo() {
        return mActualUrl.getUserInfo();
    }

    @Override
    public int hashCode() {
        // Hashing the wrapped URL gives objects that equals treats as equal the same hash; like
        // URL.equals, it may do a host lookup.
        return mActualUrl.hashCode();
    }

    public URLConnection openConnection() throws IOException {
        return mActualUrl.openConnection();
    }

    public URLConnection openConnection(Proxy proxy) throws IOException {
        return mActualUrl.openConnection(proxy);
    }

    public final InputStream openStream() throws IOException {
        return mActualUrl.openStream();
    }

    /**
     * Compares every part except the fragment, so two URLs that differ only after # give true.
     */
    public boolean sameFile(URL other) {
        return mActualUrl.sameFile(other);
    }

    public String toExternalForm() {
        return mActualUrl.toExternalForm();
    }

    @Override
    public String toString() {
        return mActualUrl.toString();
    }

    public URI toURI() throws URISyntaxException {
        return mActualUrl.toURI();
    }
}
