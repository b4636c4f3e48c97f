/*
 * A LiveData observer that, for classId 0, applies an Int visibility to the Wi-Fi settings layout
 * and otherwise writes a String into the user field, in both cases only while the fragment is
 * resumed.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

internal class WifiConfigurationFragmentLambda9(
    private val fragment: WifiConfigurationFragment,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val visibility = value as Int
                if (fragment.isCurrentStateResumed()) {
                    fragment.wifiSettingsLayout!!.visibility = visibility
                }
            }
            else -> {
                val user = value as String
                if (fragment.isCurrentStateResumed()) {
                    fragment.editUser!!.setText(user)
                }
            }
        }
    }
}
