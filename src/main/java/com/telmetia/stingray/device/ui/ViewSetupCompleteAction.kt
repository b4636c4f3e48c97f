package com.telmetia.stingray.device.ui

import io.reactivex.functions.Action

/**
 * [Action] that marks the fragment's view setup as complete and then invalidates the options
 * menu so it is rebuilt.
 */
internal class ViewSetupCompleteAction(private val fragment: DeviceIpConfigurationFragment) : Action {
    override fun run() {
        fragment.viewSetupComplete = true
        // If the fragment is detached, activity is null and the menu is not invalidated.
        fragment.activity?.invalidateOptionsMenu()
    }
}
