/*
 * Shows lock lists as tabbed pages in a ViewPager and relays events between a view model and
 * app-local broadcasts. onViewCreated creates the pager adapter, observes the view model's
 * LiveData and then calls onViewReady. The first tabsToDisplay emission fills the pager and turns
 * on the options menu. Search text goes out as FILTER broadcasts. Incoming "dismiss_search_view"
 * and "update_ui_on_sync" broadcasts go to the view model, whose LiveData then collapses the
 * search or enables and disables the menu and tabs. Sync callbacks are forwarded to the view model
 * along with the current tab index.
 */
package com.telmetia.stingray.device.ui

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
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.R
import com.telmetia.stingray.common.annotation.ExcludeAnalytics
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.ViewPagerAdapter
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentConnectlocksListBinding
import com.telmetia.stingray.device.domain.ListLocksManager
import com.telmetia.stingray.device.domain.TabFragment
import com.telmetia.stingray.device.presentation.ListLocksViewModel

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

@ExcludeAnalytics
class ListLocksFragment2 : BaseFragment(), IDrawerEnable, SearchView.OnQueryTextListener {

    private var _binding: FragmentConnectlocksListBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException from the !! operator.
     */
    private val binding get() = _binding!!
    /**
     * Created in onViewCreated and cleared in onDestroyView; displayTabs uses a safe call, so it
     * adds nothing while this is null.
     */
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private var menuItem: MenuItem? = null
    private var searchView: SearchView? = null

