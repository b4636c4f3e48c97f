/*
 * Handles the confirm button of dialogs from several screens, choosing the action by classId and
 * casting target to that screen's type. Id 0 retries Bluetooth scanning in a BleBaseActivity. Id 1
 * pops a fingerprint screen's back stack, and id 3 forwards to UserActivity's
 * onConfirmDialogClick. Id 4 pops back to the credential list. Id 2 and any id above 4 restart
 * MainActivity and finish the current activity.
 */
package com.telmetia.stingray

import android.content.DialogInterface
import android.content.Intent
import com.telmetia.logging.AlLog
import com.telmetia.stingray.auth.ui.MyAccountFingerprintFragment
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.myteam.ui.TeamRolesDetailFragment
import com.telmetia.stingray.user.UserActivity
import com.telmetia.stingray.user.ui.CredentialDetailFragment
import com.telmetia.stingray.user.ui.CredentialListFragment
import com.telmetia.stingray.user.ui.MyAccountWebListFragment2

class ConfirmClickListener(private val target: Any, private val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val bleBaseActivity = target as BleBaseActivity
                bleBaseActivity.turnOnBluetoothAndScan()
            }

            1 -> {
                val myAccountFingerprintFragment =
                    target as MyAccountFingerprintFragment
                // activity!! requires the fragment to still be attached when the button is
                // pressed, or it throws NullPointerException.
                myAccountFingerprintFragment.activity!!.supportFragmentManager
                    .popBackStackImmediate()
            }

            2 -> {
                val teamRolesDetailFragment = target as TeamRolesDetailFragment
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                // MainActivity is started from the fragment before its activity is finished.
                teamRolesDetailFragment.startActivity(
                    Intent(
                        teamRolesDetailFragment.activity,
                        MainActivity::class.java
                    )
                )
                teamRolesDetailFragment.activity!!.finish()
            }

            3 -> {
                val userActivity = target as UserActivity
                userActivity.onConfirmDialogClick()
            }

            4 -> {
                val credentialDetailFragment = target as CredentialDetailFragment
                // The credential pop needs the host activity, so it runs only while the fragment
                // is attached; otherwise the click does nothing. popTo receives
                // CredentialListFragment and the EXCLUSIVE strategy.
                if (credentialDetailFragment.activity != null) {
                    credentialDetailFragment.fragmentHandler.popTo(
                        credentialDetailFragment.activity,
                        CredentialListFragment::class.java,
                        FragmentHandler.POP_STRATEGY.EXCLUSIVE
                    )
                }
            }

            else -> {
                val myAccountWebListFragment2 =
                    target as MyAccountWebListFragment2
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                myAccountWebListFragment2.startActivity(
                    Intent(
                        myAccountWebListFragment2.context,
                        MainActivity::class.java
                    )
                )
                // requireActivity throws IllegalStateException if the fragment has been detached
                // by the time of the click.
                myAccountWebListFragment2.requireActivity().finish()
            }
        }
    }
}
