package com.telmetia.stingray.device.ui;

/**
 * Interface for GatewayIpConfigFragment and it's custom view
 * It is designed to simplify views into getters and setters to keep the main fragment clean of view logic
 */

public interface IGatewayIpConfigView {

    /**
     * Every field travels as raw text, keep-alive included, so parsing and validation stay with
     * the caller. Only the firewall checkbox is a boolean.
     */
    String getKeepAlive();

    void setKeepAlive(String keepAlive);

    String getDefaultIpEditText();

    void setDefaultIpEditText(String defaultIp);

    String getFixedIpAddrEditText();

    void setFixedIpAddrEditText(String fixedIp);

    String getIpDnsAddrEditText();

    void setIpDnsAddrEditText(String ipDnsAddr);

    String getAltDnsAddrEditText();

    void setAltDnsAddrEditText(String altDnsAddr);

    String getNetmaskEditText();

    void setNetmaskEditText(String netmask);

    String getServerUrlEditText();

    void setServerUrlEditText(String serverUrl);

    String getCaServerUrlEditText();

    void setCaServerUrlEditText(String caServerUrl);

    boolean getIpBehindFirewallCheckboxEnabled();

    void setIpBehindFirewallCheckboxEnabled(boolean cbEnabled);
}
