/*
 * Receives the outcome of a lookup download, copies each recognised lookup from the result map
 * into a LookupUtility, then broadcasts a local Intent under its action. Results are keyed either
 * by WebMediator controller names or by LookUpType values. Absent keys leave the matching lookup
 * as it was. The Intent carries Error, plus Exception on failure, and both result paths add a
 * Result taken from the map entry named by the action itself.
 */
package com.telmetia.orcalib.common.appservice.support;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.auth.domain.WebMediator;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.domain.LookupUtility;

import java.util.Map;

public class LookupTaskCallback extends TaskCallback {
	/**
	 * Receives every setter call. Both result paths dereference it whenever a known key is
	 * present, so it must be non-null by the time results arrive.
	 */
	private LookupUtility lookupUtility = null;
	
	/**
	 * Leaves action and manager to TaskCallback's no-argument constructor, because super is not
	 * called with them.
	 */
	public LookupTaskCallback(LookupUtility utility)
	{
		lookupUtility = utility;
	}

	/**
	 * The action becomes the broadcast Intent's action and, on both result paths, the key that
	 * picks the Result extra.
	 */
	public LookupTaskCallback(String action, LocalBroadcastManager broadcast, LookupUtility utility) {
		super(action, broadcast);
		lookupUtility = utility;
	}

	/**
	 * This failure path logs and broadcasts the outcome under the action with Error set to true.
	 */
	@Override
	public void onTaskCallFailure(WebResult res) {
		AlLog.e("Failed to download Lookups");

		// Sending is skipped only when action is the very same "" string object; != compares
		// references, not contents.
		if(action != "") {
			Intent intent = new Intent(action);
			intent.putExtra("Error", true);
			// Receivers read Exception only when Error is true. This path adds no Result extra.
			intent.putExtra("Exception", res.exception);
			this.manager.sendBroadcast(intent);
		}
	}

