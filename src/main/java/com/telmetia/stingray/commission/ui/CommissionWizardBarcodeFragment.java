/*
 * Runs a camera barcode scanner alongside a BLE scan and pairs a scanned code with a nearby device
 * the scan has reported. onFDRDeviceFound collects reported devices into uncapturedLocks, skipping
 * serial numbers already present, and this code adds only JaguarDevice instances. handleResult
 * drops the code's first character and looks for a collected device whose readable serial number
 * ends with the rest. A match stops the scan, records the device with CommissionController and the
 * activity, and advances the wizard. A miss shows a red hint, restarts the scan if none is running
 * and re-arms the camera. Tapping the no-barcode text opens a device list instead, whose pick
 * returns through onCommissionDeviceSelected; scanInProgress, set by the scan callbacks, decides
 * whether a miss restarts scanning.
 */
package com.telmetia.stingray.commission.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.telmetia.blecore.BleEngageScanner;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.JaguarDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.core.scanning.BleScanner;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.CommissionActivity2;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.PreferenceUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.FragmentBarcodeScannerBinding;
import com.telmetia.stingray.device.ui.LockCommissionListFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * A {@link CommissionWizardBarcodeFragment} is a wizard-style fragment to get the latest barcode data
 * from the new device scanned and match the data from the devices with a device already advertising
 * in the vicinity. If there is a match then the wizard continues, otherwise the user is asked to
 * re-scan the barcode of the new device.
 */
