/*
 * Builds a new GatewayRsiConfigurationController from the given gateway config on every call and
 * returns it as an IRsiConfigurationController.
 */
package com.telmetia.stingray.device.ui;

import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.stingray.device.domain.GatewayRsiConfigurationController;
import com.telmetia.stingray.device.domain.IRsiConfigurationController;

public class GatewayRsiConfigurationControllerFactory {

    public static IRsiConfigurationController getConfigurationFragment(GatewayConfigData gatewayConfigData) {
        return new GatewayRsiConfigurationController(gatewayConfigData);
    }
}
