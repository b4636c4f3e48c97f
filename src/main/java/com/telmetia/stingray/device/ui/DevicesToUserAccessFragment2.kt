/*
 * Shows one user's device access list and a schedule spinner, and lets the user toggle access per
 * device and pick a schedule while the view model holds the selection logic. newInstance sets the
 * device list, schedules and user, and the view model is injected later with those same list
 * objects. While the fragment is started, local broadcasts for the save event and the back-press
 * event make it send fragment results to its parent: the changed devices and selected schedule, or
 * a changed-list flag. View model LiveData drives the hint text, list refreshes, confirmation
 * dialogs and the free trial header.
 */
package com.telmetia.stingray.device.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.stingray.R
import com.telmetia.stingray.common.onItemSelected
import com.telmetia.stingray.common.utility.DialogUtility
import com.telmetia.stingray.common.utility.DividerItemDecoration
import com.telmetia.stingray.common.utility.FormatUtility
import com.telmetia.stingray.databinding.FragmentUserScheduleBinding
import com.telmetia.stingray.device.presentation.DevicesToUserAccessViewModel
import com.telmetia.stingray.user.ui.AccessListAdapter
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.util.ArrayList

class DevicesToUserAccessFragment2 : Fragment(),
    AccessListAdapter.OnAccessChangeListener {

    /**
     * Set in onCreateView; the binding getter below throws a NullPointerException if it is read
     * before that.
     */
    var _binding: FragmentUserScheduleBinding? = null
    private val binding get() = _binding!!

    /**
     * Created in onViewCreated before the observers that call it are registered.
     */
    lateinit var accessListAdapter: AccessListAdapter

    /**
     * This field and the two lists are filled only by newInstance; a fragment built any other way
     * keeps a null user and empty lists.
     */
    private var currentUser: User? = null
    private var userSchedules = ArrayList<UserSchedule>()
    private var devices = ArrayList<AlWebDevice>()

    /**
     * Koin's inject is lazy, so parametersOf runs on first access and passes the list instances
     * that newInstance already assigned; reassigning the fields after that would not reach the
     * view model.
     */
    val viewModel by inject<DevicesToUserAccessViewModel> {
        parametersOf(
            userSchedules, devices
        )
    }

    /**
     * Answers a back press by telling the parent, under BACK_PRESS_EVENT, whether the view model
     * reports the list as changed.
     */
    private val backPressedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            setFragmentResult(
                BACK_PRESS_EVENT,
                bundleOf("user.back.press.extra" to viewModel.hasListChanged())
            )
        }
    }

    private val userScheduleBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Passes the user's physical credential flag, which is null when there is no user; the
            // result is sent under the free trial popup key.
            val updateLists = viewModel.generateUpdateLists(currentUser?.isPhysicalCredentialPresent)
            // Gives the parent the view model's changed devices and selected schedule, plus the
            // same credential flag.
            setFragmentResult(
                "user.save.user.schedule.event",
                bundleOf(
                    "user.lock.extra" to viewModel.changedDevicesList,
                    "user.user.schedule.extra" to viewModel.selectedSchedule,
                    "user.physical.credential.extra" to currentUser?.isPhysicalCredentialPresent,
                    "user.free.trial.popup.extra" to updateLists
                )
            )
        }
    }

    /**
     * Adapter callback, forwarded to the view model by row position.
     */
    override fun onAccessChanged(position: Int) {
        viewModel.onAccessChanged(position)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the shared save actions; setHasOptionsMenu in onViewCreated turns the menu on.
        inflater.inflate(R.menu.general_save_actions, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserScheduleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means broadcasts reach the fragment only
        // while it is started; each action has its own filter, so each receiver sees only its own
        // event.
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        val intentFilter = IntentFilter()
        intentFilter.addAction(USER_SCHEDULE_EVENT)
        localBroadcastManager.registerReceiver(userScheduleBroadcastReceiver, intentFilter)

        val intentFilter2 = IntentFilter()
        intentFilter2.addAction(BACK_PRESS_EVENT)
        localBroadcastManager.registerReceiver(backPressedBroadcastReceiver, intentFilter2)
    }

    override fun onStop() {
        super.onStop()
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(userScheduleBroadcastReceiver)
        localBroadcastManager.unregisterReceiver(backPressedBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        // Called before scheduleNamesList and defaultScheduleValue are read below.
        viewModel.onViewReady()

        val scheduleListAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_user_schedule,
            R.id.cust_view,
            viewModel.scheduleNamesList
        )

        // The adapter gets the same devices list instance that the view model was given.
        accessListAdapter =
            AccessListAdapter(
                requireContext(),
                devices,
                false,
                this,
                currentUser
            )
        binding.list.adapter = accessListAdapter
        binding.list.addItemDecoration(DividerItemDecoration(requireContext()))

        binding.scheduleList.adapter = scheduleListAdapter
        binding.scheduleHint.setText(R.string.ui_allSchedulesDeviceHint)
        binding.listLabel.text = getString(R.string.ui_assignmentListLabelDevices)
        binding.headerLabel.text = getString(R.string.device_header_for_free_trial)
        binding.selectAllButton.visibility = View.GONE

        // The value is converted with toInt and used as the spinner position, so 2 selects the
        // third schedule name.
        viewModel.defaultScheduleValue?.let {
            // Set default selection of the spinner
            binding.scheduleList.setSelection(it.toInt())
        }

        // Each selection goes to the view model together with a formatter that renders times in
        // 12-hour form for the current configuration locale.
        binding.scheduleList.onItemSelected {
            viewModel.onItemSelected(it) { time ->
                FormatUtility.getDisplayTimeIn12HourFormat(
                    time,
                    resources.configuration.locale
                )
            }
        }

        viewModel.scheduleHint.observe(viewLifecycleOwner) {
            binding.scheduleHint.text = it
        }

        viewModel.refreshDevicesList.observe(viewLifecycleOwner) {
            accessListAdapter.updateList(it.first, it.second)
        }

        viewModel.accessList.observe(viewLifecycleOwner) {
            accessListAdapter.setUserSchedule(it)
        }

        // Confirming the override notice hands the emitted value back to onAccessChangedAction;
        // the negative button has no action.
        viewModel.showDialog.observe(viewLifecycleOwner) {
            DialogUtility.showPositiveNegativeDialog(
                requireActivity(),
                getString(R.string.generic_notice),
                getString(R.string.notice_overrideExistingSchedule),
                { _, _ ->
                    viewModel.onAccessChangedAction(it)
                }, null
            )
        }

        // The positive button first updates the list schedule with the emitted value and then
        // calls onPositiveButtonAction, in that order; the negative button calls only
        // onNegativeButtonAction.
        viewModel.showDialogUnSavedChange.observe(viewLifecycleOwner) {
            DialogUtility.showPositiveNegativeDialog(
                requireContext(),
                getString(R.string.ui_unsavedChangeTitle),
                getString(R.string.warning_changingScheduleWithoutSaving),
                { _, _ ->
                    viewModel.onUpdateListSchedule(it) { time ->
                        FormatUtility.getDisplayTimeIn12HourFormat(
                            time,
                            resources.configuration.locale
                        )
                    }
                    viewModel.onPositiveButtonAction()
                },
                { _, _ ->
                    viewModel.onNegativeButtonAction()
                }
            )
        }

        viewModel.setFreeTrialHeader.observe(viewLifecycleOwner) {
            // The header is shown only for a true value while the view is resumed. LiveData also
            // delivers in the started state, so a value that arrives before resume leaves the
            // header hidden. A false value never hides it again.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it) {
                    binding.freeTrialHeaderLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        const val USER_SCHEDULE_EVENT = "device.ui.user.schedule"
        const val BACK_PRESS_EVENT = "user.back.press"

        /**
         * Assigns the fields directly instead of through an arguments bundle.
         */
        fun newInstance(
            userSchedules: ArrayList<UserSchedule>,
            devices: ArrayList<AlWebDevice>,
            user: User?
        ): Fragment {
            val fragment = DevicesToUserAccessFragment2()
            fragment.devices = devices
            fragment.userSchedules = userSchedules
            fragment.currentUser = user

            return fragment
        }
    }
}
