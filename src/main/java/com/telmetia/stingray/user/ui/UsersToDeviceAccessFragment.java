/*
 * Lets the user pick which users may access the current lock under a chosen schedule, then pushes
 * the result to the device. On creation it requests users and schedules for the current web
 * device. The response fills a schedule spinner and a user list, and each user's selection is
 * compared against a recorded baseline to find what changed. Saving sends only changed users to
 * the access controller. A successful update then starts a door file sync over BLE when the lock
 * is connected, and the sync callbacks drive progress, snackbars and leaving the screen.
 * syncInProgress carries sync state across pause, resume and rotation, so a sync that stopped
 * while the screen was away is reported as failed with a retry.
 */
package com.telmetia.stingray.user.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.user.data.ListItem;
import com.telmetia.orcalib.user.data.User;
import com.telmetia.orcalib.user.data.UserSchedule;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IFragmentHandler;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.domain.DeviceListController;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.device.ui.IDrawerEnable;
import com.telmetia.stingray.user.domain.UsersAccessController;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Acts as listener for access loading and saving, row toggles, spinner touches and selections,
 * device settings and door sync events. Several callbacks cast the host activity to BaseActivity
 * without checking, so it must be hosted by one.
 */
public class UsersToDeviceAccessFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
		AccessListAdapter.OnAccessChangeListener, View.OnTouchListener, UsersAccessController.onUsersAccessListener,
		IFragmentHandler, DeviceSettingsController.DeviceConfigListener, IDrawerEnable, DoorSyncController.onUpdateDoorFileListener {

	@Override
	public void enablesDrawer(boolean enabled) {
		//nothing to hide
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onRunDiagnostics() {
		// no op
	}

	@Override
	public void onCalibrateDPS() {
		// no op
	}

	/**
	 * Snackbar retry action for a failed sync. It calls onUpdateAccess with no exception and the
	 * device current at click time, which repeats the door file sync step without resending access
	 * changes.
	 */
	public static class RetryListener implements View.OnClickListener {
		public final UsersToDeviceAccessFragment fragment;

		public RetryListener(UsersToDeviceAccessFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.onUpdateAccess(null, fragment.currWebDevice);
		}
	}

	@FunctionalInterface
	public interface DeviceUpdateListener {
		void onDeviceUpdated(final AlWebDevice device);
	}

	//views
	@BindView(R.id.schedule_list)
	public Spinner scheduleSpinner;
	@BindView(R.id.list)
	public RecyclerView recyclerView;
	@BindView(R.id.list_label)
	public TextView listLabel;
	@BindView(R.id.schedule_hint)
	public TextView scheduleHint;
	@BindView(R.id.select_all_button)
	public Button selectAllButton;
	@BindView(R.id.progressBar_parent)
	public LinearLayout progressBar_parent;

	//data
	public AccessListAdapter accessListAdapter;
	/**
	 * The list the adapter currently shows. It is replaced by refreshUsersList and reordered by
	 * schedule selection, so positions passed to onAccessChanged index into this list.
	 */
	public List<User> users;
	/**
	 * Its order matches the spinner entries offset by one, because spinner entry 0 is the
	 * all-schedules choice.
	 */
	public List<UserSchedule> userSchedules;
	public ArrayList<String> scheduleNamesList;
	public ArrayAdapter<String> scheduleSpinnerAdapter;
	/**
	 * Null while the all-schedules entry is chosen. Several methods branch on this to switch
	 * between listing all access and editing one schedule.
	 */
	public UserSchedule selectedSchedule;
	/**
	 * The spinner position last applied; it is restored when the user declines to discard unsaved
	 * changes.
	 */
	public int lastScheduleSpinnerPosition;
	/**
	 * When false, onItemSelected ignores selections. It is cleared before the spinner is reset
	 * programmatically and set again by any touch on the spinner.
	 */
	public boolean userChangedSchedulePosition = true;
	/**
	 * Suppresses the unsaved-changes prompt on the first selection, which comes from the default
	 * selection made after loading.
	 */
	public boolean firstTimeLoadingSpinner = true;

	//etc
	public Menu menu;
	public ArrayList<User> changedUserList;

	/**
	 * Count of users that are selected or, when a schedule is chosen, already carry a device
	 * group; it drives the select-all button label.
	 */
	public int mNumSelectedUsers;

	/**
	 * Sync state saved on pause and rotation. When it is 1 at resume but the controller reports no
	 * sync, onResume turns it into 2, and the next menu creation re-enables save and resets it to
	 * 0.
	 */
	public int syncInProgress;

	/**
	 * Saved and restored across rotation, and replaced by the device returned after a successful
	 * access update.
	 */
	public AlWebDevice currWebDevice;
	public AlBleDevice currBleDevice;

	public UsersToDeviceAccessFragment() {
	}

	public static UsersToDeviceAccessFragment getInstance() {
		return new UsersToDeviceAccessFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Controller values are read first so a fresh start has a device; a saved state then
		// overrides them.
		currWebDevice = DeviceListController.getInstance().getCurrentWebDevice();
		currBleDevice = DeviceListModel.getInstance().getInRangeBleDevice(currWebDevice);

		//retrieve state on rotation
		if (savedInstanceState != null) {
			syncInProgress = savedInstanceState.getInt("syncInProgress");
			currWebDevice = savedInstanceState.getParcelable("webDevice");
			currBleDevice = savedInstanceState.getParcelable("bleDevice");
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The result arrives in onGetUsersAccess; onDestroy calls cancelCallback on this same
		// controller.
		UsersAccessController.getInstance().getUsersAccess(getContext(), currWebDevice, this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_schedule, container, false);
	}

	@Override
	public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The progress view stays visible until onGetUsersAccess hides it.
		progressBar_parent.setVisibility(View.VISIBLE);
		scheduleSpinner.setOnItemSelectedListener(this);
		// The touch listener marks spinner changes as user driven; see onTouch.
		scheduleSpinner.setOnTouchListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		scheduleHint.setText(R.string.ui_allSchedulesHint);
		listLabel.setText(getString(R.string.ui_assignmentListLabelUsers));
		// With every user counted, this clears all selections. With no schedule chosen, it selects
		// everyone. With a schedule chosen, it selects only users without a device group and
		// leaves the rest as they are. Example: 4 users with 4 counted, so a tap clears all four.
		selectAllButton.setOnClickListener(v -> {
			if (mNumSelectedUsers == users.size() && mNumSelectedUsers != 0) {
				//everything is already selected, so deselect all
				for (ListItem item : users) {
					item.setSelected(false);
				}
			}
			else if (selectedSchedule == null) {
				//nothing is selected and there is no selected schedule
				for (ListItem item : users) {
					item.setSelected(true);
				}
			}
			else {
				//there is a selected schedule, so only select users not attached to schedule
				for (User user : users) {
					if (user.getAccess() == null || user.getAccess().getDeviceGroupId() == null) {
						user.setSelected(true);
					}
				}
			}
			if (accessListAdapter != null) {
				accessListAdapter.updateList(users, selectedSchedule != null);
			}
			// Recounts selections so the button label and enabled state match the new selection.
			setInitialSelectedUsers();
		});
	}

	@Override
	public void onGetUsersAccess(Exception exception, List<User> users, List<UserSchedule> schedules) {
		// The view may already be gone when the result arrives.
		if (progressBar_parent != null) {
			progressBar_parent.setVisibility(View.GONE);
		}

		if (exception != null) {
			// On failure the screen closes after the error dialog is dismissed, but only while the
			// fragment is still attached.
			DialogUtility.showError(getActivity(), getString(R.string.generic_error), exception.getMessage(), (dialog, which) -> {
				if (isAdded()) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			return;
		}

		// The menu may already exist, built before the data arrived with save disabled.
		if (menu != null) {
			menu.findItem(R.id.menuItemSave).setEnabled(true);
		}

		this.users = users;
		userSchedules = schedules;

		// Entry 0 is the all-schedules choice, so schedule i sits at spinner position i + 1.
		scheduleNamesList = new ArrayList<>();
		scheduleNamesList.add(getString(R.string.ui_allSchedules));
		for (UserSchedule schedule : userSchedules) {
			scheduleNamesList.add(!schedule.isActive()
					? getActivity().getString(R.string.ui_deactivatedScheduleName, schedule.getName())
					: schedule.getName());

			//change default schedule name
			if (schedule.getName().equalsIgnoreCase(getActivity().getString(R.string.defaultScheduleName))) {
				scheduleNamesList.set(scheduleNamesList.size() - 1, getActivity().getString(R.string.ui_defaultScheduleDisplayName));
			}
		}
		scheduleSpinnerAdapter =
				new ArrayAdapter<>(getContext(), R.layout.spinner_user_schedule, R.id.cust_view, scheduleNamesList);
		scheduleSpinner.setAdapter(scheduleSpinnerAdapter);
		// Preselects the default schedule; indexOf gives -1 when no entry matched. The resulting
		// selection callback builds the list.
		scheduleSpinner
				.setSelection(scheduleNamesList.indexOf(getString(R.string.ui_defaultScheduleDisplayName)));
		accessListAdapter = new AccessListAdapter(getContext(), this.users, false, this);
		recyclerView.setAdapter(accessListAdapter);

		if (this.users.isEmpty()) {
			DialogUtility.showInformationDialog(getActivity(), getString(R.string.title_no_users),
					getString(R.string.message_no_users), null);
		}
	}

	/**
	 * Recounts selected users and decides whether select-all is usable. Without a schedule, the
	 * count stays 0 and the button is disabled. With a schedule, a user counts if selected or
	 * already holding a device group. The button is then disabled for an empty list, or for an
	 * inactive schedule that is not fully counted. Example: an inactive schedule with 5 users and
	 * 3 counted gives a disabled button.
	 */
	public final void setInitialSelectedUsers() {
		mNumSelectedUsers = 0;

		selectAllButton.setEnabled(true);
		if (selectedSchedule != null) {
			for (User user : users) {
				boolean hasDeviceGroupId =
						user.getAccess() != null && user.getAccess().getDeviceGroupId() != null;
				if (user.isSelected() || hasDeviceGroupId) {
					mNumSelectedUsers++;
				}
			}

			if ((!selectedSchedule.isActive() && mNumSelectedUsers != users.size()) || users.isEmpty()) {
				selectAllButton.setText(getText(R.string.ui_selectall));
				selectAllButton.setEnabled(false);
			}
		}
		else {
			selectAllButton.setText(getText(R.string.ui_selectall));
			selectAllButton.setEnabled(false);

		}

		checkSelectedCount();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;

		inflater.inflate(R.menu.general_save_actions, menu);
		// Save is usable only once users have loaded.
		if (users == null || users.isEmpty()) {
			this.menu.findItem(R.id.menuItemSave).setEnabled(false);
		}
		else {
			this.menu.findItem(R.id.menuItemSave).setEnabled(true);
		}

		// A sync found stopped at resume is reported as failed. Save is re-enabled so changes can
		// be resent, and the state returns to 0 so this happens only once.
		if (syncInProgress == 2) {
			this.menu.findItem(R.id.menuItemSave).setEnabled(true);
			syncInProgress = 0;
		}

		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menuItemSave:
				// Changed users are those whose selection differs from the baseline recorded when
				// the list was last built.
				ArrayList<User> changedUsers = generateUpdateLists();
				UserSchedule currSchedule = getSelectedSchedule();

				if (!changedUsers.isEmpty()) {
					if (AlAccountSettings.getControlLockAssignmentWarning()) {
						// The warning applies only to this lock type, and only when at least one
						// changed user is being added rather than removed.
						boolean giveWarning = false;
						if (currWebDevice.getDeviceType() == DeviceType.JAGUAR_LOCK) {
							for (User user : changedUsers) {
								if (user.isSelected()) {
									giveWarning = true;
									break;
								}
							}
						}
						// There is no warning for the default schedule. Confirming and choosing
						// not to see it again both save, and the second also turns the warning
						// setting off. Cancel saves nothing.
						if (giveWarning && !currSchedule.getName()
								.equalsIgnoreCase(getContext().getString(R.string.defaultScheduleName))) {
							DialogUtility.showPositiveNegativeNeutralDialog(getContext(), getString(R.string.generic_notice),
									getString(R.string.warning_assigningScheduleToControlLock), getString(R.string.ui_Iunderstand),
									getString(R.string.generic_cancel), getString(R.string.ui_dontShowAgain),
									(dialog, which) -> updateAccess(changedUsers, currSchedule), null, (dialog, which) -> {
										//set warning to not display
										AlAccountSettings.setControlLockAssignmentWarning(false);
										updateAccess(changedUsers, currSchedule);
									});
							// Leaves the switch so that saving waits for the dialog.
							break;
						}
					}
					updateAccess(changedUsers, currSchedule);
				}
				else {
					// Nothing differs from the baseline, so no request is sent.
					DialogUtility.showInformationDialog(getContext(), getString(R.string.generic_notice),
							getString(R.string.dialog_userLocksNotUpdated), null);
				}

				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Shows progress and sends the changed users with the schedule; onUpdateAccess later dismisses
	 * the progress.
	 */
	public final void updateAccess(ArrayList<User> changedUsers, UserSchedule schedule) {
		((BaseActivity) getActivity()).setProgress();
		UsersAccessController.getInstance().updateAccess(getContext(), currWebDevice, changedUsers, schedule);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
		// Selections made while the flag is false come from the programmatic reset below and are
		// ignored.
		if (userChangedSchedulePosition) {
			// With unsaved changes, confirming switches schedule and drops them, because
			// rebuilding the list resets the baseline. Cancelling restores the last position with
			// the flag cleared, so that reset is not handled as a new choice.
			if (hasListChanged() && !firstTimeLoadingSpinner) {
				DialogUtility.showPositiveNegativeDialog(getContext(), getString(R.string.ui_unsavedChangeTitle),
						getString(R.string.warning_changingScheduleWithoutSaving), (dialog, which) -> updateListBasedOnSpinner(position), (dialog, which) -> {
							userChangedSchedulePosition = false;
							scheduleSpinner.setSelection(lastScheduleSpinnerPosition);
						});
			}
			else {
				updateListBasedOnSpinner(position);
				firstTimeLoadingSpinner = false;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// unused intentionally
	}

	/**
	 * Rebuilds the list for a spinner position. Position 0 lists all users that have any access.
	 * Any other position p edits schedule p - 1. Users whose access schedule id matches, ignoring
	 * case, become selected and are listed first. The rest follow unselected, and each group is
	 * sorted by name. Example: position 2 uses userSchedules index 1.
	 */
	public final void updateListBasedOnSpinner(int position) {
		if (position == 0) {
			accessListAdapter.setUserSchedule(null);
			allSchedulesSelected();
			scheduleHint.setText(R.string.ui_allSchedulesHint);
		}
		else {
			selectedSchedule = userSchedules.get(position - 1);
			accessListAdapter.setUserSchedule(selectedSchedule);
			selectedSchedule = userSchedules.get(position - 1);
			List<User> matchList = new ArrayList<>();
			List<User> unmatchedList = new ArrayList<>();
			UserSchedule schedule = selectedSchedule;
			for (User user : users) {
				if (user.getAccess() != null && user.getAccess().getUserSchedule() != null
						&& user.getAccess().getUserSchedule().getId().equalsIgnoreCase(schedule.getId())) {
					user.setSelected(true);
					matchList.add(user);
				}
				else {
					user.setSelected(false);
					unmatchedList.add(user);
				}
			}

			// Recording the new selection as the baseline means switching schedule alone never
			// counts as a change to save.
			markSelectedStateOfUsers();

			Collections.sort(matchList, User.USER_NAME_COMPARATOR);
			Collections.sort(unmatchedList, User.USER_NAME_COMPARATOR);
			matchList.addAll(unmatchedList);
			refreshUsersList(matchList);

			// An inactive schedule shows a deactivated hint. An active one shows its start and end
			// times in 12-hour form for the current locale, plus its days.
			if (!selectedSchedule.isActive()) {
				scheduleHint.setText(getString(R.string.ui_deactivatedScheduleHintDeviceScreen));
			}
			else {
				String formattedStartTime =
						FormatUtility.getDisplayTimeIn12HourFormat(selectedSchedule.getStartTime(),
								getResources().getConfiguration().locale);
				String formattedEndTime = FormatUtility.getDisplayTimeIn12HourFormat(selectedSchedule.getEndTime(),
						getResources().getConfiguration().locale);
				scheduleHint.setText(getString(R.string.ui_selectedScheduleHint,
						formattedStartTime, formattedEndTime, selectedSchedule.getDays()));
			}
		}

		// Kept so that a cancelled switch can return here.
		lastScheduleSpinnerPosition = position;
	}

	/**
	 * Replaces the shown list, which may be a newly ordered copy, then recounts selections.
	 */
	public void refreshUsersList(List<User> users) {
		this.users = users;
		accessListAdapter.updateList(users, selectedSchedule != null);
		setInitialSelectedUsers();
	}

	public UserSchedule getSelectedSchedule() {
		return selectedSchedule;
	}

	/**
	 * All-schedules mode. Users are sorted by name in place and selected exactly when they have
	 * access of any kind, and that state becomes the baseline.
	 */
	public void allSchedulesSelected() {
		selectedSchedule = null;
		Collections.sort(users, User.USER_NAME_COMPARATOR);
		for (User user : users) {
			if (user.getAccess() != null) {
				user.setSelected(true);
			}
			else {
				user.setSelected(false);
			}
		}

		markSelectedStateOfUsers();
		refreshUsersList(users);
	}

	/**
	 * Toggles the selection of a user, asking first when it would override another schedule.
	 *
	 * @param position position of the user that has changed selection
	 */
	@Override
	public void onAccessChanged(final int position) {
		// A user without access toggles at once.
		if (users.get(position).getAccess() == null) {
			toggleSelection(position);
			// Each toggle resets the adapter's schedule and reloads the list, so row state and the
			// select-all count follow.
			accessListAdapter.setUserSchedule(selectedSchedule);
			refreshUsersList(users);
		}
		else if (users.get(position).isSelected()
				|| users.get(position).getAccess() == null
				|| users.get(position).getAccess().getUserSchedule() == null
				|| users.get(position).getAccess().getUserSchedule().getId().equalsIgnoreCase(selectedSchedule.getId())) {
			// Deselecting, or selecting a user whose access has no schedule or has the chosen one,
			// toggles directly.
			toggleSelection(position);
			accessListAdapter.setUserSchedule(selectedSchedule);
			refreshUsersList(users);
		}
		else {
			// Only an unselected user whose access names a different schedule reaches this branch.
			// The toggle waits for confirmation, and declining leaves the user unchanged.
			DialogUtility.showPositiveNegativeDialog(getActivity(), getString(R.string.generic_notice),
					getString(R.string.notice_overrideExistingSchedule), (dialog, which) -> {
						toggleSelection(position);
						accessListAdapter.setUserSchedule(selectedSchedule);
						refreshUsersList(users);
					}, null);
		}
	}

	public final void toggleSelection(int position) {
		if (users.get(position).isSelected()) {
			users.get(position).setSelected(false);
		}
		else {
			users.get(position).setSelected(true);
		}
	}

	/**
	 * Compares each user's selection with its baseline; the result is also kept in
	 * changedUserList.
	 */
	public ArrayList<User> generateUpdateLists() {
		changedUserList = new ArrayList<>();
		for (User user : users) {
			if (user.isSelected() != user.isOriginallySelected()) {
				changedUserList.add(user);
			}
		}

		return changedUserList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering the handler happens only when the host is a BaseActivity.
		UsersAccessController.getInstance().cancelCallback();

		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).unregisterFragmentHandler(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops sync UI callbacks while hidden and remembers the sync state, so onResume can tell
		// whether a sync ended meanwhile.
		DoorSyncController.getInstance().unRegisterUIListener();
		syncInProgress = DoorSyncController.getInstance().getSyncState();
		DeviceSettingsController.getInstance().unregisterListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A state of 2 set below is acted on later by onCreateOptionsMenu.
		setHasOptionsMenu(true);
		DeviceSettingsController.getInstance().registerListeners(this, getContext());
		// A sync that is still running reattaches this fragment and restores its progress message.
		if (DoorSyncController.getInstance().getSyncState() > 0) {
			DoorSyncController.getInstance().registerUIListener(this);
			((BaseActivity) getActivity()).setProgress(getString(R.string.ui_saving_users));
		}
		else {
			dismissProgress();
			// A sync that was running at pause but has stopped by resume is treated as failed:
			// save is enabled and the retry snackbar is shown.
			if (syncInProgress == 1) {
				if (menu != null) {
					menu.findItem(R.id.menuItemSave).setEnabled(true);
				}
				syncInProgress = 2;//0 not running 1 running 2 failed
				syncFailed(null);
			}
		}

	}

	@Override
	public void syncFailed(String msg) {
		dismissProgress();
		SnackbarUtility.showMessage(getContext(), getView(), -1, getResources().getString(R.string.ui_bleErrordbUpdateMessage), 10000, getResources().getString(R.string.ui_retryText), new RetryListener(this), false, null);
	}

	public void dismissProgress() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).dismissProgress();
		}
	}


	@Override
	public void syncSuccessful() {
		dismissProgress();
		// The parts are joined and parsed as HTML. API 24 and later use the overload that takes a
		// mode; older versions use the single-argument one.
		String text = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update);
		Spanned result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		}
		else {
			result = Html.fromHtml(text);
		}
		SnackbarUtility.showMessage(getContext(), getView(), -1, result, Snackbar.LENGTH_LONG);
		// After success the sync listener is dropped and, inside the device list activity, popMore
		// is called.
		DoorSyncController.getInstance().unRegisterUIListener();
		if (getActivity() instanceof ListDevicesActivity) {
			(((ListDevicesActivity) getActivity())).popMore();
		}
	}

	@Override
	public void syncSuccessfulAuditFailed() {
		dismissProgress();
		// Same as syncSuccessful but with a different closing message, and it also clears the
		// schedule sync flag.
		DoorSyncController.getInstance().setScheduleSync(false);
		String text = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update_audit_failed);
		Spanned result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		}
		else {
			result = Html.fromHtml(text);
		}
		SnackbarUtility.showMessage(getContext(), getView(), -1, result, Snackbar.LENGTH_LONG);
		DoorSyncController.getInstance().unRegisterUIListener();
		if (getActivity() instanceof ListDevicesActivity) {
			(((ListDevicesActivity) getActivity())).popMore();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match those read in onCreate.
		outState.putParcelable("webDevice", currWebDevice);
		outState.putParcelable("bleDevice", currBleDevice);
		outState.putInt("syncInProgress", syncInProgress);
		super.onSaveInstanceState(outState);
		//0 not running 1 running 2 failed

		AlLog.d("OnSaveInstance FragmentSync = %d", syncInProgress);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// spinner on touch listener to let the onClick listener know that the user deliberately selected the spinner
		// and not that the spinner auto-adjusted itself on a configuration change
		userChangedSchedulePosition = true;
		// Returns false so the touch is not consumed and the spinner still opens.
		return false;
	}

	/**
	 * When every user is counted and there is at least one, the button gets the dark deselect-all
	 * style. Anything else, including an empty list, gets select-all. Example: 3 of 3 shows
	 * deselect all; 0 of 0 shows select all.
	 */
	public final void checkSelectedCount() {
		if (mNumSelectedUsers == users.size() && mNumSelectedUsers != 0) {
			selectAllButton.setBackgroundResource(R.drawable.rounded_button_dark);
			selectAllButton.setTextColor(getResources().getColor(R.color.md_white_1000));
			selectAllButton.setText(getText(R.string.ui_deselectall));
		}
		else {
			selectAllButton.setBackgroundResource(R.drawable.rounded_button);
			selectAllButton.setTextColor(getResources().getColor(R.color.gray));
			selectAllButton.setText(getText(R.string.ui_selectall));
		}
	}

	@Override
	public void onUpdateDoorFile(Exception e) {
		// On success the listener is dropped and, inside the device list activity, popMore is
		// called. On failure a generic message is shown, unless the error is an SSL peer
		// verification failure, whose own message is used.
		if (e == null) {
			SnackbarUtility.showMessage(getContext(), getView(), -1, getString(R.string.ui_doorfile_success), Snackbar.LENGTH_LONG);
			DoorSyncController.getInstance().unRegisterUIListener();
			if (getActivity() instanceof ListDevicesActivity) {
				(((ListDevicesActivity) getActivity())).popMore();
			}
		}
		else {
			String message = getString(R.string.ui_bleErrordbUpdateMessage);
			if (e instanceof SSLPeerUnverifiedException) {
				message = e.getLocalizedMessage();
			}
			SnackbarUtility.showMessage(getContext(), getView(), -1, message, Snackbar.LENGTH_LONG);
		}
	}

	/*
	 * ************************************************************************
	 * ********************* Engage Managed Methods                      ********************
	 * ************************************************************************
	 */

	@Override
	public void downloadingDatabase() {
	}

	/**
	 * This phase and updatingBle both show the same saving message.
	 */
	@Override
	public void connectingServer() {
		((BaseActivity) getActivity()).setProgress(getString(R.string.ui_saving_users));
	}

	@Override
	public void updatingBle() {
		((BaseActivity) getActivity()).setProgress(getString(R.string.ui_saving_users));
	}

	@Override
	public void connectingSync() {
	}

	@Override
	public void connectSync() {
		// An indefinite snackbar stays until it is dismissed or another message replaces it.
		SnackbarUtility.showMessage(getContext(), getView(), -1, getString(R.string.ui_connecting_device),
			Snackbar.LENGTH_INDEFINITE);
	}

	@Override
	public void hmacFailed() {
	}

	@Override
	public void onConnected() {
		//not used
	}

	@Override
	public void onDisconnected() {
		// Ends progress, reports the disconnect and clears the schedule sync flag that is set when
		// the door file sync begins.
		dismissProgress();
		SnackbarUtility.disconnectMessage(getContext(), getView());
		DoorSyncController.getInstance().setScheduleSync(false);
	}

	@Override
	public void onUpdateAccess(Exception exception, AlWebDevice device) {
		((BaseActivity) getActivity()).dismissProgress();
		// An access update error only shows a dialog and keeps the screen open for another save.
		if (exception != null) {
			DialogUtility.showError(getActivity(), getString(R.string.generic_notice), exception.getMessage());
		}
		else {
			// The returned device replaces the current one; the door file sync and later retries
			// use it.
			currWebDevice = device;

			((BaseActivity) getActivity()).dismissProgress();
			// The door file is sent only when isNonEngageManaged is false and the lock held by
			// DeviceSettingsController is connected over BLE. This fragment is registered as the
			// UI listener and also passed to updateDoorFile.
			if (!AlAccountSettings.isNonEngageManaged()
					&& DeviceSettingsController.getInstance().getCurrBleDevice() != null
					&& DeviceSettingsController.getInstance().getCurrBleDevice().getBleDevice().isConnected()) {
				DoorSyncController.getInstance().registerUIListener(this);
				DoorSyncController.getInstance().setScheduleSync(true);
				DoorSyncController.getInstance()
						.updateDoorFile(getActivity(), DeviceSettingsController.getInstance().getCurrBleDevice(),
								currWebDevice, false, true, this, compositeDisposable);
			}
			else {
				// Otherwise the user is told a door file update is required, and the screen closes
				// while still attached.
				SnackbarUtility.showMessage(getContext(), getView(), -1,
						getString(R.string.ui_device_door_file_required), Snackbar.LENGTH_LONG);
				if (isAdded()) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		}
	}

	/**
	 * True when any user's selection differs from its baseline. False before data loads or while
	 * detached.
	 */
	public boolean hasListChanged() {
		if (isAdded() && users != null) {
			for (User user : users) {
				if (user.isSelected() != user.isOriginallySelected()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Records the current selection as each user's baseline, which generateUpdateLists and
	 * hasListChanged compare against.
	 */
	public final void markSelectedStateOfUsers() {
		for (User user : users) {
			user.setOriginallySelected(user.isSelected());
		}
	}

	@Override
	public void onDeviceSave(boolean success) {

	}

	@Override
	public void onDeviceConfigError(Exception error) {

	}
}
