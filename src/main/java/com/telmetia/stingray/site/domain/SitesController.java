/*
 * Runs site, facility, profile and token requests against the server and turns each reply into a
 * callback on a listener the caller supplies. A shared instance is available through getInstance.
 * Each request method first stores its listener and a SiteAction in public fields, then checks the
 * network, then subscribes. Success handlers and respondWithError read those shared fields, so a
 * newer request replaces the action and listener that an older request, still running, will report
 * to. Most failures go to respondWithError, which picks the listener method by siteAction;
 * createSite instead reports errors directly to its own listener.
 */
package com.telmetia.stingray.site.domain;

import android.content.Context;
import android.util.Base64;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.auth.data.TokenResult;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.orcalib.site.data.NewSite;
import com.telmetia.orcalib.site.domain.FacilityService;
import com.telmetia.orcalib.user.data.Account;
import com.telmetia.orcalib.user.data.Profile;
import com.telmetia.orcalib.user.domain.ProfileService;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.common.utility.Installation;
import com.telmetia.stingray.common.utility.NetworkUtility;
import com.telmetia.webtransport.exception.WebException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Controller that provides methods for accessing data regarding Sites, User Profile, and App Token
 *
 */
public class SitesController {

    /**
     * Created by the first getInstance call; being public and non-final, it can also be assigned
     * directly.
     */
    public static SitesController instance;
    /**
     * Action of the most recent request; decides which listener method respondWithError and
     * several success handlers call. It is null until the first request sets it.
     */
    public SiteAction siteAction;
    /**
     * Listener for site and facility actions; each sites request replaces it.
     */
    public SitesListener sitesListener;
    public ProfileListener profileListener;
    public TokenListener tokenListener;
    /**
     * When true, the next facility fetched by getFacility or ActiveFacilityObserver is stored
     * through EngageApplication.setActiveFacility, and the flag is cleared.
     */
    public boolean isFetchingActiveFacility;

