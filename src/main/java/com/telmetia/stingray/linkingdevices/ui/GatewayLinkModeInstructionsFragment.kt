/*
 * Shows a wizard page listing device-specific linking instructions and turns the injected view
 * model's LiveData events into wizard navigation. onCreateView keeps the RecyclerView, and
 * onViewCreated then registers observers, sets up the list and calls viewModel.onViewCreated with
 * the selected device. The IWizardPage callbacks hand their WizardRefreshHandler to the view
 * model. The observers take a handler from each emitted pair and call onWorkDoneGoNext or
 * onWorkDoneGoBack with a result Bundle. The bundle field is shared by the creation arguments,
 * updateData and onViewCreated.
 */
package com.telmetia.stingray.linkingdevices.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.blecore.data.GatewayLinkingData
import com.telmetia.logging.AlLog
import com.telmetia.stingray.BleBaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentGweLinkWizardInstructionListBinding
import com.telmetia.stingray.device.ui.LinkingInstructionsListAdapter
import com.telmetia.stingray.linkingdevices.viewmodels.GatewayLinkModeInstructionsViewModel
import org.koin.android.ext.android.inject

class GatewayLinkModeInstructionsFragment : BaseFragment(), IWizardPage {


    companion object {
        @JvmStatic
        fun getInstance(bundle: Bundle?): Fragment {
            return GatewayLinkModeInstructionsFragment().apply {
                arguments = bundle
            }
        }
    }

    private var rvInstructionsList : RecyclerView? = null

    /**
     * Starts empty, is replaced by arguments in onCreateView and by updateData when that data
     * holds "GWayLinkData"; onViewCreated reads "selected_device" from it.
     */
    private var bundle : Bundle? = Bundle()

    private val viewModel : GatewayLinkModeInstructionsViewModel by inject()


