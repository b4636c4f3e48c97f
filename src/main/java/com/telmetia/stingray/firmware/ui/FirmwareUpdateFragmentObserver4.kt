/*
 * Routes a LiveData signal to one of five screens by classId. Branches 0 and 2 ignore the value
 * and use it only as a trigger. Branches 1 and 3 read it as a string resource id, and the last
 * branch reads it as a pair. A classId outside 0–3 reaches the linked-devices branch.
 */
package com.telmetia.stingray.firmware.ui

import com.telmetia.orcalib.firmware.data.Firmware
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.telmetia.stingray.debuglogs.view.DebugLogsDialogFragment
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayFirmwareUpdateSelectionDialogFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// Shared observer; classId selects the target fragment type and the action taken.
class FirmwareUpdateFragmentObserver4(
    val classId: Int,
    val target: Fragment
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (classId) {
            0 -> {
                val fragment = target as FirmwareUpdateFragment
                if (fragment.isCurrentStateResumed()) {
                    fragment.statusMessage!!.visibility = View.VISIBLE
                }
            }
            1 -> {
                val fragment = target as DebugLogsDialogFragment
                val resId = data as Int?
                val binding = fragment.binding
                if (binding != null) {
                    binding.descMsgText.text = fragment.getString(resId!!)
                }
            }
            2 -> {
                val fragment = target as ScheduleListFragment
                // In any other host activity the signal is ignored.
                if (fragment.activity is ListDevicesActivity) {
                    fragment.viewModel.doorSyncConfig()
                }
            }
            3 -> {
                val fragment = target as SiteSurveyFragment
                val resId = data as Int?
                if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // The Int overload of setText takes a string resource id, and a null value
                    // throws at resId!!.
                    fragment.btnStartSurvey!!.setText(resId!!)
                }
            }
            else -> {
                val fragment = target as GatewayManageLinkedDevicesFragment
                // data is a Pair of (Map<String, List<Firmware>>, String). The map cast is unchecked, so
                // wrong element types show up only when entries are read.
                val pair = data as Pair<*, *>
                // The Pair cast above runs before this check, so a value of the wrong type throws
                // even when no dialog would be shown.
                if (fragment.isCurrentStateResumed()) {
                    @Suppress("UNCHECKED_CAST")
                    val selectionDialog = GatewayFirmwareUpdateSelectionDialogFragment.newInstance(
                        pair.first as Map<String, List<Firmware>>,
                        pair.second as String
                    )
                    // Sets this fragment as the dialog's target with request code 1, so the dialog
                    // can reach it through its target fragment.
                    selectionDialog.setTargetFragment(fragment, 1)
                    // Each resumed signal shows a new dialog instance under the tag
                    // firmwareSelection.
                    selectionDialog.show(fragment.requireActivity().supportFragmentManager, "firmwareSelection")
                }
            }
        }
    }
}
