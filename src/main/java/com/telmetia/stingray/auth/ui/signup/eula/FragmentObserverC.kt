/*
 * Reacts to one more LiveData stream per screen. The owner fragment is chosen by class id with the
 * same numbering as FragmentObserverA, and a ClassCastException is thrown if the owner or value
 * types do not match. The branches hide the keyboard, drive progress indicators, save Wi-Fi
 * networks, show a reconnecting message or show an error. The ScheduleListFragment branch runs at
 * any lifecycle state; the others act only while the view is resumed.
 */
package com.telmetia.stingray.auth.ui.signup.eula

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.blecore.data.WifiData
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.domain.WifiController
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

internal class FragmentObserverC(
    private val owner: BaseFragment,
    private val classId: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> (owner as EulaFragment).let { fragment ->
                (value as Boolean).let {
                    with(EulaFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // The Boolean is ignored, so any value hides the keyboard.
                            fragment.hideKeyboard()
                        }
                    }
                }
            }
            1 -> (owner as ScheduleListFragment).let { fragment ->
                (value as String).let {
                    with(ScheduleListFragment) {
                        (fragment.activity as BaseActivity).setProgress(it)

                    }
                }
            }
            2 -> (owner as SiteSurveyFragment).let { fragment ->
                (value as Boolean).let {
                    with(SiteSurveyFragment) {
                        if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            // True switches the bar to indeterminate mode, and false switches it
                            // back to determinate, where the progress values set by
                            // FragmentObserverD are shown.
                            fragment.progressBar!!.isIndeterminate = it
                        }
                    }
                }
            }
            3 -> (owner as WifiConfigurationFragment).let { fragment ->
                (value as Pair<*, *>).let {
                    with(WifiConfigurationFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // The pair is the WifiData.Builder and the WifiController.
                            // The save-networks switch is read when the value arrives, not when it
                            // was posted.
                            fragment.viewModel.saveNetworkList(
                                it.first as WifiData.Builder,
                                it.second as WifiController,
                                fragment.switchSaveNetworks!!.isChecked
                            )
                        }
                    }
                }
            }
            4 -> (owner as FirmwareUpdateFragment).let { fragment ->
                (value as Boolean).let {
                    with(FirmwareUpdateFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // The snackbar is attached to the parent of the fragment's root view,
                            // so isAdded and view are checked before requireView and the parent
                            // cast run. The Boolean is not read.
                            if (fragment.isAdded &&
                                fragment.view != null
                            ) {
                                SnackbarUtility.showMessage(
                                    /* context = */fragment.requireContext(),
                                    /* view = */fragment.requireView().parent as View,
                                    /* backgroundColor = */-1,
                                    /* message = */fragment.getString(R.string.ui_reconnectingWiFi),
                                    /* duration = */Snackbar.LENGTH_SHORT
                                )
                            }
                        }
                    }
                }
            }
            else -> (owner as GatewayManageLinkedDevicesFragment).let { fragment ->
                (value as Throwable).let {
                    with(GatewayManageLinkedDevicesFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // This branch receives any Throwable, where the other error branches
                            // take Exception.
                            fragment.showError(it)
                        }
                    }
                }
            }
        }
    }
}
