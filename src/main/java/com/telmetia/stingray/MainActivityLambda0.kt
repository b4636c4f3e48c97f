/*
 * A single RxJava consumer serves three callbacks, picked by the classId given at construction: it
 * shows progress on the main activity, stores standby LED state lookups on a view model, or
 * rebuilds a settings fragment's device name list. Each branch casts both target and emitted value
 * to the types it needs, so a mismatched classId or value fails with a ClassCastException inside
 * accept.
 */
package com.telmetia.stingray

import com.telmetia.orcalib.device.data.DeviceNames
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.presentation.DeviceSettingsRC05ViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment

import io.reactivex.functions.Consumer

/**
 * Shared consumer whose behaviour is selected by [classId]; [target] is the object the callback acts on.
 */
class MainActivityLambda0(val target: Any, val classId: Int) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(value: Any) {
        when (classId) {
            0 -> {
                (target as MainActivity).setProgress()
                return
            }
            1 -> {
                (target as DeviceSettingsRC05ViewModel).standbyLedStateValues = value as List<LookupModel>
                return
            }
            else -> {
                val fragment = target as DeviceSettingsFragment
                val list = value as List<DeviceNames>
                // The activity flag is set before the emitted list is checked, so it is set even
                // when no names arrived.
                if (fragment.activity is ListDevicesActivity) {
                    (fragment.activity as ListDevicesActivity).setDeviceNamesSet(true)
                }
                // The list is cleared before the empty check, so an empty emission leaves the
                // fragment with no names at all.
                fragment.deviceNamesList.clear()
                // For example, one received name gives two entries when the current device has a
                // name, and one entry otherwise.
                if (!list.isEmpty()) {
                    // The current device name goes first, ahead of the received names
                    if (fragment.currWebDevice!!.name != null) {
                        val names = DeviceNames(fragment.currWebDevice!!.name, 0.0, "")
                        fragment.deviceNamesList.add(names)
                    }
                    fragment.deviceNamesList.addAll(list)
                }
            }
        }
    }
}
