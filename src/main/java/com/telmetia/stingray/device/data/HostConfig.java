/*
 * Holds a server host, a flag telling whether the host is an IP, and a flag choosing https or
 * http. The config converts to and from JSON with Gson. getHostConfigFromAddress parses a gateway
 * address typed as a bare host or a full URL. It falls back to getDefaultHostConfig when defaults
 * are allowed, the address is empty, or parsing fails. getAddressFromHostConfig rebuilds a
 * scheme-prefixed URL from the result.
 */
package com.telmetia.stingray.device.data;

import android.text.TextUtils;

import com.telmetia.stingray.common.utility.ValidationUtility;
import com.google.gson.Gson;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

public class HostConfig implements Serializable {
    public boolean ip;
    public String server;
    public boolean security;

    public HostConfig(boolean ip, String server, boolean security) {
        this.ip = ip;
        this.server = server;
        this.security = security;
    }

    public static HostConfig deserialize(String jsonStr) {
        return new Gson().fromJson(jsonStr, HostConfig.class);
    }

    public static String getAddressFromHostConfig(HostConfig config) {
        if (config == null) {
            return null;
        }

        // Only the scheme and host come back, because the parser keeps just uri.getHost(); an
        // input that had a port or a path returns without them.
        return (config.isSecure() ? "https://" : "http://") + config.getServer();
    }

    public static HostConfig getDefaultHostConfig(boolean allowDefaultSettings, String defaultAddress) {
        // Defaults are no IP, a blank server and secure.
        HostConfig hostConfig = new HostConfig(false, "", true);
        if (allowDefaultSettings) {
            try {
                URI uri = new URI(defaultAddress);
                // getHost returns null for an address without an authority, such as a bare word
                // with no scheme, so the server can end up null rather than blank.
                hostConfig.setServer(uri.getHost());
            } catch (URISyntaxException e) {
                // An unparsable default address leaves the server blank
            }
        }

        return hostConfig;
    }

    public static HostConfig getHostConfigFromAddress(String gatewayAddress, boolean allowDefaultSettings, String defaultAddress) {
        // When allowDefaultSettings is true, gatewayAddress is ignored even if it is filled in.
        if (allowDefaultSettings || TextUtils.isEmpty(gatewayAddress)) {
            return getDefaultHostConfig(allowDefaultSettings, defaultAddress);
        }

        HostConfig hostConfig = new HostConfig(true, gatewayAddress, true);

        URI uri;
        try {
            // The https prefix is needed because without a scheme a value like "host:port" parses
            // with "host" as its scheme and no host at all.
            uri = new URI(gatewayAddress.contains("://") ? gatewayAddress : "https://" + gatewayAddress);
        } catch (URISyntaxException e) {
            // Passing false here yields the blank default server, secure and no IP, whatever
            // defaultAddress holds.
            return getDefaultHostConfig(false, defaultAddress);
        }
        hostConfig.setServer(uri.getHost());

        // Only an explicit http scheme, in any letter case, turns security off; https, other
        // schemes and the added prefix all stay secure.
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("http")) {
            hostConfig.setSecure(false);
        } else {
            hostConfig.setSecure(true);
        }

        // This replaces the true given at construction, so the IP flag reflects only whether the
        // parsed host is a valid IP.
        if (uri.getHost() != null && ValidationUtility.isValidIp(uri.getHost()))
            hostConfig.setIp(true);
        else
            hostConfig.setIp(false);

        return hostConfig;
    }


    public boolean isIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public boolean isSecure() {
        return security;
    }

    public void setIp(boolean ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSecure(boolean security) {
        this.security = security;
    }

    /**
     * Gson writes the public fields ip, server and security, the same names deserialize reads
     * back.
     */
    public String serialize() {
        return new Gson().toJson(this);
    }
}
