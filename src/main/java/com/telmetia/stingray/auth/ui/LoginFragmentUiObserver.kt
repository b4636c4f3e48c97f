/*
 * Updates one of several fragment types from a single observer, choosing the branch by classId.
 * The classId decides how both the fragment and the emitted value are cast, so pairing a classId
 * with the wrong fragment or value type throws ClassCastException inside onChanged. Most branches
 * touch views only after a resumed-state check, which keeps late emissions from writing to a
 * paused or destroyed UI. Branch 4 ignores the value and does no state check.
 */
package com.telmetia.stingray.auth.ui

import androidx.lifecycle.Observer
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.user.CreateAccountUserFragment
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.device.wifi.WifiConnectionTestFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

/**
 * The classId mapping is 0 LoginFragment, 1 CreateAccountUserFragment, 2 AllPendingFragment, 3
 * WifiConfigurationFragment, 4 FirmwareUpdateFragment, and any other number
 * GatewayManageLinkedDevicesFragment.
 */
class LoginFragmentUiObserver(
    val fragment: BaseFragment,
    val classId: Int
) : Observer<Any?> {

    /**
     * Needed for the Pair cast in branch 1: erasure means only the Pair itself is checked at
     * runtime, so wrong element types fail later, where they are read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        when (classId) {
            0 -> {
                val f = (fragment as LoginFragment)
                val email = t as String?
                if (f.isCurrentStateResumed()) {
                    // The same email fills both the password login field and the fingerprint
                    // layout's email field.
                    f.binding.includeLoginLayout.editLoginUser.setText(email)
                    f.binding.includeFingerprintLayout.email.setText(email)
                }
            }
            1 -> {
                val f = (fragment as CreateAccountUserFragment)
                val pair = (t as Pair<Boolean, CharSequence?>)
                if (f.isCurrentStateResumed) {
                    // A true first value clears the error state; a false one shows the second
                    // value as the field's error text.
                    if (pair.first) {
                        f.binding.emailInputEditText.isErrorEnabled = false
                    } else {
                        f.binding.emailInputEditText.error = pair.second
                    }
                }
            }
            2 -> {
                val f = (fragment as AllPendingFragment)
                val message = t as String?
                if (!f.isLifeCycleStateNotResumed()) {
                    f.showHmacError(message)
                }
            }
            3 -> {
                val f = (fragment as WifiConfigurationFragment)
                if (f.isCurrentStateResumed()) {
                    if (f.isAdded) {
                        AlLog.i("Wifi data read")
                        f.dismissProgress()
                        // The testing flag is cleared first, then the wifi data is repopulated and
                        // the connection test screen pushed; otherwise the user sees an update
                        // snackbar and the screen is popped.
                        if (f.viewModel.isTestingWifiConnection) {
                            f.viewModel.setIsTestingWifiConnection(false)
                            f.viewModel.populateWifiData()
                            if (f.activity != null && f.activity is BaseActivity) {
                                val fragment: WifiConnectionTestFragment =
                                    WifiConnectionTestFragment.newInstance(
                                        if (f.activity is ListDevicesActivity) f.activity as ListDevicesActivity else null
                                    )
                                (f.activity as BaseActivity).addMainFragment(
                                    fragment,
                                    FragmentTags.WIFI_CONNECTION.toString(),
                                    true
                                )
                            }
                        } else {
                            if (f.isVisible) {
                                SnackbarUtility.showMessage(
                                    f.context,
                                    f.view,
                                    -1,
                                    f.getString(R.string.ui_device_update),
                                    Snackbar.LENGTH_SHORT
                                )
                            }
                            // popBackStackImmediate throws IllegalStateException once the fragment
                            // manager has saved its state, so the pop is skipped then.
                            if (f.activity != null && !f.requireActivity().supportFragmentManager.isStateSaved) {
                                f.requireActivity()
                                    .supportFragmentManager.popBackStackImmediate()
                            }
                        }
                    }
                    // This runs whenever the fragment is resumed, even when isAdded is false.
                    f.viewModel.updateWebDeviceMode()
                }
            }
            4 -> {
                // The emitted value is unused here; the emission only triggers handler
                // registration with the hosting BaseActivity.
                val f = (fragment as FirmwareUpdateFragment)
                if (f.activity is BaseActivity) {
                    (f.activity as BaseActivity).registerFragmentHandler(f)
                }
            }
           else -> {
               // Catches every classId other than 0 to 4, for example 5 or -1.
               val f = (fragment as GatewayManageLinkedDevicesFragment)
               val text = t as String?
               if (f.isCurrentStateResumed()) {
                   // The !! throws NullPointerException if emptyText has not been set.
                   f.emptyText!!.text = text
               }
           }
        }
    }

}
