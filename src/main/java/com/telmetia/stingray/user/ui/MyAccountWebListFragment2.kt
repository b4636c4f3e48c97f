/*
 * Shows the user's sites as a list, turning events from a view model into UI actions and passing
 * adapter clicks, search text, action-mode deletes and the floating button back into that view
 * model. Site data arrives through local broadcasts, which are handled only between onStart and
 * onStop, and each broadcast action maps to one view model call. onViewCreated reads the initial
 * list and refresh flag, registers every observer, then calls onVerifyPermissions. The setupView
 * event attaches the adapter and starts loading. The arguments bundle also holds the latest site
 * list: it is written on each site list broadcast and read back when a site is deleted.
 */
package com.telmetia.stingray.user.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.auth.ui.CreateAccountSiteFragment
import com.telmetia.stingray.common.data.FragmentTags
import com.telmetia.stingray.common.exception.SharableException
import com.telmetia.stingray.common.ui.WizardContainerFragment
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.common.utility.WizardBuilder
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.site.domain.SitesListManager
import com.telmetia.stingray.site.ui.SiteCannotBeCreatedFragment
import com.telmetia.stingray.site.ui.SiteDetailFragment2
import com.telmetia.stingray.site.ui.SiteSoftwareOptionsFragment2
import com.telmetia.stingray.site.ui.siteList.SiteListItemAdapter2
import com.telmetia.stingray.user.presentation.MyAccountWebListViewModel
import com.google.android.material.snackbar.Snackbar

class MyAccountWebListFragment2 : ListBaseFragment() {

    /**
     * Set in onCreateOptionsMenu, so it stays null until the menu is inflated, and
     * dismissSearchView does nothing before then.
     */
    private var searchView: SearchView? = null
    private var menuItem: MenuItem? = null
    /**
     * Worked out once in onViewCreated, passed to onGetSitesStarted when setupView fires, and
     * cleared by the disableRefreshSitesOnLoad event.
     */
    private var shouldRefresh: Boolean = false
    /**
     * Changed only by the changeIsActiveSiteBeingDeleted event, and passed into
     * onGetSitesCompleted when a site list broadcast arrives.
     */
    private var isActiveSiteBeingDeleted: Boolean = false
    /**
     * Set to true by resetView and back to false by resetIsChangingSiteValue.
     */
    private var isChangingSite: Boolean = false
    /**
     * Assigned in onViewCreated, which runs before onStart registers the receiver that reassigns
     * it on site.deleted.event.
     */
    private lateinit var sitesList: ArrayList<Account>

    companion object {
        // A fragment result posted under this key makes the list reload with a forced refresh and
        // an empty starting list.
        const val REQUEST_KEY_SITE_UPDATED = "user.ui.site.updated.key"

        @JvmStatic
        fun newInstance(shouldRefreshSitesOnLoad: Boolean, sitesList: ArrayList<Account>? = null): MyAccountWebListFragment2 {
            return MyAccountWebListFragment2().apply {
                arguments = bundleOf(
                    "key.site.refresh.extra" to shouldRefreshSitesOnLoad,
                    "KEY_SITES_LIST" to sitesList
                )
            }
        }
    }

    /**
     * Lazy because both ResourceProvider(context) and sitesListManager need the fragment to be
     * attached. The first access happens in onViewCreated.
     */
    private val viewModel: MyAccountWebListViewModel by lazy {
        MyAccountWebListViewModel(
            EngageApplication,
            SitesController.getInstance(),
            sitesListManager,
            ResourceProvider(context)
        )
    }

    /**
     * Each lambda passes one kind of row interaction to the view model. The adapter is attached to
     * the RecyclerView only when setupView fires.
     */
    private val mListSitesAdapter: SiteListItemAdapter2 by lazy {
        SiteListItemAdapter2(
            { viewModel.onCellClicked(it) },
            { viewModel.onMakeActiveClick(it) },
            { viewModel.onMoreClicked(it) },
            { viewModel.onSiteIconClick(it) },
            { viewModel.onFlipAnimationShown(it) })
    }

