/*
 * Shows the current user's account and lets them edit their first and last name. It also offers
 * actions for password change, token refresh, logout, the fingerprint setting and account
 * deletion. onViewCreated shows a progress bar and asks SitesController for the profile, with this
 * fragment as the listener. onGetProfile stores the result in currentUserProfile, fills the views
 * through configureView, clears loadingProfile and redraws the options menu so Save can appear.
 * Save runs validate and then updateObject, which sends an edited clone back through
 * SitesController; onProfileUpdated then keeps the returned profile. Password, fingerprint and
 * delete clicks go to an OnAccountListener set by newInstance or taken from the host in onAttach.
 */
package com.telmetia.stingray.user.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.orcalib.auth.data.TokenResult;
import com.telmetia.orcalib.user.data.Profile;
import com.telmetia.stingray.BaseActivity;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.analytics.AccountAnalytics;
import com.telmetia.stingray.auth.utility.AlFingerprintUtility;
import com.telmetia.stingray.common.ui.BaseDetailFragment;
import com.telmetia.stingray.common.utility.FormatUtility;
import com.telmetia.stingray.common.utility.SnackbarUtility;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.databinding.MyaccountFragmentBinding;
import com.telmetia.stingray.site.domain.SitesController;
import com.google.android.material.snackbar.Snackbar;

