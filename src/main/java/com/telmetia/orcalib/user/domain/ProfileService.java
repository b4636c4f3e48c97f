/*
 * Wraps ProfileApi calls so each request runs on the RxJava IO scheduler and delivers its result
 * on the Android main thread. Every call builds a fresh bearer-token Retrofit client through
 * getProfileApi.
 */
package com.telmetia.orcalib.user.domain;

import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.common.utility.RetrofitBuilder;
import com.telmetia.orcalib.user.data.Profile;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProfileService {
    /**
     * Nothing is sent until the returned Single is subscribed.
     */
    public static Single<Profile> createProfile(Profile profile) {
        return getProfileApi(false).addProfile(profile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Profile> getProfile() {
        return getProfileApi(false).getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only updateProfile passes true for the Orca authenticator option; createProfile and
     * getProfile build the client without it.
     */
    public static ProfileApi getProfileApi(boolean addOrcaAuthenticator) {
        return new RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.getEnvironment().getBaseOrcaUrl())
                .setTokenType(ApiUtility.TokenType.BEARER)
                .setAddOrcaAuthenticator(addOrcaAuthenticator)
                .build()
                .create(ProfileApi.class);
    }

    public static Single<Profile> updateProfile(Profile profile) {
        return getProfileApi(true).updateProfile(profile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
