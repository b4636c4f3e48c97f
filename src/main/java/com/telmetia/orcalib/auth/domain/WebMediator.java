/*
 * Base for the web mediators: it holds the shared WSAppService and LocalBroadcastManager, plus the
 * controller names used to build requests and to key lookup results. Every subclass constructor
 * reassigns both static fields, so all mediators share one service object and one broadcast
 * manager. A token set or cleared through any mediator lands on that single service, so it changes
 * the later requests of every mediator.
 */
package com.telmetia.orcalib.auth.domain;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetia.orcalib.common.appservice.WSAppService;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;

public abstract class WebMediator {
	/**
	 * Static and reassigned by every constructor. WSAppService.getInstance returns the same
	 * singleton and builds its URL utilities only once, so only the first environment passed in
	 * takes effect.
	 */
	public static WSAppService appService;
	public static LocalBroadcastManager localBroadcast;
	
	//Controllers CRUD strings
	public static final String TOKEN = "Token";

	/**
	 * Each name is passed as the first argument of WSAppService.getWebPackage, which picks
	 * whichever of the orca, engage or swordfish URL sets contains it. Several names are also keys
	 * in lookup result maps.
	 */
	public static final String USER = "User";
	public static final String OPERATOR = "Operator";
	public static final String PROFILE = "Profile";
	public static final String DEVICES = "Devices";
	public static final String LOCK_AUDITS = "Audits";
	public static final String LOCK_FUNCTION = "LockFunction";
	public static final String FIRMWARE_LIST = "FirmwareList";

	public static final String TIMEZONE = "Timezone";
	public static final String SITETYPE = "Sitetype";
	public static final String DEVICE_PDF_URLS = "DevicePdfUrls";
	
	
	public static final String DEVICE_NAMES = "DeviceNames";
	public static final String FACILITY = "Facility";
	public static final String SCHEDULE = "EventSchedules";
	public static final String DEVICE_SCHEDULE = "DeviceEventSchedules";
	public static final String HOLIDAY = "HolidaySchedules";
	public static final String DEVICE_HOLIDAY = "DeviceHolidaySchedules";
	public static final String OPERATOR_ROLE = "OperatorRole";
	public static final String CREDENTIAL_FUNCTION = "CredentialFunction";
	public static final String CREDENTIAL_TYPE = "CredentialType";
	public static final String NEW_PROFILE = "NewProfile";
	public static final String AUTOUNLOCK_FUNCTION = "AutoUnlockFunction";
	public static final String LOCK_TYPE = "LockType";
	public static final String RELOCK_DELAY = "RelockDelay";
	public static final String ADA_RELOCKDELAY = "ADARelockDelay";
	public static final String FAIL_MODE = "FailMode";
	public static final String READER_SENSITIVITY= "ReaderSensitivity";
	public static final String PROPPED_DOOR= "ProppedDoor";
	public static final String BLE_PERFORMANCE = "BlePerformance";
	public static final String BLE_CREDENTIAL_RANGE = "BleCredentialRange";

	public static final String USER_SCHEDULE = "UserSchedule";
	
	public static final String AUDIT = "Audit";	
	public static final String CAPTURE = "Capture"; //Use "add" operation
	public static final String SELF_COMMISSION_DEVICE = "SelfCommissionDevice";

	public static final String SITESOFTWARE = "SiteSoftware";
	public static final String LOCK_LIST_SNUM = "LockListSnum";
	public static final String PUT_HMAC_TO_ORCA = "PutHmacOrca";
	public static final String PUT_HMAC_ENABLE = "PutHmacEnable";
	public static final String VALIDATE_HMAC = "ValidateHmac";
	
	/**
	 * Both singletons get the application context, so the statics never keep the possibly
	 * shorter-lived context the caller passed in.
	 */
	public WebMediator(Context context, IAlOrcaEnvironment environment) {
		appService = WSAppService.getInstance(context.getApplicationContext(), environment);
		localBroadcast = LocalBroadcastManager.getInstance(context.getApplicationContext().getApplicationContext());
	}

	/**
	 * After clearing, getWebPackage returns null when noauth is false, unless the controller is
	 * Facility, Timezone, Sitetype or NewProfile.
	 */
	public void clearAuthentication() {
		appService.clearAuthentication();
	}
	
	public void setAuthentication(String authentication) {
		appService.setAuthentication(authentication);
	}
	
	public void unregister(BroadcastReceiver breceiver)
	{
		localBroadcast.unregisterReceiver(breceiver);
	}
}
