/*
 * Reassembles a received payload. setReceiveLength and setReceiveCRC read unsigned little-endian
 * 16-bit values, and appendReceiveData fills a buffer sized to that length. validate returns an
 * ACK or NAK code and captures the buffer contents. getReceiveData then returns those bytes,
 * decrypted when a key is held, so validate must run first.
 */
package com.telmetia.blecore.central.support;

import com.telmetia.blecore.central.BleDevice;
import com.telmetia.blecore.encrypt.Encryption;
import com.telmetia.core.operations.support.CRC16;
import com.telmetia.core.operations.support.HexConverter;
import com.telmetia.logging.AlLog;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReadData {

    private ByteBuffer readBuffer;
    private byte[] encryptKey;
    private int readCRC, readLength;
    private byte[] readData;
    private boolean overflowException = false;

    public ReadData(byte[] encryptKey) { this.encryptKey = encryptKey; }

    public void appendReceiveData(byte[] receiveData) {

        if(readBuffer == null) {
            // The buffer is allocated lazily on the first chunk after setReceiveLength, with
            // capacity exactly readLength. A length of 0 makes any non-empty chunk overflow.
            readBuffer = ByteBuffer.allocate(readLength); // Buffer Size
            AlLog.d("appendReceiveData: Read Buffer Length = %d", readLength);
        }

        AlLog.d("appendReceiveData: " +
                        "\nData length = %d " +
                        "\nData = %s, " +
                        "\nBuffer Capacity = %d " +
                        "\nBuffer Size = %d",
                receiveData.length, HexConverter.bytesToString(receiveData),
                readBuffer.capacity(), readBuffer.position());

        try {
            // A chunk that doesn't fit throws before any of its bytes are written, so it is
            // dropped whole and only the flag records it.
            readBuffer.put(receiveData);
        } catch (BufferOverflowException ex) {
            overflowException = true;
            AlLog.e(ex);
        }
    }

    public byte[] getReceiveData() {
        if(readData == null || readData.length == 0)
            return null;

        if(encryptKey != null) {
            return Encryption.decryptAES256(readData, encryptKey);
        } else {
            return readData;
        }
    }

    public void setReceiveCRC(byte[] crc) {
        ByteBuffer bb = ByteBuffer.wrap(crc);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        readCRC = bb.getShort() & 0xFFFF;
        AlLog.d("setReceiveLength: CRC = %s ", Integer.toHexString(readCRC));
    }

    public void setReceiveLength(byte[] serialLength) {
        ByteBuffer bb = ByteBuffer.wrap(serialLength);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // For example, bytes 0x2C, 0x01 give 300, and the mask keeps lengths above 32767 positive.
        readLength = bb.getShort() & 0xFFFF;
        readBuffer = null;
        AlLog.d("setReceiveLength: Data Length = %d", readLength);
    }

    public byte validate() {
        int readBufferCrcHex;

        // This throws NullPointerException if no chunk was appended since setReceiveLength. Taking
        // the whole backing array means the CRC covers exactly readLength bytes.
        readData = readBuffer.array();

        if(overflowException) {
            // The flag is cleared only here, not by setReceiveLength.
            overflowException = false;
            return BleDevice.NAK_LENGTH_TOO_LARGE;
        }

        if(readBuffer.position() < readLength) {
            return BleDevice.NAK_NOT_ENOUGH_BYTES;
        }

        readBufferCrcHex = CRC16.crc(readData) & 0xFFFF;
        if(readBufferCrcHex != readCRC) {
            return BleDevice.NAK_WRONG_CRC;
        }

        return BleDevice.ACK;
    }

}