	/**
	 * Applies every lookup present in results before broadcasting, so a receiver reacting to the
	 * Intent already sees the updated LookupUtility values. For example, a map holding only
	 * Timezone and FailMode calls setTimezones and setFailMode and skips every other setter.
	 */
	@Override
	public void onTaskCallSuccess(Map<String, String> results) {
		AlLog.d("%s Success", action);

		// These keys are WebMediator controller names, such as ADARelockDelay for ADA_RELOCKDELAY.
		// The value string is handed to the setter as it is.
		if(results.containsKey(WebMediator.ADA_RELOCKDELAY))
			lookupUtility.setADARelockDelay(results.get(WebMediator.ADA_RELOCKDELAY));

		if(results.containsKey(WebMediator.AUTOUNLOCK_FUNCTION))
			lookupUtility.setAutoUnlockfunction(results.get(WebMediator.AUTOUNLOCK_FUNCTION));

		if(results.containsKey(WebMediator.CREDENTIAL_FUNCTION))
			lookupUtility.setCredentialFunction(results.get(WebMediator.CREDENTIAL_FUNCTION));

		if(results.containsKey(WebMediator.CREDENTIAL_TYPE))
			lookupUtility.setCredentialType(results.get(WebMediator.CREDENTIAL_TYPE));

		if(results.containsKey(WebMediator.FAIL_MODE))
			lookupUtility.setFailMode(results.get(WebMediator.FAIL_MODE));

		if(results.containsKey(WebMediator.READER_SENSITIVITY))
			lookupUtility.setReaderSensitivity(results.get(WebMediator.READER_SENSITIVITY));

		if(results.containsKey(WebMediator.LOCK_FUNCTION))
			lookupUtility.setLockFunction(results.get(WebMediator.LOCK_FUNCTION));

		if(results.containsKey(WebMediator.LOCK_TYPE))
			lookupUtility.setLockType(results.get(WebMediator.LOCK_TYPE));

		if(results.containsKey(WebMediator.OPERATOR_ROLE))
			lookupUtility.setOperatorRoles(results.get(WebMediator.OPERATOR_ROLE));

		if(results.containsKey(WebMediator.PROPPED_DOOR))
			lookupUtility.setProppedDoor(results.get(WebMediator.PROPPED_DOOR));

		if(results.containsKey(WebMediator.RELOCK_DELAY))
			lookupUtility.setRelockedDelay(results.get(WebMediator.RELOCK_DELAY));

		if(results.containsKey(WebMediator.TIMEZONE))
			lookupUtility.setTimezones(results.get(WebMediator.TIMEZONE));
		
		if(results.containsKey(WebMediator.SITETYPE))
			lookupUtility.setSiteTypes(results.get(WebMediator.SITETYPE));

		if(results.containsKey(WebMediator.DEVICE_PDF_URLS))
			lookupUtility.setDevicePdfUrls(results.get(WebMediator.DEVICE_PDF_URLS));

		if(results.containsKey(WebMediator.BLE_PERFORMANCE))
			lookupUtility.setBlePerformance(results.get(WebMediator.BLE_PERFORMANCE));

		if(results.containsKey(WebMediator.BLE_CREDENTIAL_RANGE))
			lookupUtility.setBleRange(results.get(WebMediator.BLE_CREDENTIAL_RANGE));

		// LED, keypad and reader lookups are keyed by LookUpType.getValue() and stored through the
		// generic setLookup, together with the enum itself.
		if(results.containsKey(LookUpType.STANDBY_LED_COLOR.getValue()))
			lookupUtility.setLookup(LookUpType.STANDBY_LED_COLOR, results.get(LookUpType.STANDBY_LED_COLOR.getValue()));

		if(results.containsKey(LookUpType.STANDBY_LED_STATE.getValue()))
			lookupUtility.setLookup(LookUpType.STANDBY_LED_STATE, results.get(LookUpType.STANDBY_LED_STATE.getValue()));

		if(results.containsKey(LookUpType.CREDENTIAL_READ_LED.getValue()))
			lookupUtility.setLookup(LookUpType.CREDENTIAL_READ_LED, results.get(LookUpType.CREDENTIAL_READ_LED.getValue()));

		if(results.containsKey(LookUpType.KEYPAD_OUTPUT_FORMAT.getValue()))
			lookupUtility.setLookup(LookUpType.KEYPAD_OUTPUT_FORMAT, results.get(LookUpType.KEYPAD_OUTPUT_FORMAT.getValue()));

		if(results.containsKey(LookUpType.KEYPAD_FACILITY_CODE.getValue()))
			lookupUtility.setLookup(LookUpType.KEYPAD_FACILITY_CODE, results.get(LookUpType.KEYPAD_FACILITY_CODE.getValue()));

		if(results.containsKey(LookUpType.READER_OUTPUT_FORMAT.getValue()))
			lookupUtility.setLookup(LookUpType.READER_OUTPUT_FORMAT, results.get(LookUpType.READER_OUTPUT_FORMAT.getValue()));

		if(action != "") {
			Intent intent = new Intent(action);
			// Result is the map entry whose key equals the action, for example the Timezone value
			// when the action is Timezone. It is null when no such key exists.
			intent.putExtra("Result", results.get(action));
			intent.putExtra("Error", false);
			this.manager.sendBroadcast(intent);
		}
	}
	
