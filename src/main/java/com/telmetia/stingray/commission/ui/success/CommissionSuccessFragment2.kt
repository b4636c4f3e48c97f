/*
 * Hosts the final commissioning wizard page and forwards the wizard callbacks to
 * CommissionSuccessViewModel, which decides the button title, the message, and whether to advance
 * or close. The wizard calls updateData with a bundle whose flag picks between the normal message
 * and the Wi-Fi failure message. The view model posts the message resource, and the observer set
 * up in onViewCreated writes it into the binding. Closing is signalled through a fragment result
 * on the activity's fragment manager rather than through the wizard handler.
 */
package com.telmetia.stingray.commission.ui.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionSetupCompleteFragmentBinding

import org.koin.android.ext.android.inject

/**
 * A simple [Fragment] subclass in the commissioning process.
 * Shows a simple message telling the user that the device setup has been completed.
 * Only the right button will be visible, allowing the user to finish the wizard or
 * go on to the next step.
 */
@ExcludeAnalytics
open class CommissionSuccessFragment2 : BaseFragment(), IWizardPage {

    private val viewModel: CommissionSuccessViewModel by inject()

    private var _binding: CommissionSetupCompleteFragmentBinding? = null

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = CommissionSuccessFragment2()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionSetupCompleteFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks the handler stored by onPageDisplayed to refresh. Before that first
        // call the handler is null and this does nothing.
        viewModel.refreshWizard()
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        viewModel.onPageDisplayed(wizardRefreshHandler)
    }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {}

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingNext(wizardRefreshHandler)
    }

    override fun canGoNext(): Boolean = true

    override fun canGoPrevious(): Boolean = false

    override fun rightButtonTitle(): String? {
        // getString would throw while the fragment is not attached, so null is returned instead.
        // The title itself comes from the view model's communication-mode check.
        if (!isAdded) {
            return null
        }
        return getString(viewModel.getLeftButtonTitle())
    }

    override fun leftButtonTitle(): Nothing? {
        return null
    }

    override fun updateData(data: Bundle?) {
        if (!isAdded) {
            return
        }
        // A missing key reads as false and a null bundle gives null. The view model treats both as
        // the normal success message.
        val shouldDisplayWifiFailMessage = data?.getBoolean("device_disconnected_in_test_wifi")
        viewModel.onUpdateData(shouldDisplayWifiFailMessage)
    }

    override fun validate(): Boolean = true

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.setSuccessMessage.observe(viewLifecycleOwner) {
            binding.captureSuccessMessage.setText(it)
        }

        viewModel.closeCommissionFlow.observe(viewLifecycleOwner) {
            // The extra is always false here, and it goes to whatever listens for this key on the
            // activity's fragment manager.
            requireActivity().supportFragmentManager.setFragmentResult(
                "commission.complete.key", bundleOf(
                    "commission.complete.extra" to false
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Any access outside that window throws.
     */
    private val binding get() = _binding!!
}
