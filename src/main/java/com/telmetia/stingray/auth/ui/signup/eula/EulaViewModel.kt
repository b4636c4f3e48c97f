/*
 * Holds the EULA screen's state as LiveData that observers read through the public getters, while
 * the mutable backing fields stay private. setUp pushes the repository URL and three true flags
 * for the header, the action bar and the keyboard. The accept and decline handlers both write to
 * one accepted stream, as true or false.
 */
package com.telmetia.stingray.auth.ui.signup.eula

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class EulaViewModel(
        application: Application,
        val repository: EulaRepository
) : AndroidViewModel(application) {

    private val _eulaUrlLvData = MutableLiveData<String>()
    fun getEulaUrlLvData(): LiveData<String> = _eulaUrlLvData

    private val _eulaHeaderLvData = MutableLiveData<Boolean>()
    fun getEulaHeaderLvData(): LiveData<Boolean> = _eulaHeaderLvData

    private val _hideActionBar = MutableLiveData<Boolean>()
    fun getHideActionBar(): LiveData<Boolean> = _hideActionBar

    private val _hideKeyBoard = MutableLiveData<Boolean>()
    fun getHideKeyBoard(): LiveData<Boolean> = _hideKeyBoard

    private val _eulaAcceptedLvData = MutableLiveData<Boolean>()
    fun getEulaAcceptedLvData(): LiveData<Boolean> = _eulaAcceptedLvData

    /**
     * Uses postValue, so values reach observers later on the main thread and setUp may be called
     * from any thread.
     */
    fun setUp() {
        _eulaUrlLvData.postValue(repository.url)
        _eulaHeaderLvData.postValue(true)
        _hideActionBar.postValue(true)
        _hideKeyBoard.postValue(true)
    }

    /**
     * Accept and decline share one stream, so an observer tells them apart only by the Boolean.
     */
    fun eulaAcceptedClicked() {
        _eulaAcceptedLvData.postValue(true)
    }

    fun eulaDeclinedClicked() {
        _eulaAcceptedLvData.postValue(false)
    }
}
