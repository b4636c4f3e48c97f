/*
 * Shows the wizard step that asks the user to turn the lock lever, with a picture and message
 * taken from the view model's turn-lever state. Wizard callbacks are forwarded to the view model.
 * The view model answers through LiveData streams that this fragment observes. Depending on the
 * stream and the host activity, the fragment then pops the back stack or sends a local go-back
 * broadcast. Observers are registered before onViewReady is called, so the state or go-back event
 * it posts has a listener.
 */
package com.telmetia.stingray.commission.ui.turnlever

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.CommissionActivity2
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionTurnInteriorLeverFragmentBinding
import org.koin.android.ext.android.inject

@ExcludeAnalytics
class CommissionTurnLeverFragment : BaseFragment(), IWizardPage {

    /**
     * The view model is resolved lazily through Koin injection.
     */
    private val viewModel: CommissionTurnLeverViewModel by inject()
    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter throws if it is
     * read outside that window.
     */
    private var _binding: CommissionTurnInteriorLeverFragmentBinding? = null
    private val binding: CommissionTurnInteriorLeverFragmentBinding
        get() = _binding!!

    override fun doWorkBeforeGoingBack(refreshHandler: WizardRefreshHandler?) {
        // The safe cast gives null when the host is another activity, and null == true is false,
        // so the view model then posts the plain goBack event.
        viewModel.doWorkBeforeGoingBack((requireActivity() as? CommissionActivity2)?.isAddingAnotherDevice() == true)
    }

    override fun doWorkBeforeGoingNext(refreshHandler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingNext(refreshHandler)
    }

    /**
     * getString needs an attached fragment, so null is returned while the fragment is detached.
     */
    override fun leftButtonTitle() = if (isAdded) getString(R.string.ui_wizardBack) else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = CommissionTurnInteriorLeverFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onPageDisplayed(refreshHandler: WizardRefreshHandler) {
        setupActionBar(false, null)
        viewModel.onPageDisplayed(refreshHandler)
    }

    override fun onResume() {
        super.onResume()
        // This has no effect until onPageDisplayed has handed the view model a refresh handler.
        viewModel.refreshWizard()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside CommissionActivity2 the request goes out as a local broadcast with the
        // TURN_LEVER_GO_BACK action; any other host just pops its back stack.
        viewModel.goToDeviceTypeList.observe(viewLifecycleOwner) {
            if (requireActivity() is CommissionActivity2) {
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(TURN_LEVER_GO_BACK))
            } else {
                requireActivity().supportFragmentManager.popBackStackImmediate()
            }
        }
        viewModel.goBack.observe(viewLifecycleOwner) {
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }
        viewModel.turnLeverState.observe(viewLifecycleOwner) { state ->
            binding.deviceImage.setImageResource(state.image)
            // A null title leaves the text the view already shows unchanged.
            state.title?.let(binding.textDescription::setText)

            // Starts the frame animation of the drawable that was just set as the image.
            if (state.shouldAnimate) {
                (binding.deviceImage.drawable as AnimationDrawable).start()
            }
        }

        viewModel.onViewReady()
    }

    override fun rightButtonTitle() = if (isAdded) getString(R.string.ui_wizardNext) else null

    override fun updateData(arguments: Bundle?) {
        setupActionBar(false, null)
    }

    /**
     * Navigation and validation checks always pass, so this page never blocks the wizard.
     */
    override fun canGoNext() = true

    override fun canGoPrevious() = true

    override fun validate() = true

    companion object {

        /**
         * Action string of the local broadcast sent when going back to the device type list.
         */
        const val TURN_LEVER_GO_BACK = "turnLeverGoBack"

        fun newInstance(): Fragment = CommissionTurnLeverFragment()
    }
}
