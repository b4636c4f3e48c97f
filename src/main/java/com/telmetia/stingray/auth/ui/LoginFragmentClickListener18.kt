/*
 * Handles a dialog button press by casting target to the type that kind selects and acting on it:
 * show the password view, cancel a capture and close the commission screen, or restart
 * MainActivity. The dialog and which arguments are unused, and a target of the wrong type for its
 * kind throws ClassCastException.
 */
package com.telmetia.stingray.auth.ui

import android.content.DialogInterface
import android.content.Intent

import com.telmetia.logging.AlLog
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.commission.CommissionActivity
import com.telmetia.stingray.user.ui.MyAccountWebListFragment2

/**
 * target is Any because kind 1 casts it to an activity rather than a fragment. 0 expects
 * LoginFragment, 1 CommissionActivity, any other value MyAccountWebListFragment2.
 */
class LoginFragmentClickListener18(val target: Any, val kind: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> ((target) as LoginFragment).passwordView()
            1 -> {
                val commissionActivity = target as CommissionActivity
                // With no current device the block is skipped, so progress stays shown and the
                // activity stays open.
                commissionActivity.currentAlBleDevice?.let {
                    commissionActivity.dismissProgress()
                    it.cancelCapture()
                    commissionActivity.finish()
                }
            }

            else -> {
                val fragment = target as MyAccountWebListFragment2
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                fragment.startActivity(Intent(fragment.context, MainActivity::class.java))
                fragment.activity!!.finish()
            }
        }
    }
}
