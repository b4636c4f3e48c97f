/*
 * Uses the same classId dispatch as the other AllDevicesObserver classes, with id 1 bound here to
 * CreateAccountRegisterFingerprintFragment. Branches 0, 1, 3 and else act only in the resumed
 * state. Branch 2 shows a disconnect message on every emission.
 */
package com.telmetia.stingray.device.ui

import androidx.lifecycle.Observer
import com.telmetia.stingray.auth.ui.signup.fingerprint.CreateAccountRegisterFingerprintFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

class AllDevicesObserver1<T>(private val baseFragment: BaseFragment, private val classId: Int):
    Observer<T> {
    override fun onChanged(value: T) {
        when (classId) {
            0 -> { val fragment = (baseFragment as AllDevicesFragment)
                val it = (value as Unit?)
if (!fragment.isLifeCycleStateNotResumed) {
                fragment.dismissPullToRefresh()
            }
            } 1 -> { val fragment = (baseFragment as CreateAccountRegisterFingerprintFragment)
                val it = (value as Boolean?)
if (fragment.isCurrentStateResumed) {
                if (fragment.isAdded){
                    // Sets the switch to the emitted value only when the fragment is also added; a
                    // null value throws at the !!.
                    fragment.binding.enableFingerprintSwitch.isChecked = it!!
                }
            }
            } 2 -> { val fragment = (baseFragment as ScheduleListFragment)
                val it = (value as Boolean?)
// No lifecycle check, and the value is unused, so every emission shows the message.
SnackbarUtility.disconnectMessage(fragment.context, fragment.view)
            } 3 -> { val fragment = (baseFragment as WifiConfigurationFragment)
                val it = (value as Boolean?)
if (fragment.isCurrentStateResumed()) {
                    fragment.dismissProgress()
                }
            } else -> { val fragment = (baseFragment as GatewayManageLinkedDevicesFragment)
                val it = (value as Boolean?)
if (fragment.isCurrentStateResumed()) {
                    // The listener, if set, is told first and the view model second; a null
                    // fabListener skips only the first call.
                    fragment.fabListener?.onFABClick()
                    fragment.viewModel.onFABClick()
                }
            }
        }
    }
}