	/**
	 * Partial-failure overload, not an override: the lookups that did arrive are still applied
	 * before the error broadcast. Unlike the success path, it does not apply DevicePdfUrls.
	 */
	public void onTaskCallFailure(WebResult res, Map<String, String> results) {
		AlLog.e("Failed to download Lookups");
		
		// Each present key goes to the same setter as in onTaskCallSuccess. A new lookup key has
		// to be added here as well as there to be kept on both paths.
		if(results.containsKey(WebMediator.ADA_RELOCKDELAY))
			lookupUtility.setADARelockDelay(results.get(WebMediator.ADA_RELOCKDELAY));

		if(results.containsKey(WebMediator.AUTOUNLOCK_FUNCTION))
			lookupUtility.setAutoUnlockfunction(results.get(WebMediator.AUTOUNLOCK_FUNCTION));

		if(results.containsKey(WebMediator.CREDENTIAL_FUNCTION))
			lookupUtility.setCredentialFunction(results.get(WebMediator.CREDENTIAL_FUNCTION));

		if(results.containsKey(WebMediator.CREDENTIAL_TYPE))
			lookupUtility.setCredentialType(results.get(WebMediator.CREDENTIAL_TYPE));

		if(results.containsKey(WebMediator.FAIL_MODE))
			lookupUtility.setFailMode(results.get(WebMediator.FAIL_MODE));

		if(results.containsKey(WebMediator.READER_SENSITIVITY))
			lookupUtility.setReaderSensitivity(results.get(WebMediator.READER_SENSITIVITY));

		if(results.containsKey(WebMediator.LOCK_FUNCTION))
			lookupUtility.setLockFunction(results.get(WebMediator.LOCK_FUNCTION));

		if(results.containsKey(WebMediator.LOCK_TYPE))
			lookupUtility.setLockType(results.get(WebMediator.LOCK_TYPE));

		if(results.containsKey(WebMediator.OPERATOR_ROLE))
			lookupUtility.setOperatorRoles(results.get(WebMediator.OPERATOR_ROLE));

		if(results.containsKey(WebMediator.PROPPED_DOOR))
			lookupUtility.setProppedDoor(results.get(WebMediator.PROPPED_DOOR));

		if(results.containsKey(WebMediator.RELOCK_DELAY))
			lookupUtility.setRelockedDelay(results.get(WebMediator.RELOCK_DELAY));

		if(results.containsKey(WebMediator.TIMEZONE))
			lookupUtility.setTimezones(results.get(WebMediator.TIMEZONE));
		
		if(results.containsKey(WebMediator.SITETYPE))
			lookupUtility.setSiteTypes(results.get(WebMediator.SITETYPE));

		if(results.containsKey(WebMediator.BLE_PERFORMANCE))
			lookupUtility.setBlePerformance(results.get(WebMediator.BLE_PERFORMANCE));

		if(results.containsKey(WebMediator.BLE_CREDENTIAL_RANGE))
			lookupUtility.setBleRange(results.get(WebMediator.BLE_CREDENTIAL_RANGE));

		if(results.containsKey(LookUpType.STANDBY_LED_COLOR.getValue()))
			lookupUtility.setLookup(LookUpType.STANDBY_LED_COLOR, results.get(LookUpType.STANDBY_LED_COLOR.getValue()));

		if(results.containsKey(LookUpType.STANDBY_LED_STATE.getValue()))
			lookupUtility.setLookup(LookUpType.STANDBY_LED_STATE, results.get(LookUpType.STANDBY_LED_STATE.getValue()));

		if(results.containsKey(LookUpType.CREDENTIAL_READ_LED.getValue()))
			lookupUtility.setLookup(LookUpType.CREDENTIAL_READ_LED, results.get(LookUpType.CREDENTIAL_READ_LED.getValue()));

		if(results.containsKey(LookUpType.KEYPAD_OUTPUT_FORMAT.getValue()))
			lookupUtility.setLookup(LookUpType.KEYPAD_OUTPUT_FORMAT, results.get(LookUpType.KEYPAD_OUTPUT_FORMAT.getValue()));

		if(results.containsKey(LookUpType.KEYPAD_FACILITY_CODE.getValue()))
			lookupUtility.setLookup(LookUpType.KEYPAD_FACILITY_CODE, results.get(LookUpType.KEYPAD_FACILITY_CODE.getValue()));

		if(results.containsKey(LookUpType.READER_OUTPUT_FORMAT.getValue()))
			lookupUtility.setLookup(LookUpType.READER_OUTPUT_FORMAT, results.get(LookUpType.READER_OUTPUT_FORMAT.getValue()));

		// Carries both the Result entry and the Exception with Error true, so receivers can use
		// partial data alongside the failure.
		if(action != "") {
			Intent intent = new Intent(action);
			intent.putExtra("Result", results.get(action));
			intent.putExtra("Error", true);
			intent.putExtra("Exception", res.exception);
			this.manager.sendBroadcast(intent);
		}
	}
}
