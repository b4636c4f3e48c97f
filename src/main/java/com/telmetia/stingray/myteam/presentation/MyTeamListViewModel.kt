package com.telmetia.stingray.myteam.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.myteam.data.OperatorAdapterItem
import com.telmetia.stingray.myteam.domain.MyTeamRepository2
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MyTeamListViewModel(private val engageApplication: EngageApplication.Companion,
                          private val myTeamRepository: MyTeamRepository2,
                          private val alLog: AlLog,
                          private val compositeDisposable: CompositeDisposable = CompositeDisposable()) : ViewModel() {


    private val _displayData = MutableLiveData<List<OperatorAdapterItem>>()
    val displayData: LiveData<List<OperatorAdapterItem>>
        get() = _displayData

    private val _getInvitesList = ActionLiveData<List<Operator>>()
    val getInvitesList: LiveData<List<Operator>> = _getInvitesList

    private val _setProgress = ActionLiveData<Unit>()
    val setProgress: LiveData<Unit> = _setProgress

    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit> = _dismissProgress

    private val _hideNoResults = ActionLiveData<Unit>()
    val hideNoResults: LiveData<Unit> = _hideNoResults

    private val _showNoResults = ActionLiveData<Unit>()
    val showNoResults: LiveData<Unit> = _showNoResults

    private val _showOperatorInformation = ActionLiveData<Pair<String, String>>()
    val showOperatorInformation : LiveData<Pair<String, String>> = _showOperatorInformation

    private val _failure = ActionLiveData<Throwable>()
    val failure : LiveData<Throwable> = _failure

    private val _showFab = ActionLiveData<Unit>()
    val showFab: LiveData<Unit> = _showFab

    private val _showBin = ActionLiveData<Int>()
    val showBin: LiveData<Int> = _showBin

    private val _hideBin = ActionLiveData<Unit>()
    val hideBin: LiveData<Unit> = _hideBin

    private val _showErrorMessage = ActionLiveData<Unit>()
    val showErrorMessage: LiveData<Unit> = _showErrorMessage

    private val _updateList = ActionLiveData<Unit>()
    val updateList: LiveData<Unit> = _updateList

    val showException: LiveData<Exception> = ActionLiveData()

    /**
     * In the case where the user selects a role, use the first operator
     * object that is under the header from the selection of the role
     */
    private fun getFirstItemFromRoleGroupOrSelectedOperatorItem(operatorAdapterItem: OperatorAdapterItem): OperatorAdapterItem? {
        // In case the item being clicked is the header, look up the first
        // operator that belongs to its role
        if (operatorAdapterItem.header.isNotEmpty()) {
            // A header's item has no operator, so a click on it stands for the first operator
            // whose role name equals the header text. If no displayed operator has that role, the
            // click is ignored.
            val operatorItem = _displayData.value?.firstOrNull { it.operator?.getRoleName() == operatorAdapterItem.header }
            // If no operator belongs to the header's role, return a null value.
            if (operatorItem == null) {
                return null
            }
            return operatorItem
        } else {
            return operatorAdapterItem
        }
    }

    fun onDeleteItems(isConnected: Boolean) {
        // With no display data there is nothing selected. No request is made and no progress is
        // shown.
        val items = _displayData.value?.filter { it.isSelectedForDeletion } ?: emptyList()

        // If the signed-in user is among the selected items, the whole batch is refused and
        // nothing is deleted, not even the other items.
        if (items.any { it.operator?.profile?.userName == engageApplication.profile?.userName }) {
            _showErrorMessage.postValue(Unit)
            return
        }

        // Invite is a kind of Operator, so invites are split out first and the remaining operators
        // are found by excluding them. Header items carry no operator and are dropped by
        // mapNotNull.
        val invitesToDelete: List<Invite> = items.filter { it.operator is Invite }.map { it.operator as Invite }
        val operatorsToDelete: List<Operator> = items.filter { it.operator !in invitesToDelete }.mapNotNull { it.operator }

        // Operators and invites go out as two separate requests. When both run, progress,
        // dismissal and updateList are each posted once per request.
        if (operatorsToDelete.isNotEmpty()) {
            compositeDisposable.add(myTeamRepository.deleteOperators(operatorsToDelete, isConnected)
                    .doOnSubscribe { _setProgress.postValue(Unit) }
                    .doOnError { _dismissProgress.postValue(Unit) }
                    .subscribe({
                        // The error path already dismisses progress in doOnError, so only success
                        // dismisses it here.
                        _dismissProgress.postValue(Unit)
                        _updateList.postValue(Unit)
                    }, { _failure.value = it }))
        }

        if (invitesToDelete.isNotEmpty()) {
            compositeDisposable.add(myTeamRepository.deleteInvites(invitesToDelete, isConnected)
                    .doOnSubscribe { _setProgress.postValue(Unit) }
                    .doOnError { _dismissProgress.postValue(Unit) }
                    .subscribe({
                        _dismissProgress.postValue(Unit)
                        _updateList.postValue(Unit)
                    }, { _failure.postValue(it) }))
        }
    }

    fun onGetOperatorsList(isConnected: Boolean) {
        // Without a signed-in profile nothing is loaded and no progress is shown.
        if (engageApplication.profile == null) {
            return
        }

        compositeDisposable.add(myTeamRepository.getMyTeamOperatorsList(isConnected)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _setProgress.postValue(Unit) }
                .doOnError { _dismissProgress.postValue(Unit) }
                .subscribe({ operatorList ->
                    alLog.d("operatorList : $operatorList")
                    // Progress stays visible here. onGetInvitesList merges these operators with
                    // the invites and dismisses it.
                    _getInvitesList.postValue(operatorList)
                },
                        { throwable ->
                            _failure.value = throwable
                            _showNoResults.postValue(Unit)
                        }))
    }

    fun onShowFab() {
        // The role is compared ignoring case. Any other role gets no FAB event.
        if (engageApplication.role.equals("SiteAdmin", true) || engageApplication.role.equals("Manager", true)) {
            _showFab.postValue(Unit)
        }
    }

    fun onGetInvitesList(operators: List<Operator>, isConnected: Boolean) {
        compositeDisposable.add(myTeamRepository.getMyTeamInvitesList(isConnected)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { _dismissProgress.postValue(Unit) }
                .doOnError { _dismissProgress.postValue(Unit) }
                .subscribe({
                    alLog.d("List of Invites: " + it)
                    // Invites are added before operators. The three sorts below are stable, so the
                    // last one is the primary key. The result is ordered by role name, then invite
                    // versus operator, then last name.
                    val currentOperatorList = ArrayList<Operator>()
                    currentOperatorList.addAll(it)
                    currentOperatorList.addAll(operators)

                    // Sort all operators by last name
                    currentOperatorList.sortWith(Operator.OPERATOR_LASTNAME_COMPARATOR)

                    // Sort all operators by Invite/Operators
                    currentOperatorList.sortWith(Operator.OPERATOR_INVITE_COMPARATOR)

                    // sort all operators by Role name ( this is important since we now use the operator object
                    // to create headers )
                    currentOperatorList.sortWith(Operator.OPERATOR_ROLENAME_COMPARATOR)

                    // Create Headers and populate lists
                    val operatorAdapterItems = mutableListOf<OperatorAdapterItem>()
                    // Group the operators by role name, so that every list in the map holds
                    // operators with the same role name. This way we will be able to properly create
                    // headers and link operators under them
                    val currentMap = mutableMapOf<String, ArrayList<Operator>>().apply {
                        // mutableMapOf keeps insertion order, so roles stay in the sorted order
                        // and headers appear in that order.
                        // getRoleName(), not the ListItem field the property syntax would read:
                        // invites keep their role in Invite's own field.
                        currentOperatorList.forEach {
                            getOrPut(it.getRoleName()) { ArrayList() }.add(it)
                        }
                    }

                    // The following loops will create OperatorAdapterItem objects so that in the view
                    // we can know how to layout such objects
                    currentMap.keys.forEach { role ->
                        // First we need to create a header, it should be the role name itself. Because all
                        // elements in one ArrayList should have the same role name.
                        val header = OperatorAdapterItem(operator = null, isSelectedForDeletion = false, header = role)
                        // Now that we have a single ArrayList, we need to map each object to an
                        // OperatorAdapterItem
                        val operatorItems = currentMap[header.header]?.map { OperatorAdapterItem(operator = it, isSelectedForDeletion = false, header = "") } ?: emptyList()
                        // ONLY if the operators list is NOT empty, then we have to add the current header to the
                        // operatorAdapterItems
                        if (operatorItems.isNotEmpty()) {
                            operatorAdapterItems.add(header)
                        }
                        operatorAdapterItems.addAll(operatorItems)
                    }

                    // For example, Manager [A, B] and User [C] become [Manager header, A, B, User
                    // header, C].
                    _displayData.postValue(operatorAdapterItems)
                    // Check whether the data is empty or not
                    if (operatorAdapterItems.toMutableList().isEmpty()) {
                        _showNoResults.postValue(Unit)
                    } else {
                        _hideNoResults.postValue(Unit)
                    }
                }, {
                    _failure.value = it
                    _showNoResults.postValue(Unit)
                }))
    }

    fun onItemClicked(operatorAdapterItem: OperatorAdapterItem) {
        getFirstItemFromRoleGroupOrSelectedOperatorItem(operatorAdapterItem)?.let {
            alLog.d("operators.get(position): " + it.operator?.id)
            // While any item is selected for deletion, a tap toggles that item's selection instead
            // of opening its details.
            if (_displayData.value?.any { it.isSelectedForDeletion } == true) {
                onItemLongClicked(it)
            } else {
                val operator = it.operator
                // The extra key tells the receiver whether the JSON holds an Invite or a plain
                // Operator.
                val operatorInfo = when (operator) {
                    is Invite -> {
                        "team.extra.INVITED" to Gson().toJson(operator)
                    }
                    else -> {
                        "team.extra.operator" to Gson().toJson(operator)
                    }
                }
                _showOperatorInformation.postValue(operatorInfo)
            }
        }
    }

    fun onItemLongClicked(operatorAdapterItem: OperatorAdapterItem) {
        getFirstItemFromRoleGroupOrSelectedOperatorItem(operatorAdapterItem)?.let {
            // Items are matched by operator id, so every displayed item with that id is toggled.
            _displayData.value?.map { currentOperatorAdapterItem ->
                if (currentOperatorAdapterItem.operator?.id == it.operator?.id) {
                    currentOperatorAdapterItem.copy(isSelectedForDeletion = !currentOperatorAdapterItem.isSelectedForDeletion)
                } else {
                    currentOperatorAdapterItem
                }
            }?.let { list ->
                _displayData.postValue(list)
                // A count of zero hides the bin, and any other count is shown on it.
                val count = list.count { it.isSelectedForDeletion }
                if (count > 0) {
                    _showBin.postValue(count)
                } else {
                    _hideBin.postValue(Unit)
                }
            }
        }
    }

    fun onResetDataFromDeletion() {
        _displayData.value?.map { currentOperatorAdapterItem ->
            currentOperatorAdapterItem.copy(isSelectedForDeletion = false)
        }?.let {
            _displayData.postValue(it)
        }
    }

    fun onDestroy() {
        // A disposed container also disposes anything added later, so it is final. onViewDestroyed
        // clears instead, which keeps it reusable.
        compositeDisposable.dispose()
    }

    fun onViewDestroyed() {
        compositeDisposable.clear()
    }
}
