/*
 * Supplies the back, done and next wizard button labels, reading each from the held Context's
 * string resources on every access rather than caching it.
 */
package com.telmetia.stingray.auth.ui.signup.password

import android.content.Context

import com.telmetia.stingray.R

/**
 * Account password creation repository.
 */
class CreateAccountPasswordRepository(
    val context: Context
) {
    val backButtonTitle: String
        get() = context.getString(R.string.ui_wizardBack)

    val doneButtonTitle: String
        get() = context.getString(R.string.ui_doneWizardButton)

    val nextButtonTitle: String
        get() = context.getString(R.string.ui_nextWizardButton)
}
