/*
 * A wizard page for creating a site during account sign-up. It forwards lifecycle and wizard
 * callbacks to an injected view model and renders that view model's LiveData events as field
 * errors, progress, spinner contents, dialogs and back navigation. Validation reads the form and
 * passes it to the view model, which reports the outcome through those observers rather than
 * through a return value. While the fragment is started, a local broadcast of a newly created site
 * is passed to the view model, together with any exception it carries.
 */
package com.telmetia.stingray.auth.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.presentation.CreateAccountSiteViewModel
import com.telmetia.stingray.common.exception.SharableException
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.ui.IWizardPage
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.databinding.CreateSiteBinding
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.site.domain.SitesListManager
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class CreateAccountSiteFragment : BaseDetailFragment(), IWizardPage {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return CreateAccountSiteFragment()
        }

        const val CAN_CREATE_SITE = "CanCreateSiteValue"
        /**
         * Bundle key that updateData reads to pass the site software value to the view model.
         */
        const val SITE_SOFTWARE = "SiteSoftwareValue"
    }

    private var _binding: CreateSiteBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    /**
     * Resolved lazily on first access, which happens when viewModel is first used. The host
     * activity must implement both SitesController listener interfaces or the casts throw
     * ClassCastException, and requireActivity throws if the fragment is not attached.
     */
    private val sitesListManager: SitesListManager by inject {
        parametersOf(requireActivity() as SitesController.SitesListener, requireActivity() as SitesController.TokenListener)
    }

    /**
     * The lazy delegate resolves once per fragment instance, so the view model and its new
     * CompositeDisposable are created on first use and then reused.
     */
    val viewModel: CreateAccountSiteViewModel by inject { parametersOf(sitesListManager, CompositeDisposable()) }

    override fun doWorkBeforeGoingBack(wizardRefreshHandler: WizardRefreshHandler?) {
        viewModel.doWorkBeforeGoingBack(wizardRefreshHandler)
    }

    /**
     * Returns null when the fragment is not added, because getString needs an attached context.
     */
    override fun leftButtonTitle(): String? = if (isAdded) getString(R.string.ui_wizardBack) else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CreateSiteBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    override fun onPageDisplayed(wizardRefreshHandler: WizardRefreshHandler) {
        viewModel.onPageDisplayed(wizardRefreshHandler)
    }

    override fun onResume() {
        super.onResume()

        viewModel.refreshWizard()
    }

    override fun onStart() {
        super.onStart()

        val intentFilter = IntentFilter()
        // Add Filter to receive event after create a new site
        intentFilter.addAction("new.site.created.event")
        // Registration here is paired with unregistration in onStop, so the receiver only gets the
        // site-created event while the fragment is started.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(siteBroadcastReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(siteBroadcastReceiver)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the keyboard and returns false so the touch is not consumed and the spinner still
        // opens.
        val innerOnTouchListener = View.OnTouchListener { _, _ ->
            hideKeyboard()
            return@OnTouchListener false
        }

        binding.registerSiteTypePicker.setOnTouchListener(innerOnTouchListener)
        binding.registerTimeZonePicker.setOnTouchListener(innerOnTouchListener)

        // Spinner data arrives later through onPopulateSiteType and onPopulateTimeZone. The
        // network flag lets the view model choose how to respond when offline.
        viewModel.retrieveData(isNetworkAvailable())

        viewModel.onSiteNameShowError.observe(viewLifecycleOwner, Observer {
            // The event payload is ignored; any emission sets the same minimum-length message.
            binding.siteConfInputEditText.error = getString(R.string.ui_requiredTextMinimum)
        })

        viewModel.onFailureCreateSite.observe(viewLifecycleOwner, Observer { showError(it) })

        viewModel.onSuccessCreateSite.observe(viewLifecycleOwner, Observer {
            // Sets a refresh flag on the host activity's intent before this page is popped, so the
            // flag is already present when the back stack changes.
            requireActivity().intent.putExtra("key.site.refresh.extra", true)
            requireActivity().supportFragmentManager.popBackStackImmediate()
            dismissProgress()
        })

        viewModel.onSiteNameHideError.observe(viewLifecycleOwner, Observer {
            binding.siteConfInputEditText.isErrorEnabled = false
        })

        viewModel.onProgress.observe(viewLifecycleOwner, Observer { setProgress() })
        viewModel.onNetworkError.observe(viewLifecycleOwner, Observer { showError(it) })

        viewModel.onPopulateSiteType.observe(viewLifecycleOwner, Observer { list ->
            list?.let {
                // The site type picker is only enabled here, once a non-null list has been
                // delivered.
                binding.registerSiteTypePicker.isEnabled = true
                val siteTypeAdapter = SpinnerLookUpModelAdapter(requireActivity(), android.R.layout.simple_spinner_item, it)
                siteTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown)
                binding.registerSiteTypePicker.adapter = siteTypeAdapter
                // The hint is set on the adapter after it is attached to the picker.
                siteTypeAdapter.setHint(getString(R.string.ui_loginRegisterSiteTypeHint))
            }
        })

        viewModel.onPopulateTimeZone.observe(viewLifecycleOwner, Observer { list ->
            list?.let {
                val adapter: ArrayAdapter<LookupModel> =
                    SpinnerLookUpModelAdapter(requireActivity(), android.R.layout.simple_spinner_item, it)
                adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                binding.registerTimeZonePicker.adapter = adapter
                // Set after the adapter so the position refers to this list.
                binding.registerTimeZonePicker.setSelection(CreateAccountSiteViewModel.EASTERN_TIME_LOOKUP)
            }
        })

        viewModel.onSiteTypeError.observe(viewLifecycleOwner, Observer {
            DialogUtility.showError(requireActivity(), getString(R.string.dialog_error_signupTitle),
                    getString(R.string.ui_loginSiteTypeError))
        })
    }

    override fun rightButtonTitle(): String? = if (isAdded) getString(R.string.ui_WizardCreate) else null

    override fun updateData(bundle: Bundle?) {
        if (bundle != null) {
            // A bundle without the key, like a null bundle, leaves the earlier value unchanged.
            bundle.getString(SITE_SOFTWARE, null)?.let { viewModel.setSiteSoftwareValue(it) }
        }
    }

    override fun validate(): Boolean {
        // A new NewSite is built on each call, so no state from earlier attempts carries over.
        val site = NewSite()
        val siteName = binding.registerSiteNameId.text.toString()
        // The safe cast gives null when nothing is selected or the item is not a LookupModel, and
        // the view model then receives null.
        val lookup: LookupModel? = binding.registerSiteTypePicker.selectedItem as? LookupModel
        val isDstChecked = binding.registerDaylightSavingSwitch.isChecked
        val pos = binding.registerTimeZonePicker.selectedItemPosition
        // Requires the host activity to be a BaseActivity, otherwise the cast throws.
        val isEngagedManaged = (requireActivity() as BaseActivity).getIsEngagedManagedSiteType()

        viewModel.validateSite(site, siteName, lookup, isDstChecked, pos, isEngagedManaged)
        // Always false, so the result of validation never comes from this return value. Success
        // pops the page through onSuccessCreateSite, and failure shows an error through
        // onFailureCreateSite.
        return false
    }

    override fun updateObject(context: Context) {
    }

    override fun validate(ctx: Context): Boolean {
        return false
    }

    /**
     * Navigation in both directions is always allowed by this page.
     */
    override fun canGoNext(): Boolean {
        return true
    }

    override fun canGoPrevious(): Boolean {
        return true
    }

    override fun doWorkBeforeGoingNext(wizardRefreshHandler: WizardRefreshHandler?) {
    }

    override fun registerBroadcasts() {
    }

    override fun unRegisterBroadcasts() {
    }

    /**
     * Define a broadcast receiver to handle new site event
     */
    private val siteBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the site-created action is handled; other actions are ignored.
            when (intent.action) {
                "new.site.created.event" -> {
                    // A missing extra, or one that is not a SharableException, becomes null. In
                    // that case exception?.exception passes null to onNewSiteCreated.
                    val exception = intent.getSerializableExtra("key.exception.extra") as? SharableException
                    viewModel.onNewSiteCreated(exception?.exception)
                }
            }
        }
    }
}
