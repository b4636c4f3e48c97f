/*
 * Shows the option menu for the selected device as a list of cards and drives the Bluetooth
 * connection to that device while the screen is visible. onResume picks the option labels from the
 * device type and account mode, then registers this screen with the settings controller. It then
 * either redraws the list or starts a connect that first fetches the device from the device
 * service. Connection callbacks (onConnected, onDisconnected, onDeviceConfigError) hide the
 * connecting banner, unlock the drawer and rebuild the adapter. After a connect, a pending door
 * sync runs through the door sync controller, whose result callbacks show a snackbar and clear the
 * pending flag. The flags connecting, connectionRetry, connectedAtPause and
 * movedAwayFromCurrentPage are shared by these callbacks and decide what each disconnect or error
 * does.
 */
package com.telmetia.stingray.device.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.data.Link;
import com.telmetia.orcalib.device.data.AlWebDevice;
import com.telmetia.orcalib.device.domain.DeviceService;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.audit.domain.AuditRepository;
import com.telmetia.stingray.common.data.FragmentTags;
import com.telmetia.stingray.common.ui.IFragmentHandler;
import com.telmetia.stingray.common.utility.Lists;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.data.DeviceState;
import com.telmetia.stingray.device.domain.DeviceListController;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.DoorSyncController;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.net.ssl.SSLPeerUnverifiedException;

public class DeviceDetailFragment extends DeviceSettingsBaseFragment implements IFragmentHandler, DeviceSettingsController.DeviceConfigListener, DoorSyncController.onUpdateDoorFileListener, IDrawerEnable {

