/*
 * Wizard page that shows why commissioning or a Wi-Fi connection test failed, and ends the flow
 * when Exit is pressed. updateData chooses one of three displays: a generic commission failure for
 * a null bundle, a connection failure with a help link for a Wi-Fi test result, or a commission
 * failure built from a serialized exception, which is also logged to analytics once. The help link
 * sends the Wi-Fi test results forward. The re-enter button moves CommissionController back to the
 * step before WRITE_WIFI and goes back. Exit logs the Wi-Fi test failure for KrillDevice, tears
 * the connection down and reports failure to the activity's CaptureCompleteListener. onPause adds
 * to the controller the idle time since the re-enter button was shown.
 */
package com.telmetia.stingray.commission.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telmetia.blecore.central.devices.AlBleDevice;
import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.data.CommissionStep;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionFailureFragmentBinding;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.telmetia.webtransport.exception.WebException;

import java.util.concurrent.TimeUnit;

/**
 * {@link IWizardPage} that shows why commissioning or the Wi-Fi connection failed.
 */
@ExcludeAnalytics
@Deprecated(forRemoval = true)
public class CommissionFailureFragment extends BaseFragment implements IWizardPage, View.OnClickListener {

    public WizardRefreshHandler wizardRefreshHandler;
    public AppCompatTextView failureHeader;
    public AppCompatTextView failureDetail;
    public AppCompatTextView failureDetailedMessage;
    /**
     * Holds the last bundle given to updateData. onResume passes it back in, and updateData
     * compares it by reference to recognise a replay.
     */
    public Bundle bundleArgs = new Bundle();

    /**
     * Set in onAttach only when the hosting activity implements the listener; it stays null
     * otherwise.
     */
    public CommissionSuccessFragment.CaptureCompleteListener captureCompleteListener;

    public AppCompatTextView needHelpText;
    public AppCompatButton btnReenterWiFi;

    /**
     * Time in milliseconds at which the re-enter button was shown. A value of 0 means it was never
     * shown, and onPause then adds no idle time.
     */
    public long startIdleTime;


    public static CommissionFailureFragment newInstance(int layoutId) {
        CommissionFailureFragment commissionFailureFragment = new CommissionFailureFragment();
        Bundle args = new Bundle();
        // The layout id is stored in the fragment arguments under "layoutId".
        args.putInt("layoutId", layoutId);
        commissionFailureFragment.setArguments(args);
        return commissionFailureFragment;
    }

    @Override
    public String leftButtonTitle() {
        // A null left title together with canGoPrevious returning false means the wizard offers no
        // way back from this page; Exit is the only exit.
        return null;
    }

