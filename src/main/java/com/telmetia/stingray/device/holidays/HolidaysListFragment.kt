/*
 * Shows the device's holidays as a selectable list with a save action, and passes lifecycle and
 * user events to an injected HolidaysViewModel while reacting to its LiveData events. onCreate
 * registers the fragment as a handler with its BaseActivity, and onDestroy unregisters it.
 * onCreateView binds the views, starts the view model and subscribes to its events. List data
 * comes back as a Pair that builds or refreshes the adapter. The save item and back press both
 * hand the adapter's selected items to the view model, so both depend on the adapter having been
 * built.
 */
package com.telmetia.stingray.device.holidays

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.telmetia.orcalib.device.data.Holiday
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentHolidaysBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.ui.ListBaseFragment
import com.telmetia.stingray.user.ui.HolidaysListItemAdapter
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject

class HolidaysListFragment : ListBaseFragment(), IFragmentHandler {

    /**
     * Assigned in onCreateView before any observer is registered, which is why the observers can
     * dereference it with !!.
     */
    private var progressBar_parent: LinearLayout? = null
    private val viewModel: HolidaysViewModel by inject()
    /**
     * Stays null until setUpListAdapter receives a list while the recycler view is bound. Save and
     * back press treat null as nothing loaded.
     */
    private var holidaysListAdapter: HolidaysListItemAdapter? = null
    /**
     * Kept so the save item can be enabled or disabled later, when the view model reports whether
     * there are savable changes.
     */
    private var menu: Menu? = null

    companion object {
        @JvmStatic
        fun newInstance(): HolidaysListFragment {
            return HolidaysListFragment()
        }
    }

