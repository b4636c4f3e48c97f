/*
 * A LiveData Observer shared by four screens, where kind picks the fragment type that target is
 * cast to and how the emitted value is read. Kind 0 toggles a LoginFragment's ViewSwitcher between
 * its fingerprint and password layouts. Kind 1 shows an HMAC error on AllDevicesFragment. Kind 2
 * shows the user and password fields of WifiConfigurationFragment and hides the key index. Any
 * other value opens a firmware selection dialog. Each branch acts only while its fragment is
 * resumed; values that arrive in other states do nothing.
 */
package com.telmetia.stingray.auth.ui

import android.view.View

import androidx.lifecycle.Observer

import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.ui.AllDevicesFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel
import com.telmetia.stingray.linkingdevices.ui.GatewayFirmwareUpdateSelectionDialogFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayManageLinkedDevicesViewModel

class LoginFragmentObserver2(val target: BaseFragment, val kind: Int): Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as LoginFragment
                val isFingerprintLayout = t as Boolean?
                if (fragment.isCurrentStateResumed()) {
                    // A ViewSwitcher holds two children, so showNext toggles between them. When
                    // the value is true and the fingerprint layout is showing, it moves off that
                    // layout; when false and the password layout is showing, it moves off that
                    // one. A null value throws here.
                    if (isFingerprintLayout!!) {
                        if (fragment.binding.viewSwitcher.currentView == fragment.binding.includeFingerprintLayout.fingerprintLayout) {
                            fragment.binding.viewSwitcher.showNext()
                        }
                    } else {
                        if (fragment.binding.viewSwitcher.currentView == fragment.binding.includeLoginLayout.passwordLayout) {
                            fragment.binding.viewSwitcher.showNext()
                        }
                    }
                }
            }

            1 -> {
                val fragment = target as AllDevicesFragment
                val message = t as String?
                if (!fragment.isLifeCycleStateNotResumed) {
                    fragment.showHmacError(message)
                }
            }

            2 -> {
               val fragment = target as WifiConfigurationFragment
                if (fragment.isCurrentStateResumed()) {
                    fragment.layoutPassword!!.visibility = View.VISIBLE
                    fragment.layoutShowPassword!!.visibility = View.VISIBLE
                    fragment.layoutUser!!.visibility = View.VISIBLE
                    fragment.layoutKeyIndex!!.visibility = View.GONE
                }
            }

            else -> {
                val fragment = target as GatewayManageLinkedDevicesFragment
                // Unchecked cast: the first element supplies the sapphire and non-sapphire
                // firmware lists, and the second supplies the name passed to the dialog.
                val pair = t as Pair<GatewayManageLinkedDevicesViewModel.CombinedFirmwareLists, GatewayFirmwareUpdateModel>
                if (fragment.isCurrentStateResumed()) {
                    val dialog = GatewayFirmwareUpdateSelectionDialogFragment.newInstance(
                                    pair.first.sapphireFirmwares,
                                    pair.first.nonSapphireFirmwares,
                                    pair.second.name)
                    // Setting this fragment as the target with request code 1 lets the dialog send
                    // its result back to it.
                    dialog.setTargetFragment(fragment, 1)
                    dialog.show(
                                    fragment.requireActivity().supportFragmentManager,
                                    "firmwareSelection")
                }
            }
        }
    }
}
