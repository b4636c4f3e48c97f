/*
 * Shows a wizard page whose list comes from a Koin-injected view model. onViewCreated wires
 * LiveData observers to the view, asks the view model for the list, attaches the adapter and shows
 * a progress overlay that the hide or snackbar events later remove. The page never allows going
 * forward, and going back pops the fragment back stack.
 */
package com.telmetia.stingray.site.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.SiteSwOptionsBinding
import com.telmetia.stingray.site.presentation.SiteSoftwareOptionsViewModel
import com.telmetia.stingray.site.ui.adapter.AccessControlAdapter
import org.koin.android.ext.android.inject

class SiteSoftwareOptionsFragment2 : BaseFragment(), IWizardPage {

    /**
     * Resolved lazily through Koin on first access.
     */
    val viewModel: SiteSoftwareOptionsViewModel by inject()

    /**
     * Created with the fragment, so the same adapter is reattached whenever the view is recreated;
     * item clicks go straight to the view model.
     */
    val adapter: AccessControlAdapter = AccessControlAdapter { viewModel.setContainerClickListener(it) }

    private var _binding: SiteSwOptionsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SiteSwOptionsBinding.inflate(inflater)
        return _binding!!.root
    }

    /**
     * Forward navigation is never allowed here, matching the null right button title and the false
     * validate result.
     */
    override fun canGoNext() = false

    override fun doWorkBeforeGoingNext(handler: WizardRefreshHandler?) {
    }

    override fun canGoPrevious() = true

    override fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        // Pops synchronously so the previous page is back on screen before the wizard continues.
        requireActivity().supportFragmentManager.popBackStackImmediate()
    }

    override fun leftButtonTitle(): String? {
        // getString needs an attached context, so a detached fragment returns null instead.
        return if (isAdded) getString(R.string.ui_wizardBack) else null
    }

    override fun rightButtonTitle(): String? {
        return null
    }

    override fun validate(): Boolean {
        return false
    }

    override fun updateData(bundle: Bundle?) {
    }

    override fun onPageDisplayed(refreshHandler: WizardRefreshHandler) {
        // The wizard's refresh handler is handed over on display and re-applied in onResume.
        viewModel.setupWizardHandler(refreshHandler)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshWizardHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears a snackbar left by onShowSnack, which is shown with LENGTH_INDEFINITE.
        SnackbarUtility.dismiss()
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner so they stop when the view is destroyed.
        viewModel.onHideProgress.observe(viewLifecycleOwner) { _binding!!.progressBarLayout.progressBarParent.visibility = View.GONE }
        viewModel.onCreateAdapter.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.onShowSnack.observe(viewLifecycleOwner) { message ->
            _binding!!.progressBarLayout.progressBarParent.visibility = View.GONE
            _binding!!.swOptionsMsg.visibility = View.VISIBLE
            // LENGTH_INDEFINITE keeps the snackbar shown until the user acts on it
            SnackbarUtility.showMessage(requireContext(), requireView(), -1, message, Snackbar.LENGTH_INDEFINITE, getString(R.string.ui_ok)) {}
        }
        // Sends a local broadcast with this action string for any registered receiver.
        viewModel.onEngagedManagedSite.observe(viewLifecycleOwner) { LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("set.site.engage.managed.type")) }
        // Called after the observers are registered so its results reach them.
        viewModel.canCreateSiteList()
        _binding!!.listDeviceTypes.addItemDecoration(DividerItemDecoration(requireActivity(), R.drawable.divider_wizard_list))
        _binding!!.listDeviceTypes.adapter = adapter
        // The overlay stays visible until onHideProgress or onShowSnack hides it.
        _binding!!.progressBarLayout.progressBarParent.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun newInstance() = SiteSoftwareOptionsFragment2()
    }
}
