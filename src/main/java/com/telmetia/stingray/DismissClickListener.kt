/*
 * Handles the dismiss or negative button of dialogs from several screens, choosing the action by
 * classId and casting target to match. Id 0 stores Not Now as the location preference, and id 1
 * pops a fingerprint screen's back stack. Id 2 closes CommissionActivity2's drawer list. Id 3
 * restarts MainActivity from a site detail screen and finishes its activity. Any other id resets a
 * user detail screen's data.
 */
package com.telmetia.stingray

import android.content.Intent
import android.content.DialogInterface
import com.telmetia.stingray.auth.ui.MyAccountFingerprintFragment
import com.telmetia.stingray.commission.CommissionActivity2
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.site.ui.SiteDetailFragment2
import com.telmetia.stingray.user.ui.UserDetailFragment2

class DismissClickListener(private val target: Any, private val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val bleBaseActivity = target as BleBaseActivity
                PreferenceUtility.setLocationPreference(
                    bleBaseActivity.applicationContext,
                    "Not Now"
                )
            }

            1 -> {
                val myAccountFingerprintFragment =
                    target as MyAccountFingerprintFragment
                myAccountFingerprintFragment.activity!!.supportFragmentManager
                    .popBackStackImmediate()
            }

            2 -> {
                val commissionActivity2 = target as CommissionActivity2
                commissionActivity2.mDrawerLayout.closeDrawer(commissionActivity2.mDrawerList)
            }

            3 -> {
                val siteDetailFragment2 = target as SiteDetailFragment2
                siteDetailFragment2.startActivity(
                    Intent(
                        siteDetailFragment2.requireContext(),
                        MainActivity::class.java
                    )
                )
                // requireContext and requireActivity throw IllegalStateException if the fragment
                // is detached when the button is pressed.
                siteDetailFragment2.requireActivity().finish()
            }

            else -> (target as UserDetailFragment2).resetData()
        }
    }
}
