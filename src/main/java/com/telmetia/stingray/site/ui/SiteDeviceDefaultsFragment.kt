/*
 * Shows a site's default device settings as one tab per device family and saves edits back through
 * FacilityService. On view creation it builds the tab pager, fetches the account's
 * SiteDefaultSettings, and hands each tab fragment the subset of defaults that
 * getSettingsForDevice selects for its device type. The save action appears only once those
 * settings are loaded and the current role has permission. Saving gathers defaults from changed
 * tabs only, puts them into the shared siteDefaultSettings and uploads it. Requests live in
 * compositeDisposable until onDestroy, an optional deviceType text preselects a tab, and a
 * saved-state flag makes a recreated instance pop itself on resume.
 */
package com.telmetia.stingray.site.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.telmetia.blecore.central.devices.ArgosDevice
import com.telmetia.blecore.central.devices.CTEDevice
import com.telmetia.blecore.central.devices.JaguarDevice
import com.telmetia.blecore.central.devices.MarlinDevice
import com.telmetia.blecore.central.devices.SwordfishDevice
import com.telmetia.blecore.central.devices.TopazDevice
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.site.data.SiteDefaultSettings
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.orcalib.site.domain.FacilityService
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseDetailFragment
import com.telmetia.stingray.common.ui.ViewPagerAdapter
import com.telmetia.stingray.common.utility.CustomViewPager
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.SiteDefaultsFragmentBinding
import com.telmetia.stingray.device.data.DeviceDefaultSettingsDeviceType
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility
import com.telmetia.webtransport.exception.WebException
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.java.KoinJavaComponent

/**
 * The fragment is its own click listener so that onCreateView can wire the alert card's close icon
 * straight to onClick.
 */
class SiteDeviceDefaultsFragment : BaseDetailFragment(), View.OnClickListener {
    internal lateinit var viewPagerAdapter: ViewPagerAdapter
    internal lateinit var deviceTypesTabs: TabLayout
    internal lateinit var deviceSettingsViewpager: CustomViewPager
    lateinit var progressBarParent: LinearLayout
    lateinit var containerAlertCard: CardView
    /**
     * Read back from saved state in onViewCreated and consumed by onResume, which pops the
     * fragment and clears the flag so the pop happens once.
     */
    private var isSettingUpdated = false
    lateinit var viewDismissAlert: AppCompatImageView
    /**
     * Used only to pick the first tab shown; null or empty skips preselection and the pager stays
     * on its first tab.
     */
    private var deviceType: String? = null

    /**
     * Raised after a successful upload, and also when save finds no changes while a listener is
     * set.
     */
    interface OnSiteDefaultDeviceSettingsSavedListener {
        fun onSiteDefaultDeviceSettingsSaved()
    }

    /**
     * Null until the fetch in onViewCreated succeeds; while it is null the options menu offers no
     * save action, and the save path dereferences it with !!.
     */
    var siteDefaultSettings: SiteDefaultSettings? = null
    var account: Account? = null
    /**
     * Koin resolves the controller on the first read of value, which happens in
     * onCreateOptionsMenu.
     */
    @JvmField var permissionController: Lazy<PermissionController> = KoinJavaComponent.inject(PermissionController::class.java)
    /**
     * When null, a save with no changes shows a snackbar instead of calling back, and a successful
     * upload notifies nobody.
     */
    var listener: OnSiteDefaultDeviceSettingsSavedListener? = null
    /**
     * Keys the stored dismissal of the alert card; a null id is passed through orEmpty().
     */
    private var facilityId: String? = null

    companion object {

        /**
         * These fields are set only on this instance and are not placed in the arguments Bundle.
         */
        @JvmStatic
        fun newInstance(account: Account?, listener: OnSiteDefaultDeviceSettingsSavedListener?, deviceType: String?, facilityId: String?): SiteDeviceDefaultsFragment {
            val fragment = SiteDeviceDefaultsFragment()
            fragment.account = account
            fragment.listener = listener
            fragment.deviceType = deviceType
            fragment.facilityId = facilityId
            return fragment
        }

        /**
         * Leaves listener and deviceType null, so no tab is preselected and a save reports back to
         * no one.
         */
        @JvmStatic
        fun newInstance(account: Account?, facilityId: String?): SiteDeviceDefaultsFragment {
            val fragment = SiteDeviceDefaultsFragment()
            fragment.account = account
            fragment.facilityId = facilityId
            return fragment
        }
    }

