/*
 * Mutable holder for one firmware update report: device, error code, status, message, progress and
 * total.
 */
package com.telmetia.stingray.firmware.data

import com.telmetia.blecore.central.devices.AlBleDevice

class FirmwareUpdateControllerModel(deviceObj: AlBleDevice?, errorCode: Int, status: String?, message: String?, progress: Int) {
    var device = deviceObj
    var errorCode = errorCode
    var status = status
    var message = message
    var progress = progress
    var total = 0

    /**
     * Used for progress reports: errorCode is fixed at 0 and total is set, whereas the primary
     * constructor leaves total at 0.
     */
    constructor(deviceObj: AlBleDevice?, status: String?, message: String?, progress: Int, total: Int) : this(deviceObj, 0, status, message, progress){
        this.total = total
    }
}
