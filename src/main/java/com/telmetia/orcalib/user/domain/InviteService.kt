package com.telmetia.orcalib.user.domain

import com.telmetia.orcalib.common.utility.ApiUtility
import com.telmetia.orcalib.common.utility.RetrofitBuilder
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.webtransport.exception.WebException

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.http.Url

object InviteService {

    /**
     * A new Retrofit client is built on every call, so the base URL and bearer token type are read
     * again for each request.
     */
    @JvmStatic
    fun getInviteApi(): InviteApi {
        return RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.environment.baseOrcaUrl)
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(InviteApi::class.java)
    }

    /**
     * Retrieve list of invites.
     *
     * @return Single with array of invites.
     */
    @JvmStatic
    val invitesList: Single<ArrayList<Invite>>
        get() = getInviteApi()
                .getInvitesList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * Resend available for pending invite.
     *
     * @param inviteId invite Id to be resend.
     * @return Single with invite object.
     */
    @JvmStatic
    fun updateInvite(@Url inviteId: String): Single<Invite> {
        // The resend target is inviteId with "/resend" appended, e.g. "abc" becomes "abc/resend".
        return getInviteApi()
                .updateInvite("$inviteId/resend")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Create invite.
     *
     * @param addInviteModel Invite object.
     * @return Single with created invite.
     */
    @JvmStatic
    fun createInvite(addInviteModel: Invite): Single<Invite> {
        return getInviteApi()
                .createInvite(addInviteModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Get invite details.
     *
     * @return Single with invite object.
     */
    @JvmStatic
    fun getInvite(@Url inviteId: String): Single<Invite> {
        return getInviteApi()
                .getInvite(inviteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Call API method to delete one or more [Invite]s
     *
     * @param invites List of [Invite]s to be deleted.
     * @return Completable that completes after the delete()
     */
    @JvmStatic
    fun deleteInvites(invites: List<Invite>): Completable {
        // An empty list fails with INVALID_REQUEST_ARGUMENTS instead of completing, so callers
        // never see a silent no-op.
        return if (invites.isNotEmpty()) {
            // Deletes run concurrently through each invite's location; the first failure ends the
            // Completable with that error and cancels the rest.
            Observable.fromIterable(invites).flatMapCompletable { invite -> getInviteApi().deleteInvite(invite.location) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            // No subscribeOn here because this path makes no network call; only the error delivery
            // moves to the main thread.
            Completable.error(WebException(WebException.WebExceptionType.INVALID_REQUEST_ARGUMENTS))
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
