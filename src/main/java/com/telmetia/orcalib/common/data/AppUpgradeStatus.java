package com.telmetia.orcalib.common.data;

/**
 * Answer of the app version check: AppVersionIsValid, AppUpgradeOptional or AppUpgradeRequired.
 */
public class AppUpgradeStatus {
    public String status;
}
