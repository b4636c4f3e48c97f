/*
 * Shows the team's operators in a recycler view driven by an injected MyTeamListViewModel.
 * onViewCreated builds the adapter, sends item clicks and long clicks to the view model, and
 * observes its LiveData streams to update the list, the progress indicator, the empty text, the
 * action mode and dialogs. Moving to details or to a new user is done through local broadcasts,
 * not fragment transactions. onResume reloads the operators every time the fragment becomes
 * visible, passing the current network state, and the view model is told when the view and the
 * fragment are destroyed.
 */
package com.telmetia.stingray.myteam.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.NetworkUtility
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.myteam.data.OperatorAdapterItem
import com.telmetia.stingray.myteam.presentation.MyTeamListViewModel
import org.koin.android.ext.android.inject

class MyTeamListFragment2 : ListBaseFragment() {

    val viewModel: MyTeamListViewModel by inject()

    /**
     * Assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mListDevicesAdapter: MyTeamListItemAdapter2

    companion object {
        @JvmStatic
        fun newInstance(fragmentHandler: FragmentHandler): MyTeamListFragment2 {
            val fragment = MyTeamListFragment2()
            fragment.fragmentHandler = fragmentHandler
            return fragment
        }
    }

    /**
     * Left empty because the adapter is built in onViewCreated and rows arrive through
     * displayData, not through these base-class hooks.
     */
    override fun setUpListAdapter() {}

    override fun updateList() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val clickListener: (item: OperatorAdapterItem) -> Unit =
            { viewModel.onItemClicked(it) }
        val longClickListener: (item: OperatorAdapterItem) -> Unit =
            { viewModel.onItemLongClicked(it) }

        mListDevicesAdapter = MyTeamListItemAdapter2(clickListener, longClickListener)
        recyclerView?.adapter = mListDevicesAdapter

        disablePullToRefresh()

        viewModel.apply {
            displayData.observe(viewLifecycleOwner, Observer {
                // toMutableList hands the adapter a new list object rather than the one the view
                // model holds.
                mListDevicesAdapter.submitList(it.toMutableList())
            })
            getInvitesList.observe(viewLifecycleOwner, Observer {
                // The fragment only relays the invites back to the view model, adding whether the
                // network is available at that moment.
                viewModel.onGetInvitesList(it, NetworkUtility.isNetworkAvailable(getContext()))
            })
            setProgress.observe(viewLifecycleOwner, Observer { this@MyTeamListFragment2.setProgress() })
            dismissProgress.observe(viewLifecycleOwner, Observer { this@MyTeamListFragment2.dismissProgress() })
            hideNoResults.observe(viewLifecycleOwner, Observer { mEmptyText?.visibility = View.GONE })
            showNoResults.observe(viewLifecycleOwner, Observer {
                mEmptyText?.setText(R.string.ui_EmptyListOperatorsString)
                mEmptyText?.visibility = View.VISIBLE
            })
            showOperatorInformation.observe(viewLifecycleOwner, Observer {
                // The extra's key and value come from the pair's first and second elements, so the
                // receiver of this action decides how they are read.
                val targetIntent = Intent("team.navigate.to.details")
                targetIntent.putExtra(it.first, it.second)
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(targetIntent)
            })
            failure.observe(viewLifecycleOwner, Observer { showError(it) })
            showFab.observe(viewLifecycleOwner, Observer { showHideFAB(this@MyTeamListFragment2.view, true) })
            showBin.observe(viewLifecycleOwner, Observer { this@MyTeamListFragment2.showBin(it) })
            hideBin.observe(viewLifecycleOwner, Observer { resetSelectionMode() })
            showErrorMessage.observe(viewLifecycleOwner, Observer {
                DialogUtility.showError(
                    context,
                    getString(R.string.ui_operatorNotDeletedTitle),
                    getString(R.string.ui_operatorNotDeletedMessage)
                )
            })
            // Despite its name, this stream opens a delete confirmation, and the operators are
            // reloaded only when the positive button is pressed.
            updateList.observe(viewLifecycleOwner, Observer {
                DialogUtility.showConfirmationDialog(
                    context,
                    getString(R.string.ui_operatorAndInviteDeleteConfirmationTitle),
                    getString(R.string.ui_operatorAndInviteDeleteConfirmationMessage),
                    DialogInterface.OnClickListener { _, _ ->
                        viewModel.onGetOperatorsList(NetworkUtility.isNetworkAvailable(getContext()))
                    }
                )
            })
            showException.observe(viewLifecycleOwner, Observer { DialogUtility.showError(requireActivity(), it) })
            // Called last, after every observer above is registered, so its effects on these
            // streams have an observer to reach.
            onShowFab()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any selection left from before the pause, so the reloaded list does not appear
        // under a stale action mode.
        resetSelectionMode()
        setupActionBar(true, getString(R.string.ui_drawerItemManageMyTeam))
        viewModel.onGetOperatorsList(NetworkUtility.isNetworkAvailable(getContext()))
    }

    override fun onFloatingButtonClick() {
        resetSelectionMode()
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("team.new.user"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    override fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.list_modal_action, menu)
        return true
    }

    override fun onActionModeItemClicked(mode: ActionMode?, selectedItem: MenuItem?): Boolean {
        // Only the delete item is handled here, and returning false for others lets them fall
        // through to default handling.
        if (selectedItem?.itemId == R.id.menuItemDelete) {
            viewModel.onDeleteItems(NetworkUtility.isNetworkAvailable(getContext()))
            resetSelectionMode()
            return true
        }
        return false
    }

    override fun onActionModeDestroy(mode: ActionMode?) {
        super.onActionModeDestroy(mode)
        // Runs however the action mode ends, whether after delete, back or resetSelectionMode, so
        // the view model's deletion selection is always cleared with it.
        viewModel.onResetDataFromDeletion()
    }

    private fun showBin(number: Int) {
        initActionMode()
        // The selected count fills the formatted title, so a value of 3 puts 3 into
        // ui_numberOfItemsSelected, and invalidate refreshes the menu.
        actionMode?.title = getString(R.string.ui_numberOfItemsSelected, number)
        actionMode?.invalidate()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }
}