    /**
     * The host activity must implement both listener interfaces, or the cast throws when this lazy
     * value is first built, which happens while building viewModel.
     */
    private val sitesListManager: SitesListManager by lazy {
        SitesListManager(
            requireContext(),
            SitesController.getInstance(),
            requireActivity() as SitesController.SitesListener,
            requireActivity() as SitesController.TokenListener
        )
    }

    /**
     * Clearing the text fires onQueryTextChange, so the view model's filter is reset to an empty
     * query before the search action view collapses.
     */
    private fun dismissSearchView() {
        searchView?.setQuery("", true)
        menuItem?.collapseActionView()
    }

    /**
     * Left empty because list content comes from the displayData observer.
     */
    override fun updateList() {
        // do nothing
    }

    override fun setUpListAdapter() {
        // do nothing
    }

    /**
     * Returning true lets the action mode start, with the delete menu in its bar.
     */
    override fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.list_modal_action, menu)
        return true
    }

    /**
     * Only the delete item is handled. The search is cleared before the delete request and the
     * selection is reset after it. Any other item returns false, so it is reported as not handled.
     */
    override fun onActionModeItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        val shouldConsumeAction = item?.itemId == R.id.menuItemDelete
        if (shouldConsumeAction) {
            dismissSearchView()
            viewModel.onSiteDelete()
            resetSelectionMode()
        }
        return shouldConsumeAction
    }


    override fun onFloatingButtonClick() {
        viewModel.onFloatingButtonClick()
    }

    /**
     * This callback runs only after the setupView observer calls setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.general_search_actions, menu)
        menuItem = menu.findItem(R.id.menuItemSearch)
        searchView = menuItem?.actionView as? SearchView
        searchView?.setOnQueryTextListener(this)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every option click goes to logoutIfMainActivity first and then to the default handling.
        sitesListManager.logoutIfMainActivity(requireActivity(), item.itemId)
        return super.onOptionsItemSelected(item)
    }

    /**
     * actionMode is cleared only when the host is MainActivity. The view model's deletion data is
     * reset in every case.
     */
    override fun onActionModeDestroy(mode: ActionMode?) {
        if (requireActivity() is MainActivity) {
            actionMode = null
        }
        super.onActionModeDestroy(mode)
        viewModel.onResetDataFromDeletion()
    }

    override fun onResume() {
        super.onResume()
        setupActionBar(true, getString(R.string.ui_myAccountMySitesLabel))
    }

    /**
     * Broadcasts sent while the fragment is stopped are not received, because the receiver is
     * unregistered in onStop.
     */
    override fun onStart() {
        super.onStart()
        val filterAll = IntentFilter().apply {
            addAction("save.site.type.event")
            addAction("site.changed.event")
            addAction("show.site.list.event")
            addAction("facility.updated.event")
            addAction("site.deleted.event")
            addAction("update.sites.event")
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, filterAll)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument falls back to an empty list.
        sitesList = arguments?.getParcelableArrayList("KEY_SITES_LIST") ?: ArrayList()

        // The activity intent's extra wins over the argument and is removed once read, so a later
        // read on the same activity finds no extra. For example, an intent value of true with an
        // argument of false gives true, and the extra is gone afterwards.
        shouldRefresh = if (requireActivity().intent.hasExtra("key.site.refresh.extra")) {
            val refresh = requireActivity().intent.getBooleanExtra("key.site.refresh.extra", false)
            requireActivity().intent.removeExtra("key.site.refresh.extra")
            refresh
        } else {
            // If the key is missing, the result is false. The key is then removed, so a second
            // onViewCreated on this instance also reads false.
            val refresh = arguments?.getBoolean("key.site.refresh.extra") ?: false
            arguments?.remove("key.site.refresh.extra")
            refresh
        }

        // A new mutable copy is submitted on each emission, so the adapter never receives the view
        // model's own list instance.
        viewModel.displayData.observe(viewLifecycleOwner, { mListSitesAdapter.submitList(it.toMutableList()) })
        viewModel.finishActivity.observe(viewLifecycleOwner, {
            DialogUtility.showError(
                context,
                getString(R.string.generic_error),
                getString(R.string.ui_permission_error),
                { _, _ -> requireActivity().finish() })
        })
        // Turns on the menu and the FAB, turns off pull-to-refresh and attaches the adapter before
        // loading starts, so the results have a list to land in.
        viewModel.setupView.observe(viewLifecycleOwner, {
            setHasOptionsMenu(true)
            requireActivity().apply {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            showHideFAB(getView(), true)
            disablePullToRefresh()
            recyclerView?.adapter = mListSitesAdapter
            viewModel.onGetSitesStarted(shouldRefresh, sitesList)
        })
        viewModel.progress.observe(viewLifecycleOwner, { setProgress() })
        viewModel.dismissProgress.observe(viewLifecycleOwner, { dismissProgress() })
        // After the first load this stops a later setupView from forcing another refresh.
        viewModel.disableRefreshSitesOnLoad.observe(viewLifecycleOwner, { shouldRefresh = false })
        // Clears the selection, search and keyboard before pushing the detail screen onto the back
        // stack.
        viewModel.moreClicked.observe(viewLifecycleOwner, {
            resetSelectionMode()
            dismissSearchView()
            hideKeyboard()
            val siteDetailFragment = SiteDetailFragment2.newInstance(it)
            (requireActivity() as BaseActivity).addMainFragment(
                siteDetailFragment,
                FragmentTags.SITE_DETAIL.toString(),
                true
            )
        })
        viewModel.showNoResults.observe(viewLifecycleOwner, {
            mEmptyText?.text = it
            mEmptyText?.visibility = View.VISIBLE
        })
        viewModel.hideNoResults.observe(viewLifecycleOwner, { mEmptyText?.visibility = View.GONE })
        // Opens the add-site wizard, whose pages appear in the order they are added: software
        // options, site creation, then the cannot-be-created page.
        viewModel.fabClicked.observe(viewLifecycleOwner, {
            resetSelectionMode()
            dismissSearchView()
            hideKeyboard()

            (requireActivity() as? MainActivity)?.setCurrentState(MainActivity.LoginState.SignupState)

            val pages = ArrayList<Fragment>()
            pages.add(SiteSoftwareOptionsFragment2.newInstance())
            pages.add(CreateAccountSiteFragment.newInstance())
            pages.add(SiteCannotBeCreatedFragment.newInstance())
            val wizFragment =
                WizardContainerFragment.newInstance(
                    pages,
                    resources.getString(
                        R.string.ui_myAccountNewSiteHeader
                    ),
                    WizardBuilder.WizardType.ADD_SITE
                )

            (requireActivity() as BaseActivity).addMainFragment(
                wizFragment,
                FragmentTags.ADD_SITE.toString(),
                true
            )
        })
        // Shows progress and marks that a site change is in progress until
        // resetIsChangingSiteValue clears the flag.
        viewModel.resetView.observe(viewLifecycleOwner, {
            resetSelectionMode()
            hideKeyboard()
            setProgress()
            isChangingSite = true
        })
        viewModel.resetIsChangingSiteValue.observe(viewLifecycleOwner, { isChangingSite = false })
        // Each of these three observers only sends a local broadcast, for other components
        // listening for that action.
        viewModel.refreshAppAfterSiteChange.observe(viewLifecycleOwner, {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("refresh.app.after.site.change"))
        })
        viewModel.showSiteTypeSpinnerDialog.observe(viewLifecycleOwner, {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("show.site.type.spinner.dialog"))
        })
        viewModel.getTokenFromMainActivity.observe(viewLifecycleOwner, {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("get.app.token"))
        })
        viewModel.popBackStack.observe(viewLifecycleOwner, { requireActivity().supportFragmentManager.popBackStackImmediate() })
        // Shows the text from the event in a snackbar anchored to the FAB's parent view.
        viewModel.showMessage.observe(viewLifecycleOwner, { SnackbarUtility.showMessage(context, fabView?.getParentView(), Snackbar.LENGTH_SHORT, it, Snackbar.LENGTH_LONG) })
        viewModel.failure.observe(viewLifecycleOwner, { showError(it) })
        viewModel.changeIsActiveSiteBeingDeleted.observe(viewLifecycleOwner, {
            isActiveSiteBeingDeleted = it
        })
        // The event value fills in the selected-count title. invalidate refreshes the action
        // mode's menu after the title is set.
        viewModel.showBin.observe(viewLifecycleOwner, {
            initActionMode()
            actionMode?.title = getString(R.string.ui_numberOfItemsSelected, it)
            actionMode?.invalidate()
        })
        viewModel.hideBin.observe(viewLifecycleOwner, {
            resetSelectionMode()
        })
        viewModel.logout.observe(viewLifecycleOwner, {
            (requireActivity() as? BaseActivity)?.logout()
        })

        // Another screen that updated a site posts this result, and the list then reloads from
        // scratch.
        setFragmentResultListener(REQUEST_KEY_SITE_UPDATED) { _, _ ->
            viewModel.onGetSitesStarted(true, ArrayList())
        }

        // Called after every observer is attached, so the events it causes are observed.
        viewModel.onVerifyPermissions()
    }

    /**
     * Typing and submitting both filter immediately, so submitting adds no extra step.
     */
    override fun onQueryTextChange(query: String): Boolean {
        viewModel.onFilter(query)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.onFilter(query)
        return true
    }

    /**
     * Each action is mapped to one view model call. An exception extra that is missing or of
     * another type becomes null.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "facility.updated.event" -> {
                    val sharableException = intent.extras?.getSerializable("key.exception.extra") as? SharableException
                    viewModel.onFacilityUpdated(sharableException?.exception)
                }
                "show.site.list.event" -> {
                    val sites = intent.extras?.getParcelableArrayList<Account>("key.site.list.extra")
                        ?: ArrayList()
                    val sharableException = intent.extras?.getSerializable("key.exception.extra") as? SharableException
                    // Stores the latest list in arguments, so the site.deleted.event branch can
                    // read it back.
                    arguments?.putParcelableArrayList(
                        "KEY_SITES_LIST",
                        sites
                    )
                    // Tells the view model whether the host is MainActivity.
                    val isCalledByMainActivity = requireActivity() is MainActivity
                    viewModel.onGetSitesCompleted(
                        sites,
                        isCalledByMainActivity,
                        isActiveSiteBeingDeleted,
                        sharableException?.exception
                    )
                }
                "save.site.type.event" -> {
                    val siteType = intent.getStringExtra("key.site.type.extra")
                    viewModel.onSaveSiteType(siteType)
                }
                "site.changed.event" -> {
                    val sharableException = intent.extras?.getSerializable("key.exception.extra") as? SharableException
                    viewModel.onSiteChanged(sharableException?.exception)
                }
                "update.sites.event" -> {
                    val siteList = intent.extras?.getParcelableArrayList<Account>("key.site.list.extra")
                        ?: ArrayList()
                    viewModel.onBindList(siteList)
                }
                "site.deleted.event" -> {
                    // Reloads the list from arguments: the last site list broadcast if one
                    // arrived, otherwise the list passed to newInstance, or an empty list.
                    val sharableException = intent.extras?.getSerializable("key.exception.extra") as? SharableException
                    sitesList =
                        arguments?.getParcelableArrayList<Account>("KEY_SITES_LIST") ?: ArrayList()
                    viewModel.onSiteDeleted(sharableException?.exception, sitesList)
                }
            }
        }
    }
}