    /**
     * A null exception is replaced by a generic one carrying the ui_wifi_generic_error text. A
     * WebException goes to DialogUtility.showException, and anything else goes to a titled error
     * dialog showing its message. In both cases pop decides whether closing the dialog also pops
     * this fragment.
     */
    fun showException(exception: Exception?, pop: Boolean) {
        val error = exception ?: Exception(getString(R.string.ui_wifi_generic_error))
        if (error is WebException) {
            DialogUtility.showException(activity, error, DialogInterface.OnClickListener { _, _ -> if (pop) activity!!.supportFragmentManager.popBackStackImmediate() })
            return
        }
        DialogUtility.showError(context,
                getString(R.string.generic_error),
                error.message,
                DialogInterface.OnClickListener { _, _ -> if (pop) activity!!.supportFragmentManager.popBackStackImmediate() })
    }

    override fun updateObject(context: Context) = Unit

    override fun registerBroadcasts() = Unit

    override fun unRegisterBroadcasts() = Unit

    /**
     * Enabling the options menu here is what makes onCreateOptionsMenu run, and the action bar
     * title is set before any view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        setHasOptionsMenu(true)
        setupActionBar(true, getString(R.string.ui_deviceSettings))
    }

    override fun validate(context: Context) = true

    /**
     * Only the alert card's close icon is handled: the dismissal is stored for this facility
     * first, then the card slides out.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView_close_alert -> {
                AlSiteSettingsUtility.setSiteDeviceSettingsStaticAlertDismissed(facilityId.orEmpty(), true)
                triggerSlideOutAnimation(containerAlertCard)
            }
        }
    }

    /**
     * Disposing here stops pending fetch and save callbacks from reaching views, dialogs or the
     * activity after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }
    /**
     * Stores the binding's views in lateinit fields that onViewCreated, onClick and onResume rely
     * on, so none of them may be read before this runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = SiteDefaultsFragmentBinding.inflate(inflater)
        deviceTypesTabs = binding.deviceTypeTabs
        deviceSettingsViewpager = binding.deviceSettingsViewPager
        progressBarParent = binding.progressBarLayout.progressBarParent
        containerAlertCard = binding.containerCardAlert
        viewDismissAlert = binding.imageViewCloseAlert
        viewDismissAlert.setOnClickListener(this)

        return binding.root
    }



    /**
     * Keeps, in their original order, the defaults whose deviceType the tab type accepts through
     * isParentOf. If nothing matches, the Single emits an empty list rather than an error.
     */
    fun getSettingsForDevice(type: DeviceDefaultSettingsDeviceType, siteDefaultSettings: SiteDefaultSettings): Single<List<SiteDefaults>> {
        return Observable.fromIterable(siteDefaultSettings.defaults)
            .filter { type.isParentOf(it.deviceType) }
            .toList()
    }

