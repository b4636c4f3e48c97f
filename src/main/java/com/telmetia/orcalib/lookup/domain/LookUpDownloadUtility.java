package com.telmetia.orcalib.lookup.domain;

import android.content.Context;

import com.telmetia.orcalib.auth.domain.WebMediator;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.webtransport.support.WebPackage;

/**
 * LookUpDownloadUtility is a utility class to download the LookUp value information.
 */
public class LookUpDownloadUtility extends WebMediator {

    /**
     * The static builders below never touch this instance and keep no state of their own; each
     * reads the inherited appService, which must already be set when a builder runs, since a null
     * appService throws NullPointerException instead of returning null.
     */
    public LookUpDownloadUtility(Context aContext, IAlOrcaEnvironment aEnvironment) {
        super(aContext, aEnvironment);
    }

    /***
     * This web package creates a web request to the ADA Relock delay list web service
     *
     * @return A web package to send to the ADA Relock delay list web service.
     */
    public static WebPackage getListADARelockDelay() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("ADARelockDelay", "list", new String[]{}, null, true);
        // getWebPackage may return null, and every builder here passes that null straight back
        // instead of throwing, so callers must check the result before sending it or reading
        // acceptType.
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        // The accept type is assigned only after the null check; setting it earlier would throw
        // NullPointerException whenever no package could be built.
        return webPackage;
    }

    /***
     * This web package creates a web request to the Auto Unlock Function list web service
     *
     * @return A web package to send to the Auto Unlock Function list web service.
     */
    public static WebPackage getListAutoUnlockFunction() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("AutoUnlockFunction", "list", new String[]{}, null, true);
        // Every builder uses the same call shape (action "list", empty argument array, null,
        // true), so a new lookup list differs only in the resource name it passes.
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Ble credential range web service
     *
     * @return A web package to send to the Ble credential range web service.
     */
    public static WebPackage getListBleCredentialrange() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("BleCredentialRange", "list", new String[]{}, null, true);
        // The resource name is "BleCredentialRange" with a capital R, unlike the method name; the
        // literal goes to getWebPackage exactly as written.
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Ble performance list web service
     *
     * @return A web package to send to the Ble performance list web service.
     */
    public static WebPackage getListBlePerformance() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("BlePerformance", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Credential function list web service
     *
     * @return A web package to send to the Credential function list web service.
     */
    public static WebPackage getListCredentialFunction() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("CredentialFunction", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Credential read LED list web service
     *
     * @return A web package to send to the Credential read LED list web service.
     */
    public static WebPackage getListCredentialReadLed() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage(LookUpType.CREDENTIAL_READ_LED.getValue(), "list", new String[]{}, null, true);
        // This resource name comes from LookUpType instead of a literal, so changing that
        // constant's value changes which service this request reaches.
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Credential type list web service
     *
     * @return A web package to send to the Credential type list web service.
     */
    public static WebPackage getListCredentialType() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("CredentialType", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Device PDF URLs list web service
     *
     * @return A web package to send to the Device PDF URLs list web service.
     */
    public static WebPackage getListDevicePdfUrls() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("DevicePdfUrls", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Fail Mode list web service
     *
     * @return A web package to send to the Fail Mode list web service.
     */
    public static WebPackage getListFailMode() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("FailMode", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Keypad facility code list web service
     *
     * @return A web package to send to the Keypad facility code list web service.
     */
    public static WebPackage getListKeypadFacilityCode() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage(LookUpType.KEYPAD_FACILITY_CODE.getValue(), "list", new String[]{}, null, true);
        // As with the other LookUpType-based builders, a null package is returned as is and must
        // be handled by the caller.
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Keypad output format list web service
     *
     * @return A web package to send to the Keypad output format list web service.
     */
    public static WebPackage getListKeypadOutputFormat() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage(LookUpType.KEYPAD_OUTPUT_FORMAT.getValue(), "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Lock function list web service
     *
     * @return A web package to send to the Lock function list web service.
     */
    public static WebPackage getListLockFunction() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("LockFunction", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Lock type list web service
     *
     * @return A web package to send to the Lock type list web service.
     */
    public static WebPackage getListLockType() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("LockType", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Operator role list web service
     *
     * @return A web package to send to the Operator Role list web service.
     */
    public static WebPackage getListOperatorRole() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("OperatorRole", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Propped Door list web service
     *
     * @return A web package to send to the Propped Door list web service.
     */
    public static WebPackage getListProppedDoor() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("ProppedDoor", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Reader Output Format list web service
     *
     * @return A web package to send to the Reader Output Format list web service.
     */
    public static WebPackage getListReaderOutputFormat() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage(LookUpType.READER_OUTPUT_FORMAT.getValue(), "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Reader sensitivity list web service
     *
     * @return A web package to send to the Reader sensitivity list web service.
     */
    public static WebPackage getListReaderSensitivity() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("ReaderSensitivity", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Relock Delay list web service.
     *
     * @return A web package to send to the Relock Delay list web service.
     */
    public static WebPackage getListRelockDelay() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("RelockDelay", "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Sitetype list web service
     *
     * @return A web package to send to the Sitetype list web service.
     */
    public static WebPackage getListSitetype() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("Sitetype", "list", new String[]{}, null, true);
        // The resource name is "Sitetype" with a lower-case t; it is passed as written, so
        // altering its casing alters the request.
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }
    /***
     * This web package creates a web request to the Standby LED color list web service
     *
     * @return A web package to send to the Standby LED color list web service.
     */
    public static WebPackage getListStandbyLedColor() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage(LookUpType.STANDBY_LED_COLOR.getValue(), "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Standby LED state list web service
     *
     * @return A web package to send to the Standby LED state list web service.
     */
    public static WebPackage getListStandbyLedState() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage(LookUpType.STANDBY_LED_STATE.getValue(), "list", new String[]{}, null, true);
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }

    /***
     * This web package creates a web request to the Time zone list web service
     *
     * @return A web package to send to the Time zone list web service.
     */
    public static WebPackage getListTimeZone() {
        // Make web package
        WebPackage webPackage = appService.getWebPackage("Timezone", "list", new String[]{}, null, true);
        // The resource name is "Timezone", not "TimeZone" as in the method name; matching the
        // method name would change the request sent.
        if (webPackage == null) {
            return null;
        }

        // Set accept type
        webPackage.acceptType = "application/json";

        return webPackage;
    }
}
