/*
 * Retrofit GET to api/admin/mapp/validate. It sends app type, OS version, app name and app version
 * as query parameters and emits one parsed AppUpgradeStatus.
 */
package com.telmetia.orcalib.common.domain;

import com.telmetia.orcalib.common.data.AppUpgradeStatus;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * App upgrade API calls that use RxJava
 */
@FunctionalInterface
public interface AppUpgradeApi {

    @GET("api/admin/mapp/validate")
    Single<AppUpgradeStatus> getUpgradeStatus(
            @Query("mAppType") String appType,
            @Query("osVersion") String osVersion,
            @Query("mAppName") String appName,
            @Query("mAppVersion") String appVersion);

}
