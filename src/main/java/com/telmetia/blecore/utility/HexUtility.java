package com.telmetia.blecore.utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Hex utility
 */

public class HexUtility {

    /***
     * Convert a little-endian byte array to integer
     * @param array - byte array
     * @return - int value, or 0 if the array is null
     */
    public static int byteArrayToInteger(byte[] array) {
        if (array != null) {
            return ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }
        return 0;
    }
}
