/*
 * Another classId dispatcher of the AllDevicesObserver set. Id 0 reconnects the device list, and
 * id 1 shows either a biometric prompt or a FingerprintDialogFragment. Id 2 shows a Spanned
 * schedule message, and id 3 shows a Wi-Fi snackbar from a pair. Other ids hand a Bundle to the
 * gateway linking wizard.
 */
package com.telmetia.stingray.device.ui

import android.os.Bundle
import android.text.Spanned
import androidx.lifecycle.Observer
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.auth.ui.FingerprintDialogFragment
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragmentRegisterDisplayFPPromptObserver
import com.telmetia.stingray.auth.utility.AlBiometricPrompt
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.google.android.material.snackbar.Snackbar

class AllDevicesObserver3<T>(private val baseFragment: BaseFragment, private val classId: Int):
    Observer<T> {
    override fun onChanged(value: T) {
        when (classId) {
            0 -> { val fragment = (baseFragment as AllDevicesFragment)
                val it = (value as Unit?)
if (!fragment.isLifeCycleStateNotResumed) {
                fragment.reconnect()
            }
            } 1 -> { val fragment = (baseFragment as CreateAccountRegisterFingerprintFragment)
                val it = (value as FingerprintDialogFragment.OnFingerprintValidationListener?)
if (fragment.isCurrentStateResumed) {
                // A non-null listener is wrapped for AlBiometricPrompt. With no listener, a
                // FingerprintDialogFragment is stored in fingerprintDialogFragment, targeted at
                // this fragment with request code 1, and shown, but only if the fragment is added;
                // otherwise only a log line is written.
                if (it != null) {
                    AlBiometricPrompt(fragment)
                        .displayBiometricPrompt(CreateAccountRegisterFingerprintFragmentRegisterDisplayFPPromptObserver(it))
                } else if (fragment.isAdded){
                    fragment.fingerprintDialogFragment = FingerprintDialogFragment().apply {
                        setTargetFragment(fragment, 1)
                    }
                    // If fragmentManager is null at this point, the !! throws.
                    fragment.fingerprintDialogFragment!!
                        .show(fragment.fragmentManager!!, "FingerprintDialog")
                } else {
                    AlLog.wtf("Fragment no added!!")
                }
            }
            } 2 -> { val fragment = (baseFragment as ScheduleListFragment)
                val it = (value as Spanned?)
// Runs with no lifecycle check on every emission.
SnackbarUtility.showMessage(fragment.context, fragment.view, Snackbar.LENGTH_SHORT, it, Snackbar.LENGTH_LONG)
            } 3 -> { val fragment = (baseFragment as WifiConfigurationFragment)
                val it = (value as Pair<*, *>?)
if (fragment.isCurrentStateResumed()) {
                    // The pair holds the Int for the backgroundColor slot, followed by the
                    // message String. Other types throw ClassCastException.
                    SnackbarUtility.showMessage(fragment.context, fragment.view, it!!.first as Int, it.second as String, Snackbar.LENGTH_SHORT)
                }
            } else -> { val fragment = (baseFragment as GatewayManageLinkedDevicesFragment)
                // A null Bundle throws at this cast, before the lifecycle check. The host activity
                // must be a BleBaseActivity, or the cast inside the check throws.
                val it = (value as Bundle)
if (fragment.isCurrentStateResumed()) {
                    (fragment.activity as BleBaseActivity).startGatewayLinkingWizard(it)
                }
            }
        }
    }
}
