/*
 * Backs a screen listing the user's sites: it turns Account lists into AccountAdapterItem rows and
 * publishes them through displayData, and it sends one-off UI events through separate LiveData
 * channels. Fetch, update, delete, create and make-active requests go to sitesListManager, and
 * their outcomes arrive through onGetSitesCompleted, onFacilityUpdated, onSiteChanged and
 * onSiteDeleted. The current row list in _displayData is the shared state. Each UI handler reads
 * that list, builds a changed copy with copy(), and posts it back. Expansion, deletion selection,
 * icon-flip and filter visibility all live as flags on these rows.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.orcalib.site.data.NewSite
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.site.data.AccountAdapterItem
import com.telmetia.stingray.site.domain.SitesController
import com.telmetia.stingray.site.domain.SitesListManager
import java.util.Locale

class MyAccountWebListViewModel(private val engageApplication: EngageApplication.Companion, private val sitesController: SitesController, private val sitesListManager: SitesListManager, private val resourceProvider: ResourceProvider) : BaseViewModel() {
    /**
     * Every handler reads this list's current value. Because postValue is applied later on the
     * main thread, a read right after a post still returns the previous list.
     */
    private val _displayData = MutableLiveData<List<AccountAdapterItem>>()
    val displayData: LiveData<List<AccountAdapterItem>>
        get() = _displayData
    private val _setupView = ActionLiveData<Unit>()
    val setupView: LiveData<Unit>
        get() = _setupView
    private val _finishActivity = ActionLiveData<Unit>()
    val finishActivity: LiveData<Unit>
        get() = _finishActivity
    private val _progress = ActionLiveData<Unit>()
    val progress: LiveData<Unit>
        get() = _progress
    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit>
        get() = _dismissProgress
    private val _disableRefreshSitesOnLoad = ActionLiveData<Unit>()
    val disableRefreshSitesOnLoad: LiveData<Unit>
        get() = _disableRefreshSitesOnLoad
    private val _moreClicked = ActionLiveData<Account>()
    val moreClicked: LiveData<Account>
        get() = _moreClicked
    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable>
        get() = _failure
    private val _changeIsActiveSiteBeingDeleted = ActionLiveData<Boolean>()
    val changeIsActiveSiteBeingDeleted: LiveData<Boolean>
        get() = _changeIsActiveSiteBeingDeleted
    /**
     * Carries the text to show, either the no-sites message or the no-results message, depending
     * on the caller.
     */
    private val _showNoResults = MutableLiveData<String>()
    val showNoResults: LiveData<String>
        get() = _showNoResults
    private val _hideNoResults = MutableLiveData<Unit>()
    val hideNoResults: LiveData<Unit>
        get() = _hideNoResults
    private val _fabClicked = ActionLiveData<Unit>()
    val fabClicked: LiveData<Unit>
        get() = _fabClicked
    private val _getTokenFromMainActivity = ActionLiveData<Unit>()
    val getTokenFromMainActivity: LiveData<Unit>
        get() = _getTokenFromMainActivity
    val _resetView = ActionLiveData<Unit>()
    val resetView: LiveData<Unit>
        get() = _resetView
    private val _resetIsChangingSiteValue = ActionLiveData<Unit>()
    val resetIsChangingSiteValue: LiveData<Unit>
        get() = _resetIsChangingSiteValue
    val refreshAppAfterSiteChange: LiveData<Unit> = ActionLiveData<Unit>()
    val showSiteTypeSpinnerDialog: LiveData<Unit> = ActionLiveData<Unit>()
    private val _popBackStack = ActionLiveData<Unit>()
    val popBackStack: LiveData<Unit>
        get() = _popBackStack
    private val _showMessage = ActionLiveData<Int>() // string resource id
    val showMessage: LiveData<Int>
        get() = _showMessage
    private val _showBin = ActionLiveData<Int>()   // number of sites selected for deletion
    val showBin: LiveData<Int>
        get() = _showBin
    private val _hideBin = ActionLiveData<Unit>()
    val hideBin: LiveData<Unit>
        get() = _hideBin
    private val _logout = ActionLiveData<Unit>()
    val logout: LiveData<Unit>
        get() = _logout

    /**
     * Finishes the screen only when there is neither a profile nor a pending site action; either
     * one is enough to set up the view.
     */
    fun onVerifyPermissions() {
        if (engageApplication.profile == null &&
                sitesController.siteAction == null) {
            _finishActivity.postValue(Unit)
        } else {
            _setupView.postValue(Unit)
        }
    }

    /**
     * With isSupportingChange the sites argument is ignored and a fresh fetch is requested
     * instead. The direct value assignment on the last line means this path must run on the main
     * thread.
     */
    fun onGetSitesStarted(isSupportingChange: Boolean, sites: ArrayList<Account>) {
        if (isSupportingChange) {
            _progress.postValue(Unit)
            sitesListManager.getSites()
            _disableRefreshSitesOnLoad.value = Unit
        } else {
            onBindList(sites)
        }
    }

    /**
     * Each rebind builds every row from scratch, so the expansion, selection and filter flags on
     * the previous rows are dropped. An empty list shows the no-sites message instead of hiding
     * the placeholder.
     */
    fun onBindList(sites: List<Account>) {
        val list = sites.map { account: Account -> AccountAdapterItem(account, false, false, true, false) }
        _displayData.postValue(list)
        when {
            list.isEmpty() -> _showNoResults.postValue(resourceProvider.getString(R.string.ui_noSiteMessage))
            else -> _hideNoResults.postValue(Unit)
        }
    }

    fun onFloatingButtonClick() {
        _fabClicked.postValue(Unit)
    }

    /**
     * Rows are matched by facilityLink, so only one row can be expanded at a time. For example,
     * with A expanded and B collapsed, clicking B gives A collapsed and B expanded, and clicking B
     * again collapses it. Nothing happens if no list has been posted yet.
     */
    fun onCellClicked(item: AccountAdapterItem) {
        val list = _displayData.value?.map { if (item.account.facilityLink == it.account.facilityLink) it.copy(isExpanded = !it.isExpanded) else it.copy(isExpanded = false) }
        list?.let { _displayData.postValue(it) }
    }

    fun onSiteUpdateSuccess() {
        _popBackStack.postValue(Unit)
        _showMessage.postValue(R.string.ui_siteSettingsUpdated)
    }

    /**
     * A successful facility update is followed by a token fetch, not a list rebind.
     */
    fun onFacilityUpdated(exception: Exception?) {
        if (exception == null) {
            sitesListManager.getToken()
        } else {
            _failure.value = exception
        }
    }

    /**
     * Errors are routed by message: a null message becomes a generic error, and one containing the
     * operator-not-found text is dropped silently. The progress is still dismissed and the sites
     * are still bound. A non-idle success instead fetches a token and returns early, leaving the
     * progress shown and the list unchanged.
     */
    fun onGetSitesCompleted(sites: ArrayList<Account>,
                                    isStatusIdle: Boolean,
                                    isSuccess: Boolean,
                                    exception: Exception?) {
        if (exception != null) {
            when {
                exception.message == null ->
                    _failure.value = Exception(resourceProvider.getString(R.string.ui_wifi_generic_error))
                exception.message!!.contains(resourceProvider.getString(R.string.ui_operatorNotFound)) -> {
                    // operator-not-found errors are not reported
                }
                else -> _failure.value = exception
            }
        } else if (!isStatusIdle && isSuccess) {
            _resetIsChangingSiteValue.postValue(Unit)
            _changeIsActiveSiteBeingDeleted.postValue(false)
            sitesListManager.getToken()
            return
        }
        _dismissProgress.postValue(Unit)
        onBindList(sites)
    }

    fun onMoreClicked(account: Account) {
        _moreClicked.postValue(account)
    }

    /**
     * The active facility object is changed in place before it is handed over. When activeFacility
     * is null, updateFacility still receives null.
     */
    fun onSaveSiteType(siteType: String?) {
        if (siteType == null) {
            return
        }
        _progress.postValue(Unit)
        val siteToUpdate = engageApplication.activeFacility?.also {
            it.siteType = siteType
        }
        sitesListManager.updateFacility(siteToUpdate)
    }

    fun onSiteChanged(exception: Exception?) {
        if (exception == null) {
            _getTokenFromMainActivity.postValue(Unit)
        } else {
            _failure.value = exception
        }
    }

    /**
     * Clears only the selection flags and leaves bin visibility to the caller.
     */
    fun onResetDataFromDeletion() {
        val listOfValue = _displayData.value?.map {
            it.copy(isSelectedForDeletion = false)
        }
        listOfValue?.let {
            _displayData.postValue(it)
        }
    }

    /**
     * Only SiteAdmin rows can be selected. A toggle is allowed when nothing is selected or when
     * the clicked row is the one already selected, which keeps this method's selection at one row.
     * For example, with A selected, clicking B shows siteSelectInfo, and clicking A deselects it,
     * giving a count of 0 and hideBin.
     */
    fun onSiteIconClick(item: AccountAdapterItem) {
        if (item.account.roleName != "SiteAdmin") {
            return
        }
        val selectedForDeleting = _displayData.value?.filter {
            it.isSelectedForDeletion
        }
        if (selectedForDeleting.isNullOrEmpty() || //nothing is selected for deletion yet, or
                !selectedForDeleting.none {
                    it.account.facilityLink == item.account.facilityLink
                }) {
            val listOfValue = _displayData.value?.map {
                if (item.account.facilityLink == it.account.facilityLink) {
                    // shouldAnimateIconFlip is set here so the icon flip plays; onFlipAnimationShown clears it
                    // again so it does not replay on the next list update.
                    it.copy(isExpanded = false, isSelectedForDeletion = !it.isSelectedForDeletion, shouldAnimateIconFlip = true)
                } else {
                    it
                }
            }
            listOfValue?.let {
                _displayData.postValue(it)
                // The count comes from the freshly built list, because _displayData.value does not
                // yet reflect the post above.
                val selectedCount: Int = it.count { listItem ->
                    listItem.isSelectedForDeletion
                }
                if (selectedCount > 0) {
                    _showBin.postValue(selectedCount)
                } else {
                    _hideBin.postValue(Unit)
                }
            }
        } else {
            _showMessage.postValue(R.string.ui_siteSelectInfo)
        }
    }

    /**
     * Returns without action when no row is selected. Only the first selected row is handled.
     */
    fun onSiteDelete() {
        _displayData.value?.let {
            val element: AccountAdapterItem = it.firstOrNull { item -> item.isSelectedForDeletion } ?: return
            val elementSite = element.account
            val listWithRemoved = _displayData.value?.toMutableList() ?: mutableListOf()
            listWithRemoved.remove(element)
            // The row is removed synchronously, before the delete request, so onSiteDeleted sees
            // the shortened list. This assignment requires the main thread.
            _displayData.value = listWithRemoved
            // The flag records whether the removed account was the active one, so later steps can
            // react to losing the active site.
            _changeIsActiveSiteBeingDeleted.postValue(elementSite.isActiveAccount())
            sitesListManager.deleteSite(elementSite)
            _progress.postValue(Unit)
        }
    }

    /**
     * On success, an empty list means the last site is gone, so the profile is cleared and the
     * user is logged out. Otherwise the sites are refetched. On failure, the row removed earlier
     * is restored by rebinding from the sites argument, and the active-site flag is reset.
     */
    fun onSiteDeleted(exception: Exception?, sites: ArrayList<Account>) {
        if (exception == null) {
            if (_displayData.value.isNullOrEmpty()) {
                _dismissProgress.postValue(Unit)
                engageApplication.profile = null
                _logout.postValue(Unit)
                return
            }
            sitesListManager.getSites()
        } else {
            _changeIsActiveSiteBeingDeleted.postValue(false)
            _failure.value = exception
            onBindList(sites)
        }
    }

    /**
     * An empty query makes every row visible again. With no rows at all, the no-sites message is
     * shown rather than the no-results message.
     */
    fun onFilter(query: String) {
        if (query.isEmpty()) {
            //if they cleared the filter set all the items in the display data to be visible.
            val allVisible = _displayData.value?.map {
                it.copy(isVisible = true)
            }
            allVisible?.let {
                _displayData.postValue(it)
            }
            if (allVisible.isNullOrEmpty()) {
                _showNoResults.postValue(resourceProvider.getString(R.string.ui_noSiteMessage))
            } else {
                _hideNoResults.postValue(Unit)
            }
            return
        }
        //If they are actually filtering.
        // create a list of display data with the items matching the filter visible / hidden
        val mapWithFilter = _displayData.value?.map {
            // Matching is a case-insensitive substring test on the name, with Locale.ROOT so
            // results do not depend on the device locale. For example, the query "Nor" matches
            // "north yard".
            if (it.account.name.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))) {
                it.copy(isVisible = true, isExpanded = false)
            } else {
                it.copy(isVisible = false, isExpanded = false)
            }
        }
        // With no rows, no-results is shown and nothing is posted. Otherwise, the placeholder
        // depends on whether any row stayed visible.
        if (mapWithFilter.isNullOrEmpty()) {
            _showNoResults.postValue(resourceProvider.getString(R.string.ui_noResults))
        } else {
            if (mapWithFilter.any { item -> item.isVisible }) {
                _hideNoResults.postValue(Unit)
            } else {
                _showNoResults.postValue(resourceProvider.getString(R.string.ui_noResults))
            }
            _displayData.postValue(mapWithFilter)
        }
    }

    /**
     * Clears the flip flag only on the row matched by facilityLink, so other rows' pending flips
     * are kept.
     */
    fun onFlipAnimationShown(item: AccountAdapterItem) {
        val iconWithFlip = _displayData.value?.map {
            if (it.account.facilityLink == item.account.facilityLink) {
                it.copy(shouldAnimateIconFlip = false)
            } else {
                it
            }
        }
        iconWithFlip?.let {
            _displayData.postValue(it)
        }
    }

    /**
     * The view is reset before the active-site change is requested.
     */
    fun onMakeActiveClick(account: Account) {
        _resetView.postValue(Unit)
        sitesListManager.makeActiveSite(account)
    }

    /**
     * Progress is shown first; its dismissal depends on a later result callback.
     */
    fun onCreateSite(newSite: NewSite) {
        _progress.postValue(Unit)
        sitesListManager.createSite(newSite)
    }

}
