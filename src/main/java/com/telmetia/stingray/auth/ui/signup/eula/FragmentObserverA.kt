/*
 * Handles one LiveData value for one of six fragment screens, chosen by the class id given at
 * construction. Each branch casts the owner to its fragment type and the value to the type that
 * screen posts, so an owner or value of the wrong type for the id throws ClassCastException. Most
 * branches act only while the fragment's view is resumed and drop values delivered at other times.
 * The EulaFragment branch loads the agreement page and sends link clicks to other apps; the last
 * branch turns a firmware detail model into a version picker dialog.
 */
package com.telmetia.stingray.auth.ui.signup.eula

import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import android.widget.ArrayAdapter
import com.telmetia.orcalib.firmware.data.Firmware
import com.telmetia.stingray.BaseDrawerActivityListener
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.device.schedule.ScheduleListFragment
import com.telmetia.stingray.device.sitesurvey.SiteSurveyFragment
import com.telmetia.stingray.device.ui.NetworkListAdapter
import com.telmetia.stingray.device.wifi.WifiConfigurationFragment
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel
import com.telmetia.stingray.firmware.ui.FirmwareUpdateFragment
import com.telmetia.stingray.linkingdevices.ui.GatewayLinkedDevicesSelectionListener
import com.telmetia.stingray.linkingdevices.ui.GatewayManageLinkedDevicesFragment

internal class FragmentObserverA(
    private val owner: BaseFragment,
    private val classId: Int
) : Observer<Any?> {

    /**
     * Needed for the unchecked List<Nothing>? casts in branch 3.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Class id mapping: 0 is EulaFragment, 1 is ScheduleListFragment, 2 is SiteSurveyFragment,
        // 3 is WifiConfigurationFragment, 4 is FirmwareUpdateFragment, and any other value is
        // GatewayManageLinkedDevicesFragment.
        when (classId) {
            0 -> (owner as EulaFragment).let { fragment ->
                (value as String).let {
                    with(EulaFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            fragment._binding!!.eula.loadUrl(it)
                            // The client is installed after loadUrl is called. From then on, any
                            // navigation that carries a URL is handed to an ACTION_VIEW intent so
                            // the system picks an app, and returning true stops the WebView from
                            // loading it itself. A request without a URL returns false, and the
                            // WebView loads it normally.
                            fragment._binding!!.eula.webViewClient = object : WebViewClient() {
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    return if (request?.url != null) {
                                        val intent = Intent(
                                            /* action = */
                                            Intent.ACTION_VIEW
                                        ).apply {
                                            data = request.url
                                        }
                                        fragment.startActivity(intent)
                                        true
                                    } else {
                                        false
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> (owner as ScheduleListFragment).let { fragment ->
                (value as Boolean).let {
                    with(ScheduleListFragment) {
                        // The Boolean is not read, so true and false both show the layout, and
                        // this branch has no resume check.
                        fragment.firstPersonInLayout!!.visibility = View.VISIBLE
                    }
                }
            }
            2 -> (owner as SiteSurveyFragment).let { fragment ->
                (value as Int).let {
                    with(SiteSurveyFragment) {
                        if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            // The Int is treated as a color resource id and resolved through the
                            // fragment's context before it is applied.
                            fragment.btnStartSurvey!!.setBackgroundColor(
                                ContextCompat
                                    .getColor(
                                        /* context = */fragment.requireContext(),
                                        /* id = */it
                                    )
                            )
                        }
                    }
                }
            }
            3 -> (owner as WifiConfigurationFragment).let { fragment ->
                (value as Pair<*, *>).let {
                    with(WifiConfigurationFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            // The adapter is built only once, from the first pair of on-screen
                            // list and cached list. Later values are ignored while an adapter
                            // exists.
                            if (fragment.networkListAdapter == null) {
                                fragment.networkListAdapter = NetworkListAdapter(
                                    /* context = */fragment.context,
                                    /* onscreenList = */it.first as List<Nothing>?,
                                    /* cachedList = */it.second as List<Nothing>?
                                )
                            }
                        }
                    }
                }
            }
            4 -> (owner as FirmwareUpdateFragment).let { fragment ->
                (value as Exception).let {
                    with(FirmwareUpdateFragment) {
                        if (fragment.isCurrentStateResumed()) {
                            fragment.showError(it)
                        }
                    }
                }
            }
            else -> (owner as GatewayManageLinkedDevicesFragment).let { fragment ->
                (value as Pair<*, *>).let {
                    with(GatewayManageLinkedDevicesFragment) {

                        if (fragment.isCurrentStateResumed()) {
                            // The pair holds the model type string first and the
                            // GatewayFirmwareDetailModel second.
                            val modelType = it.first as String
                            val detailModel = it.second as GatewayFirmwareDetailModel
                            val builder = AlertDialog.Builder(fragment.requireActivity())
                            builder.setTitle(fragment.getString(R.string.title_select_fw_version))
                            val adapter = ArrayAdapter<String>(
                                fragment.requireActivity(),
                                android.R.layout.select_dialog_item
                            )
                            // links is filled in step with adapter, so the version at position i
                            // in the dialog has its "self" link at links[i]. Both lists go to the
                            // selection listener together with the model type.
                            val links = ArrayList<String>()
                            val firmwareDownloadsList: ArrayList<Firmware>? =
                                fragment.viewModel.getFirmwareDownloadsList(detailModel)
                            // A null or empty firmware list shows a generic error dialog instead
                            // of the picker.
                            if (firmwareDownloadsList != null && firmwareDownloadsList.isNotEmpty()) {
                                for (firmware in firmwareDownloadsList) {
                                    adapter.add(firmware.version)
                                    links.add(firmware.getLinkURL("self"))
                                }
                                builder.setNegativeButton(
                                    fragment.getString(android.R.string.cancel),
                                    BaseDrawerActivityListener(fragment, 2)
                                )
                                builder.setAdapter(
                                    adapter,
                                    GatewayLinkedDevicesSelectionListener(adapter, links, fragment, modelType)
                                )
                                builder.show()
                            } else {
                                DialogUtility.showError(
                                    fragment.activity,
                                    fragment.getString(R.string.generic_error),
                                    fragment.getString(R.string.ui_lockConnectedNoFirmware)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