@Deprecated(forRemoval = true)
public class MyAccountDetailFragment extends BaseDetailFragment implements View.OnClickListener,
        SitesController.ProfileListener, SitesController.TokenListener {

    /**
     * Callbacks to the host for actions this fragment does not carry out itself; onClick calls
     * onChangePassword, onFingerprintAuthenticationSelected and onAccountDelete.
     */
    public interface OnAccountListener {

        void onChangePassword();

        void onAccountDeleted();

        void onAccountDelete();

        void onFingerprintAuthenticationSelected();
    }

    /**
     * These view fields are assigned from the binding in onCreateView, so configureView and the
     * callbacks that touch them depend on the view having been created.
     */
    public TextView textEmail;

    /**
     * Set in onViewCreated just before the profile request and cleared in onGetProfile; while it
     * is true, onCreateOptionsMenu inflates the menu without Save.
     */
    public boolean loadingProfile;
    public EditText editFirstName;
    public EditText editLastName;
    public TextView textPassword;
    public TextView textRefreshToken;
    public TextView textLogout;
    public TextView textDeleteAccount;
    public LinearLayout mContainerFingerprintAuthentication;
    public LinearLayout progressBarParent;

    //current user profile
    public Profile currentUserProfile;
    public TextView fingerprintOnOffText;

    /**
     * onClick calls this directly for the password, fingerprint and delete rows, so it has to be
     * set before those rows can be clicked.
     */
    public OnAccountListener mAccountListener;
    /**
     * Created in onViewCreated, before the profile request, and used by onClick to log each action
     * before it runs.
     */
    public AccountAnalytics analytics;

    /**
     * The listener is kept in a field, not in the arguments Bundle, so a fragment re-created by
     * the framework through its no-arg constructor takes it from its host in onAttach.
     */
    public static MyAccountDetailFragment newInstance(OnAccountListener mAccountListener) {
        MyAccountDetailFragment myAccountDetailFragment = new MyAccountDetailFragment();

        myAccountDetailFragment.mAccountListener = mAccountListener;

        return myAccountDetailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment re-created after a rotation or a process restore has no listener set, so it
        // takes its host's.
        if (mAccountListener == null && context instanceof OnAccountListener) {
            mAccountListener = (OnAccountListener) context;
        }
    }

    /**
     * Configure views after profile has been retrieved
     */
    public final void configureView() {
        // The fingerprint row shows only on a device that supports fingerprint and has a biometric
        // enrolled, reading on if the current user is registered and off if not. With no enrolled
        // biometric it is hidden. When the application has no profile, this whole block is skipped
        // and the row's visibility is left unchanged.
        if (EngageApplication.getProfile() != null) {
            if (AlFingerprintUtility.isFingerprintSupported(getContext())) {
                mContainerFingerprintAuthentication.setVisibility(View.VISIBLE);
                if (AlFingerprintUtility.isCurrentUserRegisteredForFingerprint()
                        && AlFingerprintUtility.isBiometricEnrolled(getContext())) {
                    fingerprintOnOffText.setText(getString(R.string.ui_lockSwitchOnText));
                } else if (!AlFingerprintUtility.isCurrentUserRegisteredForFingerprint()
                        && AlFingerprintUtility.isBiometricEnrolled(getContext())) {
                    fingerprintOnOffText.setText(getString(R.string.ui_lockSwitchOffText));
                } else {
                    mContainerFingerprintAuthentication.setVisibility(View.GONE);
                }
            } else {
                mContainerFingerprintAuthentication.setVisibility(View.GONE);
            }
        }

        // The click listeners are attached here rather than in onCreateView, so the rows respond
        // only once configureView has run, which first happens after the profile result arrives.
        textPassword.setOnClickListener(this);
        textRefreshToken.setOnClickListener(this);
        textLogout.setOnClickListener(this);
        mContainerFingerprintAuthentication.setOnClickListener(this);
        textDeleteAccount.setOnClickListener(this);

        // Setting the fields with setError(null) clears any required-field errors that validate
        // left from an earlier Save attempt.
        if (null != currentUserProfile) {
            textEmail.setText(currentUserProfile.getUserName());
            editFirstName.setText(currentUserProfile.getFirstName());
            editFirstName.setError(null);
            editLastName.setText(currentUserProfile.getLastName());
            editLastName.setError(null);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any action, since focus may still be in one of the name
        // fields.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.myAccountChangePasswordTextViewId:
                analytics.logChangePasswordAnalytics();
                mAccountListener.onChangePassword();
                break;
            case R.id.myAccountRefreshTokenTextViewId:
                analytics.logRefreshTokenAnalytics();
                // The progress bar set here is dismissed in onGetToken when the refresh succeeds.
                setProgress();
                SitesController.getInstance().getToken(getContext(), this);
                break;
            case R.id.myAccountLogoutTextViewId:
                // Logout runs only when the host is a BaseActivity; under any other host the click
                // does nothing and no analytics event is logged.
                if (getActivity() instanceof BaseActivity) {
                    analytics.logLogoutAnalytics();
                    ((BaseActivity) getActivity()).logout();
                }
                break;
            case R.id.container_fingerprint_authentication:
                mAccountListener.onFingerprintAuthenticationSelected();
                break;
            case R.id.myAccountDeleteTextViewId:
                analytics.logDeleteAccountAnalytics();
                mAccountListener.onAccountDelete();
                break;
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // While the profile loads, or when no profile is available, Save is withheld, because
        // updateObject clones currentUserProfile. onGetProfile redraws the menu once loading ends.
        if (loadingProfile || currentUserProfile == null) {
            inflater.inflate(R.menu.general_empty_actions, menu);
        } else {
            inflater.inflate(R.menu.general_save_actions, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The binding is inflated without a parent and is not kept; the view fields above hold the
        // only references to its children.
        MyaccountFragmentBinding binding = MyaccountFragmentBinding.inflate(inflater);

        textEmail = binding.myAccountEmail;
        editFirstName = binding.myAccountFirstName;
        editLastName = binding.myAccountLastName;
        textPassword = binding.myAccountChangePasswordTextViewId;
        textRefreshToken = binding.myAccountRefreshTokenTextViewId;
        textLogout = binding.myAccountLogoutTextViewId;
        textDeleteAccount = binding.myAccountDeleteTextViewId;
        mContainerFingerprintAuthentication = binding.containerFingerprintAuthentication;
        fingerprintOnOffText = binding.fingerprintOnOffText;
        progressBarParent = binding.progressBarLayout.progressBarParent;
        return binding.getRoot();
    }

    @Override
    public void onGetProfile(Profile profile, Exception exception) {
        // A result that arrives while the fragment is not visible is dropped. loadingProfile then
        // keeps its value, and the menu keeps withholding Save.
        if (isVisible()) {
            if (exception != null) {
                // On failure it falls back to the application's cached profile. If that is also
                // null, configureView leaves the name fields as they are and Save stays hidden.
                profile = EngageApplication.getProfile();
                showError(exception);
            }

            currentUserProfile = profile;
            configureView();

            progressBarParent.setVisibility(View.GONE);
            loadingProfile = false;

            // redraw the menu
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onGetToken(TokenResult tokenResult, Exception exception) {
        if (exception != null) {
            showError(exception);
        } else {
            dismissProgress();
            SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, R.string.ui_RefreshedToken, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideKeyboard();

        // Save sends nothing when validation fails, leaving the error marks on the fields. The
        // item is reported as handled in both cases.
        if (item.getItemId() == R.id.menuItemSave) {
            if (validate(getContext())) {
                updateObject(getContext());
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onProfileUpdated(Profile profile, Exception exception) {
        // Progress is dismissed for both outcomes. On success the returned profile replaces
        // currentUserProfile, so the next Save clones the updated copy.
        dismissProgress();

        if (exception != null) {
            showError(exception);
        } else {
            currentUserProfile = profile;
            SnackbarUtility.showMessage(getContext(), getView(), Snackbar.LENGTH_SHORT, R.string.ui_myAccountUpdateConfirmationMessage, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no application profile, a dialog is shown and the action bar is not set up.
        // Otherwise the fingerprint row is redrawn only when biometric enrollment has changed
        // since the last recorded status, for example after a fingerprint is added in system
        // settings while the app was in the background.
        if (EngageApplication.getProfile() == null) {
            displayDialogOnPermissionsChanged();
        } else {

            if (AlFingerprintUtility.isBiometricEnrollmentChanged(getContext())) {
                AlFingerprintUtility.updateLastBiometricEnrollmentStatus(getContext());
                configureView();
            }

            setupActionBar(true,
                    getString(R.string.ui_myAccountMyAccountLabel));
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This enables onCreateOptionsMenu, which sees loadingProfile as true on the first pass
        // and so starts with the empty menu.
        setHasOptionsMenu(true);

        analytics = new AccountAnalytics(requireContext());
        analytics.setAppVersion(FormatUtility.getFormattedAppVersion());
        progressBarParent.setVisibility(View.VISIBLE);
        loadingProfile = true;
        // load the current user profile
        SitesController.getInstance().getProfile(getContext(), this);
    }

    @Override
    public void registerBroadcasts() {
        // nothing to register
    }

    @Override
    public void unRegisterBroadcasts() {
        // nothing to unregister
    }

    @Override
    public void updateObject(Context context) {
        // currentUserProfile is not null here, because Save is only offered once a profile is
        // loaded. Editing a clone leaves currentUserProfile unchanged until onProfileUpdated
        // supplies the saved profile. If the clone throws, no progress is shown and no update is
        // sent.
        try {
            // create a copy
            Profile newProfile = (Profile) currentUserProfile.clone();
            // The names are trimmed before sending, so " Ann " is saved as "Ann".
            newProfile.setFirstName(editFirstName.getText().toString().trim());
            newProfile.setLastName(editLastName.getText().toString().trim());
            setProgress();
            SitesController.getInstance().updateProfile(getContext(), this, newProfile);
        } catch (CloneNotSupportedException e) {
            // do nothing
        }
    }

    @Override
    public boolean validate(Context context) {
        // Both fields are checked, rather than stopping at the first failure, so an empty first
        // name and an empty last name are both marked in a single pass.
        boolean valid = true;

        // Validate required fields
        if (!ValidationUtility.populatedTextBox(editFirstName.getText().toString())) {
            editFirstName.setError(getString(R.string.ui_requiredText));
            valid = false;
        }

        if (!ValidationUtility.populatedTextBox(editLastName.getText().toString())) {
            editLastName.setError(getString(R.string.ui_requiredText));
            valid = false;
        }

        return valid;
    }
}
