package com.telmetia.stingray.device.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telmetia.stingray.MainActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.FABView
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.ListDevicesBinding
import java.util.ArrayList

abstract class ListBaseFragment : BaseFragment(),
    SearchView.OnQueryTextListener {
    @JvmField
    var context: Context? = null

    @JvmField
    var activity: Activity? = null
    
    var recyclerView: RecyclerView? = null
    var fabView: FABView? = null
    var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    var mEmptyText: TextView? = null
    var mHeaderFreeTrailLayout: LinearLayout? = null
    var actionMode: ActionMode? = null
    var actionModeCallback: ActionModeCallback = ActionModeCallback()
    var selectedItems: ArrayList<Any> = ArrayList()

    /**
     * This should set up the List Adapter.
     */
    abstract fun setUpListAdapter()

    /**
     * This should update the List Adapter.
     */
    abstract fun updateList()

    fun setRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.isRefreshing = true
        }
    }

    fun dismissPullToRefresh() {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isRefreshing = false
    }

    fun enablePullToRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.isEnabled = true
            mSwipeRefreshLayout!!.setOnRefreshListener(swipeRefreshListener)
        }
    }

    fun disablePullToRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.isEnabled = false
            mSwipeRefreshLayout!!.setOnRefreshListener(null)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        activity = getActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecylerView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Views are cached here, before onViewCreated runs, so initRecylerView finds recyclerView
        // already set.
        val binding: ListDevicesBinding = ListDevicesBinding.inflate(inflater)
        recyclerView = binding.recyclerView
        mSwipeRefreshLayout = binding.swiperefresh
        mEmptyText = binding.emptyText
        mHeaderFreeTrailLayout = binding.headerFreeTrailLayout
        return binding.root
    }

    /**
     * Search is wired only when the menu has the search item.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Listen for query text changes from the SearchView
        if (menu.findItem(R.id.menuItemSearch) != null) {
            val searchView =
                menu.findItem(R.id.menuItemSearch).actionView as SearchView?
            searchView?.setOnQueryTextListener(this)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returning false lets the SearchView perform its default action.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        // Override this method in child class.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Override this method in child class.
        return false
    }

    fun initRecylerView() {
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(getActivity())
        }
    }

    fun showHideFAB(view: View?, showFabOrNot: Boolean) {
        // A new FABView is created on every call.
        fabView =
            FABView(requireContext(), view!!)
        fabView?.setVisibility(showFabOrNot)
        fabView?.setOnButtonClickListener(FABView.onFABClickListener { onFloatingButtonClick() })
    }

    open fun onFloatingButtonClick() {
        // Override this method in child class
    }

    open fun displayDialogOnPermissionsChanged() {
        // No permission error is shown while MainActivity is in the signup state.
        if (getActivity() is MainActivity) {
            if ((getActivity() as MainActivity?)!!.currentState === MainActivity.LoginState.SignupState) return
        }
        DialogUtility.showError(
            getActivity(),
            getString(R.string.generic_error),
            getString(R.string.ui_permission_error)
        ) { _, _ -> }
    }

    /**
     * The same listener instance is attached by enablePullToRefresh and detached by
     * disablePullToRefresh.
     */
    var swipeRefreshListener =
        SwipeRefreshLayout.OnRefreshListener { onPullToRefresh() }

    /**
     * Assumes the view exists. This default only keeps the spinner showing.
     */
    open fun onPullToRefresh() {
        mSwipeRefreshLayout!!.isRefreshing = true
    }

    /**
     * Simple callback class to handle all the events from Contextual Action Mode.
     */
    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(
            mode: ActionMode?,
            menu: Menu
        ): Boolean {
            return this@ListBaseFragment.onActionModeCreate(mode, menu)
        }

        override fun onPrepareActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean {
            return this@ListBaseFragment.onActionModePrepare(mode, menu)
        }

        override fun onActionItemClicked(
            mode: ActionMode?,
            item: MenuItem?
        ): Boolean {
            return this@ListBaseFragment.onActionModeItemClicked(mode, item)
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            this@ListBaseFragment.onActionModeDestroy(mode)
        }
    }

    /**
     * Starts at most one mode at a time. Pull-to-refresh is turned off so a swipe cannot refresh
     * the list while items are selected.
     */
    fun initActionMode() {
        if (actionMode == null && getActivity() != null) {
            actionMode =
                (getActivity() as AppCompatActivity?)!!.startSupportActionMode(actionModeCallback)
            selectedItems.clear()
            disablePullToRefresh()
            isInSelectionMode = true
        }
    }

    /**
     * Returning false from onCreateActionMode cancels the action mode, so a subclass must override
     * this and return true for selection mode to appear.
     */
    open fun onActionModeCreate(mode: ActionMode?, menu: Menu?): Boolean {
        return false
    }

    open fun onActionModePrepare(
        mode: ActionMode?,
        menu: Menu?
    ): Boolean {
        return false
    }

    open fun onActionModeItemClicked(
        mode: ActionMode?,
        item: MenuItem?
    ): Boolean {
        return false
    }

    open fun onActionModeDestroy(mode: ActionMode?) {
        resetSelectionMode()
    }

    /**
     * A count of zero ends selection mode. Otherwise the title shows the count, for example 3
     * items selected, and invalidate re-runs onActionModePrepare.
     */
    fun toggleSelection(position: Int, selectedSize: Int) {
        if (actionMode != null) {
            if (selectedSize == 0) {
                resetSelectionMode()
            } else {
                actionMode!!.title =
                    getString(R.string.ui_numberOfItemsSelected, selectedSize)
                actionMode!!.invalidate()
            }
        }
    }

    /**
     * Also runs from onActionModeDestroy, so it can be reached when the user closes the mode as
     * well as when the last item is deselected.
     */
    open fun resetSelectionMode() {
        selectedItems.clear()
        if (actionMode != null) {
            actionMode!!.finish()
        }
        // Cleared so that initActionMode can start a new mode later.
        actionMode = null
        isInSelectionMode = false
    }

    /**
     * Shared by every instance of every subclass, so one list entering selection mode sets the
     * flag for all of them.
     */
    companion object {
        @JvmField
        var isInSelectionMode = false
    }
}
