/*
 * Function object that forwards its SettingViewModel argument, with the fragment's checkProxGE4001
 * view, to updateViewStatus.
 */
package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

class CheckProxGE4001ImageAction(private val fragment: NewLockReaderSettingsFragment) :
        (SettingViewModel<*>) -> Unit {
    override fun invoke(model: SettingViewModel<*>) {
        fragment.updateViewStatus(fragment.checkProxGE4001, model)
    }
}