    /**
     * Get the single instance of this controller class.
     */
    public static SitesController getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (instance == null) {
            instance = new SitesController();
        }
        return instance;
    }

    /**
     * The listener interface for the account's site list
     */
    public interface SitesListener {
        void onGetSitesList(ArrayList<Account> accounts, Exception exception);

        void onGetFacility(Facility facility, Exception exception); // also used for get active facility

        void onSiteChanged(Facility facility, Exception exception);
        
        void onNewSiteCreated(NewSite newSite, Exception exception);

        void onSiteDeleted(Exception exception);

        void onFacilityUpdated(Facility newFacility, Exception exception);

        void onGetActiveFacility(Facility facility, Exception exception);
    }

    /**
     * The listener interface for the App Token
     */
    @FunctionalInterface
    public interface TokenListener {
        void onGetToken(TokenResult tokenResult, Exception exception);
    }

    /**
     * The listener interface for the User Profile
     */
    public interface ProfileListener {
        void onGetProfile(Profile profile, Exception exception);

        void onProfileUpdated(Profile profile, Exception exception);
    }

    /**
     * Get the site list for the user. Listener will receive the list of accounts
     * from the user's profile.
     *
     * @param context  The context
     * @param listener The listener {@link SitesListener} to receive the sites list data
     */
    public void getSiteList(Context context, SitesListener listener) {
        // Reuses getProfile(Context): with GET_SITE_LIST set, the profile success handler passes
        // profile.getAccount() to onGetSitesList.
        sitesListener = listener;
        siteAction = SiteAction.GET_SITE_LIST;
        getProfile(context);
    }

    /**
     * Change the active site
     *
     * @param context  The context
     * @param listener The listener {@link SitesListener} to receive the updated facility data
     * @param account  The new active site
     */
    public void changeSite(Context context, SitesListener listener, Account account) {
        // Listener and action are stored before the network check, so a no-connection error is
        // routed to onSiteChanged.
        sitesListener = listener;
        siteAction = SiteAction.CHANGE_SITE;

        if (!isNetworkAvailable(context)) return;

        FacilityService.changeSite(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Profile>() {

                    @Override
                    public void onSuccess(Profile profile) {
                        // Local application data is cleared before the profile returned by the
                        // change is stored with its active account.
                        EngageApplication.clearData();
                        EngageApplication.setProfileAndActiveAccount(profile);
                        if (!isNetworkAvailable(context)) return;
                        // Second step: fetch the facility list for the new account.
                        // ActiveFacilityObserver stores the first facility as active and, because
                        // siteAction is CHANGE_SITE, reports it through onSiteChanged. The list
                        // itself has no observeOn here; the observer's inner request moves to the
                        // main thread.
                        FacilityService.getFacilities().subscribe(new ActiveFacilityObserver(SitesController.this, context));
                    }

                    @Override
                    public void onError(Throwable e) {

                        // SSL peer failures are rewrapped with a fixed message; any other
                        // throwable is cast to Exception and passed on unchanged.
                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        respondWithError(ex);
                    }
                });
    }

    /**
     * Update the facility
     *
     * @param context  The context
     * @param listener The listener {@link SitesListener} to receive the updated facility data
     * @param newFacility  The updated facility to be set in the server and local variables
     */
    public void updateFacility(Context context, SitesListener listener, Facility newFacility, boolean isActiveFacility) {
        // isActiveFacility decides whether the saved facility also replaces the application's
        // active facility.
        sitesListener = listener;
        siteAction = SiteAction.UPDATE_FACILITY;

        if (!isNetworkAvailable(context)) return;

        FacilityService.updateFacility(newFacility)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Facility>() {

                    @Override
                    public void onSuccess(Facility facility) {
                        if(isActiveFacility) {
                            EngageApplication.setActiveFacility(facility);
                        }
                        // Uses the listener captured by this call rather than the shared
                        // sitesListener field, so a later request cannot redirect this success
                        // callback.
                        if (listener != null) {
                            listener.onFacilityUpdated(facility, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        // Errors, by contrast, go through respondWithError and follow whatever
                        // siteAction and sitesListener are current when they arrive.
                        respondWithError(ex);
                    }
                });
    }

    /**
     * Create a new site and establish an active relationship with the account.
     *
     * @param context  The context
     * @param listener The listener {@link SitesListener} to receive the created site
     * @param newSite  The site object with all the necessary pieces to create the site.
     */
    public void createSite(Context context, SitesListener listener, NewSite newSite) {
        sitesListener = listener;
        siteAction = SiteAction.ADD_SITE;

        if (!isNetworkAvailable(context)) return;

        FacilityService.createSite(newSite)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<NewSite>() {
                    @Override
                    public void onSuccess(NewSite site) {
                        // Results are observed on the main thread, so this handler and the
                        // listener run there.
                        AlLog.d("Added New Facility: %s", site.getName());
                        // Notify listener that facility has been added.
                        if (listener != null) {
                            listener.onNewSiteCreated(site, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        // Errors here skip respondWithError and go straight to this call's
                        // listener, so they reach onNewSiteCreated even if siteAction has since
                        // changed.
                        if (listener != null) {
                            listener.onNewSiteCreated(null, ex);
                        }
                    }
                });

    }

    /**
     * Delete site
     *
     * @param context  The context
     * @param listener The listener {@link SitesListener} to receive the result of the deletion
     * @param account  The site to delete
     */
    public void deleteSite(Context context, SitesListener listener, Account account) {
        sitesListener = listener;
        siteAction = SiteAction.DELETE_SITE;
        if (!isNetworkAvailable(context)) return;

        // A Completable carries no value, so success is signalled as onSiteDeleted with a null
        // exception.
        FacilityService.deleteFacility(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onSiteDeleted(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        respondWithError(ex);
                    }
                });
    }

    /**
     * Retrieve the selected or active facility
     *
     * @param context  The context
     * @param listener The listener {@link SitesListener} to receive the facility data
     */
    public void getActiveFacility(Context context, SitesListener listener) {
        sitesListener = listener;
        siteAction = SiteAction.GET_ACTIVE_FACILITY;

        if (!isNetworkAvailable(context)) return;

        // ActiveFacilityObserver takes the first facility in the list, fetches it and, with
        // siteAction GET_ACTIVE_FACILITY, reports it through onGetActiveFacility.
        FacilityService.getFacilities().subscribe(new ActiveFacilityObserver(this, context));
    }

    /**
     * Retrieve the facility that matches the account
     *
     * @param context  The context
     * @param listener The listener {@link SitesListener} to receive the facility data
     * @param account  The account representing the facility selected
     */
    public void getFacility(Context context, SitesListener listener, Account account, boolean isFetchingActiveFacility) {
        sitesListener = listener;
        siteAction = SiteAction.GET_FACILITY;
        // Copied to the field so ActiveFacilityObserver and later requests see it; the success
        // handler below reads the parameter instead.
        this.isFetchingActiveFacility = isFetchingActiveFacility;

        if (!isNetworkAvailable(context)) return;

        FacilityService.getFacility(account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Facility>() {

                    @Override
                    public void onSuccess(Facility facility) {
                        // Reads the method parameter captured at call time, which hides the field
                        // of the same name; the field is cleared explicitly through
                        // SitesController.this.
                        if (isFetchingActiveFacility) {
                            EngageApplication.setActiveFacility(facility);
                            SitesController.this.isFetchingActiveFacility = false;
                        }
                        // Checks the shared action, so if another request changed siteAction in
                        // the meantime, the facility may still be stored but is not reported.
                        if (siteAction == SiteAction.GET_FACILITY && listener != null) {
                            listener.onGetFacility(facility, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        respondWithError(ex);
                    }
                });
    }

    /**
     * Getter for the User Profile.
     *
     * @param context  The context
     * @param listener The listener {@link ProfileListener} to receive the profile data
     */
    public void getProfile(Context context, ProfileListener listener) {
        // Sets the profile listener and GET_PROFILE, then runs the shared getProfile(Context)
        // request, whose success handler picks onGetProfile from that action.
        profileListener = listener;
        siteAction = SiteAction.GET_PROFILE;
        getProfile(context);
    }

    /**
     * Update the User Profile
     *
     * @param context  Context
     * @param listener The listener {@link ProfileListener} to receive the profile data
     * @param profile  The profile to update with
     */
    public void updateProfile(Context context, ProfileListener listener, Profile profile) {
        profileListener = listener;
        siteAction = SiteAction.UPDATE_PROFILE;

        if (!isNetworkAvailable(context)) return;

        // Subscribed on the io scheduler with no observeOn, so the listener is called on whatever
        // thread the request completes on, not the main thread. doOnSuccess stores the profile and
        // active account before the listener is told.
        ProfileService.updateProfile(profile)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(EngageApplication::setProfileAndActiveAccount)
                .subscribe(new DisposableSingleObserver<Profile>() {

                    @Override
                    public void onSuccess(Profile profile) {
                        if (listener != null) {
                            listener.onProfileUpdated(profile, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        respondWithError(ex);
                    }
                });
    }

    /**
     * Retrieve an access token for the user.
     *
     * @param context  Context
     * @param listener The listener {@link TokenListener} to receive the token data
     */
    public void getToken(Context context, TokenListener listener) {
        tokenListener = listener;
        siteAction = SiteAction.GET_TOKEN;

        // Device id: the installation's unique id, Base64 encoded in URL-safe form, trimmed and
        // then URL-encoded for the token request.
        String uuid = Installation.getUniqueId(context);
        // Without the NO_WRAP flag, Base64.encode adds line breaks, including one at the end; the
        // trim below removes that trailing one.
        String uuBase64 = new String(Base64.encode(uuid.getBytes(), Base64.URL_SAFE));

        String duid = "";
        try {
            // URLEncoder escapes characters such as the '=' padding, which becomes %3D.
            duid = URLEncoder.encode(uuBase64.trim(), "UTF-8");
            AlLog.d("duid: %s", duid);
        } catch (UnsupportedEncodingException ignored) {
        }

        // The id is built before the network check, so it is computed even when the request is
        // then abandoned.
        if (!isNetworkAvailable(context)) return;

        FacilityService.getToken(duid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<TokenResult>() {

                    @Override
                    public void onSuccess(TokenResult tokenResult) {
                        AlLog.d("Received tempKey and appToken");
                        // Both token fields arrive Base64 encoded and are decoded to raw bytes
                        // before being stored on the application.
                        EngageApplication.setAppToken(Base64.decode(tokenResult.payload, Base64.DEFAULT));
                        EngageApplication.setTempKey(Base64.decode(tokenResult.tempKey, Base64.DEFAULT));

                        if (listener != null) {
                            listener.onGetToken(tokenResult, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        respondWithError(ex);
                    }
                });
    }

    public SiteAction getSiteAction() {
        return siteAction;
    }

    /**
     * Shared profile request used by getSiteList and the getProfile overload. It does not set
     * siteAction itself, so the action already set decides which listener its result goes to.
     * doOnSuccess stores the profile and active account first.
     */
    public final void getProfile(Context context) {
        if (!isNetworkAvailable(context)) return;
        ProfileService.getProfile()
                .subscribeOn(Schedulers.io())
                .doOnSuccess(EngageApplication::setProfileAndActiveAccount)
                .subscribe(new DisposableSingleObserver<Profile>() {

                    @Override
                    public void onSuccess(Profile profile) {
                        // Each branch checks both listener and action, so a GET_SITE_LIST request
                        // never fires onGetProfile and a GET_PROFILE request never fires
                        // onGetSitesList; any other action gets no success callback.
                        if (sitesListener != null && (siteAction == SiteAction.GET_SITE_LIST)) {
                            sitesListener.onGetSitesList(profile.getAccount(), null);
                        }
                        if (profileListener != null && (siteAction == SiteAction.GET_PROFILE)) {
                            profileListener.onGetProfile(profile, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Exception ex;
                        if (e instanceof SSLPeerUnverifiedException) {
                            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                        } else {
                            ex = (Exception) e;
                        }
                        respondWithError(ex);
                    }
                });
    }

    /**
     * Returns false after the NO_INTERNET_CONNECTION WebException has already gone through
     * respondWithError, so callers only need to return.
     */
    public final boolean isNetworkAvailable(Context context) {
        if (!NetworkUtility.isNetworkAvailable(context)) {
            WebException webException = new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION);
            respondWithError(webException);
            return false;
        }
        return true;
    }

    public final void respondWithError(Exception exception) {
        // The log message is the action name, or a fixed label when no action has been set yet.
        AlLog.e(exception, siteAction != null ? siteAction.toString() : "respondWithError");
        // Chooses the error callback from the current shared siteAction. Each listener method
        // receives null data plus the exception; if the matching listener is null, the error is
        // only logged. GET_PROFILE and UPDATE_PROFILE go to profileListener, GET_TOKEN to
        // tokenListener, and the rest to sitesListener.
        switch (siteAction) {
            case GET_SITE_LIST:
                if (sitesListener != null) {
                    sitesListener.onGetSitesList(null, exception);
                }
                break;
            case GET_ACTIVE_FACILITY:
                if (sitesListener != null) {
                    sitesListener.onGetActiveFacility(null, exception);
                }
                break;
            case GET_FACILITY:
                if (sitesListener != null) {
                    sitesListener.onGetFacility(null, exception);
                }
                break;
            case UPDATE_FACILITY:
                if (sitesListener != null) {
                    sitesListener.onFacilityUpdated(null, exception);
                }
                break;
            case ADD_SITE:
                if (sitesListener != null) {
                    sitesListener.onNewSiteCreated(null, exception);
                }
                break;
            case DELETE_SITE:
                if (sitesListener != null) {
                    sitesListener.onSiteDeleted(exception);
                }
                break;
            case CHANGE_SITE:
                if (sitesListener != null) {
                    sitesListener.onSiteChanged(null, exception);
                }
                break;
            case GET_PROFILE:
                if (profileListener != null) {
                    profileListener.onGetProfile(null, exception);
                }
                break;
            case UPDATE_PROFILE:
                if (profileListener != null) {
                    profileListener.onProfileUpdated(null, exception);
                }
                break;
            case GET_TOKEN:
                if (tokenListener != null) {
                    tokenListener.onGetToken(null, exception);
                }
                break;
            // Every current SiteAction constant has its own case, so this branch logs only for a
            // constant that has no case.
            default:
                AlLog.w("No action");
        }
    }

    /**
     * The enums representing the site action against the server
     */
    public enum SiteAction {
        /**
         * Each constant names a kind of request; the request methods set it, and respondWithError
         * maps each one to exactly one listener method.
         */
        GET_PROFILE,
        UPDATE_PROFILE,
        GET_TOKEN,
        GET_SITE_LIST,
        CHANGE_SITE,
        ADD_SITE,
        DELETE_SITE,
        GET_FACILITY,
        GET_ACTIVE_FACILITY,
        UPDATE_FACILITY
    }

}
