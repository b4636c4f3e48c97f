/*
 * Shows and edits which credential types a site's reader accepts, plus the reader sensitivity,
 * with a view model making every decision and this fragment only drawing its results.
 * onViewCreated reads the account and facility id from the arguments, binds one observer per view
 * model event to the view lifecycle, and then calls onVerifyPermissions. Once loaded settings
 * arrive, they are drawn as check marks, click listeners are attached, spinner data is requested
 * and the operator role is checked. Independent options toggle their own check mark before
 * reporting the row id, while linked options only report the id and are redrawn from
 * updateReaderSettings. The menu and its inflater are stored in onCreateOptionsMenu, so the two
 * menu events must not arrive before that call or the lateinit access throws.
 */
package com.telmetia.stingray.site.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteReaderSettings
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.databinding.SiteReaderSettingsFragmentBinding
import com.telmetia.stingray.site.presentation.SiteReaderSettingsViewModel
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * The screen's state lives in the view model; the fragment keeps only the arguments, the pending
 * sensitivity value and the menu references.
 */
class SiteReaderSettingsFragment2 : BaseDetailFragment() {
    /**
     * Set in onViewCreated before any observer is registered, from the arguments or an empty
     * fallback.
     */
    private lateinit var account: Account
    private lateinit var facilityId: String
    /**
     * Holds the loaded sensitivity until the spinner list arrives, because the settings and the
     * lookup list come in through separate events.
     */
    private var rdrSense: String? = null

    /**
     * Koin's inject is lazy, so the view model and its new CompositeDisposable are created on
     * first use, in onCreateOptionsMenu or onViewCreated, whichever runs first.
     */
    private val viewModel by inject<SiteReaderSettingsViewModel> { parametersOf(CompositeDisposable()) }
    private val alSiteSettingsUtility by inject<AlSiteSettingsUtility>()

    /**
     * These getters read through binding on every access, so they only work between onCreateView
     * and onDestroyView; outside that window the !! in binding throws.
     */
    private val checkProxyGE4001: ImageView
        get() = binding.lockCredentialLayout.checkCredentialReaderProxGE4001
    private val checkProxyGE4002: ImageView
        get() = binding.lockCredentialLayout.checkCredentialReaderProxGE4002
    private val rowProxyGE4001: LinearLayout
        get() = binding.lockCredentialLayout.rowCredentialReaderProxGE4001
    private val rowProxyGE4002: LinearLayout
        get() = binding.lockCredentialLayout.rowCredentialReaderProxGE4002
    private val spinnerReaderSensitivity: Spinner
        get() = binding.lockCredentialLayout.spinnerReaderSensitivity
    private val checkProxyHID: ImageView
        get() = binding.lockCredentialLayout.checkCredentialReaderProxHID
    private val checkProxyAWID: ImageView
        get() = binding.lockCredentialLayout.checkCredentialReaderProxAWID
    private val checkUid15693: ImageView
        get() = binding.lockCredentialLayout.checkCredentialReaderSmartCSN15693
    private val checkIClassUid40bit: ImageView
        get() = binding.lockCredentialLayout.checkCredentialReaderSmart40UID
    private val checkIClassSeos: ImageView
        get() = binding.lockCredentialLayout.checkiClassSeos
    private val containerAlertCard: CardView
        get() = binding.containerCardAlert.root
    private val progressBarParent: LinearLayout
        get() = binding.progressBar.progressBarParent

    /**
     * Filled by onCreateOptionsMenu and reused by the menu observers to rebuild the menu later.
     */
    private lateinit var menu: Menu
    private lateinit var inflater: MenuInflater

    private var _binding: SiteReaderSettingsFragmentBinding? = null
    /**
     * Non-null only while the view exists; onDestroyView clears it so the fragment does not hold
     * the old view tree.
     */
    private val binding get() = _binding!!

