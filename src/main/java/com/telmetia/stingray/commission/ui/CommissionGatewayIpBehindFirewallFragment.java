/*
 * Collects and checks the IP server URL, the CA server URL and a keep-alive time for a gateway in
 * IP client mode. validate first requires all three fields to be filled. Only then does it check
 * the URL protocol and address formats and the keep-alive range. On Next, the trimmed values are
 * written into the GatewayIpModeConfig shared through CommissionController, and the wizard moves
 * on with the mode IpClientMode. A text watcher keeps the CA server field starting with the
 * ui_url_http prefix, and the keep-alive field starts at 300.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionGatewayIpBehindFirewallFragmentBinding;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Collects the IP server URL, CA server URL and keep-alive time for a gateway in IP client mode.
 */
@ExcludeAnalytics
@Deprecated
public class CommissionGatewayIpBehindFirewallFragment extends BaseFragment implements IWizardPage {
    public WizardRefreshHandler wizardRefreshHandler;

    /**
     * Upper bound for the keep-alive time: 3600 seconds.
     */
    private static final int HOUR_IN_SECONDS = 60 * 60;

    public TextInputLayout containerServerUrl;
    public TextInputLayout containerCaServerUrl;
    public TextInputLayout containerKeepAlive;

    public AppCompatEditText serverUrlEditText;
    public AppCompatEditText caServerUrlEditText;
    public AppCompatEditText keepAliveEditText;