    /**
     * invalidateOptionsMenu after a successful load runs this again, and that is how the save
     * action appears once siteDefaultSettings is set.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val canSave = permissionController.value.hasPermission(
            PermissionController.Action.SAVE_SITE_DEFAULTS,
            EngageApplication.getRole())
        if (canSave && siteDefaultSettings != null) {
            inflater.inflate(R.menu.group_save_actions, menu)
        } else {
            inflater.inflate(R.menu.general_empty_actions, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuItemSave -> {
                // Only tabs whose values changed contribute. For example, if the CTE tab holds
                // three edited defaults and every other tab is unchanged, newDefaults ends up with
                // exactly those three entries.
                val newDefaults = ArrayList<SiteDefaults>()
                // Iterate and get the defaults from the fragments
                for (i in 0 until viewPagerAdapter.count) {
                    val siteDeviceDefaultsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                    if (siteDeviceDefaultsFragment.hasValuesChanged()) {
                        newDefaults.addAll(siteDeviceDefaultsFragment.siteDefaults.orEmpty())
                    }
                }
                // When nothing changed, the screen closes without any request. A set listener is
                // told as if the save had happened; without one, a snackbar reports that no
                // settings changed.
                if (newDefaults.isEmpty()) {
                    AlLog.w("No changes")

                    if(listener != null){
                        (activity!!.supportFragmentManager).popBackStackImmediate()
                        listener!!.onSiteDefaultDeviceSettingsSaved()
                        return true
                    }else{
                        SnackbarUtility.showMessage(activity, view?.parent as View?, -1, R.string.ui_noSettingsChanged, Snackbar.LENGTH_SHORT)
                        (activity!!.supportFragmentManager).popBackStackImmediate()
                        return true
                    }
                }
                setProgress()
                if (isNetworkAvailable) {
                    // The shared settings object's defaults list is overwritten before the call,
                    // so afterwards it holds only the changed subset.
                    siteDefaultSettings!!.defaults = newDefaults
                    compositeDisposable.add(
                            FacilityService.updateSiteDefaultSettingsAllDevices(account, siteDefaultSettings)
                                    .subscribe(
                                            {
                                                dismissProgress()
                                                listener?.onSiteDefaultDeviceSettingsSaved()
                                            },
                                            {
                                                dismissProgress()
                                                // pop is false, so a failed save leaves the user on
                                                // this screen with their edits still in the tabs.
                                                showException(if (it is Exception) it else null, false)
                                            }
                                    ))
                }

                return true
            }
            // The up button pops this fragment directly only inside MainActivity; anywhere else it
            // falls through to the base handling.
            android.R.id.home -> {
                if (activity is MainActivity) {
                    (activity!!.supportFragmentManager).popBackStackImmediate()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a profile, the fragment shows a permission error that closes the screen and
        // skips both the fetch and the tab setup below.
        val profile = EngageApplication.getProfile()
        if (profile == null) {
            DialogUtility.showError(context,
                                    getString(R.string.generic_error),
                                    getString(R.string.ui_permission_error),
                                    DialogInterface.OnClickListener { _, _ -> activity!!.supportFragmentManager.popBackStackImmediate() }
            )
            return
        }
        progressBarParent.visibility = View.VISIBLE

        if (isNetworkAvailable) {
            // The fetched settings are stored first. Each tab is then paired with its filtered
            // defaults on the io scheduler, and the defaults are handed to the tab on the main
            // thread.
            compositeDisposable.add(FacilityService.getSiteDefaultSettings(account)
                    .doOnSuccess { siteDefaultSettings = it }
                    .flatMapObservable {
                        Observable.fromIterable(viewPagerAdapter.items).cast(SiteDefaultDeviceSettingsFragment::class.java)
                                .flatMapSingle { siteDeviceDefaultsFragment ->
                                    getSettingsForDevice(siteDeviceDefaultsFragment.deviceType, siteDefaultSettings!!)
                                            .map { siteDefaults -> Pair.create(siteDeviceDefaultsFragment, siteDefaults) }
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext { pair -> pair.first.setSiteDefaults(pair.second as MutableList<SiteDefaults>) }
                                .subscribeOn(Schedulers.io())
                    }
                    .subscribe(
                            {
                                // This handler receives each emitted pair, so it runs once per tab
                                // on the main thread.
                                dismissProgress()
                                activity?.invalidateOptionsMenu()
                            },
                            {
                                dismissProgress()
                                // A failed load passes pop true, so dismissing the dialog also
                                // leaves this screen.
                                showException(if (it is Exception) it else null, true)
                            })
            )
        } else {
            // isNetworkAvailable has already shown the no-connection error.
            progressBarParent.visibility = View.GONE
        }

        // Tabs are added in this order: CONTROL, CTE, LE, NDE, RMRU, then TOPAZ when the account
        // is not engageManaged, then XE360. That gives seven tabs or six, with XE360 at index 6 or
        // 5.
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        viewPagerAdapter.addFragment(SiteDefaultDeviceSettingsFragment.newInstance(DeviceDefaultSettingsDeviceType.CONTROL, account), getString(R.string.tab_title_control))
        viewPagerAdapter.addFragment(SiteDefaultDeviceSettingsFragment.newInstance(DeviceDefaultSettingsDeviceType.CTE, account), getString(R.string.tab_title_cte))
        viewPagerAdapter.addFragment(SiteDefaultDeviceSettingsFragment.newInstance(DeviceDefaultSettingsDeviceType.LE, account), getString(R.string.tab_title_le))
        viewPagerAdapter.addFragment(SiteDefaultDeviceSettingsFragment.newInstance(DeviceDefaultSettingsDeviceType.NDE, account), getString(R.string.tab_title_nde))
        viewPagerAdapter.addFragment(SiteDefaultDeviceSettingsFragment.newInstance(DeviceDefaultSettingsDeviceType.RMRU, account), getString(R.string.tab_title_rmru))
        // Requires a non-null account here, even though both factories accept null.
        if (!account!!.engageManaged) {
            viewPagerAdapter.addFragment(SiteDefaultDeviceSettingsFragment.newInstance(DeviceDefaultSettingsDeviceType.TOPAZ, account), getString(R.string.tab_title_topaz))
        }
        viewPagerAdapter.addFragment(SiteDefaultDeviceSettingsFragment.newInstance(DeviceDefaultSettingsDeviceType.XE360, account), getString(R.string.tab_title_xe360))
        deviceSettingsViewpager.adapter = viewPagerAdapter
        // Keeps up to four pages on either side of the shown page in memory instead of recreating
        // them.
        deviceSettingsViewpager.offscreenPageLimit = 4
        deviceTypesTabs.setupWithViewPager(deviceSettingsViewpager)

        // Preselection waits for the first tab's liveData to emit true, then moves the pager to
        // the tab whose device model appears in the deviceType text. False values are ignored and
        // keep the observer registered.
        if (!TextUtils.isEmpty(deviceType)) {
           val fragment = viewPagerAdapter.getItem(0) as SiteDefaultDeviceSettingsFragment
            fragment.liveData.observe(viewLifecycleOwner, Observer {
                if (it) {
                    // Branches are tested top to bottom and the first contained model name wins.
                    // contains is case-sensitive, so deviceType must already be lowercase to match
                    // the lowercased model names.
                    when {
                        deviceType!!.contains(SwordfishDevice.getDeviceModel().lowercase()) -> {
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.NDE) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                        deviceType!!.contains(ArgosDevice.getDeviceModel().lowercase()) -> {
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.RMRU) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                        deviceType!!.contains(MarlinDevice.getDeviceModel().lowercase()) -> {
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.LE) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                        deviceType!!.contains(CTEDevice.getDeviceModel().lowercase()) -> {
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.CTE) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                        deviceType!!.contains(JaguarDevice.getDeviceModel().lowercase()) -> {
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.CONTROL) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                        // When the TOPAZ tab was not added for an engageManaged account, this loop
                        // finds no match and the current tab stays as it is.
                        deviceType!!.contains(TopazDevice.getDeviceModel().lowercase()) -> {
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.TOPAZ) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                        deviceType!!.contains("xe360".lowercase()) -> {
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.XE360) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                        else -> {
                            // No UNKNOWN tab is added above, so for an unmatched deviceType this
                            // loop finds nothing and the pager keeps its current tab.
                            for (i in 0 until viewPagerAdapter.count) {
                                val siteDeviceDefaultsFragment: SiteDefaultDeviceSettingsFragment = viewPagerAdapter.getItem(i) as SiteDefaultDeviceSettingsFragment
                                if (siteDeviceDefaultsFragment.deviceType == DeviceDefaultSettingsDeviceType.UNKNOWN) {
                                    deviceSettingsViewpager.currentItem = i
                                    break
                                }
                            }
                        }
                    }
                    // Removing the observer after the first true makes the preselection run only
                    // once per view.
                    fragment.liveData.removeObservers(viewLifecycleOwner)
                }
            })
        }
        if (savedInstanceState?.containsKey("isSettingsUpdated") == true) {
            isSettingUpdated = savedInstanceState.getBoolean("isSettingsUpdated", false)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared right after the pop. popBackStack is asynchronous, unlike the
        // immediate pops used elsewhere in this fragment.
        if (isSettingUpdated) {
            (activity!!.supportFragmentManager).popBackStack()
            isSettingUpdated = false
        }
    }

    // A restored instance closes itself on resume
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isSettingsUpdated", true)
    }
}