    /**
     * Inflates nothing here; the menu content is supplied later by the showEmptyActionsMenu or
     * showSaveActionsMenu observers through the stored references.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        this.inflater = inflater
        viewModel.onVerifyRights()
    }

    override fun updateObject(context: Context) {
        // Do nothing
    }

    override fun validate(context: Context): Boolean = false

    override fun registerBroadcasts() {
        // Do nothing
    }

    override fun unRegisterBroadcasts() {
        // Do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing account falls back to an empty Account and a missing facility id to an empty
        // string, so both lateinit fields are always set.
        account = arguments?.getParcelable("KEY_ACCOUNT") ?: Account()
        facilityId = arguments?.getString("KEY_FACILITY_ID") ?: ""

        // Every observer is tied to viewLifecycleOwner, so none runs after onDestroyView has
        // nulled the binding.
        viewModel.progress.observe(viewLifecycleOwner, this::observeProgress)
        viewModel.failure.observe(viewLifecycleOwner, this::observeFailure)
        viewModel.finishActivity.observe(viewLifecycleOwner, this::observeFinishActivity)
        viewModel.setupView.observe(viewLifecycleOwner, this::observeSetupView)
        viewModel.showEmptyActionsMenu.observe(viewLifecycleOwner, this::observeShowEmptyActionsMenu)
        viewModel.showSaveActionsMenu.observe(viewLifecycleOwner, this::observeShowSaveActionsMenu)
        viewModel.showReaderSettings.observe(viewLifecycleOwner, this::observeShowReaderSettings)
        viewModel.showSpinnerData.observe(viewLifecycleOwner, this::observeShowSpinnerData)
        viewModel.showError.observe(viewLifecycleOwner, this::observeShowError)
        viewModel.showException.observe(viewLifecycleOwner, this::observeShowException)
        viewModel.showExceptionAndPopBackStack.observe(viewLifecycleOwner, this::observeShowExceptionAndPopBackStack)
        viewModel.noSettingsChanged.observe(viewLifecycleOwner, this::observeNoSettingsChanged)
        viewModel.settingsChanged.observe(viewLifecycleOwner, this::observeSettingsChanged)
        viewModel.updateStaticSettings.observe(viewLifecycleOwner, this::observeUpdateStaticSettings)
        viewModel.shouldDisplayStaticAlert.observe(viewLifecycleOwner, this::observeShouldDisplayStaticAlert)
        viewModel.updateReaderSettings.observe(viewLifecycleOwner, this::observeUpdateReaderSettings)

        // Called only after all observers are registered, so every event the view model posts in
        // response is received.
        viewModel.onVerifyPermissions()
    }

    private fun observeProgress(isLoading: Unit?) {
        // The progress bar is shown here and hidden again by a failure, an error, an exception or
        // loaded settings.
        progressBarParent.visibility = View.VISIBLE
    }

    private fun observeFailure(failure: Any?) {
        progressBarParent.visibility = View.GONE
    }

    private fun observeFinishActivity(finish: Any?) {
        activity?.finish()
    }

    private fun observeSetupView(setup: Any?) {
        setupView()
    }

    private fun observeShowEmptyActionsMenu(show: Any?) {
        // Clearing first stops repeated events from stacking duplicate items; the empty variant
        // leaves only what the base class adds.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun observeShowSaveActionsMenu(show: Any?) {
        menu.clear()
        // menu_save supplies menuItemSave, which onOptionsItemSelected turns into the save
        // request.
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun observeShowReaderSettings(siteReaderSettings: SiteReaderSettings?) {
        // Stored before onLoadSpinnerData so that initReaderSensitivitySpinner can preselect it,
        // however soon the list arrives.
        rdrSense = siteReaderSettings?.rdrSense
        viewModel.onLoadSpinnerData()
        progressBarParent.visibility = View.GONE
        // The save action depends on loaded settings, so the menu is rebuilt now.
        requireActivity().invalidateOptionsMenu()
        populateView(siteReaderSettings)
        // Listeners are attached only after the loaded settings are drawn; setOnClickListener
        // replaces any earlier listener, so a repeated event does not add a second one.
        setClickListener()
        // With the fallback arguments, this check receives an empty role name or facility id.
        viewModel.onVerifyOperatorRole(account.roleName, facilityId)
    }

    private fun observeShowSpinnerData(list: List<LookupModel>?) {
        // A null list becomes an empty adapter, so the spinner is still enabled but offers
        // nothing.
        initReaderSensitivitySpinner(list ?: emptyList())
    }

    private fun observeShowError(error: Throwable?) {
        progressBarParent.visibility = View.GONE
        // A null error still shows a toast, just with no message text.
        Toast.makeText(requireContext(), error?.message, Toast.LENGTH_LONG).show()
    }

    private fun observeShowException(exception: Exception?) {
        progressBarParent.visibility = View.GONE
        Toast.makeText(requireContext(), exception?.message, Toast.LENGTH_LONG).show()
    }

    private fun observeShowExceptionAndPopBackStack(exception: Exception?) {
        progressBarParent.visibility = View.GONE
        Toast.makeText(requireContext(), exception?.message, Toast.LENGTH_LONG).show()
        // Unlike the plain exception event, this one also leaves the screen at once.
        requireActivity().supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Both the changed and the unchanged save outcome leave the screen in the same way.
     */
    private fun observeNoSettingsChanged(unchanged: Any?) {
        requireActivity().supportFragmentManager.popBackStackImmediate()
    }

