package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

/**
 * classId 0 writes the server field; other ids set the connection-test layout visibility from an
 * Int. Both are ignored unless resumed.
 */
internal class WifiConfigurationFragmentLambda8(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(o: Any) {
        when (classId) {
            0 -> {
                val it = o as String
                if (fragment.isCurrentStateResumed()) {
                    fragment.editServer!!.setText(it)
                }
            }
            else -> {
                val it = o as Int
                if (fragment.isCurrentStateResumed()) {
                    fragment.layoutConnectionTest!!.visibility = it
                }
            }
        }
    }
}
