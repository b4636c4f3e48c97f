/*
 * Shows and edits one site's settings (name, time zone, site type, daylight saving) for the
 * account given to newInstance. On start it registers a local broadcast receiver and, if the
 * profile passes the view model's check, asks the view model to load the facility. Replies arrive
 * as broadcasts, which the receiver passes to the view model. The view model then emits LiveData
 * events, and the observers set up in onViewCreated use them to fill the form, toggle progress,
 * show errors or pop the back stack. Save reads the current field values and sends them to the
 * view model, and the link rows broadcast navigation intents carrying the account and facility.
 */
package com.telmetia.stingray.site.ui

import android.R.layout.simple_spinner_item
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar

import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.exception.SharableException
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.SiteDetailFragmentBinding
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.site.domain.SitesListManager
import com.telmetia.stingray.site.presentation.SiteDetailViewModel

import io.reactivex.disposables.CompositeDisposable

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/*
 * FEATURE: Site Detail
 * RELATED CONTROLLERS: SitesController
 */
class SiteDetailFragment2 : BaseFragment() {

    //  Presentation ----------------------------------------------------------------------------------------------
    private val sitesListManager: SitesListManager by inject {
        // Koin resolves this lazily on first access, passing the host activity as both listener
        // interfaces. That first access must therefore happen while the fragment is attached, and
        // the activity must implement both interfaces or the cast throws.
        parametersOf(
            requireActivity() as SitesController.SitesListener,
            requireActivity() as SitesController.TokenListener
        )
    }
    /**
     * Also lazy: the first read of viewModel resolves sitesListManager and hands the view model a
     * fresh CompositeDisposable.
     */
    val viewModel: SiteDetailViewModel by inject { parametersOf(sitesListManager, CompositeDisposable()) }
    //  Presentation ----------------------------------------------------------------------------------------------

    private var _binding: SiteDetailFragmentBinding? = null
    /**
     * Set only by newInstance; reading it before that throws UninitializedPropertyAccessException,
     * and onStart and every click listener read it.
     */
    private lateinit var account: Account
    /**
     * Stays null until a get.facility.event broadcast arrives, so a link tapped before then sends
     * a null facility or facility id.
     */
    private var facility: Facility? = null

    companion object {
        @JvmStatic
        fun newInstance(account: Account): Fragment = SiteDetailFragment2().apply { this.account = account }
    }

    /**
     * Runs only from the onSuccessGetFacility observer, after viewModel.settings has been filled,
     * and dereferences the binding, so it must not run outside the view's lifetime.
     */
    private fun configureView() {
        _binding!!.textSiteRole.text = EngageApplication.profile!!.activeAccount.translation(account.roleName)
        _binding!!.textSiteName.setText(viewModel.settings.siteName)
        _binding!!.textSiteName.isEnabled = viewModel.settings.isEnabledSiteName
        _binding!!.daylightSavingSwitch.isChecked = viewModel.settings.isCheckedDaylightSavingSwitch
        // The time zone spinner gets a null selectionResId, so setupSpinner selects
        // selectedTimeZone directly. The site type spinner gets selectionResId, so when that is
        // non-null it shows the hint instead of selectionSiteTypes.
        setupSpinner(_binding!!.timeZonePicker, viewModel.settings.timeZones, viewModel.settings.selectedTimeZone, null)
        setupSpinner(
            _binding!!.siteTypePicker,
            viewModel.settings.siteTypes,
            viewModel.settings.selectionSiteTypes,
            viewModel.settings.selectionResId
        )
        // Runs after the earlier isEnabled assignment for the site name, so the field's final
        // enabled state is hasProfileAccess.
        _binding!!.textSiteName.isEnabled = viewModel.settings.hasProfileAccess
        _binding!!.timeZonePicker.isEnabled = viewModel.settings.hasProfileAccess
        _binding!!.daylightSavingSwitch.isEnabled = viewModel.settings.hasProfileAccess
        _binding!!.siteTypePicker.isEnabled = viewModel.settings.isEnabledSiteTypePicker
        _binding!!.hostConfigurationTextView.visibility = if (viewModel.settings.isVisibleHostConfiguration) VISIBLE
        else GONE
    }

