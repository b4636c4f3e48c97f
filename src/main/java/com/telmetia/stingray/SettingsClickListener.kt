/*
 * Handles the second button of dialogs from several screens, choosing the action by classId and
 * casting target to match. Id 0 lets a BleBaseActivity subclass respond to Bluetooth staying off.
 * Id 1 unchecks the fingerprint switch and opens security settings, and id 2 shows progress and
 * starts calibrateDps. Ids 3 and 4 restart MainActivity. Any other id cancels UserActivity's timer
 * and disconnects its device.
 */
package com.telmetia.stingray

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.telmetia.logging.AlLog
import com.telmetia.stingray.auth.ui.MyAccountFingerprintFragment
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.myteam.ui.TeamRolesDetailFragment2
import com.telmetia.stingray.user.UserActivity

class SettingsClickListener(private val target: Any, private val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val bleBaseActivity = target as BleBaseActivity
                bleBaseActivity.onCancelBluetoothOnListener()
            }

            1 -> {
                val myAccountFingerprintFragment =
                    target as MyAccountFingerprintFragment
                // The switch is cleared before security settings open, whatever the user then does
                // there. The result comes back with request code 0.
                myAccountFingerprintFragment.binding.enableFingerprintSwitch.isChecked = false
                myAccountFingerprintFragment.startActivityForResult(
                    Intent(Settings.ACTION_SECURITY_SETTINGS),
                    0
                )
            }

            2 -> {
                val deviceSettingsFragment = target as DeviceSettingsFragment
                (deviceSettingsFragment.activity as BaseActivity).setProgress()
                DeviceSettingsController.getInstance().calibrateDps()
            }

            3 -> {
                val listBaseFragment = target as ListBaseFragment
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                val intent =
                    Intent(listBaseFragment.activity, MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity
                // starts as its only activity. Id 4 starts MainActivity without these flags.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                listBaseFragment.startActivity(intent)
                listBaseFragment.activity!!.finish()
            }

            4 -> {
                val teamRolesDetailFragment = target as TeamRolesDetailFragment2
                AlLog.wtf("Restart Main Activity due to NULL Engage App class")
                teamRolesDetailFragment.startActivity(
                    Intent(
                        teamRolesDetailFragment.activity,
                        MainActivity::class.java
                    )
                )
                teamRolesDetailFragment.requireActivity().finish()
            }

            else -> {
                val userActivity = target as UserActivity
                // The timer is cancelled even when there is no device. mState becomes
                // DISCONNECTING only when a device was there to disconnect.
                if (userActivity.timer != null) {
                    userActivity.timer!!.cancel()
                }
                if (userActivity.currentAlBleDevice != null) {
                    userActivity.currentAlBleDevice!!.disconnect()
                    userActivity.mState = UserActivity.UserState.DISCONNECTING
                }
            }
        }
    }
}
