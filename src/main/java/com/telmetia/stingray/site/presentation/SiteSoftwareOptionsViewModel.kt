/*
 * Loads the site-software choices for a wizard step and turns the user's pick into a bundle passed
 * to the wizard. canCreateSiteList fetches the USER_CAN_CREATE_SITE lookup first and fills
 * swCanCreate from it. Only when that succeeds does it request the SITE_SOFTWARE lookup, whose
 * list is posted for an adapter. Errors from either fetch become snackbar text through
 * displayErrorMessage. setupWizardHandler must run before a selection, because without a handler
 * setContainerClickListener only reports a stored failure.
 */
package com.telmetia.stingray.site.presentation

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.CollectionValidator
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.WizardRefreshHandler
import com.telmetia.stingray.lookup.data.LookupManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class SiteSoftwareOptionsViewModel(
    private val lookupManager: LookupManager,
    private val alLog: AlLog,
    private val resourceProvider: ResourceProvider,
    private val collectionValidator: CollectionValidator<LookupModel>,
    private val disposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {

    companion object

    private var wizardRefreshHandler: WizardRefreshHandler? = null

    private var _onEngagedManagedSite = ActionLiveData<Unit>()
    var onEngagedManagedSite: LiveData<Unit> = _onEngagedManagedSite

    private var _onHideProgress = ActionLiveData<Unit>()
    var onHideProgress: LiveData<Unit> = _onHideProgress

    private var _onCreateAdapter = ActionLiveData<List<LookupModel>>()
    var onCreateAdapter: LiveData<List<LookupModel>> = _onCreateAdapter

    private var _onShowSnack = ActionLiveData<String>()
    var onShowSnack: LiveData<String> = _onShowSnack

    /**
     * Maps each lookup key to its value from the USER_CAN_CREATE_SITE response. If a key appears
     * more than once, the last value wins.
     */
    private val swCanCreate = HashMap<String, String>()

    private val swOptions = ArrayList<LookupModel>()
    /**
     * Starts empty, so clicks report nothing until the can-create fetch fails and stores its
     * message here.
     */
    private var userCanSiteLookupFailure: String? = ""

    private fun getSiteSWLookups() {
        disposable.add(
            lookupManager.getLookups(LookUpType.SITE_SOFTWARE)
                .subscribe(
                    { lookups ->
                        _onHideProgress.postValue(Unit)
                        setSiteSWData(lookups)
                    },
                    { error ->
                        alLog.e(error)
                        displayErrorMessage(error)
                    })
        )
    }

    private fun setSiteSWData(lookups: List<LookupModel>) {
        swOptions.clear()
        swOptions.addAll(lookups)
        // If the validator rejects the list, the user gets the unknown-failure text instead of an
        // adapter.
        if (collectionValidator.isValid(swOptions)) {
            _onCreateAdapter.postValue(swOptions)
        } else {
            displayErrorMessage(null)
        }
    }

    fun canCreateSiteList() {
        disposable.add(lookupManager.getLookups(LookUpType.USER_CAN_CREATE_SITE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<LookupModel>>() {
                override fun onError(e: Throwable) {
                    alLog.e(e)

                    // Kept so that every later selection reports this failure again.
                    userCanSiteLookupFailure = e.localizedMessage
                    displayErrorMessage(e)
                }

                override fun onSuccess(lookupModels: List<LookupModel>) {
                    alLog.d("siteSWCanCreateObserver: OnSuccess $lookupModels")
                    swCanCreate.clear()

                    lookupModels.forEach { swCanCreate[it.key] = it.value }
                    // Chaining the software fetch here means the software list is never shown
                    // unless the can-create map was loaded first.
                    getSiteSWLookups()
                }
            }))
    }

    fun displayErrorMessage(error: Throwable?) {
        if (error != null) {
            // Joins the generic_error text, a space and the exception message. A null message is
            // appended as "null" by string concatenation.
            val message = resourceProvider.getString(R.string.generic_error) + " " + error.message
            _onShowSnack.postValue(message)
        } else {
            _onShowSnack.postValue(resourceProvider.getString(R.string.unknown_failure))
        }

    }

    fun onDestroy() {
        // dispose makes the composite drop any later additions, while onViewDestroyed's clear
        // leaves it usable for new fetches.
        disposable.dispose()
    }

    fun onViewDestroyed() {
        disposable.clear()
    }

    fun refreshWizardHandler() {
        wizardRefreshHandler?.refresh()
    }

    fun setContainerClickListener(lookupModel: LookupModel) {

        // Reporting the stored failure does not stop the selection; the bundle is still sent if a
        // handler is set.
        if (userCanSiteLookupFailure?.isNotEmpty() == true) {
            displayErrorMessage(Exception(userCanSiteLookupFailure))
        }

        wizardRefreshHandler?.let { handler ->

            if (lookupModel.key.equals("engage", true)) {
                _onEngagedManagedSite.postValue(Unit)
            }

            // For example, a can-create value of "0" for this key gives false, while "1" or a
            // missing key gives true.
            val key = lookupModel.key

            // Site creation is allowed unless the lookup explicitly reports "0"
            val canCreate = swCanCreate[key] == null || !swCanCreate[key].equals("0", true)

            val data = bundleOf(
                "SiteSoftwareValue" to lookupModel.key,
                "CanCreateSiteValue" to canCreate
            )
            // Hands the chosen key and the creation flag to the wizard, which moves to the next
            // step.
            handler.onWorkDoneGoNext(data)
        }
    }

    fun setupWizardHandler(wizardHandler: WizardRefreshHandler) {
        wizardRefreshHandler = wizardHandler
    }
}
