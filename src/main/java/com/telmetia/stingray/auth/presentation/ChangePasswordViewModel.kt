/*
 * Drives a change-password request from a view. It checks the network flag and the email, then
 * subscribes to the repository call and turns each stage into one-shot events that the view
 * observes. Progress is shown on subscribe and dismissed on either outcome, and then a success or
 * failure event follows. The subscription is held in the shared CompositeDisposable until
 * onViewDestroyed clears it.
 */
package com.telmetia.stingray.auth.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.stingray.auth.domain.PasswordRepository
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.Validator
import io.reactivex.disposables.CompositeDisposable

class ChangePasswordViewModel(
    private val validator: Validator<String>,
    private val repository: PasswordRepository,
    private val disposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {

    private val _onInvalidEmail = ActionLiveData<Unit>()
    val onInvalidEmail: ActionLiveData<Unit> = _onInvalidEmail

    private val _onSetProgress = ActionLiveData<Unit>()
    val onSetProgress: LiveData<Unit> = _onSetProgress

    private val _onDismissProgress = ActionLiveData<Unit>()
    val onDismissProgress: LiveData<Unit> = _onDismissProgress

    private val _onSuccess = ActionLiveData<Unit>()
    val onSuccess: LiveData<Unit> = _onSuccess

    private val _onFailure = ActionLiveData<Throwable>()
    val onFailure: LiveData<Throwable> = _onFailure


    /**
     * Does nothing when isNetworkAvailable is false, and no event is posted.
     */
    fun changePassword(email: String, isNetworkAvailable: Boolean) {
        if (isNetworkAvailable) {
            if (validator.isValid(email)) {
                // Adding the subscription here lets onViewDestroyed cancel a request that is still
                // running.
                disposable.add(
                    repository.changePassword(email)
                        .doOnSubscribe { _onSetProgress.postValue(Unit) }
                        .doOnEvent { _onDismissProgress.postValue(Unit) }
                        .subscribe({ _onSuccess.postValue(Unit) }) {
                            _onFailure.postValue(it)
                        })
            } else {
                // An invalid email posts only this event; no progress is shown and the repository
                // is never called.
                _onInvalidEmail.postValue(Unit)
            }
        }
    }

    /**
     * Clearing keeps the CompositeDisposable usable, so a later
     * changePassword call still runs after the view is recreated.
     */
    fun onViewDestroyed() {
        disposable.clear()
    }
}
