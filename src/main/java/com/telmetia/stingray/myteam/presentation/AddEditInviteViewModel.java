/*
 * A view model for a screen that adds a team member by invite, or shows an existing invite or
 * operator. getDetails loads the operator role lookups. It then fetches the full invite or
 * operator for whichever selection was passed in, and finally calls updateView. updateView pushes
 * text, visibility and enablement states to the many PublishSubjects the view observes. The
 * screen's mode comes from which detail field is non-null after loading, so isInvite and
 * isOperator are both false until getDetails completes. PublishSubjects do not replay, so the view
 * must subscribe before getDetails finishes or it misses the state.
 */
package com.telmetia.stingray.myteam.presentation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.user.data.Invite;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.presentation.BaseViewModel;
import com.telmetia.stingray.common.presentation.SettingViewModel;
import com.telmetia.stingray.common.utility.ResourceProvider;
import com.telmetia.stingray.common.utility.ValidationUtility;
import com.telmetia.stingray.lookup.data.LookupUtil;
import com.telmetia.stingray.myteam.domain.MyTeamRepository;
import com.telmetia.stingray.myteam.ui.MyTeamListFragment;
import com.telmetia.stingray.myteam.ui.TeamRolesDetailFragment;
import com.telmetia.stingray.user.utility.AlAccountSettings;

import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

@Deprecated(forRemoval = true)
public class AddEditInviteViewModel extends BaseViewModel {

    /**
     * The action menu that updateView offers: SAVE for a new invite or an editable operator,
     * RESEND for an invite the user may resend, NONE otherwise.
     */
    public enum MenuType {
        SAVE, RESEND, NONE
    }

    /**
     * Emits a string resource id for the section title, chosen by whether an invite is shown.
     */
    public final PublishSubject<Integer> memberInfoTitleSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> emailEditTextSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> emailTextViewSubject = PublishSubject.create();
    /**
     * Emits a string resource id, and only when save is attempted with an empty email.
     */
    public final PublishSubject<Integer> emailErrorSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> firstNameEditTextSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> firstNameTextViewSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<String>> lastNameEditTextSubject = PublishSubject.create();
    public final PublishSubject<SettingViewModel<String>> lastNameTextViewSubject = PublishSubject.create();

    public final PublishSubject<SettingViewModel<List<LookupModel>>> roleTypeSpinnerSubject = PublishSubject.create();
    /**
     * Emits the index of the role to preselect within the list last sent on
     * roleTypeSpinnerSubject. The index is computed by LookupUtil against operatorRoles.
     */
    public final PublishSubject<SettingViewModel<Integer>> roleTypeSpinnerSelectionSubject = PublishSubject.create();

    public final PublishSubject<String> siteNameSubject = PublishSubject.create();

    /**
     * Uses the raw SettingViewModel type because it carries only visibility and enablement; the
     * expiration value itself goes through expirationSubject.
     */
    public final PublishSubject<SettingViewModel> expirationLayoutSubject = PublishSubject.create();
    public final PublishSubject<String> expirationSubject = PublishSubject.create();
    public final PublishSubject<Boolean> customProgressSubject = PublishSubject.create();
    public final PublishSubject<MenuType> menuTypeSubject = PublishSubject.create();

    /**
     * selectedInvite and selectedOperator are only used to fetch details by their location.
     * inviteDetail and operatorDetail hold the fetched results and decide the mode.
     */
    public Invite selectedInvite;
    public Invite inviteDetail;

    public Operator operatorDetail;
    public Operator selectedOperator;

    public MyTeamRepository myTeamRepository;
    public ResourceProvider resourceProvider;

    /**
     * Null until getOperatorRoles succeeds inside getDetails, and updateView iterates it, so
     * updateView needs getDetails first. When a manager is adding a member, updateView replaces
     * this with the filtered list.
     */
    public List<LookupModel> operatorRoles;


    /**
     * If both an invite and an operator are passed, getDetails fetches only the invite.
     */
    public AddEditInviteViewModel(@NonNull MyTeamRepository repository,
                                  @NonNull ResourceProvider resourceProvider,
                                  @Nullable Invite selectedInvite,
                                  @Nullable Operator operator) {
        this.myTeamRepository = repository;
        this.resourceProvider = resourceProvider;
        this.selectedInvite = selectedInvite;
        this.selectedOperator = operator;
    }

    public PublishSubject<Boolean> getCustomProgressSubject() {
        return customProgressSubject;
    }