    /**
     * Built in onResume, so it is null before the first resume. When the retry snackbar times out
     * it abandons the connect, disconnects the device and unlocks the drawer.
     */
    public Snackbar.Callback dismissed;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.swiperefresh)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.custom_snackbar)
    public ConstraintLayout customSnackbar;

    @Inject
    public AuditRepository auditRepository;


    /**
     * Saved in onAttach; used for animations, drawables and colours.
     */
    public Context context;
    public Animation connect;
    /**
     * True while a connect, or the retry offered after a failed one, is in progress.
     * onDisconnected does nothing while it is set, so a drop during that time does not reset the
     * screen.
     */
    public boolean connecting = false;
    /**
     * Starts true, but onCreate sets it to false so the first onResume on a disconnected device
     * starts a connect. onPause then stores the real connection state.
     */
    public boolean connectedAtPause = true;
    /**
     * Set by the retry button. A later config error then gives up with a failure message instead
     * of offering another retry, and onDisconnected no longer shows its disconnect message.
     */
    public boolean connectionRetry = false;
    /**
     * Set on every pause and not reset in this class. After the first pause, onResume therefore
     * never starts a connect on its own.
     */
    public boolean movedAwayFromCurrentPage = false;
    /**
     * Row labels, chosen in onResume. The adapter reports zero rows while this is null.
     */
    public String[] options;
    public Activity activity;
    /**
     * Taken from the device list controller in onCreate and replaced by updateAccessLevels. Its
     * links decide which rows are enabled.
     */
    public AlWebDevice currWebDevice;


    /**
     * Retry action for the failure snackbars. If the settings controller still holds a Bluetooth
     * device, it shows the connecting banner, greys every row, locks the drawer and connects
     * again; otherwise it only unlocks the drawer.
     */
    public static class RetryListener implements View.OnClickListener {
        public final DeviceDetailFragment fragment;

        public RetryListener(DeviceDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            final DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();
            if (deviceSettingsController.getCurrBleDevice() != null) {
                fragment.customSnackbar.setVisibility(View.VISIBLE);
                fragment.connect = AnimationUtils.loadAnimation(fragment.context, R.anim.show);
                fragment.customSnackbar.startAnimation(fragment.connect);
                fragment.setUpListAdapter(true);
                ((IDrawerEnable) fragment.getActivity()).enablesDrawer(false);
                // Both flags are set before connecting. A second failure is then reported as
                // final, and the disconnect that precedes it is ignored by onDisconnected.
                fragment.connecting = true;
                fragment.connectionRetry = true;
                deviceSettingsController.connect(fragment.getActivity());
            } else {
                ((IDrawerEnable) fragment.getActivity()).enablesDrawer(true);
                fragment.connecting = false;

            }
        }
    }

    /**
     * One option card; its three views are bound from the row layout when the holder is built.
     */
    public static class DeviceDetailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iconImage)
        public ImageView iconImage;
        @BindView(R.id.itemName)
        public TextView itemName;
        @BindView(R.id.cardView)
        public CardView cardView;

        public DeviceDetailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static DeviceDetailFragment getInstance() {
        return new DeviceDetailFragment();
    }

    /**
     * A door sync failure offers a retry through RetryListener. The pending door-sync flag is left
     * set, so the next successful connect runs the sync again.
     */
    @Override
    public void syncFailed(String error) {
        dismissProgress();
        SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, getResources().getString(R.string.ui_bleErrordbUpdateMessage), 10000, getResources().getString(R.string.ui_retryText), new RetryListener(this), false, null);
        DoorSyncController.getInstance().setScheduleSync(false);
    }

    @Override
    public void syncSuccessful() {
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        // The message is four string resources joined and parsed as HTML, so markup may be split
        // across them. The SDK check uses the flagged fromHtml overload on Android N and later.
        final String deviceUpdated = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(deviceUpdated, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(deviceUpdated);
        }

        DoorSyncController.getInstance().unRegisterUIListener();
        SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, spanned, 0);
        // Clearing the flag keeps onConnected from starting another door sync on the next connect.
        if (DeviceSettingsController.getInstance().getNeedsDoorSync())
            DeviceSettingsController.getInstance().setNeedsDoorSync(false);
    }

    /**
     * Same flow as syncSuccessful, but the last part of the message reports that the audit step
     * failed.
     */
    @Override
    public void syncSuccessfulAuditFailed() {
        dismissProgress();
        DoorSyncController.getInstance().setScheduleSync(false);
        final String deviceUpdated = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_update_audit_failed);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(deviceUpdated, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(deviceUpdated);
        }

        DoorSyncController.getInstance().unRegisterUIListener();
        SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, spanned, 0);
        if (DeviceSettingsController.getInstance().getNeedsDoorSync())
            DeviceSettingsController.getInstance().setNeedsDoorSync(false);
    }

    /**
     * Sync progress stages are shown in the activity's progress indicator.
     */
    @Override
    public void connectingServer() {
        ((BaseActivity) getActivity()).setProgress(getString(R.string.progress_saving));

    }

    @Override
    public void updatingBle() {
        ((BaseActivity) getActivity()).setProgress(getString(R.string.progress_device_sync));
    }

    /**
     * No visible change on this screen for these two stages.
     */
    @Override
    public void downloadingDatabase() {
    }

    @Override
    public void hmacFailed() {
    }

    /**
     * Hides the banner, reports success, rebuilds the list with rows enabled and unlocks the
     * drawer. connecting is cleared so later disconnects are handled again.
     */
    @Override
    public void onConnected() {
        connect = AnimationUtils.loadAnimation(context, R.anim.hide);
        customSnackbar.setVisibility(View.GONE);
        customSnackbar.startAnimation(connect);
        final String deviceConnected = getString(R.string.ui_snackbar_one) + getString(R.string.ui_snackbar_success) + getString(R.string.ui_snackbar_two) + getString(R.string.ui_device_connected);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(deviceConnected, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(deviceConnected);
        }

        SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, spanned, 0);
        setUpListAdapter(false);
        ((IDrawerEnable) getActivity()).enablesDrawer(true);
        connecting = false;

        // The door sync starts only after the link is up, because it is handed the controller's
        // current Bluetooth device.
        if (DeviceSettingsController.getInstance().getNeedsDoorSync()) {

            ((BaseActivity) getActivity()).setProgress(getString(R.string.ui_doorfile_updating));
            doorSyncConfig();


        }
    }

    /**
     * Registers this screen for sync callbacks before starting the update, so no result arrives
     * unheard. The update runs under the base class's compositeDisposable.
     */
    public void doorSyncConfig() {
        DoorSyncController.getInstance().registerUIListener(this);
        DoorSyncController.getInstance().setScheduleSync(true);
        DoorSyncController.getInstance().updateDoorFile(getActivity(), DeviceSettingsController.getInstance().getCurrBleDevice(), currWebDevice, false, true, this, compositeDisposable);
    }

    /**
     * A null error means the door file was written: the UI listener is unregistered and the
     * pending flag cleared. On error both stay as they are. Snackbars appear only while attached,
     * since the result can arrive after the screen is gone. An SSL peer verification failure shows
     * its own message; other errors show the generic database update message.
     */
    @Override
    public void onUpdateDoorFile(Exception error) {
        if (error == null) {
            AlLog.i("Door File Updated");
            DoorSyncController.getInstance().unRegisterUIListener();
            if (isAdded()) {

                SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, getString(R.string.ui_doorfile_success), 0);
            }
            if (DeviceSettingsController.getInstance().getNeedsDoorSync())
                DeviceSettingsController.getInstance().setNeedsDoorSync(false);
        } else {
            if (isAdded()) {
                String errorMsg = error instanceof SSLPeerUnverifiedException ? error.getLocalizedMessage() : getString(R.string.ui_bleErrordbUpdateMessage);
                SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, errorMsg, 0);
            }

        }
    }


    /**
     * Context and activity are cached for use by the adapter, animations and colours.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currWebDevice = DeviceListController.getInstance().getCurrentWebDevice();
        // Makes the first onResume treat this as a fresh entry, so a connect starts if the device
        // is not already connected.
        connectedAtPause = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.list_device_options, container, false);
    }

    /**
     * Three cases. UnsupportedOperationException means the config data is unavailable, so it
     * disconnects and returns to the main list. With Bluetooth on, a first failure offers a retry,
     * while a failure after a retry gives up and disconnects. With Bluetooth off, it asks the user
     * to turn it on.
     */
    @Override
    public void onDeviceConfigError(Exception e) {

        if (e instanceof UnsupportedOperationException) {
            // connecting stays true, so the disconnect triggered just below is ignored by
            // onDisconnected.
            connecting = true;
            connect = AnimationUtils.loadAnimation(context, R.anim.hide);
            customSnackbar.setVisibility(View.GONE);
            ((IDrawerEnable) requireActivity()).enablesDrawer(true);
            // The snackbar hangs on the activity's content view instead of this fragment's view,
            // which is removed by the pop that follows.
            SnackbarUtility.showMessage(requireContext(), requireActivity().findViewById(android.R.id.content), Snackbar.LENGTH_SHORT, getResources().getString(R.string.ui_configDataUnavailableError), 0);
            setUpListAdapter(false);
            if (DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                DeviceSettingsController.getInstance().getCurrBleDevice().disconnect();
            }
            ((BaseActivity) requireActivity()).popToFragment(FragmentTags.MAIN_LIST.getTag());
        }
        else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
            if (!connectionRetry) {
                // connecting stays true while the retry snackbar is up. If it times out, the
                // dismissed callback clears the flag and disconnects.
                connecting = true;
                connect = AnimationUtils.loadAnimation(context, R.anim.hide);
                customSnackbar.setVisibility(View.GONE);
                SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, getResources().getString(R.string.ui_lockDisconnected), 10000, getResources().getString(R.string.ui_retryText), new RetryListener(this), false, dismissed);
            } else {
                // Second failure after a retry: rows are re-enabled and the device is dropped,
                // with no retry offered.
                setUpListAdapter(false);
                connecting = false;
                SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, getResources().getString(R.string.ui_bleErrorConnectMessage), 10000, "", null, false, null);

                if (DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                    DeviceSettingsController.getInstance().getCurrBleDevice().disconnect();
                }
                customSnackbar.setVisibility(View.GONE);
                ((IDrawerEnable) getActivity()).enablesDrawer(true);
            }

        } else {
            SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT,
                    getResources().getString(R.string.ui_connect_bluetooth_message), 10000, "", null, false, null);
            connect = AnimationUtils.loadAnimation(context, R.anim.hide);
            connecting = false;
            customSnackbar.setVisibility(View.GONE);
            setUpListAdapter(false);
        }
    }

    /**
     * Forwards to the base handler only when the controller has a save pending. Clearing the flag
     * first means a repeated callback is handled once.
     */
    @Override
    public void onDeviceSave(boolean success) {
        if (DeviceSettingsController.getInstance().getNeedSave()) {
            DeviceSettingsController.getInstance().setNeedSave(false);
            super.onDeviceSave(success);
        }
    }


    /**
     * Drops the audit cache enabled in onViewCreated, and resets the shared controllers'
     * connection status and device state before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        auditRepository.clearAuditsCache();
        DeviceSettingsController.getInstance().setConnectionStatus(false);
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE);
        super.onDestroy();
    }


    /**
     * Stops listening before disconnecting, so this screen gets no disconnect callback while
     * leaving.
     */
    @Override
    public boolean onBackPressed() {
        if (DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
            DeviceSettingsController.getInstance().unregisterListeners();
            DeviceSettingsController.getInstance().getCurrBleDevice().disconnect();
        }
        ((IDrawerEnable) getActivity()).enablesDrawer(true);
        return false;
    }

    /**
     * Ignored while detached or while a connect is in progress. Otherwise it hides the banner,
     * redraws the list and unlocks the drawer. The disconnect message is shown only if no retry
     * was attempted.
     */
    @Override
    public void onDisconnected() {

        if (isAdded()) {

            if (!connecting) {
                customSnackbar.setVisibility(View.GONE);
                if (!connectionRetry) {

                    SnackbarUtility.disconnectMessage(getContext(), getView());
                }
                setUpListAdapter(false);
                ((IDrawerEnable) getActivity()).enablesDrawer(true);
            }
        }

    }

    /**
     * The drawer is toggled through the hosting activity's IDrawerEnable, not through this method.
     */
    @Override
    public void enablesDrawer(boolean boo) {

    }

    @Override
    public void connectSync() {

    }

    @Override
    public void connectingSync() {

    }

    /**
     * Unregisters listeners, then records whether the device is still connected and marks that the
     * page was left. onResume reads both flags to decide whether to connect.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).unregisterFragmentHandler(this);
        }
        final DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();
        deviceSettingsController.unregisterListeners();
        connectedAtPause = deviceSettingsController.isConnected();
        movedAwayFromCurrentPage = true;
    }

    /**
     * Registers again on each resume because onPause unregisters; the list setup is repeated every
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();
        final DeviceSettingsController deviceSettingsController = DeviceSettingsController.getInstance();
        deviceSettingsController.registerListeners(this, getContext());
        mSwipeRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.wizard_bg_top));
        if (currWebDevice.getName() != null) {
            setupActionBar(true, currWebDevice.getName());
        }


        // Gateway and RC05 device types have their own option lists
        final int deviceType = currWebDevice.getDeviceType().ordinal();
        if (deviceType == 3) {
            options = getResources().getStringArray(R.array.ui_device_more_sam_gwe);
        } else if (deviceType == 9) {
            options = getResources().getStringArray(R.array.ui_device_more_sam_rc05);
        } else if (AlAccountSettings.isNonEngageManaged()) {
            options = getResources().getStringArray(R.array.ui_device_more_sam);
        } else {
            options = getResources().getStringArray(R.array.ui_device_more_engage);
        }

        // Only a timeout dismissal counts as giving up. Dismissal by the retry action or by a
        // swipe leaves the connect state alone.
        dismissed = new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (Snackbar.Callback.DISMISS_EVENT_TIMEOUT == event) {
                    setUpListAdapter(false);
                    connecting = false;
                    if (DeviceSettingsController.getInstance().getCurrBleDevice() != null) {
                        DeviceSettingsController.getInstance().getCurrBleDevice().disconnect();
                    }

                    // The snackbar can time out after the fragment has detached, so the activity
                    // is checked first.
                    if (getActivity() != null) {
                        ((IDrawerEnable) getActivity()).enablesDrawer(true);
                    }
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {

            }


        };

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).registerFragmentHandler(this);
        }
        AlLog.i("Is connected = %b; curr web device = %s", deviceSettingsController.isConnected(), DeviceSettingsController.getInstance().getCurrWebDevice().getLinkURL("access"));
        // Example: on first entry with no link, connectedAtPause and movedAwayFromCurrentPage are
        // both false, so a connect starts. On return after a pause with no link,
        // movedAwayFromCurrentPage is true, so nothing is called and the list keeps its last
        // state.
        if (deviceSettingsController.isConnected()) {

            if (connectedAtPause) {
                setUpListAdapter(false);
                ((IDrawerEnable) getActivity()).enablesDrawer(true);
            }
        } else {

            if (connectedAtPause || movedAwayFromCurrentPage) {
                if (!movedAwayFromCurrentPage)
                    onDisconnected();

            } else {

                connect = AnimationUtils.loadAnimation(context, R.anim.show);
                customSnackbar.setVisibility(View.VISIBLE);
                customSnackbar.startAnimation(connect);
                ((IDrawerEnable) getActivity()).enablesDrawer(false);
                // Fetches the device record first and connects only on success. On failure, the
                // banner is hidden, rows are re-enabled and an error is shown, but only while
                // attached.
                compositeDisposable.add(DeviceService.INSTANCE.getDevice(currWebDevice)
                        .subscribe(alDeviceComposed -> deviceSettingsController.connect(getActivity()),
                                error -> {
                                    if (isAdded()) {
                                        customSnackbar.setVisibility(View.GONE);
                                        setUpListAdapter(false);
                                        ((IDrawerEnable) getActivity()).enablesDrawer(true);
                                        SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, getResources().getString(R.string.ui_bleErrorConnectMessage), 0);
                                    }
                                }));
            }
        }


    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The audit cache stays on for the screen's lifetime and is cleared in onDestroy.
        auditRepository.enableAuditsCache();
        // Rows are shown enabled until onResume decides whether to grey them for a connect.
        setUpListAdapter(false);
    }

    /**
     * Installs a new adapter on each call instead of notifying the old one, so every visible row
     * is rebound with the current flags. all=true greys every row and is used while a connect is
     * running.
     */
    public final void setUpListAdapter(final boolean all) {

        final DeviceDetailFragment fragment = this;
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return fragment.options != null ? fragment.options.length : 0;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The cast holds because onCreateViewHolder only creates this holder type.
                DeviceDetailViewHolder deviceHolder = (DeviceDetailViewHolder) holder;
                deviceHolder.itemName.setText(fragment.options[position]);
                deviceHolder.itemName.setTag(fragment.options[position]);
                final String item = fragment.options[position];
                if (item != null) {
                    // Icons are chosen by comparing the label with string resources, ignoring
                    // case. A label matching none of them keeps the row layout's icon.
                    if (item.equalsIgnoreCase(fragment.getString(R.string.ui_lockUserLabel))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_users));
                    } else if (item.equalsIgnoreCase(fragment.getString(R.string.ui_audits))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_audits));
                    } else if (item.equalsIgnoreCase(fragment.getString(R.string.ui_firmware_update))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_firmware_update));
                    } else if (item.equalsIgnoreCase(fragment.getString(R.string.ui_lockHolidayLabel))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_holidays));
                    } else if (item.equalsIgnoreCase(fragment.getString(R.string.ui_lockScheduleLabel))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_schedules));
                    } else if (item.equalsIgnoreCase(fragment.getString(R.string.ui_settings))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_settings));
                    } else if (item.equalsIgnoreCase(fragment.getString(R.string.ui_manage_linked))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_action_managelinkeddevices));
                    } else if(item.equalsIgnoreCase(fragment.getString(R.string.ui_site_survey))) {
                        deviceHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(fragment.context, R.drawable.ic_site_survey));
                    }
                    // Each labelled row starts enabled and the checks below may disable it.
                    // Holders are recycled, so this reset stops an earlier row's greyed state from
                    // carrying over.
                    fragment.enableCell(deviceHolder);
                }
                deviceHolder.cardView.setOnClickListener(view -> onItemClick(deviceHolder));
                final String label = deviceHolder.itemName.getText().toString();
                // A row stays enabled only if the default links map has an entry for its label and
                // some link's rel matches it. Example: the label maps to X and the rels are [Y,
                // X]: the first pass disables the row, the second enables it and stops. With no
                // links the loop does not run.
                final List<Link> links = !Lists.isNullOrEmpty(fragment.currWebDevice.getLinks()) ? fragment.currWebDevice.getLinks() : new ArrayList<>();
                final HashMap<String, String> defaultLinksList = DeviceListController.getInstance().getDefaultLinksList();
                for (int i = 0; i < links.size(); i++) {
                    if (defaultLinksList.get(label) == null) {
                        fragment.disableCell(deviceHolder);
                        break;
                    }
                    if (defaultLinksList.get(label).equalsIgnoreCase(links.get(i).getRel())) {
                        fragment.enableCell(deviceHolder);
                        break;
                    } else {
                        fragment.disableCell(deviceHolder);
                    }
                }
                // These rules run after the link check, so they can override it. Audits and
                // settings are matched against literal words, while the other labels use string
                // resources.
                if (AlAccountSettings.isNonEngageManaged()) {
                    final boolean isDeviceAuditsSupported = DeviceSettingsController.getInstance().isDeviceAuditsNoDeleteSupported();
                    if (label.equalsIgnoreCase("audits") && !isDeviceAuditsSupported) {
                        fragment.disableCell(deviceHolder);
                    }
                    if (label.equalsIgnoreCase("settings") && !DeviceSettingsController.getInstance().isConnected()) { //Settings
                        fragment.disableCell(deviceHolder);
                    }

                    if (label.equalsIgnoreCase(fragment.context.getString(R.string.ui_firmware_update)) && !DeviceSettingsController.getInstance().isConnected()) {
                        fragment.disableCell(deviceHolder);
                    }
                    // Manage-linked is forced on when the device is connected and its model equals
                    // the gateway model, even if the link check disabled it.
                    if(label.equalsIgnoreCase(fragment.getString(R.string.ui_manage_linked))
                            && DeviceSettingsController.getInstance().isConnected()
                            && DeviceSettingsController.getInstance().getCurrWebDevice() != null
                            && DeviceSettingsController.getInstance().getCurrWebDevice().getModel() != null
                            && DeviceSettingsController.getInstance().getCurrWebDevice().getModel().equalsIgnoreCase(GatewayDevice.getDeviceModel()))  {
                                fragment.enableCell(deviceHolder);
                    }
                    // Site survey needs both component support and a live connection.
                    if(label.equalsIgnoreCase(fragment.getString(R.string.ui_site_survey))) {
                        if(!DeviceSettingsController.getInstance().isGatewaySiteSurveySupported(DeviceSettingsController.getInstance().getCurrWebDevice().getComponents())) {
                            fragment.disableCell(deviceHolder);
                        } else {
                            if(!DeviceSettingsController.getInstance().isConnected()) {
                                fragment.disableCell(deviceHolder);
                            } else {

                                fragment.enableCell(deviceHolder);
                            }
                        }

                    }
                }
                // Applied last so that it overrides every rule above.
                if (all) {
                    fragment.disableCell(deviceHolder);
                }

            }

            private void onItemClick(DeviceDetailViewHolder deviceHolder) {
            }


            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row is inflated with attachToRoot false because the RecyclerView attaches
                // it.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_row, parent, false);
                return new DeviceDetailViewHolder(view);
            }
        });

    }



    /**
     * Greys a row: clicks are disabled, icon alpha is 70 of 255 and the text turns light grey. The
     * alpha is set on the drawable itself.
     */
    public final void disableCell(DeviceDetailViewHolder deviceHolder) {
        deviceHolder.cardView.setEnabled(false);
        deviceHolder.iconImage.getDrawable().setAlpha(70);
        deviceHolder.itemName.setTextColor(Color.LTGRAY);
    }

    /**
     * Undoes disableCell: clicks on, full alpha of 255 and the normal text colour.
     */
    public final void enableCell(DeviceDetailViewHolder deviceHolder) {
        deviceHolder.cardView.setEnabled(true);
        deviceHolder.iconImage.getDrawable().setAlpha(255);
        deviceHolder.itemName.setTextColor(ContextCompat.getColor(context, R.color.wizard_primary_text));

    }

    /**
     * Swaps the device whose links decide enablement and rebinds the current adapter. Nothing is
     * redrawn when the view or adapter is not set up yet.
     */
    public void updateAccessLevels(AlWebDevice device) {
        currWebDevice = device;
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }
}
