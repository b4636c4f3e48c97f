/*
 * Drives a form that creates a new user or edits an existing one, pushing every field value, title
 * and message to the view through RxJava subjects. getUserDetail loads the user (or falls back to
 * defaults), and updateView then emits names, email, ADA flag, pending state and MM/dd/yyyy date
 * strings. saveUser validates the entered values, then either creates or updates through
 * UserRepository; on success it stores the server's user in userDetail and refreshes the view.
 * userDetail is the shared state: while it is null the form counts as unsaved, so saves create,
 * and the credential and device actions only show a message. Date pickers are emitted as dialogs
 * whose picked dates flow back into the date subjects.
 */
package com.telmetia.stingray.myteam.presentation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.orcalib.user.data.User;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.common.ui.DatePickerDialogFragment;
import com.telmetia.stingray.common.utility.DateTimeUtility;
import com.telmetia.stingray.common.utility.FragmentHandler;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.device.domain.PermissionController;
import com.telmetia.stingray.user.domain.UserRepository;
import com.telmetia.stingray.user.ui.CredentialListFragment;

import io.reactivex.Maybe;
import io.reactivex.subjects.PublishSubject;

import java.util.Locale;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

@Deprecated(forRemoval = true)
public class AddEditUserViewModel extends BaseViewModel {
    /**
     * Each PublishSubject only delivers to observers subscribed at emission time, so the view must
     * subscribe before getUserDetail or updateView runs or those values are lost.
     */
    public final PublishSubject<String> firstNameSubject = PublishSubject.create();
    /**
     * Error subjects carry string resource ids, not text, for the view to resolve.
     */
    public final PublishSubject<Integer> firstNameErrorSubject = PublishSubject.create();
    public final PublishSubject<String> lastNameSubject = PublishSubject.create();
    public final PublishSubject<Integer> lastNameErrorSubject = PublishSubject.create();
    public final PublishSubject<String> emailSubject = PublishSubject.create();
    public final PublishSubject<Boolean> adaEnabledSubject = PublishSubject.create();
    public final PublishSubject<String> activationDateSubject = PublishSubject.create();
    public final PublishSubject<String> expirationDateSubject = PublishSubject.create();
    public final PublishSubject<Boolean> pendingIndicatorSubject = PublishSubject.create();
    public final PublishSubject<Boolean> customProgressSubject = PublishSubject.create();
    public final PublishSubject<DatePickerDialogFragment> datePickerSubject = PublishSubject.create();
    /**
     * User handed in by the caller; null means a new user is being created; it is the key for the
     * detail fetch and the source of the pending indicator.
     */
    @Nullable
    public User selectedUser;
    public UserRepository userRepository;
    // Resolved lazily through Koin; getValue() must be called to use it
    public Lazy<PermissionController> permissionController = KoinJavaComponent.inject(PermissionController.class);
    public ResourceProvider resourceProvider;
    /**
     * Latest user returned by the server; null until a fetch or save succeeds, and its presence
     * decides between update and create in saveUser.
     */
    public User userDetail;
    public FragmentHandler fragmentHandler;

    /**
     * Only stores dependencies; nothing is loaded until getUserDetail is called.
     */
    public AddEditUserViewModel(@NonNull UserRepository repository, @NonNull final ResourceProvider resourceProvider,
            @Nullable final User user, @NonNull final FragmentHandler fragmentHandler) {
        userRepository = repository;
        this.resourceProvider = resourceProvider;
        this.selectedUser = user;
        this.fragmentHandler = fragmentHandler;
    }

    /**
     * A new user has nothing to fetch, so the form is filled with defaults and the Maybe completes
     * empty. Otherwise the fetched user becomes userDetail before the view is refreshed. Errors go
     * to handleSaveError and still reach the subscriber.
     */
    public Maybe<User> getUserDetail() {
        if (selectedUser == null) {
            // Request is null so this is a new user, nothing else to load
            updateView();
            return Maybe.empty();
        } else {
            // Get user detail information
            return userRepository
                    .getUserDetail(selectedUser)
                    .doOnSubscribe(disposable -> {
                    })
                    .doOnSuccess(user -> {
                        // Set the user details
                        userDetail = user;
                        updateView();
                    })
                    .doOnError(throwable -> {
                        handleSaveError(throwable);
                    })
                    .toMaybe();
        }
    }

