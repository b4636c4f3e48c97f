package com.telmetia.blecore.central.support;

import com.telmetia.core.exception.BleException;

/**
 * Callback received after performing actions on {@link com.telmetia.blecore.central.devices.AlBleDevice}.
 */

public interface EngagePeripheralCallback {
	/**
	 * Outcome of the first capture step. The failure variant carries the BleException.
	 */
	void captureFirstStepFailed(BleException e);

	void captureFirstStepSuccess(byte[] data);

	void captureSecondStepFailed(BleException e);

	void captureSecondStepSuccess(byte[] data);

	/**
	 * Connecting to the {@link com.telmetia.blecore.central.devices.AlBleDevice} failed.
	 *
	 * @param macAddress - {@link com.telmetia.blecore.central.devices.AlBleDevice} MAC address
	 * @param exception  The error that occurred
	 */
	public void connectFailed(String macAddress, BleException exception);

	///////////////////////////////// Connection Callbacks //////////////////////////////////////

	/**
	 * The {@link com.telmetia.blecore.central.devices.AlBleDevice} is connected.
	 *
	 * @param macAddress - The MAC address of the device.
	 */
	public void connected(String macAddress);

	/**
	 * Raw bytes received from the device at macAddress.
	 */
	void dataReceived(String macAddress, byte[] data);

	/**
	 * Indicates that there has been an error receiving data from the device.
	 *
	 * @param macAddress The MAC address of the device that sent the error message.
	 */
	void dataReceivedFailed(String macAddress, BleException exception);

	/**
	 * Indicates that there has been an error receiving data from the device.
	 * @param macAddress
	 * @param data
	 * @param exception
	 */
	void dataReceivedFailed(String macAddress, byte[] data, BleException exception);

	/**
	 * dataSent has three overloads. Implementers must provide all of them, because any may be
	 * called.
	 */
	public void dataSent(String macAddress);

	/**
	 * Indicates that data has been sent.
	 *
	 * @param macAddress The MAC address of the device.
	 */
	public void dataSent(String macAddress, String response);

	/**
	 * Indicates that data was sent and received.
	 *
	 * @param macAddress      - The MAC address of the device.
	 * @param characteristic  - The originating characteristic.
	 * @param value           - The corresponding characteristic's value.
	 */
	public void dataSent(String macAddress, String characteristic, String value);

	void dataSentFailed(String macAddress, BleException exception);

	/**
	 * A disconnect from the {@link com.telmetia.blecore.central.devices.AlBleDevice}.
	 *
	 * @param macAddress - The MAC address of the device.
	 * @param error -   Message describing the disconnect.
	 */
	public void disconnected(String macAddress, String error);

	////////////////////////////////// Device Callbacks /////////////////////////////////////

	public void firmwareBLEUpdateProgress(String macAddress, int sentCount, int totalCount);

	/**
	 * Result of a characteristic read, delivered as a String.
	 */
	void readCharacteristic(String macAddress, String response);

	void readCharacteristicFailed(String macAddress, BleException exception);

	void refreshToken(boolean refreshVerifyParameters);

	void subscribeCharacteristic(String macAddress);

	void subscribeCharacteristicFailed(String macAddress, BleException exception);

	/**
	 * Errors and payloads from a subscribed characteristic arrive through separate overloads.
	 */
	void subscribeCharacteristicMessage(String macAddress, BleException error);

	void subscribeCharacteristicMessage(String macAddress, byte[] bytes);

	void subscribeCredential();

	void subscribeCredentialFailed(BleException exception);

	/**
	 * Same split for credential messages: one overload for errors, one for bytes.
	 */
	void subscribeCredentialMessage(BleException error);

	void subscribeCredentialMessage(byte[] bytes);

	/**
	 * Indicates that the device has been unsubscribed.
	 *
	 * @param macAddress - The MAC address of the device.
	 */
	public void unsubscribeCharacteristic(String macAddress);

	void unsubscribeCharacteristicFailed(String macAddress, BleException exception);

	void unsubscribeCredential();

	void unsubscribeCredentialFailed(BleException exception);

	void wroteCharacteristic(String macAddress);

	void wroteCharacteristicFailed(String macAddress, BleException exception);

	/**
	 * Descriptor writes report only failures. No success callback exists.
	 */
	void wroteDescriptorFailed(String macAddress, BleException exception);
}
