package com.telmetia.stingray

import com.telmetia.stingray.common.utility.DialogUtility

import io.reactivex.functions.Action

class MainActivityLambda3 : Action {

    val `$target`: MainActivity

    constructor(`$target`: MainActivity) {
        this.`$target` = `$target`
    }

    /**
     * The welcome dialog is reused to confirm a password change; its last argument is null.
     */
    override fun `run`() {
        DialogUtility.showWelcomeDialog(`$target`, `$target`.getString(R.string.ui_changePasswordConfirmationTitle), `$target`.getString(R.string.ui_changePasswordConfirmationMessage), null)
    }
}