    /**
     * Only the first failing check is reported, in the order first name, last name, email format,
     * date order; invalid input returns an empty Maybe without calling the repository. Activation
     * is set to 00:00 and expiration to 23:59 of their days, and the date check compares only
     * local dates.
     */
    public Maybe<User> saveUser(@NonNull final String firstName, @NonNull final String lastName, @Nullable final String email,
            final boolean adaEnabled, @NonNull final String activationDate, @NonNull final String expirationDate) {
        User user = new User(firstName, lastName);
        user.setEmail(email);
        user.setAda(adaEnabled);
        user.setActivationDate(DateTimeUtility.convertDisplayDate(activationDate, Locale.getDefault()).withHour(0).withMinute(0));
        user.setExpirationDate(DateTimeUtility.convertDisplayDate(expirationDate, Locale.getDefault()).withHour(23).withMinute(59));

        final boolean savereq;

        // The names are read back from the built User, so whatever the User constructor stores is
        // what gets validated.
        if (TextUtils.isEmpty(user.getFirstName())) {
            getSnackbarTextIdSubject().onNext(R.string.dialog_msg_first_name_missing);
            firstNameErrorSubject.onNext(R.string.ui_myTeamRequiredValue);
            savereq = false;
        } else if (TextUtils.isEmpty(user.getLastName())) {
            getSnackbarTextIdSubject().onNext(R.string.dialog_msg_last_name_missing);
            lastNameErrorSubject.onNext(R.string.ui_myTeamRequiredValue);
            savereq = false;
        } else if (!TextUtils.isEmpty(user.getEmail()) && !ValidationUtility.validEmailFormat(user.getEmail())) {
            // An e-mail was provided but it does not match the correct format
            getSnackbarTextIdSubject().onNext(R.string.dialog_msg_invalid_email);
            savereq = false;
        } else if (user.getActivationDate().toLocalDate().compareTo(user.getExpirationDate().toLocalDate()) >= 0) {
            // Activation date is >= expiration date
            getSnackbarTextIdSubject().onNext(R.string.dialog_msg_activation_expiration_date_mismatch);
            // Equal days are rejected too: the same date for both gives compareTo 0, so expiration
            // must be at least one day after activation.
            savereq = false;
        } else {
            savereq = true;
        }

        if (savereq) {
            // The form builds a fresh User from its fields only, so server-owned values are copied
            // over from the loaded user to address the same record.
            if (userDetail != null) {
                // Updating an existing user, set additional server provided details
                user.setTimestamp(userDetail.getTimestamp());
                user.setLocation(userDetail.getLocation());
                user.setId(userDetail.getId());
                user.setLinks(userDetail.getLinks());

                return userRepository
                        .updateUser(user)
                        .doOnSubscribe(disposable -> {
                        })
                        .doOnError(error -> {
                            handleSaveError(error);
                        })
                        .doOnSuccess(updatedUser -> {
                            // Keeping the server's response means a later save sends its newer
                            // timestamp and links rather than the old ones.
                            userDetail = updatedUser;
                            updateView();
                        })
                        .toMaybe();
            } else {
                // Saving a new user
                return userRepository
                        .createUser(user)
                        .doOnSubscribe(disposable -> {
                        })
                        .doOnError(error -> {
                            handleSaveError(error);
                        })
                        .doOnSuccess(newUser -> {
                            // Once created, userDetail is non-null, so the next save goes through
                            // updateUser and the credential action becomes available.
                            userDetail = newUser;
                            updateView();
                        })
                        .toMaybe();
            }
        }
        // Reached only when validation failed; the view has already been told why through the
        // snackbar and error subjects.
        return Maybe.empty();
    }

