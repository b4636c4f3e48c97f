/*
 * Lets the user edit three server addresses stored on a facility: a required lock Wi-Fi host
 * address, plus optional websocket IP server and CA server URLs. getInstance stores the account
 * and facility. onCreateView binds the input views, and onViewCreated restores the account and
 * facility from arguments when needed, checks the user profile and prefills the fields. Choosing
 * save validates all three fields, copies them onto the facility and hands it to SitesController
 * with this fragment as listener. onFacilityUpdated then shows the error, or keeps the returned
 * facility, shows a confirmation snackbar and pops back. The other SitesListener callbacks do
 * nothing.
 */
package com.telmetia.stingray.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.snackbar.Snackbar;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.orcalib.site.data.NewSite;
import com.telmetia.orcalib.user.data.Account;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.databinding.HostconfigurationFragmentBinding;
import com.telmetia.stingray.site.domain.SitesController;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Fragment to set the host server address.
 *
 */
@Deprecated(forRemoval = true)
public class HostConfigurationFragment extends BaseFragment implements SitesController.SitesListener {

    // Views.
    public TextInputLayout tilLockWifiServer, tilWebsocketIpServerUrl, tilCaServerUrl;
    /**
     * Assigned in onCreateView and read in onViewCreated and onOptionsItemSelected, so both of
     * those depend on the view having been created first; each TextInputLayout shows the
     * validation error for the edit text paired with it.
     */
    public AppCompatEditText etLockWifiServer, etWebsocketIpServerUrl, etCaServerUrl;

    // Facility information.
    public Account account;
    /**
     * Set by getInstance or restored from the arguments in onViewCreated, and replaced by the
     * facility that SitesController returns after a successful save.
     */
    public Facility facility;


    /**
     * When the framework recreates the fragment through this constructor, account and facility
     * stay null until onViewCreated reads them back from the arguments.
     */
    public HostConfigurationFragment() {
        // Required empty public constructor
    }

    /**
     * Bundle keys shared by getInstance, which writes the two parcelables, and onViewCreated,
     * which reads them.
     */
    private static final String ACCOUNT_EXTRA = "account";
    private static final String FACILITY_EXTRA = "facility";

