package com.telmetia.stingray.device.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telmetia.blecore.BleEngageScanner;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.scanning.BleScanner;
import com.telmetia.logging.AlLog;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.CommissionActivity2;
import com.telmetia.stingray.commission.adapters.LockCommissionAdapter;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.ui.BaseDialogFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.FragmentScanUncapturedListBinding;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to allow users to add a new lock to their commission session.
 */
public class LockCommissionListFragment extends BaseDialogFragment implements View.OnClickListener,
        LockCommissionAdapter.OnItemSelectedListener, BleScanner.BleScanListener,
        BleEngageScanner.BleScanFDRDevicesListener, IWizardPage {

    /**
     * Listener that allows users to be notified when a device has been selected from the list
     * of nearby devices
     */
    @FunctionalInterface
    public interface OnCommissionDeviceListener {
        void onCommissionDeviceSelected(AlBleDevice device);
    }

    /**
     * Text shown when the list is empty.
     */
    public TextView emptyText;

    /**
     * List of all the uncaptured devices found from the scanning
     */
    public final ArrayList<AlBleDevice> uncapturedLocks = new ArrayList<>();

    /**
     * Adapter for the list of found devices.
     */
    public LockCommissionAdapter adapter;
    public RecyclerView listView;
    public AppCompatImageButton closeButton;

    /**
     * Boolean to determine whether or not this adapter is being rendered through a Dialog.
     */
    public boolean isDisplayedAsDialog;

    /**
     * Listener that allows users to be notified when a device has been selected from the list
     * of nearby devices
     */
    public OnCommissionDeviceListener deviceListener;

    /**
     * Swipe Layout - used to add code that refreshes the list data.
     */
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * View Switcher - used to switch from list view to empty text view.
     */
    public ViewSwitcher mViewSwitcher;

    /**
     * Scanner used to find nearby devices.
     */
    public BleEngageScanner mBleScanner;

    /**
     * String that states the display name of the device type the user wants to add.
     */
    public String mSelectedDeviceDisplayName;

    /**
     * String that states the device type selected.
     */
    public String mSelectedDeviceType;

    /**
     * (Skynet Integration)
     * Used to advance the wizard to the next page.
     */
    public WizardRefreshHandler wizardRefreshHandler;

    /**
     * Layout used to anchor snackbar messages
     */
    public CoordinatorLayout coordinatorLayout;

    /**
     * Bluetooth turn listener
     */
    public final View.OnClickListener turnBluetoothOnandScanListener = view ->
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));

    /**
     * Location turn listener
     */
    public final View.OnClickListener turnLocationOnListener = view -> {
        // Set before leaving for Settings so onResume knows to restart the scan when the user
        // returns.
        locationTurnedOnFromSettings = true;
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    };

    /**
     * Set when the user was sent to Settings to turn on Location Service
     */
    public boolean locationTurnedOnFromSettings = false;

    /**
     * Set once the current scan start has been retried after an error
     */
    private boolean mStartRetried = false;

    /**
     * Static method used to instantiate a new LockCommissionListFragment with necessary arguments.
     *
     * @param listener the device listener
     * @param isDialog boolean indicating whether this is used in a Dialog.
     *
     * @return returns a new instance of LockCommissionListFragment
     */
    public static LockCommissionListFragment newInstance(OnCommissionDeviceListener listener, boolean isDialog,
            String selectedDeviceDisplayName, String selectedDeviceType) {
        // These values are kept only in fields, not in the arguments Bundle, so a fragment
        // recreated by the system starts with them unset.
        LockCommissionListFragment fragment = new LockCommissionListFragment();
        fragment.deviceListener = listener;
        fragment.isDisplayedAsDialog = isDialog;
        fragment.mSelectedDeviceDisplayName = selectedDeviceDisplayName;
        fragment.mSelectedDeviceType = selectedDeviceType;
        return fragment;
    }

    /**
     * Callback fired when View has been instantiated.  This is where the list is created.
     *
     * @param view               inflated view of the Fragment.
     * @param savedInstanceState saved state bundle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyText.setText(getString(R.string.ui_EmptyListLockString));
        setScanningHintText(false);
        closeButton.setOnClickListener(this);

        mSwipeRefreshLayout.setEnabled(true);
        //Setup OnRefreshListener for swipe refreshing
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshList());

        closeButton.setVisibility(isDisplayedAsDialog ? View.VISIBLE : View.GONE);

        // Device display name string is assign based on device selected from device type list
        if (mSelectedDeviceDisplayName != null
            && (mSelectedDeviceDisplayName.equalsIgnoreCase(getString(R.string.select_nde_lock_label))
            || mSelectedDeviceDisplayName.equalsIgnoreCase(getString(R.string.select_le_lock_label))
            || mSelectedDeviceDisplayName.equalsIgnoreCase(getString(R.string.select_mt20w_reader_label))
            || mSelectedDeviceDisplayName.equalsIgnoreCase(getString(R.string.select_exit_device_label)))) {
            // These four device labels take the "an" heading string. Any other non-null name takes
            // "a", and a null name leaves the heading as laid out.
            labelHeading.setText(getString(R.string.select_an_device_label, mSelectedDeviceDisplayName));
        } else if (mSelectedDeviceDisplayName != null) {
            labelHeading.setText(getString(R.string.select_a_device_label, mSelectedDeviceDisplayName));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_wizard_list));
        adapter = new LockCommissionAdapter(getContext(), new ArrayList<>(), this);
        listView.setAdapter(adapter);
        listView.setOnClickListener(this);
    }

    /**
     * Updates the list based on the new list of Ble devices found.
     *
     * @param devices array containing all of the devices found from scan result.
     */
    public void updateList(List<AlBleDevice> devices) {
        ArrayList<AlBleDevice> filterResult = new ArrayList<>();
        if (devices != null) {
            for (AlBleDevice device : devices) {
                AlLog.i("DEVICE MODEL: %s", device.getModel());
                if (null != device.getModel()) {
                    if (mSelectedDeviceType != null) {
                        // Keeps a device only if its lower-cased model is a substring of
                        // mSelectedDeviceType, so the type string must hold lower-case model
                        // names. Devices with a null model, or any device when no type is
                        // selected, are dropped.
                        if (mSelectedDeviceType.contains(device.getModel().toLowerCase())) {
                            filterResult.add(device);
                        }
                    }
                }
            }
        } else {
            AlLog.i("No devices");
        }

        if (!filterResult.isEmpty()) {
            // The switcher has two children and getNextView is the hidden one. Checking it before
            // showNext makes repeated updates idempotent instead of toggling between the list and
            // the empty text.
            if (android.R.id.list == mViewSwitcher.getNextView().getId()) {
                mViewSwitcher.showNext();
            }
            adapter.updateList(filterResult);
        } else {
            // Mirror of the check above: flip only when the empty view is the hidden one.
            if (android.R.id.empty == mViewSwitcher.getNextView().getId()) {
                mViewSwitcher.showNext();
            }

            setScanningHintText(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the wizard page stops the shared controller scan on pause. In dialog mode the scan
        // keeps running.
        if (!isDisplayedAsDialog) {
            CommissionController.getInstance().stopScan();
        }

        // Stop swipe refresh layout if it's already in rotation
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //(Skynet Integration) - hide action bar.
        BaseActivity act = ((BaseActivity) getActivity());
        if (act != null) {
            act.showActionBar(false);
        }

        // The scan restarts only on the resume that follows the location prompt. The flag is
        // cleared so later resumes don't rescan. Returning from the Bluetooth prompt does not set
        // it.
        if (locationTurnedOnFromSettings) {
            startScan();
            locationTurnedOnFromSettings = false;
        }
    }

    /**
     * Callback when a model has been selected from the list of available items.
     *
     * @param device the recently selected device model.
     */
    @Override
    public void onItemSelected(AlBleDevice device) {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // The controller receives the selection in both modes before the branch.
        CommissionController.getInstance().setCurrentAlBleDevice(device);

        // Wizard mode stops the scan, hands the device to the activity and advances.
        // wizardRefreshHandler is set only in onPageDisplayed, so that must have run before a
        // selection. Dialog mode reports to the listener and dismisses only when a listener is
        // set.
        if (!isDisplayedAsDialog) {
            CommissionController.getInstance().stopScan();
            FragmentActivity activity = getActivity();
            if (activity instanceof CommissionActivity2) {
                ((CommissionActivity2) activity).setCommissionDevice(device);
            }
            wizardRefreshHandler.onWorkDoneGoNext(null);
        } else {
            if (deviceListener != null) {
                deviceListener.onCommissionDeviceSelected(device);
                if (isDisplayedAsDialog) {
                    dismiss();
                }
            }
        }
    }

    public final void refreshList() {
        // Without a deviceListener this does nothing, so neither a swipe nor onPageDisplayed
        // starts a scan.
        if (deviceListener != null) {
            mSwipeRefreshLayout.setActivated(true);
            ArrayList<AlBleDevice> deviceList = new ArrayList<>();
            adapter.updateList(deviceList);
            // Clearing the found list lets devices seen in an earlier scan be added again by
            // onFDRDeviceFound.
            uncapturedLocks.clear();

            startScan();
        }
    }

    /**
     * Cancels the scan and dismisses the fragment from the screen.
     *
     * @param view the clicked view, which is hopefully the close button.
     */
    @Override
    public void onClick(View view) {

        // A null selection tells the listener the dialog was closed without choosing a device.
        if (view.getId() == R.id.closeButton) {

            //if canceled clear device
            deviceListener.onCommissionDeviceSelected(null);

            dismiss();
        }
    }

    /**
     * Creates a new scanner and starts scanning for nearby devices.
     */
    public final void startScan() {
        Context context = getContext();


        if (context != null) {
            // A new scanner is built for every scan. Both listeners are registered before starting
            // so the first callbacks reach this fragment.
            mBleScanner = new BleEngageScanner(context);
            mBleScanner.setOnBleScanFDRListener(this); //for reader specific callback
            // Listener for BleScanner
            mBleScanner.setOnBleScanListener(this);
            mStartRetried = false;
            try {
                CommissionController.getInstance().startScan(30, mBleScanner, getContext());
            } catch (BleException e) {
                // A synchronous start failure goes through onStartScan, so it gets the same
                // Bluetooth and location handling as a reported one.
                onStartScan(e);
            }
        } else {
            AlLog.i("startScan(): Context is null.");
        }
    }

    public void activateButton(boolean activate) {
        if (activate) {
            emptyText.setText(getString(R.string.ui_EmptyListSearchLocksString));
            // Show the refresh indicator
            mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        } else {
            emptyText.setText(getString(R.string.ui_EmptyListLockString));
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFDRDeviceFound(AlBleDevice device, BleException bleException) {
        // On error the device argument is ignored and only the error dialog is shown.
        if (bleException != null) {
            if (getActivity() != null && isAdded()) {
                DialogUtility.showError(getContext(),
                        getString(R.string.generic_error),
                        bleException.getMessage());
            }
            AlLog.e(bleException);

            return;
        }

        AlLog.d("onReaderDeviceFound is called, stop scanning ");

        // Results arriving after the fragment is detached are dropped, since updateList needs
        // resources from an attached context.
        if (getActivity() != null && isAdded()) {
            boolean deviceInList = false;
            // Duplicates are detected by serial number. A device already listed is neither added
            // again nor triggers a list update.
            for (AlBleDevice alBleDevice : this.uncapturedLocks) {
                if (device.isSerialNumber(alBleDevice.getSerialNumber())) {
                    deviceInList = true;
                    break;
                }
            }
            //add reader only if list doesnt contains readerDevice
            if (!deviceInList) {
                this.uncapturedLocks.add(device);
                this.updateList(this.uncapturedLocks);
            }
        }
    }

    /**
     * Callback fired when blescanner is starting.
     */
    @Override
    public void onStartScan(BleException blescannerException) {
        if (blescannerException != null) {
            // Every start error stops the controller scan first, before the key is inspected.
            CommissionController.getInstance().stopScan();
            if (getActivity() != null && isAdded()) {
                activateButton(false);
                //handle  location or Bluetooth issue
                switch (blescannerException.getKey()) {
                    case "bluetooth_disabled": {
                        SnackbarUtility.showMessage(getContext(), coordinatorLayout, -1, R.string.ui_errorTurnOnBluetoothToScan,
                                BaseTransientBottomBar.LENGTH_INDEFINITE, R.string.action_turnOnText, turnBluetoothOnandScanListener);
                        break;
                    }
                    case "locDisabled": {
                        //Show Request location again
                        SnackbarUtility.showMessage(getContext(), coordinatorLayout, -1, R.string.ui_turnLocationOnTitle,
                                BaseTransientBottomBar.LENGTH_INDEFINITE, R.string.action_turnOnText, turnLocationOnListener);
                        break;
                    }
                    // Any other error retries once at once with the same scanner. A retry that
                    // fails comes back through this method and is not retried again.
                    default: {
                        if (!mStartRetried) {
                            mStartRetried = true;
                            try {
                                CommissionController.getInstance().startScan(30, mBleScanner, getContext());
                            } catch (BleException bleException) {
                                onStartScan(bleException);
                            }
                        }
                    }
                }
            }
            // Logged even when the fragment is detached and no message is shown.
            AlLog.e(blescannerException);
        } else {
            if (getActivity() != null && isAdded()) {
                activateButton(true);
            }
        }
    }

    @Override
    public void onStopScan() {
        if (getActivity() != null && isAdded())
            activateButton(false);
    }

    /**
     * Inflates the view from the layout file and assigns all the views to the class variables.
     *
     * @param inflater           LayoutInflater instance initialized from the Activity/Fragment starting
     *                           the inflation action.
     * @param container          ViewGroup that contains this Fragment.
     * @param savedInstanceState previous instance state.
     *
     * @return view containing all of the inflated views.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached to the container here; the fragment manager attaches the returned root.
        FragmentScanUncapturedListBinding binding = FragmentScanUncapturedListBinding.inflate(inflater, container, false);

        emptyText = binding.emptyText;
        listView = binding.list;
        mViewSwitcher = binding.switcher;
        closeButton = binding.closeButton;
        mSwipeRefreshLayout = binding.swiperefresh;
        coordinatorLayout = binding.coordinatorLayout;
        labelHeading = binding.labelHeading;
        return binding.getRoot();
    }

    public AppCompatTextView labelHeading;

    /**
     * (Skynet Integration)
     * Base Wizard Implementations
     */
    @Override
    public boolean validate() {
        // validate and canGoNext both return false, so the wizard advances only through
        // onItemSelected calling onWorkDoneGoNext.
        return false;
    }

    @Override
    public String leftButtonTitle() {
        // Returns null when detached because getString needs an attached context.
        if (!isAdded() || getActivity() == null) {
            return null;
        } else {
            return getString(R.string.ui_wizardBack);
        }
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler refresh) {
        CommissionController.getInstance().stopScan();

        // exit the child fragment clean
        FragmentActivity activity = getActivity();
        // When adding another device, back returns to the device-type list; otherwise the top
        // back-stack entry is popped immediately.
        if (activity instanceof CommissionActivity2 && ((CommissionActivity2) activity).isAddingAnotherDevice()) {
            ((CommissionActivity2) activity).popToDeviceTypeListFragment();
        } else if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler refresh) {

    }

    @Override
    public String rightButtonTitle() {
        return null;
    }

    @Override
    public boolean canGoNext() {
        return false;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler refresh) {
        // The handler is stored before refreshList so a selection made during this scan can
        // advance the wizard.
        wizardRefreshHandler = refresh;
        refreshList();
    }

    @Override
    public void updateData(Bundle dataIn) {
        return;
    }

    /**
     * Change the text shown in the list if no devices have been found and the list is empty by default.
     *
     */
    public void setScanningHintText(boolean isNewLook) {
        if (isNewLook) {
            emptyText.setText(getString(R.string.ui_EmptyListSearchNewLocksString));
        } else {
            emptyText.setText(getString(R.string.ui_EmptyListLockString));
        }
    }
}
