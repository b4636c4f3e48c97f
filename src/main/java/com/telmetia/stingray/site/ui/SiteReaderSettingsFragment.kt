/*
 * Lets a user view and edit which credential reader formats a site's readers accept, along with a
 * reader sensitivity value. Once the view is built, onViewCreated loads the settings for the
 * account through FacilityService and keeps a deep clone as the baseline. It then hands the
 * working copy to populateView, which shows the check marks and only then attaches the row click
 * listeners. onClick flips flags on the working copy and keeps the check marks in step, enforcing
 * exclusive pairs of formats. At save time updateObject rewrites the flags from check mark
 * visibility and the spinner, and the result is uploaded only if it differs from the baseline; a
 * successful upload sets a flag that makes onResume leave the screen.
 */
package com.telmetia.stingray.site.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteReaderSettings
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.ui.SpinnerLookUpModelAdapter
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.SiteReaderSettingsFragmentBinding
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.google.android.material.snackbar.Snackbar

import io.reactivex.android.schedulers.AndroidSchedulers

import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent

/**
 * Created through newInstance, which sets account and facilityId as plain fields; the load, alert
 * and save paths dereference them with !!, so both must be set before the view is created.
 */
@Deprecated("in favor of  SiteReaderSettingsFragment2")
class SiteReaderSettingsFragment : BaseDetailFragment(), View.OnClickListener {

    private lateinit var binding: SiteReaderSettingsFragmentBinding
    private lateinit var progressBarParent: LinearLayout
    private lateinit var containerAlertCard: CardView
    private lateinit var viewDismissAlert: AppCompatImageView

    private lateinit var checkProxHID: ImageView
    private lateinit var checkProxGECASI: ImageView
    private lateinit var checkProxGE4001: ImageView
    private lateinit var checkProxGE4002: ImageView
    private lateinit var checkProxAWID: ImageView
    private lateinit var checkUid14443: ImageView
    private lateinit var checkMiFare14443: ImageView
    private lateinit var checkMiFarePlus14443: ImageView
    private lateinit var checkNoc14443: ImageView
    private lateinit var checkUid15693: ImageView
    private lateinit var checkIClassUid40bit: ImageView
    private lateinit var checkIClassSeos: ImageView

    private lateinit var textProxGE4001: TextView
    private lateinit var textProxGE4002: TextView

    private lateinit var rowProxHID: LinearLayout
    private lateinit var rowProxGECASI: LinearLayout
    private lateinit var rowProxGE4001: LinearLayout
    private lateinit var rowProxGE4002: LinearLayout
    private lateinit var rowProxAWID: LinearLayout
    private lateinit var rowUid14443: LinearLayout
    private lateinit var rowMiFare14443: LinearLayout
    private lateinit var rowMiFarePlus14443: LinearLayout
    private lateinit var rowNoc14443: LinearLayout
    private lateinit var rowUid15693: LinearLayout
    private lateinit var rowIClassUid40bit: LinearLayout
    private lateinit var rowIClassSeos: LinearLayout

    private lateinit var containerReaderSensitivityLayout: LinearLayout
    private lateinit var readerSensitivityLayout: LinearLayout
    private lateinit var spinnerReaderSensitivity: Spinner

    /**
     * Working copy of the settings: onClick and populateView change it in place, and updateObject
     * overwrites it from the view before saving. It stays null until the load in onViewCreated
     * succeeds, and onCreateOptionsMenu offers Save only when it is non-null.
     */
    private var siteReaderSettings: SiteReaderSettings? = null
    /**
     * Deep clone taken at load time. The save path compares the working copy against it with !=,
     * so an unchanged screen leads to the no-changes message instead of an upload.
     */
    private var originalSiteReaderSettings: SiteReaderSettings? = null
    /**
     * Sensitivity lookup values cached by updateReaderSensitivitySpinner.
     * configureReaderSettingsView reuses them instead of fetching again, and updateObject maps the
     * spinner position back to a key through them, so the list order must match the adapter built
     * from it.
     */
    private var readerSensitivityValues: List<LookupModel>? = null
    /**
     * Set after a successful upload and cleared by onResume right after it pops the back stack, so
     * each successful save closes the screen once.
     */
    private var isSettingUpdated: Boolean = false
    private var account: Account? = null
    private var facilityId: String? = null
    /**
     * Resolved from Koin on the first access to value, which happens in onCreateOptionsMenu.
     */
    @JvmField var permissionController: Lazy<PermissionController> = KoinJavaComponent.inject(PermissionController::class.java)

