/*
 * Takes the facility list from an active-facility lookup, fetches the full record of the first
 * facility, stores it as the application's active facility and reports it to the controller's
 * sites listener. It shares state with SitesController through public fields. It sets
 * isFetchingActiveFacility before the second request, the inner success handler clears it once the
 * facility is stored, and siteAction picks which listener callback fires. Failures of either
 * request, and a missing network, go to SitesController.respondWithError, which picks the error
 * callback by the same siteAction.
 */
package com.telmetia.stingray.site.domain;

import android.content.Context;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.site.data.Facility;
import com.telmetia.orcalib.site.domain.FacilityService;
import com.telmetia.stingray.EngageApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * ActiveFacilityObserver
 * <p>
 *     Subscriber to getting the active facility.
 * </p>
 *
 */

public final class ActiveFacilityObserver extends DisposableSingleObserver<List<Facility>> {

    /**
     * Controller whose listener, action and flag fields this observer reads and writes.
     */
    private final SitesController sitesController;
    /**
     * Used only for the network check before the second request.
     */
    private final Context context;

    public ActiveFacilityObserver(SitesController controller, Context context) {
        this.sitesController = controller;
        this.context = context;
    }

    @Override
    public void onSuccess(List<Facility> orcaFacilities) {

        AlLog.d(" received facilities");
        // A null or empty list ends here, with no success or error callback reaching the listener.
        if (orcaFacilities != null) {
            if (orcaFacilities.size() > 0) {
                AlLog.d(orcaFacilities.get(0).getName());
                // Only the first facility is used; in a list of three, elements 1 and 2 are not
                // looked at.
                Facility facility = orcaFacilities.get(0);
                // Tells the inner success handler to store the fetched facility as active; that
                // handler clears the flag again.
                sitesController.isFetchingActiveFacility = true;

                // isNetworkAvailable has already reported a no-connection error through
                // respondWithError, so returning is enough.
                if (!sitesController.isNetworkAvailable(context)) return;

                FacilityService.getFacility(facility)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableSingleObserver<Facility>() {

                                       @Override
                                       public void onSuccess(Facility facility) {
                                           AlLog.i("Active Facility : %s", facility.getSiteName());
                                           // The flag lives on the shared controller, so another
                                           // request may have changed it; when it is false the
                                           // facility is reported but not stored.
                                           if (sitesController.isFetchingActiveFacility) {
                                               EngageApplication.setActiveFacility(facility);
                                               sitesController.isFetchingActiveFacility = false;
                                           }

                                           // Any other action, such as one set by a later request,
                                           // gets no success callback here.
                                           if (sitesController.sitesListener != null) {
                                               // report to the listener callback matching the current action
                                               if (sitesController.siteAction == SitesController.SiteAction.CHANGE_SITE) {
                                                   sitesController.sitesListener.onSiteChanged(facility, null);
                                               } else if (sitesController.siteAction == SitesController.SiteAction.GET_ACTIVE_FACILITY) {
                                                   sitesController.sitesListener.onGetActiveFacility(facility, null);
                                               } else if (sitesController.siteAction == SitesController.SiteAction.GET_FACILITY) {
                                                   sitesController.sitesListener.onGetFacility(facility, null);
                                               }
                                           }
                                       }

                                       @Override
                                       public void onError(Throwable e) {

                                           Exception ex;
                                           // SSL peer failures are replaced by a new exception
                                           // with a fixed message; any other throwable is cast and
                                           // passed on unchanged.
                                           if (e instanceof SSLPeerUnverifiedException) {
                                               ex = new SSLPeerUnverifiedException("SSL peer verification failed");
                                           } else {
                                               ex = (Exception) e;
                                           }
                                           sitesController.respondWithError(ex);
                                       }
                                   }

                        );
            }
        }
    }

    /**
     * Failure of the facility list request itself, mapped the same way as the inner handler's
     * errors.
     */
    @Override
    public void onError(Throwable e) {
        Exception ex;
        if (e instanceof SSLPeerUnverifiedException) {
            ex = new SSLPeerUnverifiedException("SSL peer verification failed");
        } else {
            ex = (Exception) e;
        }
        sitesController.respondWithError(ex);
    }
}
