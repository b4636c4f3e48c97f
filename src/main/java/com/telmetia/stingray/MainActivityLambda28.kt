/*
 * A third tag-dispatched RxJava Consumer, used for error reporting on several screens, snackbar
 * resource ids, and filling the IPsec profile and time-zone spinners from lookup lists. Each case
 * casts the target and value to its own types and writes the result straight into the target's
 * fields or views. The spinner cases share one pattern: store the list, build a
 * SpinnerLookUpModelAdapter with the shared dropdown layout, then select the position that matches
 * a stored key.
 */
package com.telmetia.stingray

import android.view.View
import android.widget.ArrayAdapter

import com.telmetia.blecore.central.devices.GatewayDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.DeviceType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel
import com.telmetia.stingray.device.ui.DeviceSettingsFragment
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.myteam.ui.MyTeamListFragment
import com.telmetia.stingray.site.ui.SiteDetailFragment

import io.reactivex.functions.Consumer

import javax.net.ssl.SSLPeerUnverifiedException

// Shared consumer; `$id` selects which callback runs against `$target`.
class MainActivityLambda28 : Consumer<Any> {

    /**
     * Ids above 5 fall to the final else, which expects a SiteDetailFragment and a time-zone list.
     */
    val `$id`: Int

    val `$target`: Any?

    constructor(`$target`: Any, `$id`: Int) {
        this.`$id` = `$id`
        this.`$target` = `$target`
    }

    override fun accept(t: Any?) {
        when (`$id`) {
            0 -> { 
                (`$target` as MainActivity).showError(t as Throwable)
            }
            // Shows an error dialog in which an SSL peer error becomes a fixed-message
            // SSLPeerUnverifiedException and any other error becomes an Exception carrying only
            // its localized message. It then logs the original throwable.
            1 -> { 
                val `$activity`: BleBaseActivity = `$target` as BleBaseActivity
                val `$t`: Throwable = t as Throwable
                DialogUtility.showError(`$activity`, if (`$t` is SSLPeerUnverifiedException) SSLPeerUnverifiedException("SSL peer verification failed") else java.lang.Exception(`$t`.getLocalizedMessage()))
                AlLog.e(`$t`)
            }
            // The emission is a string resource id for the snackbar.
            2 -> { 
                (`$target` as BaseMvvmFragment).showSnackbar((t as Int).toInt())
            }
            // Hides progress and shows the error's message as snackbar text through the view
            // model's subjects.
            3 -> { 
                val `$viewModel`: com.telmetia.stingray.device.presentation.DeviceSettingsBaseViewModel = `$target` as DeviceSettingsBaseViewModel
                val `$t`: Throwable = t as Throwable
                `$viewModel`.getProgressSubject().onNext(false)
                `$viewModel`.getSnackbarTextStringSubject().onNext(`$t`.message)
            }
            // Stores the IPsec profile list for any device type. The panel compatibility spinner
            // is built only for a gateway with a model whose components support IPsec profiles and
            // whose host protocol is IP mode or IP client mode.
            4 -> {run {
                val `$fragment`: DeviceSettingsFragment = `$target` as DeviceSettingsFragment
                `$fragment`.ipSecProfileValues = t as List<LookupModel>?
                if (`$fragment`.deviceType == DeviceType.GATEWAY) {
                    if ((`$fragment`.currWebDevice != null && `$fragment`.currWebDevice.getModel() != null) && DeviceSettingsController.getInstance().isGatewayIpSecProfileSupported(`$fragment`.currWebDevice.getComponents())) {
                        if ((`$fragment`.gatewayParameters.getHostProtocol() === GatewayDevice.GatewayMode.IpClientMode) || (`$fragment`.gatewayParameters.getHostProtocol() === GatewayDevice.GatewayMode.IpMode)) {
                            `$fragment`.deviceConfiguration.setVisibility(View.VISIBLE)
                            `$fragment`.layoutPanelCompatibility.setVisibility(View.VISIBLE)
                            // A null or empty profile list disables the spinner instead of filling
                            // it.
                            if (`$fragment`.ipSecProfileValues != null && !`$fragment`.ipSecProfileValues.isEmpty()) {
                                if (`$fragment`.spinnerPanelCompatibility != null) {
                                    val `$adapter`: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(`$fragment`.activity, android.R.layout.simple_spinner_item, `$fragment`.ipSecProfileValues)
                                    `$adapter`.setDropDownViewResource(R.layout.spinner_dropdown)
                                    `$fragment`.spinnerPanelCompatibility.setAdapter(`$adapter`)
                                    if (`$fragment`.currWebDevice != null) {
                                        // Selects the position of the stored profile key through
                                        // LookupUtil, or the first entry when no profile is
                                        // stored.
                                        if (`$fragment`.gatewayIpModeConfig.getIpSecProfile() != null) {
                                            `$fragment`.spinnerPanelCompatibility.setSelection(LookupUtil.getLookUpModelPositionByKey(`$fragment`.ipSecProfileValues, `$fragment`.gatewayIpModeConfig.getIpSecProfile()))
                                        } else {
                                            `$fragment`.spinnerPanelCompatibility.setSelection(0)
                                        }
                                    }
                                }
                            } else {
                                `$fragment`.spinnerPanelCompatibility.setEnabled(false)
                            }
                        }
                    }
                }
            }}
            5 -> { 
                (`$target` as MyTeamListFragment).showError(t as Throwable)
            }
            else -> {run {
                // Fills the time-zone picker and selects the first entry whose key equals the
                // facility's time zone, scanning in list order. No match, or an empty list, leaves
                // position 0.
                val `$fragment`: SiteDetailFragment = `$target` as SiteDetailFragment
                `$fragment`.timeZones = t as List<LookupModel>
                val `$adapter`: SpinnerLookUpModelAdapter = SpinnerLookUpModelAdapter(`$fragment`.activity, android.R.layout.simple_spinner_item, `$fragment`.timeZones)
                `$adapter`.setDropDownViewResource(R.layout.spinner_dropdown)
                `$fragment`.timeZonePicker.setAdapter(`$adapter`)
                var `$i`: Int = 0
                for (`$index` in 0 until `$fragment`.timeZones.size) {
                    if (`$fragment`.timeZones[`$index`].key.compareTo(`$fragment`.facility.getTimezone()) == 0) {
                        `$i` = `$index`
                        break
                    }
                }
                `$fragment`.timeZonePicker.setSelection(`$i`)
            }}
        }
    }
}
