/*
 * A dialog click listener shared by three dialogs and chosen by classId: it opens the app's store
 * page, turns a fingerprint switch back off, or resets Wi-Fi and stops a BLE data transfer on an
 * older device list screen. The which argument is never read, so every button the listener is
 * attached to acts the same way.
 */
package com.telmetia.stingray

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.telmetia.logging.AlLog
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.databinding.CreateAccountToggleFingerprintAuthenticationBinding
import com.telmetia.stingray.device.ListDevicesActivity_old
import com.telmetia.stingray.device.domain.DeviceSettingsController

/**
 * Shared dialog click listener whose behaviour is selected by [classId]; [target] is the object the callback acts on.
 */
class MainActivityLambda10(val target: Any, val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                val context: Context = target as MainActivity
                AlLog.d("pack name : %s", "com.telmetia.stingray")
                try {
                    // The market scheme is tried first; if no activity handles it, the
                    // ActivityNotFoundException is caught, the https store page is opened instead
                    // and the error is then logged.
                    context.startActivity(Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.telmetia.stingray")))
                } catch (e: ActivityNotFoundException) {
                    // No store app installed, open the store page in a browser instead
                    context.startActivity(Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.telmetia.stingray")))
                    AlLog.e(e)
                }
            }
            1 -> {
                val fragment = target as CreateAccountRegisterFingerprintFragment
                // The dialog is dismissed first, then the binding's enable switch is set to
                // unchecked.
                dialog.dismiss()
                val binding: CreateAccountToggleFingerprintAuthenticationBinding = fragment.binding
                binding.enableFingerprintSwitch.isChecked = false
            }
            else -> {
                val activityOld = target as ListDevicesActivity_old
                activityOld.resetWifi()
                // Data transfer stops only when the activity has a BLE scanner and the shared
                // controller holds a current BLE device; Wi-Fi is reset in every case.
                if (activityOld.mBleScanner != null
                        && DeviceSettingsController.getInstance().currBleDevice != null) {
                    DeviceSettingsController.getInstance().currBleDevice.stopDataTransfer()
                }
            }
        }
    }
}
