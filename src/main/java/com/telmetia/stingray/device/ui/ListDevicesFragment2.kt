package com.telmetia.stingray.device.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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
     * is attached, so nothing may touch it (or viewModel) earlier.
     */
    private val listDevicesManager: ListDevicesManager by inject {
        parametersOf(requireActivity(), this)
    }

    /**
     * Resolving the view model forces listDevicesManager to be resolved first, because it is
     * passed in as a parameter.
     */
    val viewModel: ListDevicesViewModel by inject {
        parametersOf(listDevicesManager)
    }

    override fun setUpListAdapter() { }

    /**
     * The click lambdas read actionMode when each click happens, not when the adapter is built, so
     * they see the current selection state.
     */
    private val mListDevicesAdapter: CardListItemAdapter2 by lazy {
        CardListItemAdapter2(
            onPendingIndicatorClicked = { viewModel.onPendingIndicatorClicked() },
            onSyncClicked = { item -> viewModel.onSyncClicked(item) },
            onSyncLongClicked = { item -> viewModel. onSyncLongClicked(item) },
            onMoreClicked = { item -> viewModel. onMoreClicked(item, actionMode) },
            onCellClick = { item -> viewModel. onCellClicked(item, actionMode) },
            onDeviceIconClick = { item -> viewModel. onDeviceIconClick(item) },
            onFlipAnimationShown = { item -> viewModel. onFlipAnimationShown(item) })
    }

    fun bindList(devices: List<AlWebDevice>) {
        viewModel.onConvertList(devices)
    }

    fun clearSync() {
        viewModel.onClearSync()
    }

    fun getAudits() {
        viewModel.onGetAudits(null)
    }

    /**
     * Leaves selection mode and stops any refresh indicator before the view model handles the FAB
     * action.
     */
    override fun onFloatingButtonClick() {
        resetSelectionMode()
        dismissPullToRefresh()
        viewModel.onFabButtonClick()
    }

    override fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.list_modal_action, menu)
        return true
    }

    override fun onActionModeItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.menuItemDelete -> {
                // Network availability is checked at the moment of deletion and passed in.
                viewModel.deleteItems(NetworkUtility.isNetworkAvailable(getContext()))
                resetSelectionMode()
                true
            }

            else -> false
        }
    }

    override fun onActionModeDestroy(mode: ActionMode?) {
        super.onActionModeDestroy(mode)
        viewModel.resetDataFromDeletion()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBar(true, getString(R.string.ui_drawerItemDevices))
        // The FAB is hidden for operator accounts.
        showHideFAB(this.view, !AlAccountSettings.isOperator())
        hideView(requireActivity().findViewById(R.id.connectionStatus))

        recyclerView!!.adapter = mListDevicesAdapter
        enablePullToRefresh()

        // Observer for adapter data.
        viewModel.displayData.observe(viewLifecycleOwner, {
            mListDevicesAdapter.submitList(it)
        })

        // Observers for live data events.
        viewModel.showPendingIndicatorMessage.observe(viewLifecycleOwner, { message ->
            SnackbarUtility.showMessage(context, this.view, -1, message, -1)
        })

        viewModel.moreClicked.observe(viewLifecycleOwner, {
            LocalBroadcastManager.getInstance(requireActivity())
                .sendBroadcast(Intent("device.connect.on.click.more"))
        })

        viewModel.setRefreshing.observe(viewLifecycleOwner, {
            setRefreshing()
            resetSelectionMode()
        })

        viewModel.dismissProgress.observe(viewLifecycleOwner, {
            dismissProgress()
        })

        viewModel.pullToRefresh.observe(viewLifecycleOwner, {
            // Must call the base implementation: this class overrides onPullToRefresh to forward
            // to the view model, so calling the override here would loop back into the view model.
            super.onPullToRefresh()
        })

        // The list is reloaded before the error snackbar is shown.
        viewModel.handleError.observe(viewLifecycleOwner, {
            updateList()
            SnackbarUtility.showMessage(context, this.view, -1, it, 0)
        })

        viewModel.handleEmptyArrayError.observe(viewLifecycleOwner, { error ->
            DialogUtility.showError(activity, error)
        })

        viewModel.handleDeletionError.observe(viewLifecycleOwner, { error ->
            showError(error, null)
        })

        viewModel.handleNetworkError.observe(viewLifecycleOwner, { message ->
            updateList()
            SnackbarUtility.showMessage(context, this.view, -1, message, 0)
        })

        viewModel.showNoResults.observe(viewLifecycleOwner, {
            mEmptyText!!.setText(R.string.ui_noResults)
            mEmptyText!!.visibility = View.VISIBLE
        })

        viewModel.hideNoResults.observe(viewLifecycleOwner, {
            mEmptyText!!.visibility = View.GONE
        })

        viewModel.showBin.observe(viewLifecycleOwner, { count ->
            initActionMode()
            actionMode!!.title = getString(R.string.ui_numberOfItemsSelected, count)
            actionMode!!.invalidate()
        })

        viewModel.hideBin.observe(viewLifecycleOwner, {
            resetSelectionMode()
        })

        viewModel.message.observe(viewLifecycleOwner, { message ->
            SnackbarUtility.showMessage(context, this.view, -1, message, 0)
        })

        viewModel.showError.observe(viewLifecycleOwner, { error ->
            showError(error)
        })

        // While a sync runs, the FAB and swipe-to-refresh stay disabled until the completion event
        // enables them again.
        viewModel.viewOnSyncStarted.observe(viewLifecycleOwner, {
            fabView!!.setEnabled(false, true)
            mSwipeRefreshLayout!!.isEnabled = false
        })

        viewModel.viewOnSyncCompleted.observe(viewLifecycleOwner, {
            fabView!!.setEnabled(true, false)
            mSwipeRefreshLayout!!.isEnabled = true
        })

        // Runs after every observer is registered, so results triggered by the load have
        // listeners.
        displayDevices()
    }

    override fun onPullToRefresh() {
        viewModel.onPullToRefresh()
    }

    override fun onUpdateDoorFile(error: java.lang.Exception?) {
        viewModel.onUpdateDoorFile(error)
    }

    fun showHmacError(message: String?) {
        viewModel.onShowHmacError(message)
    }

    override fun updateList() {
        displayDevices()
    }

    /**
     * The base reset is followed by re-enabling pull-to-refresh, so leaving selection mode always
     * restores it.
     */
    override fun resetSelectionMode() {
        super.resetSelectionMode()
        enablePullToRefresh()
    }

    fun filter(query: String) {
        viewModel.onFilter(query)
    }

    fun reconnect() {
        viewModel.onReconnect()
    }
}
