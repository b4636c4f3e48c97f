/*
 * Adds properties drawn from the BLE and web device objects that a subclass or caller attaches
 * before logging. Both getters rebuild their lists on every read, so they reflect the devices
 * assigned at that moment.
 */
package com.telmetia.stingray.analytics

import android.content.Context
import android.text.TextUtils
import androidx.core.util.Pair
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.BatteryUtility
import java.util.Locale

open class BaseDeviceAnalytics(context: Context) : BaseAnalytics(context) {
    var alBleDevice: AlBleDevice? = null
    var alWebDevice: AlWebDevice? = null

    /**
     * Always returns exactly one pair, whose value is the not-available text unless a BLE device
     * with battery parameters is attached.
     */
    val deviceBatteryLevel: List<Pair<String, Any?>>
        get() {
            val list = ArrayList<Pair<String, Any?>>()

            var batteryLevelText = context?.getString(R.string.analytics_device_battery_level_not_available)

            alBleDevice?.also {
                // The computed level replaces the default only when context, config and battPrmtrs
                // are all non-null. It is computed from the device type and batteryMain as a
                // float.
                if (context != null && it.config != null && it.config.battPrmtrs != null) {
                    batteryLevelText = BatteryUtility.instance()
                            .getBatteryLevel(context, it.deviceType, it.config.battPrmtrs.batteryMain.toFloat())
                }
            }

            // Requires a non-null context, because the !! throws when context has been cleared.
            list.add(Pair(context!!.getString(R.string.analytics_device_battery_level), batteryLevelText))
            return list
        }

    /**
     * Returns an empty list when no web device is attached. Otherwise it returns the model in
     * upper case under the default locale and the firmware version, plus the mode only when it is
     * neither null nor empty.
     */
    val deviceProperties: List<Pair<String, Any?>>
        get() {
            val list = ArrayList<Pair<String, Any?>>()
            alWebDevice?.also { alWebDevice ->
                if (context != null && this.alWebDevice != null) {
                    val typePair = Pair<String, Any?>(context!!.getString(R.string.analytics_device_type),
                            alWebDevice.model.uppercase(Locale.getDefault()))
                    list.add(typePair)

                    val firmwarePair = Pair<String, Any?>(context!!.getString(R.string.analytics_firmware_version),
                            alWebDevice.currentFirmwareVersion)
                    list.add(firmwarePair)

                    if (!TextUtils.isEmpty(alWebDevice.deviceMode)) {
                        val modePair = Pair<String, Any?>(context!!.getString(R.string.analytics_device_mode),
                                alWebDevice.deviceMode)
                        list.add(modePair)
                    }
                }
            }

            return list
        }
}
