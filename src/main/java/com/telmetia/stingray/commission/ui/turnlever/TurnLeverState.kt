/*
 * Holds one picture, an optional message and an animation flag for the turn-lever page.
 */
package com.telmetia.stingray.commission.ui.turnlever

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class TurnLeverState(
    @DrawableRes val image: Int,
    @StringRes val title: Int? = null,
    val shouldAnimate: Boolean = false,
)
