/*
 * Forwards each SettingViewModel to updateSpinnerSelection on readerSensitivitySpinner, so the
 * chosen item follows the model. The spinner's status is updated separately by
 * ReaderSensitivityObserver.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class ReaderSensitivitySpinnerObserver(private val fragment: NewLockAdvancedSettingsFragment) :
    Function1<SettingViewModel<*>, Unit> {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateSpinnerSelection(fragment.readerSensitivitySpinner, model)
    }
}
