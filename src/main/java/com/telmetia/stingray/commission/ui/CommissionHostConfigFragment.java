/*
 * Wizard page that collects the server host for a lock's Wi-Fi setup: whether the address is an IP
 * or a domain name, whether to use https or http, and the address text itself. updateData receives
 * a WifiData.Builder, a save-network flag and the "hostConfigRequired" flag from the previous
 * page, then pre-fills the form from the active facility's default host address through
 * updateView. validate checks both radio groups and the address format. doWorkBeforeGoingNext
 * writes the choices into the builder handed to WifiController, then saves scheme plus host back
 * as the facility's default host address. For a KrillDevice the save and the advance wait for the
 * asynchronous onGetActiveFacility callback, which advances through the handler stored by
 * onPageDisplayed.
 */
package com.telmetia.stingray.commission.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.telmetia.blecore.central.devices.KrillDevice;
import com.telmetia.blecore.data.WifiData;
import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.orcalib.site.data.NewSite;
import com.telmetia.orcalib.user.data.Account;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.commission.domain.CommissionController;
import com.telmetia.stingray.common.annotation.ExcludeAnalytics;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.ui.IWizardPage;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.WizardRefreshHandler;
import com.telmetia.stingray.databinding.CommissionHostConfigFragmentBinding;
import com.telmetia.stingray.device.domain.WifiController;
import com.telmetia.stingray.site.domain.SitesController;
import com.telmetia.stingray.user.utility.AlAccountSettings;
import com.google.android.material.textfield.TextInputLayout;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

@Deprecated(forRemoval = true)
@ExcludeAnalytics
public class CommissionHostConfigFragment extends BaseFragment implements IWizardPage, SitesController.SitesListener{

    /**
     * Set from the "wifiDataBuilder" argument in updateData; updateWifiDataBuilderWithHostConfig
     * replaces it with a fresh builder when hostConfigSaveOnly is true.
     */
    public WifiData.Builder wifiDataBuilder;
    public boolean shouldSaveNetwork;
    /**
     * Stored by onPageDisplayed. onGetActiveFacility has no handler parameter, so the asynchronous
     * Krill path can only advance the wizard through this field.
     */
    public WizardRefreshHandler wizardRefreshHandler;
    /**
     * Loaded from the "hostConfigRequired" argument. When true, the page builds a new builder
     * marked with setSaveConfigs("T") instead of extending the one passed in.
     */
    public boolean hostConfigSaveOnly;

    //radio button components
    public RadioGroup radioHost;
    public AppCompatRadioButton radioIp;
    public AppCompatRadioButton radioDns;
    public RadioGroup radioSecurityEnabled;
    public AppCompatRadioButton radioSecured;
    public AppCompatRadioButton radioUnsecured;
    public AppCompatEditText editServer;
    public TextInputLayout wifiServerLayout;
    public ProgressBar progressBar;

