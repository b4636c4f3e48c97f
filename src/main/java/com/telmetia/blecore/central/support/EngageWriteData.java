/*
 * Prepares an outgoing payload for chunked writing. It optionally AES-256 encrypts the bytes,
 * slices them into blocks of up to the block size, and splits the current block into packets of up
 * to the packet size, queued in writeCharList. getSendLengthPackage builds the header for the
 * current block. The sizes are static and shared by every instance: each constructor resets them
 * to 20 and 2048, then applies the upgraded values stored by the static setters.
 */
package com.telmetia.blecore.central.support;

import com.telmetia.blecore.encrypt.Encryption;
import com.telmetia.core.operations.support.HexConverter;
import com.telmetia.core.operations.support.WriteData;
import com.telmetia.logging.AlLog;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public class EngageWriteData extends WriteData
{

    private String dataFormat;
    private byte[] encryptKey;

    /**
     * These are static and mutable, so any instance's constructor overwrites them for all
     * instances, and setupDataWrite reads them each time it slices a block.
     */
    private static int MAX_WRITE_PACKET_SIZE = 20;
    private static int MAX_WRITE_BLOCK_SIZE = 2048;

    /**
     * The setters store these values, but they only take effect through
     * increaseBufferAndPacketSizeIfRequired. A negotiated MTU alone changes nothing while the
     * upgraded block size is 2048 or less.
     */
    private static int NEGOTIATED_MTU_VALUE = 20;
    private static int UPGRADED_MAX_WRITE_BLOCK_SIZE = 2048;

    /**
     * This flag is per instance, so once an instance has switched sizes, its own checks don't
     * apply later setter calls.
     */
    private boolean hasBufferSizeIncrease = false;

    public EngageWriteData(URI uri, String format, byte[] key) throws IOException {
        super(uri);

        dataFormat = format;
        encryptKey = key;

        resetBufferSizes();
        increaseBufferAndPacketSizeIfRequired();

        // When the inherited isMultiPackageDataWrite is false, encryption and block 1 are prepared
        // here; otherwise packageData is not called.
        if (!isMultiPackageDataWrite) {
            packageData();
        }
    }

    public EngageWriteData(byte[] data, String format, byte[] key) {
        super(data);

        dataFormat = format;
        encryptKey = key;

        resetBufferSizes();
        increaseBufferAndPacketSizeIfRequired();

        if (!isMultiPackageDataWrite) {
            packageData();
        }
    }

    private void increaseBufferAndPacketSizeIfRequired() {

        // Switch to the upgraded block size and negotiated packet size once per instance,
        // when an upgraded block size above the default has been set.
        if (UPGRADED_MAX_WRITE_BLOCK_SIZE > 2048 && !hasBufferSizeIncrease) {
            MAX_WRITE_PACKET_SIZE = NEGOTIATED_MTU_VALUE;
            MAX_WRITE_BLOCK_SIZE = UPGRADED_MAX_WRITE_BLOCK_SIZE;
            hasBufferSizeIncrease = true;
        }
    }

    // Reset buffer and block size back to default values.
    private void resetBufferSizes() {
        MAX_WRITE_BLOCK_SIZE = 2048;
        MAX_WRITE_PACKET_SIZE = 20;
    }

    public static void setNegotiatedMtuValue(int mtuValue) {
        if (mtuValue <= 0) {
            mtuValue = 20;
        }
        NEGOTIATED_MTU_VALUE = mtuValue;
    }

    /**
     * A non-positive value stores 2048, which equals the default, so no size switch happens.
     */
    public static void setUpgradedMaxWriteBlockSize(int maxWriteSize) {
        if (maxWriteSize <= 0) {
            maxWriteSize = 2048;
        }
        UPGRADED_MAX_WRITE_BLOCK_SIZE = maxWriteSize;
    }

    @Override
    public int getBlockSize() {
        // Re-checks first, so an upgrade set after construction is picked up by an instance that
        // hasn't switched yet.
        increaseBufferAndPacketSizeIfRequired();
        return MAX_WRITE_BLOCK_SIZE;
    }

    /**
     * Bytes 0-1 hold the block length as an unsigned little-endian 16-bit value, or 0 when
     * currentWritePackage is -1. Byte 2 is 0x2 and byte 3 is the format code. In multi-package
     * mode, bytes 4-11 hold the package index and package count, both little-endian.
     */
    public byte[] getSendLengthPackage() {
        int length = MAX_WRITE_PACKET_SIZE;

        if (isMultiPackageDataWrite) {
            if (currentWritePackage == -1) {
                length = 4;
            } else {
                length = 12;
            }
        }

        byte[] package12bytes = new byte[length];

        // If not 12 bytes fill remaining bytes with zeros
        for(int i = 4; i < length; i++) {
            package12bytes[i] = 0x0;
        }

        ByteBuffer bb = ByteBuffer.allocate(4);
        if (currentWritePackage == -1) {
            package12bytes[0] = 0x00;
            package12bytes[1] = 0x00;
        } else {
            // ByteBuffer is big-endian, so index 3 is the lowest byte. A 300-byte block gives
            // 0x2C, 0x01, and the length must fit in 16 bits to be sent whole.
            bb.putInt(subData.length);
            package12bytes[0] = bb.get(3);
            package12bytes[1] = bb.get(2);
        }

        package12bytes[2] = 0x2;

        if(dataFormat != null && dataFormat.equals("tlv")) {
            package12bytes[3] = (byte) 0x09;
        } else if (dataFormat != null && dataFormat.equals("firmware")) {
            package12bytes[3] = (byte) 0x08;
        } else {
            package12bytes[3] = 0x04;
        }

        if ((!(currentWritePackage == -1)) && isMultiPackageDataWrite) {

            bb = ByteBuffer.allocate(4);
            if (currentWritePackage >= 0) {
                bb.putInt(currentWritePackage);
            } else {
                bb.putInt(0);
            }
            package12bytes[4] = bb.get(3);
            package12bytes[5] = bb.get(2);
            package12bytes[6] = bb.get(1);
            package12bytes[7] = bb.get(0);

            bb = ByteBuffer.allocate(4);
            bb.putInt(totalWritePackages);
            package12bytes[8] = bb.get(3);
            package12bytes[9] = bb.get(2);
            package12bytes[10] = bb.get(1);
            package12bytes[11] = bb.get(0);
        }

        AlLog.d("getSendLengthPackage: Length = %d; Package = %s", length,
                HexConverter.bytesToString(Arrays.copyOfRange(package12bytes, 0, length)));

        return package12bytes;
    }

    /**
     * Resets the index so setupDataWrite prepares block 1. writeData is replaced by its
     * ciphertext, so a second call would encrypt already encrypted bytes.
     */
    public boolean packageData() {
        currentWritePackage = 0;

        if (!"firmware".equals(dataFormat) && encryptKey != null) {
            writeData = Encryption.encryptAES256(writeData, encryptKey);
        }

        return setupDataWrite();
    }

    public boolean setupDataWrite() {
        // Advances before slicing, so each call prepares the block after the previous one. On a
        // null writeData the index has still moved and the queue is empty.
        currentWritePackage++;
        writeCharList = new LinkedList<>();

        offset = 0;
        maxOffset = MAX_WRITE_PACKET_SIZE;

        if (writeData == null) {
            return false;
        }

        // Block n spans (n-1)*blockSize to n*blockSize, and the last block ends at
        // writeData.length. For example, 5000 bytes in 3 packages of 2048 give 0-2048, 2048-4096
        // and 4096-5000.
        subData = Arrays.copyOfRange(writeData,
                (currentWritePackage - 1) * MAX_WRITE_BLOCK_SIZE,
                (currentWritePackage == totalWritePackages) ?
                        writeData.length : currentWritePackage * MAX_WRITE_BLOCK_SIZE);

        // The 904-byte last block above, cut into 20-byte packets, gives 45 full packets and one
        // of 4 bytes.
        while (offset < subData.length) {
            if (maxOffset > subData.length) maxOffset = subData.length;
            byte[] writeSpecificBytes = Arrays.copyOfRange(subData, offset, maxOffset);
            writeCharList.add(writeSpecificBytes);
            offset = offset + MAX_WRITE_PACKET_SIZE;
            maxOffset = maxOffset + MAX_WRITE_PACKET_SIZE;
        }

        AlLog.d("setupDataWrite: Send Queue Size = %d", writeCharList.size());
        return true;
    }

}
