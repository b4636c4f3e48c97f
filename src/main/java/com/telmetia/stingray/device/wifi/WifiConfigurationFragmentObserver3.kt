package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

@Suppress("UNCHECKED_CAST")
class WifiConfigurationFragmentObserver3(
        private val fragment: WifiConfigurationFragment,
        private val classId: Int
) : Observer<Any> {
    override fun onChanged(o: Any) {
        when (classId) {
            0 -> {
                // The payload is used as a View visibility constant, so the ViewModel decides
                // between visible and hidden.
                val visibility = o as Int
                if (fragment.isCurrentStateResumed()) {
                    fragment.hostConfigGroup!!.visibility = visibility
                }
            }
            else -> {
                val lockOnline = o as Boolean
                if (fragment.isCurrentStateResumed()) {
                    // The Boolean payload is not read here.
                    fragment.setProgress()
                }
            }
        }
    }
}
