/*
 * Shows one wizard page listing the options for a single component kind (strike, aux or horn),
 * chosen by the title resource id kept in the arguments. When the view is created, the page sizes
 * its swipe-refresh container from that kind's height and passes the kind's string-array options
 * to the view model. The view model's displayData fills the adapter. Its three navigation events
 * become bundles for the WizardRefreshHandler that the wizard hands over in onPageDisplayed. A
 * disconnection shows an error dialog that closes the app's task.
 */
package com.telmetia.stingray.common.ui

import android.content.DialogInterface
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
import com.telmetia.stingray.common.data.CommissionComponentsAdapterItem
import com.telmetia.stingray.common.data.WizardCteComponent
import com.telmetia.stingray.common.data.imagesMap
import com.telmetia.stingray.common.presentation.WizardCteComponentsViewModel
import com.telmetia.stingray.common.ui.commissioncomponentslist.CommissionComponentsAdapter2
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.WizardCteFragmentBinding
import org.koin.android.ext.android.inject
import kotlin.math.roundToInt

open class WizardCteComponentsFragment : BaseFragment(), IWizardPage ,
    ICommissionInterface{
    companion object {
        @JvmStatic
        fun newInstance(cteComponents: WizardCteComponent): Fragment {
            val fragment = WizardCteComponentsFragment()
            // Kept in the arguments, which a page recreated by the system gets back.
            fragment.arguments = bundleOf("cteComponentTitle" to cteComponents.title)
            return fragment
        }
    }

    private var _binding: WizardCteFragmentBinding? = null
    private val viewModel by inject<WizardCteComponentsViewModel>()
    private val commissionController  by inject<CommissionController>()
    /**
     * Recomputed on every read. It falls back to StrikeComponent when there are no arguments or
     * the stored title matches none of the three kinds.
     */
    private val wizardCteComponent: WizardCteComponent
        get() = listOf(WizardCteComponent.StrikeComponent, WizardCteComponent.AuxComponent, WizardCteComponent.HornComponent)
            .firstOrNull { it.title == arguments?.getInt("cteComponentTitle") } ?: WizardCteComponent.StrikeComponent
    var wizardRefreshHandler : WizardRefreshHandler? = null
    /**
     * Built once, on first use in onViewCreated. Article clicks go to showArticle, and the two
     * button clicks go straight to the view model.
     */
    private val commissionComponentsAdapter by lazy {
        CommissionComponentsAdapter2(imagesMap,
            ::showArticle,
            {  viewModel.onLeftButtonClick()  },
            { viewModel.onRightButtonClick() })
    }

    /**
     * Sends the clicked item to the view model together with the current kind's components map and
     * its localized title.
     */
    private fun showArticle(item: CommissionComponentsAdapterItem) {
        val componentsMap = wizardCteComponent.componentsMap
        val articleTitle = this.getString(wizardCteComponent.title)
        viewModel.onItemClick(item,componentsMap,articleTitle)

    }

    override fun rightButtonTitle(): Nothing? {
        return null
    }
    override fun leftButtonTitle(): String? {
        // getString needs an attached context, so this returns null while the fragment isn't
        // added.
        return if (isAdded)
            getString(R.string.ui_wizardBack)
        else null
    }
    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler) {
    }

    /**
     * Lets the wizard go back at once, without passing data.
     */
    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler) {
        handler?.onWorkDoneGoBack(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = WizardCteFragmentBinding.inflate(inflater, container, false)
        return binding.root

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view isn't held. Reading binding after this throws.
        _binding = null
    }

    override fun onDisconnected(e: Exception?, step: CommissionStep?) {
        // Pressing the dialog button finishes this activity and every activity below it in the
        // task.
        DialogUtility.showError(
            requireActivity(),
            e,
            DialogInterface.OnClickListener { _, _ -> requireActivity().finishAffinity() })
    }

    override fun updateData(bundle: Bundle) {

    }

    override fun onCommissionSuccess() {
    }

    override fun onCommissionStepUpdated(step: CommissionStep?) {
    }

    override fun onCommissionFailed(e: Exception?, onCommissioning: Boolean, step: CommissionStep?) {
    }

    override fun onWifiTestFailure(message: String?) {
    }

    override fun onCaptureStepsCompleted() {
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler?) {
        // Kept for onResume and the navigation observers. Until this is called, their events go
        // nowhere.
        this.wizardRefreshHandler = wizardRefreshHandler
    }

    override fun onResume() {
        super.onResume()
        // Asks the wizard to refresh each time the page resumes, once a handler has been set.
        wizardRefreshHandler?.refresh()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.displayData.observe(viewLifecycleOwner){
            commissionComponentsAdapter.submitList(it)
        }
        viewModel.goNext.observe(viewLifecycleOwner){
            // The emitted value becomes COMPONENT, and VALUE is left empty.
            val bundle = bundleOf("COMPONENT" to it, "VALUE" to "")
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }
        viewModel.goNextWithNoData.observe(viewLifecycleOwner){
            wizardRefreshHandler?.onWorkDoneGoNext(null)
        }
        viewModel.goNextForExpandedItem.observe(viewLifecycleOwner){
            // An expanded item always reports as autooperator, with the emitted value as VALUE.
            val bundle = bundleOf("COMPONENT" to "autooperator", "VALUE" to it)
            wizardRefreshHandler?.onWorkDoneGoNext(bundle)
        }
        // Pull-to-refresh is turned off; the container is used only for its fixed height.
        binding.swiperefresh.isEnabled = false
        // Converts the kind's height from dp to pixels. For example, 200 dp at density 2.75 gives
        // 550 px.
        val px = (wizardCteComponent.height * requireContext().resources.displayMetrics.density).roundToInt()
        val llp = binding.swiperefresh.layoutParams
        llp.height = px
        binding.swiperefresh.layoutParams = llp
        binding.run {
            listComponentTypes.adapter = commissionComponentsAdapter
        }
        binding.cteComponentTitle.text = this.getString(wizardCteComponent.title)
        // The options come from the kind's array resource. The view model turns them into the list
        // that displayData sends back to the adapter.
        val componentOptions = resources.getStringArray(wizardCteComponent.resourcesId)
        viewModel.onGetViewReady(componentOptions)
    }



    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun validate(): Boolean {
        return true
    }
}
