package com.telmetia.stingray.device.ui;

import com.telmetia.blecore.data.GatewayConfigData;

/**
 * Interface that defines how fragments configuring gateways should retrieve the config data
 * and validate the config data UI
 */
public interface IGatewayConfigurable {
    // Get the GatewayConfigData object from the fragment
    public GatewayConfigData getConfig();

    // Call the validation method in the fragment and return its status
    boolean validateConfigSettings();
}
