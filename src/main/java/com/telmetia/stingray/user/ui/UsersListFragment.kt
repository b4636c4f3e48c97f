/*
 * Shows a filterable list of users and hands every user action to an injected UsersListViewModel,
 * redrawing only in response to that view model's LiveData. Lifecycle callbacks are forwarded to
 * the view model: each resume reloads the list, and view and fragment destruction are reported
 * separately. Tapping a user or the floating button opens UserDetailFragment2 through the
 * fragmentHandler that newInstance assigns. Selecting items starts a contextual action mode whose
 * delete action asks the view model to delete, then leaves selection mode.
 */
package com.telmetia.stingray.user.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.Observer
import com.telmetia.stingray.R
import com.telmetia.stingray.common.utility.FragmentHandler
import com.telmetia.stingray.common.utility.FragmentTransition
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.user.presentation.UsersListViewModel
import org.koin.android.ext.android.inject

class UsersListFragment : ListBaseFragment() {
    /**
     * Built lazily on first use in onViewCreated; each callback forwards the item event to the
     * view model, and a row click passes only the item's user.
     */
    private val mListUsersAdapter: UserListItemAdapter2 by lazy {
        UserListItemAdapter2(
            onItemClick = { viewModel.onItemClicked(it.user) },
            onIconClick = { viewModel.onIconClick(it) },
            onFlipAnimationShown = { viewModel.onFlipAnimationShown(it) }
        )
    }

    val viewModel: UsersListViewModel by inject()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu resource comes from the view model, so when its value is null no items are
        // inflated; the invalidateOptionsMenu observer makes this run again.
        viewModel.menuResId.value?.let { inflater.inflate(it, menu) }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        // Any leftover selection is cleared before the list is reloaded on every resume.
        resetSelectionMode()
        setupActionBar(true, getString(R.string.ui_drawerItemManageUsers))
        viewModel.onLoadList()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.adapter = mListUsersAdapter
        setHasOptionsMenu(true)
        disablePullToRefresh()

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are attached again for each new view.
        viewModel.displayData.observe(viewLifecycleOwner, Observer { users ->
            mListUsersAdapter.submitList(users.toMutableList())
        })

        viewModel.invalidateOptionsMenu.observe(viewLifecycleOwner, Observer { requireActivity().invalidateOptionsMenu() })

        viewModel.progress.observe(viewLifecycleOwner, Observer { setProgress() })

        viewModel.dismissProgress.observe(viewLifecycleOwner, Observer { dismissProgress() })

        viewModel.failure.observe(viewLifecycleOwner, Observer(::showError))

        // it == true treats a null value as hidden.
        viewModel.showFab.observe(viewLifecycleOwner, Observer { showHideFAB(this.view, it == true) })

        viewModel.showBin.observe(viewLifecycleOwner, Observer(::showBin))

        viewModel.hideBin.observe(viewLifecycleOwner, Observer { resetSelectionMode() })

        viewModel.showUserData.observe(
            viewLifecycleOwner,
            Observer { user ->
                fragmentHandler.push(
                    requireActivity(),
                    UserDetailFragment2.newInstance(fragmentHandler, user),
                    FragmentTransition.appear()
                )
            }
        )

        // Called only after all observers above are attached.
        viewModel.onShowFab()
    }

    /**
     * Left empty because the adapter is set and fed through LiveData in onViewCreated instead.
     */
    override fun setUpListAdapter() { }

    override fun updateList() { }

    /**
     * Filtering runs both on submit and on every text change; returning true marks the event as
     * handled.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.onFilter(query)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        viewModel.onFilter(newText)
        return true
    }

    override fun onFloatingButtonClick() {
        // Passing no user to newInstance opens the detail screen for a new user.
        resetSelectionMode()
        fragmentHandler.push(
            requireActivity(),
            UserDetailFragment2.newInstance(fragmentHandler),
            FragmentTransition.appear()
        )
    }

    private fun showBin(selectedCount: Int?) {
        // Show the contextual action bar
        initActionMode()
        // The title is filled from a format string with the selected count, which is passed as is
        // even when null.
        actionMode?.title = getString(R.string.ui_numberOfItemsSelected, selectedCount)
        actionMode?.invalidate()
    }

    override fun onActionModeDestroy(mode: ActionMode?) {
        super.onActionModeDestroy(mode)
        // However the action mode closes, the view model is told to reset its deletion state.
        viewModel.onResetDataFromDeletion()
    }

    override fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.list_modal_action, menu)
        return true
    }

    override fun onActionModeItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.menuItemDelete -> {
                viewModel.onDeleteItems()
                resetSelectionMode()
                true
            }
            else -> false
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(fragmentHandler: FragmentHandler): UsersListFragment = UsersListFragment().apply {
            this.fragmentHandler = fragmentHandler
        }
    }
}
