package com.telmetia.blecore.central.support;

import com.telmetia.blecore.central.BleDevice;
import com.telmetia.blecore.encrypt.Encryption;
import com.telmetia.core.operations.support.CRC16;
import com.telmetia.core.operations.support.HexConverter;
import com.telmetia.logging.AlLog;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * State for the challenge exchange. A device challenge is received and CRC-checked, then
 * AES-encrypted with encryptKey. It is sent back as duid + encrypted challenge + appData in
 * 20-byte packets. The device's response is then received and checked.
 */
public class ChallengeData {
	private byte[] writeData;
	private int readLength;
	private int readCRC;
	private ByteBuffer readBuffer;

	private int responseLength;
	private int responseCRC;
	private ByteBuffer responseBuffer;
	private Queue<byte[]> writeList;
	private byte [] encryptKey;
	private byte [] appData;
	private byte [] duid;
	/**
	 * This flag is shared by the challenge and response buffers. Whichever validate method runs
	 * next reports it and clears it.
	 */
	private boolean overflowException = false;
	private byte[] readData;

	public ChallengeData(byte[] encryptKey, byte[] duid, byte[] appData) {
		this.encryptKey = encryptKey;
		this.duid = duid;
		this.appData = appData;
	}

	/**
	 * Appends the newly received data on the formatted read buffer.
	 *
	 * If the read buffer does not exist yet it is constructed, otherwise it is cleared first {@link #readBuffer}.
	 * @param packet
	 * 		New part of the device message.
	 */
	public void appendReceiveData(byte[]packet) {
		// The buffer is sized by the readLength set before the first call, and later length
		// changes do not resize it. Every later packet clears the buffer and overwrites it from
		// the start, so only the last packet's bytes are kept.
		if (readBuffer == null) {
			readBuffer = ByteBuffer.allocate(readLength);
			AlLog.d("appendReceiveData: Read Buffer Length: %d", readLength);
		}
		else {
			readBuffer.clear();
			AlLog.d("appendReceiveData: Cleared read buffer");
		}
		//Put the new data into the read buffer
		AlLog.d("appendReceiveData: \nData Length = %d \nData = %s \nBuffer Capacity = %d \nBufferSize = %d",
				packet.length, HexConverter.bytesToString(packet), readBuffer.capacity(), readBuffer.position());
		try {
			readBuffer.put(packet);
		}
		catch (BufferOverflowException e) {
			overflowException = true;
			AlLog.e(e);
		}
	}

	/**
	 * Appends the challenge response data to the appropriate buffer.
	 */
	public void appendResponseData(byte[] packet) {
		// Same rules as appendReceiveData: the capacity is fixed at the first responseLength, and
		// each packet overwrites the previous one.
		if (responseBuffer == null) {
			responseBuffer = ByteBuffer.allocate(responseLength);
			AlLog.d("appendResponseData: Response Buffer Length = %d ", responseLength);
		}
		else {
			responseBuffer.clear();
			AlLog.d("appendResponseData: Cleared challenge read buffer");
		}
		//Put the new data into the challenge read buffer
		AlLog.d("appendResponseData: \nData Length = %d; \nData = %s \nBuffer Capacity = %d \nBuffer Size = %d",
				packet.length, HexConverter.bytesToString(packet), responseBuffer.capacity(), responseBuffer.position());
		try {
			responseBuffer.put(packet);
		}
		catch (BufferOverflowException e) {
			overflowException = true;
			AlLog.e(e);
		}
	}

	/**
	 * Get the CRC of data being sent to the {@link com.telmetia.blecore.central.devices.AlBleDevice}
	 * @return
	 * 		CRC of the data being sent to the device in a byte array
	 */
	public byte[] getSendCRC() {
		// writeData exists only after validateReceive returned 1. The CRC is sent low byte first.
		byte[] crc = new byte[2];
		final int data = CRC16.crc(writeData);

		ByteBuffer crcBuffer = ByteBuffer.allocate(4);
		crcBuffer.putInt(data);

		crc[0] = crcBuffer.get(3);
		crc[1] = crcBuffer.get(2);
		AlLog.d("getSendCRC: CRC = %s", HexConverter.bytesToString(crc));

		return crc;
	}

	/**
	 * Creates the first package that will be sent to the lock
	 * Overall data Length\r\n
	 * */
	public byte[] getSendLengthPackage() {
		// Valid only after validateReceive returned 1. Same layout as CaptureData, except that
		// byte 3 is always 0x03. Example: 70 bytes gives 46 00 02 03.
		byte[] packet = new byte[20];
		//Clear out the array to prepare to send
		for (int i = 4; i < packet.length; i++) {
			packet[i] = 0x00;
		}
		//Put the data length in and use only the bottom two bytes
		ByteBuffer lengthBuffer = ByteBuffer.allocate(4);
		lengthBuffer.putInt(writeData.length);
		packet[0] = lengthBuffer.get(3);
		packet[1] = lengthBuffer.get(2);
		packet[2] = 0x02;
		packet[3] = 0x03;

		AlLog.d("getSendLengthPackage: Data Package Length = %d; Package = %s",
				writeData.length, HexConverter.bytesToString(Arrays.copyOfRange(packet, 0, 5)));
		return packet;
	}

	/**
	 * Removes and returns the next packet to send
	 * */
	public byte[] getSendPacket() {
		// Call only while sendRemaining() is true. Otherwise this throws.
		byte[] sendData = writeList.remove();
		AlLog.d("getSendPacket: Write Data Length = %d; Data = %s; Remaining List Size = %d",
				sendData.length, HexConverter.bytesToString(sendData), writeList.size());
		return sendData;
	}

