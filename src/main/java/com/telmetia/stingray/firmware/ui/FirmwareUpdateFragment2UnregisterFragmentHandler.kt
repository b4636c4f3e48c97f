/*
 * Calls setupActionBar(true, null), then unregisters the fragment as the activity's fragment
 * handler. That step is skipped when the activity is not a BaseActivity.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.stingray.BaseActivity

// Observer callback for FirmwareUpdateFragment2
class FirmwareUpdateFragment2UnregisterFragmentHandler(private val fragment: FirmwareUpdateFragment2) : (Unit) -> Unit {
    override operator fun invoke(unit: Unit) {
        fragment.setupActionBar(true, null)
        (fragment.requireActivity() as? BaseActivity)?.unregisterFragmentHandler(fragment)
    }
}
