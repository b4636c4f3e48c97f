/*
 * Hosts the help screen, listing the actions supplied by HelpViewModel and showing the version
 * text it publishes. The view model and adapter are created lazily on first use because building
 * them calls requireContext, which only works once the fragment is attached. onViewCreated sets up
 * the list, attaches the LiveData observers and then calls init on the view model. A tap on a row
 * goes back to the view model through onActionClick.
 */
package com.telmetia.stingray.user.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.telmetia.stingray.R
import com.telmetia.stingray.analytics.HelpAnalytics
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.databinding.HelpBinding
import com.telmetia.stingray.user.domain.HelpActionManager
import com.telmetia.stingray.user.presentation.HelpViewModel
import com.telmetia.stingray.user.utility.AlAccountSettings

class HelpFragment : BaseMvvmFragment() {
    private var _binding: HelpBinding? = null
    /**
     * _binding exists only between onCreateView and onDestroyView, and reading binding outside
     * that span throws.
     */
    private val binding: HelpBinding get() = _binding!!
    override fun viewModel(): HelpViewModel = viewModelDelegate.value

    /**
     * The third argument is the negation of AlAccountSettings.isNonEngageManaged().
     */
    private val viewModelDelegate = lazy {
        HelpViewModel(
            HelpAnalytics(requireContext()),
            AlStingrayEnvironment.current,
            !AlAccountSettings.isNonEngageManaged(),
            "4.7.919", FormatUtility.getFormattedAppVersion(),
            HelpActionManager(requireContext())
        )
    }
    /**
     * Because this is lazy and held by the fragment, the same adapter instance is reused when the
     * view is recreated. Taps are forwarded to the view model.
     */
    private val adapterDelegate = lazy {
        HelpAdapter {
            viewModel().onActionClick(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = HelpBinding.inflate(inflater)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy while
        // it stays alive, for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar(true, getString(R.string.ui_help_title))
        setHasOptionsMenu(false)

        setupRecyclerViews()
        setupObservers()

        viewModel().init()
    }

    private fun setupRecyclerViews() {
        binding.rvListItems.adapter = adapterDelegate.value
        val layoutManager = LinearLayoutManager(this.requireContext())
        binding.rvListItems.layoutManager = layoutManager
        // The divider orientation comes from the layout manager, which defaults to vertical.
        binding.rvListItems.addItemDecoration(DividerItemDecoration(this.requireContext(), layoutManager.orientation))
    }

    private fun setupObservers() {
        // Observing with viewLifecycleOwner removes the observers when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        viewModel().actionsToDisplay.observe(viewLifecycleOwner) {
            adapterDelegate.value.submitList(it)
        }

        viewModel().versionName.observe(viewLifecycleOwner) {
            binding.helpVersion.text = it
        }
    }
}
