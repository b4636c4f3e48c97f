/*
 * This ViewModel backs a user list screen. It loads users from the repository, turns them into
 * adapter items and publishes them through displayData, while one-shot ActionLiveData channels
 * signal progress, failures, menu changes, bin visibility and navigation. The current value of
 * displayData holds the screen's state: icon clicks, filtering, deletion and animation
 * acknowledgements each map over it and post a new list. Deletion is optimistic, and if the
 * repository call fails, the list from before the deletion is restored. All subscriptions share
 * one CompositeDisposable: onViewDestroyed clears it so it can be reused, while onDestroy disposes
 * it for good.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.user.data.UserAdapterItem
import com.telmetia.stingray.user.domain.UserRepository
import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

import javax.net.ssl.SSLPeerUnverifiedException

class UsersListViewModel(private val engageApplication: EngageApplication.Companion,
                         private val userRepository: UserRepository,
                         alAccountSettings: AlAccountSettings,
                         private val alLog: AlLog,
                         private var disposable: CompositeDisposable = CompositeDisposable()) : ViewModel() {

    companion object {
        /**
         * An alert whose type matches this string, ignoring case, marks a user as pending in
         * bindList.
         */
        const val FB_KEY_CREDENTIAL = "Credential"
    }

    private val _displayData: MutableLiveData<List<UserAdapterItem>> = MutableLiveData()
    val displayData: LiveData<List<UserAdapterItem>>
        get() = _displayData
    private val _progress = ActionLiveData<Unit>()
    val progress: LiveData<Unit?>
        get() = _progress
    private val _invalidateOptionsMenu = ActionLiveData<Unit>()
    val invalidateOptionsMenu: LiveData<Unit?>
        get() = _invalidateOptionsMenu
    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit?>
        get() = _dismissProgress
    private val _showFab = ActionLiveData<Boolean>()
    val showFab: LiveData<Boolean?>
        get() = _showFab
    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable?>
        get() = _failure
    private val _showBin = ActionLiveData<Int>()
    val showBin: LiveData<Int?>
        get() = _showBin
    private val _hideBin = ActionLiveData<Unit>()
    val hideBin: LiveData<Unit?>
        get() = _hideBin
    private val _showUserData = ActionLiveData<User>()
    val showUserData: LiveData<User?>
        get() = _showUserData
    private val _menuResId: MutableLiveData<Int> = MutableLiveData()
    val menuResId: LiveData<Int>
        get() = _menuResId

    fun onLoadList() {
        // Loading happens only when a profile exists; with a null profile nothing is posted, not
        // even progress.
        engageApplication.profile?.run {
            //loads a list of user
            _progress.postValue(Unit)
            // Progress is dismissed on both success and error before the subscriber runs, so the
            // spinner closes on either outcome.
            disposable.add(userRepository.getUsersList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { _dismissProgress.postValue(Unit) }
                    .doOnError { _dismissProgress.postValue(Unit) }
                    .subscribe({ list ->
                        bindList(list)
                    }, {
                        // Load failures go straight to _failure, without the SSL message rewrite
                        // that showError applies to delete failures.
                        _failure.value = it
                    }))
        }
    }

    private fun bindList(list: List<User>) {
        // Each user's pendingIndicator is first reset to false, then set true if any alert has the
        // credential type. For example, alerts [other, credential] end true and no alerts end
        // false. The User objects from the repository are modified in place.
        list.forEach {
            (it.pendingIndicator).let { pending ->
                it.pendingIndicator = false
            }
            loop@ for (alert in it.alerts) {
                if (alert.type.equals(FB_KEY_CREDENTIAL, true)) {
                    it.pendingIndicator = true
                    break@loop
                }
            }
        }
        // Every item starts unselected, visible and without a flip animation, so a reload discards
        // earlier selections and any active filter.
        val data = list.map { user: User ->
            UserAdapterItem(user, user.pendingIndicator.run {
                this
                    ?: false
            }, isSelectedForDeletion = false, isVisible = true, shouldAnimateIconFlip = false)
        }
        _displayData.postValue(data)

        // An empty list gets the empty-actions menu and anything else gets search actions. The
        // invalidate posted afterwards makes the host rebuild its options menu with the chosen
        // resource.
        if (data.isEmpty()) {
            _menuResId.value = R.menu.general_empty_actions
        } else {
            _menuResId.value = R.menu.general_search_actions
        }

        _invalidateOptionsMenu.postValue(Unit)
    }

    fun onViewDestroyed() {
        disposable.clear()
    }

    /**
     * Selection is toggled only on the item with a matching user id, which also gets the flip
     * animation flag. The resulting selection count drives the bin: two selected posts showBin(2),
     * none posts hideBin.
     */
    fun onIconClick(item: UserAdapterItem) {
        val data = _displayData.value?.map { listItem ->
            if (listItem.user.id == item.user.id) {
                listItem.copy(isSelectedForDeletion = !listItem.isSelectedForDeletion, shouldAnimateIconFlip = true)
            } else {
                listItem
            }
        }
        data?.let {
            _displayData.postValue(it)
            val count = it.count { user -> user.isSelectedForDeletion }
            if (count > 0) {
                _showBin.postValue(count)
            } else {
                _hideBin.postValue(Unit)
            }
        }
    }

    fun onDeleteItems() {
        val currentList = (_displayData.value?.toMutableList()
            ?: mutableListOf())
        // This snapshot is taken before removal, so a failed delete can restore the full list.
        val currentListCopy = currentList.toList()
        val itemsToDelete = currentList
            .filter { it.isSelectedForDeletion }
        val listToDelete = itemsToDelete
            .map { it.user }

        currentList.removeAll(itemsToDelete)
        // The value is set synchronously so the removed items disappear before the repository call
        // finishes.
        _displayData.value = currentList

        disposable.add(userRepository.deleteUsers(listToDelete)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    alLog.i("User Delete Success")
                }) {
                    // After the error is reported, the snapshot is restored with all selections
                    // cleared, so items that were selected reappear unselected.
                    showError(it)
                    onResetDataFromDeletion(currentListCopy)
                })
    }

    /**
     * With no argument, this clears selections on the current list; if there is no current list,
     * nothing is posted.
     */
    fun onResetDataFromDeletion(oldList: List<UserAdapterItem>? = null) {
        val currentList = oldList ?: _displayData.value
        val resetList = currentList?.map { item ->
            item.copy(isSelectedForDeletion = false)
        }
        resetList?.let {
            _displayData.postValue(it)
        }
    }

    fun onItemClicked(item: User) {
        // Clicks are ignored while any item is selected for deletion, so selection mode never
        // opens user details.
        _displayData.value
            ?.find { it.isSelectedForDeletion }
            ?.run {
                return
            }

        _showUserData.postValue(item)
    }

    /**
     * Filtering only toggles isVisible and keeps every item in the list, so selections survive.
     * The match is a case-insensitive substring test on the name, e.g. "ann" matches "Joanna"; an
     * empty query makes all items visible.
     */
    fun onFilter(query: String) {
        if (query.isEmpty()) {
            val resultList = _displayData.value?.map { user ->
                user.copy(isVisible = true)
            }
            resultList?.let {
                _displayData.postValue(resultList)
            }
        } else {
            val resultList = _displayData.value?.map { user ->
                if (user.user.name.lowercase(Locale.ROOT)
                        .contains(query.lowercase(Locale.ROOT))) {
                    user.copy(isVisible = true)
                } else {
                    user.copy(isVisible = false)
                }
            }
            _displayData.postValue(resultList)
        }
    }

    private fun showError(error: Throwable) {
        // An SSL peer failure is replaced by a new exception with a fixed message, so its original
        // details are dropped. Other errors pass through unchanged.
        val err = if (error is SSLPeerUnverifiedException) {
            SSLPeerUnverifiedException("SSL peer verification failed")
        } else {
            error
        }
        _failure.postValue(err)
    }

    fun onDestroy() {
        disposable.dispose()
    }

    fun onShowFab() {
        // The FAB is shown exactly when AlAccountSettings.isOperator() returns false.
        _showFab.postValue(!AlAccountSettings.isOperator())
    }

    /**
     * Only the item with a matching user id is copied; every other item is kept as the same
     * object.
     */
    fun onFlipAnimationShown(item: UserAdapterItem) {
        val resultList = _displayData.value?.map { userItem ->
            if (userItem.user.id == item.user.id) {
                // Clearing shouldAnimateIconFlip after the animation keeps it from replaying when the list is
                // re-bound.
                userItem.copy(shouldAnimateIconFlip = false)
            } else {
                userItem
            }
        }
        resultList?.let {
            _displayData.postValue(resultList)
        }
    }
}
