/*
 * Callback that passes each OutputFormat setting model, together with the fragment's
 * spinnerReaderOutputFormat view, to the fragment's updateSpinnerSelection, which handles the
 * spinner's selection.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderOutputFormatSelectionUpdater(
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.OutputFormat>) -> Unit {
    override fun invoke(model: SettingViewModel<com.telmetia.commands.common.wireless.fragments.tamper.base.data.OutputFormat>) {
        fragment.updateSpinnerSelection(fragment.spinnerReaderOutputFormat, model)
    }
}
