package com.telmetia.stingray.device.ui;

/**
 * Interface for the gateway RSI config view
 * It is designed to simplify views into setters to keep the main fragment clean of view logic
 */

public interface IGatewayRsiConfigView {
    void setRsiAddress(String rsiAddress);

    /**
     * Door range bounds are passed as text, not as parsed numbers.
     */
    void setLowDoor(String lowRange);

    void setHighDoor(String highRange);
}
