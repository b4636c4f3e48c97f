/*
 * Drives a credential-detail screen with RxJava and LiveData. onGetViewReady marks the held
 * credential as a card and loads credential-function lookups into popupMenuItems. onAddCredential
 * later reads the chosen entry from that list, so the lookups must have arrived first. Adding runs
 * on the io scheduler, signals start through progress, and on the main thread ends in an alert
 * message, a success event or a failure. The shared CompositeDisposable is cleared when the view
 * is destroyed and disposed in onDestroy, after which added subscriptions are disposed at once.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlActionType
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Credential
import com.telmetia.orcalib.user.data.User
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.user.domain.CredentialRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The same credential instance is filled and sent on every add, so a type or function set by an
 * earlier call carries over to the next.
 */
class CredentialDetailViewModel(private val lookupManager: LookupManager, private val credentialRepository: CredentialRepository, private val alLog: AlLog,
                                private val resourceProvider: ResourceProvider,
                                private var disposable: CompositeDisposable = CompositeDisposable(),
                                private var credential: Credential = Credential()) : ViewModel() {

    private val _popupMenuItems = MutableLiveData<List<LookupModel>>()
    val popupMenuItems: LiveData<List<LookupModel>> = _popupMenuItems

    private val _progress = ActionLiveData<Unit>()
    val progress: LiveData<Unit> = _progress

    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable> = _failure

    private val _validationSuccess = ActionLiveData<Unit>()
    val validationSuccess: LiveData<Unit> = _validationSuccess

    private val _showCredentialAlertMessage = ActionLiveData<String>()
    val showCredentialAlertMessage: LiveData<String> = _showCredentialAlertMessage

    private val _showAddCredentialMessage = ActionLiveData<Unit>()
    val showAddCredentialMessage: LiveData<Unit> = _showAddCredentialMessage

    fun onValidate(credentialText: String) {
        AlLog.d("Save CredentialDetailFragment")

        // Empty text posts nothing, and any non-empty text, even whitespace, counts as valid.
        if (credentialText.isNotEmpty()) {
            _validationSuccess.postValue(Unit)
        }
    }

    fun onAddCredential(position: Int, credentialByteArray: ByteArray?, isRfID: Boolean, mUser: User?) {

        // Nothing happens unless the input is RFID and a user is given, and no failure is posted
        // in that case.
        if (isRfID && mUser != null) {
            credential.setValue(credentialByteArray, true)
            // The selected popup menu entry decides the credential function
            credential.setCredentialFunction(_popupMenuItems.value?.get(position)?.key)

            // The credential handed to the success callback comes from the repository, not the
            // local instance, and only that returned one is checked for alerts.
            disposable.add(credentialRepository.addCredentialToUser(mUser, credential)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _progress.postValue(Unit) }
                    .subscribe({ it ->
                        alLog.trackScreen("User - Add Credential")
                        val message = credentialAlertMessageIfExist(it)
                        // A FullCredential alert takes priority: its message is shown, and the
                        // success event and add message are skipped.
                        if (message.isNotEmpty()) {
                            _showCredentialAlertMessage.postValue(message)
                        } else {
                            alLog.trackEvent(AlActionType.SUCCESS, resourceProvider.getString(R.string.event_category_user_management), "%s - %s",
                                    resourceProvider.getString(R.string.event_action_add_credential),
                                    resourceProvider.getString(R.string.event_label_add_tour_credential))
                            _showAddCredentialMessage.postValue(Unit)
                        }
                    }, {
                        // Add errors go straight to failure without the alLog.e call that the
                        // lookup load makes.
                        _failure.postValue(it)
                    })
            )
        }
    }

    fun onViewDestroyed() {
        // clear, unlike dispose, leaves the container usable, so onGetViewReady can subscribe
        // again when the view is recreated.
        disposable.clear()
    }

    fun onGetViewReady() {
        credential.setCredentialType("Card")

        disposable.add(lookupManager.getLookups(LookUpType.CREDENTIAL_FUNCTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    _popupMenuItems.postValue(it)
                }, { throwable ->
                    alLog.e(throwable)
                    // Besides being logged, a lookup failure leaves popupMenuItems unset.
                    _failure.postValue(throwable)
                }))
    }

    fun onDestroy() {
        disposable.dispose()
    }

    /**
     * Returns the message of the first alert whose type is FullCredential, or an empty string when
     * there is none or its message is null; for alerts Other, FullCredential("Limit"),
     * FullCredential("X") the result is "Limit".
     */
    private fun credentialAlertMessageIfExist(credential: Credential): String {
        var alertMsg: String? = null
        for (alert in credential.alerts) {
            if (alert.type == "FullCredential") {
                alertMsg = alert.message
                break
            }
        }
        return alertMsg ?: ""
    }
}