    /**
     * Lazy: nothing runs until subscribed. The role list is stored before any detail fetch, so
     * updateView can index into it. On completion the progress is hidden and the view is filled.
     * On error only the progress is hidden, and no view state is emitted.
     */
    public Completable getDetails() {
        return myTeamRepository.getOperatorRoles()
                .doOnSubscribe(watchSubscription -> customProgressSubject.onNext(true))
                .doOnSuccess(lookupModels -> this.operatorRoles = lookupModels)
                .flatMapCompletable(lookupModels -> {
                    // The invite's location string serves as the id for the detail request.
                    if (selectedInvite != null) {
                        return myTeamRepository.getInvite(selectedInvite.getLocation())
                                .doOnSuccess(invite -> this.inviteDetail = invite)
                                .toCompletable();
                    }
                    if (selectedOperator != null) {
                        return myTeamRepository.getOperator(selectedOperator.getLocation())
                                .doOnSuccess(operator -> this.operatorDetail = operator)
                                .toCompletable();
                    }
                    // No selection means add mode; completing still triggers updateView so the
                    // empty form is rendered.
                    return Completable.complete();
                })
                .doOnComplete(() -> {
                    customProgressSubject.onNext(false);
                    updateView();
                })
                .doOnError(throwable -> customProgressSubject.onNext(false));
    }

    public PublishSubject<SettingViewModel<String>> getEmailEditTextSubject() {
        return emailEditTextSubject;
    }

    public PublishSubject<Integer> getEmailErrorSubject() {
        return emailErrorSubject;
    }

    public PublishSubject<SettingViewModel<String>> getEmailTextViewSubject() {
        return emailTextViewSubject;
    }

    public PublishSubject<SettingViewModel> getExpirationLayoutSubject() {
        return expirationLayoutSubject;
    }