    /**
     * Both are resolved lazily by Koin; the view model is built with this manager, which is in
     * turn built with this fragment.
     */
    private val listLockManager by inject<ListLocksManager> { parametersOf(this) }
    private val viewModel by inject<ListLocksViewModel> { parametersOf(listLockManager) }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionPixels: Int) {}

        // Reports the newly selected page index to the view model.
        override fun onPageSelected(position: Int) {
            viewModel.onChangeTabPage(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Adds one page per TabFragment, titled from its string resource. It then hides the label and
     * enables the options menu, so the search item appears only once tabs exist.
     */
    private fun displayTabs(tabFragments: List<TabFragment>) {
        tabFragments.forEach { viewPagerAdapter?.addFragment(it.fragment, getString(it.titleId)) }

        binding.viewpager.apply {
            adapter = viewPagerAdapter
            // Keeps up to two pages on each side of the current one alive, so with three tabs none
            // are destroyed while swiping.
            offscreenPageLimit = 2
            addOnPageChangeListener(pageChangeListener)
        }

        // Builds the tab strip from the adapter's page titles and keeps it in step with the pager.
        binding.tabs.setupWithViewPager(binding.viewpager)
        binding.siteConnectLockragmentLabel.visibility = View.GONE
        setHasOptionsMenu(true)
    }

    private fun dismissSearchView() {
        // Submitting an empty query calls onQueryTextSubmit, which broadcasts an empty FILTER
        // before the action view collapses.
        searchView?.setQuery("", true)
        menuItem?.collapseActionView()
    }

    private fun updateMenuItems(enabled: Boolean) {
        menuItem?.isEnabled = enabled
        toggleChildViews(menuItem?.actionView, enabled)
        // 255 is full opacity; 130 dims the icon to roughly half while syncing.
        menuItem?.icon?.alpha = if (enabled) 255 else 130
    }

    private fun updateTabUI(enabled: Boolean) {
        binding.viewpager.setSwipingEnabled(enabled)
        // Casts the TabLayout's first child to LinearLayout as the tab strip; any other child type
        // throws ClassCastException. Clearing each tab view's clickability stops tab changes by
        // tap, just as the line above stops them by swipe.
        val tab = (((binding.tabs.getChildAt(0)) as LinearLayout).apply { isEnabled = enabled })
        tab.children.forEach { child ->
            child.isClickable = enabled
        }
    }

    //region Overrides
    override fun enablesDrawer(enabled: Boolean) {}

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.general_search_actions, menu)

        // Until this runs, menuItem and searchView are null, so updateMenuItems and
        // dismissSearchView have no effect.
        menuItem = menu.findItem(R.id.menuItemSearch)
        searchView = menuItem?.actionView as? SearchView
        searchView?.setOnQueryTextListener(this)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentConnectlocksListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is dropped, because the listener is only held by this pager.
        binding.viewpager.removeOnPageChangeListener(pageChangeListener)
        _binding = null
        viewPagerAdapter = null
    }

    /**
     * Broadcasts on every keystroke with the text in the "data" extra; returning true marks the
     * event as handled.
     */
    override fun onQueryTextChange(query: String): Boolean {
        Intent(FILTER).apply {
            putExtra("data", query)
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(this)
        }
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        Intent(FILTER).apply {
            putExtra("data", query)
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(this)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Paired with onRegisterListeners in onResume, so device listening runs only while the
        // fragment is resumed.
        viewModel.onStopDeviceListener()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onRegisterListeners()
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so broadcasts are handled only while the
        // fragment is started.
        IntentFilter().apply {
            addAction("dismiss_search_view")
            addAction("update_ui_on_sync")
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, this)
        }

        viewModel.onRefreshListWithDeviceListener()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        viewModel.onStopDoorListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed, even
        // if the fragment lives on.
        viewModel.tabsToDisplay.observe(viewLifecycleOwner, ::displayTabs)
        viewModel.setProgress.observe(viewLifecycleOwner) { setProgress() }
        viewModel.dismissSearchView.observe(viewLifecycleOwner) { dismissSearchView() }
        viewModel.updateUIOnSync.observe(viewLifecycleOwner) { enable ->
            updateMenuItems(enable)
            updateTabUI(enable)
        }
        viewModel.message.observe(viewLifecycleOwner) { message -> SnackbarUtility.showMessage(context, this.view, -1, message, Snackbar.LENGTH_INDEFINITE) }
        // The dismiss action asks the view model to clear the post-download sync state for the tab
        // shown at tap time.
        viewModel.downloadingDatabaseMessage.observe(viewLifecycleOwner) { message -> SnackbarUtility.showMessage(context, this.view, -1, message, Snackbar.LENGTH_INDEFINITE, R.string.ui_dismiss) { viewModel.onClearSyncAfterDownloadDatabase(getCurrentTabPosition()) } }
        // The value is appended to the action after a space, so a receiver must register the
        // combined string, e.g. "dismiss_sync 1", not the constant alone.
        viewModel.dismissSync.observe(viewLifecycleOwner) { tabPosition -> LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("$DISMISS_SYNC $tabPosition")) }
        viewModel.getAudit.observe(viewLifecycleOwner) { tabPosition -> LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("$GET_AUDIT $tabPosition")) }
        // Same action scheme as above using tabAndMessage.first, with tabAndMessage.second carried
        // separately in the "data" extra.
        viewModel.showHmacError.observe(viewLifecycleOwner) { tabAndMessage ->
            val intent = Intent("$SHOW_HMAC_ERROR ${tabAndMessage.first}")
            intent.putExtra("data", tabAndMessage.second)
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
        }
        // Called last, once every observer above is attached.
        viewModel.onViewReady()
    }
    //endregion

    override fun connectingSync() {}

    override fun connectingServer() = viewModel.onConnectingServer()

    override fun connectSync() = viewModel.onConnectSync()

    override fun downloadingDatabase() = viewModel.onDownloadingDatabase()

    /**
     * Forwards with the page shown when the callback arrives; like every callback here that reads
     * the tab index, it needs the view to exist.
     */
    override fun syncSuccessful() = viewModel.onClearSync(null, false, getCurrentTabPosition())

    override fun syncFailed(error: String?) = viewModel.onSyncFailed(error, getCurrentTabPosition())

    override fun syncSuccessfulAuditFailed() = viewModel.onSyncSuccessfulAuditFailed(getCurrentTabPosition())

    override fun updatingBle() = viewModel.onUpdatingBle()

    override fun hmacFailed() = viewModel.onHmacFailed(getCurrentTabPosition())

    /**
     * Reads through binding, so it throws if called after onDestroyView.
     */
    fun getCurrentTabPosition() = binding.viewpager.currentItem

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Matches the action exactly; any other action is ignored. A missing "data" extra on
            // "update_ui_on_sync" reads as false, which disables the menu and tabs.
            when (intent.action) {
                "dismiss_search_view" -> viewModel.onDismissSearchView()
                "update_ui_on_sync" -> viewModel.onUpdateUIOnSync(intent.getBooleanExtra("data", false))
            }
        }
    }

    /**
     * The first three are action prefixes sent with a space and a tab index, for example
     * "get_audit 2"; FILTER is sent as is.
     */
    companion object {
        const val DISMISS_SYNC = "dismiss_sync"
        const val GET_AUDIT = "get_audit"
        const val FILTER = "filter"
        const val SHOW_HMAC_ERROR = "show_hmac_error"
    }
}
