/*
 * Shows the holidays of the current device as a selectable list and saves only the holidays whose
 * selection the user flipped. onCreate asks HolidaysController for the holidays with this fragment
 * as listener, and onGetHolidays fills the shared holidays list and enables Save. Save sends the
 * changed holidays found by isHolidaysListChanged. onUpdateDeviceHolidays then starts a door-file
 * sync over a connected BLE device through DoorSyncController, whose results return through the
 * sync and onUpdateDoorFile callbacks. syncInProgress carries that sync's state across pause,
 * resume and saved instance state.
 */
package com.telmetia.stingray.device.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.data.Holiday;
import com.telmetia.orcalib.user.data.ListItem;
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
import com.telmetia.stingray.user.domain.HolidaysController;
import com.telmetia.stingray.user.ui.HolidaysListItemAdapter;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class HolidayListFragment extends ListBaseFragment implements HolidaysController.onHolidaysListener, IFragmentHandler, DeviceSettingsController.DeviceConfigListener, IDrawerEnable,
        DoorSyncController.onUpdateDoorFileListener {

    /**
     * Shown in onViewCreated and hidden when onGetHolidays reports, whether or not loading
     * succeeded.
     */
    @BindView(R.id.progressBar_parent) public LinearLayout progressBar_parent;

    public HolidaysListItemAdapter holidaysListAdapter;
    public Menu menu;
    /**
     * Holds the loaded holidays and is the same list object the adapter is built on, so index i
     * here lines up with index i of the adapter's selected items.
     */
    public ArrayList<Holiday> holidays = new ArrayList<>();
    public AlWebDevice currWebDevice;
    public AlBleDevice currBleDevice;
    /**
     * Copy of DoorSyncController's sync state taken in onPause; onResume treats 1 as a sync that
     * ended while away, and sets it to 2, which onCreateOptionsMenu consumes by re-enabling Save
     * and resetting it to 0.
     */
    public int syncInProgress;
    /**
     * While true, isHolidaysListChanged only detects changes and writes nothing back; it is set on
     * back press and cleared when the user cancels leaving.
     */
    public boolean onBackPressed;
    /**
     * Rebuilt on every isHolidaysListChanged call and holds only the holidays whose selection
     * flipped; this is what Save sends.
     */
    public ArrayList<Holiday> updatedHolidaysList = new ArrayList<>();

    public static HolidayListFragment newInstance() {
        HolidayListFragment fragment = new HolidayListFragment();

        return fragment;
    }

    /**
     * Casts the activity without a type check, unlike dismissProgress.
     */
    @Override
    public void connectingServer() {
        ((BaseActivity) getActivity()).setProgress(getString(R.string.ui_saving_holidays));
    }

    @Override
    public void dismissProgress() {
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * The message argument is not used; the snackbar stays for 10000 ms, which is 10 seconds, with
     * a retry action, and the scheduled sync flag is cleared.
     */
    @Override
    public void syncFailed(String msg) {
        dismissProgress();
        SnackbarUtility.showMessage(getContext(), getView(), Color.WHITE, getResources().getString(R.string.ui_bleErrordbUpdateMessage), 10000,
                                    getResources().getString(R.string.ui_retryText), new RetryListener(this),false, null);
        DoorSyncController.getInstance().setScheduleSync(false);

    }


    /**
     * Retry reruns onUpdateDeviceHolidays with no exception and the fragment's current web device,
     * so it goes through the same BLE check and door-file sync again.
     */
    public static class RetryListener implements View.OnClickListener {

        public final HolidayListFragment fragment;

        public RetryListener(HolidayListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onUpdateDeviceHolidays(null,fragment.currWebDevice);
        }
    }

    @Override
    public void syncSuccessful() {
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        // Four string resources are joined and parsed as HTML, so markup inside them is shown as
        // formatting in the snackbar.
        String updateMsg = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update);
        Spanned spanned;

        // API 24 and later take the two-argument fromHtml with legacy mode; older releases only
        // have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(updateMsg, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(updateMsg);
        }

        SnackbarUtility.showMessage(getContext(), getView(), Color.WHITE, spanned, Snackbar.LENGTH_LONG);
        // Stops sync callbacks before leaving, then ListDevicesActivity pops further back via
        // popMore.
        DoorSyncController.getInstance().unRegisterUIListener();

        if(getActivity() instanceof ListDevicesActivity){
            ((ListDevicesActivity)getActivity()).popMore();
        }
    }

    /**
     * Same flow as syncSuccessful, differing only in the final message that reports the audit
     * failure.
     */
    @Override
    public void syncSuccessfulAuditFailed() {
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        String updateMsg = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update_audit_failed);
        Spanned spanned;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(updateMsg, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(updateMsg);
        }

        SnackbarUtility.showMessage(getContext(), getView(), Color.WHITE, spanned, Snackbar.LENGTH_LONG);
        DoorSyncController.getInstance().unRegisterUIListener();

        if(getActivity() instanceof ListDevicesActivity){
            ((ListDevicesActivity)getActivity()).popMore();
        }
    }

    /**
     * Compares each holiday's stored flag with the adapter entry at the same index, where any
     * non-zero entry means selected. For example, a holiday stored as selected with entry 0 counts
     * as changed. The adapter's list must have at least holidays.size() entries, or get throws.
     * Returns false when no adapter exists yet.
     */
    public final boolean isHolidaysListChanged() {
        updatedHolidaysList.clear();
        if (holidaysListAdapter != null) {
            List<Integer> selectedWeeks = holidaysListAdapter.getSelectedItems();
            final boolean[] isChanged = {false};
            for (int i = 0; i < holidays.size(); i++) {
                boolean isSelected = selectedWeeks.get(i) != 0;
                ListItem listItem = holidays.get(i);
                if (listItem.isSelected() != isSelected) {
                    // Outside the back-press check, the new flag is written into the holiday and
                    // the holiday is queued for saving.
                    if (!onBackPressed) {
                        listItem.setSelected(isSelected);
                        updatedHolidaysList.add((Holiday) listItem);
                    }
                    isChanged[0] = true;
                }
            }
            return isChanged[0];
        } else
            return false;
    }

    /**
     * Consumes the back press only when there are unsaved changes and shows a dialog; cancel
     * clears the flag, and leave pops the back stack and drops the changes. Otherwise it returns
     * false and the flag stays set.
     */
    @Override
    public boolean onBackPressed() {
        onBackPressed = true;
        if (isHolidaysListChanged()) {
            DialogUtility.showPositiveNegativeDialog(getContext(), getString(R.string.ui_unsavedChangeTitle), getString(R.string.ui_unsavedChangeMessage),
                                                     getString(android.R.string.cancel), getString(R.string.ui_leave), R.drawable.ic_fail,
                                                     (dialog, which) -> {
                                                         dialog.dismiss();
                                                         onBackPressed = false;
                                                     },
                                                     (dialog, which) -> {
                                                         dialog.dismiss();
                                                         getActivity().getSupportFragmentManager().popBackStack();
                                                     });
            return true;
        } else
            return false;
    }

    // ----------------------------------------------------------------------------------------
    // Fragment life cycle methods
    // ----------------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Loads the holidays only when a profile exists; saved state is applied afterwards, so
        // restored devices replace the ones read from the controllers.
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (EngageApplication.getProfile() != null) {
            currWebDevice = DeviceListController.getInstance().getCurrentWebDevice();
            // currWebDevice must be non-null here, or getLinkURL throws.
            AlLog.i("currweb = %s", currWebDevice.getLinkURL("access"));
            AlBleDevice inRangeBleDevice = DeviceListModel.getInstance().getInRangeBleDevice(currWebDevice);
            currBleDevice = inRangeBleDevice;
            HolidaysController.getInstance().getAllHolidays(getContext(), currWebDevice, this, compositeDisposable);
        } else {
            displayDialogOnPermissionsChanged();
        }

        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).registerFragmentHandler(this);
        }
        if (savedInstanceState != null) {

            syncInProgress = savedInstanceState.getInt("syncInProgress");
            currWebDevice = savedInstanceState.getParcelable("webDevice");
            currBleDevice = savedInstanceState.getParcelable("bleDevice");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.general_save_actions, this.menu);
        // Save stays disabled until onGetHolidays succeeds, unless a back press is pending.
        if (!onBackPressed) {
            this.menu.findItem(R.id.menuItemSave).setEnabled(false);
        }
        // sync state 2: a failed sync was reported, so saving is allowed again
        if (syncInProgress == 2) {
            this.menu.findItem(R.id.menuItemSave).setEnabled(true);
            // Reset so a reported failure re-enables Save only once.
            syncInProgress = 0;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_holidays, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending holiday callback, detaches from the activity and resets the
        // controller's device state to NONE.
        HolidaysController.getInstance().cancelCallback();
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).unregisterFragmentHandler(this);
        }
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE);
    }

    @Override
    public void onGetHolidays(Exception exception, List<Holiday> holidayList) {

        progressBar_parent.setVisibility(View.GONE);

        // On error only a dialog is shown, so Save stays disabled.
        if (exception != null) {
            showError(exception);
        } else {
            if (menu != null) {
                menu.findItem(R.id.menuItemSave).setEnabled(true);
            }

            // Clears and refills the list rather than replacing it, keeping the same object the
            // adapter holds.
            holidays.clear();
            holidays.addAll(holidayList);
            updateList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends only the changed holidays; returns true for Save and defers other items to the
        // superclass.
        if (item.getItemId() == R.id.menuItemSave) {
            if (isHolidaysListChanged()) {
                ((BaseActivity) getActivity()).setProgress();
                HolidaysController.getInstance().updateDeviceHolidays(updatedHolidaysList);
            } else {
                DialogUtility.showInformationDialog(getContext(), getString(R.string.generic_notice), getString(R.string.ui_noChangesDetected),
                                                    null);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sync UI callbacks while paused and records the sync state so onResume can detect a
        // sync that ended in between.
        DoorSyncController.getInstance().unRegisterUIListener();
        syncInProgress = DoorSyncController.getInstance().getSyncState();
        DeviceSettingsController.getInstance().unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceSettingsController.getInstance().registerListeners(this, getContext());

        // A positive state means the sync is still running, so the fragment re-attaches and shows
        // progress again.
        if (DoorSyncController.getInstance().getSyncState() > 0) {
            DoorSyncController.getInstance().registerUIListener(this);
            ((BaseActivity) getActivity()).setProgress(getString(R.string.ui_saving_holidays));
        } else {
            dismissProgress();
            // a sync was running when paused and has since ended without a result here
            if (syncInProgress == 1) {
                if (menu != null) {
                    menu.findItem(R.id.menuItemSave).setEnabled(true);
                }
                // Set before syncFailed so the next onCreateOptionsMenu re-enables Save and resets
                // the state.
                syncInProgress = 2;
                syncFailed(null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These three values are read back at the end of onCreate.
        outState.putParcelable("webDevice", currWebDevice);
        outState.putParcelable("bleDevice", currBleDevice);
        outState.putInt("syncInProgress", syncInProgress);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUpdateDeviceHolidays(Exception exception, AlWebDevice updatedDevice) {

        ((BaseActivity) getActivity()).dismissProgress();
        // A server error ends the flow here, and no door-file sync starts.
        if (exception != null) {
            showError(exception);
            return;
        }

        // A door-file sync starts only when isNonEngageManaged is false and
        // DeviceSettingsController has a current BLE device whose connection is up. The listener
        // is registered first so results reach this fragment, and the scheduled flag is later
        // cleared by the result callbacks.
        if (!AlAccountSettings.isNonEngageManaged() && DeviceSettingsController.getInstance().getCurrBleDevice() != null && DeviceSettingsController.getInstance().getCurrBleDevice().getBleDevice().isConnected()) {
            DoorSyncController.getInstance().registerUIListener(this);
            DoorSyncController.getInstance().setScheduleSync(true);
            DoorSyncController.getInstance().updateDoorFile(getActivity(),
                                                            DeviceSettingsController.getInstance().getCurrBleDevice(),
                                                            updatedDevice,
                    false,
                    true, this, compositeDisposable);

        } else {

            SnackbarUtility.showMessage(getContext(), getView(), Color.WHITE, getString(R.string.ui_device_door_file_required),
                                        Snackbar.LENGTH_LONG);
            // The fragment may have been detached while the update was in flight, so it pops only
            // while still attached.
            if (isAdded() && getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDeviceSave(boolean alreadyActive) {
    }

    @Override
    public void onDeviceConfigError(Exception e) {

    }

    @Override
    public void onCalibrateDPS() {

    }

    @Override
    public void onRunDiagnostics() {

    }

    /**
     * On success it leaves through popMore. On failure it shows a generic message, except that an
     * SSLPeerUnverifiedException shows its own localized text.
     */
    @Override
    public void onUpdateDoorFile(Exception exception) {
        if (exception == null) {
            SnackbarUtility.showMessage(getContext(), getView(), Color.WHITE, getString(R.string.ui_doorfile_success), Snackbar.LENGTH_LONG);
            DoorSyncController.getInstance().unRegisterUIListener();
            if (getActivity() instanceof ListDevicesActivity) {
                ((ListDevicesActivity) getActivity()).popMore();
            }
        } else {
            String errorMessage = getString(R.string.ui_bleErrordbUpdateMessage);
            if(exception instanceof SSLPeerUnverifiedException){
                errorMessage = exception.getLocalizedMessage();
            }
            SnackbarUtility.showMessage(getContext(), getView(), Color.WHITE, errorMessage, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {
        // Cancels the scheduled sync and hides progress, since no result will come over the lost
        // link.
        DoorSyncController.getInstance().setScheduleSync(false);
        SnackbarUtility.disconnectMessage(getContext(), getView());
        dismissProgress();
    }

    @Override
    public void enablesDrawer(boolean enable) {

    }

    @Override
    public void hmacFailed() {

    }

    /**
     * Progress stays visible until onGetHolidays arrives; the adapter is built here over the
     * still-empty holidays list.
     */
    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecylerView();
        disablePullToRefresh();

        setupActionBar(true, getString(R.string.ui_drawerItemManageHolidays));
        progressBar_parent.setVisibility(View.VISIBLE);
        setUpListAdapter();
    }

    @Override
    public void setUpListAdapter() {
        // Needs the bound recycler view; if it is absent, no adapter is made and
        // isHolidaysListChanged returns false.
        if (recyclerView != null) {
            holidaysListAdapter = new HolidaysListItemAdapter(context, holidays);
            recyclerView.setAdapter(holidaysListAdapter);
            if (holidaysListAdapter != null) {
                holidaysListAdapter.setListener(this);
            }
        }
    }

    /**
     * Shows the exception's message in a dialog whose button simply cancels it.
     */
    public void showError(Exception err) {
        DialogUtility.showError(getActivity(), getString(R.string.generic_error), err.getMessage(),
                                (dialog, id) -> dialog.cancel());
    }

    @Override
    public void updateList() {
        // Builds the adapter on first use; otherwise it hands the refreshed list to the existing
        // adapter.
        if (holidaysListAdapter == null) {
            setUpListAdapter();
        } else {
            holidaysListAdapter.updateList(holidays);
        }
    }

    @Override
    public void updatingBle() {
        ((BaseActivity) getActivity()).setProgress(getString(R.string.ui_saving_holidays));
    }

    @Override
    public void connectingSync() {
        // STUB not used
    }

    @Override
    public void connectSync() {
        // STUB not used
    }

    @Override
    public void downloadingDatabase() {
        // STUB not used
    }
}
