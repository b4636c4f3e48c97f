/*
 * Runs the firmware-download step of the commissioning wizard. The wizard calls onPageDisplayed,
 * which starts the download with this fragment as its listener. The download result arrives in
 * onLatestFirmwareDownloaded and is passed to the view model. The view model answers with one-shot
 * events, and the observers set up in onViewCreated relay them to the stored WizardRefreshHandler.
 * That handler stays null until the wizard calls onPageDisplayed or doWorkBeforeGoingNext, so
 * events that fire earlier reach no handler.
 */
package com.telmetia.stingray.commission.ui.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionFirmwareUpdateInformationFragmentBinding
import com.telmetia.stingray.firmware.domain.FirmwareUpdateController

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class CommissionFirmwareUpdateInformationFragment2 : BaseFragment(), IWizardPage, FirmwareUpdateController.FirmwareDownloadListener {

    companion object {
        /**
         * Stores the layout id in the fragment arguments under the key "layoutId".
         */
        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): Fragment {
            return CommissionFirmwareUpdateInformationFragment2().apply {
                arguments = bundleOf(
                    "layoutId" to layoutId
                )
            }
        }
    }

    private var wizardRefreshHandler: WizardRefreshHandler? = null
    /**
     * Both injections are lazy, so the first read of viewModel also resolves
     * firmwareUpdateManager, whose requireActivity() throws if the fragment is not attached to an
     * activity.
     */
    val viewModel: CommissionFirmwareUpdateInformationViewModel by inject {
        parametersOf(firmwareUpdateManager)
    }
    private val firmwareUpdateManager: FirmwareUpdateManager by inject {
        parametersOf(requireActivity())
    }
    private var _binding: CommissionFirmwareUpdateInformationFragmentBinding? = null
    // Only valid between onCreateView and onDestroyView
    private val binding get() = _binding!!

    /**
     * The wizard handler is kept here because the later view-model events need it to advance or
     * refresh the wizard.
     */
    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        viewModel.onPageDisplayed(this)
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
        this.wizardRefreshHandler = wizardRefreshHandler
        viewModel.doWorkBeforeGoingNext()
    }

    /**
     * Stays false until the view model records a successful download, so Next is blocked while the
     * download runs or after it fails.
     */
    override fun canGoNext(): Boolean =
        viewModel.canGoNext()

    override fun canGoPrevious(): Boolean =
        false

    override fun validate(): Boolean =
        true

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        // no-op
    }

    override fun rightButtonTitle(): String? =
        if (isAdded && viewModel.canGoNext()) {
            getString(R.string.ui_nextWizardButton)
        } else {
            null
        }

    override fun leftButtonTitle(): Nothing? =
        null

    override fun updateData(bundle: Bundle?) {
        // no-op
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CommissionFirmwareUpdateInformationFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding means any later read of binding throws, which is why the
        // progress-text observer checks isAdded first.
        _binding = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The chosen update mode is handed to the next wizard page under the key
        // "firmwareUpdateMode".
        viewModel.goNext.observe(viewLifecycleOwner) { mode ->
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(
                "firmwareUpdateMode" to mode
            ))
        }

        // A failed download still advances the wizard, passing the exception under the key
        // "commissionException".
        viewModel.goNextWithException.observe(viewLifecycleOwner) { e ->
            wizardRefreshHandler?.onWorkDoneGoNext(bundleOf(
                "commissionException" to e
            ))
        }

        viewModel.setProgressText.observe(viewLifecycleOwner) {
            if (isAdded) {
                binding.textProgress.setText(R.string.ui_pressNextToBeginTransfer)
            }
        }

        // After a successful download this makes the wizard re-query canGoNext and
        // rightButtonTitle, which now enable and label Next.
        viewModel.refresh.observe(viewLifecycleOwner) {
            wizardRefreshHandler?.refresh()
        }
    }

    override fun onResume() {
        super.onResume()

        // Makes the wizard re-read the button state whenever the fragment resumes.
        wizardRefreshHandler?.refresh()
    }

    override fun onLatestFirmwareDownloaded(e: Exception?) {
        viewModel.onLatestFirmwareDownloaded(e)
    }
}
