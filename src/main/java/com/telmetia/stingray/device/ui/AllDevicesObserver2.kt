/*
 * Shares the classId dispatch of the other AllDevicesObserver classes. Its branches set the
 * pull-to-refresh state, report the fingerprint switch, show a schedule message, prefill the Wi-Fi
 * form from a WifiData, and refresh the gateway device list and menu.
 */
package com.telmetia.stingray.device.ui

import android.view.View
import androidx.lifecycle.Observer
import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.PreferenceUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment
import com.google.android.material.snackbar.Snackbar

class AllDevicesObserver2<T>(private val baseFragment: BaseFragment, private val classId: Int):
    Observer<T> {
    override fun onChanged(value: T) {
        when (classId) {
            0 -> { val fragment = (baseFragment as AllDevicesFragment)
                val it = (value as Unit?)
if (!fragment.isLifeCycleStateNotResumed) {
                fragment.setRefreshing()
            }
            } 1 -> { val fragment = (baseFragment as CreateAccountRegisterFingerprintFragment)
                val it = (value as Boolean?)
if (fragment.isCurrentStateResumed) {
                // The emitted value is ignored; the listener receives the switch's current checked
                // state instead.
                fragment.listener?.onFingerprintToggled(fragment.binding.enableFingerprintSwitch.isChecked)
            }
            } 2 -> { val fragment = (baseFragment as ScheduleListFragment)
                val it = (value as String?)
// No lifecycle check, so every emission shows the message, and the String, possibly null, is
// passed through as is.
SnackbarUtility.showMessage(fragment.context, fragment.view, Snackbar.LENGTH_SHORT, it, Snackbar.LENGTH_LONG)
            } 3 -> { val fragment = (baseFragment as WifiConfigurationFragment)
                val it = (value as WifiData?)
if (fragment.isCurrentStateResumed()) {
                    // The SSID from WifiData is shown and locked. A null value throws at the !!,
                    // as does any view field that is null.
                    fragment.editSSID!!.setText(it!!.ssid)
                    fragment.editSSID!!.isEnabled = false
                    // security is used directly as the spinner position, without animation. For
                    // security 0 the spinner stays editable; for security 2, position 2 is
                    // selected and the spinner is disabled.
                    fragment.spinnerWifiSecurity!!.setSelection(it.security, false)
                    if (it.security != 0) {
                        fragment.spinnerWifiSecurity!!.isEnabled = false
                    }

                    // Both credential fields are cleared. Focus and the keyboard then go to the
                    // user field if it is visible, or else to the password field if that is
                    // visible. With neither visible, no field gets focus and no keyboard is shown.
                    fragment.editUser!!.setText("")
                    fragment.editPassword!!.setText("")
                    if (fragment.layoutUser!!.visibility == View.VISIBLE) {
                        fragment.editUser!!.requestFocus()
                        PreferenceUtility.showKeyboard(fragment.context)
                    } else if (fragment.layoutPassword!!.visibility == View.VISIBLE) {
                        fragment.editPassword!!.requestFocus()
                        PreferenceUtility.showKeyboard(fragment.context)
                    }
                }
            } else -> { val fragment = (baseFragment as GatewayManageLinkedDevicesFragment)
                val it = (value as Boolean?)
if (fragment.isCurrentStateResumed()) {
                    // The adapter must already be set. The list is redrawn before the menu is
                    // rebuilt.
                    fragment.gweDeviceTypeAdapter!!.notifyDataSetChanged()
                    fragment.requireActivity().invalidateOptionsMenu()
                }
            }
        }
    }
}
