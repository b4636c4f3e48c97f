/*
 * Encodes tag-length-value entries into bytes and parses bytes back into entries, using one byte
 * for the tag and one for the length, followed by the value. The encoders take the length from the
 * value array rather than from the length field. The parser fills all three fields and is what
 * GatewayLinkingData uses.
 */
package com.telmetia.blecore.data;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * This class converts data to {@link TLV} format and vice versa.
 */
public class TLV {

    private int tag;
    private int length;
    private byte[] value;

    /**
     * Return TLV format based on input data in few step.
     **/
    public static byte[] formTlvData(TLV tlv) {
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream(0);

        // write(int) keeps only the low eight bits, so a tag above 255 or a value longer than 255
        // bytes gets a wrapped header byte; for example, a 300-byte value is announced as length
        // 44.
        outputstream.write(tlv.getTag());
        outputstream.write(tlv.getValue().length);
        outputstream.write(tlv.getValue(), 0, tlv.getValue().length);

        return outputstream.toByteArray();
    }

    /**
     * Convert list of TLV into TLV Data format.
     */
    public static byte[] formTlvDataFromList(ArrayList<TLV> tlvList) {

        ByteArrayOutputStream outputstream = new ByteArrayOutputStream(0);

        for (TLV tlv : tlvList) {
            outputstream.write(tlv.getTag());
            outputstream.write(tlv.getValue().length);
            outputstream.write(tlv.getValue(), 0, tlv.getValue().length);
        }
        return outputstream.toByteArray();
    }

    /**
     * Split TLV Data into List of TLV vallues.
     */
    public static ArrayList<TLV> splitIntoTlvList(byte[] responseBytes) {
        ArrayList<TLV> tlvList = new ArrayList<TLV>();
        // Example: 23 02 41 42 30 yields one entry, tag 35 with value 41 42; the final byte is
        // dropped because no length byte follows it. Parsing also stops, keeping the earlier
        // entries, when a length exceeds the bytes left. A zero length produces an entry with an
        // empty value.
        for (int i = 0; i < responseBytes.length; ) {
            if (i + 1 >= responseBytes.length) {
                break;
            }
            TLV tlv = new TLV();
            tlv.setTag((int) responseBytes[i]);
            // length byte is unsigned, as written by formTlvData
            int valueLength = responseBytes[i + 1] & 0xFF;
            if (valueLength > responseBytes.length - (i + 2)) {
                break;
            }
            tlv.setLength(valueLength);
            byte[] tlvValue = new byte[valueLength];
            for (int j = 0; j < valueLength; j++) {
                tlvValue[j] = responseBytes[i + 2 + j];
            }
            tlv.setValue(tlvValue);
            tlvList.add(tlv);

            i = i + 2 + tlv.getLength();
        }
        return tlvList;
    }

    public int getLength() {
        return length;
    }

    public int getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
