/*
 * Shows and edits one site's settings for an account. Once the view exists, the facility is loaded
 * through SitesController, and onGetFacility fills the name, the daylight saving switch and two
 * spinners from lookup lists, then locks fields by role name. The save menu item builds a new
 * Facility from the edited values and sends it back through SitesController. The outcome arrives
 * in onFacilityUpdated, which, outside MainActivity, first asks for a token and reports success
 * from onGetToken instead. The facility, timeZones and siteTypes fields stay null until their
 * callbacks run, so the menu and the save handler check them before use.
 */
package com.telmetia.stingray.site.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.auth.data.TokenResult;
import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.orcalib.site.data.NewSite;
import com.telmetia.orcalib.user.data.Account;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.MainActivity;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.FragmentTags;
import com.telmetia.stingray.common.ui.BaseFragment;
import com.telmetia.stingray.common.utility.DialogUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.common.utility.ViewUtility;
import com.telmetia.stingray.databinding.SiteDetailFragmentBinding;
import com.telmetia.stingray.device.ui.HostConfigurationFragment;
import com.telmetia.stingray.lookup.data.LookupManager;
import com.telmetia.stingray.site.domain.SitesController;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

@Deprecated(forRemoval = true)
public class SiteDetailFragment extends BaseFragment implements SitesController.SitesListener, SitesController.TokenListener, View.OnClickListener {
    /**
     * Set only by newInstance, not through the arguments Bundle; onViewCreated logs an error and
     * loads nothing when it is null.
     */
    public Account account;
    /**
     * Null until onGetFacility succeeds; whether it is set decides which menu onCreateOptionsMenu
     * inflates.
     */
    public Facility facility;
    // region Fields
    public EditText editSiteName;
    public Spinner timeZonePicker;
    public Spinner siteTypePicker;
    public SwitchCompat daylightSavingSwitch;
    public LinearLayout progressBarParent;
    public TextView textSiteRole;
    public TextView siteDefaultsTextView;
    public TextView readerSettingsTextView;
    public TextView hostConfigurationTextView;
    /**
     * Each save reads keys from these lists at the spinner's selected position, so each list must
     * be in the same order as its spinner's adapter; timeZones leaves out the "*" entry for that
     * reason.
     */
    public List<LookupModel> timeZones, siteTypes;
    /**
     * Told once a save has finished; outside MainActivity that happens only after the token
     * request in onGetToken.
     */
    public SiteUpdateListener siteUpdateListener;
    // endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this, onCreateOptionsMenu never runs and the save item never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Both values are assigned straight onto the new fragment, so they exist only on this
     * instance.
     */
    public static SiteDetailFragment newInstance(Account account, SiteUpdateListener siteUpdateListener) {
        SiteDetailFragment fragment = new SiteDetailFragment();
        fragment.account = account;
        fragment.siteUpdateListener = siteUpdateListener;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        // Each case reads facility; the click listeners are attached only in onGetFacility after
        // facility is set, so a tap cannot arrive before it.
        switch (v.getId()) {
            case R.id.readerSettingsTextView: {
                hideKeyboard();
                SiteReaderSettingsFragment fragment = SiteReaderSettingsFragment.newInstance(account,
                        facility.getId());
                ((BaseActivity) getActivity()).addMainFragment(fragment, FragmentTags.SITE_READER_SETTINGS.getTag(), true);
                break;
            }
            case R.id.siteDefaultsTextView: {
                SiteDeviceDefaultsFragment fragment = SiteDeviceDefaultsFragment.newInstance(account,
                        facility.getId());
                ((BaseActivity) getActivity()).addMainFragment(fragment, FragmentTags.SITE_DEVICE_SETTINGS.getTag(), true);
                break;
            }
            case R.id.hostConfigurationTextView: {
                HostConfigurationFragment fragment = HostConfigurationFragment.getInstance(account,
                        facility);
                ((BaseActivity) getActivity()).addMainFragment(fragment, FragmentTags.HOST_CONFIGURATION.getTag(), true);
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Until facility arrives the empty menu is shown; the invalidateOptionsMenu call in
        // onGetFacility runs this again so the save item can appear. Accounts whose role name is
        // "Operator" never get it.
        if (account != null && facility != null && !account.getRoleName().equals("Operator")) {
            inflater.inflate(R.menu.group_save_actions, menu);
        } else {
            inflater.inflate(R.menu.general_empty_actions, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are copied into fields and the binding itself is not kept.
        SiteDetailFragmentBinding binding = SiteDetailFragmentBinding.inflate(
                inflater, container, false);
        View v = binding.getRoot();

        textSiteRole = binding.textSiteRole;
        editSiteName = binding.textSiteName;
        timeZonePicker = binding.timeZonePicker;
        siteTypePicker = binding.siteTypePicker;
        daylightSavingSwitch = binding.daylightSavingSwitch;
        siteDefaultsTextView = binding.siteDefaultsTextView;
        readerSettingsTextView = binding.readerSettingsTextView;
        hostConfigurationTextView = binding.hostConfigurationTextView;
        progressBarParent = binding.progressBarLayout.progressBarParent;
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the lookup subscriptions so their callbacks cannot reach the spinners after the
        // fragment is gone.
        compositeDisposable.clear();
    }

    @Override
    public void onFacilityUpdated(Facility site, Exception exception) {
        // Controller callbacks can arrive after the fragment has been detached; isAdded skips all
        // view work then.
        if (isAdded()) {
            if (exception != null) {
                showError(exception);
            } else {
                // Outside MainActivity, fetch a new token before reporting success
                if (!(getActivity() instanceof MainActivity)) {
                    // The token result comes back through onGetToken, which hides the progress and
                    // tells siteUpdateListener.
                    SitesController.getInstance().getToken(getContext(), this);
                } else if (siteUpdateListener != null) {
                    dismissProgress();
                    siteUpdateListener.onSiteUpdateSuccess();
                }
            }
        }
    }

    @Override
    public void onGetFacility(Facility site, Exception exception) {
        if (isAdded()) {
            if (exception != null) {
                // With no facility there is nothing to edit, so the dialog's button pops this
                // screen off the back stack.
                showError(exception, (dialog, which) -> ViewUtility.popBackStack((BaseActivity) this.getActivity()));
            } else {
                facility = site;
                progressBarParent.setVisibility(View.GONE);

                // Runs onCreateOptionsMenu again now that facility is set, so the save item can be
                // shown.
                getActivity().invalidateOptionsMenu();
                // Set role
                String role = account.getRoleName();
                // Only the displayed text is translated; the role checks further down still
                // compare the raw role name.
                String localizedRole = EngageApplication.getProfile().getActiveAccount().translation(role);
                textSiteRole.setText(localizedRole);

                // Set site name
                editSiteName.setText(facility.getSiteName());
                editSiteName.setEnabled(true);

                daylightSavingSwitch.setChecked(facility.getUseDaylightSavingTime());

                // The time zone and site type lookups run independently and each fills its own
                // spinner; save stays inert until both lists are set.
                compositeDisposable.add(
                        LookupManager.getInstance().getLookups(LookUpType.TIMEZONE)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(timeZoneList -> {
                                    timeZones = new ArrayList<>();
                                    // Dropping "*" here keeps the spinner positions equal to the
                                    // indexes in timeZones.
                                    for (LookupModel timeZone : timeZoneList) {
                                        // Tag "*" is a time zone, but is irrelevant to display - leave out of picker display
                                        if (!timeZone.getValue().equals("*"))
                                            timeZones.add(timeZone);
                                    }
                                    List<String> displayTimeZones = new ArrayList<>();
                                    // Stays 0 when no key matches the facility's time zone, so the
                                    // first entry is selected. Example: keys [A, B, C] and
                                    // facility time zone B give index 1.
                                    int facilityTimezoneIndex = 0;
                                    for (LookupModel timeZone : timeZones) {
                                        displayTimeZones.add(timeZone.getValue());
                                        if (timeZone.getKey().equals(facility.getTimezone()))
                                            facilityTimezoneIndex = timeZones.indexOf(timeZone);
                                    }
                                    ArrayAdapter<String> adapter =
                                            new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item);
                                    adapter.addAll(displayTimeZones);
                                    timeZonePicker.setAdapter(adapter);
                                    timeZonePicker.setSelection(facilityTimezoneIndex);
                                },
                                        error -> {
                                            AlLog.e(error);
                                            showError(error);
                                        }));

                compositeDisposable.add(
                        LookupManager.getInstance().getLookups(LookUpType.SITE_TYPE)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(siteTypeList -> {
                                    // Kept unfiltered, so spinner positions match the list indexes
                                    // directly.
                                    siteTypes = siteTypeList;
                                    List<String> displaySiteTypes = new ArrayList<>();
                                    int facilitySiteTypeIndex = 0;
                                    for (LookupModel siteType : siteTypes) {
                                        displaySiteTypes.add(siteType.getValue());
                                        if (siteType.getKey().equals(facility.getSiteType())) {
                                            facilitySiteTypeIndex = siteTypes.indexOf(siteType);
                                        }
                                    }
                                    ArrayAdapter<String> adapter =
                                            new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item);
                                    adapter.addAll(displaySiteTypes);
                                    siteTypePicker.setAdapter(adapter);
                                    siteTypePicker.setSelection(facilitySiteTypeIndex);
                                },
                                        error -> {
                                            AlLog.e(error);
                                            showError(error);
                                        }
                                ));

                siteDefaultsTextView.setOnClickListener(this);
                readerSettingsTextView.setOnClickListener(this);
                // Only "SiteAdmin" may edit the name, time zone and daylight saving, and every
                // role but "Operator" may change the site type. So any other role can change only
                // the site type.
                if (!account.getRoleName().equals("SiteAdmin")) {
                    editSiteName.setEnabled(false);
                    timeZonePicker.setEnabled(false);
                    daylightSavingSwitch.setEnabled(false);
                }
                if (account.getRoleName().equals("Operator"))
                    siteTypePicker.setEnabled(false);

                // The host configuration link is hidden for accounts where getEngageManaged is
                // true.
                hostConfigurationTextView.setVisibility(account.getEngageManaged() ? View.GONE : View.VISIBLE);
                hostConfigurationTextView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onGetToken(TokenResult tokenResult, Exception exception) {
        if (isAdded()) {
            // Progress is dismissed on both success and failure before either is reported.
            dismissProgress();
            if (exception != null) {
                showError(exception);
            } else if (siteUpdateListener != null) {
                siteUpdateListener.onSiteUpdateSuccess();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideKeyboard();
        if (item.getItemId() == R.id.menuItemSave) {
            // Until both lookups have filled their lists and spinners, a tap on save does nothing,
            // but returning true still consumes it.
            if (timeZones == null || siteTypes == null
                    || timeZonePicker.getSelectedItemPosition() < 0
                    || siteTypePicker.getSelectedItemPosition() < 0) {
                return true;
            }
            boolean isInputValid = true;

            // On failure, the error is shown on the field and nothing is sent.
            if (!ValidationUtility.validTextLength(editSiteName.getText().toString(), 3)) {
                isInputValid = false;
                editSiteName.setError(getActivity().getResources().getText(R.string.ui_requiredTextMinimum));
            }

            if (isInputValid) {
                // Time zone and site type keys are compared ignoring case, the name is compared
                // exactly after trimming, and daylight saving as a boolean. Example: a typed "Lab
                // " against a stored "Lab" counts as unchanged.
                boolean isChanged =
                        !facility.getTimezone().equalsIgnoreCase(timeZones.get(timeZonePicker.getSelectedItemPosition()).getKey()) ||
                                facility.getUseDaylightSavingTime() != daylightSavingSwitch.isChecked() ||
                                !facility.getSiteType().equalsIgnoreCase(siteTypes.get(siteTypePicker.getSelectedItemPosition()).getKey()) ||
                                !facility.getSiteName().equals(editSiteName.getText().toString().trim());

                // With nothing changed, the screen just pops back and the server is not called.
                if (isChanged) {
                    setProgress();
                    String timeId = timeZones.get(timeZonePicker.getSelectedItemPosition()).getKey();
                    String siteType = siteTypes.get(siteTypePicker.getSelectedItemPosition()).getKey();
                    Facility newFacility = null;
                    try {
                        // Edits go onto a new Facility built from facility, not onto the facility
                        // field itself.
                        newFacility = new Facility(facility);
                        newFacility.setSiteName(editSiteName.getText().toString().trim());
                        newFacility.setTimezone(timeId);
                        newFacility.setSiteType(siteType);
                        newFacility.setUseDaylightSavingTime(daylightSavingSwitch.isChecked());
                    } catch (Exception e) {
                        showError(e);
                    }
                    // The result arrives in onFacilityUpdated.
                    SitesController.getInstance().updateFacility(getContext(), this, newFacility, account.isActiveAccount());
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            if (getActivity() instanceof MainActivity) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title returns after fragments pushed on top have changed it.
        setupActionBar(true, getString(R.string.ui_siteSettings));
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no profile, the progress stays hidden and a permission error dialog pops this
        // screen off the back stack.
        if (EngageApplication.getProfile() != null) {
            progressBarParent.setVisibility(View.VISIBLE);

            if (account != null) {
                // The loaded facility or the error arrives in onGetFacility.
                SitesController.getInstance().getFacility(getContext(), this,
                        account, account.isActiveAccount());
            } else {
                AlLog.e(new IllegalArgumentException("Account is null"));
            }
        } else {
            DialogUtility.showError(getContext(), getString(R.string.generic_error), getString(R.string.ui_permission_error), (dialog, which) -> ViewUtility.popBackStack((BaseActivity) getActivity()));
        }

    }

    /**
     * The remaining SitesListener callbacks are left empty; this fragment only uses getFacility
     * and updateFacility.
     */
    @Override
    public void onGetActiveFacility(Facility site, Exception exception) {
    }

    @Override
    public void onGetSitesList(ArrayList<Account> accountList, Exception exception) {
    }

    @Override
    public void onNewSiteCreated(NewSite result, Exception exception) {
    }

    @Override
    public void onSiteChanged(Facility facility, Exception exception) {
    }

    @Override
    public void onSiteDeleted(Exception exception) {
    }

    /**
     * Implemented by whoever opens this screen to learn that a save completed.
     */
    @FunctionalInterface
    public interface SiteUpdateListener {
        void onSiteUpdateSuccess();
    }
}
