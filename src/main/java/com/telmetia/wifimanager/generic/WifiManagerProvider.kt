/*
 * Returns the shared WifiManagerQ object on Android Q and later, otherwise a fresh WifiManagerPreQ
 * on every call.
 */
package com.telmetia.wifimanager.generic

import android.os.Build
import com.telmetia.wifimanager.pre_q.WifiManagerPreQ
import com.telmetia.wifimanager.q.WifiManagerQ

object WifiManagerProvider {
    @JvmStatic
    fun wifiManager(): TelmetiaWifiManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) WifiManagerQ else WifiManagerPreQ()
}
