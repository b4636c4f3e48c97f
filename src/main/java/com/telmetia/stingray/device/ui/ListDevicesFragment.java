/*
 * Shows one tab's list of registered web devices in a card RecyclerView and handles the user's
 * actions on them: multi-select delete through an action mode, opening a device's details, and
 * door sync. getDevicesToDisplay picks the source list from the DeviceListModel singleton by tab,
 * and setUpListAdapter builds the adapter from that list once. A sync sets the
 * DeviceListController state to DOOR_SYNC, disables the floating button and pull-to-refresh, and
 * hands a door file update to DoorSyncController with this fragment as callback. onUpdateDoorFile
 * then starts the audit download and upload, onGetAudits reports the result, and clearSync
 * restores the controls and state. Methods that change the adapter's contents post to the UI
 * thread and do nothing while no activity is attached.
 */
package com.telmetia.stingray.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.analytics.AuditAnalytics;
import com.telmetia.stingray.audit.domain.AuditRepository;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.data.DeviceListModel;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.Installation;
import com.telmetia.stingray.common.utility.Lists;
import com.telmetia.stingray.common.utility.NetworkUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.ListDevicesActivity_old;
import com.telmetia.stingray.device.data.AuditSyncOperation;
import com.telmetia.stingray.device.data.DeviceListTab;
import com.telmetia.stingray.device.data.DeviceState;
import com.telmetia.stingray.device.domain.DeviceListController;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Fragment for one device list tab that acts as both the adapter's item listener and the door sync
 * callback. The fields hold state shared by those callbacks: the devices chosen for the current
 * action and the tab. Sync and details handlers set currWebDevice and currBleDevice, and clearSync
 * and reconnect read currBleDevice. mListDevicesAdapter stays null until setUpListAdapter runs
 * with a RecyclerView present. deviceListTab must be set before then, because switching on a null
 * enum throws NullPointerException. auditRepository is resolved through Koin on its first getValue
 * call.
 */
@ExcludeAnalytics
public class ListDevicesFragment extends ListBaseFragment implements CardListItemAdapter.onDeviceItemClickListener, DoorSyncController.onUpdateDoorFileListener {

    /**
     * Scratch list that is rebuilt from the base class's selectedItems each time Delete is chosen
     * in the action mode.
     */
    public ArrayList<AlWebDevice> selectedDevices = new ArrayList<>();

    public CardListItemAdapter mListDevicesAdapter;
    public AlBleDevice currBleDevice;
    public AlWebDevice currWebDevice;
    public DeviceListTab deviceListTab;

    public Lazy<AuditRepository> auditRepository = KoinJavaComponent.inject(AuditRepository.class);

