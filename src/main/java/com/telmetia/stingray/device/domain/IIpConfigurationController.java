package com.telmetia.stingray.device.domain;

import com.telmetia.blecore.central.devices.GatewayDevice;

/**
 * An interface used to communicate with underlying controller of IpConfigurationActivity
 */
public interface IIpConfigurationController extends IGatewayConfigurationController{

    /**
     * Sends config data to peripheral.
     */
    void updateConfig();

    /**
     * Checks if device type of connected peripheral supports ip client mode
     * @return Boolean representing support
     */
    boolean isIpClientModeSupported();

    /**
     * Getter for current ip mode state
     * @return IpMode enum for the ip mode of the gateway
     */
    GatewayDevice.IpMode getIpMode();

    /**
     * Sets the ipmode member to a new value
     * @param ipMode IpMode passed in to be set
     */
    void setIpMode(GatewayDevice.IpMode ipMode);

    /**
     * Checks whether the config settings set by the user pass requirements
     * @return The generated IpErrorPair with the appropriate values set
     */
    IpErrorPair validateConfigSettings();

    /**
     * Defines error group for error messages
     */
    enum ValidationErrorType {
        /**
         * Group used alongside ValidationError in IpErrorPair to pick the message category.
         */
        NONE,
        GENERIC,
        CONFIG
    }

    /**
     * Defines enum set of errors to be used in the validation process
     */
    enum ValidationError {
        /**
         * Reason values for IP configuration validation; NONE means no reason was found.
         */
        NONE,
        REQUIRED_DATA_MISSING,
        INVALID_IP,
        INVALID_KEEP_ALIVE_TIME,
        INVALID_SERVER_URL_FORMAT,
        INVALID_CA_SERVER_URL_FORMAT
    }

    /**
     * Tuple-like class that pairs error group with error reason
     */
    class IpErrorPair {
        /**
         * Both fields are final and set only in the constructor, so a pair cannot change after
         * creation. Null values are not rejected.
         */
        public final ValidationErrorType errorType;
        public final ValidationError validationError;

        public IpErrorPair(ValidationErrorType errorType, ValidationError validationError) {
            this.errorType = errorType;
            this.validationError = validationError;
        }
    }
}
