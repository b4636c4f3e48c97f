/*
 * Boolean callback that dismisses the fragment's progress whatever value it receives, since the
 * result is ignored.
 */
package com.telmetia.stingray.device.ui

class DebugLogsProgressDismisser(
    private val fragment: NewDeviceSettingsFragment
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        fragment.dismissProgress()
    }
}
