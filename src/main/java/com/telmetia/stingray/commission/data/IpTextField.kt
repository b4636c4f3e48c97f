/*
 * Pairs a text input layout with the text content it holds.
 */
package com.telmetia.stingray.commission.data

import com.google.android.material.textfield.TextInputLayout

data class IpTextField(
    val layout: TextInputLayout,
    val content: String
)
