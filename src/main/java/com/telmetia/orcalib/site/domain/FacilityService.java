package com.telmetia.orcalib.site.domain;

import com.telmetia.orcalib.auth.data.TokenResult;
import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.orcalib.common.utility.RetrofitBuilder;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.orcalib.site.data.NewSite;
import com.telmetia.orcalib.site.data.SiteDefaultSettings;
import com.telmetia.orcalib.site.data.SiteReaderSettings;
import com.telmetia.orcalib.user.data.Account;
import com.telmetia.orcalib.user.data.Profile;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Sites of the user. An account reaches its facility through its facility link, a facility its
 * own record through its reference link; the site settings live below the facility link. Each
 * request runs on the io scheduler and answers on the Android main thread.
 */
public class FacilityService {
    private static final String DEFAULT_SETTINGS = "/defaultsettings";
    private static final String READER_SETTINGS = "/readersettings";

    public static FacilityApi getFacilityApi() {
        return new RetrofitBuilder.Builder()
                .setBaseUrl(ApiUtility.getEnvironment().getBaseOrcaUrl())
                .setTokenType(ApiUtility.TokenType.BEARER)
                .build()
                .create(FacilityApi.class);
    }

    /**
     * The facilities of the active account; the first is the active facility.
     */
    public static Single<List<Facility>> getFacilities() {
        return onMain(getFacilityApi().getFacilities());
    }

    public static Single<Facility> getFacility(Account account) {
        return onMain(getFacilityApi().getFacility(account.getFacilityLink()));
    }

    public static Single<Facility> getFacility(Facility facility) {
        return onMain(getFacilityApi().getFacility(facility.getReferenceLink()));
    }

    public static Single<Facility> updateFacility(Facility facility) {
        return onMain(getFacilityApi().updateFacility(facility.getReferenceLink(), facility));
    }

    public static Single<NewSite> createSite(NewSite newSite) {
        return onMain(getFacilityApi().createSite(newSite));
    }

    public static Completable deleteFacility(Account account) {
        return getFacilityApi().deleteFacility(account.getFacilityLink())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Makes the account the active one and answers the profile that names it so.
     */
    public static Single<Profile> changeSite(Account account) {
        return onMain(getFacilityApi().changeSite(account.getActivationLink()));
    }

    /**
     * The app token (payload) and temporary key of the active site, both Base64, for this device.
     */
    public static Single<TokenResult> getToken(String duid) {
        return onMain(getFacilityApi().getToken(duid));
    }

    public static Single<SiteDefaultSettings> getSiteDefaultSettings(Account account) {
        return onMain(getFacilityApi().getSiteDefaultSettings(account.getFacilityLink() + DEFAULT_SETTINGS));
    }

    /**
     * Stores the given defaults for the site and applies them to every device of their types.
     */
    public static Single<SiteDefaultSettings> updateSiteDefaultSettingsAllDevices(Account account, SiteDefaultSettings settings) {
        return onMain(getFacilityApi().updateSiteDefaultSettings(account.getFacilityLink() + DEFAULT_SETTINGS + "?allDevices=true", settings));
    }

    public static Single<SiteReaderSettings> getSiteReaderSettings(Account account) {
        return onMain(getFacilityApi().getSiteReaderSettings(account.getFacilityLink() + READER_SETTINGS));
    }

    public static Single<SiteReaderSettings> updateSiteReaderSettings(Account account, SiteReaderSettings settings) {
        return onMain(getFacilityApi().updateSiteReaderSettings(account.getFacilityLink() + READER_SETTINGS, settings));
    }

    private static <T> Single<T> onMain(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
