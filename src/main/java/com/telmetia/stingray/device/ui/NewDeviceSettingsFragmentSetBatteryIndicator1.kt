/*
 * Shows a setting on batteryIndicator: updateViewStatus runs for every setting, and the label text
 * changes only when a value is present.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

internal class NewDeviceSettingsFragmentSetBatteryIndicator1(private val receiver_: NewDeviceSettingsFragment) : Function1<SettingViewModel<*>, Unit> {
    override fun invoke(setting: SettingViewModel<*>) {
            receiver_.updateViewStatus(receiver_.batteryIndicator, setting)
                  setting.value.ifPresent {
                      // A present value that is not a String throws ClassCastException here, after
                      // updateViewStatus has already run.
                      val s: String = it as String
                      receiver_.batteryIndicator.text = s }
    }
}
