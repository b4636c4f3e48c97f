package com.telmetia.core.exception;

/**
 * Failure of a Bluetooth LE operation. The key names the cause for callers that branch on it
 * ("bluetooth_disabled", "locDisabled", ...); disconnected tells that the link to the device was
 * lost.
 */
public class BleException extends Exception {
    private final String key;
    private final boolean disconnected;

    public BleException() {
        this(null, null, false);
    }

    public BleException(String message) {
        this(null, message, false);
    }

    public BleException(boolean disconnected, String message) {
        this(null, message, disconnected);
    }

    public BleException(String key, String message) {
        this(key, message, false);
    }

    private BleException(String key, String message, boolean disconnected) {
        super(message);
        this.key = key;
        this.disconnected = disconnected;
    }

    public String getKey() {
        return key;
    }

    public boolean isDisconnected() {
        return disconnected;
    }
}
