/*
 * Collects a gateway's IP network settings in a wizard page: a spinner picks zero-config, static
 * IP or DHCP, and a switch picks between IP client mode and plain IP mode. onCreateView binds the
 * views, onViewCreated fills the spinner and shows the five static-address inputs only while
 * static IP is selected, and onPageDisplayed clears every input when the controller holds no saved
 * config yet. The wizard calls validate, which checks addresses only in static mode, then one of
 * the do-work methods, both of which store the result of generateIpModeConfig in the
 * CommissionController singleton. Modes are matched by comparing the spinner's text with the same
 * localized string resources that fill it, so both places must use identical resources.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.telmetia.blecore.central.devices.GatewayDevice;
import com.telmetia.blecore.central.devices.GatewayDevice.GatewayMode;
import com.telmetia.blecore.central.devices.GatewayDevice.IpMode;
import com.telmetia.blecore.data.GatewayConfigData;
import com.telmetia.blecore.data.parameters.gateway.GatewayIpModeConfig;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionGatewayIpConfigurationFragmentBinding;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.google.android.material.textfield.TextInputLayout;

/**
 * @deprecated Functionality has been deprecated.
 */
@Deprecated
@ExcludeAnalytics
public class CommissionGatewayIpConfigurationFragment extends BaseFragment implements IWizardPage {
    /**
     * Each layout wraps the edit text of the same name below and is where validate shows its error
     * messages.
     */
    public TextInputLayout fixedIpAddrLayout;
    public TextInputLayout defGatewayIpAddrLayout;
    public TextInputLayout netmaskLayout;
    public TextInputLayout ipDnsAddrLayout;
    public TextInputLayout altDnsAddrLayout;
    public AppCompatEditText fixedIPAddressEditText;
    public AppCompatEditText defGatewayIpAddrEditText;
    public AppCompatEditText netmaskEditText;
    public AppCompatEditText ipDnsAddrEditText;
    public AppCompatEditText altDnsAddrEditText;
    public SwitchCompat ipBehindFirewallSwitch;
    public AppCompatSpinner ipSettingsSpinner;
    /**
     * Spinner items in display order; the item-selected listener indexes this array by position,
     * so it must stay in step with the adapter's contents.
     */
    public String[] ipSettings;
    /**
     * Kept from onPageDisplayed so onResume can ask the wizard to refresh its buttons; null until
     * that call.
     */
    public WizardRefreshHandler wizardRefreshHandler;

    /**
     * The layout id is stored under "layoutId" in the arguments; nothing in this class reads it
     * back.
     */
    public static CommissionGatewayIpConfigurationFragment newInstance(int layoutId) {
        CommissionGatewayIpConfigurationFragment fragment = new CommissionGatewayIpConfigurationFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler refreshHandler) {
        // Going back still saves the current entries to the controller, but only while attached,
        // because generateIpModeConfig reads views and string resources; the handler is notified
        // either way so navigation continues.
        if (isAdded()) {
            CommissionController.getInstance().
                    setGatewayIpModeConfig(generateIpModeConfig());
        }
        if (refreshHandler != null) {
            refreshHandler.onWorkDoneGoBack(null);
        }
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler refreshHandler) {
        if (!isAdded()) {
            return;
        }
        //ipBehindFirewallSwitch switched on means to enable IpClientMode
        GatewayMode gatewayMode = ipBehindFirewallSwitch.isChecked() ?
                GatewayMode.IpClientMode : GatewayMode.IpMode;
        // Mode and IP config are both written before the page advances, so the controller holds a
        // consistent pair.
        CommissionController.getInstance().setGatewayMode(gatewayMode);
        CommissionController.getInstance().setGatewayIpModeConfig(generateIpModeConfig());
        Bundle args = new Bundle();
        // The chosen mode travels to the next page in the bundle as well as through the
        // controller.
        args.putSerializable("gatewayMode", gatewayMode);
        if (refreshHandler != null) {
            refreshHandler.onWorkDoneGoNext(args);
        }
    }

