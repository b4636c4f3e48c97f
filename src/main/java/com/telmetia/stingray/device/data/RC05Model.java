/*
 * Six model names given as plain constants, with no values attached.
 */
package com.telmetia.stingray.device.data;

public enum RC05Model {
    RC11,
    RC15,
    RCK15,
    RC05M,
    RC05W,
    RC05WK
}
