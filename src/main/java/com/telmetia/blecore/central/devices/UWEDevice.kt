/*
 * Models the xe360 BLE device, built either from a Parcel or from a name, address, serial number
 * and API name. Its device type is always the fixed model string. Its model type comes from the
 * config's lock parameters when they name a known model. dataSent turns finished config,
 * diagnostics, database and firmware actions into listener callbacks, which it posts to the base
 * class handler instead of calling them directly.
 */
package com.telmetia.blecore.central.devices

import android.os.Parcel
import android.os.Parcelable
import com.telmetia.blecore.R

class UWEDevice : AlBleDevice {
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel?) : super(parcel)
    constructor(devName: String?, address: String?, serialNumber: ByteArray?, apiName: String?) : super (devName, address, serialNumber, apiName)

    override fun getDeviceType(): String {
        return deviceModel
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UWEDevice> = object : Parcelable.Creator<UWEDevice> {
            override fun createFromParcel(parcel: Parcel): UWEDevice {
                return UWEDevice(parcel)
            }
            override fun newArray(size: Int): Array<UWEDevice?> {
                return arrayOfNulls(size)
            }
        }

        const val deviceModel = "xe360"
    }

    override fun getModelType(): String {
        // Read once into a local so the null check and the lock parameter read see the same
        // config.
        val configData = config

        if (configData != null) {
            val lockPrmtrs = configData.lockPrmtrs
            // A null model, or "Unknown" in any case such as "UNKNOWN", falls back to xe360.
            if(lockPrmtrs.model != null && (!lockPrmtrs.model.equals("Unknown", ignoreCase = true))) {
                return lockPrmtrs.model
            }
        }
        return deviceModel
    }

    override fun dataSent(action: String?) {
        // Actions are compared ignoring case. A null or unmatched action posts nothing.
        if (action.equals("intent.ble.config.write", ignoreCase = true)) {
            AlBleDevice.handler.post { AlBleDevice.bleConfigListener.onWriteConfig(this, null) }
        } else if (action.equals("intents.ble.diagnostics.run", ignoreCase = true)) {
            AlBleDevice.handler.post { AlBleDevice.bleRunDiagnosticsListener.onRunDiagnostics(this, null) }
        } else if (action.equals("intent.ble.database.write", ignoreCase = true)) {
            AlBleDevice.handler.post { bleDBAuditsListener.onWriteDatabaseFile(this, null) }
        } else if (action.equals("intents.ble.firmware.write", ignoreCase = true)) {
            // The firmware callback reports "success" with the download-success message and -1 for
            // both numeric arguments.
            AlBleDevice.handler.post { AlBleDevice.bleFirmwareListener.onUpdateFirmwareUsingBLE(this, "success", AlBleDevice.mContext.getString(R.string.firmware_download_success), -1, -1) }
        }
    }
}
