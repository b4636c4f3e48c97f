/*
 * Routes a LiveData value to one of five screens by classId, casting the target and the untyped
 * value to what that screen expects. Four branches check a resumed state or a non-null binding
 * before touching views. The schedule branch forwards without a check. A classId outside 0–3 falls
 * into the linked-devices branch.
 */
package com.telmetia.stingray.firmware.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.debuglogs.view.DebugLogsDialogFragment
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyViewModel
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

// Shared observer; classId selects the target fragment type and the action taken.
class FirmwareUpdateFragmentObserver3(
    val classId: Int,
    val target: Fragment
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (classId) {
            0 -> {
                val fragment = target as FirmwareUpdateFragment
                // A null message is accepted by the cast and clears the text. Values arriving
                // while the fragment is not resumed are dropped, not held back.
                val message = data as String?
                if (fragment.isCurrentStateResumed()) {
                    fragment.statusMessage!!.text = message
                }
            }
            1 -> {
                val fragment = target as DebugLogsDialogFragment
                val resId = data as Int?
                val binding = fragment.binding
                if (binding != null) {
                    // A null resource id throws here. The binding check only skips the update once
                    // the view binding is gone.
                    binding.titleText.text = fragment.getString(resId!!)
                }
            }
            2 -> {
                val fragment = target as ScheduleListFragment
                // The pair holds the device first and the exception second, and onDeviceUpdate
                // takes them in reverse order. The selected items are null when no adapter is set.
                val pair = data as Pair<*, *>
                fragment.viewModel.onDeviceUpdate(
                    pair.second as Exception?,
                    pair.first as AlWebDevice?,
                    fragment.scheduleListItemAdapter?.getSelectedItems()
                )
            }
            3 -> {
                val fragment = target as SiteSurveyFragment
                val surveyView = data as SiteSurveyViewModel.SURVEYVIEW?
                if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // showNext only advances, so each branch first checks which view is current.
                    // That makes a repeated value a no-op, and a null or other value changes
                    // nothing.
                    when (surveyView) {
                        SiteSurveyViewModel.SURVEYVIEW.EMPTY_VIEW -> {
                            if (fragment.viewSwitcher!!.currentView == fragment.siteSurveyResultsView) {
                                fragment.viewSwitcher!!.showNext()
                            }
                        }
                        SiteSurveyViewModel.SURVEYVIEW.RESULT_VIEW -> {
                            if (fragment.viewSwitcher!!.currentView == fragment.siteSurveyEmptyView) {
                                fragment.viewSwitcher!!.showNext()
                            }
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                val fragment = target as GatewayManageLinkedDevicesFragment
                if (fragment.isCurrentStateResumed()) {
                    fragment.dismissProgress()
                }
            }
        }
    }
}
