/*
 * Formats the given title into the connect-title string and shows the result as the fragment's
 * progress text.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.R

internal class SetConnectTitleProgress(
    private val fragment: NewDeviceSettingsFragment
) : Function1<String, Unit> {
    override fun invoke(title: String) {
        fragment.setProgress(fragment.getString(R.string.ui_bleWifiConnectTitle, title))
    }
}
