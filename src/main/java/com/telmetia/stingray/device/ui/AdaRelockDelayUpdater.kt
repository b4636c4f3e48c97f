package com.telmetia.stingray.device.ui

import com.telmetia.stingray.common.presentation.SettingViewModel

/**
 * This class updates the ADA relock delay view.
 */
internal class AdaRelockDelayUpdater
/**
 * Constructor
 *
 * @param fragment The displayed fragment.
 */
(
    /** The displayed fragment  */
    private val fragment: NewDeviceSettingsFragment
) : (SettingViewModel<*>) -> Unit {
    override fun invoke(updatedSetting: SettingViewModel<*>) {
        // Each emitted setting rewrites the ADA relock delay text view, and no other view is
        // touched.
        fragment.updateTextView(fragment.textADARelockDelay, updatedSetting)
    }
}