    private fun observeSettingsChanged(changed: Any?) {
        requireActivity().supportFragmentManager.popBackStackImmediate()
    }

    private fun observeUpdateStaticSettings(dismissed: Unit?) {
        // The dismissal is stored for this facility id before the card is hidden.
        alSiteSettingsUtility.setSiteReaderSettingsStaticAlertDismissed(facilityId, true)
        containerAlertCard.visibility = View.GONE
    }

    private fun observeShouldDisplayStaticAlert(shouldDisplay: Boolean?) {
        // Null counts as false, so the alert card stays hidden until the view model sends true.
        containerAlertCard.visibility = if (shouldDisplay == true) View.VISIBLE else View.GONE
    }

    private fun observeUpdateReaderSettings(siteReaderSettings: SiteReaderSettings?) {
        populateView(siteReaderSettings)
    }

    private fun setupView() {
        // Until this runs, the fragment does not ask for an options menu, so the
        // onCreateOptionsMenu that stores menu and inflater depends on setupView having run first.
        setHasOptionsMenu(true)
        setupActionBar(true, getString(R.string.ui_readerSettings))
        binding.lockCredentialLayout.containerReaderSensitivity.visibility = View.VISIBLE
        progressBarParent.visibility = View.VISIBLE
        // Network availability is sampled once here and handed over; the view model decides what
        // to do when it is false.
        viewModel.onGetReaderSettings(account, isNetworkAvailable())
    }

