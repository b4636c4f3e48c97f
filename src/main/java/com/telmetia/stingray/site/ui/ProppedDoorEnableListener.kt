package com.telmetia.stingray.site.ui

import android.widget.CompoundButton
import com.telmetia.logging.AlLog

/**
 * Listener provider for the Prop Door Enable Switch.  This provides the logic to enable/disable the
 * Prop Door ui portion of the fragment.
 */
class ProppedDoorEnableListener(private val fragment: SiteDefaultDeviceSettingsFragment) : CompoundButton.OnCheckedChangeListener {
    /** When the prop door switch is changed, store the new value and enable or disable the prop door views. */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AlLog.d("prop door changed %b", isChecked)
        // The flag is stored even when the views below are null, so the setting survives before
        // the prop door views exist.
        fragment.isProppedDoorEnabled = isChecked
        val enabled = fragment.proppedDoorEnableSwitch.isChecked
        val label = fragment.textProppedDoorLabel
        val value = fragment.textProppedDoor
        // If either view is null, neither is enabled or disabled; both must be present.
        if (value != null && label != null) {
            AlLog.d("Activate view %b", enabled)
            fragment.enableView(label, enabled)
            fragment.enableView(value, enabled)
        }
    }
}
