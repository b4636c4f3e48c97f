/*
 * Handles one further LiveData stream per screen, picking the owner fragment by class id with the
 * same numbering as the other FragmentObserver classes. Id 4 has no branch of its own and falls
 * into the last branch and its casts. The branches set the title, dismiss or update progress, hide
 * the keyboard, or start the linked-devices flow. The last branch wires the shared
 * ManageLinkedDevicesController singleton to the fragment and activity before it starts work.
 */
package com.telmetia.stingray.auth.ui.signup.eula

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.telmetia.blecore.central.devices.AlBleDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

internal class FragmentObserverD(
    private val owner: BaseFragment,
    private val classId: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> (owner as EulaFragment).let { fragment ->
                (value as Boolean).let {
                    with(EulaFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // The Boolean is ignored; the title is always set from the string
                            // resource.
                            fragment._binding!!.eulaTitle.text = fragment.getString(R.string.webView_eulaTitle)
                        }
                    }
                }
            }
            1 -> (owner as ScheduleListFragment).let { fragment ->
                (value as Boolean).let {
                    with(ScheduleListFragment) {
                        // This branch has no resume check, so progress is dismissed at any
                        // lifecycle state.
                        fragment.dismissProgress()
                    }
                }
            }
            2 -> (owner as SiteSurveyFragment).let { fragment ->
                (value as Int).let {
                    with(SiteSurveyFragment) {
                        if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            // The Int is set as the bar's progress and is read against the bar's
                            // max.
                            fragment.progressBar!!.progress = it
                        }
                    }
                }
            }
            3 -> (owner as WifiConfigurationFragment).let { fragment ->
                (value as Boolean).let {
                    with(WifiConfigurationFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            fragment.hideKeyboard()
                        }
                    }
                }
            }
            else -> (owner as GatewayManageLinkedDevicesFragment).let { fragment ->
                (value as Boolean).let {
                    with(GatewayManageLinkedDevicesFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // Runs only when the host is a ListDevicesActivity; otherwise the
                            // value has no effect.
                            if (fragment.activity is ListDevicesActivity) {
                                (fragment.activity as ListDevicesActivity).setProgress()
                                // The controller is registered with the fragment, the activity and
                                // the BLE link-list listener before initialize and
                                // gatewayFetchLinkList are called, so anything those calls report
                                // can reach listeners that are already in place.
                                ManageLinkedDevicesController.getInstance()
                                    .registerManageLinkFragmentListener(fragment)
                                fragment.registerManageLinkControllerListener(
                                    ManageLinkedDevicesController.getInstance()
                                )
                                ManageLinkedDevicesController.getInstance()
                                    .registerManageLinkActivityListener((fragment.activity as ListDevicesActivity?)!!)
                                AlBleDevice.setOnBleLinkListListener(
                                    ManageLinkedDevicesController.getInstance(),
                                    fragment.requireContext()
                                )
                                ManageLinkedDevicesController.getInstance().subscribeGatewayLinkStatus()
                                ManageLinkedDevicesController.getInstance().initialize()
                                fragment.viewModel.setRefresh()
                                ManageLinkedDevicesController.getInstance().gatewayFetchLinkList()
                            }
                        }
                    }
                }
            }
        }
    }
}
