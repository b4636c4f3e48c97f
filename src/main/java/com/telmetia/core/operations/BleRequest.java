/*
 * Pairs a Runnable with a RequestType naming the GATT operation it performs, so code holding the
 * request can run it and still tell what kind it is.
 */
package com.telmetia.core.operations;

/**
 * Bluetooth Low Energy Request.
 */

public class BleRequest {
    public Runnable runnable;
    public RequestType requestType;


    public BleRequest(Runnable runnable, RequestType requestType) {
        this.runnable = runnable;
        this.requestType = requestType;
    }

    public enum RequestType {
        REQUEST_MTU,
        READ_CHARACTERISTIC,
        WRITE_CHARACTERISTIC,
        READ_DESCRIPTOR,
        WRITE_DESCRIPTOR,
        EXECUTE_RELIABLE_WRITE;
    }

    public RequestType getRequestType() {

        return requestType;
    }

    public Runnable getRunnable() {

        return runnable;
    }
}
