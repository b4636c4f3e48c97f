/*
 * Shows a list of devices: a RecyclerView is bound to a CardListItemAdapter2 whose click callbacks
 * are forwarded to ListDevicesViewModel, and the view model's LiveData events are turned back into
 * UI changes such as snackbars, dialogs, the selection action mode, refresh state and FAB
 * enablement. Subclasses supply displayDevices(), which runs at the end of onViewCreated and again
 * from updateList after list or network errors. The view model is injected with a
 * ListDevicesManager built from the activity and this fragment, so neither can be used before
 * attachment. Door-file updates arrive through the DoorSyncController listener and go straight to
 * the view model.
 */
package com.telmetia.stingray.device.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.stingray.R
import com.telmetia.stingray.common.hideView
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.device.domain.DoorSyncController
import com.telmetia.stingray.device.domain.ListDevicesManager
import com.telmetia.stingray.device.presentation.ListDevicesViewModel
import com.telmetia.stingray.device.ui.cardlist.CardListItemAdapter2
import com.telmetia.stingray.user.utility.AlAccountSettings
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

abstract class ListDevicesFragment2 : ListBaseFragment(), DoorSyncController.onUpdateDoorFileListener {

    abstract fun displayDevices()

    /**
     * Koin resolves this lazily on first access, and requireActivity() throws before the fragment
     * is attached, so nothing may touch it (or listDevicesViewModel) earlier.
     */
    private val listDevicesManager: ListDevicesManager by inject {
        parametersOf(requireActivity(), this)
    }

    /**
     * Resolving this also resolves listDevicesManager, so the same attachment rule applies to
     * every call below.
     */
    val listDevicesViewModel: ListDevicesViewModel by inject {
        parametersOf(listDevicesManager)
    }

    /**
     * Left empty because the adapter is attached in onViewCreated from mListDevicesAdapter
     * instead.
     */
    override fun setUpListAdapter() { }

    /**
     * Built once on first use; the callbacks read actionMode when a click happens, not when the
     * adapter is created, so the view model always sees the current selection mode.
     */
    private val mListDevicesAdapter: CardListItemAdapter2 by lazy {
        CardListItemAdapter2(
            onPendingIndicatorClicked = { listDevicesViewModel.onPendingIndicatorClicked() },
            onSyncClicked = { item -> listDevicesViewModel.onSyncClicked(item) },
            onSyncLongClicked = { item -> listDevicesViewModel. onSyncLongClicked(item) },
            onMoreClicked = { item -> listDevicesViewModel. onMoreClicked(item, actionMode) },
            onCellClick = { item -> listDevicesViewModel. onCellClicked(item, actionMode) },
            onDeviceIconClick = { item -> listDevicesViewModel. onDeviceIconClick(item) },
            onFlipAnimationShown = { item -> listDevicesViewModel. onFlipAnimationShown(item) })
    }

    /**
     * The view model converts the raw devices; the rows come back through the displayData
     * observer.
     */
    fun bindList(devices: List<AlWebDevice>) {
        listDevicesViewModel.onConvertList(devices)
    }

    fun clearSync() {
        listDevicesViewModel.onClearSync()
    }

    fun getAudits() {
        listDevicesViewModel.onGetAudits(null)
    }

    /**
     * Selection mode and any running pull-to-refresh are cleared before the view model handles the
     * FAB action.
     */
    override fun onFloatingButtonClick() {
        resetSelectionMode()
        dismissPullToRefresh()
        listDevicesViewModel.onFabButtonClick()
    }

