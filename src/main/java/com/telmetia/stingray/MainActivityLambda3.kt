package com.telmetia.stingray

import com.telmetia.stingray.common.utility.DialogUtility

import io.reactivex.functions.Action

/**
 * Action that, when run, shows the change-password confirmation title and message in the welcome
 * dialog, with no listener attached.
 */
class MainActivityLambda3 : Action {

    val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun run() {
        DialogUtility.showWelcomeDialog(activity, activity.getString(R.string.ui_changePasswordConfirmationTitle), activity.getString(R.string.ui_changePasswordConfirmationMessage), null)
    }
}
