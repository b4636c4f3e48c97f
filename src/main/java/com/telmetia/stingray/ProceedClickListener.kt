/*
 * Handles proceed buttons. Id 0 opens advanced RSI settings as a detail fragment of a
 * BleBaseActivity. Id 1 dismisses the dialog and unchecks the fingerprint switch. Any other id
 * asks UserActivity to turn on Bluetooth and scan.
 */
package com.telmetia.stingray

import android.content.DialogInterface
import com.telmetia.stingray.auth.ui.MyAccountFingerprintFragment
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.device.ui.LockAdvancedRsiSettingsFragment
import com.telmetia.stingray.user.UserActivity

class ProceedClickListener(private val target: Any, private val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val bleBaseActivity = target as BleBaseActivity
                // The new fragment is built with the activity's newFragmentHandler and tagged
                // ADVANCED_RSI.
                bleBaseActivity.addDetailFragment(
                    LockAdvancedRsiSettingsFragment.newInstance(bleBaseActivity.newFragmentHandler),
                    FragmentTags.ADVANCED_RSI.toString(),
                    true
                )
            }

            1 -> {
                val myAccountFingerprintFragment =
                    target as MyAccountFingerprintFragment
                dialogInterface.dismiss()
                // The switch is unchecked after the dialog is dismissed.
                myAccountFingerprintFragment.binding.enableFingerprintSwitch.isChecked = false
            }

            else -> {
                val userActivity = target as UserActivity
                userActivity.turnOnBluetoothAndScan()
            }
        }
    }
}
