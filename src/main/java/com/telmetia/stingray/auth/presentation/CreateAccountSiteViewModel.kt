/*
 * Backs a wizard page that collects site details during account creation: it fetches time zone and
 * site type lookup lists, checks the user's input, fills a NewSite and passes it to the site
 * manager. Lookup results and outcomes reach the view through ActionLiveData events posted from Rx
 * callbacks. The fetched time zone list is kept so validation can turn a list position into a key.
 * Subscriptions share one CompositeDisposable, which is cleared with the view and disposed with
 * the ViewModel.
 */
package com.telmetia.stingray.auth.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.domain.SitesListManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CreateAccountSiteViewModel(
    private val sitesListManager: SitesListManager,
    private val lookupManager: LookupManager,
    private val alLog: AlLog,
    private val textLengthValidator: Validator<String>,
    private val disposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {

    /**
     * Stays null until the time zone lookup succeeds; validateSite reads it to map a position to a
     * key.
     */
    private var timeZones: List<LookupModel>? = null
    /**
     * Must be set through setSiteSoftwareValue before validateSite builds a site, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var siteSoftwareValue: String

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    /**
     * Reset by the name check on each validateSite call, so an earlier failure never blocks a
     * later valid submission.
     */
    private var canCreateSite = true

    private var _onSiteNameShowError = ActionLiveData<Unit>()
    var onSiteNameShowError: LiveData<Unit> = _onSiteNameShowError
    private var _onSiteNameHideError = ActionLiveData<Unit>()
    var onSiteNameHideError: LiveData<Unit> = _onSiteNameHideError

    private val _onProgress = ActionLiveData<Unit>()
    val onProgress: LiveData<Unit> = _onProgress
    private var _onNetworkError = ActionLiveData<Throwable>()
    var onNetworkError: LiveData<Throwable> = _onNetworkError
    private var _onFailureCreateSite = ActionLiveData<Exception>()
    var onFailureCreateSite: LiveData<Exception> = _onFailureCreateSite
    private var _onSuccessCreateSite = ActionLiveData<Unit>()
    var onSuccessCreateSite: LiveData<Unit> = _onSuccessCreateSite
    private var _onPopulateSiteType = ActionLiveData<List<LookupModel>>()
    var onPopulateSiteType: LiveData<List<LookupModel>> = _onPopulateSiteType
    private var _onPopulateTimeZone = ActionLiveData<List<LookupModel>>()
    var onPopulateTimeZone: LiveData<List<LookupModel>> = _onPopulateTimeZone
    private var _onSiteTypeError = ActionLiveData<Boolean>()
    var onSiteTypeError: LiveData<Boolean> = _onSiteTypeError

    fun onPageDisplayed(refreshHandler: WizardRefreshHandler) {
        wizardRefreshHandler = refreshHandler
    }

    fun refreshWizard() {
        // Does nothing until onPageDisplayed has stored a handler.
        wizardRefreshHandler?.refresh()
    }

    fun onViewDestroyed() {
        // clear() disposes the current subscriptions but leaves the composite reusable for a later
        // retrieveData call.
        disposable.clear()
    }

    fun doWorkBeforeGoingBack(handler: WizardRefreshHandler?) {
        handler?.onWorkDoneGoBack(null)
    }

    fun onDestroy() {
        // After dispose(), any subscription added to the composite is disposed at once, so this
        // belongs at the end of the ViewModel's life.
        disposable.dispose()
    }

    fun setSiteSoftwareValue(siteSoftware: String) {
        siteSoftwareValue = siteSoftware
    }

    /**
     * A null exception means the creation succeeded.
     */
    fun onNewSiteCreated(e: Exception?) {
        if (e != null) {
            _onFailureCreateSite.postValue(e)
            return
        }
        _onSuccessCreateSite.postValue(Unit)
    }

    // Loads the time zone and site type lookups used to populate the form
    fun retrieveData(isNetworkAvailable: Boolean) {
        // With no network nothing is requested and no event is posted, so the lists stay empty.
        if (isNetworkAvailable) {

            val timeZoneDisposable = lookupManager.getLookups(LookUpType.TIMEZONE)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    timeZones = response
                    // postValue is needed because observeOn moves this callback onto an io thread,
                    // where LiveData.setValue would throw.
                    _onPopulateTimeZone.postValue(response)
                }) { t ->
                    alLog.e(t)
                    _onNetworkError.postValue(t)
                }
            disposable.add(timeZoneDisposable)

            val siteTypeDisposable = lookupManager.getLookups(LookUpType.SITE_TYPE)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    _onPopulateSiteType.postValue(response)
                }) { t ->
                    alLog.e(t)
                    _onNetworkError.postValue(t)
                }
            disposable.add(siteTypeDisposable)

        }
    }

    fun validateSite(
        emptySite: NewSite,
        siteNameId: String,
        marketSegment: LookupModel?,
        useDaylightSavings: Boolean,
        timeZonePosition: Int,
        userHasAlEngage: Boolean
    ) {

        // Example: an invalid name with a non-null segment shows the name error and stops; a valid
        // name with a null segment hides the name error but shows the site type error.
        if (!textLengthValidator.isValid(siteNameId)) {
            _onSiteNameShowError.postValue(Unit)
            canCreateSite = false
        } else {
            canCreateSite = true
            _onSiteNameHideError.postValue(Unit)
        }

        if (marketSegment == null) {
            // Only true is ever posted here; a later valid call does not post false to clear it.
            _onSiteTypeError.postValue(true)
            canCreateSite = false
        } else if (canCreateSite) {

            emptySite.name = siteNameId
            emptySite.marketSegment = marketSegment.key
            emptySite.useDaylightSavingTime = useDaylightSavings
            // timeZonePosition must index the loaded list; if the lookup has not arrived, the time
            // zone is left null.
            emptySite.timeZone = timeZones?.get(timeZonePosition)?.key
            emptySite.setEngageManaged(userHasAlEngage)
            emptySite.siteSoftwareKey = siteSoftwareValue

            // The outcome comes back through onNewSiteCreated, not from this call.
            _onProgress.postValue(Unit)
            sitesListManager.createSite(emptySite)
        }
    }

    companion object {
        const val EASTERN_TIME_LOOKUP = 14
    }

}
