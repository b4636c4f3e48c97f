package com.telmetia.stingray.site.ui

import android.view.View
import android.widget.AdapterView

/**
 * Listener provider when the keypad output format spinner is changed.  When necessary, this listener
 * will need to update the keypad facility code form input element to enabled or disabled.
 */
class KeypadOutputFormatChangeListener(private val fragment: SiteDefaultDeviceSettingsFragment) :
        AdapterView.OnItemSelectedListener {

    /** When the keypad output format form input is changed, make sure the keypad facility code is
     * correctly enabled.  If the spinner value was GALAXY26A, then the keypad facility code needs to
     * be enabled, otherwise the code entry is disabled. */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // This is null until the formats have loaded; until then the facility code stays disabled.
        val list = fragment.keypadOutputFormatLookup
        // The spinner position indexes this list directly. The match ignores case, so
        // "GALAXY26A" also counts.
        if (list != null && list[position].value.equals("Galaxy26A", ignoreCase = true)) {
            fragment.textKeypadFacilityCode.isEnabled = true
            fragment.textKeypadFacilityCode.alpha = 1.0f
            fragment.labelKeypadFacilityCode.alpha = 1.0f
            return
        }
        // Any other format dims both views to half opacity.
        fragment.textKeypadFacilityCode.isEnabled = false
        fragment.textKeypadFacilityCode.alpha = 0.5f
        fragment.labelKeypadFacilityCode.alpha = 0.5f
    }

    /** not implemented */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }
}
