/*
 * A LiveData observer that, for classId 0, writes a String into the server field and otherwise
 * applies an Int visibility to the connection-test layout, in both cases only while the fragment
 * is resumed.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

internal class WifiConfigurationFragmentLambda8(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val server = value as String
                if (fragment.isCurrentStateResumed()) {
                    fragment.editServer!!.setText(server)
                }
            }
            else -> {
                val visibility = value as Int
                if (fragment.isCurrentStateResumed()) {
                    fragment.layoutConnectionTest!!.visibility = visibility
                }
            }
        }
    }
}