    companion object {
        @JvmStatic
        fun newInstance(account: Account?, facilityId: String?): SiteReaderSettingsFragment {
            return SiteReaderSettingsFragment().apply {
                this.account = account
                this.facilityId = facilityId
            }
        }

        // A null flag leaves the view untouched, while false uses INVISIBLE rather than GONE, so
        // the row keeps its layout space. The view is dereferenced with !!, so callers must pass
        // bound views.
        private fun changeVisibility(visible: Boolean?, view: ImageView?) {
            if (visible != null) {
                if (visible) {
                    view!!.visibility = View.VISIBLE
                } else {
                    view!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The action bar title and menu flag are set on attach, before the view exists; the menu
        // content depends on the loaded settings and is rebuilt later through
        // invalidateOptionsMenu.
        setHasOptionsMenu(true)
        setupActionBar(true, getString(R.string.ui_readerSettings))
    }

    /**
     * Runs only after populateView has attached the listeners, which happens once the settings
     * have loaded, so the !! on siteReaderSettings holds here. Each branch must leave the check
     * mark's visibility equal to its flag, because updateObject rereads every flag from isShown at
     * save time.
     */
    override fun onClick(rowView: View) {
        when (rowView.id) {
            rowProxHID.id -> {
                siteReaderSettings!!.proxConfHid = !siteReaderSettings!!.proxConfHid
                toggleViewVisibility(checkProxHID)
            }
            // Turning GE CASI on reveals the 4001 and 4002 sub-rows and picks 4002 as the default.
            // Turning it off hides them with GONE and clears both flags, so the sub-formats can
            // only be set while CASI is on.
            rowProxGECASI.id -> {
                siteReaderSettings!!.proxGeCasi = !siteReaderSettings!!.proxGeCasi
                if (siteReaderSettings!!.proxGeCasi) {
                    checkProxGECASI.visibility = View.VISIBLE
                    textProxGE4001.visibility = View.VISIBLE
                    textProxGE4002.visibility = View.VISIBLE
                    rowProxGE4001.visibility = View.VISIBLE
                    rowProxGE4002.visibility = View.VISIBLE
                    siteReaderSettings!!.proxConfGe4001 = false
                    siteReaderSettings!!.proxConfGe4002 = true
                    checkProxGE4001.visibility = View.INVISIBLE
                    checkProxGE4002.visibility = View.VISIBLE
                } else {
                    checkProxGECASI.visibility = View.INVISIBLE
                    rowProxGE4001.visibility = View.GONE
                    rowProxGE4002.visibility = View.GONE
                    textProxGE4001.visibility = View.GONE
                    textProxGE4002.visibility = View.GONE
                    siteReaderSettings!!.proxConfGe4001 = false
                    siteReaderSettings!!.proxConfGe4002 = false
                    checkProxGE4001.visibility = View.INVISIBLE
                    checkProxGE4002.visibility = View.INVISIBLE
                }
            }
            // 4001 and 4002 act as a radio pair in which exactly one stays set. For example, with
            // 4001 on, tapping 4001 turns it off and turns 4002 on, and tapping it again switches
            // back.
            rowProxGE4001.id -> {
                siteReaderSettings!!.proxConfGe4001 = !siteReaderSettings!!.proxConfGe4001
                if (siteReaderSettings!!.proxConfGe4001) {
                    checkProxGE4001.visibility = View.VISIBLE
                    siteReaderSettings!!.proxConfGe4002 = false
                    checkProxGE4002.visibility = View.INVISIBLE
                } else {
                    checkProxGE4001.visibility = View.INVISIBLE
                    siteReaderSettings!!.proxConfGe4002 = true
                    checkProxGE4002.visibility = View.VISIBLE
                }
            }
            // Mirror of the 4001 branch with the two roles swapped.
            rowProxGE4002.id -> {
                siteReaderSettings!!.proxConfGe4002 = !siteReaderSettings!!.proxConfGe4002
                if (siteReaderSettings!!.proxConfGe4002) {
                    checkProxGE4002.visibility = View.VISIBLE
                    siteReaderSettings!!.proxConfGe4001 = false
                    checkProxGE4001.visibility = View.INVISIBLE
                } else {
                    checkProxGE4002.visibility = View.INVISIBLE
                    siteReaderSettings!!.proxConfGe4001 = true
                    checkProxGE4001.visibility = View.VISIBLE
                }
            }
            rowProxAWID.id -> {
                siteReaderSettings!!.proxConfGeAwid = !siteReaderSettings!!.proxConfGeAwid
                toggleViewVisibility(checkProxAWID)
            }
            // Setting plain UID clears MiFare, NOC and MiFare Plus together with their check
            // marks; clearing UID changes nothing else.
            rowUid14443.id -> {
                siteReaderSettings!!.uid14443 = !siteReaderSettings!!.uid14443
                if (siteReaderSettings!!.uid14443) {
                    checkUid14443.visibility = View.VISIBLE
                    siteReaderSettings!!.mi14443 = false
                    siteReaderSettings!!.noc14443 = false
                    siteReaderSettings!!.mip14443 = false
                    checkMiFare14443.visibility = View.INVISIBLE
                    checkNoc14443.visibility = View.INVISIBLE
                    checkMiFarePlus14443.visibility = View.INVISIBLE
                } else {
                    checkUid14443.visibility = View.INVISIBLE
                }
            }
            // MiFare and UID exclude each other from this side as well, so turning MiFare on
            // clears UID.
            rowMiFare14443.id -> {
                siteReaderSettings!!.mi14443 = !siteReaderSettings!!.mi14443
                if (siteReaderSettings!!.mi14443) {
                    checkMiFare14443.visibility = View.VISIBLE
                    siteReaderSettings!!.uid14443 = false
                    checkUid14443.visibility = View.INVISIBLE
                } else {
                    checkMiFare14443.visibility = View.INVISIBLE
                }
            }
            // Unlike the UID branch, turning MiFare Plus on leaves UID as it is.
            rowMiFarePlus14443.id -> {
                siteReaderSettings!!.mip14443 = !siteReaderSettings!!.mip14443
                toggleViewVisibility(checkMiFarePlus14443)
            }
            // The flag is flipped before the check below, so UID is cleared only when NOC ended up
            // set.
            rowNoc14443.id -> {
                siteReaderSettings!!.noc14443 = !siteReaderSettings!!.noc14443
                toggleViewVisibility(checkNoc14443)
                if (siteReaderSettings!!.noc14443) {
                    siteReaderSettings!!.uid14443 = false
                    checkUid14443.visibility = View.INVISIBLE
                }
            }
            rowUid15693.id -> {
                siteReaderSettings!!.uid15693 = !siteReaderSettings!!.uid15693
                toggleViewVisibility(checkUid15693)
            }
            // 40-bit UID and Seos are exclusive, as in SiteReaderSettingsViewModel.
            rowIClassUid40bit.id -> {
                siteReaderSettings!!.setiClsUid40b(!siteReaderSettings!!.getiClsUid40b())
                toggleViewVisibility(checkIClassUid40bit)
                if (siteReaderSettings!!.getiClsUid40b()) {
                    siteReaderSettings!!.setiClsSec(false)
                    checkIClassSeos.visibility = View.INVISIBLE
                }
            }
            rowIClassSeos.id -> {
                siteReaderSettings!!.setiClsSec(!siteReaderSettings!!.getiClsSec())
                toggleViewVisibility(checkIClassSeos)
                if (siteReaderSettings!!.getiClsSec()) {
                    siteReaderSettings!!.setiClsUid40b(false)
                    checkIClassUid40bit.visibility = View.INVISIBLE
                }
            }
            // The dismissal is stored per facility, so inflateStaticAlertView keeps the card
            // hidden for this facility on later visits; this needs a non-null facilityId.
            viewDismissAlert.id -> {
                AlSiteSettingsUtility.setSiteReaderSettingsStaticAlertDismissed(facilityId!!, true)
                containerAlertCard.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Save appears only for roles allowed to save site defaults, and only once settings have
        // loaded. Before that the empty menu is used, and the invalidateOptionsMenu call in the
        // load callback runs this check again.
        if (permissionController.value.hasPermission(PermissionController.Action.SAVE_SITE_DEFAULTS, EngageApplication.role) && siteReaderSettings != null) {
            inflater.inflate(R.menu.group_save_actions, menu)
        } else {
            inflater.inflate(R.menu.general_empty_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            bundle: Bundle?
    ): View? {
        // The fragment's own layoutInflater is used rather than the inflater passed in, and the
        // inflated view is not attached to group.
        binding = SiteReaderSettingsFragmentBinding.inflate(layoutInflater)
        // Every view reference is cached once here, and the click, load and save paths read these
        // lateinit fields, so none of those paths may run before onCreateView.
        progressBarParent = binding.progressBar.progressBarParent

        containerAlertCard = binding.containerCardAlert.root
        viewDismissAlert = binding.containerCardAlert.imageViewCloseAlert

        checkProxHID = binding.lockCredentialLayout.checkCredentialReaderProxHID
        checkProxGECASI = binding.lockCredentialLayout.checkCredentialReaderProxGECASI
        checkProxGE4001 = binding.lockCredentialLayout.checkCredentialReaderProxGE4001
        checkProxGE4002 = binding.lockCredentialLayout.checkCredentialReaderProxGE4002
        checkProxAWID = binding.lockCredentialLayout.checkCredentialReaderProxAWID
        checkUid14443 = binding.lockCredentialLayout.checkCredentialReaderUid14443
        checkMiFare14443 = binding.lockCredentialLayout.checkCredentialReaderMiFare14443
        checkNoc14443 = binding.lockCredentialLayout.checkCredentialReaderNoc14443
        checkUid15693 = binding.lockCredentialLayout.checkCredentialReaderSmartCSN15693
        checkIClassUid40bit = binding.lockCredentialLayout.checkCredentialReaderSmart40UID
        checkIClassSeos = binding.lockCredentialLayout.checkiClassSeos

        textProxGE4001 = binding.lockCredentialLayout.textProxGE4001
        textProxGE4002 = binding.lockCredentialLayout.textProxGE4002

        rowProxHID = binding.lockCredentialLayout.rowCredentialReaderProxHID
        rowProxGECASI = binding.lockCredentialLayout.rowCredentialReaderProxGECASI
        rowProxGE4001 = binding.lockCredentialLayout.rowCredentialReaderProxGE4001
        rowProxGE4002 = binding.lockCredentialLayout.rowCredentialReaderProxGE4002
        rowProxAWID = binding.lockCredentialLayout.rowCredentialReaderProxAWID
        rowUid14443 = binding.lockCredentialLayout.rowCredentialReaderUid14443
        rowMiFare14443 = binding.lockCredentialLayout.rowCredentialReaderMiFare14443
        rowNoc14443 = binding.lockCredentialLayout.rowCredentialReaderNoc14443
        rowUid15693 = binding.lockCredentialLayout.rowCredentialReaderSmartCSN15693
        rowIClassUid40bit = binding.lockCredentialLayout.rowCredentialReaderSmart40UID
        rowIClassSeos = binding.lockCredentialLayout.rowiClassSeos
        containerReaderSensitivityLayout = binding.lockCredentialLayout.containerReaderSensitivity
        spinnerReaderSensitivity = binding.lockCredentialLayout.spinnerReaderSensitivity
        readerSensitivityLayout = binding.lockCredentialLayout.spinnerReaderSensitivityLayout

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any pending load, lookup or upload subscription, so no callback
        // touches the views after the fragment is destroyed.
        compositeDisposable.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menuItemSave) {
            // The view is written back into the working copy first, so the comparison below sees
            // the current check marks and spinner.
            updateObject(context!!)
            val originalData = originalSiteReaderSettings
            val currentData = siteReaderSettings

            // Relies on SiteReaderSettings equality. A null on either side counts as no change, as
            // does a working copy equal to the loaded clone.
            val hasChanges =
                    originalData != null && currentData != null && originalData != currentData
            if (!hasChanges) {
                SnackbarUtility.showMessage(
                        activity,
                        view!!.parent as View,
                        Snackbar.LENGTH_SHORT,
                        R.string.ui_noSettingsChanged,
                        Snackbar.LENGTH_SHORT
                )
                // With no changes the screen closes at once and nothing is sent.
                activity!!.supportFragmentManager.popBackStackImmediate()
                return true
            }
            if (siteReaderSettings == null) {
                AlLog.d("No changes")
            } else {
                // The upload runs only when a network is available, under a progress dialog that
                // either result dismisses. On success the screen is not closed here; it closes on
                // the next onResume through isSettingUpdated.
                if (isNetworkAvailable()) {
                    setProgress()
                    compositeDisposable.add(FacilityService.updateSiteReaderSettings(account!!, siteReaderSettings!!)
                            .subscribe({
                                // The service reports a failed update through the error callback
                                // below, so a result here is a saved update.
                                dismissProgress()
                                isSettingUpdated = true
                            }
                            ) {
                                dismissProgress()
                                // A failed upload dismisses the progress dialog and shows the
                                // service message, leaving the screen open so the user can save
                                // again.
                                DialogUtility.showError(context, getString(R.string.service_error), it.message)
                                AlLog.e("error:  $it")
                            })

                }
            }

            // Returned whether the upload started or was skipped for lack of a network; the screen
            // stays open until an upload succeeds.
            true
        } else {

            when (item.itemId) {
                // Home pops the back stack directly only inside MainActivity; any other host gets
                // the default handling.
                android.R.id.home -> if (activity is MainActivity) {
                    activity!!.supportFragmentManager.popBackStackImmediate()
                    true
                } else super.onOptionsItemSelected(item)
                else -> super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isSettingUpdated) {
            activity!!.supportFragmentManager.popBackStack()
            isSettingUpdated = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isSettingsUpdated", true)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Without a profile nothing is loaded, and dismissing the error dialog closes the screen.
        if (EngageApplication.profile == null) {
            DialogUtility.showError(
                    context,
                    getString(R.string.generic_error),
                    getString(R.string.ui_permission_error)
            ) { _, _ ->
                activity!!.supportFragmentManager.popBackStack()
            }
        } else {
            progressBarParent.visibility = View.VISIBLE
            // The load runs only when a network is available. Its error callback only hides the
            // progress bar, so populateView never runs, and the row listeners and Save action stay
            // absent.
            if (isNetworkAvailable()) {
                compositeDisposable.add(FacilityService.getSiteReaderSettings(account!!)
                        .subscribe({ siteReaderSetting: SiteReaderSettings ->
                            siteReaderSettings = siteReaderSetting
                            // The original is a copy of the loaded settings, so edits to the
                            // working copy show as changes at save time.
                            originalSiteReaderSettings = siteReaderSetting.deepClone()
                            progressBarParent.visibility = View.GONE
                            populateView()
                            inflateStaticAlertView()
                            activity?.invalidateOptionsMenu()
                        }, {
                            progressBarParent.visibility = View.GONE
                        }))
            }
            containerReaderSensitivityLayout.visibility = View.VISIBLE

            // Rows are marked clickable here, but taps do nothing until populateView attaches this
            // fragment as their listener.
            rowProxHID.isClickable = true
            rowProxGECASI.isClickable = true
            rowProxGE4001.isClickable = true
            rowProxGE4002.isClickable = true
            rowProxAWID.isClickable = true
            rowUid14443.isClickable = true
            rowMiFare14443.isClickable = true
            rowNoc14443.isClickable = true
            rowUid15693.isClickable = true
            rowIClassUid40bit.isClickable = true
            rowMiFarePlus14443.isClickable = true
        }
    }

    // Shows the loaded settings as check marks and wires up the rows.
    private fun populateView() {
        // With null settings no check marks change and only the listeners are attached.
        if (siteReaderSettings != null) {
            changeVisibility(siteReaderSettings!!.proxConfHid, checkProxHID)
            // This also normalises the 4001/4002 pair on load: with CASI on, 4001 wins if set and
            // 4002 is forced on otherwise, and with CASI off both are cleared. These writes change
            // the working copy after the clone was taken, so a loaded record with inconsistent
            // flags differs from the baseline and counts as a change at save time.
            if (siteReaderSettings!!.proxGeCasi != null) {
                AlLog.d("GECASI state = %b", siteReaderSettings!!.proxGeCasi)
                if (siteReaderSettings!!.proxGeCasi) {
                    checkProxGECASI.visibility = View.VISIBLE
                    rowProxGE4001.visibility = View.VISIBLE
                    rowProxGE4002.visibility = View.VISIBLE
                    if (siteReaderSettings!!.proxConfGe4001) {
                        checkProxGE4001.visibility = View.VISIBLE
                        siteReaderSettings!!.proxConfGe4002 = false
                        checkProxGE4002.visibility = View.INVISIBLE
                    } else {
                        siteReaderSettings!!.proxConfGe4002 = true
                        checkProxGE4001.visibility = View.INVISIBLE
                        checkProxGE4002.visibility = View.VISIBLE
                    }
                } else {
                    checkProxGECASI.visibility = View.INVISIBLE
                    siteReaderSettings!!.proxConfGe4001 = false
                    siteReaderSettings!!.proxConfGe4002 = false
                    checkProxGE4001.visibility = View.INVISIBLE
                    checkProxGE4002.visibility = View.INVISIBLE
                    rowProxGE4001.visibility = View.GONE
                    rowProxGE4002.visibility = View.GONE
                    textProxGE4001.visibility = View.GONE
                    textProxGE4002.visibility = View.GONE
                }
            }
            changeVisibility(siteReaderSettings!!.proxConfGeAwid, checkProxAWID)
            changeVisibility(siteReaderSettings!!.uid14443, checkUid14443)
            changeVisibility(siteReaderSettings!!.mi14443, checkMiFare14443)
            changeVisibility(siteReaderSettings!!.noc14443, checkNoc14443)
            changeVisibility(siteReaderSettings!!.uid15693, checkUid15693)
            changeVisibility(siteReaderSettings!!.getiClsUid40b(), checkIClassUid40bit)
            changeVisibility(siteReaderSettings!!.getiClsSec(), checkIClassSeos)
            changeVisibility(siteReaderSettings!!.mip14443, checkMiFarePlus14443)
            // The spinner is set up only when the loaded record carries a non-empty sensitivity
            // value.
            if (!TextUtils.isEmpty(siteReaderSettings!!.rdrSense)) {
                configureReaderSettingsView()
            }
        }

        // Listeners are attached after the flags are shown, so any tap finds loaded settings.
        rowProxHID.setOnClickListener(this)
        rowProxGECASI.setOnClickListener(this)
        rowProxGE4001.setOnClickListener(this)
        rowProxGE4002.setOnClickListener(this)
        rowProxAWID.setOnClickListener(this)
        rowUid14443.setOnClickListener(this)
        rowMiFare14443.setOnClickListener(this)
        rowNoc14443.setOnClickListener(this)
        rowUid15693.setOnClickListener(this)
        rowIClassUid40bit.setOnClickListener(this)
        rowIClassSeos.setOnClickListener(this)
        rowMiFarePlus14443.setOnClickListener(this)
    }

    // Fills the sensitivity spinner, loading the lookup values first when none are cached.
    private fun configureReaderSettingsView() {
        // Skipped entirely when the sensitivity layout is not visible.
        if (readerSensitivityLayout.visibility == View.VISIBLE) {
            if (readerSensitivityValues != null && !readerSensitivityValues!!.isEmpty()) {
                val adapter: ArrayAdapter<LookupModel> = SpinnerLookUpModelAdapter(
                        activity,
                        android.R.layout.simple_spinner_item,
                        readerSensitivityValues
                )
                adapter.setDropDownViewResource(R.layout.spinner_dropdown)
                spinnerReaderSensitivity.adapter = adapter
                val rdrSense = siteReaderSettings!!.rdrSense
                if (rdrSense != null) {
                    // Does a case-insensitive search of the lookup keys for the saved value and
                    // falls back to the first entry. For example, keys a, b, c with rdrSense B
                    // select index 1, and rdrSense d selects index 0.
                    var selection = 0
                    val values = readerSensitivityValues!!
                    for (index in 0 until values.size) {
                        if (values[index].key.equals(rdrSense, ignoreCase = true)) {
                            selection = index
                            break
                        }
                    }
                    spinnerReaderSensitivity.setSelection(selection)
                } else {
                    spinnerReaderSensitivity.setSelection(0)
                }
            } else {
                // With no cached values the spinner is disabled while the lookup loads. Success
                // fills and re-enables it; failure shows an error without closing the screen.
                spinnerReaderSensitivity.isEnabled = false
                compositeDisposable.add(LookupManager.getInstance().getLookups(LookUpType.READER_SENSITIVITY)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            updateReaderSensitivitySpinner(it)
                        }, {
                            showException(it as? Exception, false)
                        }))
            }
        }
    }

    /**
     * Caches the list for reuse by configureReaderSettingsView and updateObject, rebuilds the
     * adapter, and selects the saved sensitivity through the adapter's getPosition.
     */
    private fun updateReaderSensitivitySpinner(readerSensitivityValues: List<LookupModel>?) {
        spinnerReaderSensitivity.isEnabled = true
        this.readerSensitivityValues = readerSensitivityValues
        val adapter = SpinnerLookUpModelAdapter(
                activity,
                android.R.layout.simple_spinner_item,
                this.readerSensitivityValues
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown)
        spinnerReaderSensitivity.adapter = adapter
        if (siteReaderSettings != null && !TextUtils.isEmpty(siteReaderSettings!!.rdrSense)) {
            spinnerReaderSensitivity.setSelection(adapter.getPosition(siteReaderSettings!!.rdrSense))
        }
    }

    // Operators never see the alert; others see it until it has been dismissed for this facility.
    private fun inflateStaticAlertView() {
        // The role check is an exact, case-sensitive string match.
        if (account != null && account!!.roleName == "Operator") {
            containerAlertCard.visibility = View.GONE
            return
        }
        viewDismissAlert.setOnClickListener(this)
        // For accounts that are not Operators this needs a non-null facilityId.
        containerAlertCard.visibility =
                if (!AlSiteSettingsUtility.isSiteReaderSettingsStaticAlertDismissed(facilityId!!)) View.VISIBLE else View.GONE
    }

    private fun showException(e: Exception?, closeOnDismiss: Boolean) {
        // A null error is replaced by a generic message, and closeOnDismiss decides whether
        // dismissing the dialog also closes the screen.
        showError(e ?: Exception(getString(R.string.ui_wifi_generic_error))) { _, _ ->
            if (closeOnDismiss) {
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    override fun registerBroadcasts() {
        // Not being used
    }

    override fun unRegisterBroadcasts() {
        // Not being used
    }

    /**
     * Reads each flag back from isShown, which is true only when the check mark and all its
     * ancestors are visible. A check mark inside a GONE row, such as GE 4001 while CASI is off,
     * therefore saves as false. With null settings every assignment is skipped.
     */
    override fun updateObject(context: Context) {

        siteReaderSettings?.proxConfHid = checkProxHID.isShown
        siteReaderSettings?.proxGeCasi = checkProxGECASI.isShown
        siteReaderSettings?.proxConfGe4001 = checkProxGE4001.isShown
        siteReaderSettings?.proxConfGe4002 = checkProxGE4002.isShown
        siteReaderSettings?.proxConfGeAwid = checkProxAWID.isShown
        siteReaderSettings?.uid14443 = checkUid14443.isShown
        siteReaderSettings?.mi14443 = checkMiFare14443.isShown
        siteReaderSettings?.noc14443 = checkNoc14443.isShown
        siteReaderSettings?.uid15693 = checkUid15693.isShown
        siteReaderSettings?.setiClsUid40b(checkIClassUid40bit.isShown)
        siteReaderSettings?.setiClsSec(checkIClassSeos.isShown)

        // MiFare Plus is written only when the loaded record already carries a value for it.
        if (siteReaderSettings?.mip14443 != null) {
            siteReaderSettings?.mip14443 = checkMiFarePlus14443.isShown
        }

        // The sensitivity key is taken only when lookup values are cached and the layout is
        // visible; otherwise the loaded rdrSense is kept. The spinner position indexes the cached
        // list, which matches the adapter built from that same list.
        if (readerSensitivityValues?.isNotEmpty() == true) {
            if (readerSensitivityLayout.visibility == View.VISIBLE) {
                siteReaderSettings?.rdrSense =
                        readerSensitivityValues?.get(spinnerReaderSensitivity.selectedItemPosition)?.key
            }
        }
    }

    override fun validate(context: Context): Boolean {
        return false
    }

}
