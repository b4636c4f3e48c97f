/*
 * Bundles a start address, the picker's string entries and a string resource id for a number
 * picker.
 */
package com.telmetia.stingray.commission.data

import androidx.annotation.StringRes

import java.util.ArrayList

data class NumberPickerContent(
    val startAddress: Int,
    val list: ArrayList<String>,
    @StringRes val resId: Int
)
