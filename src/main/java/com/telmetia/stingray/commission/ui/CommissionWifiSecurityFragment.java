/*
 * Collects the credentials for a Wi-Fi network picked on an earlier wizard step and turns them
 * into a WifiData.Builder for the device. The network arrives through updateData under the
 * "wifiData" key. updateView fills the fields and shows only those that the network's security
 * type needs. On Next, updateWifiData validates the input and builds the configuration. The result
 * goes to the next page in a bundle for non-Engage-managed accounts whose active facility has no
 * default host address; otherwise it is stored on the WifiController singleton. onResume
 * re-applies the stored network so the fields are filled again after the view is recreated.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.telmetia.blecore.data.WifiData;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.environment.AlStingrayEnvironment;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionWifiNetworkDetailsFragmentBinding;
import com.telmetia.stingray.device.data.HostConfig;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.google.android.material.textfield.TextInputLayout;

@ExcludeAnalytics
public class CommissionWifiSecurityFragment extends BaseFragment implements IWizardPage
{
    /**
     * The network being edited; while it is null, validate returns false and updateWifiData
     * returns null.
     */
    public WifiData wifiData;
    public TextInputLayout nameLayout;
    public TextInputLayout passwordLayout;
    /**
     * Row for the WEP key index; updateView shows it only for WEP networks.
     */
    public RelativeLayout layoutKeyIndex;
    public SwitchCompat switchSaveNetwork;
    public AppCompatEditText userNameID,
                              passwordID;
    public AppCompatTextView ssid;
    public WizardRefreshHandler wizardRefreshHandler;

    public CommissionWifiSecurityFragment()
    {
        // Required empty public constructor
    }

    public static CommissionWifiSecurityFragment newInstance(int layoutResourceId)
    {
        CommissionWifiSecurityFragment fragment = new CommissionWifiSecurityFragment();
        Bundle arguments = new Bundle();
        // The layout id is kept in the arguments under the "layoutId" key.
        arguments.putInt("layoutId", layoutResourceId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean canGoNext()
    {
        return true;
    }

    @Override
    public boolean canGoPrevious()
    {
        return true;
    }

    @Override
    public void doWorkBeforeGoingBack(WizardRefreshHandler refreshHandler)
    {
        refreshHandler.onWorkDoneGoBack(null);
    }

    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler refreshHandler)
    {
        // When this condition holds, the builder and save flag travel to the next page in the
        // bundle; otherwise they go on the WifiController singleton and the page gets no bundle.
        // If validation fails, updateWifiData returns null and that null is what is handed on.
        if(AlAccountSettings.isNonEngageManaged() && TextUtils.isEmpty(EngageApplication.getActiveFacility().getDefaultHostAddress()))
        {
            Bundle bundle = new Bundle();
            // putSerializable requires WifiData.Builder to be Serializable.
            bundle.putSerializable("wifiDataBuilder", updateWifiData());
            // A switch not yet bound counts as unchecked, so the network is then not saved.
            bundle.putBoolean("shouldSaveNetwork", switchSaveNetwork != null && switchSaveNetwork.isChecked());
            refreshHandler.onWorkDoneGoNext(bundle);
        }
        else
        {
            // Stored before onWorkDoneGoNext so the singleton already holds them when the next
            // page runs.
            WifiController.getInstance().setWifiDataBuilder(updateWifiData());
            WifiController.getInstance().setShouldSaveNetwork(switchSaveNetwork != null && switchSaveNetwork.isChecked());
            if (refreshHandler != null)
            {
                refreshHandler.onWorkDoneGoNext(null);
            }
        }

    }

    @Override
    public String leftButtonTitle()
    {
        return isAdded() ? getString(R.string.ui_wizardBack) : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CommissionWifiNetworkDetailsFragmentBinding binding = CommissionWifiNetworkDetailsFragmentBinding.inflate(inflater, container, false);
        ssid = binding.ssid;
        userNameID = binding.userNameID;
        passwordID = binding.passwordID;
        nameLayout = binding.nameLayout;
        passwordLayout = binding.passwordLayout;
        layoutKeyIndex = binding.layoutKeyIndexCommission;
        switchSaveNetwork = binding.switchSaveNetwork;
        return binding.getRoot();
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler refreshHandler)
    {
        wizardRefreshHandler = refreshHandler;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (wizardRefreshHandler != null)
        {
            wizardRefreshHandler.refresh();
        }

        if (wifiData != null)
        {
            updateView(wifiData);
        }
    }

    @Override
    public String rightButtonTitle()
    {
        return isAdded() ? getString(R.string.ui_wizardNext) : null;
    }

    @Override
    public void updateData(Bundle data)
    {
        // Acts only when attached and the bundle has "wifiData"; otherwise the network shown
        // before is kept.
        if ( isAdded() && data != null && data.containsKey("wifiData"))
        {
            wifiData = (WifiData) data.get("wifiData");
            updateView(wifiData);
        }
    }

    /**
     * The password is never put back in the field: when one is stored, the field is cleared and
     * its hint says unchanged, and updateWifiData sends the stored password when the field stays
     * blank. For example, with a stored "abc" and an empty field, Next sends "abc".
     */
    public final void updateView(WifiData wifiData)
    {
        this.wifiData = wifiData;

        if (!TextUtils.isEmpty(wifiData.getUserName()))
        {
            userNameID.setText(wifiData.getUserName());
        }
        else
        {
            userNameID.setText("");
            nameLayout.setHint(getString(R.string.ui_wifi_username));
        }

        if (!TextUtils.isEmpty(wifiData.getPassword()))
        {
            passwordID.setText("");
            passwordLayout.setHint(getString(R.string.ui_hintUnchanged));
        }
        else
        {
            passwordID.setText("");
            passwordLayout.setHint(getString(R.string.ui_wifi_password));
        }
        userNameID.clearFocus();
        passwordID.clearFocus();
        ssid.setText(wifiData.getSSID());

        // Security types match case-insensitively as whole strings, so "wpa2(peap)" takes the PEAP
        // branch, not WPA2. A type matching no branch leaves the field visibility from the
        // previous network, and a null type would throw here.
        String securityType = wifiData.getSecurityType();
        if (securityType.equalsIgnoreCase("Open")) // If it is Open type don't show Username and Password fields.
        {
            nameLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            layoutKeyIndex.setVisibility(View.GONE);
        }
        else if (securityType.equalsIgnoreCase("WPA2")) // Show Password field only
        {
            nameLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            layoutKeyIndex.setVisibility(View.GONE);
        }
        else if (securityType.equalsIgnoreCase("WPA2(PEAP)")) // Show Both Username and Password
        {
            nameLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            layoutKeyIndex.setVisibility(View.GONE);
        }
        else if (securityType.equalsIgnoreCase("WEP")) // Show Password and keyIndex only.
        {
            nameLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            layoutKeyIndex.setVisibility(View.VISIBLE);
        }

        // Errors from a previous validate are cleared so they do not carry over to the newly shown
        // network.
        if (nameLayout != null)
        {
            nameLayout.setError(null); // Clear the error
        }
        if (passwordLayout != null)
        {
            passwordLayout.setError(null);  // Clear the error
        }
    }

    /**
     * Returns null when validate fails, which also marks the missing fields with errors; an Open
     * network gets only host, SSID and security fields, since no credential branch matches it.
     */
    public final WifiData.Builder updateWifiData()
    {
        if (!validate())
        {
            return null;
        }

        String securityType = wifiData.getSecurityType(); // Get the security type
        WifiData.Builder wifiDataBuilder = new WifiData.Builder();

        // Reader-specific fields
        wifiDataBuilder.setSaveConfigs("T");

        // Use the default host config if it has a server, otherwise keep the existing one
        HostConfig config = WifiController.getInstance().getDefaultHostConfig(AlStingrayEnvironment.getCurrent().getBaseOrcaUrl());
        // A default host config with a server wins over the network's own host settings. For
        // example, isIp true and isSecure false give discovery "ipAddr" and connection "http". If
        // both servers are empty, the discovery fields stay unset.
        if (config != null && !TextUtils.isEmpty(config.getServer()))
        {
            wifiDataBuilder.setDiscoveryType(config.isIp() ? "ipAddr" : "dmnNm");
            wifiDataBuilder.setServer(config.getServer());
            wifiDataBuilder.setSecureConnection(config.isSecure() ? "https" : "http");
        }
        else if (!TextUtils.isEmpty(wifiData.getServer()))
        {
            wifiDataBuilder.setDiscoveryType(wifiData.getDiscoveryType());
            wifiDataBuilder.setServer(wifiData.getServer());
            wifiDataBuilder.setSecureConnection(wifiData.getSecureConnection());
        }

        // WiFi Configuration fields
        wifiDataBuilder.setSSID(wifiData.getSSID());
        // The text type from WifiData is converted through WifiController before it goes in the
        // builder.
        wifiDataBuilder.setSecurity(WifiController.getInstance().getSecurityType(securityType));

        if (securityType.equalsIgnoreCase("WPA2")) // Set passkey
        {
            // An empty field keeps the stored password. The emptiness check runs after trimming,
            // so whitespace-only input also keeps the stored password.
            wifiDataBuilder.setPassword(TextUtils.isEmpty(passwordID.getText().toString().trim()) ? wifiData.getPassword() : passwordID.getText().toString().trim());
        }
        else if (securityType.equalsIgnoreCase("WPA2(PEAP)")) // Set Username and passkey
        {
            // The username is trimmed before it is stored; validate has already required it for
            // this type.
            wifiDataBuilder.setUser(userNameID.getText().toString().trim());
            wifiDataBuilder.setPassword(TextUtils.isEmpty(passwordID.getText().toString().trim()) ? wifiData.getPassword() : passwordID.getText().toString().trim());
        }
        else if (securityType.equalsIgnoreCase("WEP")) // Set passkey and key index
        {
            // The key index sent is the constant 1.
            wifiDataBuilder.setKey(1);
            wifiDataBuilder.setPassword(TextUtils.isEmpty(passwordID.getText().toString().trim()) ? wifiData.getPassword() : passwordID.getText().toString().trim());
        }
        return wifiDataBuilder;
    }

    /**
     * Open networks pass without checking any field. A password is required only when the field is
     * empty and no password is stored. PEAP also needs a username. Both checks run even after the
     * first fails, so both errors can show at once. For example, PEAP with a stored password and
     * both fields empty fails only on the username.
     */
    @Override
    public boolean validate()
    {
        if (wifiData == null)
        {
            return false;
        }

        if (wifiData.getSecurityType().equalsIgnoreCase("Open"))
        {
            return true;
        }

        boolean isValid = true;
        if (!ValidationUtility.populatedTextBox(passwordID.getText().toString()) && TextUtils.isEmpty(this.wifiData.getPassword())) // If the WifiData password is empty and EditText passkey field is deleted from text.
        {
            // getActivity() must be non-null here, so this runs only while the fragment is
            // attached.
            passwordLayout.setError(getActivity().getResources().getText(R.string.ui_requiredText));
            isValid = false;
        }
        else
        {
            // Disabling the error also removes one that an earlier failed validate left on the
            // layout.
            passwordLayout.setErrorEnabled(false);
        }

        if (wifiData.getSecurityType().equalsIgnoreCase("WPA2(PEAP)")) // Username is required as well
        {
            if (!ValidationUtility.populatedTextBox(userNameID.getText().toString()))
            {
                nameLayout.setError(getActivity().getResources().getText(R.string.ui_requiredText));
                isValid = false;
            }
            else
            {
                nameLayout.setErrorEnabled(false);
            }
        }

        return isValid;
    }
}
