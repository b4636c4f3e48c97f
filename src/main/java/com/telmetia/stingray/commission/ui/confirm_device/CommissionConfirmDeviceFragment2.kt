/*
 * Runs the wizard page that connects to a lock, shows connection and handshake progress, then
 * moves the wizard on or shows an error. Wizard queries and lifecycle events are forwarded to an
 * injected view model. Its observable events are turned back into view updates, controller calls
 * and wizard navigation. CommissionController reports back through the connect and commission
 * callbacks, which update the view model's connection state or step, or push the wizard forward.
 * The wizard handler only arrives in onPageDisplayed, so any navigation before that is dropped by
 * the null-safe calls.
 */
package com.telmetia.stingray.commission.ui.confirm_device

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.data.CommissionStep
import com.telmetia.stingray.commission.domain.CommissionController
import com.telmetia.stingray.commission.domain.ICommissionInterface
import com.telmetia.stingray.commission.domain.IConnectInterface
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionConfirmDeviceFragmentBinding
import com.telmetia.stingray.device.domain.DeviceSettingsController
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionConfirmDeviceFragment2 : BaseFragment(), IWizardPage, IConnectInterface,
        ICommissionInterface {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = CommissionConfirmDeviceFragment2()
    }

    /**
     * Set in onCreateView and read by updateView, which onViewCreated calls at once; reading it
     * before inflation throws UninitializedPropertyAccessException.
     */
    private lateinit var _binding: CommissionConfirmDeviceFragmentBinding

    val viewModel: CommissionConfirmDeviceViewModel by inject()

    private val deviceSettingsController: DeviceSettingsController by inject()
    private val commissionController: CommissionController by inject()

    /**
     * Null until onPageDisplayed stores the wizard's handler, so every ?. call on it before then
     * does nothing.
     */
    var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * While the fragment is not attached, null is returned and the view model is not asked.
     */
    override fun leftButtonTitle(): String? {
        return if (isAdded) viewModel.getLeftButtonTitle() else null
    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) viewModel.getRightButtonTitle() else null
    }

    override fun canGoNext(): Boolean {

        return viewModel.canGoNext()
    }

    override fun canGoPrevious(): Boolean {
        return viewModel.canGoPrevious()
    }

    /**
     * The handler is not passed on; forward moves come from the observed events and callbacks
     * below.
     */
    override fun doWorkBeforeGoingNext(callback: WizardRefreshHandler?) {

        viewModel.doWorkBeforeGoingNext()
    }

    override fun doWorkBeforeGoingBack(callback: WizardRefreshHandler?) {

        viewModel.doWorkBeforeGoingBack(callback)
    }

    /**
     * Always passes; whether the wizard may move on is decided by canGoNext instead.
     */
    override fun validate(): Boolean {
        return true
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the connecting text with the loading panel before any view model event arrives.
        updateView(R.string.progress_connecting_to_lock, true)

        viewModel.progressText.observe(viewLifecycleOwner) { progressText ->
            updateView(progressText.first, progressText.second)
        }

        // The cast needs the resource to be an animation drawable; any other drawable type throws
        // ClassCastException.
        viewModel.deviceImage.observe(viewLifecycleOwner) { deviceImageResource ->
            _binding.deviceImage.setImageResource(deviceImageResource)
            (_binding.deviceImage.drawable as AnimationDrawable).start()
        }

        viewModel.updateView.observe(viewLifecycleOwner) {
            updateView(it.first, it.second)
        }

        // On handshake completion the next page gets a flag saying whether the current device
        // supports USB communication mode.
        viewModel.stepHandShakeComplete.observe(viewLifecycleOwner) {
            wizardRefreshHandler?.onWorkDoneGoNext(
                bundleOf("communicationModeSupported" to
                deviceSettingsController.isUsbCommunicationModeSupported(deviceSettingsController.currWebDevice))
            )
        }

        viewModel.showError.observe(viewLifecycleOwner) {
            showError(it)
        }

        // This fragment is the commission callback; the refresh lets the wizard re-read its button
        // and navigation state.
        viewModel.startCaptureSteps.observe(viewLifecycleOwner) {
            commissionController.startCaptureSteps(requireContext(), this)
            wizardRefreshHandler?.refresh()}

        // The wizard is left only from the dialog's lambda, which calls onWorkDoneGoBack with no
        // bundle; the other listener is null, so that button just closes the dialog.
        viewModel.stepGoingBack.observe(viewLifecycleOwner) {
                DialogUtility.showPositiveNegativeDialog(requireContext(),
                    getString(R.string.ui_exitWizard),
                    false,
                    getString(R.string.ui_confirmExitWizard),
                    getString(R.string.ui_exit),
                    getString(R.string.generic_cancel),
                    { _, _ -> wizardRefreshHandler?.onWorkDoneGoBack(null) },
                    null)
        }

        viewModel.popBackStack.observe(viewLifecycleOwner) {
            requireActivity().supportFragmentManager.popBackStackImmediate()

        }

        // Uses the same "commissionException" key as onConnectFailure, so the next page reads both
        // kinds of failure the same way.
        viewModel.commissionException.observe(viewLifecycleOwner) {
            wizardRefreshHandler?.onWorkDoneGoNext(
                bundleOf
                (
                    "commissionException" to it
                )
            )

        }

        // The isAdded check stops view work once the fragment has been detached.
        viewModel.displayPage.observe(viewLifecycleOwner) {
            if (isAdded) {
                viewModel.updateView()

                // Let the wizard refresh so the following lock operations can run
                viewModel.onRefresh(this.wizardRefreshHandler)

            }
        }

        // Passes this fragment as the connect callback; the result comes back in onConnectSuccess
        // or onConnectFailure.
        viewModel.connectToDevice.observe(viewLifecycleOwner) {
            commissionController.connect(requireContext(), this)
        }
    }

    // Region: Activity Life Cycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionConfirmDeviceFragmentBinding.inflate(
            inflater, container, false
        )
        return _binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    /**
     * Runs each time the view is torn down, which can happen many times before onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    override fun onPageDisplayed(callback: WizardRefreshHandler?) {
        wizardRefreshHandler = callback
        // A fresh CompositeDisposable is handed over on every display of the page.
        viewModel.onPageDisplayed(CompositeDisposable())
    }

    override fun onResume() {
        super.onResume()
        // If the page has not been displayed yet, the handler passed here is still null.
        viewModel.onRefresh(this.wizardRefreshHandler)
    }

    // End Region

    override fun onConnectFailure(e: Exception?) {
        // A failed connection is recorded and the wizard moves forward with the exception, not
        // back.
        viewModel.setConnectionState(false)
        wizardRefreshHandler?.onWorkDoneGoNext(
            bundleOf
            (
                "commissionException" to e
            )
        )
    }

    override fun onConnectSuccess() {
        viewModel.setConnectionState(true)

        // The callback can arrive after the fragment has been detached, so the view is only
        // updated while attached.
        if (isAdded) {
            viewModel.updateView()

            viewModel.onRefresh(this.wizardRefreshHandler)
        }
    }

    /**
     * Sends the same bundle as the handshake observer, so both ways to finish look alike to the
     * next page.
     */
    override fun onCaptureStepsCompleted() {
        wizardRefreshHandler?.onWorkDoneGoNext(bundleOf("communicationModeSupported"
            to deviceSettingsController.isUsbCommunicationModeSupported(deviceSettingsController.currWebDevice)))
    }

    /**
     * The flag is ignored; only the exception and step reach the view model.
     */
    override fun onCommissionFailed(e: Exception?, flag: Boolean, step: CommissionStep?) {
        viewModel.onCommissionFailed(e, step)
    }

    /**
     * Step updates that arrive while detached are dropped.
     */
    override fun onCommissionStepUpdated(commissionStep: CommissionStep) {
        if (isAdded) {
            viewModel.onCommissionStepUpdated(commissionStep)
        }
    }

    /**
     * These callbacks are required by the interfaces but need no action on this page.
     */
    override fun onCommissionSuccess() {}

    override fun onDisconnected(e: Exception?, step: CommissionStep?) {}

    override fun onWifiTestFailure(message: String?) {}

    override fun updateData(bundle: Bundle?) {}

    /**
     * The text is a string resource id; GONE rather than INVISIBLE means the hidden loading panel
     * takes no space.
     */
    fun updateView(displayString: Int, isLoadingDisplayed: Boolean) {
        _binding.isReaderBlinking.setText(displayString)
        _binding.loadingPanel.visibility = if (isLoadingDisplayed) View.VISIBLE else View.GONE
    }


}