    /**
     * Account and facility are held as fields and also kept in the fragment arguments, from which
     * a fragment the framework makes again takes them in onViewCreated. Account must be non-null
     * because saving calls account.isActiveAccount(). A null facility leaves the fields blank and
     * skips writing the new values.
     */
    public static HostConfigurationFragment getInstance(Account account, Facility facility) {

        HostConfigurationFragment fragment = new HostConfigurationFragment();
        // Save account and facility.
        fragment.facility = facility;
        fragment.account = account;
        Bundle args = new Bundle();
        args.putParcelable(ACCOUNT_EXTRA, account);
        args.putParcelable(FACILITY_EXTRA, facility);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Adds the save action, but the menu only appears once onViewCreated has called
        // setHasOptionsMenu(true), which happens only when a user profile exists.
        super.onCreateOptionsMenu(menu, inflater);
        // Infate menu.
        inflater.inflate(R.menu.general_save_actions, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The binding stays local; only the six input views it exposes are kept in fields.
        HostconfigurationFragmentBinding binding = HostconfigurationFragmentBinding.inflate(inflater, container, false);

        tilLockWifiServer = binding.textInputLayoutEditLockWifiServer;
        etLockWifiServer = binding.editLockWifiServer;

        tilWebsocketIpServerUrl = binding.textInputLayoutEditWebsocketIpServerUrl;
        etWebsocketIpServerUrl = binding.editWebsocketIpServerUrl;

        tilCaServerUrl = binding.textInputLayoutEditCaServerUrl;
        etCaServerUrl = binding.editCaServerUrl;

        return binding.getRoot();
    }

    /**
     * Method called when the SitesController finishes updating the facility's sites information.
     * @param site
     * @param exception
     */
    @Override
    public void onFacilityUpdated(Facility site, Exception exception) {

        // A non-null exception wins: the returned facility is ignored and the screen stays open
        // with the user's input, so save can be tried again.
        if (exception != null) {
            // Show error.
            showError(exception);
        } else {
            // Ends the progress started by setProgress in the save branch of
            // onOptionsItemSelected.
            dismissProgress();

            // Keeps the facility that came back from the update, so a second save edits the latest
            // copy.
            facility = site;

            // Show snackbar.
            SnackbarUtility.showMessage(getActivity(), (View) getView().getParent(), -1, R.string.ui_hostConfigSaved, Snackbar.LENGTH_SHORT);

            // Go back to site settings.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Hide keyboard.
        hideKeyboard();

        // Every field is checked and its error set or cleared before validationPass is read, so
        // all problems are shown at once instead of stopping at the first.
        if (item.getItemId() == R.id.menuItemSave) {

            boolean validationPass = true;

            // DNS
            String url = etLockWifiServer.getText().toString().trim();
            // The lock Wi-Fi host is the only required field; empty input gets the required-text
            // error.
            if (TextUtils.isEmpty(url)) {
                toggleTextInputLayoutError(tilLockWifiServer, true, getString(R.string.ui_requiredText));
                validationPass = false;
            } else if (!ValidationUtility.isValidHostAddressProtocol(url)) {
                toggleTextInputLayoutError(tilLockWifiServer, true, getString(R.string.ui_invalidHostAddressProtocol));
                validationPass = false;
            } else {
                String checkDNS = url.substring(url.lastIndexOf("//") + 2);
                if (!ValidationUtility.isValidIp(checkDNS) && !ValidationUtility.validDNS(checkDNS)) {
                    toggleTextInputLayoutError(tilLockWifiServer, true, getString(R.string.ui_invalidHostAddress));
                    validationPass = false;
                } else {
                    // Clearing the error here removes a message left over from an earlier failed
                    // save.
                    toggleTextInputLayoutError(tilLockWifiServer, false, "");
                }
            }

            // IP
            String urlIp = etWebsocketIpServerUrl.getText().toString().trim();
            // Optional field: empty input clears any error and is accepted, while non-empty input
            // must pass both the format check and the protocol check.
            if (!TextUtils.isEmpty(urlIp)) {
                if (!(ValidationUtility.isValidIpServerAddressFormat(urlIp) && ValidationUtility.isValidIpServerProtocol(urlIp))) {
                    toggleTextInputLayoutError(tilWebsocketIpServerUrl, true, getString(R.string.error_invalidIpServerUrlFormat));
                    validationPass = false;
                } else {
                    toggleTextInputLayoutError(tilWebsocketIpServerUrl, false, "");
                }
            } else {
                toggleTextInputLayoutError(tilWebsocketIpServerUrl, false, "");
            }

            // CA server
            String caServerUrl = etCaServerUrl.getText().toString().trim();
            // Same rule as the websocket URL: empty is accepted, non-empty must pass both CA
            // server checks.
            if (!TextUtils.isEmpty(caServerUrl)) {
                if (!(ValidationUtility.isValidCaServerAddressFormat(caServerUrl) && ValidationUtility.isValidCaServerProtocol(caServerUrl))) {
                    toggleTextInputLayoutError(tilCaServerUrl, true, getString(R.string.error_invalidCaServerUrlFormat));
                    validationPass = false;
                } else {
                    toggleTextInputLayoutError(tilCaServerUrl, false, "");
                }
            } else {
                toggleTextInputLayoutError(tilCaServerUrl, false, "");
            }

            // Save only when all fields are valid.
            if (validationPass) {

                // Progress stays up until the controller calls back; on success onFacilityUpdated
                // dismisses it.
                setProgress();

                // Values are read again and trimmed the same way as during validation, so empty
                // optional fields are stored as empty strings.
                if (facility != null) {
                    facility.setDefaultHostAddress(etLockWifiServer.getText().toString().trim());
                    facility.setWebsocketIPServerURL(etWebsocketIpServerUrl.getText().toString().trim());
                    facility.setCertificateAuthorityHost(etCaServerUrl.getText().toString().trim());
                }

                // Update facility information.
                SitesController.getInstance().updateFacility(getContext(), this, facility, account.isActiveAccount());
            }
            // The save item is consumed even when validation fails, so the base class never
            // handles it.
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            // Go back to site settings.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            // The up button pops the back stack at once without saving, and any edits are dropped.
            return true;
        }

        // Any other menu item goes to the base fragment.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // The title and up button are set again on every resume, not only when the view is first
        // created.
        super.onResume();

        // Set up action bar.
        setupActionBar(true, getString(R.string.ui_hostSettings));
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null account means the fragment was rebuilt through the no-arg constructor, so both
        // values come from the arguments; after getInstance the fields are already set and the
        // arguments are not read.
        if (account == null && getArguments() != null) {
            account = getArguments().getParcelable(ACCOUNT_EXTRA);
            facility = getArguments().getParcelable(FACILITY_EXTRA);
        }

        // Validates user's profile.
        if (EngageApplication.getProfile() == null) {
            // Without a profile, the dialog's button finishes the whole activity; the options menu
            // is never enabled and the fields stay empty, so save cannot be reached.
            DialogUtility.showError(getContext(),
                    getString(R.string.generic_error),
                    getString(R.string.ui_permission_error),
                    (dialog, which) -> getActivity().finish());
        } else {
            // Enables onCreateOptionsMenu and onOptionsItemSelected, and with them the save path.
            setHasOptionsMenu(true);

            // The stored values are shown unchanged, so saving without edits writes the same
            // values back (after trimming).
            if (facility != null) {
                // Fill in existing values.
                etLockWifiServer.setText(facility.getDefaultHostAddress());
                etWebsocketIpServerUrl.setText(facility.getWebsocketIPServerURL());
                etCaServerUrl.setText(facility.getCertificateAuthorityHost());
            }

        }
    }

    // Other methods.
    @Override
    public void onGetFacility(Facility site, Exception exception) {}

    @Override
    public void onNewSiteCreated(NewSite site, Exception exception) {}

    @Override
    public void onGetSitesList(ArrayList<Account> accountList, Exception exception) {}

    @Override
    public void onGetActiveFacility(Facility site, Exception exception) {}

    @Override
    public void onSiteChanged(Facility site, Exception exception) {}
    @Override
    public void onSiteDeleted(Exception exception) {}
}
