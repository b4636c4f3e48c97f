/*
 * Passes each SettingViewModel it receives, with the fragment's labelBeeper, to updateViewStatus
 * and does nothing else.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBeeper1(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
            receiver_.updateViewStatus(receiver_.labelBeeper, setting)
    }
}
