/*
 * Shows the current device's schedules as a selectable list with two switches, and saves changes
 * to the server and then possibly to a connected lock over BLE. onCreate picks the current device
 * and starts the schedule load, and onGetSchedules fills the list and enables Save. Save writes
 * both switch values into the device settings. If the device is then dirty, settings go first and
 * onDeviceUpdate sends any changed schedules afterwards; otherwise changed schedules go straight
 * to updateDeviceSchedules. After a server success with a connected BLE device, doorSyncConfig
 * starts a door-file sync whose callbacks report the result, and syncInProgress carries the sync
 * state across pause, resume and recreation.
 */
package com.telmetia.stingray.device.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.DeviceType;
import com.telmetia.orcalib.device.data.Schedule;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.ui.IFragmentHandler;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.data.DeviceState;
import com.telmetia.stingray.device.domain.DeviceListController;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.device.domain.SchedulesController;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class ScheduleListFragment extends ListBaseFragment
        implements SchedulesController.onSchedulesListener, IFragmentHandler, DeviceSettingsController.DeviceConfigListener, IDrawerEnable, DoorSyncController.onUpdateDoorFileListener {

    /**
     * Built by setUpListAdapter over the schedules list; stays null while recyclerView is null,
     * and updateList then retries the setup.
     */
    public ScheduleListItemAdapter scheduleListItemAdapter;
    /**
     * Loaded schedules holding the stored selection state; isSchedulesListChanged compares it by
     * index with the adapter's selected items.
     */
    public List<Schedule> schedules = new ArrayList<>();
    /**
     * Cleared and refilled on every isSchedulesListChanged call with only the schedules whose
     * selection differs; this is what gets sent to the server.
     */
    public List<Schedule> updatedScheduleList = new ArrayList<>();
    @BindView(R.id.lockFirstManInLayout)
    public LinearLayout firstPersonInLayout;
    @BindView(R.id.switchFirstManIn)
    public SwitchCompat switchFirstPersonIn;
    @BindView(R.id.progressBar_parent)
    public LinearLayout progressBar_parent;
    @BindView(R.id.switchDogOnNextExit)
    public SwitchCompat switchDogOnNextExit;
    /**
     * Sync state copied from DoorSyncController in onPause. onResume turns 1 into 2 when the sync
     * has ended meanwhile, and onCreateOptionsMenu turns 2 back into 0. Saved and restored through
     * the instance state bundle.
     */
    public int syncInProgress;
    public AlWebDevice currWebDevice;
    public AlBleDevice currBleDevice;
    public Menu menu;
    /**
     * True only while onBackPressed() runs, so isSchedulesListChanged then detects changes without
     * applying them to the schedules.
     */
    public boolean onBackPressed;

    /**
     * Set once a load succeeds, so a menu created later keeps Save enabled.
     */
    private boolean schedulesLoaded;

    /**
     * Optional; when set, it is told about each device returned by a successful settings update.
     */
    public DeviceUpdateListener updateListener;

    public static ScheduleListFragment getInstance() {
        ScheduleListFragment fragment = new ScheduleListFragment();
        return fragment;
    }

    public static ScheduleListFragment getInstance(DeviceUpdateListener listener) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        fragment.updateListener = listener;
        return fragment;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecylerView();
        disablePullToRefresh();
        setupActionBar(true, getString(R.string.ui_drawerItemManageSchedule));
        progressBar_parent.setVisibility(View.VISIBLE);
        // The first-person-in row is made visible only for non-ARGOS devices. The switch is on
        // only when the setting is exactly the string "true"; a missing or other value leaves it
        // off.
        if (currWebDevice != null && currWebDevice.getDeviceType() != DeviceType.ARGOS) {
            AlWebDevice lock = currWebDevice;
            firstPersonInLayout.setVisibility(View.VISIBLE);
            String firstPersonIn = (String) lock.getSettings("firstpersonin");
            if (null != firstPersonIn && firstPersonIn.equals("true")) {
                switchFirstPersonIn.setChecked(true);
            } else {
                switchFirstPersonIn.setChecked(false);
            }
        }
        if (currWebDevice != null) {
            switchDogOnNextExit.setChecked(currWebDevice.getDogOnNextExit());
        }
        // Creates a new adapter over the schedules list on each view creation; with the retained
        // instance, schedules from an earlier load are shown straight away.
        setUpListAdapter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Keeps fields such as schedules and the devices across configuration changes instead of
        // reloading them.
        setRetainInstance(true);
        if (EngageApplication.getProfile() != null) {
            // The load runs only when a profile exists, and its result arrives in onGetSchedules.
            // Without a profile, a permissions-changed dialog is shown instead.
            currWebDevice = DeviceListController.getInstance().getCurrentWebDevice();
            currBleDevice = DeviceListModel.getInstance().getInRangeBleDevice(currWebDevice);

            SchedulesController.getInstance().getAllSchedules(currWebDevice, this, compositeDisposable, context);
        } else {
            displayDialogOnPermissionsChanged();
        }

        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.registerFragmentHandler(this);
        }

        // Restored devices replace the ones fetched from the controllers above, but the load
        // already started used the controller's device.
        if (savedInstanceState != null) {
            syncInProgress = savedInstanceState.getInt("syncInProgress");
            currWebDevice = savedInstanceState.getParcelable("webDevice");
            currBleDevice = savedInstanceState.getParcelable("bleDevice");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedules, container, false);
    }

    @Override
    public void setUpListAdapter() {
        if (null != recyclerView) {
            scheduleListItemAdapter = new ScheduleListItemAdapter(context, schedules);
            recyclerView.setAdapter(scheduleListItemAdapter);
            if (null != scheduleListItemAdapter) {
                scheduleListItemAdapter.setListener(this);
            }
        }
    }

    @Override
    public void updateList() {
        if (scheduleListItemAdapter == null) {
            setUpListAdapter();
        } else {
            scheduleListItemAdapter.updateList(schedules);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the schedule controller's callback and detaches from the activity's fragment
        // handler, then resets the shared device state to NONE.
        SchedulesController.getInstance().cancelCallback();

        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.unregisterFragmentHandler(this);
        }

        DeviceListController.getInstance().setDeviceState(DeviceState.NONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.general_save_actions, this.menu);
        // Save stays disabled until schedules have loaded. onGetSchedules enables it if the menu
        // already exists.
        if(!onBackPressed && !schedulesLoaded) {
            this.menu.findItem(R.id.menuItemSave).setEnabled(false);
        }

        // After a failed sync the save button is enabled again and the sync state reset
        if(syncInProgress == 2){
            this.menu.findItem(R.id.menuItemSave).setEnabled(true);
            syncInProgress = 0;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemSave:
                // Both switch values are written before the dirty check, so a changed switch goes
                // through updateScheduleSettings and any schedule changes follow from
                // onDeviceUpdate. Example: only a schedule toggled gives a clean device, and
                // updateDeviceSchedules runs; nothing changed gives the notice dialog.
                currWebDevice.putSettings("firstpersonin", getFirstPersonIn());
                currWebDevice.putSettings("dogOnNextExit", getDogOnNextExit());
                if (currWebDevice.isDirty()) {
                    ((BaseActivity) getActivity()).setProgress();
                    SchedulesController.getInstance().updateScheduleSettings();
                } else {
                    if (isSchedulesListChanged()) {
                        ((BaseActivity) getActivity()).setProgress();
                        SchedulesController.getInstance().updateDeviceSchedules(updatedScheduleList);
                    } else {
                        DialogUtility.showInformationDialog(getContext(), getString(R.string.generic_notice), getString(R.string.ui_noChangesDetected), null);
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public String getFirstPersonIn() {
        boolean firstManInSchedule = switchFirstPersonIn.isChecked();
        return firstManInSchedule ? "true" : "false";
    }

    public String getDogOnNextExit() {
        boolean dogOnNextExit = switchDogOnNextExit.isChecked();
        return dogOnNextExit ? "true" : "false";
    }

    /**
     * Walks schedules by index against the adapter's selected items, where 0 means unselected and
     * any other value means selected. Example: schedule 1 stored unselected with items [0, 1] is a
     * mismatch, so it is set selected, added, and true is returned. Because it applies the change,
     * a second call finds no difference.
     */
    public final boolean isSchedulesListChanged() {
        updatedScheduleList.clear();
        boolean isChanged = false;
        if (scheduleListItemAdapter != null) {
            List<Integer> tempSelectedItems = scheduleListItemAdapter.getSelectedItems();
            for (int i = 0; i < schedules.size(); i++) {
                // Expects the selected items to have at least as many entries as schedules.
                boolean isSelected = tempSelectedItems.get(i) == 0 ? false : true;
                Schedule schedule = schedules.get(i);
                if (schedule.isSelected() != isSelected) {
                    if (!onBackPressed) {
                        schedule.setSelected(isSelected);
                        updatedScheduleList.add(schedule);
                    }
                    isChanged = true;
                }
            }
        }
        return isChanged;
    }

    /**
     * On success, a non-Engage-managed account, or no connected BLE device, just shows the success
     * message and pops. Otherwise a door sync starts, but only when the host is
     * ListDevicesActivity.
     */
    @Override
    public void onUpdateDeviceSchedules(Exception exception) {
        ((BaseActivity) getActivity()).dismissProgress();
        if (exception != null) {
            showError(exception);
        } else {
            if (AlAccountSettings.isNonEngageManaged() || DeviceSettingsController.getInstance().getCurrBleDevice() == null || !DeviceSettingsController.getInstance().getCurrBleDevice().getBleDevice().isConnected()) {
                showSuccessMessage();
            } else if (getActivity() instanceof ListDevicesActivity) {
                doorSyncConfig();
            }
        }
    }

    @Override
    public void onGetSchedules(Exception exception, List<Schedule> scheduleList) {
        // The spinner is hidden for both outcomes. An error leaves Save in its current state.
        progressBar_parent.setVisibility(View.GONE);
        if (exception != null) {
            showError(exception);
        } else {
            schedulesLoaded = true;
            if (menu != null) {
                menu.findItem(R.id.menuItemSave).setEnabled(true);
            }

            // Replaces the contents in place, so the list object the adapter was built with stays
            // the same.
            schedules.clear();
            schedules.addAll(scheduleList);
            updateList();
        }
    }

    @Override
    public void onDeviceUpdate(Exception exception, AlWebDevice device) {
        if (exception != null) {
            ((BaseActivity) getActivity()).dismissProgress();
            showError(exception);
        } else {
            currWebDevice = device;
            if (updateListener != null) {
                updateListener.onDeviceUpdated(device);
            }
            // Progress stays visible until onUpdateDeviceSchedules dismisses it. Unlike that
            // method, the door-sync branch here does not check the host activity.
            if (isSchedulesListChanged()) {
                SchedulesController.getInstance().updateDeviceSchedules(updatedScheduleList);
            } else {
                ((BaseActivity) getActivity()).dismissProgress();
                if (AlAccountSettings.isNonEngageManaged() || DeviceSettingsController.getInstance().getCurrBleDevice() == null || !DeviceSettingsController.getInstance().getCurrBleDevice().getBleDevice().isConnected()) {
                    showSuccessMessage();
                } else {
                    doorSyncConfig();
                }
            }
        }
    }

    @Override
    public void connectingServer() {
        ((BaseActivity) ScheduleListFragment.this.getActivity()).setProgress(getString(R.string.ui_saving_schedules));
    }

    //Ble sync success
    @Override
    public void syncSuccessful() {
        // Clears the schedule-sync flag and unregisters from DoorSyncController before showing an
        // HTML snackbar built from four strings, then returns to the more screen in
        // ListDevicesActivity.
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        String audit = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update);
        Spanned html;

        // API 24 and above take the flag-based fromHtml; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(audit, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            html = Html.fromHtml(audit);
        }
        DoorSyncController.getInstance().unRegisterUIListener();
        SnackbarUtility.showMessage(getContext(), getView(), -1, html, 0);

        if (getActivity() instanceof ListDevicesActivity) {
            ((ListDevicesActivity) getActivity()).popMore();
        }
    }

    @Override
    public void syncSuccessfulAuditFailed() {
        // Same flow as syncSuccessful, but the last string of the message reports that the audit
        // failed.
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        String audit = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update_audit_failed);
        Spanned html;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(audit, Html.FROM_HTML_MODE_LEGACY);
        } else {

            @SuppressWarnings("deprecation") Spanned htmlTmp = Html.fromHtml(audit);
            html = htmlTmp;
        }
        DoorSyncController.getInstance().unRegisterUIListener();
        SnackbarUtility.showMessage(getContext(), getView(), -1, html, 0);

        if (getActivity() instanceof ListDevicesActivity) {
            ((ListDevicesActivity) getActivity()).popMore();
        }

    }

    //Ble failure
    @Override
    public void syncFailed(String message) {
        // The message argument is not used; onResume calls this with null. The retry action reruns
        // onDeviceUpdate with the current device.
        dismissProgress();
        SnackbarUtility.showMessage(getContext(), getView(), -1, getResources().getString(R.string.ui_bleErrordbUpdateMessage), 10000, getResources().getString(R.string.ui_retryText), new RetryListener(this), false, null);
        DoorSyncController.getInstance().setScheduleSync(false);
    }

    @Override
    public void onDeviceConfigError(Exception exception) {

    }

    @Override
    public void onCalibrateDPS() {

    }

    @Override
    public void onDeviceSave(boolean retry) {

    }

    @Override
    public void onRunDiagnostics() {

    }

    @Override
    public boolean onBackPressed() {
        // The flag is set around the check so leaving without saving does not apply the
        // selections. Returning true consumes the back press while the dialog is open.
        onBackPressed = true;
        boolean changed = isSchedulesListChanged();
        onBackPressed = false;
        if (changed) {
            DialogUtility.showPositiveNegativeDialog(getContext(), getString(R.string.ui_unsavedChangeTitle), getString(R.string.ui_unsavedChangeMessage), getString(android.R.string.cancel), getString(R.string.ui_leave), R.drawable.ic_fail, (dialogInterface, i) -> {
                // user clicked Cancel
            }, (dialogInterface, i) -> {
                // user chose to leave
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Pops this fragment, then after 100 ms replaces settingsContainer with a new
                // DeviceMoreFragment using the same fragment manager.
                fragmentManager.popBackStack();

                new Handler().postDelayed(() -> {

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.settingsContainer, DeviceMoreFragment.getInstance());
                    ft.commit();

                }, 100);

            });

            return true;
        }
        return false;
    }

    public void showError(Exception e) {
        // Shows the exception's message. Confirming the dialog returns to the more screen when
        // hosted in ListDevicesActivity.
        DialogUtility.showError(getActivity(), getString(R.string.generic_error), e.getMessage(), (dialogInterface, i) -> {
            if (getActivity() instanceof ListDevicesActivity) {
                ((ListDevicesActivity) getActivity()).popMore();
            }
        });
    }

    /**
     * Lets the creator of the fragment receive the updated device after settings are saved.
     */
    @FunctionalInterface
    public interface DeviceUpdateListener {
        void onDeviceUpdated(AlWebDevice device);
    }

    //BLE SYNC methods
    @Override
    public void connectSync() {
    }

    @Override
    public void connectingSync() {
    }

    @Override
    public void updatingBle() {
        ((BaseActivity) ScheduleListFragment.this.getActivity()).setProgress(getString(R.string.ui_saving_schedules));
    }

    @Override
    public void downloadingDatabase() {

    }

    @Override
    public void enablesDrawer(boolean enabled) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches to DoorSyncController while a sync is still running, so its callbacks reach
        // this fragment again.
        DeviceSettingsController.getInstance().registerListeners(this, getContext());
        if (DoorSyncController.getInstance().getSyncState() > 0) {
            DoorSyncController.getInstance().registerUIListener(this);
            ((BaseActivity) getActivity()).setProgress(getString(R.string.ui_saving_schedules));
        } else {
            dismissProgress();
            // The sync was running at pause and has since ended while no listener was attached, so
            // it is treated as failed. Example: paused with state 1, resumed with state 0, so Save
            // is enabled, the state becomes 2 and the retry snackbar shows; the next
            // onCreateOptionsMenu resets it to 0.
            if (syncInProgress == 1) {
                if (menu != null) {
                    menu.findItem(R.id.menuItemSave).setEnabled(true);
                }
                syncInProgress = 2;
                syncFailed(null);
            }
        }
    }

    @Override
    public void onPause() {
        // Detaches sync callbacks and records the sync state so onResume can tell whether it
        // finished unseen.
        super.onPause();
        DoorSyncController.getInstance().unRegisterUIListener();
        syncInProgress = DoorSyncController.getInstance().getSyncState();
        DeviceSettingsController.getInstance().unregisterListeners();
    }

    public final void showSuccessMessage() {
        // Shows the door-file-required notice, then pops the back stack only while the fragment is
        // still attached.
        SnackbarUtility.showMessage(getContext(), getView(), -1, getString(R.string.ui_device_door_file_required), 0);

        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void hmacFailed() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
        // Ends the schedule sync and shows the disconnect message; Save is not re-enabled here.
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        SnackbarUtility.disconnectMessage(getContext(), getView());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys must match the ones read back in onCreate.
        outState.putParcelable("webDevice", currWebDevice);
        outState.putParcelable("bleDevice", currBleDevice);
        outState.putInt("syncInProgress", syncInProgress);
        super.onSaveInstanceState(outState);
        AlLog.d("OnSaveInstance FragmentSync : %d", syncInProgress);
    }

    public void doorSyncConfig() {
        // Registers as the UI listener and flags a schedule sync before starting, so the sync
        // callbacks reach this fragment. The BLE device comes from DeviceSettingsController, not
        // currBleDevice.
        DoorSyncController.getInstance().registerUIListener(this);
        DoorSyncController.getInstance().setScheduleSync(true);
        DoorSyncController.getInstance().updateDoorFile(getActivity(), DeviceSettingsController.getInstance().getCurrBleDevice(), currWebDevice, false, true,  this, compositeDisposable);
    }

    //Custom listener to organise snackbar callbacks
    public static class RetryListener implements View.OnClickListener {
        public final ScheduleListFragment fragment;

        public RetryListener(ScheduleListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Reruns the whole sequence that follows a settings save with the current device, as
            // if the settings update had just succeeded.
            fragment.onDeviceUpdate(null, fragment.currWebDevice);
        }
    }

    @Override
    public void onUpdateDoorFile(Exception exception) {
        // On success it unregisters, shows the success snackbar and returns to the more screen. On
        // failure it stays registered and does not navigate.
        if (exception == null) {
            AlLog.i("Door File Updated");
            DoorSyncController.getInstance().unRegisterUIListener();
            SnackbarUtility.showMessage(getContext(), getView(), -1, getString(R.string.ui_doorfile_success), 0);

            if (getActivity() instanceof ListDevicesActivity) {
                ((ListDevicesActivity) getActivity()).popMore();
            }
        } else {
            // An SSLPeerUnverifiedException shows its own localized message; any other error shows
            // the generic database-update message.
            String msg = exception instanceof SSLPeerUnverifiedException ? exception.getLocalizedMessage() : getString(R.string.ui_bleErrordbUpdateMessage);
            SnackbarUtility.showMessage(getContext(), getView(), -1, msg, 0);
        }
    }
}