    /**
     * Maps the spinner's text to an IpMode by string comparison; text matching none of the three
     * resources leaves unknown. Only static mode copies the five address strings, exactly as typed
     * and without validation, so any other mode leaves those fields at the config object's
     * defaults. For example, choosing the DHCP item yields discovery method dhcp and no addresses.
     */
    public final GatewayIpModeConfig generateIpModeConfig() {
        IpMode drMethod = IpMode.unknown;
        String selectedItemText = ipSettingsSpinner.getSelectedItem().toString();
        if (getString(R.string.ui_zeroConfig).equals(selectedItemText)) {
            drMethod = IpMode.zeroConf;
        } else {
            if (getString(R.string.ui_staticIP).equals(selectedItemText)) {
                drMethod = IpMode.staticIP;
            } else {
                if (getString(R.string.ui_dhcp).equals(selectedItemText)) {
                    drMethod = IpMode.dhcp;
                }
            }
        }

        GatewayIpModeConfig ipModeConfig = new GatewayIpModeConfig();
        ipModeConfig.setDiscoveryMethod(drMethod);

        if (drMethod == IpMode.staticIP) {
            // Clears any error messages left by an earlier validate before the values are taken.
            this.removeErrors();
            ipModeConfig.setFixedIpAddr(fixedIPAddressEditText.getText().toString());
            ipModeConfig.setDefGatewayIpAddr(defGatewayIpAddrEditText.getText().toString());
            ipModeConfig.setNetmask(netmaskEditText.getText().toString());
            ipModeConfig.setIpDnsAddr(ipDnsAddrEditText.getText().toString());
            ipModeConfig.setAltDnsAddr(altDnsAddrEditText.getText().toString());
        }

        return ipModeConfig;
    }