    @Override
    public String rightButtonTitle() {
        return this.isAdded() ? getString(R.string.ui_wizardExit) : null;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public boolean canGoPrevious() {
        return false;
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        // do nothing
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        CommissionController commissionController = CommissionController.getInstance();
        AlBleDevice bleDevice = commissionController.getCurrentAlBleDevice();
        // Only a KrillDevice on which the Wi-Fi test is supported logs the stored Wi-Fi test error
        // as an analytics failure. The listeners are unregistered before disconnecting.
        if (bleDevice instanceof KrillDevice && commissionController.isTestWifiSupported()) {
            Exception e = new Exception(CommissionController.getInstance().getWifiTestErrorMessage());
            CommissionController.getInstance().logFailureAnalytics(e);

            commissionController.unregisterReceiversAndListeners();
            commissionController.disconnect();
        }

        // Reports an unsuccessful capture to the activity for every device type.
        if (captureCompleteListener != null) {
            captureCompleteListener.onCaptureCompleted(false);
        }
    }

    @Override
    public void updateData(Bundle bundleArgs) {
        if (!this.isAdded()) {
            return;
        }
        // True only when the same Bundle object comes back, as when onResume replays bundleArgs. A
        // first call with a new bundle gives false, so its exception is logged once, and later
        // resumes pass the stored object and skip the log.
        boolean replayed = bundleArgs == this.bundleArgs;
        this.bundleArgs = bundleArgs;
        if (bundleArgs == null) {
            setupViewForCommissionFailure(getString(R.string.error_noInformation));
        } else if (bundleArgs.containsKey("wifiConnectionSuccessful")) {
            String errorMessage = bundleArgs.getString("wifi_test_error_message");
            if (!this.isAdded()) {
                return;
            }
            failureHeader.setText(getString(R.string.ui_connection_failure));
            failureDetail.setVisibility(View.GONE);
            failureDetailedMessage.setText(errorMessage);
            needHelpText.setVisibility(View.VISIBLE);
            // The timer starts when the button is shown, so the idle time counted in onPause runs
            // from this moment.
            if (CommissionController.getInstance().isTestWifiSupported()) {
                // only enable the reenter wifi button if the test was actually ran on a compatible device
                btnReenterWiFi.setVisibility(View.VISIBLE);
                startIdleTime = System.currentTimeMillis();
            } else {
                btnReenterWiFi.setVisibility(View.GONE);
            }

        } else if (bundleArgs.containsKey("commissionException")) {
            Exception commissionException = (Exception) bundleArgs.getSerializable("commissionException");
            if (!replayed) {
                CommissionController.getInstance().logFailureAnalytics(commissionException);
            }
            // A bundle whose commissionException deserializes to null leaves the views untouched.
            if (commissionException != null) {
                if (commissionException instanceof WebException) {
                    WebException webException = (WebException) commissionException;
                    // A WebException builds its message with the context, while any other
                    // exception uses its plain message.
                    setupViewForCommissionFailure(webException.getMessage(getContext()));
                } else {
                    setupViewForCommissionFailure(commissionException.getMessage());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }

        // Replays the last stored bundle on every resume. A replayed commission exception is
        // not passed to logFailureAnalytics again.
        updateData(bundleArgs);
    }

    @Override
    public void onPause() {
        super.onPause();
        AlBleDevice bleDevice = CommissionController.getInstance().getCurrentAlBleDevice();
        // Counts whole seconds since the button appeared. For example, startIdleTime 10,000 ms and
        // a pause at 75,500 ms give 65,500 ms, which toSeconds truncates to 65. The timer is not
        // cleared here, so each pause measures from the last time the button was shown.
        if (bleDevice instanceof KrillDevice && CommissionController.getInstance().isTestWifiSupported() && startIdleTime > 0) {
            CommissionController.getInstance().addIdleTime(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startIdleTime));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CommissionFailureFragmentBinding binding = CommissionFailureFragmentBinding.inflate(inflater, container, false);

        needHelpText = binding.needHelpText;
        failureHeader = binding.failureHeader;
        failureDetail = binding.failureDetail;
        failureDetailedMessage = binding.detailedFailureMessage;
        btnReenterWiFi = binding.btnReenterWifi;

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        needHelpText.setOnClickListener(this);
        btnReenterWiFi.setOnClickListener(this);
    }

    /**
     * Used for the null-bundle case and the exception case. It hides the help link and the
     * re-enter button, which only the Wi-Fi branch shows.
     */
    public final void setupViewForCommissionFailure(String detailedErrorMessage) {
        if (!this.isAdded()) {
            return;
        }
        failureHeader.setText(getString(R.string.ui_commissionFailed));
        needHelpText.setVisibility(View.GONE);
        btnReenterWiFi.setVisibility(View.GONE);
        failureDetail.setVisibility(View.VISIBLE);
        failureDetail.setText(detailedErrorMessage);
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof CommissionSuccessFragment.CaptureCompleteListener) {
            captureCompleteListener = (CommissionSuccessFragment.CaptureCompleteListener) getActivity();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Both targets are wired in onViewCreated; the view id decides which wizard direction is
        // taken.
        switch (view.getId()) {
            case R.id.needHelpText:
                // take user to screen showing steps needed to resolve wifi connection issues
                Bundle bundle = new Bundle();
                // The help link sends the wizardRefreshHandler the Wi-Fi keys that updateData
                // reads, with the error code added.
                bundle.putBoolean("wifiConnectionSuccessful", false);
                bundle.putInt("wifi_test_error_code", CommissionController.getInstance().getWifiTestErrorCode());
                bundle.putString("wifi_test_error_message", CommissionController.getInstance().getWifiTestErrorMessage());
                wizardRefreshHandler.onWorkDoneGoNext(bundle);
                break;

            case R.id.btn_reenter_wifi:
                bundle = new Bundle();
                bundle.putBoolean("reenter_wifi_selected", true);
                CommissionController cc = CommissionController.getInstance();
                // The commission step goes back to the one before WRITE_WIFI for this device type
                // and account mode, so the wizard's back navigation returns to Wi-Fi entry. The
                // re-entry counter goes up by one for each press.
                cc.setCommissionStep(CommissionStep.getPreviousStep(cc.getDeviceType(), AlAccountSettings.isNonEngageManaged(), CommissionStep.WRITE_WIFI));
                cc.setWiFiReentered(cc.getWifiReentered() + 1);
                wizardRefreshHandler.onWorkDoneGoBack(bundle);
                break;
            default:
                break;
        }
    }
}
