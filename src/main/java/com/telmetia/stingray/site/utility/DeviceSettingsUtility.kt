package com.telmetia.stingray.site.utility

import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.device.data.JaguarModel
import com.telmetia.stingray.device.data.MarlinModel
import com.telmetia.stingray.device.data.TopazModel
import com.telmetia.stingray.device.data.UWEModel

import java.util.Locale

/**
 * Utility class for retrieving Site Default Settings data to compare with associated Device data
 */
class DeviceSettingsUtility {

    companion object {
        /**
         * Get Site Default to compare settings for different device types
         *
         * @param deviceType Pass in device model to query
         * @return Site Default device matching passed in device type string
         */
        @JvmStatic
        fun getSiteDefaultsForDeviceType (
            deviceType: String?,
            siteDefaultsDevices: List<SiteDefaults>?
        ): SiteDefaults? {

            // A null or empty list gives null. Otherwise the first entry whose type matches,
            // ignoring case, wins in list order. A null deviceType matches only an entry whose
            // deviceType is also null.
            siteDefaultsDevices?.takeIf { it.isNotEmpty() }?.let { defaults ->
                for (device in defaults) {
                    // find specific device based on device type string, otherwise fall back to the first entry
                    if (deviceType.equals(device.deviceType, ignoreCase = true)) {
                        return device
                    }
                }

                // When no entry matches, the first entry is returned, so a non-empty list never
                // yields null.
                return defaults[0]
            }

            return null
        }
    }

    /**
     * Convert device type string passed in to device settings enum for comparison
     *
     * @param deviceType Device Type string
     * @return DeviceDefaultSettingsDeviceType enum
     */
    fun getDeviceTypeFromString(deviceType: String): DeviceDefaultSettingsDeviceType {
        // check for specific device types
        val ndeType = SwordfishDevice.getDeviceModel().lowercase(Locale.getDefault())
        val rmrType = ArgosDevice.getDeviceModel().lowercase(Locale.getDefault())
        val leType = MarlinDevice.getDeviceModel().lowercase(Locale.getDefault())
        val cteType = CTEDevice.getDeviceModel().lowercase(Locale.getDefault())
        val controlType = JaguarDevice.getDeviceModel().lowercase(Locale.getDefault())
        val topazType = TopazDevice.getDeviceModel().lowercase(Locale.getDefault())
        // Each model name and deviceType are lowercased, since contains() is case-sensitive.
        val xe360Type = "xe360".lowercase(Locale.getDefault())
        val lowerDeviceType = deviceType.lowercase(Locale.getDefault())

        // return type enum for running comparison against site defaults
        return if( lowerDeviceType.contains(ndeType) ) {
            // The checks run top to bottom and the first substring hit wins. Reordering them
            // changes the result for a string that contains more than one model name.
            DeviceDefaultSettingsDeviceType.NDE
        } else if (lowerDeviceType.contains(rmrType) ) {
            DeviceDefaultSettingsDeviceType.RMRU
        } else if(lowerDeviceType.contains(leType)) {
            DeviceDefaultSettingsDeviceType.LE
        } else if(lowerDeviceType.contains(cteType)) {
            DeviceDefaultSettingsDeviceType.CTE
        } else if(lowerDeviceType.contains(controlType)) {
            DeviceDefaultSettingsDeviceType.CONTROL
        } else if( lowerDeviceType.contains(topazType) ) {
            DeviceDefaultSettingsDeviceType.TOPAZ
        } else if( lowerDeviceType.contains(xe360Type) ) {
            DeviceDefaultSettingsDeviceType.XE360
        } else {
            DeviceDefaultSettingsDeviceType.UNKNOWN
        }
    }

    /**
     * Get Site Default to compare settings for different device types
     *
     * @param deviceType Pass in device model to query
     * @return Site Default device matching passed in device type string
     */
    fun getSiteDefaultDeviceSettingsToDisplay(
        deviceType: DeviceDefaultSettingsDeviceType,
        siteDefaultsDevices: List<SiteDefaults>
    ): SiteDefaults? {

        // Set type to use for selecting Site Default settings for popup notification
        // based on device type. Otherwise falls back to the first Site Default.
        return when(deviceType) {
            // The lookup branches return null for an empty list. The else branch indexes [0]
            // directly, so CTE, RMRU and UNKNOWN throw IndexOutOfBoundsException on an empty list.
            DeviceDefaultSettingsDeviceType.LE -> {
                getSiteDefaultsForDeviceType(MarlinModel.LEBMB.toString(), siteDefaultsDevices)
            }

            DeviceDefaultSettingsDeviceType.CONTROL -> {
                getSiteDefaultsForDeviceType(JaguarModel.BE467B.toString(), siteDefaultsDevices)
            }

            DeviceDefaultSettingsDeviceType.TOPAZ -> {
                getSiteDefaultsForDeviceType(TopazModel.MTKB15.toString(), siteDefaultsDevices)
            }

            DeviceDefaultSettingsDeviceType.NDE -> {
                getSiteDefaultsForDeviceType("ndeb", siteDefaultsDevices)
            }

            DeviceDefaultSettingsDeviceType.XE360 -> {
                getSiteDefaultsForDeviceType(UWEModel.XE360B.toString(), siteDefaultsDevices)
            }

            else -> {
                // CTE, RMR, UNKNOWN
                siteDefaultsDevices[0]
            }
        }
    }
}