    @Override
    public String leftButtonTitle() {
        // Returns null while detached, since getString needs an attached context.
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding itself is not kept; only the view references below are stored in fields.
        CommissionGatewayIpConfigurationFragmentBinding binding = CommissionGatewayIpConfigurationFragmentBinding.inflate(inflater, container, false);

        ipBehindFirewallSwitch = binding.ipBehindFirewallSwitch;
        ipSettingsSpinner = binding.ipSettingsSpinner;
        fixedIpAddrLayout = binding.fixedIpAddrLayout;
        fixedIPAddressEditText = binding.fixedIpAddrEditText;
        defGatewayIpAddrLayout = binding.defGatewayIpAddrLayout;
        defGatewayIpAddrEditText = binding.defGatewayIpAddrEditText;
        netmaskLayout = binding.netmaskLayout;
        netmaskEditText = binding.netmaskEditText;
        ipDnsAddrLayout = binding.ipDnsAddrLayout;
        ipDnsAddrEditText = binding.ipDnsAddrEditText;
        altDnsAddrLayout = binding.altDnsAddrLayout;
        altDnsAddrEditText = binding.altDnsAddrEditText;

        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler refreshHandler) {
        this.wizardRefreshHandler = refreshHandler;

        if (!isAdded()) {
            return;
        }

        // A non-null config leaves the views as they are, so whatever they currently show stays on
        // screen.
        GatewayIpModeConfig ipModeConfig = CommissionController.getInstance().getGatewayIpModeConfig();
        //If it is the first time settings, the ipModeConfigs is null
        if (ipModeConfig == null) {
            ipBehindFirewallSwitch.setChecked(false);
            // Position 0 is zero-config, given the item order built in onViewCreated.
            ipSettingsSpinner.setSelection(0);
            fixedIPAddressEditText.setText("");
            defGatewayIpAddrEditText.setText("");
            netmaskEditText.setText("");
            ipDnsAddrEditText.setText("");
            altDnsAddrEditText.setText("");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // update the wizard button to the correct text
        if (wizardRefreshHandler != null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the controller's current device to be a GatewayDevice; any other type
        // throws ClassCastException here.
        GatewayDevice gatewayDevice = (GatewayDevice) CommissionController.getInstance().getCurrentAlBleDevice();
        GatewayConfigData alGatewayConfigData = gatewayDevice.getGatewayConfig();
        boolean showIpClientModeSwitch = DeviceSettingsController.getInstance().isGatewayIpClientModeSupported
                (alGatewayConfigData);
        // A hidden switch keeps its checked state, and doWorkBeforeGoingNext still reads it.
        ipBehindFirewallSwitch.setVisibility(showIpClientModeSwitch ? View.VISIBLE : View.GONE);

        // This order fixes the positions: 0 zero-config, 1 static IP, 2 DHCP.
        ipSettings = new String[]{
                getString(R.string.ui_zeroConfig),
                getString(R.string.ui_staticIP),
                getString(R.string.ui_dhcp)
        };
        ArrayAdapter<String> ipSettingsAdapter = new ArrayAdapter<>(getContext(), R.layout.wizard_ip_mode_spinner, ipSettings);
        ipSettingsSpinner.setAdapter(ipSettingsAdapter);
        ipSettingsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the item text at the selected position; for example position 1 is the
                // static IP text, so all five address layouts become visible, while positions 0
                // and 2 hide them.
                boolean enableStaticIP = ipSettings[position].equals(getString(R.string.ui_staticIP));

                fixedIpAddrLayout.setVisibility(enableStaticIP ? View.VISIBLE : View.GONE);
                defGatewayIpAddrLayout.setVisibility(enableStaticIP ? View.VISIBLE : View.GONE);
                netmaskLayout.setVisibility(enableStaticIP ? View.VISIBLE : View.GONE);
                ipDnsAddrLayout.setVisibility(enableStaticIP ? View.VISIBLE : View.GONE);
                altDnsAddrLayout.setVisibility(enableStaticIP ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Passes false and no message for all five layouts, the same set validate checks.
     */
    public final void removeErrors() {
        toggleTextInputLayoutErrors(new TextInputLayout[]{fixedIpAddrLayout, defGatewayIpAddrLayout,
                netmaskLayout, ipDnsAddrLayout, altDnsAddrLayout}, false, null);
    }

    @Override
    public void updateData(Bundle data) {
        // nothing to do
    }

    @Override
    public String rightButtonTitle() {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public boolean validate() {
        boolean returnValue;

        if (!isAdded()) {
            return false;
        }

        String selectedItemText = ipSettingsSpinner.getSelectedItem().toString();

        // Zero-config and DHCP need no input, so they pass without any checks.
        if (!getString(R.string.ui_staticIP).equals(selectedItemText)) {
            return true;
        }

        this.removeErrors();
        returnValue = false;

        TextInputLayout[] textInputLayouts = new TextInputLayout[]{fixedIpAddrLayout,
                defGatewayIpAddrLayout, netmaskLayout, ipDnsAddrLayout, altDnsAddrLayout};

        if (isAdded()) {
            returnValue = true;
            // Every layout is checked with no early exit, so all bad fields show their errors at
            // once; a layout without an edit text fails validation without showing a message.
            for (TextInputLayout textInputLayout : textInputLayouts) {
                if (textInputLayout.getEditText() == null) {
                    returnValue = false;
                    continue;
                }
                // An empty field gets the required-text error; a non-empty field that
                // ValidationUtility rejects gets the invalid-format error instead.
                if (TextUtils.isEmpty(textInputLayout.getEditText().getText().toString())) {
                    toggleTextInputLayoutError(textInputLayout, true, getString(R.string.ui_requiredText));
                    returnValue = false;
                } else if (!ValidationUtility.isValidIp(textInputLayout.getEditText().getText().toString())) {
                    toggleTextInputLayoutError(textInputLayout, true, getString(R.string.error_invalidFormat));
                    returnValue = false;
                }
            }
        }
        return returnValue;
    }

    @Override
    public boolean canGoNext() {
        // Always true; input checks happen in validate.
        return true; //handled in doWorkBeforeGoingNext
    }

    @Override
    public boolean canGoPrevious() {
        // Always true; going back only saves entries and never blocks.
        return true; //handled in doWorkBeforeGoingBack
    }
}
