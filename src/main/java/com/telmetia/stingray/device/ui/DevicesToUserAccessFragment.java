/*
 * Shows the user's devices in a list, with a spinner to pick either all schedules or one user
 * schedule, and tracks which devices the user ticks. getInstance supplies the device and schedule
 * lists, and onCreateView binds the views. onStart fills the spinner and list adapter and selects
 * the default schedule. Each spinner change goes through onItemSelected to
 * updateListBasedOnSpinner, which resets both the selected and originally-selected flags of every
 * device and may replace the devices list with a reordered copy. Taps on list rows arrive in
 * onAccessChanged and flip only the selected flag, so hasListChanged and generateUpdateLists find
 * pending edits by comparing the two flags.
 */
package com.telmetia.stingray.device.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.user.data.ListItem;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.databinding.FragmentUserScheduleBinding;
import com.telmetia.stingray.user.ui.AccessListAdapter;

import java.util.ArrayList;
import java.util.Collections;

@Deprecated(forRemoval = true)
public class DevicesToUserAccessFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
                                                                         AccessListAdapter.OnAccessChangeListener,
                                                                         View.OnTouchListener {
    /**
     * Can be replaced by a reordered list in refreshDevicesList, so adapter positions passed to
     * onAccessChanged and toggleSelection always index the current ordering.
     */
    public ArrayList<AlWebDevice> devices;
    public UserSchedule selectedSchedule;

    public RecyclerView recyclerView;
    public AccessListAdapter accessListAdapter;
    public Spinner scheduleSpinner;
    public ArrayList<String> scheduleNamesList;
    public ArrayList<UserSchedule> userSchedules;
    /**
     * Spinner position last applied by updateListBasedOnSpinner; the dialog's negative button
     * moves the spinner back to it.
     */
    public int lastScheduleSpinnerPosition;
    public TextView scheduleHint;
    public TextView listLabel;
    public Button selectAllButton;

    /**
     * Only fields are set, with no arguments bundle; both lists must be non-null before onStart
     * iterates userSchedules and the adapter is given devices.
     */
    public static DevicesToUserAccessFragment getInstance(ArrayList<UserSchedule> userSchedules, ArrayList<AlWebDevice> devices) {
        DevicesToUserAccessFragment fragment = new DevicesToUserAccessFragment();
        fragment.devices = devices;
        fragment.userSchedules = userSchedules;
        return fragment;
    }

    /**
     * Both flags are set to the same value for every device on each spinner change, so this list
     * stays empty until a row is toggled; e.g. a device originally selected and then unticked is
     * returned.
     */
    public ArrayList<AlWebDevice> generateUpdateLists() { // only devices whose selection changed are returned
        ArrayList<AlWebDevice> updateDevices = new ArrayList<>();

        for (AlWebDevice device : devices) {
            if (device.isSelected() != device.isOriginallySelected()) {
                updateDevices.add(device);
            }
        }

        return updateDevices;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.general_save_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentUserScheduleBinding binding = FragmentUserScheduleBinding.inflate(inflater, container, false);
        recyclerView = binding.list;
        scheduleSpinner = binding.scheduleList;
        scheduleHint = binding.scheduleHint;
        listLabel = binding.listLabel;
        selectAllButton = binding.selectAllButton;

        return binding.getRoot();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (userChangedSchedulePosition) {
            // Unsaved edits require confirmation before switching schedule. Picking the current
            // position again returns without a dialog. When the user declines,
            // setSelection(lastScheduleSpinnerPosition) fires this method again with that same
            // position, and it returns here because the edits are still pending.
            if (hasListChanged() && !firstTimeLoadingSpinner) {
                if (position == lastScheduleSpinnerPosition) {
                    return;
                }
                DialogUtility.showPositiveNegativeDialog(getContext(), getString(R.string.ui_unsavedChangeTitle), getString(R.string.warning_changingScheduleWithoutSaving),
                        (dialogInterface, which) -> updateListBasedOnSpinner(position), (dialogInterface, which) -> scheduleSpinner.setSelection(lastScheduleSpinnerPosition));
            } else {
                // Taken on the first load or when nothing is pending; after this first pass, later
                // changes with pending edits go through the dialog.
                updateListBasedOnSpinner(position);
                firstTimeLoadingSpinner = false;
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        scheduleSpinner.setOnItemSelectedListener(this);
        scheduleSpinner.setOnTouchListener(this);
        // Rebuilt on every start; index 0 is the all-schedules entry, so schedule i in
        // userSchedules sits at spinner position i + 1, which updateListBasedOnSpinner relies on.
        scheduleNamesList = new ArrayList<>();
        scheduleNamesList.add(getString(R.string.ui_allSchedules));
        for (UserSchedule schedule : userSchedules) {
            // The default schedule is matched case-insensitively and shown under its display name;
            // other inactive schedules are wrapped in the deactivated-name format.
            scheduleNamesList.add(schedule.getName().equalsIgnoreCase(getActivity().getString(R.string.defaultScheduleName)) ?
                    getActivity().getString(R.string.ui_defaultScheduleDisplayName):
                    ((!schedule.isActive())?getActivity().getString(R.string.ui_deactivatedScheduleName, schedule.getName()):schedule.getName()));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_user_schedule, R.id.cust_view, scheduleNamesList);
        scheduleSpinner.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        accessListAdapter = new AccessListAdapter(getContext(), devices, false, this);
        recyclerView.setAdapter(accessListAdapter);
        // Guards against stacking another divider each time onStart runs on the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        }

        scheduleHint.setText(R.string.ui_allSchedulesDeviceHint);
        listLabel.setText(getString(R.string.ui_assignmentListLabelDevices));
        selectAllButton.setVisibility(View.GONE);
        // Looks up the default schedule by its display name; the resulting selection reaches
        // onItemSelected, which loads that schedule's devices.
        scheduleSpinner.setSelection(scheduleNamesList.indexOf(getString(R.string.ui_defaultScheduleDisplayName)));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public final void refreshDevicesList(ArrayList<AlWebDevice> devices) {
        this.devices = devices;
        // The second argument is true only when a specific schedule, not all schedules, is chosen.
        accessListAdapter.updateList(devices, selectedSchedule != null);
    }

    public final void updateListBasedOnSpinner(int spinnerPosition) {
        // All-schedules mode: a device counts as selected when it has any access at all, and the
        // list keeps a single sorted order.
        if (spinnerPosition == 0) {
            accessListAdapter.setUserSchedule(null);
            selectedSchedule = null;

            Collections.sort(devices, ListItem.DEFAULT_COMPARATOR);

            for (AlWebDevice device : devices) {
                if (device.getAccess() != null) {
                    device.setSelected(true);
                    device.setOriginallySelected(true);
                } else {
                    device.setSelected(false);
                    device.setOriginallySelected(false);
                }
            }
            refreshDevicesList(devices);
            scheduleHint.setText(R.string.ui_allSchedulesDeviceHint);
        } else {
            // Offset by one because spinner position 0 is the all-schedules entry.
            selectedSchedule = userSchedules.get(spinnerPosition - 1);
            accessListAdapter.setUserSchedule(userSchedules.get(spinnerPosition - 1));
            selectedSchedule = userSchedules.get(spinnerPosition - 1);
            ArrayList<AlWebDevice> newDevices = new ArrayList<>();
            ArrayList<AlWebDevice> tempDevices = new ArrayList<>();
            // Devices whose access uses this schedule (ids compared ignoring case) are selected
            // and placed first; the rest follow. For example, A and C on the schedule and B
            // without it give [A, C] then [B], each group sorted.
            for (AlWebDevice device : devices) {
                if (device.getAccess() != null && device.getAccess().getUserSchedule() != null &&
                        device.getAccess().getUserSchedule().getId().equalsIgnoreCase(selectedSchedule.getId())) {
                    device.setSelected(true);
                    device.setOriginallySelected(true);
                    newDevices.add(device);
                } else {
                    device.setSelected(false);
                    device.setOriginallySelected(false);
                    tempDevices.add(device);
                }
            }
            Collections.sort(newDevices, ListItem.DEFAULT_COMPARATOR);
            Collections.sort(tempDevices, ListItem.DEFAULT_COMPARATOR);
            newDevices.addAll(tempDevices);

            // devices becomes newDevices here, so later row positions refer to this grouped order.
            refreshDevicesList(newDevices);

            if (!selectedSchedule.isActive()) {
                scheduleHint.setText(getString(R.string.ui_deactivatedScheduleHintUserScreen));
            } else {
                // Active schedules show their start and end times in 12-hour form for the current
                // locale, plus the days.
                scheduleHint.setText(getString(R.string.ui_selectedScheduleHint, FormatUtility.getDisplayTimeIn12HourFormat(selectedSchedule.getStartTime(), getResources().getConfiguration().locale), FormatUtility.getDisplayTimeIn12HourFormat(selectedSchedule.getEndTime(), getResources().getConfiguration().locale), selectedSchedule.getDays()));
            }
        }
        // Recorded only after the list has been rebuilt, so a declined dialog reverts to the last
        // position actually loaded.
        lastScheduleSpinnerPosition = spinnerPosition;
    }

    public final void toggleSelection(int position) {
        if (devices.get(position).isSelected()) {
            devices.get(position).setSelected(false);
        } else {
            devices.get(position).setSelected(true);
        }
    }

    @Override
    public void onAccessChanged(int position) {
        // A device with no access can be toggled without any prompt.
        if (devices.get(position).getAccess() == null) {
            toggleSelection(position);
            accessListAdapter.setUserSchedule(selectedSchedule);
            refreshDevicesList(devices);
        } else if (!devices.get(position).isSelected() && devices.get(position).getAccess() != null && devices.get(position).getAccess().getUserSchedule() != null &&
                !devices.get(position).getAccess().getUserSchedule().getId().equalsIgnoreCase(selectedSchedule.getId())) {   // device is not selected && device is already assigned && scheduled associated with assignment is different
            // An unticked device already assigned to another schedule needs confirmation before it
            // is ticked; the null negative handler leaves it unchanged.
            DialogUtility.showPositiveNegativeDialog(getActivity(), getString(R.string.generic_notice), getString(R.string.notice_overrideExistingSchedule),
                        (dialogInterface, which) -> {
                            toggleSelection(position);
                            accessListAdapter.setUserSchedule(selectedSchedule);
                            refreshDevicesList(devices);
                        },
                    null);
        } else {
            // Remaining cases are ticked devices, or devices assigned to this same schedule, and
            // they toggle directly.
            toggleSelection(position);
            accessListAdapter.setUserSchedule(selectedSchedule);
            refreshDevicesList(devices);
        }
    }

    public boolean userChangedSchedulePosition = true;
    public boolean firstTimeLoadingSpinner = true;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userChangedSchedulePosition = true;
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }

    public UserSchedule getSelectedSchedule() {
        return selectedSchedule;
    }

    /**
     * Stops at the first device whose selected flag differs from its original one.
     */
    public boolean hasListChanged() {
        for(AlWebDevice device: devices) {
            if (device.isSelected() != device.isOriginallySelected()) {
                return true;
            }
        }
        return false;
    }
}
