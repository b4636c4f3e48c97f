/*
 * Resolves the wizard's back and done button labels from string resources through the held
 * Context.
 */
package com.telmetia.stingray.auth.ui.signup.fingerprint

import android.content.Context
import com.telmetia.stingray.R

class CreateAccountRegisterFingerPrintRepository(val context: Context) {

    fun getBackButtonTitle(): String = context.getString(R.string.ui_wizardBack)

    fun getDoneButtonTitle(): String = context.getString(R.string.ui_wizardDone)
}
