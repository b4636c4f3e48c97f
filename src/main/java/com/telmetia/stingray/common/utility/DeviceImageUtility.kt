/*
 * Maps a device to a drawable resource for display, falling back to the telmetia logo when no
 * mapping applies. The name-based lookup compares a type name case-insensitively against fixed
 * labels. The two resource-ID lookups branch on the Bluetooth device class or on the web device's
 * DeviceType. For RC05 and Topaz readers they refine the choice by the lowercased web model
 * string. The two resource-ID methods pick different drawables for some of the same kinds, such as
 * Krill and CTE.
 */
package com.telmetia.stingray.common.utility

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.KrillDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.RC05Device
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.blecore.central.devices.UWEDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.R
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Utility class to get devices image according to the name and type
 */
class DeviceImageUtility {
    companion object {
        @JvmStatic
        fun getDeviceImage(context: Context, deviceTypeName: String): Drawable? {
            // Branches are checked in order with ignoreCase true, so "GATEWAY" and "Gateway" both
            // match; any other name, including an empty one, gets the logo.
            return when {
                // Exit device maps to the Argos image, the same drawable both resource-ID lookups
                // use for Argos.
                deviceTypeName.equals("nde", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_nde_red, null)
                deviceTypeName.equals("gateway", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_gateway_red, null)
                deviceTypeName.equals("control lock", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_control_red, null)
                deviceTypeName.equals("mt20w", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_mt20w_red, null)
                deviceTypeName.equals("exit device", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_argos, null)
                deviceTypeName.equals("le", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_le_red, null)
                deviceTypeName.equals("cte", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.cte, null)
                deviceTypeName.equals("mtb reader", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_mt_readers_red, null)
                deviceTypeName.equals("reader controller", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.sc_rc_readers_red, null)
                deviceTypeName.equals("xe360", true) -> ResourcesCompat.getDrawable(context.resources, R.drawable.xe360_front_light, null)
                else -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_telmetia_logo, null)
            }
        }

        @JvmStatic
        @DrawableRes
        fun getDeviceImageResource(alBleDevice: AlBleDevice?, alWebDevice: AlWebDevice?): Int {
            // Starts as the logo so a null device or an unlisted subclass returns it.
            var result = R.drawable.ic_telmetia_logo
            if (alBleDevice == null) {
                AlLog.wtf("AlBleDevice is null; Using default image!")
                return result
            }

            // Branches test the runtime subclass with is, so a class extending one of these types
            // would match the first listed ancestor.
            when (alBleDevice) {
                is SwordfishDevice -> result = R.drawable.ic_nde_red
                is JaguarDevice -> result = R.drawable.ic_control_red
                is KrillDevice -> result = R.drawable.mt20w_cropped
                is CTEDevice -> result = R.drawable.cte_grey
                is MarlinDevice -> result = R.drawable.ic_le_red
                is UWEDevice -> result = R.drawable.xe360_front_light
                is GatewayDevice -> result = R.drawable.gateway_blue
                is ArgosDevice -> result = R.drawable.ic_argos
                is RC05Device -> {
                    // A matching model returns at once; a null web device or an unknown model
                    // falls through to the generic reader image.
                    alWebDevice?.let {
                        // Example: model "RC05W" lowercases to "rc05w" and yields sc_rc15_red.
                        when (it.model.lowercase(Locale.getDefault())) {
                            "rc15", "rc05w" -> return R.drawable.sc_rc15_red
                            "rc11", "rc05m" -> return R.drawable.sc_rc11_red
                            "rc05wk", "rck15" -> return R.drawable.sc_rck15_red
                        }
                    }
                    // Reached only when no model matched, since matching models return early.
                    result = R.drawable.sc_rc_readers_red
                }
                is TopazDevice -> {
                    // Same pattern as RC05: "MTB15" returns ic_mtb15_red, and anything else keeps
                    // ic_mt_readers_red.
                    alWebDevice?.let {
                        when (it.model.lowercase(Locale.getDefault())) {
                            "mtb11" -> return R.drawable.ic_mtb11_red
                            "mtb15" -> return R.drawable.ic_mtb15_red
                            "mtkb15" -> return R.drawable.ic_mtkb15_red
                        }
                    }
                    result = R.drawable.ic_mt_readers_red
                }
                else -> AlLog.wtf("Please add %s case in DeviceImageUtility; Using default image for now", alBleDevice)
            }

            return result
        }

        @JvmStatic
        @DrawableRes
        fun getDeviceImageResource(alWebDevice: AlWebDevice?): Int {
            // The logo is the result for a null device or an unhandled DeviceType.
            var result = R.drawable.ic_telmetia_logo
            if (alWebDevice == null) {
                AlLog.wtf("alWebDevice is null; Using default image!")
                return result
            }

            // Unlike the Bluetooth overload, this needs only the web record, since both the kind
            // and the model come from it.
            when (alWebDevice.deviceType) {
                DeviceType.SWORDFISH_LOCK -> result = R.drawable.ic_nde_red
                DeviceType.JAGUAR_LOCK -> result = R.drawable.ic_control_red
                // Krill uses ic_mt20w_blue here but mt20w_cropped in the Bluetooth overload.
                DeviceType.KRILL_READER -> result = R.drawable.ic_mt20w_blue
                DeviceType.CTE -> result = R.drawable.cte
                DeviceType.MARLIN -> result = R.drawable.ic_le_red
                DeviceType.UWE -> result = R.drawable.xe360_front_light
                DeviceType.GATEWAY -> result = R.drawable.gateway_blue
                DeviceType.ARGOS -> result = R.drawable.ic_argos
                DeviceType.RC05 -> {
                    // Like TOPAZ, the model is lowercased first, so case does not matter.
                    result = when (alWebDevice.model.lowercase(Locale.getDefault())) {
                        "rc15", "rc05w" -> R.drawable.sc_rc15_red
                        "rc11", "rc05m" -> R.drawable.sc_rc11_red
                        "rc05wk", "rck15" -> R.drawable.sc_rck15_red
                        else -> R.drawable.sc_rc_readers_red
                    }
                }
                DeviceType.TOPAZ -> {
                    // For example "MTKB15" picks ic_mtkb15_red; an unknown model gets
                    // ic_mt_readers_red.
                    result = when (alWebDevice.model.lowercase(Locale.getDefault())) {
                        "mtb11" -> R.drawable.ic_mtb11_red
                        "mtb15" -> R.drawable.ic_mtb15_red
                        "mtkb15" -> R.drawable.ic_mtkb15_red
                        else -> R.drawable.ic_mt_readers_red
                    }
                }
                else -> AlLog.wtf("Please add %s Device Type in DeviceImageUtility; Using default image for now", alWebDevice.deviceType)
            }

            return result
        }
    }
}
