/*
 * Function object that gives updateViewStatus on the fragment its checkNoc14443 view together with
 * the incoming SettingViewModel.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckNoc14443ImageAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.checkNoc14443, model)
    }
}
