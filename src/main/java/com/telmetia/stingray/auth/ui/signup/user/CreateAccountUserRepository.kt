package com.telmetia.stingray.auth.ui.signup.user

import android.content.Context
import com.telmetia.stingray.R

/**
 * Repository class that provides the wizard button titles for the signup account workflow
 */
class CreateAccountUserRepository(
    val context: Context
) {

    /**
     * Titles come from this context's string resources, so they follow that context's locale.
     */
    fun getLeftButtonTitle(): String = context.getString(R.string.ui_wizardBack)
    fun getRightButtonTitle(): String = context.getString(R.string.ui_wizardNext)
    fun getNextButtonTitle(): String = context.getString(R.string.ui_nextWizardButton)
    fun getDoneButtonTitle(): String = context.getString(R.string.ui_doneWizardButton)
}
