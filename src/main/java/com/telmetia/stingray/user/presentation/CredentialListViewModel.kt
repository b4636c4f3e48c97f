/*
 * Loads a user's credentials through the repository, turns them into list items with display
 * names, pending flags and readable function labels, and publishes the list and one-shot UI events
 * through LiveData. onGetCredentialList fetches credentials; on the first load it calls
 * onGetCredentialFunctions to fetch and cache the credential-function lookups, and both paths end
 * in initList, which builds the displayed list. Deletion selection lives in the
 * isSelectedForDeletion flag of each displayed item: long clicks toggle it and onDeleteCredentials
 * reads it. onItemClicked must run before onUpdateCredential, because it stores the item that the
 * update acts on. Every Rx subscription goes into one CompositeDisposable, which onViewDestroyed
 * clears and onDestroy disposes.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Credential
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.user.domain.CredentialAdapterItem
import com.telmetia.stingray.user.domain.CredentialRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The disposable is a constructor parameter so a different CompositeDisposable can be injected; by
 * default each instance creates its own.
 */
class CredentialListViewModel(private val lookupManager: LookupManager, private val credentialRepository: CredentialRepository, private val alLog: AlLog, private var disposable:CompositeDisposable = CompositeDisposable()) : ViewModel() {

    /**
     * The current list is the only place where selection state is kept, so every selection change
     * replaces the whole list.
     */
    private val _displayData: MutableLiveData<List<CredentialAdapterItem>> = MutableLiveData()
    val displayData: LiveData<List<CredentialAdapterItem>> get() = _displayData

    private val _progress = ActionLiveData<Unit>()
    val progress: LiveData<Unit> get() = _progress

    val invalidateOptionsMenu: LiveData<Unit> = ActionLiveData<Unit>()

    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit> get() = _dismissProgress

    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable> get() = _failure

    /**
     * Carries the number of items currently selected for deletion.
     */
    private val _showBin = ActionLiveData<Int>()
    val showBin: LiveData<Int> get() = _showBin

    private val _hideBin = ActionLiveData<Unit>()
    val hideBin: LiveData<Unit> get() = _hideBin

    private val _hideNoResults = ActionLiveData<Unit>()
    val hideNoResults: LiveData<Unit> get() = _hideNoResults

    private val _showNoResults = ActionLiveData<Unit>()
    val showNoResults: LiveData<Unit> get() = _showNoResults

    private val _initPopupMenu = ActionLiveData<List<LookupModel>>()
    val initPopupMenu: LiveData<List<LookupModel>> get() = _initPopupMenu

    /**
     * Carries the screen Y position of the clicked row, so the popup can be placed next to it.
     */
    private val _showPopupMenu = ActionLiveData<Int>()
    val showPopupMenu: LiveData<Int> get() = _showPopupMenu

    private val _showInfoForUpdateSuccess = ActionLiveData<Unit>()
    val showInfoForUpdateSuccess: LiveData<Unit> get() = _showInfoForUpdateSuccess

    private val _showInfoForDeleteSuccess = ActionLiveData<Unit>()
    val showInfoForDeleteSuccess: LiveData<Unit> get() = _showInfoForDeleteSuccess

    private val _showFreeTrialIndicatorHeader = ActionLiveData<Boolean>()
    val showFreeTrialIndicatorHeader: ActionLiveData<Boolean> get() = _showFreeTrialIndicatorHeader

    companion object {
        const val FREE_TRIAL = "Free Trial"
    }

    /**
     * Cached credential-function lookups; null means they have not been loaded yet, and
     * onGetCredentialList uses that to decide whether to fetch them first.
     */
    private var _lookupModelList: List<LookupModel>? = null
    /**
     * Set by onItemClicked and read later by onUpdateCredential.
     */
    private var _currentItem: CredentialAdapterItem? = null

