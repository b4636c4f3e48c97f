package com.telmetia.stingray.site.utility

import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.common.utility.AlSecureSettings

/**
 * Site Settings utility Java like static class
 */
object AlSiteSettingsUtility {
    /**
     * Retrieve boolean flag indicating whether site default device settings prompt has been displayed or not
     *
     * @param facilityId Site(Facility) ID
     * @param deviceModel Device model
     * @return true if the prompt has been displayed and false otherwise
     */
    @JvmStatic
    fun isSiteDefaultDeviceSettingsPromptDisplayed(
        facilityId: String,
        deviceModel: String,
    ): Boolean {
        val secureSettings = EngageApplication.getSecureSettings()
        // Produces e.g. "F1_M2_siteDefaultDeviceSettingsPrompt" for facility "F1" and model "M2".
        // This must stay identical to the key in setSiteDefaultDeviceSettingsPromptDisplayed, or
        // the flag is never found.
        val key = String.format("%s_%s_siteDefaultDeviceSettingsPrompt", facilityId, deviceModel)
        return try {
            secureSettings.retrieve(key, Boolean::class.java)!!
        } catch (e: Exception) {
            // A missing value fails the !! and lands here as well, so an absent entry and one that
            // cannot be read both read as false, and the key is removed in both cases.
            secureSettings.remove(key)
            false
        }
    }

    /**
     * Retrieve boolean flag indicating whether site settings notification has been dismissed by user or not
     *
     * @param facilityId Site(Facility) ID
     * @return true if site settings notification dismissed by user and false otherwise
     */
    @JvmStatic
    fun isSiteDeviceSettingsStaticAlertDismissed(facilityId: String): Boolean {
        val secureSettings = EngageApplication.getSecureSettings()
        // Must match the key written by setSiteDeviceSettingsStaticAlertDismissed. It has no
        // device model part, so it covers the whole facility.
        val key = String.format("%s_siteDefaultDeviceSettingsStaticAlert", facilityId)
        return try {
            secureSettings.retrieve(key, Boolean::class.java)!!
        } catch (e: Exception) {
            secureSettings.remove(key)
            false
        }
    }

    /**
     * Retrieve boolean flag indicating whether site settings notification has been dismissed by user or not
     *
     * @param facilityId Site(Facility) ID
     * @return true if site settings notification dismissed by user and false otherwise
     */
    @JvmStatic
    fun isSiteReaderSettingsStaticAlertDismissed(facilityId: String): Boolean {
        val secureSettings = EngageApplication.getSecureSettings()
        // Must match the key written by setSiteReaderSettingsStaticAlertDismissed. This key is
        // separate from the device alert key, so each alert is dismissed on its own.
        val key = String.format("%s_siteDefaultReaderSettingsStaticAlert", facilityId)
        return try {
            secureSettings.retrieve(key, Boolean::class.java)!!
        } catch (e: Exception) {
            secureSettings.remove(key)
            false
        }
    }

    /**
     * Store boolean flag indicating whether site default device settings prompt has been displayed or not
     *
     * @param facilityId Site(Facility) ID
     * @param deviceModel Device model
     * @param displayed boolean flag indicating whether the prompt has been displayed
     */
    @JvmStatic
    fun setSiteDefaultDeviceSettingsPromptDisplayed(
        facilityId: String,
        deviceModel: String,
        displayed: Boolean
    ) {
        val secureSettings = EngageApplication.getSecureSettings()
        // Same format as the reader in isSiteDefaultDeviceSettingsPromptDisplayed, so one flag is
        // kept per facility and device model pair.
        val key = String.format("%s_%s_siteDefaultDeviceSettingsPrompt", facilityId, deviceModel)
        secureSettings.store(key, displayed)
    }

    /**
     * Store boolean flag indicating whether site settings notification has been dismissed by user or not
     *
     * @param facilityId Site(Facility) ID
     * @param dismissed boolean flag indicating whether the notification has been dismissed
     */
    @JvmStatic
    fun setSiteDeviceSettingsStaticAlertDismissed(
        facilityId: String,
        dismissed: Boolean
    ) {
        val secureSettings = EngageApplication.getSecureSettings()
        val key = String.format("%s_siteDefaultDeviceSettingsStaticAlert", facilityId)
        secureSettings.store(key, dismissed)
    }

    /**
     * Store boolean flag indicating whether site settings notification has been dismissed by user or not
     *
     * @param facilityId Site(Facility) ID
     * @param dismissed boolean flag indicating whether the notification has been dismissed
     */
    @JvmStatic
    fun setSiteReaderSettingsStaticAlertDismissed(
        facilityId: String,
        dismissed: Boolean
    ) {
        val secureSettings = EngageApplication.getSecureSettings()
        val key = String.format("%s_siteDefaultReaderSettingsStaticAlert", facilityId)
        secureSettings.store(key, dismissed)
    }
}
