/*
 * Pairs a field's visibility with its editability, with factories for the three combinations in
 * use.
 */
package com.telmetia.stingray.myteam.data

data class FieldSettings(
    val isHidden: Boolean,
    val isEnabled: Boolean
) {
    companion object {
        fun hide(): FieldSettings {
            // A hidden field is also disabled; no factory builds one that is hidden but enabled.
            return FieldSettings(isHidden = true, isEnabled = false)
        }

        fun enable(): FieldSettings {
            return FieldSettings(isHidden = false, isEnabled = true)
        }

        fun show(): FieldSettings {
            // Visible but read-only.
            return FieldSettings(isHidden = false, isEnabled = false)
        }
    }
}