    /**
     * Maps a tab to its source list in the data model: pending database updates, devices in range,
     * or all web devices. Any other tab value gives a new empty list, so the adapter starts with
     * no rows.
     */
    public static ArrayList getDevicesToDisplay(DeviceListTab tab) {
        switch (tab) {
            case UPDATES:
                return DeviceListModel.getInstance().getDevicesWithPendingDB();
            case IN_RANGE:
                return DeviceListModel.getInstance().getWebInRangeDevices();
            case ALL_DEVICES:
                return DeviceListModel.getInstance().getWebDevices();
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Wraps the single device in a one-element mutable list. The nested runOnUiThread in
     * addDevicesToList runs at once because this lambda is already on the UI thread.
     */
    public void addDevice(AlWebDevice device) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> addDevicesToList(new ArrayList<>(Arrays.asList(device))));
        }
    }

    public void addDevicesToList(ArrayList<AlWebDevice> devices) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mListDevicesAdapter.addDevices(devices);
            });
        }
    }

    public void clearList() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    mListDevicesAdapter.resetList();
            });
        }
    }

    /**
     * Final, shared end of every sync path: dismissSync, showHmacError, the error branches of
     * onUpdateDoorFile, and onGetAudits. It sets the state back to NONE and drops the BLE link if
     * one was chosen. It then re-enables the floating button and swipe refresh that onSyncClicked
     * disabled, and tells the adapter and controller that the sync is over.
     */
    public final void clearSync() {
        resetExpandedCellView();
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE);

        if (currBleDevice != null) {
            currBleDevice.disconnect();
        }

        fabView.setEnabled(true, false);
        mSwipeRefreshLayout.setEnabled(true);
        mListDevicesAdapter.updateOnSyncComplete();
        DeviceListController.getInstance().onSyncComplete(getContext());
        AlLog.i(" ClearSync finished");
    }

    public void dismissSync() {
        clearSync();
    }

    /**
     * Filters through the adapter, then shows the no-results text only for non-empty text with
     * zero matches. For example, "zz" with no hits shows it, while clearing the text hides the
     * empty view even if the list is empty.
     */
    public void filter(String text) {
        if (mListDevicesAdapter != null) {
            mListDevicesAdapter.filter(text);
            if (!TextUtils.isEmpty(text) && mListDevicesAdapter != null && mListDevicesAdapter.getItemCount() == 0) {
                mEmptyText.setText(R.string.ui_noResults);
                toggleEmptyView(true);
            } else {
                toggleEmptyView(false);
            }
        }
    }

    public DeviceListTab getDeviceListTab() {
        return deviceListTab;
    }

    @Override
    public boolean onActionModeCreate(ActionMode mode, Menu menu) {
        // Inflates the contextual menu that holds the Delete item handled in
        // onActionModeItemClicked.
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.list_modal_action, menu);
        return true;
    }

    /**
     * Clears the adapter's selection before the base class tears down the mode. Pull-to-refresh is
     * re-enabled through recyclerView.post, so it runs on a later pass of the main looper, after
     * the current teardown.
     */
    @Override
    public void onActionModeDestroy(ActionMode mode) {
        mListDevicesAdapter.clearSelection();
        super.onActionModeDestroy(mode);
        recyclerView.post(() -> {
            enablePullToRefresh();
        });
    }

    @Override
    public boolean onActionModeItemClicked(ActionMode mode, MenuItem item) {
        // Delete first removes the chosen devices from the adapter at once, then asks the service
        // to delete them. Only the menu item handled here returns true, and any other item returns
        // false so it is not consumed.
        if (item.getItemId() == R.id.menuItemDelete) {
            selectedDevices.clear();
            for (Object selected : selectedItems) {
                selectedDevices.add((AlWebDevice) selected);
            }
            removeDevices(selectedDevices);

            // An empty selection gives an error dialog with the no-lock-to-delete message and no
            // service call.
            if (Lists.isNullOrEmpty(selectedDevices)) {
                IllegalArgumentException e = new IllegalArgumentException(context.getString(R.string.exception_no_lock_to_delete));
                DialogUtility.showError(activity, e);
                AlLog.e(e);
            } else {
                // The delete gets its own copy of the selection, because selectedDevices is
                // cleared and rebuilt on the next Delete.
                final ArrayList<AlWebDevice> devicesToDelete = new ArrayList<>(selectedDevices);
                DeviceService.INSTANCE.deleteDevice(devicesToDelete)
                        .subscribe(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                AlLog.i("Device Delete Success");
                                // The callback uses a copy of the selection taken at subscribe
                                // time, so a second delete started before this one completes
                                // does not change it.
                                DeviceListModel.getInstance().removeDevicesFromDataModel(devicesToDelete);
                               selectedItems.clear();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An SSL peer failure goes to showError. Any other error shows the
                                // exception's message when a network is available, or the
                                // no-internet text when none is, and then updateList adds the
                                // tab's devices back to the adapter.
                                if (e instanceof SSLPeerUnverifiedException) {
                                    showError(e);
                                } else {
                                    String message = NetworkUtility.isNetworkAvailable(getContext()) ? e.getLocalizedMessage() : getString(R.string.error_noInternet);
                                    resetExpandedCellView();
                                    SnackbarUtility.showMessage(getContext(), fabView.getParentView(), -1, message, Snackbar.LENGTH_LONG);
                                    updateList();
                                }
                            }
                        });
            }
            // Leaves selection mode at once rather than waiting for the delete to finish.
            resetSelectionMode();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return super.onCreateView(inflater, container, savedInstance);
    }

    /**
     * Cancels the callbacks held by the door sync controller and the audit repository before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        DoorSyncController.getInstance().cancelCallback();
        auditRepository.getValue().cancelCallback();

        super.onDestroy();
    }

    /**
     * Collapses any expanded card, ends selection and stops the refresh spinner. The click reaches
     * the controller only when the role is not "Operator", compared ignoring case.
     */
    @Override
    public void onFloatingButtonClick() {
        resetExpandedCellView();
        resetSelectionMode();
        dismissPullToRefresh();

        if (!EngageApplication.getRole().equalsIgnoreCase("Operator"))
            DeviceListController.getInstance().onFABClick();
    }

    /**
     * Callback for the audit download and upload that follows a door sync
     * @param e Any exceptions thrown
     */
    public void onGetAudits(@Nullable Exception e) {
        if (isAdded() && getActivity() != null) {
            // An exception whose message contains the "sync successful, audit failed" text counts
            // as a partial success and falls through to the snackbar below. Any other exception
            // with a message is a full sync error. Errors wrapped by the Rx handler always carry a
            // message, because new Exception(cause) takes cause.toString(), so they end here
            // unless that text appears or the cause is an SSL peer verification failure.
            if (e != null && e.getMessage() != null && !(e.getCause() instanceof SSLPeerUnverifiedException) && !e.getMessage().contains(getString(R.string.ui_sync_successful_audit_failed))) {
                AlLog.e(e, "onGetAudits Failed!");
                AlLog.e(e);
                SnackbarUtility.showMessage(getContext(), fabView.getParentView(), -1, getString(R.string.ui_sync_error), Snackbar.LENGTH_LONG);
                clearSync();
                return;
            } else if (e instanceof SSLPeerUnverifiedException || (e != null && e.getCause() instanceof SSLPeerUnverifiedException)) {
                showError(new SSLPeerUnverifiedException("SSL peer verification failed"));
                return;
            }

            // The snackbar text is reached in two cases. A null exception means the sync
            // completed. A non-null exception that got past the checks above, such as one carrying
            // the audit-failed text, gives the audit-failed message.
            String auditFailed = getString(R.string.ui_sync_successful_audit_failed);
            String noError = getString(R.string.ui_sync_completed);
            String snackbarText = e == null ? noError : auditFailed;

            SnackbarUtility.showMessage(getContext(), getView(), -1, snackbarText, Snackbar.LENGTH_LONG);

            clearSync();
        }
    }

    /**
     * Taps on the icon are ignored during a door sync. Otherwise, users who are not operators
     * start the action mode and toggle this row.
     */
    @Override
    public void onIconClicked(int position) {
        AlLog.i(" Icon Clicked");
        if (DeviceListController.getInstance().getDeviceState() == DeviceState.DOOR_SYNC) {
            return;
        }

        if (!EngageApplication.getRole().equalsIgnoreCase("Operator")) {
            initActionMode();
            toggleSelection(position);
        }
    }

    /**
     * Returns false during a door sync so the long press is not consumed. Otherwise it returns
     * true even for operators, who get no selection.
     */
    @Override
    public boolean onItemLongClicked(int position) {
        AlLog.i(" Item Long Clicked");
        if (DeviceListController.getInstance().getDeviceState() == DeviceState.DOOR_SYNC) {
            return false;
        }

        if (!EngageApplication.getRole().equalsIgnoreCase("Operator")) {
            initActionMode();
            toggleSelection(position);
        }

        return true;
    }

    /**
     * Ends any active selection mode first. A null device, or one with an empty "self" link, gives
     * a lock-not-found snackbar and a list reload. Otherwise the chosen devices are stored here
     * and in both controllers before the controller opens the details.
     */
    @Override
    public void onMoreClicked(AlWebDevice webDevice) {
        if (actionMode != null) {
            resetSelectionMode();
        }

        if (getActivity() instanceof ListDevicesActivity_old) {
            ((ListDevicesActivity_old) getActivity()).setConnectOnMore(true);
        }

        if (webDevice == null || TextUtils.isEmpty(webDevice.getLinkURL("self"))) {
            Exception e = new IllegalArgumentException(context.getString(R.string.exception_lock_not_found));
            AlLog.e(e);

            String message = e.getLocalizedMessage();
            resetExpandedCellView();
            SnackbarUtility.showMessage(getContext(), fabView.getParentView(), -1, message, Snackbar.LENGTH_LONG);
            updateList();
        } else {
            currWebDevice = webDevice;
            currBleDevice = DeviceListModel.getInstance().getInRangeBleDevice(webDevice);
            DeviceSettingsController.getInstance().setCurrBleDevice(currBleDevice);
            DeviceSettingsController.getInstance().setCurrWebDevice(currWebDevice);
            DeviceListController.getInstance().setCurrentWebDevice(currWebDevice);

            AlLog.i(" More Clicked");
            DeviceListController.getInstance().onMoreClicked(webDevice);
        }
    }

    @Override
    public void onPendingIndicatorClicked() {
        String message = getString(R.string.ui_pending_indicator_message);
        SnackbarUtility.showMessage(getActivity(), getView(), -1, message, Snackbar.LENGTH_SHORT);
    }

    /**
     * Any expanded card collapses even when a sync is running, but the refresh itself is skipped
     * while a device is syncing.
     */
    @Override
    public void onPullToRefresh() {
        resetExpandedCellView();

        if (!DeviceListController.getInstance().isDeviceSyncing()) {
            super.onPullToRefresh();
            DeviceListController.getInstance().refreshList(getContext());
        }
    }

    @Override
    public void onResume() {

        if (getActivity() instanceof ListDevicesActivity_old) {
            ((ListDevicesActivity_old) getActivity()).setConnectOnMore(true);
        }

        super.onResume();
    }

    @Override
    public void onSyncClicked(AlWebDevice webDevice) {
        AlLog.i(" Sync Clicked");
        // The state is set to DOOR_SYNC first, so icon and long-press handlers ignore input while
        // the sync runs. The in-range BLE device is looked up again for this web device.
        DeviceListController.getInstance().setDeviceState(DeviceState.DOOR_SYNC);
        currWebDevice = webDevice;
        currBleDevice = DeviceListModel.getInstance().getInRangeBleDevice(webDevice);

        DoorSyncController.getInstance().setScheduleSync(false);
        if (getActivity() instanceof ListDevicesActivity_old) {
            ((ListDevicesActivity_old) getActivity()).registerListLocks();
        }
        // The fragment is passed as the listener, so the result arrives in onUpdateDoorFile. The
        // composite disposable is passed so the door sync can register its work there.
        DoorSyncController.getInstance().updateDoorFile(requireContext(), currBleDevice, currWebDevice, true, false, this, compositeDisposable);
        fabView.setEnabled(false, true);
        mSwipeRefreshLayout.setEnabled(false);
        DeviceListController.getInstance().performSync(currWebDevice, context);
        DeviceListController.getInstance().setDeviceSyncing(true);
    }

    @Override
    public void onSyncLongClicked(AlWebDevice webDevice) {
        // Same sequence as onSyncClicked, except that it skips registerListLocks and passes true
        // as the last flag of updateDoorFile.
        AlLog.i(" Sync Long Clicked");
        DeviceListController.getInstance().setDeviceState(DeviceState.DOOR_SYNC);
        currWebDevice = webDevice;
        currBleDevice = DeviceListModel.getInstance().getInRangeBleDevice(webDevice);
        DoorSyncController.getInstance().setScheduleSync(false);
        DoorSyncController.getInstance().updateDoorFile(requireContext(), currBleDevice, currWebDevice, true, true, this, compositeDisposable);
        fabView.setEnabled(false, true);
        mSwipeRefreshLayout.setEnabled(false);
        DeviceListController.getInstance().performSync(currWebDevice, context);
        DeviceListController.getInstance().setDeviceSyncing(true);
    }

    @Override
    public void onItemClicked(int position) { }

    /**
     * A null exception starts the audit download and upload. Results are observed on the main
     * thread, success calls onGetAudits with null, and a failure is wrapped in a new Exception.
     * UnsupportedOperationException shows the config-data-unavailable message. Any other error
     * shows the SSL message for a peer failure or the generic sync error, and then clears the
     * sync.
     */
    @Override
    public void onUpdateDoorFile(@Nullable Exception e) {
        if (e == null) {
            // Call Audit Controller to get audits in LDF
            AlLog.i("Call AuditController to get audits in LDF");
            compositeDisposable.add(auditRepository.getValue().getAuditsAndUpload(getActivity(), currBleDevice, currWebDevice,
                            new AuditAnalytics(context), AuditSyncOperation.SYNC)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> onGetAudits(null), throwable -> onGetAudits(new Exception(throwable))));
        } else if (e instanceof UnsupportedOperationException) {
            AlLog.e(e, "onUpdateDoorFile Failed");
            SnackbarUtility.showMessage(getContext(), fabView.getParentView(), -1, getString(R.string.ui_configDataUnavailableError), Snackbar.LENGTH_LONG);
            clearSync();
        } else {
            String errorMessage = (e instanceof SSLPeerUnverifiedException) ?
                    e.getLocalizedMessage() : getString(R.string.ui_sync_error);
            AlLog.e(e, "onUpdateDoorFile Failed");
            SnackbarUtility.showMessage(getContext(), fabView.getParentView(), -1, errorMessage, Snackbar.LENGTH_LONG);
            clearSync();
        }
    }

    /**
     * The floating button is shown only for users who are not operators. The activity's connection
     * status view is hidden if it is visible. The adapter is built after super has run, and
     * setUpListAdapter skips the work if there is no RecyclerView.
     */
    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar(true, getString(R.string.ui_drawerItemDevices));

        showHideFAB(view, !AlAccountSettings.isOperator());

        TextView connectionStatus = getActivity().findViewById(R.id.connectionStatus);

        if (connectionStatus != null && connectionStatus.getVisibility() == View.VISIBLE) {
            connectionStatus.setVisibility(View.GONE);
        }

        setUpListAdapter();
        enablePullToRefresh();
    }

    /**
     * Tries the BLE connection with the app's temporary key, the installation id bytes and the app
     * token. A false return from connect dismisses the progress indicator. With no current BLE
     * device nothing happens.
     */
    public void reconnect() {
        if (currBleDevice != null && !currBleDevice.connect(EngageApplication.getTempKey(),
                Installation.getUniqueId(activity).getBytes(), EngageApplication.getAppToken())) {
            dismissProgress();
        }
    }

    public void removeDevices(List<AlWebDevice> devices) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> mListDevicesAdapter.removeDevices(devices));
        }
    }

    /**
     * Final, and a no-op while the fragment is not added, so callbacks that arrive after detach do
     * not touch the views.
     */
    public final void resetExpandedCellView() {
        if (isAdded()) {
            // A position of -1 means no cell is expanded. The reset runs only when the RecyclerView
            // has a view holder laid out for that adapter position.
            if (mListDevicesAdapter != null && mListDevicesAdapter.getExpandedCellPosition() > -1 && recyclerView != null && recyclerView.findViewHolderForAdapterPosition(mListDevicesAdapter.getExpandedCellPosition()) != null) {
                CardListItemAdapter.ViewHolder holder = (CardListItemAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(mListDevicesAdapter.getExpandedCellPosition());
                mListDevicesAdapter.resetExpandedCells(holder);
            }
        }
    }

    /**
     * Adds re-enabling pull-to-refresh to the base class's reset, since entering selection mode
     * leaves it turned off.
     */
    @Override
    public void resetSelectionMode() {
        super.resetSelectionMode();
        enablePullToRefresh();
    }

    /**
     * Set the type of device list
     *
     * @param deviceListTab the tab this list is for
     */
    public void setDeviceListTab(DeviceListTab deviceListTab) {
        this.deviceListTab = deviceListTab;
    }

    @Override
    public void setUpListAdapter() {
        // Builds the adapter only once, from the current tab's source list, and later calls do
        // nothing. The listener is set after attaching, so item clicks come back to this fragment.
        if (mListDevicesAdapter == null && recyclerView != null) {
            mListDevicesAdapter = new CardListItemAdapter(context, getDevicesToDisplay(deviceListTab));
            recyclerView.setAdapter(mListDevicesAdapter);
            mListDevicesAdapter.setListener(this);
        }
    }

    /**
     * Shows the given message, which may be null, and then ends the sync through clearSync like
     * the other failure paths.
     */
    public void showHmacError(@Nullable String errorMessage) {
        SnackbarUtility.showMessage(getContext(), fabView.getParentView(), -1, errorMessage, Snackbar.LENGTH_LONG);
        clearSync();
    }

    public void toggleEmptyView(boolean show) {
        mEmptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void toggleSelection(int position) {
        // The adapter's toggle returns the row's new selected state. The device at the same
        // position in the adapter's web device list is added to or removed from selectedItems to
        // match, and the base class gets the new count.
        if (mListDevicesAdapter.toggleSelection(position)){
            selectedItems.add(mListDevicesAdapter.getWebDevices().get(position));
        } else {
            selectedItems.remove(mListDevicesAdapter.getWebDevices().get(position));
        }

        super.toggleSelection(position, mListDevicesAdapter.getSelectedItemCount());
    }

    public void updateDevice(AlWebDevice webDevice) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> mListDevicesAdapter.updateDevice(webDevice));
        }
    }

    public void updateDevices(ArrayList<AlWebDevice> webDevices) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> mListDevicesAdapter.updateDevices(webDevices));
        }
    }

    /**
     * Reloads by adding the current tab's full source list to the adapter on the UI thread.
     */
    @Override
    public void updateList() {
        addDevicesToList(getDevicesToDisplay(deviceListTab));
    }
}
