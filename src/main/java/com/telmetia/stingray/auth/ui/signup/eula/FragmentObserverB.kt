/*
 * Reacts to one LiveData value for one of six fragments picked by class id: 0 is EulaFragment, 1
 * ScheduleListFragment, 2 SiteSurveyFragment, 3 WifiConfigurationFragment, 4
 * FirmwareUpdateFragment, and any other value GatewayManageLinkedDevicesFragment. The owner and
 * value are cast to the types each branch expects, so a mismatch throws ClassCastException. For
 * EulaFragment, the accepted flag becomes the matching listener callback. The other branches show
 * messages, update progress or layout, or ask the view model for firmware data.
 */
package com.telmetia.stingray.auth.ui.signup.eula

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

internal class FragmentObserverB(
    private val owner: BaseFragment,
    private val classId: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> (owner as EulaFragment).let { fragment ->
                (value as Boolean).let {
                    with(EulaFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // True calls onAgreeSelected and false calls onDeclineSelected.
                            // Nothing happens when the fragment is not resumed or no listener was
                            // attached.
                            if (it) {
                                fragment.mEulaSelectedListener?.onAgreeSelected()
                            } else {
                                fragment.mEulaSelectedListener?.onDeclineSelected()
                            }
                        }
                    }
                }
            }
            1 -> (owner as ScheduleListFragment).let { fragment ->
                (value as Boolean).let {
                    with(ScheduleListFragment) {
                        // This branch has no resume check and ignores the Boolean. The message is
                        // always shown, and if the fragment is still added, the activity's top
                        // back stack entry is popped, which leaves the screen.
                        SnackbarUtility.showMessage(
                            /* context = */fragment.context,
                            /* view = */fragment.view,
                            /* backgroundColor = */-1,
                            /* message = */fragment.getString(R.string.ui_device_door_file_required),
                            /* duration = */Snackbar.LENGTH_LONG
                        )
                        if (fragment.isAdded) {
                            (fragment.activity as? FragmentActivity)?.supportFragmentManager?.popBackStack()
                        }
                    }
                }
            }
            2 -> (owner as SiteSurveyFragment).let { fragment ->
                (value as Int).let {
                    with(SiteSurveyFragment) {
                        if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            // The Int is used directly as a visibility value such as View.GONE.
                            fragment.progressBar!!.visibility = it
                        }
                    }
                }
            }
            3 -> (owner as WifiConfigurationFragment).let { fragment ->
                (value as Exception).let {
                    with(WifiConfigurationFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            DialogUtility.showError(fragment.activity, it)
                        }
                    }
                }
            }
            4 -> (owner as FirmwareUpdateFragment).let { fragment ->
                (value as Boolean).let {
                    with(FirmwareUpdateFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // The Boolean is not read, so any value moves R.id.guideline to 60
                            // percent of the layout, recolors the relative layout and hides the
                            // update button. clone copies the current constraints first, so only
                            // the guideline changes when applyTo writes them back.
                            ConstraintSet().apply {
                                clone(fragment.constraintLayout)
                                setGuidelinePercent(R.id.guideline, 0.6f)
                                applyTo(fragment.constraintLayout)
                                fragment.relativeLayout!!.setBackgroundColor(
                                    ContextCompat.getColor(
                                        /* context = */fragment.requireContext(),
                                        /* id = */R.color.wizard_bg_top
                                    )
                                )
                                fragment.updateButton!!.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            else -> (owner as GatewayManageLinkedDevicesFragment).let { fragment ->
                (value as GatewayFirmwareDetailModel).let {
                    with(GatewayManageLinkedDevicesFragment) {
                        // Passes the model's two model fields plus the whole model, and only while
                        // the view is resumed; values that arrive at other times are dropped.
                        if (fragment.isCurrentStateResumed()) {
                            fragment.viewModel.getFirmwaresForSelectedModelType(
                                it.orcaModel, it.gatewayModel, it
                            )
                        }
                    }
                }
            }
        }
    }
}
