/*
 * Shows the users who can access one device, with a schedule spinner, a select-all button and a
 * save menu item, and acts as a passive view for UsersToDevicesViewModel. onCreate registers the
 * view model as a lifecycle observer. onCreateView binds the widgets and subscribes to the view
 * model's LiveData streams, whose emissions configure the list, spinner and button and show
 * progress, snackbars and dialogs. User input from the spinner, touches, select-all, the save item
 * and back presses goes back to the view model, and dialog choices call view model methods.
 * onDestroy undoes the lifecycle registration.
 */
package com.telmetia.stingray.device.users

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.telmetia.stingray.BaseActivity
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ui.BaseFragment
import com.telmetia.stingray.common.ui.IFragmentHandler
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.SnackbarUtility
import com.telmetia.stingray.databinding.FragmentUserScheduleBinding
import com.telmetia.stingray.device.ListDevicesActivity
import com.telmetia.stingray.device.domain.DeviceSettingsController
import com.telmetia.stingray.user.ui.AccessListAdapter

import org.koin.android.ext.android.inject

/**
 * Fragment that uses AccessListAdapter to allow assigning schedules to users for a single device.
 */

class UsersToDeviceAccessFragment : BaseFragment(), AdapterView.OnItemSelectedListener,
    View.OnTouchListener, IFragmentHandler {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var freeTrialHeaderLayout: LinearLayout
    /**
     * These view references are set in onCreateView and never cleared, and most observers
     * dereference them with !!, so they rely on onCreateView having run first.
     */
    var progressBar_parent: LinearLayout? = null
    var scheduleHint: TextView? = null
    var scheduleSpinner: Spinner? = null
    var selectAllButton: Button? = null
    var recyclerView: RecyclerView? = null
    var listLabel: TextView? = null
    /**
     * Replaced on each setUsersListAdapter emission; the updateList and setUserSchedule observers
     * use !!, so those emissions must follow at least one adapter emission.
     */
    var accessListAdapter: AccessListAdapter? = null
    /**
     * Kept so the menuSaveItem observer can enable or disable the save item; before the menu
     * exists, its safe calls do nothing.
     */
    var menu: Menu? = null
    /**
     * Resolved lazily through Koin on first access.
     */
    val viewModel: UsersToDevicesViewModel by inject()

    /**
     * Delegates only when the host is a BaseActivity; any other host makes this a no-op.
     */
    override fun dismissProgress() {
        if (activity is BaseActivity) {
            (activity as BaseActivity?)?.dismissProgress()
        }
    }

    /**
     * Lets the view model react to the back press, then always reports false to the caller.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the view model receive this fragment's lifecycle events; onDestroy removes it
        // again.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        // The menu is stored and inflated before the view model is told, so a save-item state it
        // pushes in response can find R.id.menuItemSave.
        inflater.inflate(R.menu.general_save_actions, menu)
        viewModel.onCreateOptionsMenu()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container.
        val binding = FragmentUserScheduleBinding.inflate(inflater)

        scheduleSpinner = binding.scheduleList
        scheduleHint = binding.scheduleHint
        listLabel = binding.listLabel
        recyclerView = binding.list
        progressBar_parent = binding.progressBarLayout.progressBarParent
        selectAllButton = binding.selectAllButton
        freeTrialHeaderLayout = binding.freeTrialHeaderLayout

        binding.headerLabel.text = resources.getString(R.string.user_header_for_free_trial)

        // Widget setup waits for this event, so spinner selections and touches reach the view
        // model only after it fires.
        viewModel.onCreateView.observe(viewLifecycleOwner) {
            progressBar_parent!!.visibility = View.VISIBLE
            scheduleSpinner!!.onItemSelectedListener = this
            scheduleSpinner!!.setOnTouchListener(this)

            val layoutManager = LinearLayoutManager(context)
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.addItemDecoration(DividerItemDecoration(activity))
            scheduleHint!!.setText(R.string.ui_allSchedulesHint)
            listLabel!!.text = getString(R.string.ui_assignmentListLabelUsers)
            // The button's current text picks the action: if it equals the select-all string, true
            // is passed (select everything); any other text passes false.
            selectAllButton!!.setOnClickListener {
                viewModel.shouldSelect(selectAllButton!!.text.toString() == getString(R.string.ui_selectall))
            }
        }

        // The options menu is enabled only on the view model's request.
        viewModel.setHasOptionsMenu.observe(viewLifecycleOwner) { setHasOptionsMenu(true) }

        viewModel.setProgressMessage.observe(viewLifecycleOwner) { message ->
            (activity as BaseActivity).setProgress(getString(message))
        }

        viewModel.setProgress.observe(viewLifecycleOwner) {
            (activity as BaseActivity).setProgress()
        }

        viewModel.dismissProgress.observe(viewLifecycleOwner) { dismissProgress() }

        // Error snackbar with a retry action handled by viewModel.retryListener, shown for 10000
        // ms.
        viewModel.showSnackBarMessageWithRetry.observe(viewLifecycleOwner) {
            SnackbarUtility.showMessage(
                context,
                view,
                -1,
                resources.getString(R.string.ui_bleErrordbUpdateMessage),
                10000,
                resources.getString(R.string.ui_retryText),
                viewModel.retryListener,
                false,
                null
            )
        }

        viewModel.showSnackBarDisconnectMessage.observe(viewLifecycleOwner) {
            SnackbarUtility.disconnectMessage(context, view)
        }

        viewModel.showSnackBarMessage.observe(viewLifecycleOwner){ message ->
            SnackbarUtility.showMessage(context, view, -1, message, Snackbar.LENGTH_INDEFINITE)
        }

        viewModel.showSnackBarSpannedMessage.observe(viewLifecycleOwner){ spanned ->
            SnackbarUtility.showMessage(context, view, -1, spanned, Snackbar.LENGTH_LONG)
        }

        // Only a ListDevicesActivity host can pop further; other hosts ignore the event.
        viewModel.popMore.observe(viewLifecycleOwner) {
            if (activity is ListDevicesActivity) {
                (activity as ListDevicesActivity?)?.popMore()
            }
        }

        viewModel.menuSaveItem.observe(viewLifecycleOwner) { visible ->
            menu?.findItem(R.id.menuItemSave)?.isEnabled = visible
        }

        // The emitted value is ignored; every emission hides the progress layout.
        viewModel.progressParentVisibility.observe(viewLifecycleOwner) {
            progressBar_parent?.visibility = View.GONE
        }

        // Closing the error dialog leaves the screen; isAdded guards requireActivity, which would
        // throw once the fragment is detached.
        viewModel.showErrorDialog.observe(viewLifecycleOwner) { message ->
            DialogUtility.showError(activity, getString(R.string.generic_error), message,
                { _, _ ->
                    if (isAdded) {
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                }
            )
        }

        viewModel.showErrorNoticeDialog.observe(viewLifecycleOwner) { message ->
            DialogUtility.showError(
                activity,
                getString(R.string.generic_notice),
                message
            )
        }

        viewModel.showInfoDialog.observe(viewLifecycleOwner) { messageIds ->
            DialogUtility.showInformationDialog(activity, getString(messageIds.first),
                getString(messageIds.second), null
            )
        }

        // A new adapter is built for each emission, so earlier adapter state is dropped and the
        // list is bound to the latest pair.
        viewModel.setUsersListAdapter.observe(viewLifecycleOwner) { accessListSchedule ->
            accessListAdapter = AccessListAdapter(
                requireContext(),
                accessListSchedule.first,
                false,
                accessListSchedule.second
            )
            recyclerView!!.adapter = accessListAdapter
        }

        // The header is shown only when the view is resumed and the value is true; this observer
        // never hides it.
        viewModel.setFreeTrialHeader.observe(viewLifecycleOwner) { visible ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED &&
                visible == true) {
                freeTrialHeaderLayout.visibility = View.VISIBLE
            }
        }

        // A null list is ignored, so the previous spinner adapter stays.
        viewModel.setScheduleSpinner.observe(viewLifecycleOwner) { names ->
            val scheduleNames = names ?: return@observe
            val spinnerViewId = R.layout.spinner_user_schedule
            val textViewId = R.id.cust_view
            val adapter =
                ArrayAdapter(requireContext(), spinnerViewId, textViewId, scheduleNames)

            scheduleSpinner!!.adapter = adapter
            // Starts the spinner on the entry whose text equals the default schedule display name.
            // Without the default schedule in the list the spinner stays on "all schedules".
            val defaultPosition = scheduleNames.indexOf(getString(R.string.ui_defaultScheduleDisplayName))
            if (defaultPosition >= 0) {
                scheduleSpinner!!.setSelection(defaultPosition)
            }
        }

        viewModel.dismissProgressBase.observe(viewLifecycleOwner) {
            (activity as BaseActivity).dismissProgress()
        }

        // Shows a long snackbar with the door-file-required text, then leaves the screen if the
        // fragment is still added.
        viewModel.showSuccessDialog.observe(viewLifecycleOwner) {
            SnackbarUtility.showMessage(
                context,
                view,
                -1,
                getString(R.string.ui_device_door_file_required),
                Snackbar.LENGTH_LONG
            )

            if(isAdded){
                requireActivity().supportFragmentManager.popBackStack()
            }
        }

        viewModel.enableSelectAll.observe(viewLifecycleOwner){
            selectAllButton!!.isEnabled = it
        }

        // The first resource is the button background and the second is a color resource for its
        // text.
        viewModel.selectAllButtonUi.observe(viewLifecycleOwner){ buttonUi ->
            selectAllButton!!.setBackgroundResource(buttonUi.first)

            selectAllButton!!.setTextColor(ContextCompat.getColor(requireContext(), buttonUi.second))
        }

        // getText keeps any styling in the string resource.
        viewModel.selectAllButtonText.observe(viewLifecycleOwner){ text ->
            selectAllButton!!.text = getText(text)
        }

        viewModel.updateList.observe(viewLifecycleOwner){ listParameters ->
            accessListAdapter!!.updateList(listParameters.first, listParameters.second)
        }

        viewModel.setUserSchedule.observe(viewLifecycleOwner) { schedule ->
            accessListAdapter!!.setUserSchedule(schedule)
        }

        viewModel.scheduleHintText.observe(viewLifecycleOwner){ text ->
            scheduleHint!!.text = text
        }

        viewModel.scheduleSpinnerSelection.observe(viewLifecycleOwner){
            scheduleSpinner!!.setSelection(it)
        }

        // The view model asks the fragment to read the button text, and the same select-all rule
        // as the click handler applies.
        viewModel.compareSelectAllText.observe(viewLifecycleOwner){
            viewModel.shouldSelect(selectAllButton!!.text.toString() == getString(R.string.ui_selectall))
        }

        // Three-button warning. Confirm runs updateAccessApi, first asking for a second
        // save/cancel confirmation when the free-physical-licence check is true. The neutral
        // button goes to onNeutralClick. Cancel has no listener and only closes the dialog.
        viewModel.showPositiveNegativeNeutralDialog.observe(viewLifecycleOwner){ parameters->
            val alertContext = requireContext()
            DialogUtility.showPositiveNegativeNeutralDialog(
                alertContext,
                getString(R.string.generic_notice),
                getString(R.string.warning_assigningScheduleToControlLock),
                getString(R.string.ui_Iunderstand),
                getString(R.string.generic_cancel),
                getString(R.string.ui_dontShowAgain),
                {
                    _: DialogInterface?, _: Int ->
                    if(viewModel.checkIfUsersAreFreePhysicalLicence(parameters.first)){
                        DialogUtility.showPositiveNegativeDialog(
                            context,
                            getString(R.string.warning_title),
                            getString(R.string.dialog_free_trial),
                            getString(R.string.ui_menuItemSave),
                            getString(R.string.generic_cancel),
                            R.drawable.ic_fail,
                            {
                                _: DialogInterface?, _: Int ->
                                viewModel.updateAccessApi(parameters.first, parameters.second)
                            },
                            null)
                    }else {
                        viewModel.updateAccessApi(parameters.first, parameters.second)
                    }
                },
                null,
                {
                    _: DialogInterface?, _: Int ->
                    viewModel.onNeutralClick(parameters.first, parameters.second)
                })

        }

        // Confirming moves the user of that row to the selected schedule. Cancelling leaves the
        // user as they were.
        viewModel.showPositiveNegativeDialog.observe(viewLifecycleOwner){ position->
            DialogUtility.showPositiveNegativeDialog(
                context,
                getString(R.string.generic_notice),
                getString(R.string.notice_overrideExistingSchedule),
                { _, _ -> viewModel.onAccessChanged(position) },
                null
            )
        }

        // Same free-trial confirmation as the nested one above: saving calls updateAccessApi with
        // the pair, and cancelling does nothing.
        viewModel.showFreeTrialDialog.observe(viewLifecycleOwner){ pair ->
            DialogUtility.showPositiveNegativeDialog(
                context,
                getString(R.string.warning_title),
                getString(R.string.dialog_free_trial),
                getString(R.string.ui_menuItemSave),
                getString(R.string.generic_cancel),
                R.drawable.ic_fail,
                {_: DialogInterface, _: Int ->
                    viewModel.updateAccessApi(pair.first, pair.second)
                },
                null)
        }

        // The pair's first value goes to updateListBasedOnSpinner on confirm, and its second is
        // the spinner position restored on cancel.
        viewModel.onItemSelectedDialog.observe(viewLifecycleOwner){ pair ->
            DialogUtility.showPositiveNegativeDialog(
                context,
                getString(R.string.ui_unsavedChangeTitle),
                getString(R.string.warning_changingScheduleWithoutSaving),
                { _, _ -> viewModel.updateListBasedOnSpinner(pair.first) },
                { _, _ ->
                    viewModel.userChangedSchedulePosition(false)
                    // The user-change flag is cleared before this call, so the onItemSelected
                    // callback from this programmatic selection reaches the view model marked as
                    // not user-driven.
                    scheduleSpinner!!.setSelection(pair.second)
                }
            )
        }

        return binding.root
    }

    /**
     * Undoes the lifecycle registration from onCreate and removes this handler from a BaseActivity
     * host.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (activity is BaseActivity) {
            (activity as BaseActivity?)?.unregisterFragmentHandler(this)
        }

        lifecycle.removeObserver(viewModel)
    }

    /**
     * Every selection, including programmatic ones, is forwarded with whether the fragment is
     * still attached.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        viewModel.onItemSelected(position, isAdded)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemSave) {
            viewModel.onOptionsItemSelected()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Marks the next spinner selection as user-initiated. Returning false leaves the touch to the
     * spinner, so it still opens.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        viewModel.userChangedSchedulePosition(true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewCreated()
    }

    /**
     * No action when the spinner loses its selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}

    companion object {
        /**
         * Returns a new fragment with no arguments on each call.
         */
        @JvmStatic
        fun getInstance(): UsersToDeviceAccessFragment {
            return UsersToDeviceAccessFragment()
        }
    }

    /**
     * Click listener that unregisters the DeviceSettingsController singleton's listeners and
     * dismisses the snackbar through SnackbarUtility.
     */
    class dismiss : View.OnClickListener {
        override fun onClick(v: View) {
            val manager = DeviceSettingsController.getInstance()
            manager.unregisterListeners()

            SnackbarUtility.dismiss()
        }
    }
}