    /**
     * Mutates the Credential objects in place (pending flag and name) before wrapping them, so
     * callers see these changes on their own list too.
     */
    private fun initList(list: List<Credential>) {

        // A credential is pending only when at least one of its alerts has type "Update".
        list.forEach {
            if(it.alerts.isNotEmpty()) {
                it.pendingIndicator = it.alerts.any { alert -> alert.type == "Update" }
            } else {
                it.pendingIndicator = false
            }
        }

        // credentials without a badge id are numbered among themselves
        var credentialNumber = 0
        // Example: badge ids [null, 7, null] give "Credential 1", "Credential 7", "Credential 2".
        list.forEach { credential ->
            when(credential.badgeId != null) {
                true ->  credential.credentialName = "Credential ${credential.badgeId}"   //XXX better with resources string and place holder. Put name in viewmodel? Localizations? Credential 2
                else ->  credential.credentialName = "Credential ${++credentialNumber}"   //XXX better with resources string and place holder. Put name in viewmodel? Localizations? Credential 2
            }
        }

        val mappedList = list.map { credential ->

            var credentialFunction = credential.credentialFunction

            // The stored key is matched against the lookup keys; if no lookup matches or the
            // lookup value is null, the raw key is shown.
            _lookupModelList?.firstOrNull { lookupModel -> lookupModel.key == credentialFunction }?.value?.let { lookupCredentialFunctionValue ->

                // splits camel case into words, e.g. "VendingCard" -> "Vending Card"
                credentialFunction = lookupCredentialFunctionValue.replace("(\\p{Ll})(\\p{Lu})".toRegex(), "$1 $2")

            }

            // Every rebuilt item starts unselected, so a reload discards any deletion selection.
            CredentialAdapterItem(credential, credentialFunction, false)
        }

        _displayData.postValue(mappedList)

        // Exactly one of the two no-results events is sent on each build, based on the fetched
        // list.
        if(list.isEmpty()) {
            _showNoResults.postValue(Unit)
        } else {
            _hideNoResults.postValue(Unit)
        }

        // This posts true once for each free-trial credential; nothing here ever posts false.
        list.forEach { credential ->
            if(credential.licenseActiveInformation != null) {
                if (credential.licenseActiveInformation.licenseName.equals(FREE_TRIAL, true)) {
                    _showFreeTrialIndicatorHeader.postValue(true)
                }
            }
        }
    }

    /**
     * Does nothing, and sends no event, when the user is null or the network is unavailable.
     */
    fun onDeleteCredentials(user: User?, isNetworkAvailable: Boolean) {
        if(user == null) {
            return
        }

        if(isNetworkAvailable) {
            // If nothing is selected, or no list has been loaded yet, an empty list is still sent
            // to the repository.
            val credentialsToDelete = _displayData.value?.let {
                it.filter { adapterCredential -> adapterCredential.isSelectedForDeletion }
            } ?: emptyList()

            disposable.add(credentialRepository.deleteCredentials(credentialsToDelete.map { it.credential }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _progress.postValue(Unit) }
                    .subscribe(
                            {
                                // On success the list is reloaded, which shows progress again and
                                // rebuilds the items, so the deleted entries disappear and all
                                // selections are cleared.
                                onGetCredentialList(user, isNetworkAvailable)
                                _showInfoForDeleteSuccess.postValue(Unit)
                            },
                            { error ->
                                _failure.postValue(error)

                            }
                    ))


        }
    }

    /**
     * After dispose, any subscription later added to the same CompositeDisposable is disposed at
     * once, so later calls on this instance have no visible effect.
     */
    fun onDestroy() {
        disposable.dispose()
    }

