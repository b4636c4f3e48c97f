/*
 * Runs a gateway site survey screen where the user starts or cancels a survey, watches its
 * progress, and sees the results. On resume the fragment registers as the SiteSurveyController
 * listener, disables the start button and asks for the current status. onReceivedStatus then
 * either fetches results (IDLE) or subscribes to progress (IN_PROGRESS). When progress reaches 100
 * it asks for the status again, which leads to displayResults. The latest status object in
 * siteSurveyStatusData decides whether the button starts or cancels. A two-child ViewSwitcher
 * flips between the hint panel and the results panel.
 */
package com.telmetia.stingray.site.ui;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telmetia.blecore.data.parameters.gateway.GatewaySiteSurveyResult;
import com.telmetia.blecore.data.parameters.gateway.SiteSurveyStatusData;
import com.telmetia.core.exception.BleException;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.utility.ParseUtility;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IFragmentHandler;
import com.telmetia.stingray.common.utility.DividerItemDecoration;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.device.ListDevicesActivity;
import com.telmetia.stingray.device.data.DeviceState;
import com.telmetia.stingray.device.domain.DeviceListController;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.site.domain.SiteSurveyController;
import com.telmetia.stingray.user.utility.AlAccountSettings;

public class SiteSurveyFragment extends BaseFragment implements IFragmentHandler, View.OnClickListener,
        SiteSurveyController.OnSiteSurveyUpdateListener {
    @BindView(R.id.btnStartSurvey)
    public Button btnStartSurvey;
    @BindView(R.id.view_switcher_site_survey)
    public ViewSwitcher viewSwitcher;
    @BindView(R.id.label_siteSurveyHint)
    public TextView siteSurveyHintTextView;
    @BindView(R.id.label_siteSurveyProgressPercent)
    public TextView siteProgressPercentTextView;
    @BindView(R.id.initialProgressBar)
    public ProgressBar circularProgress;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.container_site_survey_empty_view)
    public LinearLayout siteSurveyEmptyView;
    @BindView(R.id.container_site_survey_results)
    public ScrollView siteSurveyResultsView;
    @BindView(R.id.dateUpdatedText)
    public TextView dateUpdatedText;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Latest status from the status, start, cancel or result-error callbacks. While it is null, a
     * tap starts a survey and onProgressReceived ignores every update.
     */
    public SiteSurveyStatusData siteSurveyStatusData;

    public static SiteSurveyFragment getInstance() {
        return new SiteSurveyFragment();
    }

    public final void displayError(String msg) {
        SnackbarUtility.showMessage(getContext(), getView(), -1, msg, -1);
    }

    @Override
    public void displayResults(GatewaySiteSurveyResult result, SiteSurveyStatusData surveyStatusData) {
        // A result and an error both end the running phase, so the hint, bar and spinner are
        // hidden first; some branches below show the hint again.
        siteSurveyHintTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        hideCircularProgress();

        // A non-null status is treated as an error report and wins over result, which is then
        // ignored even if present.
        if (surveyStatusData != null) {
            //error surveyStatusData
            siteSurveyStatusData = surveyStatusData;

            AlLog.w("onReceivedSurveyResults :: errorCode = %s",
                    surveyStatusData.getSurveyErrorCode());
            switch (surveyStatusData.getSurveyErrorCode()) {
                case NO_EDGE_DEVICE_CONNECTED:
                    displayError(getString(R.string.error_noEdgeDeviceConnected));
                    break;
                case ERROR:
                    // ERROR: fall through
                case CANCELLED:
                    // CANCELLED: This happens when site survey is cancelled after it has started but
                    // before it's completed
                    // ERROR/CANCELLED: fall through
                    displayError(getString(R.string.error_unknownError));
                    break;
                case NOT_FOUND:
                    resetSiteSurveyHintText();
                    break;
                default:
                    break;
            }
            // showNext toggles between the two children, so it is only called when the results
            // panel is showing; this always leaves the empty panel in view.
            if (viewSwitcher.getCurrentView() == siteSurveyResultsView) {
                viewSwitcher.showNext();
            }
        } else if (result != null) {
            //something being reported
            if (viewSwitcher.getCurrentView() == siteSurveyEmptyView) {
                viewSwitcher.showNext();
            }

            dateUpdatedText.setText(getString(R.string.ui_dateModified, FormatUtility.removeEnclosingParentheses
                    (result.getTime())));
            // A fresh adapter and layout manager are installed on every call, replacing the
            // previous result list.
            SiteSurveyAdapter adapter = new SiteSurveyAdapter(getContext(), result
                    .getSiteSurveys(), result.getStoplightMapping());
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // Item decorations accumulate on a RecyclerView, so the divider is added only the
            // first time; without this guard each new result would stack another divider.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                        R.drawable.divider_wizard_list));
            }
        } else {
            // Both arguments null means nothing was reported, so the disclaimer hint is restored
            // instead of showing an error.
            resetSiteSurveyHintText();
        }
    }

    public final void hideCircularProgress() {
        if (circularProgress.isShown()) {
            circularProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStartSurvey:
                //always reset
                if (viewSwitcher.getCurrentView() == siteSurveyResultsView) {
                    viewSwitcher.showNext();
                }
                // The cached status decides the action: IN_PROGRESS cancels, while any other
                // status, including null, starts a new survey.
                if (siteSurveyStatusData != null && siteSurveyStatusData.getSurveyStatus() ==
                        SiteSurveyStatusData.SurveyStatus.IN_PROGRESS) {
                    siteSurveyHintTextView.setVisibility(View.VISIBLE);
                    siteSurveyHintTextView.setText(R.string.ui_cancelingSiteSurvey);
                    SiteSurveyController.getInstance().cancelSiteSurvey();

                } else {
                    hideCircularProgress();
                    siteSurveyHintTextView.setVisibility(View.VISIBLE);
                    siteSurveyHintTextView.setText(R.string.ui_initiatingSiteSurvey);
                    SiteSurveyController.getInstance().startSiteSurvey();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives configuration changes, so siteSurveyStatusData is kept across
        // rotation while the views are inflated again.
        setRetainInstance(true);

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).registerFragmentHandler(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.ui_site_survey));
        return inflater.inflate(R.layout.fragment_gateway_site_survey, container, false);
    }

    @Override
    public void onDestroy() {
        // Leaving the screen resets the shared device state to NONE and cancels the controller
        // callback before the fragment goes away.
        DeviceListController.getInstance().setDeviceState(DeviceState.NONE);
        SiteSurveyController.getInstance().cancelCallback();
        super.onDestroy();
    }

    @Override
    public void onErrorOccurred(BleException ex, String message, boolean enableElements) {
        AlLog.e(ex);

        // Falls back to the exception's own message when message is null or empty.
        displayError((TextUtils.isEmpty(message)) ? ex.getMessage() : message);

        // Only when enableElements is set does the button come back, along with the Bluetooth hint
        // and the account-specific cleanup below.
        if (enableElements) {
            activateViewRow(true, btnStartSurvey);
            // ask the user to turn Bluetooth on
            if (BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON) {
                SnackbarUtility.showMessage(getContext(), getView(), -1,
                        getResources().getString(R.string.ui_errorTurnOnBluetoothToScan),
                        0);
            }
            // When isNonEngageManaged is true, the host list activity is marked disconnected and
            // DeviceSettingsController listeners are dropped.
            if (AlAccountSettings.isNonEngageManaged()) {
                if (getActivity() instanceof ListDevicesActivity) {
                    ((ListDevicesActivity) getActivity()).setDisconnectedFromLock();
                }
                DeviceSettingsController.getInstance().unregisterListeners();
            }
        }

    }

    @Override
    public void onPause() {
        // Paired with onResume: progress stops arriving while paused, and onResume requests the
        // status again, which resubscribes if a survey is still running.
        super.onPause();
        //unsubscribe from site survey updates
        SiteSurveyController.getInstance().unsubscribeSiteSurvey();
    }

    @Override
    public void onProgressReceived(String progressPercent) {
        // Callbacks can arrive after the fragment is detached, and getString would then throw
        // IllegalStateException.
        if (!isAdded()) {
            return;
        }

        // Updates count only while the cached status is IN_PROGRESS and the text is non-empty and
        // all digits. For example, "42" passes while "4.2" or "-5" are dropped. The empty check is
        // needed because isDigitsOnly returns true for "".
        if (siteSurveyStatusData != null && siteSurveyStatusData.getSurveyStatus() ==
                SiteSurveyStatusData.SurveyStatus.IN_PROGRESS && !TextUtils.isEmpty
                (progressPercent) && TextUtils.isDigitsOnly(progressPercent)) {
            siteProgressPercentTextView.setVisibility(View.VISIBLE);

            // For "42", the label is formatted with 42 and the bar is set to 42.
            siteProgressPercentTextView.setText(getString(R.string.ui_siteSurveyProgress, Integer
                    .parseInt(progressPercent)));
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(ParseUtility.parseValueAsInteger(progressPercent));
            // At exactly 100 ("100", or "0100" after parsing), the progress UI gives way to the
            // spinner and the button goes back to its start look.
            if (!TextUtils.isEmpty(progressPercent) && Integer.parseInt(progressPercent) == 100) {
                //progress is completed and is moving to Idle - get the results
                siteSurveyHintTextView.setVisibility(View.GONE);
                siteProgressPercentTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                if (!circularProgress.isShown()) {
                    circularProgress.setVisibility(View.VISIBLE);
                }

                //it will change to idle
                btnStartSurvey.setText(R.string.ui_startSurvey);
                btnStartSurvey.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.apptheme_color));

                // The fresh status should come back IDLE, and onReceivedStatus then requests the
                // results that reach displayResults.
                SiteSurveyController.getInstance().getSiteSurveyStatus();
            }
        }
    }

    @Override
    public void onReceivedStatus(SiteSurveyStatusData surveyStatusData) {
        // surveyStatusData is dereferenced directly, so this callback requires a non-null status.
        AlLog.i("Received Site Survey status!!!! : status = %s", surveyStatusData.getSurveyStatus());
        siteSurveyStatusData = surveyStatusData;

        // Statuses other than IDLE and IN_PROGRESS change nothing here except re-enabling the
        // button at the end.
        if (siteSurveyStatusData.getSurveyStatus() == SiteSurveyStatusData.SurveyStatus.IDLE) {
            SiteSurveyController.getInstance().getSiteSurveyResults();
        } else if (siteSurveyStatusData.getSurveyStatus() == SiteSurveyStatusData.SurveyStatus.IN_PROGRESS) {
            //start detecting now that we know it's still active
            SiteSurveyController.getInstance().subscribeGatewaySiteSurvey();
            if (viewSwitcher.getCurrentView() == siteSurveyResultsView) {
                viewSwitcher.showNext();
            }

            hideCircularProgress();

            btnStartSurvey.setText(R.string.generic_cancel);
            btnStartSurvey.setBackgroundColor(ContextCompat.getColor(getContext(),
                    R.color.wizard_button_perform_another_action));

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            siteSurveyHintTextView.setVisibility(View.VISIBLE);
            siteSurveyHintTextView.setText(R.string.ui_siteSurveyInProgress);
        }

        // Re-enables the button that onResume disabled, whatever the status, so taps act on a
        // known status and not a stale one.
        activateViewRow(true, btnStartSurvey);
    }

    @Override
    public void onResume() {
        super.onResume();

        //subscribe to site survey updates
        SiteSurveyController.getInstance().registerListener(this);
        // disable button while waiting for the current status
        activateViewRow(false, btnStartSurvey);

        SiteSurveyController.getInstance().getSiteSurveyStatus();
    }

    @Override
    public void onSurveyCancelled(SiteSurveyStatusData surveyStatusData) {
        // update UI in reactionary fashion to accurately reflect the state
        siteSurveyStatusData = surveyStatusData;

        resetSiteSurveyHintText();
        progressBar.setVisibility(View.GONE);
        siteProgressPercentTextView.setVisibility(View.GONE);

        btnStartSurvey.setText(R.string.ui_startSurvey);
        btnStartSurvey.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.apptheme_color));
    }

    @Override
    public void onSurveyStarted(SiteSurveyStatusData surveyStatusData) {
        //subscribe to site survey updates
        SiteSurveyController.getInstance().subscribeGatewaySiteSurvey();

        siteSurveyStatusData = surveyStatusData;

        hideCircularProgress();

        // With a null status only the spinner is hidden, and the "initiating" hint set by onClick
        // remains.
        if (siteSurveyStatusData != null) {
            // we were given a status object; we need to reflect it in the UI
            switch (siteSurveyStatusData.getSurveyErrorCode()) {
                case ERROR:
                    // fall through: error returned by controller
                case CANCELLED:
                    resetSiteSurveyHintText();
                    displayError(getString(R.string.error_unknownError));
                    break;
                // NO_ERROR with any status other than IN_PROGRESS leaves the view unchanged.
                case NO_ERROR:
                    // survey in progress; continue updating view
                    if (siteSurveyStatusData.getSurveyStatus() ==
                            SiteSurveyStatusData.SurveyStatus.IN_PROGRESS) {
                        siteSurveyHintTextView.setText(R.string.ui_siteSurveyInProgress);

                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(false);
                        // Starts the determinate bar at 0; onProgressReceived moves it forward
                        // from there.
                        progressBar.setProgress(0);
                        siteProgressPercentTextView.setVisibility(View.VISIBLE);
                        siteProgressPercentTextView.setText(getString(R.string
                                .ui_siteSurveyProgress, 0));

                        btnStartSurvey.setText(R.string.generic_cancel);
                        btnStartSurvey.setBackgroundColor(ContextCompat.getColor(getContext(),
                                R.color.wizard_button_perform_another_action));
                    }
                    break;
                case NO_EDGE_DEVICE_CONNECTED:
                    resetSiteSurveyHintText();
                    displayError(getString(R.string.error_noEdgeDeviceConnected));
                    break;
                case NOT_FOUND:
                    resetSiteSurveyHintText();
                    displayError(getString(R.string.error_noResultFound));
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clicks route to onClick, which reacts only to btnStartSurvey's id.
        btnStartSurvey.setOnClickListener(this);
    }

    /**
     * Shared by the error paths, the NOT_FOUND case and the "nothing reported" case to bring back
     * the disclaimer and hide the spinner.
     */
    public final void resetSiteSurveyHintText() {
        hideCircularProgress();
        siteSurveyHintTextView.setText(R.string.ui_siteSurveyDisclaimer);
        siteSurveyHintTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }
}
