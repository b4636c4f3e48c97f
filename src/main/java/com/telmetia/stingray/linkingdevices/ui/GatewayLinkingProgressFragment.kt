/*
 * Shows the progress step of a wizard that links a device to a gateway: a header, a status line, a
 * device picture and frame animations for the gateway and the connection dots. The wizard host
 * calls updateData with the incoming bundle and then onPageDisplayed, which starts the animations
 * and marks the page as viewed so later resumes restart them. The view model reports progress,
 * abort requests, success, failure and errors through LiveData that onViewCreated observes.
 * Success and failure forward a bundle to the next page through the handler carried in the value.
 * Abort either pops to the device detail page or steps back with a retry flag, depending on the
 * gateway-in-linking-mode key kept from the last updateData bundle.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentGweLinkingProgressBinding
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility
import com.telmetia.stingray.linkingdevices.viewmodels.GateWayLinkingProgressViewModel
import com.google.common.base.Strings
import java.text.MessageFormat
import org.koin.android.ext.android.inject

class GatewayLinkingProgressFragment : BaseFragment(), IWizardPage {

    companion object {
        @JvmStatic
        fun newInstance(): GatewayLinkingProgressFragment {
            return GatewayLinkingProgressFragment()
        }
    }

    /**
     * Resolved lazily by Koin on first access, so the first use in a wizard callback or observer
     * triggers the lookup.
     */
    val viewModel: GateWayLinkingProgressViewModel by inject()

    /**
     * These view references are set in onCreateView; the later !! uses assume the view exists when
     * observers or startAnimation run.
     */
    private var deviceImage: AppCompatImageView? = null
    private var connectionDotsImage: AppCompatImageView? = null
    private var gatewayImage: AppCompatImageView? = null
    var tvLinkStatus: AppCompatTextView? = null
    var tvHeaderTitle: AppCompatTextView? = null


    /**
     * AnimationDrawable for connection dot animation frame by frame
     */
    private var frameAnimation: AnimationDrawable? = null
    /**
     * Set only when a device type is selected and the host protocol is RSI; onPause stops it only
     * if it was ever set.
     */
    private var gatewayAnimation: AnimationDrawable? = null
    /**
     * The bundle from the last updateData call made while the fragment was added; it stays null
     * until then.
     */
    private var bundleArgs: Bundle? = null

    /**
     * The next button never advances this page; the success and failure observers move the wizard
     * forward through onWorkDoneGoNext.
     */
    override fun canGoNext(): Boolean {
        return false
    }

    /**
     * Going back is allowed only for the RSI host protocol, and leftButtonTitle shows a Back title
     * under the same test.
     */
    override fun canGoPrevious(): Boolean {
        return viewModel.isHostProtocolRsi()
    }

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler) {
        if (isAdded) {
            viewModel.doWorkBeforeGoingBack()
        }
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler) {
    }

    override fun leftButtonTitle(): String {
        // getString needs an attached fragment, so an empty title is returned when it is not
        // added.
        if (isAdded) {
            return if (viewModel.isHostProtocolRsi()) {
                getString(R.string.ui_wizardBack)
            } else {
                ""
            }
        }
        return ""
    }

    override fun rightButtonTitle(): String {
        return ""
    }

    override fun validate(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentGweLinkingProgressBinding.inflate(inflater, container, false)
        gatewayImage = binding.gatewayImage
        deviceImage = binding.deviceImage
        connectionDotsImage = binding.connectionDots
        tvHeaderTitle = binding.headerText
        tvLinkStatus = binding.linkStatus
        return binding.root
    }

    /**
     * The view model is told about the display even when the fragment is not added; only the
     * animations and the viewed flag need it added.
     */
    override fun onPageDisplayed(handler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(handler)
        if (isAdded) {
            startAnimation()
            viewModel.isPageViewed = true
        }
    }

    override fun onPause() {
        super.onPause()
        frameAnimation?.stop()
        gatewayAnimation?.stop()
    }

    override fun onResume() {
        super.onResume()
        // Restarting only after the first onPageDisplayed keeps a resume that comes earlier from
        // starting the animations before the wizard shows the page.
        if (viewModel.isPageViewed) {
            startAnimation()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each observer except the linking-result ones acts only in RESUMED. LiveData also
        // delivers in STARTED, and a value skipped then is not delivered again on resume. A view
        // made again gets the result held from before; only a result posted after this acts.
        val heldSuccess = viewModel.onLinkingSuccessfulLVData.value
        // Both held values are compared by reference, so only a new value object posted later
        // passes; posting the same object again would be ignored.
        val heldFailure = viewModel.onLinkingFailedLVData.value
        viewModel.updateLinkingProgressTextLVData.observe(viewLifecycleOwner, { resourceId: Int ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED && isAdded) {
                // A non-negative value is a string resource for the status line; -1 or below shows
                // the generic texts, for example ui_preparingDevice with ui_pleaseWait.
                if (resourceId > -1) {
                    // The test reads the view model's linkDeviceType, while the name inserted into
                    // the header comes from the selected link device type in the settings utility.
                    if (!Strings.isNullOrEmpty(viewModel.linkDeviceType)) {
                        tvHeaderTitle!!.text = MessageFormat.format(
                            getString(
                                R.string.ui_linking_device_type
                            ), AlDeviceSettingsUtility.getSelectedLinkDeviceType()
                        )
                    } else {
                        tvHeaderTitle!!.text = getString(R.string.ui_preparingDevice)
                    }

                    tvLinkStatus!!.text = getString(resourceId)
                } else {
                    tvHeaderTitle!!.text = getString(R.string.ui_preparingDevice)
                    tvLinkStatus!!.text = getString(R.string.ui_pleaseWait)
                }
            }
        })

        viewModel.showAbortMessageLVData.observe(viewLifecycleOwner, {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // The confirm button calls onAbortClicked; the cancel button has no listener, so
                // it only closes the dialog.
                DialogUtility.showPositiveNegativeDialog(context,
                    getString(R.string.generic_notice),
                    getString(R.string.notice_backPressedNotice),
                    getString(R.string.ui_abortLinking),
                    getString(android.R.string.cancel),
                    { _, _ ->
                        viewModel.onAbortClicked()
                    },
                    null
                )
            }
        })

        // Unlike the other observers, this one also acts in STARTED, so a result that arrives
        // while the page is started but not resumed still moves the wizard on.
        viewModel.onLinkingSuccessfulLVData.observe(viewLifecycleOwner, { data ->
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && data !== heldSuccess) {
                val activateDeviceInfo = data.second
                val bundle = Bundle()
                // The mode flag is copied only when the key exists, which lets the next page tell
                // a missing flag apart from false.
                if (bundleArgs != null && bundleArgs!!.containsKey("key_is_gateway_in_linking_mode")) {
                    bundle.putBoolean(
                        "key_is_gateway_in_linking_mode", bundleArgs!!.getBoolean(
                            "key_is_gateway_in_linking_mode"
                        )
                    )
                }
                bundle.putSerializable("GWayLinkData", activateDeviceInfo)
                data.first.onWorkDoneGoNext(bundle)
            }
        })

        viewModel.onLinkingFailedLVData.observe(viewLifecycleOwner, { data ->
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && data !== heldFailure) {
                val activateDeviceInfo = data.second
                val bundle = Bundle()
                // The value's second part is itself a pair: the linking data first and an optional
                // exception second; the exception is logged and passed under
                // key_is_device_disconnected.
                val exception = activateDeviceInfo.second
                if (exception != null) {
                    AlLog.w(exception, "onLinkingFailed!")
                    bundle.putSerializable("key_is_device_disconnected", exception)
                }
                if (bundleArgs != null && bundleArgs!!.containsKey("key_is_gateway_in_linking_mode")) {
                    bundle.putBoolean(
                        "key_is_gateway_in_linking_mode", bundleArgs!!.getBoolean(
                            "key_is_gateway_in_linking_mode"
                        )
                    )
                }
                bundle.putSerializable("GWayLinkData", activateDeviceInfo.first)
                data.first.onWorkDoneGoNext(bundle)
            }
        })

        viewModel.onAbortLVData.observe(viewLifecycleOwner, { wizardRefreshHandler: WizardRefreshHandler ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Both wizard buttons are enabled again before leaving, whichever path the abort
                // takes.
                if (isAdded) {
                    (activity as BleBaseActivity).setWizardBackButtonEnabled(true)
                    (activity as BleBaseActivity).setWizardNextButtonEnabled(true)

                    // Only the key's presence is tested, not its value: a stored false still
                    // unsubscribes and pops to the device detail page instead of retrying.
                    if (bundleArgs != null && bundleArgs!!.containsKey("key_is_gateway_in_linking_mode")) {
                        viewModel.unsubscribeGatewayLinkStatus()
                        (activity as BleBaseActivity).popToFragment(FragmentTags.DEVICE_DETAIL.toString())
                    } else {
                        // Going back with key_is_retry_linking_selected set to true tells the
                        // previous page that linking should be retried.
                        val bundle = Bundle()
                        bundle.putBoolean("key_is_retry_linking_selected", true)
                        wizardRefreshHandler.onWorkDoneGoBack(bundle)
                    }
                }
            }
        })

        viewModel.onErrorLVData.observe(viewLifecycleOwner, { message: String? ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // The error dialog appears only while the fragment is visible; otherwise the
                // message is dropped.
                if (isVisible) {
                    DialogUtility.showError(
                        context,
                        getString(R.string.generic_error),
                        message
                    )
                }
            }
        })
        dismissProgress()
    }

    private fun startAnimation() {
        // The device type is matched against localized strings, so an unmatched or empty type
        // keeps whatever images the layout already holds.
        if (!TextUtils.isEmpty(AlDeviceSettingsUtility.getSelectedLinkDeviceType())) {
            if (TextUtils.equals(
                    getString(R.string.ui_device_types_nde),
                    AlDeviceSettingsUtility.getSelectedLinkDeviceType()
                )
            ) {
                gatewayImage!!.setImageResource(R.drawable.animation_gateway_linking)
                deviceImage!!.setImageResource(R.drawable.ic_nde_red)
            } else if (TextUtils.equals(
                    getString(R.string.ui_device_types_le),
                    AlDeviceSettingsUtility.getSelectedLinkDeviceType()
                )
            ) {
                gatewayImage!!.setImageResource(R.drawable.animation_gateway_linking)
                deviceImage!!.setImageResource(R.drawable.ic_le_red)
            } else if (TextUtils.equals(
                    getString(R.string.ui_device_types_argos),
                    AlDeviceSettingsUtility.getSelectedLinkDeviceType()
                )
            ) {
                // Argos uses its own gateway animation and picture; the other known types share
                // the common gateway animation.
                gatewayImage!!.setImageResource(R.drawable.animation_gateway_linking_argos)
                deviceImage!!.setImageResource(R.drawable.ic_argos)
            } else if (TextUtils.equals(
                    getString(R.string.select_control_lock_label),
                    AlDeviceSettingsUtility.getSelectedLinkDeviceType()
                )
            ) {
                gatewayImage!!.setImageResource(R.drawable.animation_gateway_linking)
                deviceImage!!.setImageResource(R.drawable.ic_control_grey)
            } else if (TextUtils.equals(
                    getString(R.string.ui_device_types_cte),
                    AlDeviceSettingsUtility.getSelectedLinkDeviceType()
                )
            ) {
                gatewayImage!!.setImageResource(R.drawable.animation_gateway_linking)
                deviceImage!!.setImageResource(R.drawable.cte)
            }
            if(viewModel.isHostProtocolRsi()){
                // The cast assumes the gateway image now holds an animation drawable, as the
                // resources chosen above do.
                gatewayAnimation = gatewayImage!!.drawable as AnimationDrawable
                gatewayAnimation!!.start()
            }
        }

        // The connection dots are set and started on every call, whether or not a device type is
        // selected.
        connectionDotsImage!!.setImageResource(R.drawable.animation_connection_dots)
        frameAnimation = connectionDotsImage!!.drawable as AnimationDrawable
        frameAnimation!!.start()

    }

    override fun updateData(bundle: Bundle?) {
        // Calls made while detached are ignored, so the previous bundleArgs stays in place.
        if (!isAdded) {
            return
        }

        // bundleArgs is replaced even by a null bundle, which drops any earlier
        // gateway-in-linking-mode flag; the view model gets new data only when GWayLinkData is
        // present.
        bundleArgs = bundle
        if (bundle != null && bundle.containsKey("GWayLinkData")) {
            val gatewayLinkingData: GatewayLinkingData = bundle.getSerializable("GWayLinkData") as GatewayLinkingData
            viewModel.updateData(gatewayLinkingData)
        }
    }

}