    /**
     * The menu comes from viewModel.menuResId; while it is null nothing is inflated. The success
     * observer calls invalidateOptionsMenu so this runs again once the facility is loaded.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val menuId = viewModel.menuResId.value
        if (menuId != null) inflater.inflate(menuId, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * setHasOptionsMenu(true) is what makes the system call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment. The binding is inflated without a parent container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        _binding = SiteDetailFragmentBinding.inflate(inflater)
        return _binding!!.root
    }

    /**
     * The view model is told separately about fragment destruction here and about view destruction
     * in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop before the binding is cleared and
     * their binding dereferences do not run on a null binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
        _binding = null
    }

    /**
     * The keyboard is hidden before any item is handled; the home button pops this fragment off
     * the back stack at once.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        hideKeyboard()
        return when (item.itemId) {
            android.R.id.home -> {
                requireActivity().supportFragmentManager.popBackStackImmediate()
                true
            }
            R.id.menuItemSave -> {
                // The site type's index is that of the picked item in siteTypes (its spinner may
                // show the hint at position 0; -1 while the hint is picked).
                viewModel.onMenuSaveClick(
                    _binding!!.textSiteName.text.toString(),
                    _binding!!.timeZonePicker.selectedItemPosition,
                    viewModel.siteTypes.indexOf(_binding!!.siteTypePicker.selectedItem as LookupModel?),
                    _binding!!.daylightSavingSwitch.isChecked
                )
                // Returns true so the save click is treated as consumed.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        setupActionBar(true, getString(R.string.ui_siteSettings))
    }

    /**
     * The receiver is registered before the load request so the reply broadcasts for that request
     * can reach it.
     */
    override fun onStart() {
        super.onStart()
        //  UI Broadcast Registration ----------------------------------------------------------------------------------------------
        val intentFilter = IntentFilter()
        // These action strings must match the branches in broadcastSiteListener.onReceive; an
        // action added here without a branch is ignored.
        intentFilter.addAction("get.facility.event")
        intentFilter.addAction("facility.updated.event")
        intentFilter.addAction("get.token.event")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastSiteListener, intentFilter)
        //  UI Broadcast Registration ----------------------------------------------------------------------------------------------
        //  Site Load ----------------------------------------------------------------------------------------------
        if (!viewModel.isProfileValid(EngageApplication.profile)) DialogUtility.showError(
            requireContext(),
            getString(R.string.generic_error),
            getString(R.string.ui_permission_error)
        ) { _, _ ->
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }
        else viewModel.getFacility(account, IllegalArgumentException("Account is null"))
        //  Site Load ----------------------------------------------------------------------------------------------
    }

    /**
     * Pairs with the registration in onStart, so broadcasts sent while the fragment is stopped are
     * not received.
     */
    override fun onStop() {
        super.onStop()
        //  UI Broadcast Unregistration ----------------------------------------------------------------------------------------------
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastSiteListener)
        //  UI Broadcast Unregistration ----------------------------------------------------------------------------------------------
    }

    /**
     * Wires the three link rows and every view model observer; all of them read _binding, which
     * exists from onCreateView onward.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //  Site UI Input ----------------------------------------------------------------------------------------------
        _binding!!.siteDefaultsTextView.setOnClickListener {
            // Sends the facility id only, which is null before the facility has loaded.
            val intent = Intent("navigate.site.device.default")
            intent.putExtra("key.account.extra", account)
            intent.putExtra("key.facility.id.extra", facility?.id)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        }
        _binding!!.readerSettingsTextView.setOnClickListener {
            val intent = Intent("navigate.reader.settings")
            intent.putExtra("key.account.extra", account)
            intent.putExtra("key.facility.id.extra", facility?.id)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        }

        _binding!!.hostConfigurationTextView.setOnClickListener {
            val intent = Intent("navigate.host.config")
            intent.putExtra("key.account.extra", account)
            // Unlike the two links above, this one sends the whole facility object.
            intent.putExtra("key.facility.extra", facility)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        }
        //  Site UI Input ----------------------------------------------------------------------------------------------
        //  Site UI State ----------------------------------------------------------------------------------------------
        viewModel.onSuccessGetFacility.observe(viewLifecycleOwner) {
            requireActivity().invalidateOptionsMenu()
            configureView()
            _binding!!.progressBarLayout.progressBarParent.visibility = GONE
        }
        viewModel.onShowProgress.observe(viewLifecycleOwner) {
            _binding!!.progressBarLayout.progressBarParent.visibility = VISIBLE
        }
        // A token reply only dismisses progress here; a token failure is handled in the failure
        // block below.
        viewModel.onGetToken.observe(viewLifecycleOwner) { dismissProgress() }
        viewModel.onFailureValidationSiteName.observe(viewLifecycleOwner) {
            _binding!!.textSiteName.error = getString(R.string.ui_requiredTextMinimum)
        }
        viewModel.onFailureValidationFacility.observe(viewLifecycleOwner) {
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }
        // On a successful update, the fragment dismisses progress and confirms with a snackbar on
        // the main container. It posts an empty result under the update key before popping, so a
        // listener registered for that key is notified.
        viewModel.onFacilityUpdated.observe(viewLifecycleOwner) {
            dismissProgress()
            SnackbarUtility.showMessage(
                requireActivity(),
                requireActivity().findViewById(R.id.mainFragment),
                -1,
                R.string.ui_siteSettingsUpdated,
                Snackbar.LENGTH_LONG
            )
            setFragmentResult("user.ui.site.updated.key", Bundle.EMPTY)
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }
        // A site passing validation shows progress via setProgress; a site name failing validation
        // only sets an error on the name field.
        viewModel.onSuccessValidationFacility.observe(viewLifecycleOwner) { setProgress() }
        //  Site UI State ----------------------------------------------------------------------------------------------
        //  Failure State ----------------------------------------------------------------------------------------------
        viewModel.onFailureUpdateFacility.observe(viewLifecycleOwner) { showError(it) }
        viewModel.onNetworkError.observe(viewLifecycleOwner) { showError(it) }
        // Only a load failure closes the screen, popping the back stack from the error dialog's
        // callback. Update, network and token failures leave the form in place.
        viewModel.onFailureGetFacility.observe(viewLifecycleOwner) {
            showError(it) { _, _ -> requireActivity().supportFragmentManager.popBackStackImmediate() }
        }
        viewModel.onFailureGetToken.observe(viewLifecycleOwner) {
            dismissProgress()
            showError(it)
        }
        //  Failure State ----------------------------------------------------------------------------------------------
    }

    /**
     * When selectionResId is non-null, the adapter gets the "not specified" hint and the spinner
     * selects adapter.hintPosition, ignoring selectedPosition. For example, the site type spinner
     * with a selectionResId opens on the hint, while the time zone spinner (null) opens at
     * selectedTimeZone.
     */
    fun setupSpinner(spinner: Spinner, items: List<LookupModel>?, selectedPosition: Int, selectionResId: Int?) {
        val adapter = SpinnerLookUpModelAdapter(requireActivity(), simple_spinner_item, items)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinner.adapter = adapter
        if (selectionResId != null) {
            adapter.setHint(getString(R.string.ui_notSpecified))
            spinner.setSelection(adapter.hintPosition)
        }
        else {
            spinner.setSelection(selectedPosition)
        }
    }

    //   Broadcast Receiver  ---------------------------------------------------------------------------------------
    private val broadcastSiteListener = object : BroadcastReceiver() {
        // Each branch reads an optional SharableException extra. The as? cast yields null when the
        // extra is absent or of another type, so the view model receives a null exception in that
        // case.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "facility.updated.event" -> {
                    val exception = intent.getSerializableExtra("key.exception.extra") as? SharableException
                    viewModel.onFacilityUpdated(exception?.exception)
                }
                "get.facility.event" -> {
                    val exception = intent.getSerializableExtra("key.exception.extra") as? SharableException
                    // The facility is stored on the fragment before it is handed to the view
                    // model, so the link rows send the loaded facility afterwards.
                    facility = intent.getParcelableExtra("key.facility.extra")
                    viewModel.onGetFacility(facility, exception?.exception, account)
                }
                "get.token.event" -> {
                    val exception = intent.getSerializableExtra("key.exception.extra") as? SharableException
                    viewModel.onGetToken(exception?.exception)
                }
            }
        }
    }
    //   Site UI Broadcast Receiver  ---------------------------------------------------------------------------------------
}
