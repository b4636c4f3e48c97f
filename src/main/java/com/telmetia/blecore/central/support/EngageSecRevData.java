package com.telmetia.blecore.central.support;

import com.telmetia.blecore.encrypt.Encryption;
import com.telmetia.core.operations.support.CRC16;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class EngageSecRevData {

	private byte [] encryptKey;
	private int securityVersion;

	/**
	 * Returns 83, the same number as one of the two security versions that switch on encryption
	 * below.
	 */
	public static int getGeneralServiceSecureDynMtu(){return 83;}

	public EngageSecRevData(byte [] encryptKey, int securityVersion){
		this.securityVersion = securityVersion;
		this.encryptKey = encryptKey;

	}
	/**
	 * Creates a crc byte array for transport
	 * @param data The data that the crc will be based off of
	 * @return Array of the high and low crc bytes
	 */
	private byte[] crcArray(byte [] data){
		ByteBuffer crcBuffer = ByteBuffer.allocate(4);
		final int crcValue= CRC16.crc(data);
		crcBuffer.putInt(crcValue);
		byte retBytes[] = new byte[2];
		retBytes[0] = crcBuffer.get(3);
		retBytes[1] = crcBuffer.get(2);
		return retBytes;
	}

	/**
	 * Checks to see if the security version requires the data to be decrypted, then does so if needed
	 * @param data The data that may or may not need to be decrypted
	 * @return Decrypted data for Sec Rev, regular data otherwise
	 */
	public byte[] readData(byte[] data){
		// Only versions 3 and 83 unwrap data. Other versions, and null data, are returned
		// unchanged.
		if((securityVersion == 3) || (securityVersion == 83)){
			if(data != null){
				data = Encryption.decryptAES256(data, encryptKey);
				if ((data == null) || (data.length < 3)) {
					return null;
				}
				// Decrypted frame layout: byte 0 is N, the count of CRC plus payload bytes. Bytes
				// 1-2 hold the CRC, low byte first, and the payload is bytes 3..N. Example: N=7
				// gives a 5-byte payload. Bytes after N are ignored.
				byte protIndex = data[0];
				int protEnd = (protIndex & 0xFF) + 1;
				if ((protEnd < 3) || (protEnd > data.length)) {
					return null;
				}

				byte [] protData = Arrays.copyOfRange(data, 1, 3);
				data = Arrays.copyOfRange(data, 3, protEnd);
				boolean match = false;
				if((protData != null) && (protData.length==2) && (data!=null)){
					byte [] crcBytes = crcArray(data);
					if ((protData[0] == crcBytes[0]) && (protData[1] == crcBytes[1])) {
						match = true;
					}
				}
				// A CRC mismatch returns null, the same as a failed decrypt or a bad length.
				if(!match){
					data = null;
				}
			}
		}
		return data;
	}

	/**
	 * Checks to see if the security version requires the data to be encrypted, then does so if needed
	 * @param data The data that may or may not need to be encrypted
	 * @return Encrypted data for Sec Rev, regular data otherwise
	 */
	public byte[] writeData(byte[] data){
		if((securityVersion == 3) || (securityVersion == 83)){
			if(data != null) {
				ByteBuffer crcBuffer = ByteBuffer.allocate(4);
				final int crcValue = CRC16.crc(data);
				crcBuffer.putInt(crcValue);
				byte [] crcBytes = crcArray(data);
				int protLength = crcBytes.length + data.length;

				byte[] protData = new byte[protLength+1];
				// N is stored in one byte, and readData reads it as unsigned 0..255. Example: a
				// 5-byte payload gives N=7.
				protData[0] = (byte)protLength;
				System.arraycopy(crcBytes, 0, protData, 1, crcBytes.length);
				System.arraycopy(data, 0, protData, 3, data.length);
				data = Encryption.encryptAES256(protData, encryptKey);
			}
		}
		return data;
	}
}