    /**
     * Pushes the current user details to the UX.
     */
    public final void updateView() {
        final String title;
        // With no loaded user only the title, pending state and default dates are emitted; the
        // name, email and ADA fields are left untouched.
        if (userDetail != null) {
            // Set the user details
            firstNameSubject.onNext(userDetail.getFirstName());
            lastNameSubject.onNext(userDetail.getLastName());
            // RxJava 2 subjects reject null values, so a missing email is sent as an empty string.
            emailSubject.onNext(userDetail.getEmail() == null ? "" : userDetail.getEmail());
            adaEnabledSubject.onNext(userDetail.getAda());

            title = resourceProvider.getString(R.string.ui_userTitleManageUserLabel,
                    userDetail.getFirstName(), userDetail.getLastName());

        } else {
            title = resourceProvider.getString(R.string.ui_userNewUserTitleNew);
        }
        getActionBarSubject().onNext(title);

        // Notify UX of the selected user's pending state
        if (selectedUser != null) {
            pendingIndicatorSubject.onNext(selectedUser.getPendingIndicator());
        }

        // Set the activation date if it is populated, otherwise the current date is used
        ZonedDateTime activation;
        if (userDetail != null && userDetail.getActivationDate() != null) {
            activation = userDetail.getActivationDate();
        } else {
            activation = ZonedDateTime.now(ZoneId.systemDefault()).withZoneSameInstant(ZoneId.systemDefault());
        }
        // Dates reach the view as MM/dd/yyyy strings in the default locale; saveUser and the
        // pickers parse the same strings back.
        activationDateSubject.onNext(DateTimeUtility.getDateTimeStringUtility(activation, "MM/dd/yyyy", Locale.getDefault(), false));

        // Set the expiration date if it is populated, otherwise it defaults to five years from now at 23:59
        ZonedDateTime expiration;
        if (userDetail != null && userDetail.getExpirationDate() != null) {
            expiration = userDetail.getExpirationDate();
        } else {
            // Example: opened on some day, the default expiration is the same calendar day five
            // years later at 23:59 local time.
            expiration = ZonedDateTime.now(ZoneId.systemDefault()).plusYears(5).withHour(23).withMinute(59).withZoneSameInstant(ZoneId.systemDefault());
        }
        expirationDateSubject.onNext(DateTimeUtility.getDateTimeStringUtility(expiration, "MM/dd/yyyy", Locale.getDefault(), false));
    }

    public void onCredentialClicked() {
        // Credentials belong to a stored user, so an unsaved form only gets a message.
        if (userDetail == null) {
            getSnackbarTextIdSubject().onNext(R.string.dialog_msg_save_user_to_add_credential);
        } else {
            // Notify activity to navigate to CredentialListFragment UI
            CredentialListFragment fragment = CredentialListFragment.getInstance(userDetail,
                    permissionController.getValue().hasPermission(PermissionController.Action.ADD_CREDENTIAL, EngageApplication.getRole()), fragmentHandler);
            getFragmentPushSubject().onNext(fragment);
        }
    }

    public void onDevicesClicked() {
        // Verify a user was created/saved before adding locks
        if (userDetail ==  null) {
            getSnackbarTextIdSubject().onNext(R.string.dialog_msg_save_user_to_add_locks);
        }
    }

    public void onActivationDateClicked(String preSelectDate) {
        // The dialog opens on the date currently shown, at 00:00, and writes the picked date back
        // into the activation field as a display string.
        DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstance(R.string.ui_userActivationDateDialogTitle,
                DateTimeUtility.convertDisplayDate(preSelectDate, Locale.getDefault()).withHour(0).withMinute(0),
                date -> activationDateSubject.onNext(
                        DateTimeUtility.getDateTimeStringUtility(date, "MM/dd/yyyy", Locale.getDefault(), false))
        );
        datePickerSubject.onNext(dialogFragment);
    }

    public void onExpirationDateClicked(String preSelectDate) {
        DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstance(R.string.ui_userExpirationDateDialogTitle,
                DateTimeUtility.convertDisplayDate(preSelectDate, Locale.getDefault()).withHour(23).withMinute(59),
                date -> expirationDateSubject.onNext(
                        DateTimeUtility.getDateTimeStringUtility(date, "MM/dd/yyyy", Locale.getDefault(), false))
        );
        dialogFragment.setBackdatingDisabled(true);
        datePickerSubject.onNext(dialogFragment);
    }

    public PublishSubject<String> getFirstNameSubject() {
        return firstNameSubject;
    }

    public PublishSubject<Integer> getFirstNameErrorSubject() {
        return firstNameErrorSubject;
    }

    public PublishSubject<String> getLastNameSubject() {
        return lastNameSubject;
    }

    public PublishSubject<Integer> getLastNameErrorSubject() {
        return lastNameErrorSubject;
    }

    public PublishSubject<String> getEmailSubject() {
        return emailSubject;
    }

    public PublishSubject<Boolean> getAdaEnabledSubject() {
        return adaEnabledSubject;
    }

    public PublishSubject<String> getActivationDateSubject() {
        return activationDateSubject;
    }

    public PublishSubject<String> getExpirationDateSubject() {
        return expirationDateSubject;
    }

    public PublishSubject<Boolean> getPendingIndicatorSubject() {
        return pendingIndicatorSubject;
    }

    /**
     * Returns the loaded or saved details, not the user passed to the constructor; null while the
     * form is unsaved.
     */
    public User getUser() {
        return userDetail;
    }

    public PublishSubject<Boolean> getCustomProgressSubject() {
        return customProgressSubject;
    }

    public PublishSubject<DatePickerDialogFragment> getDatePickerSubject() {
        return datePickerSubject;
    }
}