    public static CommissionGatewayIpBehindFirewallFragment newInstance(int layoutId) {
        CommissionGatewayIpBehindFirewallFragment fragment = new CommissionGatewayIpBehindFirewallFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("layoutId", layoutId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void updateData(Bundle data) {

    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public String leftButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing profile only shows an error dialog whose button dismisses it; the page stays
        // open and usable.
        if (EngageApplication.getProfile() == null) {
            DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_permission_error), (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }

    @Override
    public boolean validate() {
        boolean isValid = true;
        if (isAdded()) {
            // Clears errors from the previous attempt before any field is checked again.
            toggleTextInputLayoutErrors(new TextInputLayout[]{containerServerUrl, containerCaServerUrl, containerKeepAlive}, false, null);
            TextInputLayout[] inputLayouts = {containerServerUrl, containerCaServerUrl, containerKeepAlive};
            for (TextInputLayout textInputLayout : inputLayouts) {
                if (textInputLayout.getEditText() != null) {
                    if (!TextUtils.isEmpty(textInputLayout.getEditText().getText().toString())) {
                        continue;
                    }
                    toggleTextInputLayoutError(textInputLayout, true, getString(R.string.ui_requiredText));
                }
                // a layout without an edit text also counts as invalid
                isValid = false;
            }

            // Format checks run only when every field is filled, so an empty field shows only the
            // required-field error.
            if (isValid) {
                if (!ValidationUtility.isValidIpServerProtocol(serverUrlEditText.getText().toString().trim())) {
                    toggleTextInputLayoutError(containerServerUrl, true, getString(R.string.error_invalidIpServerUrlFormat));
                    isValid = false;
                }
                // The protocol check and the address check write the same message on the same
                // layout, so one error shows even when both fail.
                if (!ValidationUtility.isValidIpServerAddressFormat(serverUrlEditText.getText().toString().trim())) {
                    toggleTextInputLayoutError(containerServerUrl, true, getString(R.string.error_invalidIpServerUrlFormat));
                    isValid = false;
                }

                if (!ValidationUtility.isValidCaServerProtocol(caServerUrlEditText.getText().toString().trim())) {
                    toggleTextInputLayoutError(containerCaServerUrl, true, getString(R.string.error_invalidCaServerUrlFormat));
                    isValid = false;
                }
                if (!ValidationUtility.isValidCaServerAddressFormat(caServerUrlEditText.getText().toString().trim())) {
                    toggleTextInputLayoutError(containerCaServerUrl, true, getString(R.string.error_invalidCaServerUrlFormat));
                    isValid = false;
                }

                boolean isNumber = true;
                int parseResult = 0;
                try {
                    // Whitespace is trimmed first, so " 300 " parses as 300.
                    parseResult = Integer.parseInt(keepAliveEditText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    isValid = false;
                    isNumber = false;
                    toggleTextInputLayoutError(containerKeepAlive, true, getString(R.string.ui_invalidKeepAliveTime));
                }
                // isNumber stops a failed parse, which leaves parseResult at 0, from being tested
                // as a value. Accepted values run from 1 to 3600 inclusive; for example 0 and 3601
                // are rejected and 3600 passes.
                if (!isNumber || parseResult < 1 || parseResult > HOUR_IN_SECONDS) {
                    isValid = false;
                    toggleTextInputLayoutError(containerKeepAlive, true, getString(R.string.ui_invalidKeepAliveTime));
                }
            }
        } else {
            // A detached fragment never validates, since its views and strings cannot be read.
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        if (!isAdded()) return;

        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoBack(null);
        }
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        // Changes the controller's existing config and stores it back, so any fields this page
        // does not set keep their values.
        GatewayIpModeConfig gatewayIpModeConfig = CommissionController.getInstance().getGatewayIpModeConfig();
        gatewayIpModeConfig.setIpServerURL(serverUrlEditText.getText().toString().trim());
        gatewayIpModeConfig.setCaServerURL(caServerUrlEditText.getText().toString().trim());
        // The keep-alive time is stored as text, not as the int parsed in validate.
        gatewayIpModeConfig.setWsKeepAlive(keepAliveEditText.getText().toString().trim());
        CommissionController.getInstance().setGatewayIpModeConfig(gatewayIpModeConfig);
        Bundle data = new Bundle();
        // Tells the next page that the gateway is in IP client mode.
        data.putSerializable("gatewayMode", GatewayDevice.GatewayMode.IpClientMode);
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.onWorkDoneGoNext(data);
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        caServerUrlEditText.addTextChangedListener(new TextWatcher() {
            private String originalText = null;
            private int cursorPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Saves the text before every edit so that afterTextChanged can restore it.
                originalText = text.toString();
                if (text.toString().startsWith(getString(R.string.ui_url_http))) {
                    // Keeps a caret position one past the edit start; it is updated only while the
                    // text already begins with the prefix.
                    cursorPosition = start + 1;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that leaves the text without the ui_url_http prefix is undone by
                // restoring the saved text.
                if (!editable.toString().startsWith(getString(R.string.ui_url_http))) {
                    caServerUrlEditText.setText(originalText);
                } else {
                    // When the edit first adds the prefix, the caret moves to the saved position.
                    if (!originalText.startsWith(getString(R.string.ui_url_http))) {
                        caServerUrlEditText.setSelection(cursorPosition);
                    }
                }
            }
        });

        // Default keep-alive of 300 seconds, which lies inside the 1 to 3600 range that validate
        // accepts.
        keepAliveEditText.setText("300");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CommissionGatewayIpBehindFirewallFragmentBinding commissionGatewayIpBehindFirewallFragmentBinding = CommissionGatewayIpBehindFirewallFragmentBinding.inflate(inflater, container, false);
        containerServerUrl = commissionGatewayIpBehindFirewallFragmentBinding.serverUrlLayout;
        serverUrlEditText = commissionGatewayIpBehindFirewallFragmentBinding.serverUrlEditText;
        containerCaServerUrl = commissionGatewayIpBehindFirewallFragmentBinding.caServerUrlLayout;
        caServerUrlEditText = commissionGatewayIpBehindFirewallFragmentBinding.caServerUrlEditText;
        containerKeepAlive = commissionGatewayIpBehindFirewallFragmentBinding.keepAliveLayout;
        keepAliveEditText = commissionGatewayIpBehindFirewallFragmentBinding.keepAliveEditText;
        return commissionGatewayIpBehindFirewallFragmentBinding.getRoot();
    }
}
