/*
 * A LiveData observer split by classId. With 0 it moves the security spinner to an Int position.
 * With any other value it hands a ConfigData to the fragment's updateDevice. Both branches act
 * only while the fragment is resumed.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer
import com.telmetia.blecore.data.ConfigData

internal class WifiConfigurationFragmentLambda7(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val position = value as Int
                if (fragment.isCurrentStateResumed()) {
                    // The selection is set only when the spinner already has a selected view; when
                    // selectedView is null, the position is skipped rather than applied.
                    if (fragment.spinnerWifiSecurity!!.selectedView != null) {
                        fragment.spinnerWifiSecurity!!.setSelection(position)
                    }
                }
            }
            else -> {
                val configData = value as ConfigData
                if (fragment.isCurrentStateResumed()) {
                    fragment.updateDevice(configData)
                }
            }
        }
    }
}
