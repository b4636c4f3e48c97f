/*
 * Runs the last stage of device commissioning as a wizard page that shows progress and then hands
 * the wizard a result bundle. When the wizard calls onPageDisplayed, the page stores the wizard's
 * refresh handler, shows the device image and connection animation, and notifies the view model.
 * The view model then fires onPageDisplayed, and the observer starts the controller with this
 * fragment as its callback. Controller callbacks are forwarded to the view model, whose LiveData
 * events this fragment turns into onWorkDoneGoNext bundles. onPageDisplayed touches the binding,
 * so it must come after onCreateView.
 */
package com.telmetia.stingray.commission.ui.progress

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.domain.ICommissionInterface
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DeviceImageUtility
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionProgressFragmentBinding
import java.text.MessageFormat
import org.koin.android.ext.android.inject

@ExcludeAnalytics
open class CommissionProgressFragment2 : BaseFragment(), IWizardPage, ICommissionInterface {

    companion object {

        @JvmStatic
        fun newInstance(): Fragment = CommissionProgressFragment2()
    }

    val viewModel: CommissionProgressViewModel by inject()
    private val commissionController: CommissionController by inject()

    private var _binding: CommissionProgressFragmentBinding? = null
    /**
     * Throws if read outside the window between onCreateView and onDestroyView, because _binding
     * is null there.
     */
    private val binding get() = _binding!!
    /**
     * Set only in onPageDisplayed; until then every ?. call below does nothing, so results that
     * arrive earlier never reach the wizard.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    // region Lifecycle
    // *********************************************************************************************
    // Lifecycle
    // *********************************************************************************************
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionProgressFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onPageDisplayed.observe(viewLifecycleOwner) {
            // Passing this fragment makes it the ICommissionInterface receiver, so the success,
            // failure, step and disconnect callbacks further down come back here.
            commissionController.completeRestOfCommissionProcess(requireContext(), this)
        }

        viewModel.progressText.observe(viewLifecycleOwner) {
            // The emitted value is a string resource id, resolved here against the fragment's
            // resources.
            binding.progressText.text = getString(it)
        }

        viewModel.workDoneNullBundle.observe(viewLifecycleOwner) {
            wizardRefreshHandler?.onWorkDoneGoNext(null)
        }

        viewModel.firmwareUpdateRequired.observe(viewLifecycleOwner) {
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(
                "firmwareUpdateRequired" to true
            ))
        }

        viewModel.wifiTestSuccessful.observe(viewLifecycleOwner) {
            // The flag is read from the controller at the time the event is observed, not taken
            // from the event value.
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(
                "wifiConnectionSuccessful" to commissionController.isWifiTestSuccessful
            ))
        }

        viewModel.showCustomViewDialog.observe(viewLifecycleOwner) { dialogHeaderName ->
            val inflater = requireActivity().layoutInflater
            // Inflated without a parent, so the dialog becomes the view's only host.
            val dialogInput = inflater.inflate(R.layout.custom_dialog_with_edittext, null)

            // Fills the duplicated name into the placeholder of the localized pattern.
            val error = MessageFormat.format(
                    getString(R.string.dialog_error_desc_duplicate_name),
                    dialogHeaderName
            )

            DialogUtility.showDuplicateNameDialog(
                    requireContext(),
                    dialogInput,
                    R.string.dialog_title_name_already_exists,
                    error
            ) {
                // Stores the new name and writes the config again.
                viewModel.onDuplicateNameAction(it)
            }
        }

        viewModel.commissionFailed.observe(viewLifecycleOwner) {
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(
                "commissionException" to it
            ))
        }

        viewModel.onDisconnected.observe(viewLifecycleOwner) {
            val bundle = bundleOf("commissionException" to it.exception)
            // Only a disconnect during the Wi-Fi test step adds this extra flag, so the next page
            // can tell that case apart from other disconnects.
            if (it.isPerformTestWifiStep) {
                bundle.putBoolean("device_disconnected_in_test_wifi", true)
            }

            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree so the fragment does not keep it after the view is destroyed.
        _binding = null
    }

    override fun onDisconnected(exception: Exception, commissionStep: CommissionStep) {
        viewModel.onDisconnected(exception, commissionStep)
    }

    /**
     * Unlike the other callbacks, this one skips the view model and sends the controller's stored
     * error code and message straight to the wizard.
     */
    override fun onWifiTestFailure(error: String?) {
        wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(
            "wifiConnectionSuccessful" to false,
            "wifi_test_error_code" to commissionController.wifiTestErrorCode,
            "wifi_test_error_message" to commissionController.wifiTestErrorMessage
        ))
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler

        hideKeyboard()

        val deviceImageResource = DeviceImageUtility.getDeviceImageResource(
            commissionController.currentAlBleDevice,
            commissionController.currentAlWebDevice
        )
        // The image resource is chosen from whichever of the BLE or web device the controller
        // currently holds.
        binding.deviceImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), deviceImageResource))

        binding.connectionDots.setImageResource(R.drawable.animation_connection_dots)
        (binding.connectionDots.drawable as AnimationDrawable).start()

        viewModel.onPageDisplayed(wizardRefreshHandler)
    }

    /**
     * With both directions blocked, the user cannot navigate, and the page leaves only through
     * onWorkDoneGoNext.
     */
    override fun canGoNext(): Boolean {
        return false
    }

    override fun canGoPrevious(): Boolean {
        return false
    }

    override fun leftButtonTitle(): Nothing? {
        return null
    }

    override fun rightButtonTitle(): Nothing? {
        return null
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
    }
    // endregion

    override fun validate() = true

    override fun onCommissionSuccess() {
        viewModel.onCommissionSuccess()
    }

    override fun onCommissionFailed(exception: Exception?, isSkippable: Boolean, step: CommissionStep?) {
        viewModel.onCommissionFailed(exception, step)
    }

    override fun onCommissionStepUpdated(commissionStep: CommissionStep) {
        // The controller may report steps after the fragment is detached; those updates are
        // dropped.
        if (isAdded) {
            viewModel.onCommissionStepUpdated(commissionStep)
        }
    }

    override fun onCaptureStepsCompleted() {
    }

    override fun updateData(bundle: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        // Hidden again on resume as well as on display, because a keyboard from an earlier page
        // may reappear.
        hideKeyboard()
    }
}
