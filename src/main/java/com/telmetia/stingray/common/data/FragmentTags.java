/*
 * Lists the fragment tags used across the app; each constant carries its own tag string, which may
 * differ in case, spacing and wording from the constant name.
 */
package com.telmetia.stingray.common.data;

public enum FragmentTags {
    LOGIN("LOGIN"),
    SIGN_UP("SIGNUP"),
    EULA("EULA"),
    RESET_PASSWORD("ResetPassword"),
    SITE_DETAIL("SiteDetailFragment"),
    SELECT_DEVICE_TYPES("SelectDeviceType"),
    SITE_DEVICE_SETTINGS("SiteDeviceDefaultFragment"),
    SITE_READER_SETTINGS("SiteReaderSettingsFragment"),
    HOST_CONFIGURATION("HostConfiguration"),
    LOCK_CREDENTIAL("LockCredential"),
    LOCK_ADVANCED("LockAdvanced"),
    ADVANCED_RSI("AdvancedRsi"),
    COMMISSION_SITE_SETTINGS_PROMPT("CommissionSiteSettingsPromptFragment"),
    SITE_DEVICE_DEFAULTS("siteDeviceDefaultsFragment"),
    RSI_CONFIG("RsiConfig"),
    IP_CONFIG("IpConfig"),
    COMMISSION_WIZARD("commissionWizard"),
    WIFI("Wifi"),
    ACCOUNT_LIST("Account List"),
    ADD_SITE("Add Site"),
    MY_ACCOUNT_DETAIL("MyAccountDetailFragment"),
    MY_ACCOUNT_FINGERPRINT("MyAccountFingerprintFragment"),
    WIFI_CONNECTION("Wifi Connection"),

    DEVICE_DETAIL("DeviceDetailFragment"),
    MANAGE_LINKED_DEVICES("ManageLinkedDevices"),
    GATEWAY_LINK_STATUS("GatewayLinkStatusFragment"),
    GATEWAY_SCAN_LIST("GatewayScanList"),

    RSI_CREATE_LINK("RsiCreateLink"),

    TEAM_ROLES_DETAIL("TeamRolesDetail"),
    EDIT_CREDENTIAL("CredentialEdit"),

    DEVICES_LIST("DevicesList"),

    USER_NEW_FRAG("NewUser"),

    USER_EDIT_FRAG("EditUser"),

    USER_CREDENTIAL_FRAG("UserCredential"),

    USER_NEW_CREDENTIAL_FRAG("NewUserCredential"),

    USER_ENROLLMENT_FRAG("EnrollList"),
    MAIN_LIST("MainList"),
    IP_CREATE_LINK("IpCreateLink");

    /**
     * Fixed by the constructor; getTag and toString both return it.
     */
    public final String tag;

    FragmentTags(String name) {
        tag = name;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returning the tag means string concatenation and String.valueOf yield the tag rather than
     * the constant name: ACCOUNT_LIST prints as Account List and SIGN_UP as SIGNUP, while valueOf
     * still needs the constant name.
     */
    @Override
    public String toString() {
        return tag;
    }
}
