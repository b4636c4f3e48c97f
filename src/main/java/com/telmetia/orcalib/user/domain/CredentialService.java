package com.telmetia.orcalib.user.domain;

import androidx.annotation.NonNull;

import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.common.utility.RetrofitBuilder;
import com.telmetia.orcalib.user.data.Credential;
import com.telmetia.orcalib.user.data.User;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Each helper runs its request on the io scheduler and delivers the result on the Android main
 * thread.
 */
public class CredentialService {
    /**
     * Add a credential to the specified user.
     *
     * @param user The user that the credential will be associated with.
     * @param credential Contains the specific credential information to be added.
     * @return Single<Credential> Used to obtain result.
     */
    public static Single<Credential> addCredentialToUser(@NonNull User user, @NonNull Credential credential) {
        // The POST target is the user's "credentials" link, not a fixed path.
        return getCredentialApi().addCredential(user.getLinkURL("credentials"), credential)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delete the given credentials.
     *
     * @param credentials The credentials to be deleted.
     * @return Completable for result and error handling.
     */
    public static Completable deleteCredentials(@NonNull List<Credential> credentials) {
        // Sends one DELETE per credential "self" link. The requests run concurrently, and the
        // Completable finishes only when all succeed. The first failure errors the whole call,
        // though some deletes may already have happened. An empty list completes at once without
        // any requests.
        return Observable.fromIterable(credentials)
                .flatMapCompletable(credential -> CredentialService.getCredentialApi().deleteCredential(credential.getLinkURL("self")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a new Retrofit client on every call, using the current environment's base URL and
     * bearer tokens.
     */
    public static CredentialApi getCredentialApi() {
        return new RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.getEnvironment().getBaseOrcaUrl())
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(CredentialApi.class);
    }

    /**
     * Get all credentials associated with the user.
     *
     * @param user The user that the credentials will be associated with.
     * @return Single<List<Credential>> Used to obtain result and error handling.
     */
    public static Single<List<Credential>> getCredentialsForUser(@NonNull User user) {
        return getCredentialApi().getCredentialsForUser(user.getLinkURL("credentials"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Update a pre-existing credential.
     *
     * @param credential Contains the specific credential information to be updated.
     * @return Single<Credential> Used to obtain result and error handling.
     */
    public static Single<Credential> updateCredential(@NonNull Credential credential) {
        // The PUT goes to the credential's own "self" link and carries the credential as the body.
        return getCredentialApi().updateCredential(credential.getLinkURL("self"), credential)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
