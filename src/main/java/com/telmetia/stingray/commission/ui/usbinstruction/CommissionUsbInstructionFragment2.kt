/*
 * Acts as a wizard page whose button asks the view model to send a desktop-app invite. It turns
 * the view model's progress, failure and message events into a progress display, an error display
 * and a confirmation dialog. The wizard host drives it through IWizardPage: onPageDisplayed stores
 * the refresh handler and wires the button, and later onResume calls ask that handler to refresh.
 * Going forward posts a fragment result on the activity's fragment manager, and going back hands
 * control straight back to the handler.
 */
package com.telmetia.stingray.commission.ui.usbinstruction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionUsbInstructionFragmentBinding
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionUsbInstructionFragment2 : BaseFragment(), IWizardPage {

    /**
     * Injected through Koin, and this fragment forwards its own destroy callbacks to it.
     */
    val viewModel: CommissionUsbInstructionViewModel by inject()
    private var _binding: CommissionUsbInstructionFragmentBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, while _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Null until onPageDisplayed supplies it, so an onResume before then refreshes nothing.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return CommissionUsbInstructionFragment2()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionUsbInstructionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.apply {
            // Observers are tied to viewLifecycleOwner, so they are dropped at onDestroyView and
            // added again when the view is recreated.
            setProgress.observe(viewLifecycleOwner, { setProgress() })
            dismissProgress.observe(viewLifecycleOwner, { dismissProgress() })
            failure.observe(viewLifecycleOwner, { showError(it) })
            showMessage.observe(viewLifecycleOwner, {
                // The emitted string is the format argument of the success text.
                DialogUtility.showConfirmationDialog(requireActivity(), getString(R.string.generic_notice), getString(R.string.ui_desktop_app_link_mail_success, it), null)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This clears the view model's running subscriptions along with the view, while onDestroy
        // disposes them for good; _binding is nulled last so the view is not held afterwards.
        viewModel.onViewDestroyed()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        wizardRefreshHandler?.refresh()
    }

    override fun canGoPrevious() = true

    override fun canGoNext() = true

    override fun updateData(bundle: Bundle?) {
    }

    override fun validate() = true

    /**
     * A listener registered on the activity's fragment manager for that key receives a bundle with
     * the flag set to false.
     */
    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        // report the commissioning result to the host activity
        requireActivity().supportFragmentManager.setFragmentResult("commission.complete.key", bundleOf("commission.complete.extra" to false))
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        // Passes null, so going back carries no data.
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    override fun leftButtonTitle(): String? {
        // getString needs an attached context, so a detached page returns null instead.
        return if (isAdded) getString(R.string.ui_wizardBack) else null
    }

    override fun rightButtonTitle(): String? {
        return if (isAdded) getString(R.string.ui_setup_complete_btn) else null
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        // Returns before touching binding when the fragment is not attached.
        if (!isAdded) {
            return
        }

        // invite info
        binding.buttonSendLink.setOnClickListener { viewModel.onSendLinkClicked() }
    }
}