         override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // Runs on every view creation, so a bundle stored earlier by updateData is replaced by
            // the arguments when the view is built again.
            bundle = arguments
            val binding = FragmentGweLinkWizardInstructionListBinding.inflate(inflater, container, false)
            // Kept so onViewCreated and the instruction observer can reach the list; their !! uses
            // depend on this having run first.
            rvInstructionsList = binding.linkInstructionList
            return binding.root
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The linking results act from STARTED, as a skipped one is not delivered again; a view made
        // again gets the result held from before, and only a result posted after this acts.
        val heldSuccess = viewModel.onLinkingSuccessfulLVData.value
        val heldFailure = viewModel.onLinkingFailedLVData.value
        viewModel.apply {
                getDeviceSpecificInstructionLvData().observe(viewLifecycleOwner) {
                    // Only acts when RESUMED, so a value delivered while the view is merely
                    // STARTED is ignored here.
                    if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // The first element is a string-array resource id; any value below 0, e.g.
                        // -1, gives an empty text list while the icon array is still passed to the
                        // adapter.
                        val instructionsArray: List<String> = if (it.first > -1) {
                            requireContext().resources.getStringArray(it.first).toList()
                        } else {
                            emptyList()
                        }
                        val iconArray = it.second
                        val instructionsListAdapter = LinkingInstructionsListAdapter(instructionsArray, iconArray)
                        // A new adapter replaces the old one on each emission instead of updating
                        // it.
                        rvInstructionsList!!.adapter = instructionsListAdapter
                    }
                }
            doWorkBeforeGoingNextLVData.observe(viewLifecycleOwner) {
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val result = Bundle()
                    // The linking data is optional here, so the key is left out when second is
                    // null.
                    if(it.second!=null) result.putSerializable("GWayLinkData",it.second)
                    it.first.onWorkDoneGoNext(result)
                }
            }
            abortLinkingLVData.observe(viewLifecycleOwner) {
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    showAbortLinkingDialog()
                }
            }
            enableWizardButtonLVData.observe(viewLifecycleOwner) {
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    if (activity is BleBaseActivity) {
                        (activity as BleBaseActivity).setWizardNextButtonEnabled(it)
                    }
                }
            }
            onLinkingSuccessfulLVData.observe(viewLifecycleOwner) {
                // The !== check compares references, so only a pair object other than the one held
                // at view creation triggers navigation.
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && it !== heldSuccess) {
                    val result = Bundle()
                    result.putSerializable("GWayLinkData", it.second)
                    it.first.onWorkDoneGoNext(result)
                }
            }
            onLinkingFailedLVData.observe(viewLifecycleOwner) {
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && it !== heldFailure) {
                    val result = Bundle()
                    // second holds the linking data and an optional error; a non-null error is
                    // cast to Exception, logged and passed on.
                    if(it.second.second!=null) {
                        AlLog.w(it.second.second as Exception,"onLinkingFailed!")
                        // Receivers find the error under "key_is_device_disconnected" next to the
                        // linking data.
                        result.putSerializable("key_is_device_disconnected", it.second.second as Exception)
                    }
                    result.putSerializable("GWayLinkData", it.second.first)
                    it.first.onWorkDoneGoNext(result)
                }
            }
            abortLinkingOutcomeLVData.observe(viewLifecycleOwner) {
                // Also requires isAdded, and the cast to BleBaseActivity here is unchecked, unlike
                // the is-check used for the next button.
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED && isAdded)
                {(activity as BleBaseActivity).let{ bleActivity ->
                    bleActivity.setWizardBackButtonEnabled(true)
                    bleActivity.setWizardNextButtonEnabled(true)
                }
                    val result = Bundle()
                    // second carries whether retrying the link was chosen, returned to the
                    // previous page through onWorkDoneGoBack.
                    result.putBoolean("key_is_retry_linking_selected",it.second)
                    it.first.onWorkDoneGoBack(result)
                }
            }


        }

        //initialize the recycler view of list of instructions
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.isSmoothScrollbarEnabled = true
        // Layout manager and divider are set after the observers are registered but before
        // viewModel.onViewCreated starts the page's data.
        rvInstructionsList!!.layoutManager = linearLayoutManager
        rvInstructionsList!!.addItemDecoration(DividerItemDecoration(activity, R.drawable.divider_wizard_list))

        // Passes null when bundle is null or lacks "selected_device", otherwise the stored string.
        viewModel.onViewCreated(bundle?.let { if(it.containsKey("selected_device")) it.getString("selected_device") else null })
    }

    private fun showAbortLinkingDialog() {
        // The positive button calls abortGWELinking on the view model; the cancel button has no
        // listener and only closes the dialog.
        DialogUtility.showPositiveNegativeDialog(context,
                getString(R.string.generic_notice),
                getString(R.string.notice_backPressedNotice),
                getString(R.string.ui_abortLinking), getString(android.R.string.cancel),
                { _, _ ->
                    viewModel.abortGWELinking()
                }, null
        )
    }

    override fun leftButtonTitle(): String {
        // Returns an empty string when the fragment is not attached, since getString needs a
        // context.
        return if(isAdded) getString(R.string.ui_wizardBack) else ""
    }


    override fun canGoNext(): Boolean {
        return true
    }

    override fun rightButtonTitle(): String {
        return if(isAdded) getString(R.string.ui_wizardNext) else ""
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingNext(refreshHandler: WizardRefreshHandler) {
        viewModel.doWorkBeforeGoingNext(refreshHandler)
    }

    override fun validate(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingBack(refreshHandler: WizardRefreshHandler) {
        viewModel.doWorkBeforeGoingBack(refreshHandler)
    }

    override fun onPageDisplayed(refreshHandler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(refreshHandler)

    }

    /**
     * Ignores null data or data without "GWayLinkData"; otherwise the data becomes the new bundle.
     */
    override fun updateData(data: Bundle?) {
        if (data != null && data.containsKey("GWayLinkData")) {
            bundle = data
            // The nullable cast lets a null value stored under the key reach viewModel.updateData
            // as null.
            val gatewayLinkingData = data.getSerializable("GWayLinkData") as GatewayLinkingData?
            viewModel.updateData(gatewayLinkingData)
        }
    }
}