    public PublishSubject<String> getExpirationSubject() {
        return expirationSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFirstNameEditTextSubject() {
        return firstNameEditTextSubject;
    }

    public PublishSubject<SettingViewModel<String>> getFirstNameTextViewSubject() {
        return firstNameTextViewSubject;
    }

    public PublishSubject<SettingViewModel<String>> getLastNameEditTextSubject() {
        return lastNameEditTextSubject;
    }

    public PublishSubject<SettingViewModel<String>> getLastNameTextViewSubject() {
        return lastNameTextViewSubject;
    }

    public PublishSubject<Integer> getMemberInfoTitleSubject() {
        return memberInfoTitleSubject;
    }

    public PublishSubject<MenuType> getMenuTypeSubject() {
        return menuTypeSubject;
    }

    public List<LookupModel> getOperatorRoles() {
        return operatorRoles;
    }

    public PublishSubject<SettingViewModel<Integer>> getRoleTypeSpinnerSelectionSubject() {
        return roleTypeSpinnerSelectionSubject;
    }

    public PublishSubject<SettingViewModel<List<LookupModel>>> getRoleTypeSpinnerSubject() {
        return roleTypeSpinnerSubject;
    }

    public PublishSubject<String> getSiteNameSubject() {
        return siteNameSubject;
    }

    /**
     * These check the fetched details, not the constructor selections, so both stay false until
     * getDetails completes.
     */
    public final boolean isInvite() {
        return inviteDetail != null;
    }

    public final boolean isOperator() {
        return operatorDetail != null;
    }

    public void onRoleHelpClicked() {
        getFragmentPushSubject().onNext(new TeamRolesDetailFragment());
    }

    /**
     * In operator mode only roleName is used and the other arguments are ignored. The role is set
     * on operatorDetail before the request, so if the update fails the local object still holds
     * the new role.
     */
    public Completable onSaveClicked(@NonNull String email,
                                     @NonNull String roleName,
                                     @NonNull String firstName,
                                     @NonNull String lastName) {
        if (isOperator()) {
            if (operatorDetail != null) {
                operatorDetail.setRoleName(roleName);
                return myTeamRepository.updateOperator(operatorDetail)
                        .doOnSubscribe(watchSubscription -> customProgressSubject.onNext(true))
                        .doOnSuccess(pendingUser -> {
                            customProgressSubject.onNext(false);
                        })
                        .doOnError(throwable -> customProgressSubject.onNext(false))
                        .ignoreElement();
            }
            return Completable.complete();
        }

        // Checks run in order and only the first failure in the email-then-role chain is reported.
        // For example, an empty email plus an empty role gives only the empty-email messages, and
        // the role is not checked. When validation fails the method returns a completed
        // Completable, so the subscriber sees success while no request is made.
        boolean isInviteDetailsValid = true;

        // Only first name, last name, role and email are filled; the other constructor arguments
        // are null.
        final Invite invite = new Invite(firstName, lastName, null, roleName, email, null, null, null);

        if (TextUtils.isEmpty(invite.getEmail())) {
            getSnackbarTextIdSubject().onNext(R.string.exception_invite_email_empty);
            // Besides the snackbar, this marks the email field itself as required; the other
            // failures show only a snackbar.
            emailErrorSubject.onNext(R.string.ui_myTeamRequiredValue);

            isInviteDetailsValid = false;
        } else {
            if (!ValidationUtility.validEmailFormat(invite.getEmail())) {
                getSnackbarTextIdSubject().onNext(R.string.invalid_invite_email);
                isInviteDetailsValid = false;
            } else if (TextUtils.isEmpty(invite.getRoleName())) {
                getSnackbarTextIdSubject().onNext(R.string.exception_invalid_role);
                isInviteDetailsValid = false;
            }
        }

        // On success the screen pops back to MyTeamListFragment. On error only the progress is hidden
        // and the error reaches the subscriber.
        return isInviteDetailsValid
                ? myTeamRepository.createInvite(invite)
                .doOnSubscribe(watchSubscription -> customProgressSubject.onNext(true))
                .doOnSuccess(pendingUser -> {
                    customProgressSubject.onNext(false);
                    getFragmentPopToSubject().onNext(MyTeamListFragment.class);
                })
                .doOnError(throwable -> {
                    customProgressSubject.onNext(false);
                })
                .ignoreElement()
                : Completable.complete();
    }

    /**
     * Dereferences inviteDetail when called, not when subscribed, so it needs invite mode, meaning
     * getDetails has completed with an invite. On success the screen pops back to
     * MyTeamListFragment.
     */
    public Completable resendInvite() {
        return myTeamRepository.resendInvite(inviteDetail.getLocation())
                .doOnSubscribe(watchSubscription -> customProgressSubject.onNext(true))
                .doOnSuccess(invite -> {
                    customProgressSubject.onNext(false);
                    getFragmentPopToSubject().onNext(MyTeamListFragment.class);
                })
                .doOnError(throwable -> customProgressSubject.onNext(false))
                .ignoreElement();
    }

    /**
     * Each block below picks its branch in the same order: invite first, then operator, otherwise
     * add mode. It is called from getDetails after both the roles and any detail have loaded.
     */
    public final void updateView() {
        if (isInvite()) {
            // The title string resource is formatted with the member's first and last name.
            getActionBarSubject().onNext(resourceProvider.getString(R.string.ui_userTitleManageUserLabel,
                    inviteDetail.getFirstName(), inviteDetail.getLastName()));
        } else if (isOperator()) {
            getActionBarSubject().onNext(resourceProvider.getString(R.string.ui_userTitleManageUserLabel,
                    operatorDetail.getFirstName(), operatorDetail.getLastName()));
        } else {
            getActionBarSubject().onNext(resourceProvider.getString(R.string.ui_myTeamAddTeamMemeber));
        }

        if (isInvite()) {
            memberInfoTitleSubject.onNext(R.string.ui_myTeamInviteeInformation);
        } else {
            memberInfoTitleSubject.onNext(R.string.ui_myTeamTeamMemberInformation);
        }

        // Existing members show read-only text and hide the edit field. Add mode hides the text
        // and enables the edit field so the user can type.
        if (isInvite()) {
            emailTextViewSubject.onNext(SettingViewModel.with(inviteDetail.getEmail()));
            emailEditTextSubject.onNext(SettingViewModel.hide());
        } else if (isOperator()) {
            emailTextViewSubject.onNext(SettingViewModel.with(operatorDetail.getEmail()));
            emailEditTextSubject.onNext(SettingViewModel.hide());
        } else {
            emailTextViewSubject.onNext(SettingViewModel.hide());
            emailEditTextSubject.onNext(SettingViewModel.enable());
        }

        if (isInvite()) {
            firstNameTextViewSubject.onNext(SettingViewModel.with(inviteDetail.getFirstName()));
            firstNameEditTextSubject.onNext(SettingViewModel.hide());
        } else if (isOperator()) {
            firstNameTextViewSubject.onNext(SettingViewModel.with(operatorDetail.getFirstName()));
            firstNameEditTextSubject.onNext(SettingViewModel.hide());
        } else {
            firstNameTextViewSubject.onNext(SettingViewModel.hide());
            firstNameEditTextSubject.onNext(SettingViewModel.enable());
        }

        if (isInvite()) {
            lastNameTextViewSubject.onNext(SettingViewModel.with(inviteDetail.getLastName()));
            lastNameEditTextSubject.onNext(SettingViewModel.hide());
        } else if (isOperator()) {
            lastNameTextViewSubject.onNext(SettingViewModel.with(operatorDetail.getLastName()));
            lastNameEditTextSubject.onNext(SettingViewModel.hide());
        } else {
            lastNameTextViewSubject.onNext(SettingViewModel.hide());
            lastNameEditTextSubject.onNext(SettingViewModel.enable());
        }


        if (isInvite()) {
            // An invite's role is shown but disabled, with the invite's own role preselected.
            roleTypeSpinnerSubject.onNext(SettingViewModel.disable(operatorRoles));
            roleTypeSpinnerSelectionSubject.onNext(SettingViewModel.disable(LookupUtil.getLookUpModelPositionByKey(operatorRoles,
                    inviteDetail.getRoleName())));
        } else if (isOperator()) {
            // An operator's role is editable only when the operator is not the signed-in user and
            // the signed-in role is SiteAdmin, compared case-insensitively. The same condition at
            // the menu step below yields SAVE, so both must stay in sync.
            if (!operatorDetail.getProfile().getUserName().equalsIgnoreCase(EngageApplication.getProfile().getUserName()) && "SiteAdmin".equalsIgnoreCase(EngageApplication.getRole())) {
                roleTypeSpinnerSubject.onNext(SettingViewModel.with(operatorRoles));
                roleTypeSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(operatorRoles,
                        operatorDetail.getRoleName())));
            } else {
                roleTypeSpinnerSubject.onNext(SettingViewModel.disable(operatorRoles));
                roleTypeSpinnerSelectionSubject.onNext(SettingViewModel.disable(LookupUtil.getLookUpModelPositionByKey(operatorRoles,
                        operatorDetail.getRoleName())));
            }
        } else {
            // Keeps only roles whose key equals "Operator", ignoring case. operatorRoles is
            // overwritten, so a later updateView or getOperatorRoles sees only that subset. The
            // selection is looked up in the filtered list; with one match it is position 0.
            if (EngageApplication.getProfile().isManager()) {
                // managers may only invite operators
                ArrayList<LookupModel> filteredLookupModelArrayList = new ArrayList<>();

                for (LookupModel lookupModel : operatorRoles) {
                    if (lookupModel.getKey().equalsIgnoreCase("Operator")) {
                        filteredLookupModelArrayList.add(lookupModel);
                    }
                }
                operatorRoles = filteredLookupModelArrayList;

                roleTypeSpinnerSubject.onNext(SettingViewModel.with(filteredLookupModelArrayList));
                roleTypeSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(operatorRoles,
                        "Operator")));
            } else {
                // Non-managers adding a member get the full list with "Manager" preselected.
                roleTypeSpinnerSubject.onNext(SettingViewModel.with(operatorRoles));
                roleTypeSpinnerSelectionSubject.onNext(SettingViewModel.with(LookupUtil.getLookUpModelPositionByKey(operatorRoles,
                        "Manager")));
            }
        }

        // The site shown is the name of the signed-in profile's active account.
        siteNameSubject.onNext(EngageApplication.getProfile().getActiveAccount().getName());

        // Expiration is shown only for invites, and then read-only; other modes hide the layout.
        if (isInvite()) {
            expirationLayoutSubject.onNext(SettingViewModel.disable());
            expirationSubject.onNext(inviteDetail.getExpiration());
        } else {
            expirationLayoutSubject.onNext(SettingViewModel.hide());
        }

        // When AlAccountSettings reports an operator account, no menu is offered in any mode.
        if (AlAccountSettings.isOperator()) {
            menuTypeSubject.onNext(MenuType.NONE);
        } else {
            if (isInvite()) {
                // A manager viewing an invite for a SiteAdmin or Manager role gets no menu; any
                // other invite can be resent.
                if (EngageApplication.getProfile().isManager() &&
                        ("SiteAdmin".equalsIgnoreCase(inviteDetail.getRoleName())
                                || "Manager".equalsIgnoreCase(inviteDetail.getRoleName()))) {
                    menuTypeSubject.onNext(MenuType.NONE);
                } else {
                    menuTypeSubject.onNext(MenuType.RESEND);
                }
            } else if (isOperator()) {
                if (!operatorDetail.getProfile().getUserName().equalsIgnoreCase(EngageApplication.getProfile().getUserName()) && "SiteAdmin".equalsIgnoreCase(EngageApplication.getRole())) {
                    menuTypeSubject.onNext(MenuType.SAVE);
                } else {
                    menuTypeSubject.onNext(MenuType.NONE);
                }
            } else {
                // Add mode always offers SAVE, which routes to the invite validation and creation
                // path in onSaveClicked.
                menuTypeSubject.onNext(MenuType.SAVE);
            }
        }
    }
}
