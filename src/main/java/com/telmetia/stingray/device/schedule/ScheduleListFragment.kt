/*
 * Shows a device's schedules with first-person-in and unlock-on-next-exit switches and a save
 * action, while the injected ScheduleViewModel holds nearly all the logic. In onCreate the
 * fragment registers the view model as a lifecycle observer and subscribes to its LiveData events,
 * which drive progress, dialogs, snackbars, errors and the building or refreshing of the list
 * adapter. onCreateView binds the views, onViewCreated sets the switches from the view model, and
 * the save item sends the switch states and the adapter's selection back to it. While attached,
 * the fragment is registered with BaseActivity so that back presses are routed to the view model.
 */
package com.telmetia.stingray.device.schedule

import android.content.Context
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.common.utility.SnackbarUtility
import android.text.Spanned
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
    /**
     * Kept so enableMenu events can toggle the save item; until onCreateOptionsMenu runs it is
     * null, and those events do nothing.
     */
    var menu: Menu? = null
    /**
     * Stays null until the first schedule list arrives; updateList uses this null to choose
     * between building a new adapter and refreshing the existing one.
     */
    var scheduleListItemAdapter: ScheduleListItemAdapter? = null
    var switchFirstPersonIn: SwitchCompat? = null
    var firstPersonInLayout: LinearLayout? = null
    var switchDogOnNextExit: SwitchCompat? = null
    var progressBar_parent: LinearLayout? = null

    /**
     * The selection is null while no adapter exists, and the view model decides whether the press
     * is consumed.
     */
    override fun onBackPressed(): Boolean {
        return viewModel.onBackPressed(scheduleListItemAdapter?.getSelectedItems())
    }

    /**
     * Registering here and unregistering in onDetach limits back-press routing to the time the
     * fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? BaseActivity)?.registerFragmentHandler(this)
    }

    override fun onDetach() {
        (activity as? BaseActivity)?.unregisterFragmentHandler(this)
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added before any observer below can fire; onDestroy removes it.
        lifecycle.addObserver(viewModel)
        setHasOptionsMenu(true)
        // With the instance retained, onCreate does not run again on a configuration change, so
        // these observers and the injected view model are set up once.
        retainInstance = true
        viewModel.checkUserPermissionForAllSchedules()
        viewModel.checkPermission.observe(this) { displayDialogOnPermissionsChanged() }
        // savedInstanceState is null on first creation.
        viewModel.getSavedValue(savedInstanceState)
        // Leaving with unsaved changes asks first; leaving confirms through the view model.
        viewModel.showDialog.observe(this) {
            DialogUtility.showPositiveNegativeDialog(
                context,
                getString(R.string.ui_unsavedChangeTitle),
                getString(R.string.ui_unsavedChangeMessage),
                getString(android.R.string.cancel),
                getString(R.string.ui_leave),
                { dialog, _ -> dialog.dismiss(); viewModel.dialogButtonClicked() },
                { dialog, _ -> dialog.dismiss(); viewModel.dialogButtonClicked(); parentFragmentManager.popBackStack() }
            )
        }
        viewModel.syncState.observe(this) { setProgress(getString(R.string.ui_saving_schedules)) }
        // The event only calls back into the view model's function of the same name.
        viewModel.doorSyncConfig.observe(this) { viewModel.doorSyncConfig() }
        viewModel.showSuccessMessage.observe(this) {
            SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_device_door_file_required), Snackbar.LENGTH_LONG)
            // parentFragmentManager throws when the fragment is not attached, so the pop is
            // skipped then.
            if (isAdded) {
                parentFragmentManager.popBackStack()
            }
        }
        viewModel.setProgressText.observe(this) { text: String -> setProgress(text) }
        viewModel.dismissProgress.observe(this) { dismissProgress() }
        // Safe calls make this a no-op before the menu exists.
        viewModel.enableMenu.observe(this) { enabled: Boolean -> menu?.findItem(R.id.menuItemSave)?.isEnabled = enabled }
        viewModel.showDisconnectMessage.observe(this) { SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_lockDisconnected), Snackbar.LENGTH_LONG) }
        viewModel.showUpdateDoorFileSnackMessage.observe(this) { message: String -> SnackbarUtility.showMessage(context, view, -1, message, Snackbar.LENGTH_LONG) }
        viewModel.showSpannedMessage.observe(this) { message: Spanned -> SnackbarUtility.showMessage(context, view, -1, message, Snackbar.LENGTH_LONG) }
        // The snackbar's retry button runs the view model's retryListener.
        viewModel.showSnackBarWithButton.observe(this) { message: String ->
            SnackbarUtility.showMessage(context, view, -1, message, Snackbar.LENGTH_LONG, getString(R.string.ui_retryText), viewModel.retryListener)
        }
        viewModel.popStack.observe(this) {
            // Only a ListDevicesActivity host pops further; under any other host the event is
            // ignored.
            if (activity is ListDevicesActivity) {
                (activity as ListDevicesActivity).popMore()
            }
        }
        viewModel.setProgress.observe(this) { show: Boolean -> if (show) setProgress() else dismissProgress() }
        viewModel.showInfoDialog.observe(this) {
            DialogUtility.showInformationDialog(context, getString(R.string.generic_notice), getString(R.string.ui_noChangesDetected), null)
        }
        // This route reuses the adapter when one exists, while setupListAdapter below always
        // builds a new one.
        viewModel.onGetSchedules.observe(this) { schedules: List<Schedule> ->
            updateList(
                schedules
            )
        }
        viewModel.showDismissProgress.observe(this) { dismissProgress() }
        viewModel.showErrorCancelLoader.observe(this) { exception: Exception ->
            dismissProgress()
            showError(exception)
        }
        viewModel.showException.observe(this) { exception: Exception -> showError(exception) }
        viewModel.setupListAdapter.observe(this) { items: List<Schedule> ->
            setUpListAdapter(
                items
            )
        }
        // A lock write failed: the error is shown and the screen stays for another try.
        viewModel.getSelectedItems.observe(this) { result ->
            dismissProgress()
            // Only the error half of the result is used; with no error, just the progress is
            // dismissed.
            result.second?.let { showError(it) }
        }
        // The row is only ever shown here, never hidden.
        viewModel.showFirstPersonSwitch.observe(this) { firstPersonInLayout?.visibility = View.VISIBLE }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.general_save_actions, menu)
        // Called after inflation, so the save item already exists when the view model reacts.
        viewModel.onCreateOptionsMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view model writes its state into the bundle before the superclass saves it.
        super.onSaveInstanceState(viewModel.savedInstanceState(outState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewCreated()
        // Every type but ARGOS: the first-person-in row shows, set as the lock's setting is.
        viewModel.checkIfDeviceNotARGOS()?.let { switchFirstPersonIn?.isChecked = it }
        // The unlock-on-next-exit switch shows the lock's setting, so that save keeps it.
        switchDogOnNextExit?.isChecked = viewModel.isDogOnNextExit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentUserAccessBinding = FragmentSchedulesBinding.inflate(inflater)
        switchFirstPersonIn = fragmentUserAccessBinding.switchFirstManIn
        firstPersonInLayout = fragmentUserAccessBinding.lockFirstManInLayout
        switchDogOnNextExit = fragmentUserAccessBinding.switchDogOnNextExit
        progressBar_parent = fragmentUserAccessBinding.progressBarLayout.progressBarParent
        val listDevicesBinding: ListDevicesBinding = fragmentUserAccessBinding.listDevicesLayout
        // These three are fields inherited from ListBaseFragment and are filled from the included
        // list layout.
        recyclerView = listDevicesBinding.recyclerView
        mSwipeRefreshLayout = listDevicesBinding.swiperefresh
        mEmptyText = listDevicesBinding.emptyText
        return fragmentUserAccessBinding.root
    }
    /**
     * Undoes the lifecycle observer added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(viewModel)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The switch states travel as the strings "true" or "false".
        if (item.itemId == R.id.menuItemSave) {
            return viewModel.menuSaveItemClick(
                switchFirstPersonIn!!.isChecked.toString(),
                switchDogOnNextExit!!.isChecked.toString(),
                scheduleListItemAdapter?.getSelectedItems()
            )
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The no-argument overrides are empty, and all list work goes through the overloads that take
     * schedules.
     */
    override fun updateList() {}

    override fun setUpListAdapter() {}

    companion object {
        fun getInstance(): ScheduleListFragment {
            return ScheduleListFragment()
        }
    }

    fun setUpListAdapter(schedules: List<Schedule>) {
        // Before the view exists this does nothing, and the adapter stays null, so the next
        // updateList tries again.
        recyclerView?.let {
            scheduleListItemAdapter = ScheduleListItemAdapter(requireContext(), schedules)
            // The selection starts from each schedule's isSelected, as a later updateList sets it.
            scheduleListItemAdapter!!.updateList(schedules)
            it.adapter = scheduleListItemAdapter
            // The fragment itself listens to the adapter.
            scheduleListItemAdapter?.setListener(this)
        }
    }

    fun showError(exception: Exception) {
        DialogUtility.showError(
            activity,
            getString(R.string.generic_error),
            exception.message
        ) { _, _ -> SnackbarUtility.showMessage(context, view, -1, getString(R.string.ui_lockDisconnected), Snackbar.LENGTH_LONG) }
    }

    fun updateList(schedules: List<Schedule>) {
        // The first list builds the adapter, and later lists refresh it in place.
        if (scheduleListItemAdapter == null) {
            setUpListAdapter(schedules)
        } else {
            scheduleListItemAdapter!!.updateList(schedules)
        }
    }
}
