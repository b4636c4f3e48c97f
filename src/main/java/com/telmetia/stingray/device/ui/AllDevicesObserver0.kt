/*
 * Sends one LiveData value to one of five screens, chosen by the classId given at construction.
 * Each branch casts baseFragment to a fixed fragment type and casts value to a fixed value type.
 * The caller must pair the id with that fragment, or onChanged throws ClassCastException. Ids 0 to
 * 3 have their own branches, and every other id falls to the GatewayManageLinkedDevicesFragment
 * branch.
 */
package com.telmetia.stingray.device.ui

import androidx.lifecycle.Observer
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.HelpActivity
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.signup.eula.EulaFragment
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.device.wifi.WifiListDialogFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

class AllDevicesObserver0<T>(private val baseFragment: BaseFragment, private val classId: Int):
    Observer<T> {
    override fun onChanged(value: T) {
        when (classId) {
            0 -> { val fragment = (baseFragment as AllDevicesFragment)
                @Suppress("UNCHECKED_CAST")
                val it = (value as List<AlWebDevice>)
if (!fragment.isLifeCycleStateNotResumed) {
                fragment.bindList(it)
            }
            } 1 -> { val fragment = (baseFragment as EulaFragment)
                // The value is not read; any emission hides the support action bar, but only when
                // the host is a MainActivity or a HelpActivity.
                val it = (value as Boolean?)
if (fragment.isCurrentStateResumed()) {
                if (fragment.activity is MainActivity) {
                    val currentActivity = fragment.activity as MainActivity
                    currentActivity.supportActionBar?.hide()
                } else if (fragment.activity is HelpActivity) {
                    val currentActivity = fragment.activity as HelpActivity
                    currentActivity.supportActionBar?.hide()
                }
            }
            } 2 -> { val fragment = (baseFragment as ScheduleListFragment)
                val it = (value as Boolean)
// Runs with no lifecycle check. A null value fails at the cast, and the menu must already exist or
// the !! throws.
fragment.menu!!.findItem(R.id.menuItemSave).isEnabled = it
            } 3 -> { val fragment = (baseFragment as WifiConfigurationFragment)
                val it = (value as ArrayList<*>?)
if (fragment.isCurrentStateResumed()) {
                    // Empties the emitted list in place before the picker dialog is shown; a null
                    // value throws here.
                    it!!.clear()
                    val manager = fragment.fragmentManager
                    // Request code 300 is set with the target fragment; if fragmentManager is
                    // null, the dialog is built but not shown.
                    val dialog = WifiListDialogFragment.newInstance().apply { setTargetFragment(fragment, 300) }
                    if (manager != null) {
                        dialog.show(manager, "fragment_wifi_dialog")
                    }
                }
            } else -> { val fragment = (baseFragment as GatewayManageLinkedDevicesFragment)
                val it = (value as Boolean?)
if (fragment.isCurrentStateResumed()) {
                    // The value is ignored; invalidating makes the activity rebuild its options
                    // menu.
                    fragment.requireActivity().invalidateOptionsMenu()
                }
            }
        }
    }
}
