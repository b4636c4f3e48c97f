/*
 * Pairs a text input layout with the error message to show for that field.
 */
package com.telmetia.stingray.commission.data

import androidx.annotation.StringRes

import com.google.android.material.textfield.TextInputLayout

data class InvalidField(
    val layout: TextInputLayout,
    @StringRes val errorMessage: String
)
