/*
 * Serves as the last page of the gateway-linking wizard: it shows whether linking worked and
 * handles the two buttons that lead back into the wizard or out of it. The wizard passes a Bundle
 * to updateData. A BleException in that bundle is shown straight on the views. Otherwise the
 * GatewayLinkingData is stored in the view model, which works out the result and posts LiveData.
 * The observers set up in onViewCreated use those posts to set the image, the message and the
 * button state, or to navigate. Each observer acts only while the view lifecycle is RESUMED, so a
 * value delivered in any other state is ignored.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.telmetia.stingray.commission.CommissionActivity
import androidx.lifecycle.Lifecycle
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.core.exception.BleException
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.ui.CommissionSuccessFragment
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentGweLinkingCompleteBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkWizardCompletionViewModel
import org.koin.android.ext.android.inject
import java.io.Serializable

class GatewayLinkWizardCompletionFragment : BaseFragment(), IWizardPage {

    private var buttonLinkAnotherDevice: AppCompatButton? = null
    private var imageViewLinkResult: ImageView? = null
    private var detailedMessage: AppCompatTextView? = null
    private var buttonFinish: AppCompatButton? = null
    /**
     * Holds the last bundle given to updateData and stays null until then. Whether it has
     * key_is_gateway_in_linking_mode decides the branch updateViews takes and the flag sent when
     * Finish is clicked.
     */
    private var mBundle: Bundle? = null
    private val viewModel: GatewayLinkWizardCompletionViewModel by inject()

    /**
     * With empty titles and both canGo checks returning false, this page offers no wizard
     * navigation of its own. It moves on only through its own buttons and the view-model posts
     * observed below.
     */
    override fun leftButtonTitle(): String {
        return ""
    }

    override fun rightButtonTitle(): String {
        return ""
    }

    override fun canGoNext(): Boolean {
        return false
    }

    override fun canGoPrevious(): Boolean {
        return false
    }

    override fun validate(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler) {
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler) {
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the needed views are kept as fields and the binding itself is not stored, so these
        // fields still point at the old views after the view is destroyed.
        val gweLinkCompleteBinding = FragmentGweLinkingCompleteBinding.inflate(layoutInflater, viewGroup, false)
        imageViewLinkResult = gweLinkCompleteBinding.imageView
        buttonLinkAnotherDevice = gweLinkCompleteBinding.buttonLinkAnotherDevice
        buttonFinish = gweLinkCompleteBinding.buttonFinish
        detailedMessage = gweLinkCompleteBinding.detailedMessage

        return gweLinkCompleteBinding.root
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(wizardRefreshHandler)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast passes null instead of throwing when the host activity is not a
        // CaptureCompleteListener.
        viewModel.onViewCreated(activity as? CommissionSuccessFragment.CaptureCompleteListener)
        viewModel.buttonLinkTextClickLVData.observe(viewLifecycleOwner, { resetLinkingDataPair ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val bundle = Bundle()
                // A null second element starts a fresh linking wizard through wizard_type. A
                // non-null second marks a retry and is passed on as gwe_host_protocol, so it must
                // be Serializable or the cast throws. In both cases the bundle goes back through
                // the WizardRefreshHandler carried in first, and that cast throws for any other
                // type.
                if (resetLinkingDataPair.second == null) {
                    bundle.putString(
                        "wizard_type",
                        WizardBuilder.WizardType.GWE_LINKING_WIZARD.toString()
                    )
                } else {
                    bundle.putBoolean(
                        "key_is_retry_linking_selected",
                        true
                    )
                    bundle.putSerializable(
                        "gwe_host_protocol",
                        resetLinkingDataPair.second as Serializable
                    )
                }
                (resetLinkingDataPair.first as WizardRefreshHandler).onWorkDoneGoBack(
                    bundle
                )
            }
        })
        viewModel.popFragmentLVData.observe(viewLifecycleOwner, { pop ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // These strings must match the ones the view model posts exactly. Any other value
                // is ignored. "pop more" throws unless the host is a ListDevicesActivity.
                when (pop) {
                    "pop to frg" -> (this.activity as BleBaseActivity).popToFragment(FragmentTags.DEVICE_DETAIL.toString())
                    "pop more" -> (this.activity as ListDevicesActivity).popMore()
                    // Linking started from commissioning's last page ends the commissioning.
                    "pop to manage linked devices frg" -> (this.activity as? ListDevicesActivity)?.popToManageLinkedDevicesFragment()
                        ?: (this.activity as CommissionActivity).onCaptureCompleted(false)
                }
            }
        })
        viewModel.setLinkResultImageLVData.observe(viewLifecycleOwner, { isLinkSuccessful ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // false shows ic_failure and true shows control_success.
                imageViewLinkResult!!.setImageResource(if (!isLinkSuccessful) R.drawable.ic_failure else R.drawable.control_success)
            }
        })
        viewModel.detailedMessageLVData.observe(viewLifecycleOwner, { resId ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                detailedMessage!!.setText(resId)
            }
        })
        viewModel.enableLinkAnotherDeviceButton.observe(viewLifecycleOwner, { flag ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                buttonLinkAnotherDevice!!.isEnabled = flag
            }
        })
        viewModel.setButtonForRetryLinking.observe(viewLifecycleOwner, {
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                buttonLinkAnotherDevice!!.text = getString(R.string.ui_retryLinking)
                // The retry button always starts out disabled
                updateButtonUI(buttonLinkAnotherDevice, false)
            }
        })

        // This can overwrite the retry label set just above, so the last post to arrive decides
        // the button text.
        viewModel.buttonLinkAnotherDeviceTextLVData.observe(viewLifecycleOwner, { resId ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                buttonLinkAnotherDevice!!.text = getString(resId)
            }
        })
        viewModel.updateButtonUIForLinkButton.observe(viewLifecycleOwner, { enableButton ->
            if (this.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                updateButtonUI(buttonLinkAnotherDevice, enableButton)
            }
        })

        // The label shown at the moment of the click is passed on, so what the click means follows
        // whichever of the two text observers last set it.
        buttonLinkAnotherDevice!!.setOnClickListener { viewModel.linkAnotherDevice(buttonLinkAnotherDevice!!.text.toString()) }
        buttonFinish!!.setOnClickListener {
            // The flag is true only when a bundle was received and contains the key. Its value is
            // not read, and a null bundle gives false.
            viewModel.linkingCompleted(mBundle?.containsKey("key_is_gateway_in_linking_mode") == true)
        }
    }

    private fun updateButtonUI(
        button: View?,
        enableButton: Boolean
    ) {
        // requireContext throws when the fragment is detached, so the colour and state change is
        // skipped entirely in that case.
        if (isAdded && context != null) {
            button?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (enableButton) R.color.wizard_button_perform_another_action else R.color.black_transparent
                )
            )
            button?.isEnabled = enableButton
            button?.isClickable = enableButton
        }
    }

    /**
     * A disconnect error wins and returns early. Otherwise a GWayLinkData entry replaces the view
     * model's data, even with null. The views are then drawn from the view model's data, which can
     * be left over from an earlier call. When the fragment is not added, the data is still stored
     * but nothing is drawn.
     */
    override fun updateData(bundle: Bundle?) {
        mBundle = bundle
        if (bundle != null && bundle.containsKey("key_is_device_disconnected")) {
            // A null exception, or a fragment that is not added, falls through to the linking-data
            // path below instead of returning.
            val e = bundle.getSerializable("key_is_device_disconnected") as BleException?
            if (isAdded && e != null) {
                updateViews(null, e)
                return
            }
        }
        if (bundle != null && bundle.containsKey("GWayLinkData")) {
            val linkingData =
                bundle.getSerializable("GWayLinkData") as GatewayLinkingData?

            viewModel.gatewayLinkingData = linkingData
        }
        val linkingData = viewModel.gatewayLinkingData
        if (isAdded && linkingData != null) {
            updateViews(linkingData, null)
        }
    }

    /**
     * Only the error case writes to the views directly. Both other branches leave the result to
     * the view model's LiveData posts.
     */
    private fun updateViews(linkingData: GatewayLinkingData?, e: BleException?) {
        when {
            e != null -> {
                imageViewLinkResult!!.setImageResource(R.drawable.ic_failure)
                detailedMessage!!.text = e.message
                buttonLinkAnotherDevice!!.text = getString(R.string.ui_retryLinking)

                // The retry button is enabled and tinted only when the exception reports a
                // disconnect. The same flag is stored in the view model for later decisions.
                updateButtonUI(buttonLinkAnotherDevice, e.isDisconnected)
                viewModel.isDisconnected = e.isDisconnected
            }
            // Only the presence of the key matters, not its value. Example: a bundle with
            // key_is_gateway_in_linking_mode mapped to false still takes this branch.
            mBundle != null && mBundle!!.containsKey("key_is_gateway_in_linking_mode") -> {
                viewModel.gatewayIsInLinkingMode(linkingData)
            }
            else -> {
                viewModel.updateViews()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): GatewayLinkWizardCompletionFragment {
            return GatewayLinkWizardCompletionFragment()
        }
    }
}