    private fun initReaderSensitivitySpinner(list: List<LookupModel>) {
        spinnerReaderSensitivity.isEnabled = true
        // A new adapter is built for every list event, replacing the previous one and resetting
        // the selection.
        val adapter = SpinnerLookUpModelAdapter(activity, android.R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerReaderSensitivity.adapter = adapter
        val sensitivity = rdrSense
        // No preselection happens when no settings have arrived yet or their sensitivity is empty.
        if (!sensitivity.isNullOrEmpty()) {
            spinnerReaderSensitivity.setSelection(adapter.getPosition(sensitivity))
        }
    }

    /**
     * Null settings leave every view as it is. Check marks use INVISIBLE so their rows keep their
     * size, while the GE rows and labels use GONE so they collapse when CASI is off. For example,
     * proxGeCasi false hides both GE rows; proxGeCasi true with proxConfGe4001 true shows the 4001
     * mark and hides the 4002 one.
     */
    private fun populateView(siteReaderSettings: SiteReaderSettings?) {
        siteReaderSettings?.let {
            binding.lockCredentialLayout.checkCredentialReaderProxHID.visibility =
                if (!it.proxConfHid) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkCredentialReaderProxAWID.visibility =
                if (!it.proxConfGeAwid) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkCredentialReaderUid14443.visibility =
                if (!it.uid14443) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkCredentialReaderMiFare14443.visibility =
                if (!it.mi14443) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkCredentialReaderNoc14443.visibility =
                if (!it.noc14443) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkCredentialReaderSmartCSN15693.visibility =
                if (!it.uid15693) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkCredentialReaderSmart40UID.visibility =
                if (!it.getiClsUid40b()) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkiClassSeos.visibility =
                if (!it.getiClsSec()) View.INVISIBLE else View.VISIBLE
            binding.lockCredentialLayout.checkCredentialReaderProxGECASI.visibility =
                if (!it.proxGeCasi) View.INVISIBLE else View.VISIBLE
            rowProxyGE4001.visibility = if (it.proxGeCasi) View.VISIBLE else View.GONE
            rowProxyGE4002.visibility = if (it.proxGeCasi) View.VISIBLE else View.GONE
            binding.lockCredentialLayout.textProxGE4001.visibility = if (it.proxGeCasi) View.VISIBLE else View.GONE
            binding.lockCredentialLayout.textProxGE4002.visibility = if (it.proxGeCasi) View.VISIBLE else View.GONE
            // GE 4001 and GE 4002 are mutually exclusive options
            checkProxyGE4001.visibility = if (!it.proxConfGe4001) View.INVISIBLE else View.VISIBLE
            // The 4002 mark is derived from the negated 4001 flag, so exactly one of the two marks
            // is visible.
            checkProxyGE4002.visibility = if (!it.proxConfGe4001) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun setClickListener() {
        binding.lockCredentialLayout.rowCredentialReaderProxHID.setOnClickListener {
            // The check icon's visibility is the only on-screen record of the state; the view
            // model receives just the row id, not the new state.
            val isChecked = checkProxyHID.visibility != View.VISIBLE
            checkProxyHID.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            viewModel.onCheckChanged(it.id)
        }
        binding.lockCredentialLayout.rowCredentialReaderProxGECASI.setOnClickListener {
            // CASI, GE 4001/4002, MiFare and NOC toggles are decided by the view model. The
            // fragment redraws from the updateReaderSettings event, since these toggles also change
            // other options.
            viewModel.onCheckChanged(it.id)
        }
        rowProxyGE4001.setOnClickListener {
            viewModel.onCheckChanged(it.id)
        }
        rowProxyGE4002.setOnClickListener {
            viewModel.onCheckChanged(it.id)
        }
        binding.lockCredentialLayout.rowCredentialReaderProxAWID.setOnClickListener {
            val isChecked = checkProxyAWID.visibility != View.VISIBLE
            checkProxyAWID.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            viewModel.onCheckChanged(it.id)
        }
        binding.lockCredentialLayout.rowCredentialReaderUid14443.setOnClickListener {
            // Looked up at click time because this check mark has no property getter.
            val checkUid14443 = binding.lockCredentialLayout.checkCredentialReaderUid14443
            val isChecked = checkUid14443.visibility != View.VISIBLE
            checkUid14443.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            viewModel.onCheckChanged(it.id)
        }
        binding.lockCredentialLayout.rowCredentialReaderMiFare14443.setOnClickListener {
            viewModel.onCheckChanged(it.id)
        }
        binding.lockCredentialLayout.rowCredentialReaderNoc14443.setOnClickListener {
            viewModel.onCheckChanged(it.id)
        }
        binding.lockCredentialLayout.rowCredentialReaderSmartCSN15693.setOnClickListener {
            val isChecked = checkUid15693.visibility != View.VISIBLE
            checkUid15693.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            viewModel.onCheckChanged(it.id)
        }
        binding.lockCredentialLayout.rowCredentialReaderSmart40UID.setOnClickListener {
            val isChecked = checkIClassUid40bit.visibility != View.VISIBLE
            checkIClassUid40bit.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            viewModel.onCheckChanged(it.id)
        }
        // Seos follows the same local-toggle-then-report pattern as the other independent rows.
        binding.lockCredentialLayout.rowiClassSeos.setOnClickListener {
            val isChecked = checkIClassSeos.visibility != View.VISIBLE
            checkIClassSeos.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            viewModel.onCheckChanged(it.id)
        }
        // Closing stores the dismissal for this site, then hides the card.
        binding.containerCardAlert.imageViewCloseAlert.setOnClickListener {
            viewModel.onAlertClicked()
        }
    }

    /**
     * With true, the 4001 mark shows and the 4002 mark hides; with false, the reverse, so the two
     * always disagree.
     */
    private fun updateViewsBasedOnProxGe4001(isChecked: Boolean) {
        checkProxyGE4001.visibility = if (!isChecked) View.INVISIBLE else View.VISIBLE
        checkProxyGE4002.visibility = if (!isChecked) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Mirror of the 4001 helper: the flag decides the 4002 mark and the 4001 mark takes the
     * opposite.
     */
    private fun updateViewsBasedOnProxGe4002(isChecked: Boolean) {
        checkProxyGE4002.visibility = if (!isChecked) View.INVISIBLE else View.VISIBLE
        checkProxyGE4001.visibility = if (!isChecked) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The UID mark is redrawn along with MiFare, so one settings object sets both.
     */
    private fun updateViewsForMiFare14443(siteReaderSettings: SiteReaderSettings) {
        binding.lockCredentialLayout.checkCredentialReaderMiFare14443.visibility =
            if (!siteReaderSettings.mi14443) View.INVISIBLE else View.VISIBLE
        binding.lockCredentialLayout.checkCredentialReaderUid14443.visibility =
            if (siteReaderSettings.uid14443) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Like the MiFare helper, this also redraws the UID mark from the same settings object.
     */
    private fun updateViewsForNoc14443(siteReaderSettings: SiteReaderSettings) {
        binding.lockCredentialLayout.checkCredentialReaderNoc14443.visibility =
            if (!siteReaderSettings.noc14443) View.INVISIBLE else View.VISIBLE
        binding.lockCredentialLayout.checkCredentialReaderUid14443.visibility =
            if (siteReaderSettings.uid14443) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Unlike populateView, the 4002 mark here reads proxConfGe4002 directly, so both marks or
     * neither can show if the two flags agree.
     */
    private fun updateViewsForProxGeCasi(siteReaderSettings: SiteReaderSettings) {
        binding.lockCredentialLayout.checkCredentialReaderProxGECASI.visibility =
            if (!siteReaderSettings.proxGeCasi) View.INVISIBLE else View.VISIBLE
        binding.lockCredentialLayout.textProxGE4001.visibility =
            if (siteReaderSettings.proxGeCasi) View.VISIBLE else View.GONE
        binding.lockCredentialLayout.textProxGE4002.visibility =
            if (siteReaderSettings.proxGeCasi) View.VISIBLE else View.GONE
        rowProxyGE4001.visibility = if (siteReaderSettings.proxGeCasi) View.VISIBLE else View.GONE
        rowProxyGE4002.visibility = if (siteReaderSettings.proxGeCasi) View.VISIBLE else View.GONE
        checkProxyGE4001.visibility = if (!siteReaderSettings.proxConfGe4001) View.INVISIBLE else View.VISIBLE
        checkProxyGE4002.visibility = if (siteReaderSettings.proxConfGe4002) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without the container; the view from super.onCreateView is discarded in favour
        // of the binding root.
        _binding = SiteReaderSettingsFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's own cleanup is tied to the fragment's life, while onViewDestroyed below
        // follows each view teardown.
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is told before the binding is cleared.
        viewModel.onViewDestroyed()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.menuItemSave -> {
                // The spinner position is sent, not the value, so it indexes the list last
                // delivered by showSpinnerData.
                viewModel.onMenuSaveClick(account, isNetworkAvailable(), spinnerReaderSensitivity.selectedItemPosition)
                true
            }
            // Home pops the back stack only when hosted by MainActivity; otherwise the base class
            // handles it.
            item.itemId == android.R.id.home && activity is MainActivity -> {
                requireActivity().supportFragmentManager.popBackStackImmediate()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(account: Account, facilityId: String): SiteReaderSettingsFragment2 {
            return SiteReaderSettingsFragment2().apply {
                arguments = bundleOf(
                    "KEY_ACCOUNT" to account,
                    "KEY_FACILITY_ID" to facilityId
                )
            }
        }
    }
}
