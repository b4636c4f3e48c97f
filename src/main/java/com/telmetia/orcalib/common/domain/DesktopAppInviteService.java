/*
 * Sends the desktop app invite as a POST through a Retrofit client built on the environment's base
 * Orca URL with bearer tokens. The authenticator setting is left at the builder's default. The
 * returned Completable runs the request on the io scheduler and signals completion or error on the
 * Android main thread.
 */
package com.telmetia.orcalib.common.domain;

import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.common.utility.RetrofitBuilder;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Service for calling DesktopApp APIs
 */
public class DesktopAppInviteService {

    public static Completable sendDesktopAppInvite() {

        return new RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.getEnvironment().getBaseOrcaUrl())
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(DesktopAppInviteApi.class)
                .sendDesktopAppInvite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
