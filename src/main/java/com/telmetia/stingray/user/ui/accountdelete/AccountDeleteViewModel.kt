/*
 * Runs account deletion on the io scheduler and reports it through two LiveData streams that the
 * fragment observes. A progress flag is posted as true when the subscription starts. A result is
 * posted as null on success or as the Throwable on failure. Each subscription is held in a
 * CompositeDisposable, which is cleared when the view model is cleared.
 */
package com.telmetia.stingray.user.ui.accountdelete

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.telmetia.stingray.user.utility.AlAccountSettings

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.koin.core.component.KoinComponent

class AccountDeleteViewModel (application: Application, val repository: AccountDeleteRepository) : AndroidViewModel(application), KoinComponent{
        private val compositeDisposable = CompositeDisposable()

        private val _deleteAccountProgressLVData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

        fun getDeleteAccountProgressLVData() : LiveData<Boolean> {
            return _deleteAccountProgressLVData
        }

        /**
         * Before any deletion this holds no value, so its observers are not called until a result
         * is posted.
         */
        private val _deleteAccountResultLVData: MutableLiveData<Throwable?> = MutableLiveData<Throwable?>()

        fun getDeleteAccountResultLVData() : LiveData<Throwable?> {
            return _deleteAccountResultLVData
        }

    // get site type engage or non-engage
    fun getSiteType(): Boolean {
        return AlAccountSettings.isNonEngageManaged()
    }

    /**
     * Successful completion posts null to the result LiveData, and an error posts the Throwable.
     */
    fun deleteAccount(){
        // No observeOn follows, so completion and error arrive on an io thread. postValue is used
        // because setValue is only allowed on the main thread.
        compositeDisposable.add(
                repository.deleteAccount()
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            _deleteAccountProgressLVData.postValue(true)
                        }
                        .subscribe(Action { _deleteAccountResultLVData.postValue(null) },
                                Consumer { error ->
                                    _deleteAccountResultLVData.postValue(error)
                                }
                        ))

    }
        override fun onCleared() {
            super.onCleared()
            // Disposes any pending deletion so its callbacks stop posting to LiveData once the
            // view model is gone.
            compositeDisposable.clear()
        }

}