public class CommissionWizardBarcodeFragment extends BaseFragment implements ZXingScannerView.ResultHandler,
                                                                             IWizardPage,
                                                                             BleEngageScanner.BleScanFDRDevicesListener,
                                                                             BleScanner.BleScanListener,
                                                                             View.OnClickListener,
                                                                             LockCommissionListFragment.OnCommissionDeviceListener {

    /**
     * Set on each page display and used to advance the wizard; onCommissionDeviceSelected checks
     * it for null before calling it.
     */
    public WizardRefreshHandler wizardRefreshHandler;

    public ZXingScannerView mScannerView;
    public CoordinatorLayout mViewContainer;
    public TextView noBarcodeText;
    public TextView hintText;

    public BleEngageScanner mBleScanner;
    /**
     * Devices reported during the current scan, in arrival order, so handleResult picks the first
     * that matches. It is cleared on page display, when going back from the open list, and when
     * the list reports no selection.
     */
    public final ArrayList<AlBleDevice> uncapturedLocks = new ArrayList<>();

    public LockCommissionListFragment commissionListDialogFragment;

    /**
     * Holds the last decoded code minus its first character; it is reset to null on page display,
     * on a miss and when the list is opened, and a miss's hint text reads it before the reset.
     */
    public String scannedBarcode;

    /**
     * True from a successful onStartScan until onStopScan; a barcode miss uses it to avoid
     * starting a second scan while one runs.
     */
    public boolean scanInProgress;

    /* Abstraction for turning Bluetooth on to begin scanning for BLE devices. */
    public final View.OnClickListener turnBluetoothOnandScanListener = v -> {
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    };

    /* Abstraction for turning Location on to begin scanning for BLE devices. */
    public final View.OnClickListener turnLocationOnListener = v -> {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    };

    /*
    new instance of this fragment.
     */
    public static CommissionWizardBarcodeFragment newInstance(int layoutId) {
        CommissionWizardBarcodeFragment fragment = new CommissionWizardBarcodeFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root is inflated unattached so the fragment manager can attach it; the child views
        // are kept in fields because the scan and barcode callbacks use them later.
        FragmentBarcodeScannerBinding binding = FragmentBarcodeScannerBinding.inflate(inflater, container, false);

        mScannerView = binding.barcodeView;
        mViewContainer = binding.viewContainerScanFragment;
        noBarcodeText = binding.noBarcodeText;
        hintText = binding.scanBarcodeFromSticker;

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noBarcodeText.setOnClickListener(this);
        mScannerView.setAutoFocus(true);
        // Any format is decoded because matching relies only on the decoded text, not on the
        // symbology.
        mScannerView.setFormats(ZXingScannerView.ALL_FORMATS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler is registered before the camera starts so the first decoded frame
        // reaches handleResult; resumeCameraPreview re-arms delivery, which stays paused after an
        // earlier result.
        if (isAdded() && mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
            mScannerView.resumeCameraPreview(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mScannerView != null) {
            // Stopping the camera here releases it while the fragment is not in the foreground;
            // onResume starts it again.
            mScannerView.stopCamera();
        }
    }

    //------------------------------------
    // IWizardPage implementation
    //------------------------------------
    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public boolean canGoNext() {
        // The wizard's next button never advances this page; it moves on only through
        // onWorkDoneGoNext after a barcode match or a list selection.
        return false;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public String leftButtonTitle() {
        return getString(R.string.ui_backWizardButton);
    }

    @Override
    public String rightButtonTitle() {
        return getString(R.string.ui_nextWizardButton);
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler pageRefreshHandler) {
        this.wizardRefreshHandler = pageRefreshHandler;
        // Resetting the barcode and device list on every display stops devices from an earlier
        // visit matching a new scan.
        scannedBarcode = null;
        uncapturedLocks.clear();

        mScannerView.resumeCameraPreview(this);

        startScan();
        setHintText(false);
    }

    @Override
    public void updateData(Bundle data) {
        // no-op
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler pageRefreshHandler) {
        //no-op
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler pageRefreshHandler) {
        // While the device list is showing, back closes the list and restarts matching with a
        // fresh scan instead of leaving the page.
        if (commissionListDialogFragment != null && commissionListDialogFragment.isVisible()) {
            commissionListDialogFragment.dismiss();
            uncapturedLocks.clear(); //Reset scan list
            startScan();
        } else {
            if (mScannerView != null) {
                // Otherwise the camera and the BLE scan are both stopped before the back stack is
                // popped, so neither keeps running after the page is gone.
                mScannerView.stopCamera();
            }
            CommissionController.getInstance().stopScan();
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }

    @Override
    public void onFDRDeviceFound(AlBleDevice device, final BleException bleException) {

        // A scan error is shown and logged, and the reported device, if any, is ignored.
        if (bleException != null) {
            DialogUtility.showError(getContext(), getString(R.string.generic_error), bleException.getMessage());
            AlLog.e(bleException);
        } else {
            boolean serialNumMatch = false;
            // Each new report is compared by serial number against every collected device, so a
            // device advertising repeatedly is stored only once.
            if (!uncapturedLocks.isEmpty()) {
                for (AlBleDevice alreadyScannedDevice : uncapturedLocks) {
                    if (device.isSerialNumber(alreadyScannedDevice.getSerialNumber())) {
                        serialNumMatch = true;
                        break;
                    }
                }
            }

            //Not already present in scan results
            if (!serialNumMatch) {

                //For the commission wizard flow, add only JAGUAR
                if (device instanceof JaguarDevice) {
                    uncapturedLocks.add(device);
                    if (commissionListDialogFragment != null) {
                        // The whole list is pushed to an open list fragment so it also shows
                        // devices found after it was opened.
                        commissionListDialogFragment.updateList(uncapturedLocks);
                    }
                }
            }
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        /*
         * Ignore results while this fragment is not added to the activity.
         */
        if (!isAdded()) {
            // Results arriving after detachment are dropped without resuming the preview.
            return;
        }

        //skip first character of code
        AlLog.i("Barcode Type = %s; Scanned Data = %s", rawResult.getBarcodeFormat(), rawResult.getText());
        if (!TextUtils.isEmpty(rawResult.getText())) {
            // For example "X12345" becomes "12345"; a one-character code becomes empty, which
            // skips the search below and falls into the not-found branch.
            scannedBarcode = rawResult.getText().substring(1);

            AlBleDevice scannedMatchingDevice = null;

            if (!TextUtils.isEmpty(scannedBarcode)) {
                for (AlBleDevice alreadyScannedDevice : uncapturedLocks) {

                    // Matching is by suffix: a scan of "X12345" matches any device whose readable
                    // serial ends with "12345", and when several do, the earliest collected one
                    // wins.
                    if (PreferenceUtility.getReadableSerialNum(alreadyScannedDevice.getSerialNumber()).endsWith(scannedBarcode)) {
                        scannedMatchingDevice = alreadyScannedDevice;
                        break;
                    }
                }
            }
            /*
              If there is a match found then complete the wizard page using the {@link AlBleDevice}
              from the scanned devices that has the matching serial number
             */
            if (scannedMatchingDevice != null) {

                //stop scanning for any other results
                CommissionController.getInstance().stopScan();

                //save the detected device so that it could be used by the CommissionController
                CommissionController.getInstance().setCurrentAlBleDevice(scannedMatchingDevice);

                // The activity keeps its own copy of the chosen device only when it is a
                // CommissionActivity2.
                if (getActivity() instanceof CommissionActivity2) {
                    ((CommissionActivity2) getActivity()).setCommissionDevice(scannedMatchingDevice);
                }

                //go to the next wizard fragment
                wizardRefreshHandler.onWorkDoneGoNext(null);

            } else {
                // The error hint is set before scannedBarcode is cleared so its message can
                // include the unmatched code.
                setHintText(true);
                //reset scanned barcode as there was no matching device found
                scannedBarcode = null;

                // After 8000 ms the default hint text returns if the fragment is still added; only
                // the text changes, so the red colour and smaller size stay until
                // setHintText(false).
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (isAdded()) {
                        hintText.setText(getResources().getString(R.string.ui_scanHintText));
                    }
                }, 8000);

                // Collected devices are kept, so rescanning the same code later can still match
                // them once the running or restarted scan has reported the device.
                if (!scanInProgress) {
                    //Rescan if no scan is running
                    startScan();
                }
                // The camera must be re-armed after each miss or no further barcodes are
                // delivered.
                mScannerView.resumeCameraPreview(this);
            }
        } else {
            // An empty decode shows a short snackbar and re-arms the camera without touching the
            // scan.
            SnackbarUtility.showMessage(getContext(), mViewContainer, 0, "Barcode : NONE", Snackbar.LENGTH_SHORT);
            mScannerView.resumeCameraPreview(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the list stops the BLE scan and clears the code; the list fragment receives this
        // fragment as its listener and the jaguar device type.
        if (v.getId() == R.id.noBarcodeText) {
            CommissionController.getInstance().stopScan();
            scannedBarcode = null;
            commissionListDialogFragment = LockCommissionListFragment.
                    newInstance(this,
                                true,
                                getResources().getString(R.string.ui_device_types_control_lock),
                                DeviceTypeAdaptor.jaguar.toString());

            ((BaseActivity) requireActivity()).addMainFragment(commissionListDialogFragment, commissionListDialogFragment.getTag(), true);
        }

    }

    @Override
    public void onCommissionDeviceSelected(AlBleDevice device) {
        // A null selection means no device was chosen, so the collected devices are discarded and
        // a fresh scan begins.
        if (device == null) {
            uncapturedLocks.clear();
            startScan();
        } else {
            if (getActivity() instanceof CommissionActivity2) {
                ((CommissionActivity2)getActivity()).setCommissionDevice(device);
            }
            // The scan is stopped and the device recorded with the controller before the wizard is
            // told to move on.
            CommissionController.getInstance().stopScan();
            CommissionController.getInstance().setCurrentAlBleDevice(device);
            if (wizardRefreshHandler != null) {
                wizardRefreshHandler.onWorkDoneGoNext(null);
            }
        }
    }

    public final void startScan() {
        // A new scanner is built on every call, and both listeners are set before starting so its
        // callbacks reach this fragment.
        mBleScanner = new BleEngageScanner(requireContext());
        mBleScanner.setOnBleScanFDRListener(this);
        mBleScanner.setOnBleScanListener(this);

        try {
            CommissionController.getInstance().startScan(30, mBleScanner, getContext());
        } catch (BleException bleException) {
            // A failure thrown while starting goes through the same onStartScan path as a failure
            // reported by callback.
            onStartScan(bleException);
        }
    }

    public final void setHintText(boolean barcodeNotfound) {

        if (barcodeNotfound) {
            // A miss vibrates for 200 ms and shows the error text in red at the smaller secondary
            // size; the default hint uses the primary colour and heading size.
            final Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            hintText.setText(getResources().getString(R.string.error_barcodeDeviceNotFound, scannedBarcode));
            hintText.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark));
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.wizard_secondary_text_size));
        } else {
            hintText.setText(getResources().getString(R.string.ui_scanHintText));
            hintText.setTextColor(ContextCompat.getColor(requireContext(), R.color.wizard_primary_text));
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.wizard_heading_text_size));
        }
    }

    /**
     * Implementation of Abstraction for basic scanner callbacks
     */
    @Override
    public void onStartScan(final BleException e) {

        if (e != null) {

            // Bluetooth or location being off offers an action that opens the matching system
            // screen. Any other key retries with a new scanner on a later message, for as long as
            // the start keeps failing.
            switch (e.getKey()) {

                case "bluetooth_disabled":
                    SnackbarUtility.showMessage(getContext(), mViewContainer, Snackbar.LENGTH_SHORT, R.string.ui_errorTurnOnBluetoothToScan, Snackbar.LENGTH_INDEFINITE, R.string.action_turnOnText, turnBluetoothOnandScanListener);
                    break;

                case "locDisabled":
                    SnackbarUtility.showMessage(getContext(), mViewContainer, Snackbar.LENGTH_SHORT, R.string.ui_turnLocationOnTitle, Snackbar.LENGTH_INDEFINITE, R.string.action_turnOnText, turnLocationOnListener);
                    break;

                default:
                    new Handler().post(() -> {
                        if (isAdded()) {
                            startScan();
                        }
                    });
                    break;
            }

        } else {
            // A successful start marks the scan as running and enables the button on an open list
            // fragment.
            scanInProgress = true;

            if (commissionListDialogFragment != null && commissionListDialogFragment.isAdded()) {
                commissionListDialogFragment.activateButton(true);
            }
        }

    }

    @Override
    public void onStopScan() {
        // A stopped scan is also stopped on the controller, cleared from scanInProgress so a later
        // miss can restart it, and the list's button is disabled.
        CommissionController.getInstance().stopScan();
        scanInProgress = false;

        if (commissionListDialogFragment != null && commissionListDialogFragment.isAdded()) {
            commissionListDialogFragment.activateButton(false);
        }
    }
}