    override fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.list_modal_action, menu)
        return true
    }

    override fun onActionModeItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.menuItemDelete -> {
                // Network availability is checked at the moment of the click and passed in, so the
                // view model can decide how to handle an offline delete.
                listDevicesViewModel.deleteItems(NetworkUtility.isNetworkAvailable(getContext()))
                resetSelectionMode()
                true
            }

            else -> false
        }
    }

    override fun onActionModeDestroy(mode: ActionMode?) {
        super.onActionModeDestroy(mode)
        // Runs after the base teardown so the view model also drops the items that were marked for
        // deletion.
        listDevicesViewModel.resetDataFromDeletion()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the view model release view-bound work once the base class has torn the view down.
        listDevicesViewModel.onViewDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar(true, getString(R.string.ui_drawerItemDevices))
        // The FAB is hidden for operator accounts.
        showHideFAB(this.view, !AlAccountSettings.isOperator())
        hideView(requireActivity().findViewById(R.id.connectionStatus))

        // recyclerView and mEmptyText must already be set by the base class here, or the !!
        // assertions throw.
        recyclerView!!.adapter = mListDevicesAdapter
        enablePullToRefresh()

        // Observer for adapter data.
        listDevicesViewModel.displayData.observe(viewLifecycleOwner, {
            // For example, three rows that are all hidden still leave the empty text visible.
            mListDevicesAdapter.submitList(it)
            // the empty text starts hidden (the users, schedules and holidays lists share its layout): shown while no row is
            mEmptyText!!.visibility = if (it.any { item -> item.isVisible }) View.GONE else View.VISIBLE
        })

        // Observers for live data events.
        listDevicesViewModel.showPendingIndicatorMessage.observe(viewLifecycleOwner, { message ->
            SnackbarUtility.showMessage(context, this.view, -1, message, Snackbar.LENGTH_SHORT)
        })

        // Sent as an app-local broadcast, so only receivers registered with LocalBroadcastManager
        // for this action get it.
        listDevicesViewModel.moreClicked.observe(viewLifecycleOwner, {
            LocalBroadcastManager.getInstance(requireActivity())
                .sendBroadcast(Intent("device.connect.on.click.more"))
        })

        listDevicesViewModel.setRefreshing.observe(viewLifecycleOwner, {
            setRefreshing()
            resetSelectionMode()
        })

        listDevicesViewModel.dismissProgress.observe(viewLifecycleOwner, {
            dismissProgress()
        })

        // Calls the base implementation directly, because this class's own onPullToRefresh
        // forwards to the view model and would loop back here.
        listDevicesViewModel.pullToRefresh.observe(viewLifecycleOwner, {
            super.onPullToRefresh()
        })

        listDevicesViewModel.handleError.observe(viewLifecycleOwner, {
            // The list is redrawn first so the rows reflect the failed state before the long
            // snackbar appears.
            updateList()
            SnackbarUtility.showMessage(context, this.view, -1, it, Snackbar.LENGTH_LONG)
        })

        listDevicesViewModel.handleEmptyArrayError.observe(viewLifecycleOwner, { error ->
            DialogUtility.showError(activity, error)
        })

        listDevicesViewModel.handleDeletionError.observe(viewLifecycleOwner, { error ->
            showError(error, null)
        })

        listDevicesViewModel.handleNetworkError.observe(viewLifecycleOwner, { message ->
            updateList()
            SnackbarUtility.showMessage(context, this.view, -1, message, Snackbar.LENGTH_LONG)
        })

        listDevicesViewModel.showNoResults.observe(viewLifecycleOwner, {
            mEmptyText!!.setText(R.string.ui_noResults)
            mEmptyText!!.visibility = View.VISIBLE
        })

        listDevicesViewModel.hideNoResults.observe(viewLifecycleOwner, {
            mEmptyText!!.visibility = View.GONE
        })

        // initActionMode must leave actionMode non-null, or the !! below throws. With a count of
        // 2, the title becomes the selected-items string formatted with 2, and invalidate
        // refreshes the menu.
        listDevicesViewModel.showBin.observe(viewLifecycleOwner, { count ->
            initActionMode()
            actionMode!!.title = getString(R.string.ui_numberOfItemsSelected, count)
            actionMode!!.invalidate()
        })

        listDevicesViewModel.hideBin.observe(viewLifecycleOwner, {
            resetSelectionMode()
        })

        listDevicesViewModel.message.observe(viewLifecycleOwner, { message ->
            SnackbarUtility.showMessage(context, this.view, -1, message, Snackbar.LENGTH_LONG)
        })

        listDevicesViewModel.showError.observe(viewLifecycleOwner, { error ->
            showError(error)
        })

        // While a sync runs, both the FAB and swipe-to-refresh are disabled; viewOnSyncCompleted
        // turns them back on.
        listDevicesViewModel.viewOnSyncStarted.observe(viewLifecycleOwner, {
            fabView!!.setEnabled(false, true)
            mSwipeRefreshLayout!!.isEnabled = false
        })

        listDevicesViewModel.viewOnSyncCompleted.observe(viewLifecycleOwner, {
            fabView!!.setEnabled(true, false)
            mSwipeRefreshLayout!!.isEnabled = true
        })

        // Every observer is registered before this, so whatever displayDevices triggers reaches
        // them.
        displayDevices()
    }

    /**
     * Replaces the base pull-to-refresh with a view model call; the base behavior runs only when
     * pullToRefresh fires.
     */
    override fun onPullToRefresh() {
        listDevicesViewModel.onPullToRefresh()
    }

    override fun onUpdateDoorFile(error: java.lang.Exception?) {
        listDevicesViewModel.onUpdateDoorFile(error)
    }

    fun showHmacError(message: String?) {
        listDevicesViewModel.onShowHmacError(message)
    }

    override fun updateList() {
        displayDevices()
    }

    /**
     * Pull-to-refresh is turned back on each time selection mode ends.
     */
    override fun resetSelectionMode() {
        super.resetSelectionMode()
        enablePullToRefresh()
    }

    /**
     * The view model filters the list; results return through displayData and showNoResults or
     * hideNoResults.
     */
    fun filter(query: String) {
        listDevicesViewModel.onFilter(query)
    }

    fun reconnect() {
        listDevicesViewModel.onReconnect()
    }
}
