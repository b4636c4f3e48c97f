/*
 * Runs one of four no-argument RxJava actions chosen by id, each casting target to its own screen
 * type. Id 0 finishes a delete the same way as MyTeamWebActivity's success path, id 1 asks a
 * device list for audits with null, and the final branch reports a sent mail link. Id 2 marks
 * device setup as done. For a gateway whose components support IPsec profiles and which runs in an
 * IP host mode, it also reveals the panel compatibility spinner and fills it from the view model.
 */
package com.telmetia.stingray.myteam

import android.view.View

import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.ui.ListDevicesFragment
import com.telmetia.stingray.device.ui.NewDeviceSettingsFragment
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.lookup.data.LookupUtil

import io.reactivex.functions.Action

class MyTeamWebActivityLambda2(@JvmField val target: Any?, @JvmField val id: Int) : Action {
    override fun run() {
        when (id) {
            0 -> {
                val activity = target as MyTeamWebActivity
                activity.dismissProgress()
                DialogUtility.showConfirmationDialog(activity,
                    activity.getString(R.string.ui_operatorAndInviteDeleteConfirmationTitle),
                    activity.getString(R.string.ui_operatorAndInviteDeleteConfirmationMessage),
                    activity.popupListener)
            }

            1 -> (target as ListDevicesFragment).onGetAudits(null)

            2 -> {
                val fragment = target as NewDeviceSettingsFragment
                fragment.viewSetupComplete = true
                // The activity check guards requireActivity, which throws when the fragment is
                // detached; invalidating the menu lets it be rebuilt with setup complete.
                if (fragment.activity != null) fragment.requireActivity().invalidateOptionsMenu()
                val awd = DeviceSettingsController.getInstance().currWebDevice
                // All four conditions must hold; a non-gateway device, a missing model or
                // unsupported components leave the panel views untouched.
                if (awd != null && awd.deviceType == DeviceType.GATEWAY
                    && awd.model != null
                    && DeviceSettingsController.getInstance().isGatewayIpSecProfileSupported(awd.components)) {

                    val gatewayMode = fragment.deviceSettingsViewModel!!.gatewayParameters.hostProtocol
                    // Only IpClientMode and IpMode continue; any other host protocol returns
                    // before the panel views are made visible.
                    if (gatewayMode != GatewayDevice.GatewayMode.IpClientMode &&
                        gatewayMode != GatewayDevice.GatewayMode.IpMode) return

                    fragment.deviceConfiguration!!.visibility = View.VISIBLE
                    fragment.layoutPanelCompatibility!!.visibility = View.VISIBLE

                    fragment.deviceSettingsViewModel!!.ipSecProfileValues.let {
                        // Null or empty profile values disable the spinner; otherwise the spinner
                        // is filled only when it exists.
                        if (it.isNullOrEmpty()) {
                            fragment.spinnerPanelCompatibility!!.isEnabled = false
                        } else if (fragment.spinnerPanelCompatibility != null) {
                            val adapter =
                                SpinnerLookUpModelAdapter(fragment.activity,
                                    android.R.layout.simple_spinner_item, it)

                            adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                            fragment.spinnerPanelCompatibility!!.adapter = adapter

                            val ipSecProfile =
                                fragment.deviceSettingsViewModel!!.gatewayIpModeConfig.ipSecProfile
                            // A stored profile key selects its matching position in the list;
                            // without one, the first entry is selected.
                            if (ipSecProfile != null) {
                                fragment.spinnerPanelCompatibility!!.setSelection(LookupUtil
                                    .getLookUpModelPositionByKey(it, ipSecProfile))
                            } else {
                                fragment.spinnerPanelCompatibility!!.setSelection(0)
                            }
                        }
                    }
                }
            }

            else -> {
                val fragment = target as WifiConfigurationFragment
                fragment.dismissProgress()
                // The loaded profile's userName fills the success message, and the dialog is shown
                // with no click listener.
                DialogUtility.showConfirmationDialog(fragment.context,
                    fragment.getString(R.string.generic_notice), fragment.getString(
                        R.string.ui_desktop_app_link_mail_success, EngageApplication.profile!!.userName),
                    null)
            }
        }
    }
}
