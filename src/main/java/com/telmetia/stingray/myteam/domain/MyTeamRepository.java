package com.telmetia.stingray.myteam.domain;

import static com.telmetia.webtransport.exception.WebException.WebExceptionType.INVALID_REQUEST_ARGUMENTS;
import static com.telmetia.webtransport.exception.WebException.WebExceptionType.NO_INTERNET_CONNECTION;
import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telmetia.orcalib.lookup.data.LookUpType;
import com.telmetia.orcalib.lookup.data.LookupModel;
import com.telmetia.orcalib.user.data.Invite;
import com.telmetia.orcalib.user.data.Operator;
import com.telmetia.orcalib.user.domain.InviteService;
import com.telmetia.orcalib.user.domain.OperatorService;
import com.telmetia.stingray.common.utility.NetworkUtility;
import com.telmetia.stingray.lookup.data.LookupManager;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated repository for team invites and operators. Each call checks connectivity once, when
 * the method is called, not when the returned stream is subscribed, so a stream held and
 * subscribed later still reflects the state at call time.
 */
@Deprecated(forRemoval = true)
public class MyTeamRepository {
    public Context context;

    /**
     * Creates a repository.
     *
     * @param context The context
     */
    public MyTeamRepository(@NonNull Context context) {
        // A null argument throws straight away from checkNotNull instead of arriving as a stream
        // error; the same holds in every method below.
        checkNotNull(context);

        // Only the application context is kept, so the repository never holds on to an Activity
        // that called it.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates a single invite
     *
     * @param invite Invite to create
     * @return A single with the created invite
     */
    public Single<Invite> createInvite(@NonNull Invite invite) {
        checkNotNull(invite);

        // When offline, nothing is sent and the Single fails with NO_INTERNET_CONNECTION.
        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Single.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return InviteService.createInvite(invite).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes invites.
     *
     * @param invites Invites to delete
     * @return Completable
     * Raises {@link WebException} with {@link WebException.WebExceptionType} of
     * {@link WebException.WebExceptionType#NO_INTERNET_CONNECTION} if
     * offline or {@link WebException.WebExceptionType#INVALID_REQUEST_ARGUMENTS} if invite list is
     * empty
     */
    public Completable deleteInvites(@NonNull List<Invite> invites) {
        checkNotNull(invites);

        // The empty check runs before the connectivity check, so an empty list fails with
        // INVALID_REQUEST_ARGUMENTS even when offline.
        if (invites.isEmpty()) {
            return Completable.error(new WebException(INVALID_REQUEST_ARGUMENTS));
        }

        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Completable.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return InviteService.deleteInvites(invites).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes the operators selected
     *
     * @param operators operators to delete
     * @return Completable
     */
    public Completable deleteOperators(@NonNull List<Operator> operators) {
        checkNotNull(operators);

        // Same order as deleteInvites: an empty list is rejected before connectivity is looked at.
        if (operators.isEmpty()) {
            return Completable.error(new WebException(INVALID_REQUEST_ARGUMENTS));
        }

        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Completable.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return OperatorService.deleteOperators(operators);
    }

    /**
     * Gets the invite details.
     *
     * @param inviteId Invite id
     * @return A single invite details with the invite details
     */
    public Single<Invite> getInvite(@NonNull String inviteId) {
        checkNotNull(inviteId);

        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Single.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return InviteService.getInvite(inviteId).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * GET the invites of the team
     *
     * @return A single with the list of invites
     */
    public Single<ArrayList<Invite>> getMyTeamInvitesList() {
        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Single.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return InviteService.getInvitesList().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * GET the operators of the team
     *
     * @return A single with the list of operators
     */
    public Single<List<Operator>> getMyTeamOperatorsList() {
        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Single.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return OperatorService.getOperators().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets the operator details.
     *
     * @param operatorId Operator id
     * @return A single with the operator details
     */
    public Single<Operator> getOperator(@NonNull String operatorId) {
        checkNotNull(operatorId);

        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Single.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return OperatorService.getOperator(operatorId).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gets the list of operator roles.
     *
     * @return A single lookup list,representing the operator roles
     */
    public Single<List<LookupModel>> getOperatorRoles() {
        // There is no connectivity check here, so how this behaves offline is up to LookupManager.
        return LookupManager.getInstance().getLookups(LookUpType.OPERATOR_ROLE);
    }

    /**
     * Updates the invite (RESEND EMAIL)
     *
     * @param inviteId Invite to resend email
     * @return A single with the invite
     */
    public Single<Invite> resendInvite(@NonNull String inviteId) {
        checkNotNull(inviteId);

        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Single.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return InviteService.updateInvite(inviteId).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Updates the operator
     *
     * @param operator Operator to update
     * @return Single
     */
    public Single<Operator> updateOperator(@NonNull Operator operator) {
        checkNotNull(operator);

        if (!NetworkUtility.isNetworkAvailable(context)) {
            return Single.error(new WebException(NO_INTERNET_CONNECTION));
        }

        return OperatorService.updateOperator(operator).observeOn(AndroidSchedulers.mainThread());
    }
}
