/*
 * For each SettingViewModel, passes its value to fragment.getTexViewValue if a value is present,
 * then updates the status of readerSensitivitySpinner from the same model.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderSensitivityObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        // An absent value skips this call, but the status update below still runs.
        model.value.ifPresent { t: String ->
            run {
                fragment.getTexViewValue(t)
            }
        }

        fragment.updateViewStatus(fragment.readerSensitivitySpinner, model)
    }
}
