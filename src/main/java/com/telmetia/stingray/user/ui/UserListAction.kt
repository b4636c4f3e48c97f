/*
 * Serves as an RxJava completion Action whose work is chosen by classId, and target is cast to the
 * type that case expects, so a mismatched pair throws ClassCastException. With 0 it reports a
 * finished user delete, with 1 it runs the next commission step, and any other value marks
 * settings ready.
 */
package com.telmetia.stingray.user.ui

import com.telmetia.logging.AlLog
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment

import io.reactivex.functions.Action

class UserListAction(private val target: Any, private val classId: Int) : Action {
    override fun run() {
        when (classId) {
            0 -> {
                val userListFragment = target as UserListFragment
                userListFragment.updateStatus(null)
            }
            1 -> {
                val controller = target as CommissionController
                AlLog.i("Reading and posting audits completed")
                controller.performNextCommissionStep()
            }
            else -> {
                val fragment = target as LockAdvancedRsiSettingsFragment
                fragment.viewSetupComplete = true
                // The action can fire after the fragment is detached, so the menu is only
                // refreshed while an activity is attached.
                if (fragment.activity != null) {
                    fragment.requireActivity().invalidateOptionsMenu()
                }
            }
        }
    }
}