    /**
     * return true if saving needed before backPress;false if not
     */
    override fun onBackPressed(): Boolean {
        // Without a built list adapter nothing was loaded, so nothing needs saving. The selection
        // is compared with the holidays the view model holds.
        val selectedItems = holidaysListAdapter?.getSelectedItems() ?: return false
        viewModel.backPressed(selectedItems)
        return viewModel.isHolidaysListChanged(selectedItems)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked, and the save item never
        // appears.
        setHasOptionsMenu(true)
        // Registration happens only when the host is a BaseActivity; onDestroy applies the same
        // check before unregistering.
        if (requireActivity() is BaseActivity) {
            val baseActivity = requireActivity() as BaseActivity
            baseActivity.registerFragmentHandler(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.general_save_actions, menu)
        // The menu is stored and inflated first, so a save-state event the view model sends in
        // response can already find the save item.
        viewModel.onCreateOptionsMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val fragmentBinding = FragmentHolidaysBinding.inflate(inflater)

        progressBar_parent = fragmentBinding.progressBarLayout.progressBarParent
        val listBinding = fragmentBinding.listDevicesLayout
        recyclerView = listBinding.recyclerView
        mSwipeRefreshLayout = listBinding.swiperefresh
        mEmptyText = listBinding.emptyText

        // Called before the observers attach. LiveData still delivers each event's latest value
        // once an observer becomes active, so events set here are not lost.
        viewModel.onCreate()

        viewModel.displayDialogLvData.observe(viewLifecycleOwner) {
            displayDialogOnPermissionsChanged()
        }
        viewModel.initAndConfigureViewsLvData.observe(viewLifecycleOwner) {
            initRecylerView()
            disablePullToRefresh()
            setupActionBar(true, getString(R.string.ui_drawerItemManageHolidays))
            // The progress bar stays visible until the view model hides it through
            // progressBarVisibilityLvData.
            progressBar_parent!!.visibility = View.VISIBLE
        }
        viewModel.progressBarVisibilityLvData.observe(viewLifecycleOwner) {
            // The value is passed straight through as a View visibility constant.
            progressBar_parent!!.visibility = it
        }
        viewModel.exceptionLvData.observe(viewLifecycleOwner) { exception ->
            showError(exception)
        }
        viewModel.setMenuLvData.observe(viewLifecycleOwner) {
            // The menu may not be created yet when this event fires, as on a resume after the
            // screen was recreated. The save item is enabled only while the view model reports
            // savable changes.
            menu?.findItem(R.id.menuItemSave)?.isEnabled = it
        }
        // The payload is a Pair of an action string and a holiday list. For example, ("set", list)
        // always builds a new adapter and drops any current selection. Any other action updates
        // the existing adapter in place, or builds one if none exists yet. The action match
        // ignores case.
        viewModel.setUpListAdapterLvData.observe(viewLifecycleOwner) {
            val holidayPair: Pair<*, *> = it as Pair<*, *>
            val action = holidayPair.first as String
            if (action.equals("set", ignoreCase = true))
                setUpListAdapter(holidayPair.second as List<Holiday>)
            else {
                val list = holidayPair.second as List<Holiday>
                if (holidaysListAdapter == null) setUpListAdapter(list)
                else holidaysListAdapter!!.updateList(list)
            }
        }
        // Shows the activity's progress indicator with the saving-holidays text while the save is
        // synced.
        viewModel.setSyncStateUILvData.observe(viewLifecycleOwner) {
            val baseActivity = activity as BaseActivity?
            baseActivity!!.setProgress(getString(R.string.ui_saving_holidays))
        }
        viewModel.dismissProgressLvData.observe(viewLifecycleOwner) {
            dismissProgress()
        }
        // A null or empty message falls back to the default database update error. The snackbar
        // stays for 10000 ms and offers a retry action wired to the view model's retryListener.
        viewModel.failureSnackBarMessageLvData.observe(viewLifecycleOwner) {
            var message = it
            if (message.isNullOrEmpty()) {
                message = resources.getString(R.string.ui_bleErrordbUpdateMessage)
            }
            SnackbarUtility.showMessage(
                getContext(),
                view,
                -1,
                message,
                10000,
                resources.getString(R.string.ui_retryText),
                viewModel.retryListener,
                false,
                null
            )
        }
        // The value -1 shows progress with no text. Any other value is used as a string resource
        // id for the progress text.
        viewModel.progressBarSetProgressLvData.observe(viewLifecycleOwner) {
            if (it == null || it != -1) {
                (requireActivity() as BaseActivity).setProgress(resources.getString(it!!))
            } else {
                (requireActivity() as BaseActivity).setProgress()
            }
        }
        // The string "info" shows the no-changes notice. Any other value shows the unsaved-changes
        // prompt. Both of that prompt's listeners dismiss the dialog first; the first then calls
        // dialogDismiss and the second calls dialogPositiveClick.
        viewModel.showDialogLvData.observe(viewLifecycleOwner) {
            if ((it as String) == "info") {
                DialogUtility.showInformationDialog(
                    getContext(),
                    getString(R.string.generic_notice),
                    getString(R.string.ui_noChangesDetected),
                    null
                )
            } else {
                DialogUtility.showPositiveNegativeDialog(
                    getContext(),
                    getString(R.string.ui_unsavedChangeTitle),
                    getString(R.string.ui_unsavedChangeMessage),
                    getString(android.R.string.cancel),
                    getString(R.string.ui_leave),
                    R.drawable.ic_fail,
                    { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        viewModel.dialogDismiss()
                    },
                    { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        viewModel.dialogPositiveClick()
                    }
                )
            }
        }
        // After telling the user a door file is required, the fragment leaves the screen by
        // popping the back stack, but only while it is still attached.
        viewModel.showDoorUpdateDialogLvData.observe(viewLifecycleOwner) {
            SnackbarUtility.showMessage(
                getContext(),
                view,
                -1,
                getString(R.string.ui_device_door_file_required),
                Snackbar.LENGTH_LONG
            )
            if (isAdded && activity != null) {
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
        // The value -1 shows the disconnect message. Any other value is a string resource id shown
        // as a long snackbar.
        viewModel.showSnackBarMessageLvData.observe(viewLifecycleOwner) {
            if (it == null || it != -1) {
                SnackbarUtility.showMessage(
                    getContext(),
                    view,
                    -1,
                    getString(it!!),
                    Snackbar.LENGTH_LONG
                )
            } else {
                SnackbarUtility.disconnectMessage(requireContext(), view)
            }
        }
        // Unlike the observer above, this one receives already formatted text rather than a
        // resource id.
        viewModel.showSnackBarFormattedMessageLvData.observe(viewLifecycleOwner) {
            SnackbarUtility.showMessage(
                requireContext(),
                view,
                -1,
                it,
                Snackbar.LENGTH_LONG
            )
        }
        // The pop request only takes effect when the host is a ListDevicesActivity; under any
        // other host it is ignored.
        viewModel.popFragmentLvData.observe(viewLifecycleOwner) {
            if (activity is ListDevicesActivity) {
                (activity as ListDevicesActivity)
                    .popMore()
            }
        }
        return fragmentBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is notified before the fragment stops receiving handler calls from the
        // activity.
        viewModel.onDestroy()
        if (activity is BaseActivity) {
            (activity as BaseActivity).unregisterFragmentHandler(this)
        }
    }

    /**
     * With an adapter, the current selection goes to saveChanges. Without one, only the no-changes
     * notice is shown. The item is consumed in both cases.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menuItemSave) {
            if (holidaysListAdapter != null)
                viewModel.saveChanges(holidaysListAdapter!!.getSelectedItems())
            else DialogUtility.showInformationDialog(
                getContext(),
                getString(R.string.generic_notice),
                getString(R.string.ui_noChangesDetected),
                null
            )
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the view model, which holds this screen's logic.
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the view model.
        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the view model react once the view hierarchy exists and the observers are attached.
        viewModel.onViewCreated()
    }

    /**
     * Closes the host activity's progress indicator; nothing happens if the host is not a
     * BaseActivity.
     */
    override fun dismissProgress() {
        if (requireActivity() is BaseActivity) {
            val baseActivity = requireActivity() as BaseActivity
            baseActivity.dismissProgress()
        }
    }

    /**
     * Each call replaces the adapter, so any earlier selection is lost. If the recycler view is
     * not bound yet, nothing is built and the adapter keeps its old value. The fragment registers
     * itself as the adapter's listener.
     */
    fun setUpListAdapter(holidays: List<Holiday>) {
        if (recyclerView != null) { // setup recycler view
            holidaysListAdapter = HolidaysListItemAdapter(requireContext(), holidays)
            recyclerView!!.adapter = holidaysListAdapter
            holidaysListAdapter?.setListener(this)
        }
    }

    /**
     * Does nothing; the adapter is only built by the overload that receives a holiday list.
     */
    override fun setUpListAdapter() {
    }

    /**
     * Delegates the list refresh to the view model.
     */
    override fun updateList() {
        viewModel.updateList()
    }
}
