/*
 * Callback pair that reports whether a connection attempt to the current device succeeded or
 * failed.
 */
package com.telmetia.stingray.commission.domain;

public interface IConnectInterface {

    void onConnectSuccess();

    void onConnectFailure(Exception e);
}
