package com.telmetia.stingray.device.domain;

import com.telmetia.blecore.data.GatewayConfigData;

/**
 * An interface used to communicate with underlying controller of GatewayConfigActivity
 */
public interface IGatewayConfigurationController {

    /**
     * Getter for the config data in the presenter to be used by view
     * @return The GatewayConfigData object held by the presenter
     */
    GatewayConfigData getConfigData();

    /**
     * Callback fired by GatewayConfigActivity when it creates the view.
     */
    void onViewCreated();
}
