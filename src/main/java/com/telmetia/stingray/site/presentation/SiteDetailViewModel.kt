/*
 * Holds the state behind a site detail screen and reports each outcome to the view through
 * LiveData events. getFacility stores the account and asks SitesListManager for the facility, and
 * the result comes back through onGetFacility. That method stores the facility and starts two
 * lookups, site types and time zones, on the IO scheduler, with results delivered on the main
 * thread. The lookups fill the lists and selection indexes that getSiteSettings packs into
 * settings before onSuccessGetFacility fires. onMenuSaveClick reads account, facility, timeZones
 * and siteTypes, so it needs both earlier steps to have finished.
 */
package com.telmetia.stingray.site.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.Facility
import com.telmetia.orcalib.user.data.Account
import com.telmetia.orcalib.user.data.Profile
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.data.SiteSettings
import com.telmetia.stingray.site.domain.SitesListManager
import com.telmetia.stingray.site.utility.FieldMatcher

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SiteDetailViewModel(val sitesListManager: SitesListManager,
    val lookupManager: LookupManager, alLog: AlLog, val textLengthValidator: Validator<String>,
    val fieldMatcher: FieldMatcher, val disposable: CompositeDisposable) : ViewModel() {

    /**
     * Set only by getFacility when its result is non-null; getSiteSettings, isPermissionsGranted
     * and onMenuSaveClick throw UninitializedPropertyAccessException if they read it earlier.
     */
    lateinit var account: Account
    private val _onFailureGetFacility = ActionLiveData<Throwable>()
    val onFailureGetFacility: LiveData<Throwable> = _onFailureGetFacility
    private val _onFailureGetToken = ActionLiveData<Throwable>()
    val onFailureGetToken: LiveData<Throwable> = _onFailureGetToken
    private val _onGetToken = ActionLiveData<Unit>()
    val onGetToken: LiveData<Unit> = _onGetToken
    private val _onFailureUpdateFacility = ActionLiveData<Exception>()
    val onFailureUpdateFacility: LiveData<Exception> = _onFailureUpdateFacility
    /**
     * Set in onGetFacility from a result asserted non-null, and not assigned again anywhere in
     * this class.
     */
    lateinit var facility: Facility
    private val _onFailureValidationSiteName = ActionLiveData<Unit>()
    val onFailureValidationSiteName: LiveData<Unit> = _onFailureValidationSiteName
    private val _onFailureValidationFacility = ActionLiveData<Unit>()
    val onFailureValidationFacility: LiveData<Unit> = _onFailureValidationFacility
    private val _onSuccessValidationFacility = ActionLiveData<Unit>()
    val onSuccessValidationFacility: LiveData<Unit> = _onSuccessValidationFacility
    private var _onNetworkError = ActionLiveData<Throwable>()
    var onNetworkError: LiveData<Throwable> = _onNetworkError
    private val _onShowProgress = ActionLiveData<Unit>()
    val onShowProgress: LiveData<Unit> = _onShowProgress
    private val _onSuccessGetFacility = ActionLiveData<Unit>()
    val onSuccessGetFacility: LiveData<Unit> = _onSuccessGetFacility
    private val _onFacilityUpdated = ActionLiveData<Unit>()
    val onFacilityUpdated: LiveData<Unit> = _onFacilityUpdated
    lateinit var settings: SiteSettings
    /**
     * Also serves as the readiness check: the site type subscriber rebuilds settings only once
     * this has been initialized.
     */
    lateinit var timeZones: List<LookupModel>
    /**
     * A plain MutableLiveData keeps its last value, so an observer that attaches later still gets
     * the chosen menu.
     */
    private val _menuResId = MutableLiveData<Int>()
    val menuResId: LiveData<Int> = _menuResId

    /**
     * Index into timeZones of the facility's time zone; it keeps its previous value, 0 at first,
     * when no key matches.
     */
    var selectionTimeZone: Int = 0
    var selectionSiteTypes: Int = 0
    /**
     * Stays null while the facility has a site type; otherwise isPermissionsGranted sets it to a
     * string resource that the picker shows in place of a selection.
     */
    var selectionResId: Int? = null

    var siteTypes: List<LookupModel> = mutableListOf()

    /**
     * Throws if the facility's daylight saving flag is null. Host configuration shows only for
     * accounts not managed by Engage, the site type is editable by every role except Operator, and
     * only SiteAdmin may edit the name, time zone and daylight saving.
     */
    private fun getSiteSettings(): SiteSettings {
        return (SiteSettings(facility.siteName, true, timeZones, selectionTimeZone, siteTypes,
            selectionSiteTypes, selectionResId,
            facility.useDaylightSavingTime!!,
            isVisibleHostConfiguration = !account.engageManaged,
            isEnabledSiteTypePicker = (account.roleName != "Operator"),
            hasProfileAccess = (account.roleName == "SiteAdmin")))
    }

    /**
     * Returns false only for a null or empty site type, and then records what to show instead: the
     * required hint for most roles, or the not-specified text for Operator, who cannot change the
     * type. A true result leaves selectionResId as it was.
     */
    private fun isPermissionsGranted(siteType: String?): Boolean {
        if (siteType.isNullOrEmpty()) {
            selectionResId = R.string.ui_hintRequired

            if (account.roleName == "Operator")
                selectionResId = R.string.ui_notSpecified

            return false
        }
        return true
    }

    /**
     * Progress is posted before the branch, so it is shown on both paths. If the result and the
     * error are both null, only the log call runs and the view gets no failure event.
     */
    fun getFacility(result: Account?, error: Exception?) {
        _onShowProgress.postValue(Unit)
        if (result != null) {
            account = result
            sitesListManager.getFacility(account)
        } else {
            AlLog.e(error)
            error?.let { _onFailureGetFacility.postValue(it) }
        }
    }

    /**
     * Only checks for null. On false it logs at wtf level and leaves any recovery to the caller.
     */
    fun isProfileValid(profile: Profile?): Boolean {
        if (profile != null)
            return true
        else {
            AlLog.wtf("Restart Main Activity due to NULL Engage App class")
            return false
        }
    }

    /**
     * After dispose(), a CompositeDisposable disposes anything added to it at once, so lookups
     * started by a later onGetFacility would never deliver.
     */
    fun onDestroy() {
        disposable.dispose()
    }


    fun onFacilityUpdated(error: Exception?) {
        if (error != null)
            _onFailureUpdateFacility.postValue(error)
        else
            _onFacilityUpdated.postValue(Unit)
    }


    /**
     * A null result with no error throws at the non-null assertion. The account argument is used
     * only to choose the menu.
     */
    fun onGetFacility(result: Facility?, error: Exception?, account: Account?) {
        if (error != null) {
            _onFailureGetFacility.postValue(error)
        } else {
            facility = result!!


            val siteTypesObservable = lookupManager.getLookups(LookUpType.SITE_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            disposable.add(siteTypesObservable
                .subscribe({
                    siteTypes = it
                    // The loop keeps the last matching index; if no key matches,
                    // selectionSiteTypes keeps its previous value.
                    if (isPermissionsGranted(facility.siteType)) {
                        siteTypes.forEachIndexed { index, item ->
                            if (item.key == facility.siteType)
                                selectionSiteTypes = index
                        }
                    }
                    // Site types that arrive after the time zones rebuild the settings with them.
                    if (::timeZones.isInitialized) {
                        settings = getSiteSettings()
                        _onSuccessGetFacility.postValue(Unit)
                    }
                },
                    // onError
                    {
                        _onNetworkError.postValue(it)
                    }))

            // TIMEZONE
            val timeZonesObservable = lookupManager.getLookups(LookUpType.TIMEZONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            disposable.add(timeZonesObservable
                .subscribe({
                    timeZones = it
                    timeZones.forEachIndexed { index, item ->
                        if (item.key == facility.timezone)
                            selectionTimeZone = index
                    }

                    // Settings are built when the time zone list arrives and take siteTypes and
                    // selectionSiteTypes as they stand at that moment (an empty list and 0 until
                    // the site types arrive, which then build them again).
                    settings = getSiteSettings()

                    _onSuccessGetFacility.postValue(Unit)

                },
                    // onError
                    {
                        _onNetworkError.postValue(it)
                    }))

            // A null account is treated like an Operator and gets the empty menu; every other role
            // gets the save actions.
            if (account != null && account.roleName != "Operator") {
                _menuResId.postValue(R.menu.group_save_actions)
            } else {
                _menuResId.postValue(R.menu.general_empty_actions)
            }
        }
    }

    /**
     * onGetToken is posted in both cases, so on error the view receives the failure event and then
     * onGetToken.
     */
    fun onGetToken(error: Exception?) {
        if (error != null) {
            _onFailureGetToken.postValue(error)
        }
        _onGetToken.postValue(Unit)
    }

    /**
     * Example: with siteTypeIdx -1, getOrNull returns null and the facility's current type is
     * sent. If the other fields are also unchanged, the failure event fires.
     */
    fun onMenuSaveClick(siteName: String, siteTimeZoneIdx: Int, siteTypeIdx: Int, isDST: Boolean) {
        if (textLengthValidator.isValid(siteName)) {
            // The time zone's index must be inside timeZones, or the lookup throws
            // IndexOutOfBoundsException; a site type index outside siteTypes (the hint) keeps the
            // site's type. A save with no changed field posts the failure event and sends nothing.
            val siteType = siteTypes.getOrNull(siteTypeIdx)?.key ?: facility.siteType
            if (fieldMatcher.hasFacilityInfoChanged(facility,
                    timeZones[siteTimeZoneIdx].key,
                    siteType,
                    isDST,
                    siteName)) {

                // The new object is built from facility and then overwritten field by field.
                // facility itself is not reassigned here, so a second save is still compared
                // against the values loaded in onGetFacility.
                val newFacility = Facility(facility)
                newFacility.siteName = siteName
                newFacility.timezone = timeZones[siteTimeZoneIdx].key
                newFacility.siteType = siteType
                newFacility.useDaylightSavingTime = isDST

                // The success event is posted as soon as the update is requested; the outcome
                // arrives separately through onFacilityUpdated.
                sitesListManager.updateFacility(newFacility, account.isActiveAccount())
                _onSuccessValidationFacility.postValue(Unit)
            } else {
                _onFailureValidationFacility.postValue(Unit)
            }

        } else {
            _onFailureValidationSiteName.postValue(Unit)
        }
    }

    /**
     * clear() disposes the running lookups but keeps the container usable for the next
     * onGetFacility, unlike dispose() in onDestroy.
     */
    fun onViewDestroyed() {
        disposable.clear()
    }
}
