/*
 * Reports the Android API level of the device the app runs on.
 */
package com.telmetia.core.utility

import android.os.Build

object SystemUtility {

    fun getSDKVersion():Int {
        return Build.VERSION.SDK_INT
    }

}
