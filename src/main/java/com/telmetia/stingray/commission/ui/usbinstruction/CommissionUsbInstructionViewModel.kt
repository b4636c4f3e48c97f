/*
 * Sends the desktop-app invite and reports its progress and outcome to the page through LiveData
 * events. On completion it emits dismissal and then the active facility's company name; on error
 * it emits only the throwable. Each subscription joins the composite, which onViewDestroyed clears
 * and onDestroy disposes.
 */
package com.telmetia.stingray.commission.ui.usbinstruction

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.common.ActionLiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * @see CommissionUsbInstructionFragment2
 */
class CommissionUsbInstructionViewModel(
    private val desktopAppInviteServiceRepository: DesktopAppInviteServiceRepository,
    private val engageApplication: EngageApplication.Companion,
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {
    private val _setProgress = ActionLiveData<Unit>()
    val setProgress: LiveData<Unit> = _setProgress

    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit> = _dismissProgress

    // Failure represents a throwable
    private val _failure = ActionLiveData<Throwable>()
    val failure: LiveData<Throwable> = _failure

    private val _showMessage = ActionLiveData<String>()
    val showMessage: LiveData<String> = _showMessage

    fun onDestroy() {
        compositeDisposable.dispose()
    }

    /**
     * setProgress uses postValue, but the outcome events assign value directly, which LiveData
     * accepts only on the main thread.
     */
    fun onSendLinkClicked() {
        desktopAppInviteServiceRepository.sendDesktopAppInvite()
            .doOnSubscribe { _setProgress.postValue(Unit) }
            .subscribe({
                // Null when no facility is active, and it is emitted as is.
                val uncheckedNewOrUpdatedOrganizationName =
                    engageApplication.getActiveFacility()?.companyName
                // the "Please wait" shown on subscribe goes before the notice (a failure's error dialog dismisses it)
                _dismissProgress.value = Unit
                _showMessage.value = uncheckedNewOrUpdatedOrganizationName
            }, {
                _failure.value = it
            }).let { compositeDisposable.add(it) }
    }

    fun onViewDestroyed() {
        // clear keeps the composite usable for a recreated view, whereas dispose makes any later
        // add dispose at once.
        compositeDisposable.clear()
    }

    companion object
}