    /**
     * With no argument, this only refreshes the lookup cache and the popup menu and does not build
     * the list.
     */
    fun onGetCredentialFunctions(credentialList: List<Credential>? = null) {

        disposable.add(lookupManager.getLookups(LookUpType.CREDENTIAL_FUNCTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            _lookupModelList = it

                            // The same lookups that label the list also supply the options for the
                            // credential-function popup menu.
                            _initPopupMenu.postValue(it)

                            credentialList?.let{
                                initList(credentialList)
                            }
                        },
                        {
                            alLog.e(it)
                            // observeOn has moved this callback to the main thread, so the value
                            // can be set directly here.
                            _failure.value = it
                        }
                ))
    }

    fun onGetCredentialList(user: User?, isNetworkAvailable: Boolean) {
        if(user == null) {
            return
        }

        if(isNetworkAvailable) {

            disposable.add(credentialRepository.getCredentialsForUser(user).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _progress.postValue(Unit) }
                    .subscribe(
                            {
                                // Progress is dismissed only on success; the error path posts just
                                // the failure.
                                _dismissProgress.postValue(Unit)

                                // On the first load the lookups are fetched before the list is
                                // built, so the function labels can be resolved.
                                if(_lookupModelList == null) {
                                    onGetCredentialFunctions(credentialList = it)
                                } else {
                                    initList(it)
                                }
                            },
                            { error ->
                                _failure.postValue(error)
                            }
                    ))
        }
    }

    fun onItemClicked(item: CredentialAdapterItem, locationOnScreenY: Int) {
        _currentItem = item //set temporary
        _showPopupMenu.postValue(locationOnScreenY)
    }

    fun onItemLongClicked(clickedItem: CredentialAdapterItem) {
        val newList = _displayData.value?.let {
            ArrayList(it.map { credential ->
                when (credential.credential.id == clickedItem.credential.id) {
                    true -> credential.copy(isSelectedForDeletion = !credential.isSelectedForDeletion)
                    else -> credential
                }
            })
        } ?: null

        newList?.let {
            _displayData.postValue(it)

            // Example: with 3 items, the first long click selects one and sends showBin(1);
            // long-clicking that item again deselects it and sends hideBin.
            val numberOfSelected = if (newList.isNotEmpty()) newList.count { credential ->
                    credential.isSelectedForDeletion
            } else 0

            if (numberOfSelected > 0) {
                _showBin.postValue(numberOfSelected)
            } else {
                _hideBin.postValue(Unit)
            }
        }
    }

    /**
     * Clears every selection flag but sends no bin event.
     */
    fun onResetDataFromDeletion() {

        val newList = _displayData.value?.map { credentialAdapterItem ->
            credentialAdapterItem.copy(isSelectedForDeletion = false)
        }

        newList?.let {
            _displayData.postValue(
                    it)
        }
    }

    /**
     * for now, updated version is nothing more than initial, that is present in list, copied with new Credential Function and adjusted adapterCredentialList
     *
     */
    fun onUpdateCredential(user: User?, credentialFunction: LookupModel, isNetworkAvailable: Boolean) {

        // A null user returns before the stored clicked item is used.
        if(user == null) {
            return
        }

        // If no item has been clicked yet, nothing happens.
        _currentItem?.let { adapterItem ->

            val credential = adapterItem.credential

            // adapterItem.credential is the same object held by the displayed item, so this change
            // is visible through the current list at once.
            credential.credentialFunction = credentialFunction.key
            credential.isEncrypted = true

            val newCredentialAdapterList = _displayData.value?.let { list ->
                list.map { item ->
                    if(item.credential.id == adapterItem.credential.id) {
                        // The label is set to the raw lookup value, without the camel-case split,
                        // until a reload runs initList again.
                        credentialFunction.value?.let { newCredentialFunctionValue ->
                            item.copy(credentialFunctionValue = newCredentialFunctionValue)
                        } ?: item
                    } else {
                        item
                    }
                }
            }

            // The local list changes even when offline; in that case no repository call is made
            // and nothing is saved.
            newCredentialAdapterList?.let {
                _displayData.postValue(newCredentialAdapterList)
            }

            if(isNetworkAvailable) {
                disposable.add(credentialRepository.updateCredential(credential).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { _progress.postValue(Unit) }
                        .subscribe(
                                {
                                    // A successful update reloads the list from the repository, so
                                    // the labels are formatted by initList again.
                                    onGetCredentialList(user, isNetworkAvailable)
                                    _showInfoForUpdateSuccess.postValue(Unit)
                                },
                                { error ->
                                    _failure.postValue(error)
                                }
                        ))
            }
        }
    }

    /**
     * clear, unlike dispose, keeps the CompositeDisposable usable, so new requests still work
     * after the view is recreated.
     */
    fun onViewDestroyed() {
        disposable.clear()
    }
}
