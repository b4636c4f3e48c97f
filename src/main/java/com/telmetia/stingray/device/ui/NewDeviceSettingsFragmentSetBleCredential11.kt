/*
 * Sends each received SettingViewModel to updateViewStatus for the fragment's
 * blePerformanceLayout, leaving all the status logic to the fragment.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBleCredential11(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
                        receiver_.updateViewStatus(receiver_.blePerformanceLayout, setting)
    }
}
