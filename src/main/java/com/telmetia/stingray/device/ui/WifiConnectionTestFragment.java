/*
 * Runs a WiFi connection test on the current BLE device and shows its progress, its result or a
 * timeout. onViewCreated registers this fragment with DeviceSettingsController and as the device
 * listener. Pressing the button disables it, sets WifiController's testing flag, starts a 125 s
 * WifiConnectionTestTimer and calls testWifi. The outcome comes back through onTestWifi or
 * onUpdateDatabaseFromServer: success and failure go through updateViewsOnSuccessOrFailure, while
 * a disconnect cancels the timer, shows an error dialog and tells the WifiTestListener. The timer
 * is cancelled on detach and the controller listeners are released on destroy.
 */
package com.telmetia.stingray.device.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.logging.event.AlEventType;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import java.util.ArrayList;

public class WifiConnectionTestFragment extends BaseFragment implements
        AlBleDevice.BleDBAuditsListener,
        AlBleDevice.BleTestWifiListener,
        DeviceSettingsController.DeviceConfigListener {

    /**
     * Public so that WifiConnectionTestTimer can update the button and both texts from outside the
     * fragment.
     */
    @BindView(R.id.testWifiButton)
    public Button               wifiTestButton;
    @BindView(R.id.successFailureText)
    public TextView             successFailureText;

    @BindView(R.id.successFailureMessage)
    public TextView     successFailureMessage;

    /**
     * Read from DeviceSettingsController in onViewCreated and used when the test button is
     * pressed.
     */
    public AlBleDevice currentAlBleDevice;
    /**
     * Null until the first test starts; each button press replaces it with a new countdown.
     */
    public CountDownTimer      timer;
    /**
     * Set only in newInstance and called when the device reports a disconnect during the test.
     */
    public WifiTestListener    listener;

    public static WifiConnectionTestFragment newInstance(WifiTestListener listener) {
        WifiConnectionTestFragment fragment = new WifiConnectionTestFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wifi_connection_test_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller listeners registered in onViewCreated.
        DeviceSettingsController.getInstance().unregisterListeners();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so onTick and onFinish no longer write into this fragment's views
        // once it is detached.
        cancelTimer();
    }

    /**
     * Does nothing when no test has started yet.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDisconnected() {
        SnackbarUtility.showMessage(getContext(), getView(), -1,
                getResources().getString(R.string.ui_lockDisconnected), Snackbar.LENGTH_SHORT);
        if (AlAccountSettings.isNonEngageManaged() || !AlAccountSettings.isNonEngageManaged()) {
            // BLE disconnect controller needs to unregister current listeners.
            DeviceSettingsController.getInstance().unregisterListeners();
            // Only a ListDevicesActivity host is told to mark the lock as disconnected and start a
            // fresh scan.
            if(getActivity() instanceof ListDevicesActivity) {
                ListDevicesActivity activity = (ListDevicesActivity) getActivity();
                activity.setDisconnectedFromLock();
                activity.onRefreshScanSelected();
            }
        }
    }

    @Override
    public void onConnected() { /* not used */ }

    /**
     * Dismisses any progress shown by the host, which must be a BaseActivity for the cast to
     * succeed.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((BaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration comes before the device is read, so the controller knows this fragment as
        // its listener.
        DeviceSettingsController.getInstance().registerListeners(this, getContext());

        currentAlBleDevice = DeviceSettingsController.getInstance().getCurrBleDevice();
        // Every device gets this fragment as its audits listener; only a KrillDevice is also given
        // it as the test-WiFi listener.
        AlBleDevice.setOnBleDBAuditsListener(this, getActivity());

        if (currentAlBleDevice instanceof KrillDevice) {
            AlBleDevice.setTestWifiListener(this, getActivity());
        }

        // The button is disabled and the flag set before anything else, so a second press cannot
        // start an overlapping test.
        wifiTestButton.setOnClickListener(v -> {
            wifiTestButton.setEnabled(false);
            WifiController.getInstance().setIsTestingWifiConnection(true);

            successFailureText.setText(R.string.ui_testInProgress);
            successFailureMessage.setVisibility(View.VISIBLE);
            successFailureMessage.setText(R.string.ui_pleaseWait);

            // 125000 ms with 1000 ms ticks gives about 125 updates. The timer starts before
            // testWifi so that a result callback can cancel it.
            timer = new WifiConnectionTestTimer(this, 125000, 1000);
            timer.start();
            currentAlBleDevice.testWifi();
        });
    }

    @Override
    public void onTestWifi(AlBleDevice alBleDevice, int status, String result, String message, int possibleWifiError) {
        AlLog.d("onTestWifi: Message = %s", message);
        // Results can arrive after the fragment has left its activity; returning early avoids
        // getString and view calls, which need an attached fragment.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // result must be non-null. Matching ignores case, and any value other than these three is
        // ignored, which leaves the timer running.
        if (result.equalsIgnoreCase("success")) {
            updateViewsOnSuccessOrFailure(true, message);
        } else if (result.equalsIgnoreCase("failure")) {
            // Some status codes get a localized message before it is shown and logged.
            message = updateWifiErrorMessage(status, message);
            updateViewsOnSuccessOrFailure(false, message);
            AlLog.e(message);
        } else if (result.equalsIgnoreCase("disconnected")) {
            AlLog.w("status disconnected");
            // The timer is cancelled so its timeout text cannot replace the error dialog's
            // outcome.
            cancelTimer();
            DialogUtility.showError(getActivity(),
                    getString(R.string.generic_error),
                    getString(R.string.ui_bleErrorTestWifi));
            listener.onLockDisconnectedDuringWifiTest();
        }
    }

    @Override
    public void onUpdateDatabaseFromServer(AlBleDevice alBleDevice, int status, String result, String message, int percentComplete) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (result.equalsIgnoreCase("success")) {
            updateViewsOnSuccessOrFailure(true, message);
            // The same three outcomes as in onTestWifi, but each one is also tracked as an
            // analytics event.
            AlLog.trackEvent(AlEventType.SUCCESS, "Update Door File",
                    "Update Door File (210)");
        } else if (result.equalsIgnoreCase("failure")) {
            message = updateWifiErrorMessage(status, message);
            updateViewsOnSuccessOrFailure(false, message);
            AlLog.trackEvent(AlEventType.FAILURE, "Update Door File",
                    "Update Door File (210)");
            AlLog.e(message);
        } else if (result.equalsIgnoreCase("disconnected")) {
            AlLog.trackEvent(AlEventType.FAILURE, "Update Door File",
                    "Update Door File (210)");
            AlLog.w("status disconnected");
            cancelTimer();
            DialogUtility.showError(getActivity(),
                    getString(R.string.generic_error),
                    getString(R.string.ui_bleErrorUpdateFromServer));
            listener.onLockDisconnectedDuringWifiTest();
        }
    }

    public final void updateViewsOnSuccessOrFailure(boolean isSuccess, String message) {
        // Re-enables the button, clears the testing flag and stops the countdown before writing
        // the result, so a late tick cannot overwrite the final text.
        wifiTestButton.setEnabled(true);
        WifiController.getInstance().setIsTestingWifiConnection(false);

        cancelTimer();

        if (isSuccess) {
            successFailureText.setText(getString(R.string.ui_successText));
            successFailureMessage.setText(getString(R.string.ui_wifiConnectionSuccess));
        } else {
            successFailureText.setText(getString(R.string.ui_failureText));
            successFailureMessage.setText(message);
        }
    }

    public String updateWifiErrorMessage(int status, String message) {
        // Only statuses 10 and 11 are replaced, and only when the account is not
        // non-engage-managed: status 10 then gives error_code_10_engage. In every other case the
        // device's own message is returned.
        if (status == 10 && !AlAccountSettings.isNonEngageManaged()) {
            message = getString(R.string.error_code_10_engage);
        } else if (status == 11 && !AlAccountSettings.isNonEngageManaged()) {
            message = getString(R.string.error_code_11_engage);
        }

        return message;
    }

    @Override
    public void onDeviceConfigError(Exception e) { /* not used */ }
    @Override
    public void onDeviceSave(boolean result) { /* not used */ }
    @Override
    public void onRunDiagnostics() { /* not used */ }
    @Override
    public void onReadAudits(AlBleDevice alBleDevice, ArrayList<String> audits, BleException exception) { /* not used */ }
    @Override
    public void onWriteDatabaseFile(AlBleDevice alBleDevice, BleException exception) { /* not used */ }
    @Override
    public void onCalibrateDPS() { /* not used */ }

    /**
     * Lets the host react when the lock disconnects during a test.
     */
    @FunctionalInterface
    public interface WifiTestListener {
        void onLockDisconnectedDuringWifiTest();
    }
}
