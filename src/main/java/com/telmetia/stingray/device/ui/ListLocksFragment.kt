/*
 * Shows the device list as up to three ListDevicesFragment tabs in a view pager: all devices, in
 * range, and updates. It passes device list changes, search filtering and sync status down to
 * those tabs. The tabs are created in onAttach, the views are bound in onCreateView and the
 * adapter is attached in onViewCreated, so that order must hold. When the account is
 * non-Engage-managed, the updates tab is never created and pendingFragment stays null, so every
 * method that updates all tabs uses safe calls. Device discovery updates are registered in
 * onResume and removed in onPause. The door sync UI listener is registered in onViewCreated and
 * onResume and removed in onStop.
 */
package com.telmetia.stingray.device.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.ViewPagerAdapter
import com.telmetia.stingray.common.utility.CustomViewPager
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentConnectlocksListBinding
import com.telmetia.stingray.device.data.DeviceListTab
import com.telmetia.stingray.device.domain.DeviceListController
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.user.utility.AlAccountSettings
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

/**
 * Receives search box text through SearchView.OnQueryTextListener and sync progress through the
 * override callbacks below.
 */
@Deprecated("")
@ExcludeAnalytics
class ListLocksFragment : BaseFragment(), IDrawerEnable, SearchView.OnQueryTextListener {

    /**
     * The three tab fragments. The first two are created on every attach. pendingFragment is null
     * when the updates tab is skipped.
     */
    private var allDevicesFragment: ListDevicesFragment? = null // ALL
    private var inRangeFragment: ListDevicesFragment? = null // In Range
    private var pendingFragment: ListDevicesFragment? = null // Pending devices
    /**
     * The adapter is set in onAttach, and the tab layout and pager in onCreateView. Reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: CustomViewPager
    /**
     * Set in onCreateOptionsMenu. The search methods do nothing while it is null.
     */
    private var menu: Menu? = null

