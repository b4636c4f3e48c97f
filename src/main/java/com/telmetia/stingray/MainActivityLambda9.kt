/*
 * Handles a dialog button press for one of four screens chosen by classId. The actions return to
 * login, open the system security settings, pop a fragment in ListDevicesActivity, or dismiss
 * firmware progress on the current device.
 */
package com.telmetia.stingray

import android.content.DialogInterface
import android.content.Intent
import com.telmetia.stingray.auth.ui.LoginFragment
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ListDevicesActivity_old
import com.telmetia.stingray.device.domain.DeviceSettingsController

// Shared dialog click handler; classId selects which screen's action runs.
class MainActivityLambda9(val target: Any?, val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            0 -> {
                val activity: BaseActivity = target as MainActivity
                activity.popToFragment(FragmentTags.LOGIN.toString())
                // popToFragment runs first so that this check sees the fragment now on top, and
                // setupView is called only if it is a LoginFragment.
                if (activity.mainFragment is LoginFragment) {
                    (activity.mainFragment as LoginFragment).setupView()
                }
            }
            1 -> {
                val fragment = target as CreateAccountRegisterFingerprintFragment
                fragment.binding.enableFingerprintSwitch.isChecked = false
                // The switch is turned off before the system security settings screen opens;
                // request code 0 comes back in this fragment's onActivityResult.
                fragment.startActivityForResult(Intent("android.settings.SECURITY_SETTINGS"), 0)
            }
            2 -> {
                val activity: BaseDrawerActivity = target as ListDevicesActivity
                activity.popStackFragment()
            }
            else -> {
                val activity: BleBaseActivity = target as ListDevicesActivity_old
                if (activity.mBleScanner != null) {
                    if (DeviceSettingsController.getInstance().currBleDevice != null) {
                        DeviceSettingsController.getInstance().currBleDevice.dismissFirmwareProgress()
                    }
                    // The dialog is dismissed here only when a scanner exists, and the !! assumes
                    // the dialog is not null.
                    dialog!!.dismiss()
                }
            }
        }
    }
}
