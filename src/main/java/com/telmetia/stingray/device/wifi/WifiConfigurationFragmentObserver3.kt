/*
 * Applies one of two view-model updates, chosen by classId, only while the fragment is resumed: id
 * 0 sets the host-config group's visibility from the received view-visibility constant, and any
 * other id calls the fragment's setProgress.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

@Suppress("UNCHECKED_CAST")
class WifiConfigurationFragmentObserver3(
        private val fragment: WifiConfigurationFragment,
        private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val visibility = value as Int
                if (fragment.isCurrentStateResumed()) {
                    fragment.hostConfigGroup!!.visibility = visibility
                }
            }
            else -> {
                val lockOnline = value as Boolean
                if (fragment.isCurrentStateResumed()) {
                    fragment.setProgress()
                }
            }
        }
    }
}
