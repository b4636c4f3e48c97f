/*
 * Links string resource IDs of component option labels to the drawable resource shown for each, as
 * one top-level read-only map.
 */
package com.telmetia.stingray.common.data

import com.telmetia.stingray.R

/**
 * Keys are label string IDs, so a lookup with an unlisted label returns null; ui_CTE_other also
 * appears as a key in WizardCteComponent maps.
 */
val imagesMap = mapOf(
    R.string.ui_CTE_reader_with_keypad to R.drawable.reader_keypad,
    R.string.ui_CTE_reader_without_keypad to R.drawable.reader,
    R.string.ui_CTE_strike_mag_lock to R.drawable.maglock,
    R.string.ui_CTE_strike_electric_exit to R.drawable.electric_exit,
    R.string.ui_CTE_strike_electric_lock to R.drawable.electric_lock,
    R.string.ui_CTE_strike_electric_strike to R.drawable.electric_strike,
    R.string.ui_CTE_other to R.drawable.ic_dots_horizontal_black_48dp,
    R.string.ui_CTE_aux_nothing_connected to R.drawable.ic_do_not_disturb_black_48dp,
    R.string.ui_CTE_aux_auto_opener to R.drawable.autooperator,
    R.string.ui_CTE_aux_monitoring_system_card to R.drawable.monitor_system,
    R.string.ui_CTE_horn_connected to R.drawable.horn
)
