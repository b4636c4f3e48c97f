/*
 * Keeps per-app device preferences in EngageApplication's secure settings under fixed keys, and
 * reads the reader serial from a BLE device's config. Each getter follows the same pattern:
 * retrieve, force non-null, and on any exception remove the key and return a default. A missing
 * key therefore reads as "" for the two strings and true for the Wi-Fi switch, and it also clears
 * an entry that could not be read.
 */
package com.telmetia.stingray.device.utility

import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.data.ConfigData
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.user.utility.AlAccountSettings

@SuppressWarnings("WeakerAccess")
object AlDeviceSettingsUtility {

    /**
     * True when the lock had no audits to hand over (audit sync off): the audit upload then ends
     * with AuditRepository's "Empty Audits" error, which is no failure of the sync.
     */
    @JvmStatic
    fun isAuditSyncOff(throwable: Throwable?): Boolean {
        // Walks the whole cause chain, so an "Empty Audits" error wrapped in other exceptions
        // still counts; the message must match exactly.
        var cause = throwable
        while (cause != null) {
            if (cause is IllegalArgumentException && cause.message == "Empty Audits") return true
            cause = cause.cause
        }
        return false
    }

    // Stores Wi-Fi Network name
    @JvmStatic
    fun setStoreWifiNetworkData(wifiNetworkData: String?) {
        EngageApplication.getSecureSettings().store("wifinetwork", wifiNetworkData, "")
    }

    // Retrieve Wi-Fi Network name
    @JvmStatic
    fun getStoreWifiNetworkData(): String? {
        // When nothing is stored, !! throws, and the catch below turns that into "".
        return try {
            return EngageApplication.getSecureSettings().retrieve("wifinetwork", String::class.java)!!
        } catch (e: Exception) {
            EngageApplication.getSecureSettings().remove("wifinetwork")
            ""
        }
    }

    // Stores Wi-Fi Network Switch
    @JvmStatic
    fun setStoreWifiSwitch(switchOn: Boolean) {
        EngageApplication.getSecureSettings().store("wifiSwitchSet", switchOn)
    }

    // Retrieve Wi-Fi Network Switch
    @JvmStatic
    fun getStoreWifiSwitch(): Boolean {
        // Defaults to true, so the switch reads as on until it is explicitly stored as false.
        return try {
            return EngageApplication.getSecureSettings().retrieve("wifiSwitchSet", Boolean::class.javaObjectType)!!
        } catch (e: Exception) {
            EngageApplication.getSecureSettings().remove("wifiSwitchSet")
            true
        }
    }

    @JvmStatic
    fun setSelectedLinkDeviceType(deviceType: String) {
        EngageApplication.getSecureSettings().store("selected_device", deviceType)
    }

    @JvmStatic
    fun getSelectedLinkDeviceType(): String {
        return try {
            return EngageApplication.getSecureSettings().retrieve("selected_device", String::class.java)!!
        } catch (e: Exception) {
            EngageApplication.getSecureSettings().remove("selected_device")
            ""
        }
    }

    @JvmStatic
    fun resetSelectedLinkDeviceType() {
        // Stores "" rather than removing the key, so getSelectedLinkDeviceType returns "" either
        // way.
        EngageApplication.getSecureSettings().store("selected_device", "")
    }

    @JvmStatic
    fun getReaderSerialNumber(selectedDevice: AlBleDevice): String {
        val configData : ConfigData? = selectedDevice.config
        return if (AlAccountSettings.isNonEngageManaged() || configData == null || configData?.rdrPrmtrs == null || configData?.rdrPrmtrs?.readerSerialNumber == null) {
            ""
        } else {
            configData.rdrPrmtrs.readerSerialNumber
        }
    }

}
