/*
 * Clears the password field the first time it gains focus, then clears the view model's
 * first-change flag so that later focus keeps the text.
 */
package com.telmetia.stingray.device.wifi

import android.view.View

class WifiConfigurationFragmentFocusListener(
        private val fragment: WifiConfigurationFragment
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, b: Boolean) {
        if (b && fragment.viewModel.firstPasswordChange) {
            fragment.viewModel.setFirstPasswordChange(false)
            fragment.editPassword!!.text = ""
        }
    }
}
