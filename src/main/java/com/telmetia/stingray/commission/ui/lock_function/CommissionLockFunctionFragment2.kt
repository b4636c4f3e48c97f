/*
 * Wizard page that shows the lock-function list for the device being commissioned. All state and
 * decisions live in the Koin-injected CommissionLockFunctionViewModel. The fragment renders its
 * lockTypeFunctions LiveData, shows an alert when showDialog emits, and forwards clicks together
 * with isMenuVisible. On Next, the view model stores the chosen function before the wizard handler
 * is told to advance.
 */
package com.telmetia.stingray.commission.ui.lock_function

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.adapters.LockFunctionListAdapter2
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.FragmentCommissionLockFunctionBinding
import org.koin.android.ext.android.inject

@ExcludeAnalytics
open class CommissionLockFunctionFragment2 : BaseFragment(), IWizardPage {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = CommissionLockFunctionFragment2()
    }

    private var _binding: FragmentCommissionLockFunctionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel by inject<CommissionLockFunctionViewModel>()

    /**
     * The adapter lives as long as the fragment, not its view, which is why onDestroyView detaches
     * it. isMenuVisible is read at click time, and the view model shows its alert only when it is
     * true.
     */
    private val lockAdapter = LockFunctionListAdapter2 { lockFunctionItem ->
        viewModel.onListItemClick(lockFunctionItem, isMenuVisible)
    }

    /**
     * Left navigation button.
     */
    override fun leftButtonTitle(): String? =
        if (isAdded) {
            getString(R.string.ui_wizardBack)
        } else {
            null
        }

    /**
     * Right navigation button.
     */
    override fun rightButtonTitle(): String? =
        if (isAdded) {
            getString(R.string.ui_wizardNext)
        } else {
            null
        }

    override fun canGoNext(): Boolean = true

    override fun canGoPrevious(): Boolean = true

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        // Going back needs no work, so the handler is released at once.
        handler?.onWorkDoneGoBack(null)
    }

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
        // The selection is committed first so the controller already holds the lock function when
        // the next page runs.
        viewModel.doWorkBeforeGoingNext()
        handler?.onWorkDoneGoNext(null)
    }

    override fun updateData(bundle: Bundle?) {}

    override fun validate(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCommissionLockFunctionBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching lets the longer-lived adapter drop its link to the destroyed RecyclerView.
        binding.recyclerLockFunction.adapter = null
        _binding = null
    }

    override fun onPageDisplayed(handler: WizardRefreshHandler?) {
        // The view model keeps this handler so that refreshWizard in onResume can reach it.
        viewModel.onPageDisplayed(handler)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshWizard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is posted before the observers below are registered; LiveData still delivers
        // the latest value once the view lifecycle is active.
        viewModel.onViewReady()

        viewModel.lockTypeFunctions.observe(viewLifecycleOwner, Observer { items ->
            binding.recyclerLockFunction.adapter = lockAdapter
            lockAdapter.submitList(items)
        })

        viewModel.showDialog.observe(viewLifecycleOwner, Observer {
            DialogUtility.showInformationDialog(
                requireContext(),
                "ALERT",
                "DPS must be installed to use this mode",
                null
            )
        })
    }

}
