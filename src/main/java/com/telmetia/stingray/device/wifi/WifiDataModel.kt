package com.telmetia.stingray.device.wifi

import com.telmetia.blecore.central.devices.AlBleDevice

// Holds data needed for updateDatabaseFromServer and testWifi
class WifiDataModel(
    device: AlBleDevice,
    internal val errorCode: Int,
    internal val status: String,
    internal val message: String,
    percentComplete: Int
)