	/**
	 * Checks to see if there is data remaining to send
	 *
	 * @return
	 * Evaluates as true if there is remaining data, and then false when there is no data left
	 * to send
	 */
	public boolean sendRemaining() {
		if (writeList != null && writeList.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Takes in the two CRC bytes to be compared.
	 *
	 * @param receiveCRC
	 * 		CRC given from the {@link com.telmetia.blecore.central.devices.AlBleDevice}
	 */
	public void setReceiveCRC(byte[] receiveCRC) {
		ByteBuffer wrapped = ByteBuffer.wrap(receiveCRC);

		wrapped.order(ByteOrder.LITTLE_ENDIAN);
		readCRC = wrapped.getShort() & 0xffff;
		AlLog.d("setReceiveCRC: CRC = %s", Integer.toHexString(readCRC));
	}

	/**
	 * Takes in the two length bytes to be compared.
	 *
	 * @param length
	 * 		Data length given from the {@link com.telmetia.blecore.central.devices.AlBleDevice}.
	 */
	public void setReceiveLength(byte[] length)
	{
		ByteBuffer wrapped = ByteBuffer.wrap(length);

		wrapped.order(ByteOrder.LITTLE_ENDIAN);
		// Two bytes, low byte first, unsigned 0..65535.
		readLength = wrapped.getShort() & 0xffff;
		AlLog.d("setReceiveLength: Data Length = %d ", readLength);
	}

	/**
	 * Takes in the two CRC bytes to be compared.
	 *
	 * @param receiveCRC
	 * 		Challenge CRC given from the {@link com.telmetia.blecore.central.devices.AlBleDevice}
	 */
	public void setResponseCRC(byte[] receiveCRC) {
		ByteBuffer wrapped = ByteBuffer.wrap(receiveCRC);

		wrapped.order(ByteOrder.LITTLE_ENDIAN);
		responseCRC = wrapped.getShort() & 0xffff;
		AlLog.d("setResponseCRC: CRC = %s", Integer.toHexString(responseCRC));
	}

	/**
	 *Takes in the two length bytes to be compared.
	 *
	 * @param length
	 * 		Challenge response data length given from the {@link com.telmetia.blecore.central.devices.AlBleDevice}.
	 */
	public void setResponseLength(byte[] length)
	{
		ByteBuffer wrapped = ByteBuffer.wrap(length);

		wrapped.order(ByteOrder.LITTLE_ENDIAN);
		responseLength = wrapped.getShort() & 0xffff;
		AlLog.d("setResponseLength: Data Length: = %d", responseLength);
	}

	/**
	 * Validate that the read data length matches up with the read length expected and that the crc matches
	 * Returns 4 on receive error, 3 if more data is expected, 2 on CRC mismatch and 1 on match.
	 */
	public byte validateReceive() {
		// Needs readBuffer to exist. The reply packets are built only when the challenge passes
		// the overflow, length and CRC checks.
		readData = readBuffer.array();

		if (overflowException) {
			overflowException = false;
			return BleDevice.NAK_LENGTH_TOO_LARGE;
		}
		if (readBuffer.position() < readLength) {
			return BleDevice.NAK_NOT_ENOUGH_BYTES;
		}
		if ( ((CRC16.crc(readData) & 0xFFFF) !=  readCRC)) {
			return BleDevice.NAK_WRONG_CRC;
		}
		else {
			// Payload order is duid, encrypted challenge, appData. getSendLengthPackage and
			// getSendCRC describe this whole payload.
			byte [] encryptedData = Encryption.encryptAES256(readData, encryptKey);

			ByteBuffer valueBuffer = ByteBuffer.allocate(duid.length + encryptedData.length +
					appData.length);
			valueBuffer.put(duid);
			valueBuffer.put(encryptedData);
			valueBuffer.put(appData);

			writeData = valueBuffer.array();
			createSendList();
			AlLog.d("createSendList: \nDUId = %s \nRand Data = %s \n App Data = %s \n Queue Size = %d",
					HexConverter.bytesToString(duid), HexConverter.bytesToString(encryptedData),
					HexConverter.bytesToString(appData), writeList.size());

			return BleDevice.ACK;
		}
	}

	/**
	 * Validate that the read length for the response matches up with the read length expected and that the crc matches.
	 */
	public byte validateResponse() {
		// A response that never arrived counts as a mismatch (2), not as "more expected".
		if (responseBuffer == null) {
			return 2;
		}
		byte[] readData = responseBuffer.array();

		if (overflowException) {
			overflowException = false;
			return BleDevice.NAK_LENGTH_TOO_LARGE;
		}
		if (responseBuffer.position() < responseLength) {
			return BleDevice.NAK_NOT_ENOUGH_BYTES;
		}
		if ( ((CRC16.crc(readData) & 0xFFFF) !=  responseCRC)) {
			return BleDevice.NAK_WRONG_CRC;
		}
		else if (readData.length != 16) {
			return 2;
		}
		else if (new String(readData).substring(0, 4).equalsIgnoreCase("fail")) {
			return 2;
		}
		return BleDevice.ACK;
	}

	/**
	 * Creates a send list of byte arrays that are each 20 bytes in length.  The last is of course
	 * determined by how many bytes there are
	 * */
	private void createSendList() {
		// Same 20-byte chunking as CaptureData. The last packet holds the remainder.
		writeList = new LinkedList<>();
		int startIndex = 0;
		int endIndex = 20;
		while (startIndex < writeData.length) {
			//If the end packet size is greater than the entire data, we need to shorten the packet size
			if (endIndex > writeData.length) {
				endIndex = writeData.length;
			}
			writeList.add(Arrays.copyOfRange(writeData, startIndex, endIndex));
			startIndex += 20;
			endIndex += 20;
		}
	}
}
