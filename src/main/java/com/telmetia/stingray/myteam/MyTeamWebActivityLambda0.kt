/*
 * Runs one of several no-argument RxJava actions chosen by id, casting target to the type each
 * branch expects. Id 0 repeats the activity's delete-success handling: it dismisses progress and
 * shows the confirmation dialog wired to popupListener. Id 1 logs a network name and enables a
 * dialog's positive button. Any other id invokes target as a one-argument function with null.
 */
package com.telmetia.stingray.myteam

import com.telmetia.logging.AlLog
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility

import io.reactivex.functions.Action

class MyTeamWebActivityLambda0(@JvmField val target: Any?, @JvmField val id: Int) : Action {
    override fun run() {
        when (id) {
            0 -> {
                val activity = target as MyTeamWebActivity
                activity.dismissProgress()
                DialogUtility.showConfirmationDialog(
                    activity,
                    activity.getString(R.string.ui_operatorAndInviteDeleteConfirmationTitle),
                    activity.getString(R.string.ui_operatorAndInviteDeleteConfirmationMessage),
                    activity.popupListener
                )
            }

            1 -> {
                AlLog.d("Successfully connected to Network %s", target as String)
                AlLog.d("Enable positive button")
                DialogUtility.enablePositiveButton()
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?).invoke(null)
            }
        }
    }
}
