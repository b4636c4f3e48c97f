/*
 * Callback that applies an OutputFormat setting model to the spinnerReaderOutputFormat view
 * status, then passes the model's value to setHelpText.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderOutputFormatUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.OutputFormat>) -> Unit {
    override fun invoke(model: SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.OutputFormat>) {
        fragment.updateViewStatus(fragment.spinnerReaderOutputFormat, model)
        // When the model holds no value, setHelpText is not called, so earlier help text stays as
        // it was.
        model.value.ifPresent(fragment::setHelpText)
    }
}