    lateinit var siteTitle: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Using childFragmentManager makes the tabs child fragments of this one.
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)

        allDevicesFragment = ListDevicesFragment().apply {
            deviceListTab = DeviceListTab.ALL_DEVICES
        }
        // The order of addFragment calls fixes the pages: 0 is all devices, 1 is in range, 2 is
        // updates. clearSyncFragment and reconnect depend on these positions.
        viewPagerAdapter.addFragment(allDevicesFragment!!, "All Devices")

        inRangeFragment = ListDevicesFragment().apply {
            deviceListTab = DeviceListTab.IN_RANGE
        }
        viewPagerAdapter.addFragment(inRangeFragment!!, "In Range")

        // Non-Engage-managed accounts get only two pages, so the pager never shows position 2 for
        // them.
        if (!AlAccountSettings.isNonEngageManaged()) {
            pendingFragment = ListDevicesFragment().apply {
                deviceListTab = DeviceListTab.UPDATES
            }
            viewPagerAdapter.addFragment(pendingFragment!!, "Updates")
        }

        // Without this call, onCreateOptionsMenu would not run, and menu and the search listener
        // would never be set.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.general_search_actions, menu)
        this.menu = menu

        // The check makes sure the inflated menu has a search item before its action view is read.
        if (menu?.findItem(R.id.menuItemSearch) != null) {
            val searchView = menu.findItem(R.id.menuItemSearch).actionView as SearchView?
            searchView?.setOnQueryTextListener(this)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentConnectlocksListBinding.inflate(inflater, container, false)
        tabLayout = binding.tabs
        viewPager = binding.viewpager
        siteTitle = binding.siteConnectLockragmentLabel

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // These two are always created in onAttach, so the non-null assertions hold. The updates
        // tab may be absent and is checked first.
        inRangeFragment!!.onDetach()
        allDevicesFragment!!.onDetach()
        if(pendingFragment!=null) pendingFragment!!.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // Scanning and discovery updates stop while the fragment is paused and start again in
        // onResume.
        DeviceListController.getInstance().stopScan()
        DeviceListController.getInstance().unregisterForDeviceDiscoveryUpdates()
    }

    /**
     * Filtering on every change updates the lists per keystroke. Returning true marks the query as
     * handled.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        filterDevices(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        filterDevices(query)
        return true
    }

    override fun onResume() {
        super.onResume()
        DeviceListController.getInstance().registerForDeviceDiscoveryUpdates()
        DoorSyncController.getInstance().registerUIListener(this)
        // The in-range tab is emptied on each resume, so it holds only devices reported later
        // through inRangeDeviceFound.
        clearInRangeDevices()
    }

    override fun onStart() {
        super.onStart()
        setProgress()
        // The progress indicator is shown before the refresh is started.
        DeviceListController.getInstance().refreshList(context)
    }

    override fun onStop() {
        super.onStop()
        DoorSyncController.getInstance().unRegisterUIListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager.adapter = viewPagerAdapter
        // With a limit of 2, every page stays within range of any selected page among the three,
        // so no tab's view is destroyed while paging.
        viewPager.offscreenPageLimit = 2

        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                val fragment = viewPagerAdapter.getItem(position)
                if (fragment is ListDevicesFragment) {
                    // Each tab is tracked under its deviceListTab value when selected.
                    EngageApplication.instance.getAnalyticsInstance().trackFragment(fragment, fragment.deviceListTab.value)
                }
            }
        }
        viewPager.addOnPageChangeListener(listener)

        viewPager.post { listener.onPageSelected(viewPager.currentItem) } // run in order to fire analytics the first time

        // Builds the tabs from the pager's adapter and keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager)
        siteTitle.visibility = View.GONE
        DoorSyncController.getInstance().registerUIListener(this)
    }

    /**
     * Assumes page 0 holds the all-devices fragment.
     */
    fun reconnect() {
        (viewPagerAdapter.getItem(0) as ListDevicesFragment).reconnect()
    }

    /* ListBaseFragment Listeners */

    fun clearSyncFragment(e: Exception?, dismissed: Boolean) {
        // Sync results go only to the visible tab. Position 2 gives null when the updates tab was
        // not created, and then only the analytics call runs.
        val fragment = when (viewPager.currentItem) {
            0    -> allDevicesFragment
            1    -> inRangeFragment
            2    -> pendingFragment
            else -> null
        }

        // A null exception with dismissed set comes from the snackbar Dismiss action. A null
        // exception without dismissed means a successful sync. Any exception is shown through
        // showHmacError with its message.
        if (fragment != null) {
            if (e == null) {
                if (dismissed) {
                    fragment.dismissSync()
                } else {
                    fragment.onGetAudits(e)
                }
            } else if(e is Exception){
                fragment.showHmacError(e.message)
            }
        }

        // Analytics are logged on every call, even when no tab matched, with a null exception for
        // success and for dismissal.
        DeviceListController.getInstance().logDeviceSyncAnalytics(e)
    }

    override fun syncSuccessful() {
        clearSyncFragment(null, false)
    }

    override fun syncFailed(msg: String?) {
        // A null or empty message is replaced by the generic sync error string. For example,
        // syncFailed("") shows ui_sync_error through showHmacError.
        clearSyncFragment(Exception(if(TextUtils.isEmpty(msg)) getString(R.string.ui_sync_error) else msg), false)
    }

    override fun connectSync() {
        // connectSync, updatingBle and connectingServer differ only in the message string. None of
        // them changes tab state.
        SnackbarUtility.showMessage(context, view, Snackbar.LENGTH_SHORT, getString(R.string.ui_connecting_device), Snackbar.LENGTH_INDEFINITE)
    }

    override fun updatingBle() {
        SnackbarUtility.showMessage(context, view, Snackbar.LENGTH_SHORT, getString(R.string.ui_doorfile_updating), Snackbar.LENGTH_INDEFINITE)
    }
    override fun connectingServer() {
        SnackbarUtility.showMessage(context, view, Snackbar.LENGTH_SHORT, getString(R.string.ui_firmware_initiate), Snackbar.LENGTH_INDEFINITE)
    }
    /**
     * This failure and the one below are wrapped as exceptions, so the visible tab shows their
     * text through showHmacError.
     */
    override fun hmacFailed() {
        clearSyncFragment(Exception(getString(R.string.ui_hmac_fail)), false)
    }

    override fun syncSuccessfulAuditFailed() {
        clearSyncFragment(Exception(getString(R.string.ui_sync_successful_audit_failed)), false)
    }

    override fun downloadingDatabase() {
        // Unlike the other progress messages, this one carries a Dismiss action.
        SnackbarUtility.showMessage(context, view,
                Snackbar.LENGTH_SHORT,
                R.string.ui_update_from_server,
                Snackbar.LENGTH_INDEFINITE,
                R.string.ui_dismiss,
                View.OnClickListener {
                    // The same steps as code 0 in FragmentClickListener: clear listeners, hide the
                    // snackbar, then dismiss the visible tab's sync.
                    DeviceSettingsController.getInstance().unregisterListeners()
                    SnackbarUtility.dismiss()
                    clearSyncFragment(null, true)
                })
    }

    /**
     * Does nothing, so no message is shown for this stage.
     */
    override fun connectingSync() { }

    /**
     * Re-applies the current search query so the lists stay filtered
     */
    fun applySearchQuery() {
        menu?.findItem(R.id.menuItemSearch)?.let { menuItem ->
            val searchView = menuItem.actionView as SearchView?
            if (searchView != null && !TextUtils.isEmpty(searchView.query)) {
                // Submitting the query again goes through onQueryTextSubmit, so devices just added
                // to the tabs are filtered too. An empty query is skipped, so unfiltered lists are
                // left as they are.
                searchView.setQuery(searchView.query, true)
            }
        }
    }

    fun addDevices(allDevices: List<AlWebDevice>, pendingDevices: List<AlWebDevice>) {
        // Callers must pass ArrayList instances because both lists are cast. New devices are added
        // to the all-devices tab without clearing it, while the updates tab is cleared first and
        // then holds only pendingDevices.
        allDevicesFragment?.addDevicesToList(allDevices as ArrayList<AlWebDevice>)
        pendingFragment?.let {
            it.clearList()
            it.addDevicesToList(pendingDevices as ArrayList<AlWebDevice>)
        }
        applySearchQuery()
    }

    fun updateDevices(allDevices: List<AlWebDevice>, pendingDevices: List<AlWebDevice>) {
        // The same rules as addDevices: the all-devices tab is updated in place, and the updates
        // tab is rebuilt from pendingDevices.
        allDevicesFragment?.updateDevices(allDevices as ArrayList<AlWebDevice>)
        pendingFragment?.let {
            it.clearList()
            it.updateDevices(pendingDevices as ArrayList<AlWebDevice>)
        }
        applySearchQuery()
    }

    fun inRangeDeviceFound(device: AlWebDevice) {
        // A found device updates its existing entry in the all and updates tabs but is added to
        // the in-range tab.
        allDevicesFragment?.updateDevice(device)
        inRangeFragment?.addDevice(device)
        pendingFragment?.updateDevice(device)
        applySearchQuery()
    }

    fun clearInRangeDevices() {
        inRangeFragment?.clearList()
    }

    fun dismissPullToRefresh() {
        allDevicesFragment?.dismissPullToRefresh()
        inRangeFragment?.dismissPullToRefresh()
        pendingFragment?.dismissPullToRefresh()
    }

    fun setRefreshing() {
        allDevicesFragment?.setRefreshing()
        inRangeFragment?.setRefreshing()
        pendingFragment?.setRefreshing()
    }

    fun devicesDeleted(devices: List<AlWebDevice>) {
        allDevicesFragment?.removeDevices(devices)
        inRangeFragment?.removeDevices(devices)
        pendingFragment?.removeDevices(devices)
        // After a deletion, the search is collapsed and the filter is cleared so no stale query
        // hides the remaining devices.
        dismissSearchView()
    }

    /**********************************************************************************************
     * Search
     */

    fun dismissSearchView() {
        // Returns without effect when the fragment is not attached to an activity.
        if (activity == null) {
            return
        }
        // The menu work is posted to the UI thread, so this method can be called from any thread.
        activity!!.runOnUiThread {
            if (menu == null || menu!!.findItem(R.id.menuItemSearch) == null) {
                return@runOnUiThread
            }
            val searchMenuItem = menu!!.findItem(R.id.menuItemSearch)
            searchMenuItem.collapseActionView()

            filterDevices("") //clear the filter...

            return@runOnUiThread
        }
    }

    /**
     * Enables or disables searching, tab changes and swiping through the viewpager during a sync
     *
     * @param enable whether the controls are enabled
     */
    fun updateUIOnSync(enable: Boolean) {
        menu?.findItem(R.id.menuItemSearch)?.let {
            val item = menu!!.findItem(R.id.menuItemSearch)
            item.isEnabled = enable
            toggleChildViews(item.actionView, enable)

            if (enable) {
                // Full opacity when enabled. When disabled, 130 of 255 draws the icon at about 51%
                // opacity.
                item.icon?.alpha = 255
            } else {
                item.icon?.alpha = 130
            }
        }

        // Toggles paging by swipe and by clicking the tabs
        viewPager.setSwipingEnabled(enable)
        // The TabLayout's first child must be a LinearLayout holding the tab views, or this cast
        // throws. Making each tab view unclickable blocks tab taps.
        val viewGroup: ViewGroup = tabLayout.getChildAt(0) as LinearLayout
        viewGroup.isEnabled = enable
        for (i in 0 until viewGroup.childCount) {
            viewGroup.getChildAt(i).isClickable = enable
        }
    }

    /**
     * Filters all the devices shown in the fragments based on text in the search bar
     *
     * @param newText text in the search bar
     */
    fun filterDevices(newText: String) {
        // The same text goes to every tab. An empty string clears the filter, as dismissSearchView
        // uses it.
        allDevicesFragment?.filter(newText)
        inRangeFragment?.filter(newText)
        pendingFragment?.filter(newText)
    }

    /**
     * Does nothing for any value passed.
     */
    override fun enablesDrawer(enable: Boolean) { }

    companion object {
        @JvmField
        val FIRST_RUN = "firstRun"

        /**
         * Returns a new instance on every call, not a shared one.
         */
        @JvmStatic
        fun getInstance(): ListLocksFragment {
            return ListLocksFragment()
        }
    }
}
