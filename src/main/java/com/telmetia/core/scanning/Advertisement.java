package com.telmetia.core.scanning;

import com.telmetia.core.enums.ProtocolBlockType;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A device's advertisement, read from the raw scan record. Its manufacturer-specific data of
 * company 0x013B holds the serial number (8 bytes), the device type (a length byte, then ASCII
 * text) and then protocol blocks: block type (ProtocolBlockType value), length, payload. A
 * block's payload starts with the security version and a status byte (bit 0 commissioned, bit 1
 * factory default reset).
 */
public class Advertisement {
    public static final int COMPANY_ID = 0x013B;
    public static final int SERIAL_NUMBER_LENGTH = 8;
    public static final int STATUS_COMMISSIONED = 0x01;
    public static final int STATUS_FDR = 0x02;

    private byte[] manufacturerData;
    private byte[] serialNumber;
    private String deviceType;
    private final Map<Integer, byte[]> protocolBlocks = new HashMap<>();

    public Advertisement(byte[] scanRecord) {
        if (scanRecord == null) {
            return;
        }
        // AD structures: length (type byte plus data), type, data.
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            if (type == 0xFF && length >= 3) {
                int company = (scanRecord[index + 2] & 0xFF) | ((scanRecord[index + 3] & 0xFF) << 8);
                if (company == COMPANY_ID) {
                    manufacturerData = Arrays.copyOfRange(scanRecord, index + 4, index + 1 + length);
                    parseManufacturerData(manufacturerData);
                }
            }
            index += length + 1;
        }
    }

    private void parseManufacturerData(byte[] data) {
        if (data.length < SERIAL_NUMBER_LENGTH + 1) {
            return;
        }
        serialNumber = Arrays.copyOfRange(data, 0, SERIAL_NUMBER_LENGTH);
        int typeLength = data[SERIAL_NUMBER_LENGTH] & 0xFF;
        int index = SERIAL_NUMBER_LENGTH + 1;
        if (index + typeLength > data.length) {
            return;
        }
        deviceType = new String(data, index, typeLength, StandardCharsets.US_ASCII);
        index += typeLength;
        while (index + 2 <= data.length) {
            int blockType = data[index] & 0xFF;
            int blockLength = data[index + 1] & 0xFF;
            if (index + 2 + blockLength > data.length) {
                break;
            }
            protocolBlocks.put(blockType, Arrays.copyOfRange(data, index + 2, index + 2 + blockLength));
            index += 2 + blockLength;
        }
    }

    /** The manufacturer data of company 0x013B, after the company id; null if absent. */
    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public byte[] getSerialNumber() {
        return serialNumber;
    }

    public boolean hasProtocolBlock(ProtocolBlockType type) {
        return deviceType != null && protocolBlocks.containsKey(type.getValue());
    }

    /** The block's security version (0-255), or -1 without such a block. */
    public int getSecurityVersion(ProtocolBlockType type) {
        byte[] block = protocolBlocks.get(type.getValue());
        return block == null || block.length < 1 ? -1 : block[0] & 0xFF;
    }

    public boolean isCommissioned(ProtocolBlockType type) {
        return (status(type) & STATUS_COMMISSIONED) != 0;
    }

    /** Whether the device is in its factory default (reset) state, ready to be commissioned. */
    public boolean isFDR(ProtocolBlockType type) {
        return (status(type) & STATUS_FDR) != 0;
    }

    private int status(ProtocolBlockType type) {
        byte[] block = protocolBlocks.get(type.getValue());
        return block == null || block.length < 2 ? 0 : block[1] & 0xFF;
    }
}
