/*
 * Another kind-dispatched LiveData Observer for four fragments, where each branch acts only while
 * its fragment is resumed. Kind 0 maps a LoginFragment error key to an error dialog or a snackbar.
 * Kind 1 binds a pending-device list to AllPendingFragment. Kind 2 sets up
 * WifiConfigurationFragment with the password and key index visible and the user field hidden, the
 * reverse of the matching branch in LoginFragmentObserver2. Any other value refreshes the
 * GatewayManageLinkedDevicesFragment device type adapter.
 */
package com.telmetia.stingray.auth.ui

import android.view.View

import androidx.lifecycle.Observer

import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.ui.AllPendingFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

class LoginFragmentObserver3(val target: BaseFragment, val kind: Int): Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as LoginFragment
                val errorKey = t as String?
                if (fragment.isCurrentStateResumed() && errorKey != null) {
                    // Keys are matched as exact strings, and any key other than the three below
                    // does nothing. Both dialog cases pass a kind-0 listener, so pressing the
                    // button returns the fragment to its password view.
                    when (errorKey) {
                        // Fingerprint errors
                        "fp login error" -> {
                            DialogUtility.showError(fragment.requireActivity(),
                                    Exception(fragment.getString(R.string.error_fingerprintLoginError)),
                                    LoginFragmentClickListener18(fragment, 0))
                        }
                        "fp invalid key" -> {
                            DialogUtility.showError(fragment.requireActivity(),
                                    Exception(fragment.getString(R.string.error_keyPermanentlyDisabled)),
                                    LoginFragmentClickListener19(fragment, 0))
                        }
                        "debug logs error" -> {
                            SnackbarUtility.showMessage(fragment.requireActivity(),
                                    fragment.binding.loginCoordinatorLayout,
                                    -1,
                                    "Failure while deleting debug logs directory",
                                    Snackbar.LENGTH_LONG)
                        }
                    }
                }
            }

            1 -> {
                val fragment = target as AllPendingFragment
                val list = t as List<*>?
                if (!fragment.isLifeCycleStateNotResumed()) {
                    (list!! as List<Nothing>).let {
                        fragment.bindList(it)
                    }
                }
            }

            2 -> {
                val fragment = target as WifiConfigurationFragment
                if (fragment.isCurrentStateResumed()) {
                    fragment.layoutPassword!!.visibility = View.VISIBLE
                    fragment.layoutShowPassword!!.visibility = View.VISIBLE
                    fragment.layoutUser!!.visibility = View.GONE
                    fragment.layoutKeyIndex!!.visibility = View.VISIBLE
                }
            }

            else -> {
                val fragment = target as GatewayManageLinkedDevicesFragment
                if (fragment.isCurrentStateResumed()) {
                    // Redraws every item and throws if the adapter has not been created.
                    fragment.gweDeviceTypeAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
