package com.telmetia.orcalib.lookup.domain;

import android.content.BroadcastReceiver;

import com.telmetia.orcalib.common.data.Mediator;
import com.telmetia.webtransport.exception.WebException;

/**
 * The ILookupMediator interface contains all functions related to downloading information that
 * would be stored in TblLookup table of the database.
 */
public interface ILookupMediator extends Mediator {
    /**
     * Notifies when the operator role list is loaded.
     */
    String ENGAGE_OPERATOR_ROLE_LIST = "intent.engage.operatorrole.list";
    /**
     * Notifies when the lock type list is loaded.
     */
    String ENGAGE_LOCK_TYPE_LIST = "intent.engage.locktype.list";
    /**
     * Notifies when the site type list is loaded.
     */
    String ENGAGE_SITETYPE_LIST = "intent.engage.sitetype.list";
    /**
     * Notifies when the time zone list is loaded.
     */
    String ENGAGE_TIMEZONE_LIST = "intent.engage.timezone.list";
    /**
     * Notifies when the site software list is loaded.
     */
    String ENGAGE_SITESOFTWARE_LIST = "intent.engage.sitesw.list";
    /**
     * Notifies when the ADA relock delay list is loaded.
     */
    String ENGAGE_ADARELOCKDELAY_LIST = "intent.engage.adarelockdelay.list";
    /**
     * Notifies when the Auto unlock function list is loaded.
     */
    String ENGAGE_AUTOUNLOCKFUNCTION_LIST = "intent.engage.autounlockfunction.list";
    /**
     * Notifies when the relock delay list is loaded.
     */
    String ENGAGE_RELOCK_DELAY_LIST = "intent.engage.relockdelay.list";
    /**
     * Notifies when the lock function list is loaded.
     */
    String ENGAGE_LOCK_FUNCTION_LIST = "intent.engage.lockfunction.list";
    /**
     * Notifies when the reader sensitivity is loaded.
     */
    String ENGAGE_READER_SENSITIVITY_LIST = "intent.engage.readersensitivity.list";
    /**
     * Notifies when the credential functionality is loaded.
     */
    String ENGAGE_CREDENTIAL_FUNCTION_LIST = "intent.engage.credentialfunction.list";
    /**
     * Notifies when the credential type list is loaded.
     */
    String ENGAGE_CREDENTIAL_TYPE_LIST = "intent.engage.credentialtype.list";
    /**
     * Notifies when the propped door list is loaded.
     */
    String ENGAGE_PROPPED_DOOR_LIST = "intent.engage.proppeddoor.list";
    /**
     * Notifies when the PDF URLs are loaded.
     */
    String ENGAGE_DEVICE_PDF_URLS_LIST = "intent.engage.devicepdfurls.list";
    /**
     * Notifies when the fail mode list is loaded.
     */
    String ENGAGE_FAIL_MODE_LIST = "intent.engage.failmode.list";

    /**
     * Downloads the Lock Type information to the TblLookup table in database.
     */
    boolean getListLockType();

    /**
     * Downloads the Site Type information to the TblLookup table in database.
     */
    boolean getListSiteType();

    /**
     * Downloads the Time Zone information to the TblLookup table in database.
     */
    boolean getListTimeZone();

    /**
     * load all the lookup value and user details.
     */
    void loadAllLookUpValues();

    /**
     * Registers the intent sent upon receiving the list of roles for an operator.
     *
     * @param aListCallbackReceiver The delegate function to call when a value is received.
     */
    void registerList(final BroadcastReceiver aListCallbackReceiver);

    /**
     * Registers the intent sent upon receiving the list of PDF URLs.
     *
     * @param aReceiver The delegate function to call when a value is received.
     */
    void registerPdfUrls(final BroadcastReceiver aReceiver);

    /**
     * Registers a given broadcast receiver to handle a given list intent.
     *
     * @param aListCallbackReceiver The delegate function to call when a value is received.
     */
    void registerLockList(final BroadcastReceiver aListCallbackReceiver);

    /**
     * Registers a broadcast receiver for a requested SOS list message.
     *
     * @param aListCallbackReceiver The delegate function to call when a value is received.
     */
    void registerSiteOptions(final BroadcastReceiver aListCallbackReceiver);

    /**
     * Registers a broadcast receiver for a requested reader sensitivity list message.
     *
     * @param aListCallbackReceiver The delegate function to call when a value is received.
     */
    void registerReaderSensitivity(final BroadcastReceiver aListCallbackReceiver);

    /**
     * Registers a broadcast receiver to be called when "myaccount" receives a list value.
     *
     * @param aListCallbackReceiver The delegate function to call when a value is received.
     */
    void registerMyAccountList(final BroadcastReceiver aListCallbackReceiver);

    /**
     * Registers a broadcast receiver to be called when "myteam" receives a list value.
     *
     * @param aListCallbackReceiver The delegate function to call when a value is received.
     */
    void registerMyTeamList(final BroadcastReceiver aListCallbackReceiver);

    /**
     * Unregisters the given broadcast receiver.
     */
    void unregister(BroadcastReceiver aBroadcastReceiver);

    /**
     * Downloads the site software list.
     */
    boolean getSiteSoftwareList() throws IllegalArgumentException, WebException;

    /**
     * Downloads the ADA Relock Delay information to the TblLookup table in database.
     */
    boolean getListADARelockDelay();

    /**
     * Downloads the Auto Unlock Function information to the TblLookup table in database.
     */
    boolean getListAutoUnlockFunction();

    /**
     * Downloads the Relock Delay information to the TblLookup table in database.
     */
    boolean getListRelockDelay();

    /**
     * Downloads the Lock Function information to the TblLookup table in database.
     */
    boolean getListLockFunction();

    /**
     * Downloads the reader sensitivity information to the TblLookup table in database.
     */
    boolean getListReaderSensitivity();

    /**
     * Downloads the credential function information to the TblLookup table in database.
     */
    boolean getListCredentialFunction();

    /**
     * Downloads the credential type information to the TblLookup table in database.
     */
    boolean getListCredentialType();

    /**
     * Downloads the propped door information to the TblLookup table in database.
     */
    boolean getListProppedDoor();

    /**
     * Downloads the Device PDF URLs information to the TblLookup table in database.
     */
    boolean getListDevicePdfUrls();

    /**
     * Downloads the fail mode information to the TblLookup table in database.
     */
    boolean getListFailMode();

    /**
     * Downloads the operator role information to the TblLookup table in database.
     */
    boolean getListOperatorRole();
}
