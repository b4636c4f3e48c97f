/*
 * Presents the communication-mode step of the mt20w commissioning wizard and passes the chosen
 * mode on to the wizard. Button clicks, or the wizard's Next action, call the view model. The view
 * model's LiveData events are observed here and turned into a bundle for the stored
 * WizardRefreshHandler. That handler is only set in onPageDisplayed, so events that arrive before
 * then reach no one because of the null-safe call. AlAccountSettings.isNonEngageManaged() decides
 * whether explicit mode buttons or a single Next path is shown.
 */
package com.telmetia.stingray.commission.ui.communicationmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionMt20wCommunicationModeFragmentBinding
import com.telmetia.stingray.user.utility.AlAccountSettings
import org.koin.android.ext.android.inject

/**
 * A [Fragment] that shows Communication Mode selection for mt20w lock
 */
@ExcludeAnalytics
class CommissionMt20wCommunicationModeFragment2 : BaseFragment(), IWizardPage {

    private var _binding: CommissionMt20wCommunicationModeFragmentBinding? = null
    /**
     * This accessor is valid only between onCreateView and onDestroyView; using it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * It is stored by onPageDisplayed and read by both LiveData observers and onResume; it stays
     * null until the wizard displays this page.
     */
    private var wizardRefreshHandler: WizardRefreshHandler? = null

    val viewModel by inject<CommissionMt20wCommunicationModeViewModel>()

    /**
     * Going back needs no preparation, so the given handler is told straight away, with no bundle.
     */
    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        wizardRefreshHandler?.onWorkDoneGoBack(null)
    }

    /**
     * Next always commits USB mode; the result returns through goNextForUsbMode, and its observer
     * reports to the stored handler rather than the one passed here.
     */
    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        viewModel.onUsbModeClicked()
    }

    companion object {
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            return CommissionMt20wCommunicationModeFragment2().apply {
                // The layout resource id travels in the arguments bundle under the key "layoutId".
                arguments = bundleOf("layoutId" to layoutId)
            }
        }
    }

    /**
     * Returns null when detached, because getString needs an attached context.
     */
    override fun leftButtonTitle(): String? = if (isAdded) getString(R.string.ui_wizardBack) else null

    override fun updateData(bundle: Bundle?) {
    }

    override fun validate(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionMt20wCommunicationModeFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding a reference to the destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ends each subscription with its view, so recreated
        // views do not stack observers; the Boolean payload becomes hostConfigRequired.
        viewModel.goNextForUsbMode.observe(viewLifecycleOwner) {
            val bundle = bundleOf("communicationMode" to "usb", "hostConfigRequired" to it)
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }

        viewModel.goNextForWiFiMode.observe(viewLifecycleOwner) {
            val bundle = bundleOf("communicationMode" to "wifi")
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }

        // Non-engage-managed accounts choose with two buttons; other accounts see the USB transfer
        // image and reach USB mode only through Next.
        if (AlAccountSettings.isNonEngageManaged()) {
            binding.buttonUsbMode.visibility = View.VISIBLE
            binding.buttonWifiMode.visibility = View.VISIBLE
            binding.textViewSelectCommMode.text = getString(R.string.ui_select_comm_mode_message)
            binding.deviceImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_mt20w_blue))

            binding.buttonUsbMode.setOnClickListener {
                viewModel.onUsbModeClicked()
            }

            binding.buttonWifiMode.setOnClickListener {
                viewModel.onWiFiModeClicked()
            }
        } else {
            binding.buttonUsbMode.visibility = View.GONE
            binding.buttonWifiMode.visibility = View.GONE
            binding.textViewSelectCommMode.text = getString(R.string.ui_select_communication_mode_message)
            binding.deviceImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.usb_transfer))
        }
    }

    /**
     * Next is hidden for non-engage-managed accounts because their mode buttons advance the
     * wizard; otherwise it shows while the fragment is attached.
     */
    override fun rightButtonTitle(): String? = if (AlAccountSettings.isNonEngageManaged()) null
                                                else if (isAdded) getString(R.string.ui_wizardNext)
                                                else null

    override fun canGoNext(): Boolean = true

    override fun canGoPrevious(): Boolean = true

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    override fun onResume() {
        super.onResume()
        // Each resume triggers a wizard refresh, but only after a handler has been stored.
        this.wizardRefreshHandler?.refresh()
    }

}
