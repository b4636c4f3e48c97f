/*
 * Runs the action for a dialog button click, choosing it by the classId given at construction and
 * casting target to the type that action expects. Id 0 pops the back stack of a BleBaseActivity.
 * Id 1 restarts MainActivity from a HostConfigurationFragment2 and finishes its host activity. Id
 * 2 and any other id pass a back press to the host activity of a team list or site settings
 * fragment.
 */
package com.telmetia.stingray

import android.content.DialogInterface
import android.content.Intent
import com.telmetia.logging.AlLog
import com.telmetia.stingray.device.ui.HostConfigurationFragment2
import com.telmetia.stingray.myteam.ui.MyTeamListFragment
import com.telmetia.stingray.site.ui.SiteDefaultDeviceSettingsFragment

/**
 * Nothing checks that classId and target match, so a target of the wrong type throws
 * ClassCastException only when the button is clicked.
 */
class BackClickListener(private val target: Any, private val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val bleBaseActivity = target as BleBaseActivity
                bleBaseActivity.supportFragmentManager.popBackStackImmediate()
            }

            1 -> {
                val hostConfigurationFragment =
                    target as HostConfigurationFragment2
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                hostConfigurationFragment.startActivity(
                    Intent(
                        hostConfigurationFragment.context,
                        MainActivity::class.java
                    )
                )
                // The host activity is nullable here, so finish is skipped when the fragment has
                // no activity.
                hostConfigurationFragment.activity?.finish()
            }

            2 -> {
                val myTeamListFragment = target as MyTeamListFragment
                myTeamListFragment.activity?.onBackPressed()
            }

            else -> {
                val siteDefaultDeviceSettingsFragment =
                    target as SiteDefaultDeviceSettingsFragment
                siteDefaultDeviceSettingsFragment.activity?.onBackPressed()
            }
        }
    }
}
