/*
 * Builds a Retrofit client against the environment's base Orca URL, using bearer tokens with the
 * Orca authenticator turned off, then issues the upgrade-status query.
 */
package com.telmetia.orcalib.common.domain;

import com.telmetia.orcalib.common.data.AppUpgradeStatus;
import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.common.utility.RetrofitBuilder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Service for calling AppUpgrade APIs
 */
public class AppUpgradeService {

    /**
     * The request is subscribed on the io scheduler and its result is delivered on the Android
     * main thread. Nothing is sent until the caller subscribes, because Retrofit's Single defers
     * the call.
     */
    public static Single<AppUpgradeStatus> getAppUpgradeStatus(String mAppType, String osVersion, String mAppName, String mAppVersion) {

        return new RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.getEnvironment().getBaseOrcaUrl())
                .setTokenType(ApiUtility.TokenType.BEARER)
                .setAddOrcaAuthenticator(false)
                .build()
                .create(AppUpgradeApi.class)
                .getUpgradeStatus(mAppType, osVersion, mAppName, mAppVersion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

}
