/*
 * Defines three singleton component groups, each bundling a title string, an array resource of
 * options, a map from option label to short code, and an integer height.
 */
package com.telmetia.stingray.common.data

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

import com.telmetia.stingray.R

/**
 * componentsMap keys are string resource IDs and values are short code strings.
 */
abstract class WizardCteComponent(
    @StringRes val title: Int,
    @ArrayRes val resourcesId: Int,
    val componentsMap: Map<Int, String>,
    val height: Int
) {
    /**
     * Strike maps five labels; ui_CTE_other yields otherstrike here.
     */
    object StrikeComponent: WizardCteComponent(R.string.ui_CTE_strikeTitle, R.array.ui_strike_components, mapOf(
        R.string.ui_CTE_strike_electric_exit to "elecexit",
        R.string.ui_CTE_strike_electric_lock to "eleclock",
        R.string.ui_CTE_strike_mag_lock to "maglock",
        R.string.ui_CTE_strike_electric_strike to "elecstrike",
        R.string.ui_CTE_other to "otherstrike"
    ), 500)

    /**
     * The same ui_CTE_other key yields otheraux here, so its code depends on the group.
     */
    object AuxComponent: WizardCteComponent(R.string.ui_CTE_auxTitle, R.array.ui_aux_components, mapOf(
        R.string.ui_CTE_aux_monitoring_system_card to "monitoringsystem",
        R.string.ui_CTE_other to "otheraux"
    ), 400)

    /**
     * Horn maps a single label.
     */
    object HornComponent: WizardCteComponent(R.string.ui_CTE_hornTitle, R.array.ui_horn_components, mapOf(
        R.string.ui_CTE_horn_connected to "horn"
    ), 200)
}
