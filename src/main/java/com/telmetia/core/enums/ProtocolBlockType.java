/*
 * Protocol block kinds, each with a fixed integer code from 1 to 5.
 */
package com.telmetia.core.enums;

public enum ProtocolBlockType {

    ENGAGE(1),
    SENSE(2),
    SAPPHIRE(3),
    SIG_AUTH(4),
    IOT_NATIVE(5);

    public final int value;

    ProtocolBlockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
