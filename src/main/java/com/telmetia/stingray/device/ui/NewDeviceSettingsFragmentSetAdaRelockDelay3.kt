/*
 * Receives one SettingViewModel and passes it, with the fragment's textLockADARelockDelayLabel, to
 * updateTextView, which does all of the label rendering.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetAdaRelockDelay3(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
             receiver_.updateTextView(receiver_.textLockADARelockDelayLabel, setting)
    }
}
