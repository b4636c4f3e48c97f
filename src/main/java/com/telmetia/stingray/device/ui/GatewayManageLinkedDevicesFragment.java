package com.telmetia.stingray.device.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.ArgosDevice;
import com.telmetia.blecore.central.devices.CTEDevice;
import com.telmetia.blecore.central.devices.JaguarDevice;
import com.telmetia.blecore.central.devices.MarlinDevice;
import com.telmetia.blecore.central.devices.SwordfishDevice;
import com.telmetia.blecore.data.GatewayLinkingData;
import com.telmetia.blecore.data.parameters.gateway.GatewayScanDevicesReadData;
import com.telmetia.blecore.data.parameters.gateway.LinkedDeviceReadData;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.firmware.data.Firmware;
import com.telmetia.orcalib.firmware.domain.FirmwareService;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.FABView;
import com.telmetia.stingray.common.ui.IFABClickListener;
import com.telmetia.stingray.common.utility.CustomSwipeRefreshLayout;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.LogAnalytics;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.data.DeviceState;
import com.telmetia.stingray.device.domain.DeviceListController;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.GatewayFirmwareUpdateController;
import com.telmetia.stingray.device.domain.ManageLinkedDevicesContract;
import com.telmetia.stingray.device.domain.ManageLinkedDevicesController;
import com.telmetia.stingray.device.utility.AlDeviceSettingsUtility;
import com.telmetia.stingray.firmware.data.GatewayFirmwareDetailModel;
import com.telmetia.stingray.firmware.data.GatewayFirmwareUpdateModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class GatewayManageLinkedDevicesFragment extends BaseFragment implements AbsListView.MultiChoiceModeListener,
        ExpandableListView.OnGroupClickListener, GatewayFirmwareUpdateSelectionDialogFragment.FirmwareSelectionDialogButtonsListener,
        ManageLinkedDevicesContract.toManageLinkFragment, GatewayLinkedDeviceTypeAdapter.UpdateFirmwareViaGatewayListener {

    @BindView (android.R.id.empty) public TextView emptyText;

    @BindView( R.id.expandableList ) public ExpandableListView linkedDevicesExpandableList;
    @BindView( R.id.swiperefresh ) public CustomSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView (R.id.modelList) public RecyclerView modelList;
    @BindView( R.id.lastRefreshedTimeLayout ) public View layoutLastRefreshedTime;
    @BindView( R.id.lastRefreshedTime ) public TextView lastRefreshedTime;

    public ArrayList<Firmware> latestAvlFirmwares = new ArrayList<>();
    public ArrayList<LinkedDeviceReadData> linkedDevices = new ArrayList<>();
    public ArrayList<Firmware> leFirmwareList;
    public ArrayList<Firmware> controlFirmwareList;
    public ArrayList<Firmware> ndeFirmwareList;
    public ArrayList<Firmware> controlbFirmwareList;
    public ArrayList<Firmware> lebFirmwareList;
    public ArrayList<Firmware> ndebFirmwareList;
    public ArrayList<Firmware> cteFirmwareList;
    public ArrayList<Firmware> exitDevFWList;
    public ArrayList<LinkedDeviceReadData> deleteList = new ArrayList<>();

    public GatewayLinkedDeviceTypeAdapter gweDeviceTypeAdapter;
    public IFABClickListener fabListener;
    public FABView fabView;
    public LinkedDevicesAdapter linkedDevicesAdapter;
    public Boolean isUpdateFwByGatewaySupported = true;
    public boolean actionModeEnabled = false, calGroupPositionEnabled = false;
    public ArrayList<GatewayFirmwareUpdateModel> firmwareUpdateModels = new ArrayList<>();
    public Locale currentLocale;

    public ManageLinkedDevicesContract.toManageLinkController manageLinkFragmentToGateWayController;
    public boolean shouldFetchLinkStatus = false;

    public GatewayManageLinkedDevicesFragment() {
        // Required empty public constructor
    }

    /**
     * The list is kept in a field rather than the arguments bundle, so a fragment recreated
     * through the empty constructor starts with the empty default list.
     */
    public static GatewayManageLinkedDevicesFragment getInstance(ArrayList<LinkedDeviceReadData> linkedDevices) {
        final GatewayManageLinkedDevicesFragment gatewayManageLinkedDevicesFragment = new GatewayManageLinkedDevicesFragment();
        gatewayManageLinkedDevicesFragment.linkedDevices = linkedDevices;
        return gatewayManageLinkedDevicesFragment;
    }

    @Override
    public void activateButton(boolean isListLoaded) {
    }

    /**
     * When loading succeeded, the refresh is posted to the UI thread. On failure only the message
     * is shown and the refresh spinner is stopped.
     */
    public void activateButton(boolean isListLoaded, int message) {
        // Update the empty view if list is loaded.
        if (isListLoaded) {
            emptyText.setText(getString(message));
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    refreshButtonClicked();
                }
            });
        } else {
            // Let user know, if there was an error or when the data sync with gateway fails.
            emptyText.setText(getString(message));
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void hideAbort() {

    }

    @Override
    public void setLinkStatusFragmentData(GatewayLinkingData gatewayLinkingData) {

    }

    @Override
    public void updateList(ArrayList<GatewayScanDevicesReadData> mList) {

    }

    @Override
    public int returnDoorNumber() {
        // Nothing to be done here as this class is independent and has nothing to do with GatewayLinkSettings class.
        return 0;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the contextual menu never changes after it is created.
        return false;
    }

    @Override
    public void setBleLinkListener() {
        // Registers the shared controller, not this fragment, as the receiver of gateway link list
        // events.
        AlBleDevice.setOnBleGatewayLinkListListener(ManageLinkedDevicesController.getInstance(), getActivity());
    }

    /**
     * Method: checkIfListExpanded
     * Use: Check if a list expanded in UI. If it is then update that particular list with new data.
     * @param mDevices List of devices.
     */
    public void checkIfListExpanded(ArrayList<LinkedDeviceReadData> mDevices) {
        // Must be assigned before generateModelsList, which builds the models from linkedDevices.
        linkedDevices = mDevices;

        // Generate models list.
        generateModelsList();
        // Notified after generateModelsList has already given the adapter the new list.
        gweDeviceTypeAdapter.notifyDataSetChanged();

        // Update the linked devices list with latest fw available data.
        associateWithLatestAvlFirmware(mDevices.size(), mDevices);

        // Update UI.
        updateListFragment(mDevices);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuItemDelete:

                // Create a list of device UIDs that have to be removed from the HomeLink.
                final SparseBooleanArray selectedIds = linkedDevicesAdapter.getSelectedIds();

                if ( deleteList != null ) {
                    if ( !deleteList.isEmpty() ) {
                        deleteList.clear();
                    }

                    // Walk the selected positions in descending order: 3, 2, 1, 0 etc.
                    for ( int i = (selectedIds.size() - 1); i >= 0; --i ) {
                        if ( selectedIds.valueAt( i ) ) {
                            // Only positions whose value is true are taken, so a position that was
                            // toggled off and left in the array is skipped.
                            deleteList.add( linkedDevicesAdapter.getLinkedDevices().get( selectedIds.keyAt( i ) ) );
                        }
                    }

                    // The controller is told only when something is selected and it has been
                    // registered in onResume.
                    if ( !deleteList.isEmpty() && manageLinkFragmentToGateWayController != null ) {
                        manageLinkFragmentToGateWayController.onLinkedDevicesDeleted( deleteList );
                    }
                }
                // Close CAB
                mode.finish();
                // The finish call above ends the action mode, which runs onDestroyActionMode and
                // clears the adapter selection and both flags.
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In modal multiple choice, a long press starts an action mode driven by the
        // MultiChoiceModeListener callbacks in this class.
        linkedDevicesExpandableList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE_MODAL);
        linkedDevicesExpandableList.setMultiChoiceModeListener(GatewayManageLinkedDevicesFragment.this);
    }

    @Override
    public void onCancelButtonClicked() {
        // Cancel drops every model selection. The fragment's own invalidateOptionsMenu then
        // refreshes the menu only because nothing is left selected.
        gweDeviceTypeAdapter.resetSelectionState();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Set together so the first checked-state callback of this action mode is mapped from a
        // flat position to a group index.
        actionModeEnabled = true;
        calGroupPositionEnabled = true;
        final MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.list_modal_action, menu);
        return true;
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu( menu, inflater );
        inflater.inflate(R.menu.general_add_update_actions, menu);
        final MenuItem item = menu.findItem(R.id.menuItemUpdate);
        // The update item starts hidden. onPrepareOptionsMenu shows it once any model is selected
        // for update.
        item.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate (R.layout.fragment_manage_linked_devices, container, false);
        ButterKnife.bind(this, view);
        // Needed so the menu callbacks in this fragment are called at all.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Shared state is reset when the fragment is destroyed, so the next screen does not
        // inherit this device state.
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE);

        // Reset the selected link device type.
        AlDeviceSettingsUtility.resetSelectedLinkDeviceType();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs on every exit from action mode, both after a delete and when the last item is
        // unchecked.
        linkedDevicesAdapter.removeSelection();
        actionModeEnabled = false;
        calGroupPositionEnabled = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clean up for handling the reading of linked status when we come back to the current fragment.
        if ( getActivity() instanceof ListDevicesActivity ) {
            // Mirrors the subscription made in onResume, which is also limited to
            // ListDevicesActivity hosts.
            if (manageLinkFragmentToGateWayController != null) {
                manageLinkFragmentToGateWayController.unSubscribeGatewayLinkStatus();
            }
        }
    }


    @Override
    public boolean onGroupClick( ExpandableListView parent, View view, int groupPosition, long mid ) {
        // Handle the group click based on whether action mode is enabled. If it is, return true, else false.
        if (actionModeEnabled) {
            // While action mode is on, a group click toggles its check instead of expanding the
            // group, and returning true consumes the click.
            final boolean currentChecked = parent.isItemChecked( parent.getFlatListPosition (ExpandableListView.getPackedPositionForGroup(groupPosition) ) );
            parent.setItemChecked(groupPosition, !currentChecked);
            return true;
        } else {
            // Outside action mode, returning true blocks expanding groups when firmware update
            // through the gateway is unsupported.
            return !isUpdateFwByGatewaySupported;
        }
    }

    @Override
    public void onItemCheckedStateChanged( ActionMode mode, int position, long id, boolean checked) {

        // Handle group check state. Since, onGroupClick is not triggered in Choice modes, we have to do this.
        // Get the flat position for the item and return the group number.
        if (calGroupPositionEnabled) {
            // Cleared at once, so only the first callback after onCreateActionMode gets the
            // flat-to-group conversion. Later positions are used as given.
            calGroupPositionEnabled = false;
            // The flat position is turned into a packed expandable position, and its group part
            // becomes the position to toggle.
            final long mPosition = linkedDevicesExpandableList.getExpandableListPosition(position);
            position = ExpandableListView.getPackedPositionGroup(mPosition);
        }

        // Whenever user selects an item on the list, add/remove that item from the list of selected item on the adapter.
        linkedDevicesAdapter.toggleSelection(position);

        // Finish CAB when no items are selected
        final int selectedItemsCount = linkedDevicesAdapter.getSelectedIds().size();
        // Unchecking the last item ends the action mode instead of showing a zero count.
        if ( selectedItemsCount == 0 ) {
            mode.finish();
        } else {
            final String title = getString( R.string.ui_numberOfItemsSelected, selectedItemsCount );
            mode.setTitle( title );
        }
    }

    @Override
    public void onOKButtonClicked() {
        // Update Models List.
        gweDeviceTypeAdapter.notifyDataSetChanged();
        // The activity menu is refreshed so onPrepareOptionsMenu can switch between the FAB and
        // the update item.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After any pause, the next resume refetches the link list if the device is connected, for
        // example after linking a new device elsewhere.
        shouldFetchLinkStatus = true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item;
        item = menu.findItem(R.id.menuItemUpdate);

        // The FAB and the update item are never shown together. Selecting any model for update
        // hides the FAB.
        if ( GatewayFirmwareUpdateModel.isAnyDeviceSelectedForUpdate(firmwareUpdateModels)) {
            fabView.setVisibility(false);
            item.setVisible(true);
        } else {
            fabView.setVisibility(true);
            item.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Determine the web device to op from, then use the data to populate the actionBar
        final String webDeviceNameString = DeviceSettingsController.getInstance().getCurrWebDevice().getName();
        // Always true here, so the action bar is always set up with the custom menu options.
        final boolean isMenuOptionsCustom = true;
        setupActionBar(isMenuOptionsCustom, webDeviceNameString);

        // Set the adapter and listeners.
        linkedDevicesExpandableList.setAdapter(linkedDevicesAdapter);
        // linkedDevicesAdapter is created in onViewCreated, which runs before onResume, so it
        // exists by this point.
        linkedDevicesExpandableList.setOnGroupClickListener(this);

        // Shows the last known list right away, before any refetch below replaces it.
        if ( linkedDevices != null ) {
            linkedDevicesAdapter.updateList(linkedDevices);
        }

        // When a new device gets linked, refresh the screen in order to fetch the latest list.
        if (shouldFetchLinkStatus && DeviceSettingsController.getInstance().isConnected()) {
            // Cleared before refetching, so the fetch happens once per pause and resume cycle.
            shouldFetchLinkStatus = false;

            if (getActivity() instanceof ListDevicesActivity) {

                // Initialize the gateway link flow.
                ((ListDevicesActivity)getActivity()).setProgress();

                // Register listeners.
                ManageLinkedDevicesController.getInstance().registerManageLinkFragmentListener(this);
                // Must run before setRefresh is called on manageLinkFragmentToGateWayController
                // below. That field is only assigned here, so on the first fetch it would
                // otherwise be null.
                registerManageLinkControllerListener(ManageLinkedDevicesController.getInstance());
                ManageLinkedDevicesController.getInstance().registerManageLinkActivityListener((ListDevicesActivity)getActivity());
                AlBleDevice.setOnBleLinkListListener(ManageLinkedDevicesController.getInstance(), getActivity());
                // Unsubscribed in onDetach when the host is ListDevicesActivity.
                ManageLinkedDevicesController.getInstance().subscribeGatewayLinkStatus();

                // Reset last link device model type.
                ManageLinkedDevicesController.getInstance().initialize();

                // Move to set refresh.
                manageLinkFragmentToGateWayController.setRefresh();

                // Fetch list of linked devices which will update model list and list fragment.
                ManageLinkedDevicesController.getInstance().gatewayFetchLinkList();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( linkedDevices != null ) {
            // Saved only when non-null, under the "LinkedDevicesExtra" key.
            outState.putParcelableArrayList(  "LinkedDevicesExtra" ,linkedDevices );
        }
    }

    @Override
    public void onUpdateFirmwareModelLongPress(GatewayFirmwareUpdateModel updatedModel) {
        // Keyed by gateway model, so repeated entries of one model count once and the last
        // isLinked value wins.
        HashMap<String, Boolean> gatewayModelMap = new HashMap<>();
        for ( GatewayFirmwareDetailModel eachDetailModel : updatedModel.getGatewayFirmwareDetailList()) {
            gatewayModelMap.put(eachDetailModel.getGatewayModel(), eachDetailModel.isLinked());
        }
        // Analytics are logged once per distinct gateway model, not once per detail entry.
        for ( String gatewayModel : gatewayModelMap.keySet() ) {
            LogAnalytics.longPressOnDeviceModel(gatewayModel);
        }
        // Exactly one distinct gateway model takes the single-fetch path. Two or more take the
        // combined fetch below.
        if ( !gatewayModelMap.isEmpty() && gatewayModelMap.size() == 1 ) {
            /*
                ONLY ONE SUBMODEL IN THIS MODEL
             */
            AlLog.d("******* Initiate call to fetch list of firmwares for selected device type. %s: ", updatedModel.getName());
            // Fetch the list of firmwares based on the device model.
            GatewayFirmwareDetailModel firmwareDetailModel = updatedModel.getGatewayFirmwareDetailList().get(0);
            // The first detail entry supplies the model for the fetch. With one distinct gateway
            // model, every entry shares it.
            String modelToPass = firmwareDetailModel.getOrcaModel();
            String gatewayModelToPass = firmwareDetailModel.getGatewayModel();

            // When offline, nothing is fetched and no dialog appears.
            if (isNetworkAvailable()) {
                setProgress();
                // Results are observed on the main thread because the callback shows a dialog and
                // dismisses the progress view.
                Disposable fetchListOfFW = FirmwareService.INSTANCE.getFirmwareList(modelToPass)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                firmwares -> {
                                    // The dialog receives the whole list along with the latest
                                    // version taken from it.
                                    GatewayFirmwareDialogInputData inputDataParcel = new GatewayFirmwareDialogInputData(getLatestFirmwareVersion(firmwares), firmwares);
                                    GatewayFirmwareUpdateSelectionDialogFragment.newInstance(this, inputDataParcel, null).show(getChildFragmentManager(), "");
                                    dismissProgress();
                                }, throwable -> {
                                    // On error only showError runs. dismissProgress is not called
                                    // on this path.
                                    showError(throwable);
                                }
                        );
                // Kept with the fragment's other subscriptions so it can be disposed together with
                // them.
                compositeDisposable.add(fetchListOfFW);
            }
        } else {
            if (isNetworkAvailable()) {
                setProgress(getString(R.string.ui_fetching_firmware_list_progress));
                // Keyed by whether the gateway model ends in "b", so the map holds at most two
                // models. A later detail with the same suffix replaces an earlier one.
                HashMap<Boolean, String> modelTypeList = new HashMap<>();
                for (GatewayFirmwareDetailModel subDtlModel : updatedModel.getGatewayFirmwareDetailList()) {
                    modelTypeList.put(subDtlModel.getGatewayModel().endsWith("b"), subDtlModel.getOrcaModel());
                }

                // The first source is the "b" list and lands in sapphireFirmwares, because
                // CombinedFirmwareLists takes the sapphire list first. Both requests must succeed
                // before the dialog opens.
                Disposable fetchCombinedFirmwareController = Single.zip(
                        FirmwareService.INSTANCE.getFirmwareList(modelTypeList.get(true)),
                        FirmwareService.INSTANCE.getFirmwareList(modelTypeList.get(false)),
                        (s1, s2) -> new CombinedFirmwareLists(s1,s2)
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                viewModel -> {
                                    // The latest sapphire version is passed before the latest
                                    // non-sapphire version.
                                    GatewayFirmwareDialogInputData parcel = new GatewayFirmwareDialogInputData(getLatestFirmwareVersion(viewModel.sapphireFirmwares),
                                                                                                               getLatestFirmwareVersion(viewModel.nonSapphireFirmwares),
                                                                                                               viewModel);
                                    GatewayFirmwareUpdateSelectionDialogFragment.newInstance(this, parcel, null).show(getChildFragmentManager(), "");
                                    dismissProgress();
                                },
                                throwable -> {
                                    showError(throwable);
                                }
                        );
                compositeDisposable.add(fetchCombinedFirmwareController);
            }
        }
    }

    @Override
    public void onUpdateFirmwareModelSelected(GatewayFirmwareUpdateModel updatedModel) {
        AlLog.d("********* Received selection on model :::: %s, \nFirmwareUpdateModel :::: %s", updatedModel.getName(), updatedModel.toString());
        // updatedModel must be an element of firmwareUpdateModels as judged by equals, or the get
        // calls below fail with index -1.
        final int indexOfModel = firmwareUpdateModels.indexOf(updatedModel);
        if (!updatedModel.isSelected()) {
            for (GatewayFirmwareDetailModel eachModel : firmwareUpdateModels.get(indexOfModel).getGatewayFirmwareDetailList()) {
                // Empty strings mean no firmware is chosen for this submodel.
                eachModel.setFirmwareLink("");
                eachModel.setFirmwareVersion("");
                eachModel.setFirmwareLocation("");
            }
        } else {
            for (GatewayFirmwareDetailModel eachModel: firmwareUpdateModels.get(indexOfModel).getGatewayFirmwareDetailList()) {
                // Selecting fills the link and version from latestAvlFirmwares but leaves
                // firmwareLocation as it was. Both stay empty until that list has loaded.
                eachModel.setFirmwareLink(fetchLatestFirmwareLink(eachModel.getOrcaModel()));
                eachModel.setFirmwareVersion(fetchLatestFirmwareVersion(eachModel.getOrcaModel()));
            }
        }
        // Refreshes the menu so the update item follows the new selection state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(@Nullable final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with a null list. generateModelsList below hands the adapter its models.
        gweDeviceTypeAdapter = new GatewayLinkedDeviceTypeAdapter(getContext(), null, this);
        linkedDevicesAdapter = new LinkedDevicesAdapter(getActivity(), new ArrayList<>(), new HashMap<>());
        // Kept for formatting the last-refreshed time in updateListFragment.
        currentLocale = getResources().getConfiguration().locale;

        modelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        modelList.setLongClickable(true);
        if ( isNetworkAvailable() ) {
            setProgress();
            // Models are generated right after this request, before the latest firmware list is
            // known. Their versions stay empty until mapLatestAvlFirmwares fills them.
            GatewayFirmwareUpdateController.getInstance().getLatestFirmwareAvailable();
        }

        // Generate models list.
        generateModelsList();

        // The view is nullable here, and the FAB is created only when a view exists.
        if (view != null) {
            showFAB(view);
        }

        // Only the expandable list acts as the swipe target. A swipe runs the same refresh as the
        // refresh button.
        mSwipeRefreshLayout.setSwipeableChildren(R.id.expandableList);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(
                this::refreshButtonClicked
        );

        // Safe with a null list, because updateListFragment skips the list update and only handles
        // the progress view.
        updateListFragment(linkedDevices);
    }

    /**
     * Method: registerManageLinkControllerListener
     * Use: Register a listener for the controller that manages the data.
     * @param listener Controller listener.
     */
    public void registerManageLinkControllerListener(ManageLinkedDevicesContract.toManageLinkController listener) {
        manageLinkFragmentToGateWayController = listener;
    }

    /**
     * Method: resetSelectionState
     * Use: When user initiates the custom dialog firmware update selection by triggering the progress dialog, he may cancel it midway. Thus, we clear any selections made by the user.
     */
    public void resetSelectionState() {
        gweDeviceTypeAdapter.clearSelection();
        getActivity().invalidateOptionsMenu();
    }

    public void setListener(Object listener) {
        fabListener = (IFABClickListener)listener;
    }

    public void setUpdateGatewayFeatureSupported(Boolean isSupported) {
        isUpdateFwByGatewaySupported = isSupported;
    }

    /**
     * deviceSize must not exceed mDevices.size(). The list is changed in place and the same list
     * is returned.
     */
    public final ArrayList<LinkedDeviceReadData> associateWithLatestAvlFirmware(int deviceSize, ArrayList<LinkedDeviceReadData> mDevices) {
        // Loop through the linked devices and check if there is a latest firmware available for any of them.
        for(int i = 0; i < deviceSize; i++) {
            // Devices without extended status keep whatever latest version they already had.
            if (mDevices.get(i).getExtendedStatus() != null) {
                // Get the device model.
                String deviceModel = mDevices.get(i).getExtendedStatus().getMdl();

                // Map it with the model passed..
                String orcaModel = ManageLinkedDevicesController.getInstance().getOrcaModel(deviceModel);

                // Fetch the latest available firmware version for the linked devices from our list of latestAvlFirmwares.
                String latestFwAvailable = fetchLatestFirmwareVersion(orcaModel);

                // An empty string is stored when the firmware list has no entry for this model.
                mDevices.get(i).setLatestFwAvailable(latestFwAvailable);
            }
        }
        return mDevices;
    }

    /**
     * Method: fetchLatestFirmwareLink
     * Use: Get the download link for latest available firmware.
     * @param orcaDeviceType Device type determined from gateway device type.
     * @return Link
     */
    public final String fetchLatestFirmwareLink(String orcaDeviceType) {
        // Returns an empty string when no firmware matches. The first case-insensitive match wins.
        String jsonUrl = "";
        for ( Firmware eachFW: latestAvlFirmwares ) {
            if (eachFW.getDeviceType().equalsIgnoreCase(orcaDeviceType)) {
                final String searchRel = "self";
                // Uses the link with relation "self" from the matching firmware.
                jsonUrl = eachFW.getLinkURL(searchRel);
                break;
            }
        }
        return jsonUrl;
    }

    /**
     * Method: fetchLatestFirmwareVersion
     * Use: Get the latest available firmware version for sent model type.
     * @param modelType Device type determined from gateway device type.
     * @return Firmware version.
     */
    public final String fetchLatestFirmwareVersion(String modelType) {
        // Loop through the latestAvlFirmwares list and fetch the the firmware version that matches the sent model type.
        String selfLinkVersion = "";
        // Same matching as fetchLatestFirmwareLink, so a version and its link always come from the
        // same firmware entry.
        for (Firmware eachFW: latestAvlFirmwares) {
            if (eachFW.getDeviceType().equalsIgnoreCase(modelType)) {
                selfLinkVersion = eachFW.getVersion();
                break;
            }
        }
        return selfLinkVersion;
    }

    /**
     * Adds supported models to the adapter.
     */
    public final void generateModelsList() {
        // Progress is dismissed later by updateListFragment, not here.
        setProgress();
        // A new list every time, so any earlier selections for update are dropped.
        firmwareUpdateModels = new ArrayList<>();

        // Add controlLock.
        GatewayFirmwareUpdateModel controlLockModel = generateUpdateModel(
                getString(R.string.ui_controlLocks),
                getString(R.string.ui_device_types_control_lock),
                JaguarDevice.getCtrlGatewayModel(),
                JaguarDevice.getDeviceModel()
        );
        // Control locks are matched by the Jaguar control gateway model but use the plain Jaguar
        // device model for firmware. The other types use one model for both.
        firmwareUpdateModels.add(controlLockModel);

        // Add LE locks.
        GatewayFirmwareUpdateModel leLockModel = generateUpdateModel(
                getString(R.string.ui_leLocks),
                getString(R.string.ui_device_types_le),
                MarlinDevice.getDeviceModel(),
                MarlinDevice.getDeviceModel()
        );
        firmwareUpdateModels.add(leLockModel);

        // Add NDE Locks.
        GatewayFirmwareUpdateModel ndeLockModel = generateUpdateModel(
                getString(R.string.ui_ndeLocks),
                getString(R.string.ui_device_types_nde),
                SwordfishDevice.getDeviceModel(),
                SwordfishDevice.getDeviceModel()
        );
        firmwareUpdateModels.add(ndeLockModel);

        // Add Exit Devices.
        GatewayFirmwareUpdateModel exitDevice = generateUpdateModel(
                getString(R.string.ui_argosDevices),
                getString(R.string.ui_device_types_argos),
                ArgosDevice.getDeviceModel(),
                ArgosDevice.getDeviceModel()
        );
        firmwareUpdateModels.add(exitDevice);

        // Add CTE locks.
         GatewayFirmwareUpdateModel cteDevice = generateUpdateModel(
                 getString(R.string.ui_cteLocks),
                 getString(R.string.ui_device_types_cte),
                 CTEDevice.getDeviceModel(),
                 CTEDevice.getDeviceModel()
         );
        firmwareUpdateModels.add(cteDevice);

        // Add to adapter
        modelList.setAdapter(gweDeviceTypeAdapter);
        gweDeviceTypeAdapter.updateList(firmwareUpdateModels);
    }

    /**
     * Generates a GatewayFirmwareUpdateModel from the sent values, and returns that object.
     * @param title the title of the update model.
     * @param description the description or subtitle of the update model.
     * @param deviceType the gateway linked device type.
     * @param orcaType the orca model of this device type.
     * @return returns the update model.
     */
    public final GatewayFirmwareUpdateModel generateUpdateModel(String title, String description, String deviceType, String orcaType) {
        // The model counts as linked when any linked device's model type contains deviceType as a
        // substring.
        GatewayFirmwareUpdateModel updateModel = new GatewayFirmwareUpdateModel(title, description, false, isDeviceLinked(deviceType), false);

        // Update sub device model details from the sent value.
        ArrayList<GatewayFirmwareDetailModel> subDetails = updateModel.getGatewayFirmwareDetailList();
        // Guards against a null list from a freshly built model.
        subDetails = subDetails != null ? subDetails : new ArrayList<>();
        if ( linkedDevices != null && !linkedDevices.isEmpty() ) {
            for ( LinkedDeviceReadData eachLinkedDevice: linkedDevices) {
                // A substring match, so a device type also matches its "b" variants. For example,
                // a type "xyz" matches "xyzb".
                if (eachLinkedDevice.getModelType().contains(deviceType)) {
                    // Check if the gateway device model we are dealing with is B device or not.
                    String orcaModel = orcaType;
                    // A trailing "b" on the gateway model is carried over to the firmware model,
                    // giving orcaType + "b".
                    if (eachLinkedDevice.getModelType().endsWith("b")) {
                        orcaModel += "b";
                    }
                    GatewayFirmwareDetailModel subModelDetails = new GatewayFirmwareDetailModel(
                            eachLinkedDevice.getModelType(),
                            orcaModel,
                            isDeviceLinked(eachLinkedDevice.getModelType())
                    );
                    subModelDetails.setLatestFirmwareVersion(fetchLatestFirmwareVersion(subModelDetails.getOrcaModel()));

                    // Before adding the sub model detail.. make sure there are no duplicates.
                    boolean matchFound = false;
                    // Several linked devices of the same gateway model yield one detail entry.
                    // Comparison is exact and case-sensitive.
                    for ( GatewayFirmwareDetailModel eachSubDetail: subDetails ) {
                        if ( eachSubDetail.getGatewayModel().equals(subModelDetails.getGatewayModel()) ) {
                            matchFound = true;
                            break;
                        }
                    }

                    if ( !matchFound ) {
                        subDetails.add(subModelDetails);
                    }
                }
            }
        }
        updateModel.setGatewayFirmwareDetailList(subDetails);
        return updateModel;
    }

    public ArrayList<GatewayFirmwareUpdateModel> getModelsToUpdate() {
        return firmwareUpdateModels;
    }

    /**
     * Method to check if a particular model type device is linked to the gateway or not.
     * @param modelType GWE model type.
     * @return isLinked status.
     */
    public final boolean isDeviceLinked(String modelType) {
        if (linkedDevices != null) {
            for ( LinkedDeviceReadData eachLinkedDevice: linkedDevices) {
                // A substring match, case-sensitive, against each device's model type. Returns
                // false for a null list.
                if (eachLinkedDevice.getModelType().contains(modelType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Method: mapLatestAvlFirmwares
     * Use: Map the latest available firmwares to a class instance variable for use.
     * @param firmwares List of firwares mapped by DeviceType, firmwareLink and Firmware Version.
     */
    public void mapLatestAvlFirmwares(@NonNull ArrayList<Firmware> firmwares) {
        // Stores the given list itself, and later lookups read from it.
        latestAvlFirmwares = firmwares;
        AlLog.d("********* Firmware list size:  %d", firmwares.size());
        // Now since we have the firmware list we can loop through the firwmareUpdateModels and fill it with the firmware information.
        for ( GatewayFirmwareUpdateModel eachModel : firmwareUpdateModels) {
            // Fills versions and links for every submodel, whether or not it is selected.
            if ( eachModel.getGatewayFirmwareDetailList() != null ) {
                for (GatewayFirmwareDetailModel eachSubDetail: eachModel.getGatewayFirmwareDetailList()) {
                    eachSubDetail.setLatestFirmwareVersion(fetchLatestFirmwareVersion(eachSubDetail.getOrcaModel()));
                    eachSubDetail.setFirmwareLink(fetchLatestFirmwareLink(eachSubDetail.getOrcaModel()));
                }
            }
        }

        // Update linked devices with latest fw version.
        ArrayList<LinkedDeviceReadData> updatedLinkedDevices = associateWithLatestAvlFirmware(linkedDevices.size(), linkedDevices);
        // linkedDevices must be non-null here, because its size was read just above.
        updateListFragment(updatedLinkedDevices);
    }

    /**
     * Invalidates the options menu, if there is no device selected.
     */
    public final void invalidateOptionsMenu() {
        // The menu is refreshed only when no model is selected, so a selection already in progress
        // keeps its menu.
        boolean shouldInvaldate = true;
        for (GatewayFirmwareUpdateModel model : firmwareUpdateModels) {
            if (model.isSelected()) {
                shouldInvaldate = false;
            }
        }

        if (shouldInvaldate) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Method: showErrorNoFirmwares
     * Use: Show the dialog box to let customer know that there are no firmwares available.
     */
    public void showErrorNoFirmwares() {
        DialogUtility.showError(getActivity(),
                getString(R.string.generic_error),
                getString(R.string.ui_lockConnectedNoFirmware),
                this::refreshButtonClicked
        );
    }

    /**
     * Method: showFAB
     * Use: Show floating action button to let customer enter a SID or MAC Address.
     */
    public void showFAB(View view) {
        fabView = new FABView( getContext(), view );
        fabView.setVisibility( true );
        // fabListener is read at click time, so setListener may be called after showFAB.
        FABView.OnFABButtonClickListener buttonListener = () -> fabListener.onFABClick();
        fabView.setOnButtonClickListener(buttonListener);
    }

    /**
     * Updates the expandable list fragment
     */
    public final void updateListFragment(ArrayList<LinkedDeviceReadData> mDevices) {
        // Populate the listView
        if( mDevices != null && linkedDevicesAdapter != null ) {
            //sort the devices first.
            Collections.sort( mDevices, new LinkedDeviceReadData() );
            // mDevices has just been sorted in place with LinkedDeviceReadData as the comparator,
            // so the caller's list is reordered too.
            linkedDevicesAdapter.updateList( mDevices );
            // Cleared whenever a list is given, even an empty one.
            emptyText.setText("");
            if ( !isUpdateFwByGatewaySupported ) {
                layoutLastRefreshedTime.setVisibility( View.GONE );
                modelList.setVisibility(View.GONE);
            } else {
                modelList.setVisibility(View.VISIBLE);
                layoutLastRefreshedTime.setVisibility( View.VISIBLE );
                // Shows when the screen was refreshed, in the current locale and uppercased.
                lastRefreshedTime.setText(FormatUtility.getDateTimeStringUtility( Calendar.getInstance().getTime(),
                                "MM/dd/yyyy, hh:mm aa", currentLocale, true).toUpperCase());
            }

            /*
                Update selected models based on device type.
             */
            if (isUpdateFwByGatewaySupported) {
                if (gweDeviceTypeAdapter != null) {
                    /*
                        Loop through the main Models list and check if the sub model is linked or not.
                        If the submodel is not linked, clear its firmware details and mark it as not linked.
                        Otherwise mark it as linked.
                     */
                    for (GatewayFirmwareUpdateModel gweModel : firmwareUpdateModels) {

                        // Models without a detail list are skipped.
                        if (gweModel.getGatewayFirmwareDetailList() == null) {
                            continue;
                        }

                        for (GatewayFirmwareDetailModel subModel : gweModel.getGatewayFirmwareDetailList()) {

                            if ( subModel == null || subModel.getGatewayModel() == null) {
                                continue;
                            }

                            // The gateway model is lowercased before the substring match, so it
                            // matches only device model types that contain that lowercase form.
                            if (!isDeviceLinked(subModel.getGatewayModel().toLowerCase())) {
                                // A submodel that is no longer linked loses any chosen firmware
                                // and is marked unlinked.
                                subModel.setFirmwareLocation("");
                                subModel.setFirmwareVersion("");
                                subModel.setFirmwareLink("");
                                subModel.setLinked(false);
                            } else {
                                subModel.setLinked(true);
                            }
                        }
                    }

                    // Update the models list.
                    gweDeviceTypeAdapter.updateList(firmwareUpdateModels);
                } else {
                    // Runs only when the models adapter does not exist yet.
                    generateModelsList();
                    gweDeviceTypeAdapter = new GatewayLinkedDeviceTypeAdapter(getActivity(), firmwareUpdateModels,this);
                    modelList.setAdapter(gweDeviceTypeAdapter);
                }
            }
        }

        // Progress stays up while the controller is still reading gateway configuration data.
        if ( !ManageLinkedDevicesController.getInstance().isReadingGweConfigData() ) {
            this.dismissProgress();
        }
    }

    public class CombinedFirmwareLists {
        public ArrayList<Firmware> nonSapphireFirmwares;
        public ArrayList<Firmware> sapphireFirmwares;

        /**
         * The sapphire list comes first, which is the order Single.zip passes the results.
         */
        public CombinedFirmwareLists(ArrayList<Firmware> sapphireFirmwares, ArrayList<Firmware> nonSapphireFirmwares) {
            this.sapphireFirmwares = sapphireFirmwares;
            this.nonSapphireFirmwares = nonSapphireFirmwares;
        }
    }

    public interface ManageLinkedDevicesListener {

        /**
         * Delete the selected linked devices
         */
        void onLinkedDevicesDeleted(ArrayList<LinkedDeviceReadData> devices);

        /**
         * Figure out the devices' connectivity status after an action on linked gateway
         */
        void onButtonRefreshScanSelected();
    }
}
