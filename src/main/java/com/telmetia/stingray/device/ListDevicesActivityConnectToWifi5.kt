/*
 * Logs, as an error with its throwable, a failure to re-connect to the network whose SSID it
 * holds.
 */
package com.telmetia.stingray.device

import com.telmetia.logging.AlLog
import kotlin.jvm.internal.Lambda

class ListDevicesActivityConnectToWifi5(val ssid: String) : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        AlLog.e(throwable, "Failed to re-connect to Network %s", ssid)
    }
}