    /**
     * Puts the layout id into the arguments under the key "layoutID". onCreateView always inflates
     * the generated binding, whatever that id is.
     */
    @NonNull
    public static CommissionHostConfigFragment newInstance(@LayoutRes int layoutId){
        CommissionHostConfigFragment fragment = new CommissionHostConfigFragment();
        Bundle args = new Bundle();
        args.putInt("layoutID", layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    public CommissionHostConfigFragment(){
        //Empty constructor is required for fragment subclasses.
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
    public void doWorkBeforeGoingBack(WizardRefreshHandler wizardRefreshHandler) {
        wizardRefreshHandler.onWorkDoneGoBack(null);
    }

    /**
     * The builder and save flag are handed to WifiController before the branch, so both paths see
     * the updated host settings. On the Krill path the progress bar is shown and this fragment is
     * registered as the SitesController listener. Advancing is then left to onGetActiveFacility,
     * which uses the stored field rather than this parameter.
     */
    @Override
    public void doWorkBeforeGoingNext(WizardRefreshHandler wizardRefreshHandler) {
        WifiController.getInstance().setWifiDataBuilder( updateWifiDataBuilderWithHostConfig() );
        WifiController.getInstance().setShouldSaveNetwork(shouldSaveNetwork);
        hideKeyboard();

        if (CommissionController.getInstance().getCurrentAlBleDevice() instanceof KrillDevice) {
            progressBar.setVisibility(View.VISIBLE);
            SitesController.getInstance().getActiveFacility(getContext(), this);
        } else {
            updateFacility();
            wizardRefreshHandler.onWorkDoneGoNext(null);
        }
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
    public boolean validate() {

        if(isAdded() && getActivity()!=null) {
            if (radioHost.getCheckedRadioButtonId() == View.NO_ID) {
                return false;
            } else if (radioSecurityEnabled.getCheckedRadioButtonId() == View.NO_ID) {
                return false;
            } else {
                if (editServer.getText() == null || editServer.getText().toString().isEmpty()) {
                    wifiServerLayout.setError(getActivity().getResources().getText(R.string.ui_requiredText));
                    return false;
                } else {
                    if (radioHost.getCheckedRadioButtonId() == R.id.commissionWizard_radioIp) {
                        AlLog.d("Radio Button Selected = IpAddress");
                        if (!ValidationUtility.isValidIp(editServer.getText().toString().trim())) {
                            wifiServerLayout.setError(getActivity().getResources().getText(R.string.ui_invalidIPAddressMessage));
                            return false;
                        } else {
                            // The error is cleared only after the format check passes, so an
                            // earlier required or format error stays visible until the input is
                            // corrected.
                            wifiServerLayout.setErrorEnabled(false);
                        }
                    }
                    if (radioHost.getCheckedRadioButtonId() == R.id.commissionWizard_radioDns) {
                        AlLog.d("Radio Button Selected = DNSAddress");
                        if (!ValidationUtility.validDNS(editServer.getText().toString().trim())) {
                            wifiServerLayout.setError(getActivity().getResources().getText(R.string.ui_invalidDNSServerMessage));
                            return false;
                        } else {
                            wifiServerLayout.setErrorEnabled(false);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onGetSitesList(ArrayList<Account> accountList, Exception exception) {

    }

    @Override
    public void onSiteDeleted(Exception exception) {

    }

    @Override
    public void onNewSiteCreated(NewSite newSite, Exception exception) {

    }

    @Override
    public void onGetFacility(Facility facility, Exception exception) {
        //Intentionally blank
    }

    @Override
    public void onSiteChanged(Facility facility, Exception exception) {

    }

    /**
     * The facility argument is not read; updateFacility takes its base from
     * EngageApplication.getActiveFacility() instead. On an exception the host address is not
     * saved, but the progress bar is still hidden and the wizard still advances.
     */
    @Override
    public void onGetActiveFacility(Facility facility, Exception exception) {
        if(exception==null) {
            updateFacility();
        }
        progressBar.setVisibility(View.GONE);
        if(wizardRefreshHandler!=null)
            wizardRefreshHandler.onWorkDoneGoNext(null);
    }

    @Override
    public void onFacilityUpdated(Facility facility, Exception exception) {
        //Intentionally blank
    }

    @Override
    public void onPageDisplayed(WizardRefreshHandler wizardRefreshHandler) {
        this.wizardRefreshHandler = wizardRefreshHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is null until onPageDisplayed runs, so a resume before the page is displayed
        // does nothing here.
        if(wizardRefreshHandler!=null) {
            wizardRefreshHandler.refresh();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields are bound here. validate, updateView and
        // updateWifiDataBuilderWithHostConfig all dereference them, so they need the view to
        // exist.
        CommissionHostConfigFragmentBinding parameters = CommissionHostConfigFragmentBinding.inflate(inflater, container,false);
        radioHost= parameters.commissionWizardRadioLockWifiHost;
        radioIp=parameters.commissionWizardRadioIp;
        radioDns=parameters.commissionWizardRadioDns;
        radioSecurityEnabled=parameters.commissionWizardRadioLockWifiSecurityEnabled;
        radioSecured=parameters.commissionWizardRadioSecured;
        radioUnsecured = parameters.commissionWizardRadioUnsecured;
        wifiServerLayout= parameters.commissionWizardWifiServerLayout;
        editServer=parameters.commissionWizardEditLockWifiServer;
        progressBar = parameters.progressBar;

        return parameters.getRoot();
    }

    /**
     * Each key is applied only when present, so a missing key keeps its previous value. The form
     * is re-filled from the active facility every time non-null args arrive, which overwrites what
     * the user typed before.
     */
    @Override
    public void updateData(@Nullable Bundle args) {
        if (args != null) {
            if (args.containsKey("wifiDataBuilder")) {
                this.wifiDataBuilder = (WifiData.Builder) args.getSerializable("wifiDataBuilder");
            }
            if (args.containsKey("shouldSaveNetwork")) {
                this.shouldSaveNetwork = args.getBoolean("shouldSaveNetwork");
            }
            if (args.containsKey("hostConfigRequired")) {
                this.hostConfigSaveOnly = args.getBoolean("hostConfigRequired");
            }
            updateView(EngageApplication.getActiveFacility().getDefaultHostAddress());
        }
    }

    public void updateView(String defaultAddress) {
        wifiServerLayout.setErrorEnabled(false);
        if (defaultAddress == null || defaultAddress.isEmpty() || !ValidationUtility.validUrl(defaultAddress)) {
            setDefaultHC();
        } else {
            URI uri;
            try {
                uri = new URI(defaultAddress);
            } catch (URISyntaxException e) {
                AlLog.e(e);
                setDefaultHC();
                return;
            }

            if(uri.getHost() != null && uri.getScheme() != null) {
                editServer.setText(uri.getHost());
                if (ValidationUtility.isValidIp(uri.getHost())) {
                    radioIp.setChecked(true);
                } else {
                    radioDns.setChecked(true);
                }
                // The comparison ignores case, and any scheme other than https, including http,
                // selects unsecured.
                if (uri.getScheme().equalsIgnoreCase("https")) {
                    radioSecured.setChecked(true);
                } else {
                    radioUnsecured.setChecked(true);
                }
            }else {
               setDefaultHC();
            }
        }
    }


    /**
     * Acts only when AlAccountSettings.isNonEngageManaged() is true: it empties the address and
     * selects DNS and secured. Otherwise the current form contents are left unchanged.
     */
    public void setDefaultHC() {
        if(AlAccountSettings.isNonEngageManaged()) {
            editServer.setText("");
            radioDns.setChecked(true);
            radioSecured.setChecked(true);
        }
    }

    /**
     * The server is the trimmed address text. Any host choice other than the IP radio gives
     * discovery type "dmnNm" rather than "ipAddr", and anything other than the secured radio gives
     * "http".
     */
    public WifiData.Builder updateWifiDataBuilderWithHostConfig(){
        if(hostConfigSaveOnly){
            wifiDataBuilder = new WifiData.Builder();
            wifiDataBuilder.setSaveConfigs("T");
        }
        wifiDataBuilder.setServer(editServer.getText().toString().trim());
        if (radioHost.getCheckedRadioButtonId() == R.id.commissionWizard_radioIp) {
            wifiDataBuilder.setDiscoveryType("ipAddr");
        } else {
            wifiDataBuilder.setDiscoveryType("dmnNm");
        }
        if (radioSecurityEnabled.getCheckedRadioButtonId() == R.id.commissionWizard_radioSecured) {
            wifiDataBuilder.setSecureConnection("https");
        } else {
            wifiDataBuilder.setSecureConnection("http");
        }
        return wifiDataBuilder;
    }
    public final void updateFacility(){
        String scheme = "http://";
        if(radioSecurityEnabled.getCheckedRadioButtonId() == R.id.commissionWizard_radioSecured){
            scheme = "https://";
        }
        String url = scheme + editServer.getText().toString().trim();
        Facility activeFacility = EngageApplication.getActiveFacility();

        try {
            Facility updatedFacility = new Facility(activeFacility);
            updatedFacility.setDefaultHostAddress(url);
            SitesController.getInstance().updateFacility(getContext(), null, updatedFacility, true);
        } catch (IllegalArgumentException e) {
            AlLog.e(e);
        }

    }
}
