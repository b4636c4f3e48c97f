package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer
import com.telmetia.blecore.data.ConfigData

internal class WifiConfigurationFragmentLambda7(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(o: Any) {
        when (classId) {
            0 -> {
                val it = o as Int
                if (fragment.isCurrentStateResumed()) {
                    // A selection emitted before the spinner has a selected view is dropped, not
                    // replayed by this observer.
                    if (fragment.spinnerWifiSecurity!!.selectedView != null) {
                        fragment.spinnerWifiSecurity!!.setSelection(it)
                    }
                }
            }
            else -> {
                val it = o as ConfigData
                if (fragment.isCurrentStateResumed()) {
                    // Device config is applied only while resumed.
                    fragment.updateDevice(it)
                }
            }
        }
    }
}
