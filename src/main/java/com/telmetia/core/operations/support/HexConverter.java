package com.telmetia.core.operations.support;

/**
 * Hex text of bytes: two upper-case digits a byte, no separators (0x0A 0xFF gives "0AFF").
 */
public class HexConverter {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    public static String byteToString(byte b) {
        return bytesToString(new byte[]{b});
    }
}
