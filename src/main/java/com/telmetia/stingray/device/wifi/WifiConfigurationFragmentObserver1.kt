/*
 * Handles one of two view-model streams, chosen by classId, and acts only while the fragment is
 * resumed: id 0 copies a secured/unsecured pair onto the two radio buttons, and any other id
 * starts a save.
 */
package com.telmetia.stingray.device.wifi

import androidx.lifecycle.Observer

@Suppress("UNCHECKED_CAST")
class WifiConfigurationFragmentObserver1(
        private val fragment: WifiConfigurationFragment,
        private val classId: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (classId) {
            0 -> {
                val authType = value as Pair<Boolean, Boolean>
                if (fragment.isCurrentStateResumed()) {
                    fragment.secured!!.isChecked = authType.first
                    fragment.unSecured!!.isChecked = authType.second
                }
            }
            else -> {
                val isSaved = value as Boolean
                if (fragment.isCurrentStateResumed()) {
                    // USB mode goes through the save-checked handler, and other modes save the
                    // configuration directly.
                    if (fragment.commModeUsb!!.isChecked) fragment.viewModel.onSaveIsChecked()
                    else fragment.viewModel.saveConfig()
                }
            }
        }
    }
}
