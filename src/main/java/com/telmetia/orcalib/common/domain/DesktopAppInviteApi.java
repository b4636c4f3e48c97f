package com.telmetia.orcalib.common.domain;

import io.reactivex.Completable;

import retrofit2.http.POST;

/**
 * Desktop app invite API calls that use RxJava
 */
@FunctionalInterface
public interface DesktopAppInviteApi {

    /**
     * A POST with no body. The Completable ends with no value on success.
     */
    @POST("api/admin/desktopapp/invite")
    Completable sendDesktopAppInvite();

}
