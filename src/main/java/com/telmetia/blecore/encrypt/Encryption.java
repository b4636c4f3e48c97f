/*
 * Encrypts and decrypts byte payloads with AES in CBC mode without cipher padding, using one fixed
 * IV array for both directions. Before either cipher call, addPad16 extends the input with zero
 * bytes to a multiple of 16. After decryption, removePad16 strips trailing zero bytes. Both cipher
 * methods log any caught cipher exception and return null instead of throwing. bytesToHex is a
 * separate helper that renders bytes as uppercase hex text.
 */
package com.telmetia.blecore.encrypt;

import com.telmetia.logging.AlLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unused")
public class Encryption {
    /**
     * Indexed by a value from 0 to 15 to get that nibble's uppercase hex digit for bytesToHex.
     */
    public static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * The same IV is given to every cipher init in both encryptAES256 and decryptAES256, so the
     * two directions stay matched.
     */
    private final static byte ivArray[] =
    {      (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
            (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

    /**
     * Returns the input itself when its length is already a multiple of 16, otherwise a copy
     * extended with zero bytes; e.g. 20 bytes gives remainder 4, padding 12, and a 32-byte copy,
     * while an empty array is returned as is. The NoPadding cipher only accepts whole 16-byte
     * blocks, so both cipher methods rely on this.
     */
    private static byte[] addPad16(final byte[] plain) {
        int remainder = plain.length % 16;
        byte padPlain[];
        if (remainder != 0) {
            int padding = 16 - remainder;

            // change size of payload to size as function of 16
            padPlain = Arrays.copyOfRange(plain, 0, plain.length + padding);
        } else {
            // No copy is made here, so the caller gets back its own array.
            padPlain = plain;
        }
        return padPlain;
    }

    /**
     * Writes two characters per byte, high nibble first, e.g. a byte with value 0xA5 gives v =
     * 165, then 'A' from 165 >>> 4 = 10 and '5' from 165 & 0x0F = 5.
     */
    public static String bytesToHex(final byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Java bytes are signed, so without the mask a negative byte would give a negative int
            // and index outside hexArray.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2    ] = hexArray[v >>>  4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Decrypt data using AES 256 bit key
     * @param encrypted payload is zero padded to 16
     * @param keyBytes 32 char key
     * @return the decrypted payload without trailing zero bytes, or null on failure
     */
    public static byte[] decryptAES256(final byte[] encrypted, final byte[] keyBytes) {

        // A ciphertext whose length is not a multiple of 16 is zero-extended so doFinal does not
        // reject it for block size.
        byte[] src = addPad16(encrypted);
        byte[] dec = null;

        try {
            SecretKeySpec sKey = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivArray);
            // With NoPadding the cipher neither adds nor removes padding, which is why zero
            // padding is handled by addPad16 and removePad16 around it.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, sKey, ivSpec);
            dec = cipher.doFinal(src);

            dec = removePad16(dec);

        } catch (InvalidKeyException e) {
            AlLog.e(e);
        } catch (NoSuchAlgorithmException e) {
            AlLog.e(e);
        } catch (NoSuchPaddingException e) {
            AlLog.e(e);
        } catch (InvalidAlgorithmParameterException e) {
            AlLog.e(e);
        } catch (IllegalBlockSizeException e) {
            AlLog.e(e);
        } catch (BadPaddingException e) {
            AlLog.e(e);
        }

        // Null when any listed exception was caught. A null payload fails in addPad16 before the
        // try block, so that exception reaches the caller, unlike in encryptAES256.
        return dec;
    }

    /**
     * Zero-extends the clear bytes to a 16-byte multiple and encrypts them, so the output length
     * equals the padded length, e.g. 5 bytes in gives 16 bytes out; returns null after logging any
     * caught failure.
     */
    public static byte[] encryptAES256(final byte[] clear, final byte[] keyBytes) {

        byte[] src;
        byte[] enc = null;
        try {
            SecretKeySpec sKey = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivArray);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, sKey, ivSpec);

            // Padding runs inside the try block, so a null clear array's NullPointerException is
            // caught below and the method returns null.
            src = addPad16(clear);

            enc = cipher.doFinal(src);
        } catch (InvalidKeyException e) {
            AlLog.e(e);
        } catch (NoSuchAlgorithmException e) {
            AlLog.e(e);
        } catch (NoSuchPaddingException e) {
            AlLog.e(e);
        } catch (InvalidAlgorithmParameterException e) {
            AlLog.e(e);
        } catch (IllegalBlockSizeException e) {
            AlLog.e(e);
        } catch (BadPaddingException e) {
            AlLog.e(e);
        } catch (NullPointerException e) {
            AlLog.e(e);
        }

        return enc;
    }

    /**
     * Zero pad data
     * @param paddedBytes padded on 16 chars or not
     * @return the payload without of the zero pad
     */
    private static byte[] removePad16(final byte[] paddedBytes) {
        // Scans back from the last byte while it is zero, but never below index 0; e.g. {0x41,
        // 0x42, 0, 0} stops at i = 1 and returns 2 bytes, sixteen zero bytes return one zero byte,
        // and an empty array gives i = -1 and an empty result.
        int i = paddedBytes.length - 1;

        while (i > 0 && paddedBytes[i] == 0) {
            i--;
        }

        return Arrays.copyOfRange(paddedBytes, 0, i + 1);
    }
}
