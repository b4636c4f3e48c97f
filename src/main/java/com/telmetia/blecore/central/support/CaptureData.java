package com.telmetia.blecore.central.support;

import com.telmetia.blecore.central.BleDevice;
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
 * State for one capture exchange. Outgoing data is sent as a length header, 20-byte packets and a
 * CRC. The device reply is reassembled and checked against the length and CRC the device reports.
 */
public class CaptureData  {
	private byte[] writeData;
	private int readLength;
	private int readCRC;
	private ByteBuffer readBuffer;
	private Queue<byte[]> writeList;
	private byte captureByte;
	public static final int CAPTURE1_STEP = 1;
	public static final int CAPTURE2_STEP = 2;
	private boolean overflowException = false;

	/**
	 * Any step value other than CAPTURE1_STEP selects capture byte 0x02.
	 */
	public CaptureData(byte[] data, int captureStep) {
		writeData = data;
		if(captureStep == CAPTURE1_STEP) {
			captureByte = (byte) 0x01;
		}
		else {
			captureByte = (byte) 0x02;
		}
		AlLog.d("Capture 1 data created with bytes: %s", HexConverter.bytesToString(data));
	}

	/**
	 * Appends the newly received data on the formatted read buffer.
	 * <p>
	 * If the read buffer does not exist yet or the buffer size reached
	 * capacity, then a new one will be constructed
	 * {@link #readBuffer}.
	 * @param packet
	 * 		New part of the device message.
	 */
	public void appendReceiveData(byte[]packet) {
		// setReceiveLength must run before the first packet, because the buffer is sized to
		// readLength. A full buffer is replaced by a fresh empty one.
		if (readBuffer == null || readBuffer.position() == readBuffer.capacity()) {
			readBuffer = ByteBuffer.allocate(readLength);
		}
		//Put the new data into the read buffer
		AlLog.d("appendReceiveData: \nData Length = %d \nData = %s \nBuffer Capacity = %d \nBuffer Size = %d ",
				packet.length, HexConverter.bytesToString(packet), readBuffer.capacity(), readBuffer.position());
		try {
			readBuffer.put(packet);
		}
		catch (BufferOverflowException e){
			overflowException = true;
			AlLog.e(e);
		}
	}

	/**
	 * Creates a send list of byte arrays that are each 20 bytes in length.  The last is of course
	 * determined by how many bytes there are
	 * */
	public void createSendList() {
		// Example: 45 bytes become packets of 20, 20 and 5. Empty data gives an empty queue.
		writeList = new LinkedList<>();
		int startIndex = 0;
		int endIndex = 20;
		while (startIndex < writeData.length) {
			//If the end packet size is greater than the entire data, we need to shorten
			// the packet size
			if (endIndex > writeData.length) {
				endIndex = writeData.length;
			}
			writeList.add(Arrays.copyOfRange(writeData, startIndex, endIndex));
			startIndex += 20;
			endIndex += 20;
		}
		AlLog.d("createSendList: Queue Size: %d", writeList.size());
	}

	/**
	 * Gets the data being received
	 */
	public byte[] getReceiveData() {
		return readBuffer.array();
	}

	/**
	 * Get the CRC of data being sent to the device.
	 *
	 * @return
	 * 		A byte array containing a top and bottom CRC byte.
	 */
	public byte[] getSendCRC() {
		byte[] crc = new byte[2];
		final int data = CRC16.crc(writeData);

		// The CRC is sent low byte first. CRC 0x1234 becomes 34 12.
		ByteBuffer crcBuffer = ByteBuffer.allocate(4);
		crcBuffer.putInt(data);

		crc[0] = crcBuffer.get(3);
		crc[1] = crcBuffer.get(2);
		AlLog.d("getSendCRC: %s", HexConverter.bytesToString(crc));
		return crc;
	}

	/**
	 * Get the length of data being sent to the device.
	 *
	 * @return
	 * 		Length of data being sent to the {@link AlBleDevice}.
	 */
	public int getSendLength() {
		return writeData.length;
	}

	/**
	 * Creates the first package that will be sent back to the lock
	 * Overall data Length\r\n
	 * */
	public byte[] getSendLengthPackage() {
		// Layout: bytes 0-1 hold the length low byte first, using only the low 16 bits. Byte 2 is
		// 0x02, byte 3 is the capture byte, and the rest are zero. Example: 300 bytes gives 2C 01
		// 02 01.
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
		packet[3] = captureByte;
		AlLog.d("getSendLengthPackage: Length = %d; Package = %s ",
				writeData.length, HexConverter.bytesToString(Arrays.copyOfRange(packet, 0, 5)));
		return packet;
	}

	/**
	 * Removes and returns the next packet to send
	 * */
	public byte[] getSendPacket() {
		// Call only after createSendList and while sendRemaining() is true. Otherwise this throws.
		byte[] sendData = writeList.remove();
		AlLog.d("getSendPacket: \nData Length = %d \nData = %s \nRemaining List Size = %d ",
				sendData.length, HexConverter.bytesToString(sendData), writeList.size());
		return sendData;
	}

	/**
	 * Checks to see if there is
	 * data remaining to send
	 * @return
	 * Evaluates as true if there is remaining
	 * data, and then false when there
	 * is no data left to send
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
		// Needs at least two bytes, low byte first. The result is masked to 0..65535.
		ByteBuffer wrapped = ByteBuffer.wrap(receiveCRC);
		wrapped.order(ByteOrder.LITTLE_ENDIAN);
		readCRC = wrapped.getShort() & 0xffff;
		AlLog.d("setReceiveCRC: CRC = %s", Integer.toHexString(readCRC));
	}


	/**
	 * Takes in the two length bytes to be compared.
	 * @param length
	 * 		Data length given from the {@link com.telmetia.blecore.central.devices.AlBleDevice}.
	 */
	public void setReceiveLength(byte[] length)
	{
		ByteBuffer wrapped = ByteBuffer.wrap(length);
		String hex = new String(length);
		wrapped.order(ByteOrder.LITTLE_ENDIAN);
		// Example: bytes 2C 01 give 300.
		readLength = wrapped.getShort() & 0xffff;
		AlLog.d("setReceiveLength: lengthData = %s ", readLength);
	}

	/**
	 * Validate that the read data length matches up with the read length expected.
	 * Returns 4 on receive error, 3 if more data is expected, 2 on CRC mismatch and 1 on match.
	 */
	public byte validate() {
		// Needs at least one appendReceiveData call. The checks run in order: overflow (4), short
		// data (3), then CRC (2). A dropped packet is therefore reported as an error, not as "more
		// expected".
		byte[] bytes = readBuffer.array();
		if (overflowException) {
			overflowException = false;
			return BleDevice.NAK_LENGTH_TOO_LARGE;
		}
		if (readBuffer.position() < readLength) {
			return BleDevice.NAK_NOT_ENOUGH_BYTES;
		}
		// The CRC covers the whole backing array, which is exactly readLength bytes.
		if (((CRC16.crc(bytes) & 0xFFFF) != readCRC)) {
			return BleDevice.NAK_WRONG_CRC;
		}
		return BleDevice.ACK;
	}

}
