/*
 * A wizard page for entering a server URL and a CA server URL, with all navigation and validation
 * decisions passed to its view model. Edits to the two text fields go to the view model, and the
 * view model's streams of values, validation errors and clear signals are watched on the main
 * thread and written into the bindings. Every subscription goes into the base class's
 * compositeDisposable. Order matters: viewModel is set in onCreate, binding is set in
 * onCreateView, and onViewCreated then uses both.
 */
package com.telmetia.stingray.commission.ui.ipconfiguration

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmetia.logging.AlLog
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallErrorType
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallField
import com.telmetia.stingray.commission.presentation.ipconfiguration.CommissionIpBehindFirewallViewModel
import com.telmetia.stingray.common.onTextChanged
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.presentation.ViewModelProvider
import com.telmetia.stingray.common.ui.BaseMvvmFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CommissionIpBehindFirewallFragmentBinding
import io.reactivex.android.schedulers.AndroidSchedulers

class CommissionIpBehindFirewallFragment : BaseMvvmFragment(), IWizardPage {
    companion object {
        @JvmStatic
        fun newInstance(layoutId: Int): CommissionIpBehindFirewallFragment {
            // The layout id is stored in the arguments under the "layoutId" key; nothing in this
            // class reads it back.
            val frag = CommissionIpBehindFirewallFragment()
            val bundle = Bundle()
            bundle.putInt("layoutId", layoutId)
            frag.arguments = bundle
            return frag
        }
    }

    lateinit var viewModel: CommissionIpBehindFirewallViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so viewModel() already returns an initialized lateinit
        // property if the base class asks for it during its own onCreate.
        viewModel = ViewModelProvider.getCommissionIpBehindFirewallViewModel()
        super.onCreate(savedInstanceState)
    }
    override fun viewModel(): BaseViewModel = viewModel
    /**
     * The wizard can pass arguments here, but this page ignores them.
     */
    override fun updateData(args: Bundle?) {
    }
    override fun canGoNext(): Boolean {
        return viewModel.canGoNext()
    }
    override fun leftButtonTitle(): String? {
        // getString needs the fragment to be attached, so a detached page returns null instead of
        // a title.
        return if (isAdded) getString(R.string.ui_wizardBack) else null
    }
    override fun rightButtonTitle(): String? {
        return if (isAdded) getString(R.string.ui_wizardNext) else null
    }
    override fun canGoPrevious(): Boolean {
        return viewModel.canGoPrevious()
    }
    override fun onPageDisplayed(refreshHandler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(refreshHandler)
    }
    override fun doWorkBeforeGoingNext(refreshHandler: WizardRefreshHandler) {
        // A detached page skips the view model's work entirely, so no transition work runs for it.
        if (!isAdded) return
        viewModel.doWorkBeforeGoingNext(refreshHandler)
    }
    override fun doWorkBeforeGoingBack(refreshHandler: WizardRefreshHandler) {
        if (!isAdded) return
        viewModel.doWorkBeforeGoingBack(refreshHandler)
    }
    override fun validate(): Boolean {
        // A detached page always reports itself invalid.
        if (!isAdded) return false
        return viewModel.validate()
    }
    override fun onResume() {
        // The view model is asked to refresh the wizard before the base class's own resume
        // handling runs.
        viewModel.refreshWizard()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // Without a profile, an error dialog is shown, and its button finishes the host activity.
        // Otherwise the page stays as it is.
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError(context, getString(R.string.generic_error),
                    getString(R.string.ui_permission_error),
                    DialogInterface.OnClickListener { _, _ ->
                        // Finish activity.
                        activity?.finish()
                    })
        }
    }
    lateinit var binding: CommissionIpBehindFirewallFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is not attached to the container here; the fragment framework adds the returned
        // view itself.
        binding = CommissionIpBehindFirewallFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each edit sends the field's whole current text, converted to a String.
        binding.serverUrlEditText.onTextChanged { text ->
            viewModel.onServerUrlTextChanged(text.toString())
        }

        binding.caServerUrlEditText.onTextChanged { text ->
            viewModel.onCaServerUrlTextChanged(text.toString())
        }

        // Any emission clears the errors on both layouts at once, whatever value it carries.
        compositeDisposable.add(viewModel.getShouldRemoveErrors()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { toggleTextInputLayoutErrors(
                        arrayOf(binding.serverUrlLayout, binding.caServerUrlLayout), false, null)
                })

        compositeDisposable.add(viewModel.getValidationError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { error ->
                    val errorMessage = when (error.errorType) {
                        CommissionIpBehindFirewallErrorType.REQUIRED -> getString(R.string.ui_requiredText)
                        CommissionIpBehindFirewallErrorType.INVALID_IP_SERVER_URL_FORMAT -> getString(R.string.error_invalidIpServerUrlFormat)
                        CommissionIpBehindFirewallErrorType.INVALID_IP_SERVER_PROTOCOL_FORMAT -> getString(R.string.error_invalidIpServerUrlFormat)
                        CommissionIpBehindFirewallErrorType.INVALID_CA_SERVER_URL_FORMAT -> getString(R.string.error_invalidCaServerUrlFormat)
                        CommissionIpBehindFirewallErrorType.INVALID_CA_SERVER_PROTOCOL_FORMAT -> getString(R.string.error_invalidCaServerUrlFormat)
                    }

                    // The error's field chooses which layout shows the message, so a single stream
                    // serves both inputs.
                    val layout = when (error.field) {
                        CommissionIpBehindFirewallField.SERVER_URL ->
                            binding.serverUrlLayout
                        CommissionIpBehindFirewallField.CA_SERVER_URL ->
                            binding.caServerUrlLayout
                    }

                    toggleTextInputLayoutError(layout, true, errorMessage)
                })

        // The view model's current URL values are pushed into the edit texts, which also fills in
        // the fields when the view is recreated.
        compositeDisposable.add(viewModel.getServerUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { binding.serverUrlEditText.setText(it) })

        compositeDisposable.add(viewModel.getCaServerUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { binding.caServerUrlEditText.setText(it) })

        // The screen is tracked each time the view is created, not just once per fragment
        // instance.
        AlLog.trackScreen("Commission - IP Behind Firewall")
    }
}
