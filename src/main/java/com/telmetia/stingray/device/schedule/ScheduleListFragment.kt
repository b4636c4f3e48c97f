package com.telmetia.stingray.device.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.telmetia.orcalib.device.data.Schedule
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.databinding.FragmentSchedulesBinding
import com.telmetia.stingray.databinding.ListDevicesBinding
import com.telmetia.stingray.device.ui.ListBaseFragment
import org.koin.android.ext.android.inject

open class ScheduleListFragment() : ListBaseFragment(), IFragmentHandler {
    val viewModel: ScheduleViewModel by inject()
    var menu: Menu? = null
    var scheduleListItemAdapter: ScheduleListItemAdapter? = null
    var switchFirstPersonIn: SwitchCompat? = null
    var firstPersonInLayout: LinearLayout? = null
    var switchDogOnNextExit: SwitchCompat? = null
    var progressBar_parent: LinearLayout? = null

    override fun onBackPressed(): Boolean {
        return viewModel.onBackPressed(scheduleListItemAdapter?.selectedItems)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model follows this fragment's lifecycle until onDestroy removes it.
        lifecycle.addObserver(viewModel)
        setHasOptionsMenu(true)
        // Kept across configuration changes, so the adapter and view references outlive activity
        // recreation.
        retainInstance = true
        viewModel.checkUserPermissionForAllSchedules()
        // Observers are tied to the fragment lifecycle, not the view lifecycle, so each is
        // registered once per onCreate. Events that reach the adapter before it exists are dropped
        // by the null-safe calls.
        viewModel.checkPermission.observe(this) { unit: Unit? -> checkPermission() }
        (activity as? BaseActivity)?.registerFragmentHandler(this)
        viewModel.getSavedValue(savedInstanceState)
        viewModel.showDialog
            .observe(this) { unit: Unit? -> scheduleListItemAdapter?.showNewScheduleDialog() }
        viewModel.syncState.observe(this) { strings: Array<String> ->
            scheduleListItemAdapter?.setListItemAdapterScheduleState(strings)
        }
        viewModel.doorSyncConfig.observe(this) { it: Unit? -> scheduleListItemAdapter?.doorSyncConfig() }
        viewModel.showSuccessMessage.observe(this) { it: Unit? -> showSuccessMessage() }
        viewModel.setProgressText.observe(this) { text: String -> setProgressText(text) }
        viewModel.dismissProgress.observe(this) { unit: Unit? -> dismissProgress() }
        viewModel.enableMenu.observe(this) { unit: Unit? -> enableMenu() }
        viewModel.showDisconnectMessage.observe(this) { unit: Unit? -> showDisconnectMessage() }
        viewModel.showUpdateDoorFileSnackMessage
            .observe(this) { unit: Unit? -> showUpdateDoorFileSnackMessage() }
        viewModel.showSpannedMessage.observe(this) { resId: Int -> showSpannedMessage(resId) }
        viewModel.showSnackBarWithButton.observe(this) { resId: Int ->
            scheduleListItemAdapter?.settingsActivity?.showSnackBarWithButton(resId)
        }
        viewModel.popStack.observe(this) { stackNo: Int -> scheduleListItemAdapter?.popNumberFromStack(stackNo) }
        viewModel.setProgress.observe(this) { show: Boolean -> setProgress(show) }
        viewModel.showInfoDialog.observe(this) { resId: Int -> showInfoDialog(resId) }
        viewModel.onGetSchedules.observe(this) { schedules: List<Schedule> ->
            updateList(
                schedules
            )
        }
        viewModel.showDismissProgress.observe(this) { isUpdate: Boolean -> showDismissProgress(isUpdate) }
        viewModel.showErrorCancelLoader.observe(this) { resId: Int -> showErrorCancelLoader(resId) }
        viewModel.showException.observe(this) { exception: Exception -> showError(exception) }
        viewModel.onViewCreated.observe(this) { unit: Unit? -> onViewCreated() }
        viewModel.setupListAdapter.observe(this) { items: List<Schedule> ->
            setUpListAdapter(
                items
            )
        }
        viewModel.getSelectedItems.observe(this) { selectedItems: List<Int> ->
            scheduleListItemAdapter?.selectedItems = selectedItems
        }
        viewModel.showFirstPersonSwitch.observe(this) { unit: Unit? -> showFirstPersonSwitch() }
    }

    /**
     * The menu is stored and inflated before notifying the view model, so anything that call
     * triggers can see the save item.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.general_save_actions, menu)
        viewModel.onCreateOptionsMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view model writes its state into the bundle before the base class saves it.
        super.onSaveInstanceState(viewModel.savedInstanceState(outState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forwarded to the view model, which may answer through its onViewCreated event.
        viewModel.onViewCreated()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fills both this fragment's fields and the list fields inherited from ListBaseFragment.
        val fragmentUserAccessBinding = FragmentSchedulesBinding.inflate(inflater)
        switchFirstPersonIn = fragmentUserAccessBinding.switchFirstManIn
        firstPersonInLayout = fragmentUserAccessBinding.lockFirstManInLayout
        switchDogOnNextExit = fragmentUserAccessBinding.switchDogOnNextExit
        progressBar_parent = fragmentUserAccessBinding.progressBarLayout.progressBarParent
        val listDevicesBinding: ListDevicesBinding = fragmentUserAccessBinding.listDevicesLayout
        recyclerView = listDevicesBinding.recyclerView
        mSwipeRefreshLayout = listDevicesBinding.swiperefresh
        mEmptyText = listDevicesBinding.emptyText
        return fragmentUserAccessBinding.root
    }
    /**
     * Undoes the handler registration and the lifecycle observer added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as? BaseActivity)?.unregisterFragmentHandler(this)
        lifecycle.removeObserver(viewModel)
    }


    /**
     * The switch states are passed as "true" or "false". The !! assumes onCreateView has already
     * set the switches.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemSave) {
            return viewModel.menuSaveItemClick(
                switchFirstPersonIn!!.isChecked.toString(),
                switchDogOnNextExit!!.isChecked.toString(),
                scheduleListItemAdapter?.selectedItems
            )
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The list is driven by the view model through the overloads that take schedules, so the base
     * hooks do nothing.
     */
    override fun updateList() {}

    override fun setUpListAdapter() {}

    companion object {
        fun getInstance(): ScheduleListFragment {
            return ScheduleListFragment()
        }
    }

    fun setUpListAdapter(schedules: List<Schedule>) {
        // Without a recycler view nothing is built and the adapter stays null, so the next
        // updateList call tries again.
        recyclerView?.let {
            scheduleListItemAdapter = ScheduleListItemAdapter(context, schedules)
            it.adapter = scheduleListItemAdapter
            scheduleListItemAdapter?.setListener(this)
        }
    }

    fun showError(exception: Exception) {
        // Dismissing the error dialog shows the disconnect message.
        DialogUtility.showError(
            activity,
            getString(R.string.generic_error),
            exception.message
        ) { showDisconnectMessage() }
    }

    /**
     * The first list creates the adapter. Later lists refresh the existing one in place.
     */
    fun updateList(schedules: List<Schedule>) {
        if (scheduleListItemAdapter == null) {
            setUpListAdapter(schedules)
        } else {
            scheduleListItemAdapter!!.updateList(schedules)
        }
    }
}
