/*
 * Backs an add/edit-user screen: it loads a user's details, validates and then creates or updates
 * the user, and opens the credential and device screens. Every result reaches the UI as a one-shot
 * ActionLiveData event. _currentUser holds the last user loaded or saved, and it decides between
 * create and update, the date defaults and whether credentials or devices can be opened. The Rx
 * chains deliver on the main thread and are collected in one CompositeDisposable. onViewDestroyed
 * clears that container so it can be reused, while onDestroy disposes it for good.
 */
package com.telmetia.stingray.user.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.telmetia.logging.AlLog
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.user.data.ListItem
import com.telmetia.orcalib.user.data.User
import com.telmetia.orcalib.user.data.UserSchedule
import com.telmetia.orcalib.user.domain.AccessService
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.user.domain.UserRepository
import com.telmetia.webtransport.exception.WebException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * The CompositeDisposable parameter defaults to a new container, but a caller can pass its own;
 * every chain below except the restricted-device lookup is added to it.
 */
class AddEditUserViewModel2(
        private val engageApplication: EngageApplication.Companion,
        private val userRepository: UserRepository,
        private val accessService: AccessService,
        private val resourceProvider: ResourceProvider,
        private val permissionController: PermissionController,
        private val alLog: AlLog,
        private val emailValidator: Validator<String>,
        private val disposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {

    /**
     * These are hour and minute bounds of a day; TIME_LAST_HOUR and TIME_LAST_MINUTE give the
     * 23:59 time of the default expiration date.
     */
    companion object {
        const val TIME_FIRST_HOUR = 0
        const val TIME_FIRST_MINUTE = 0
        const val TIME_LAST_HOUR = 23
        const val TIME_LAST_MINUTE = 59
    }

    /**
     * A null value means the user has not been saved yet; it is replaced only by the results of
     * getUserDetail, updateUser and createUser.
     */
    internal var _currentUser: User? = null

    // show progress dialog while a user is being added or updated
    private val _progress = ActionLiveData<Unit>()
    val progress: LiveData<Unit> = _progress

    // show progress bar while user details are being fetched
    private val _progressBar = ActionLiveData<Unit>()
    val progressBar: LiveData<Unit> = _progressBar

    private val _dismissProgress = ActionLiveData<Unit>()
    val dismissProgress: LiveData<Unit> = _dismissProgress

    private val _dismissProgressBar = ActionLiveData<Unit>()
    val dismissProgressBar: LiveData<Unit> = _dismissProgressBar

    private val _failureAndBack = ActionLiveData<Throwable>()
    val failureAndBack :LiveData<Throwable> = _failureAndBack

    private val _failure = ActionLiveData<Throwable>()
    val failure : LiveData<Throwable> = _failure

    private val _menuResId = ActionLiveData<Int>()
    val menuResId : LiveData<Int> = _menuResId

    private val _textActivationDate = ActionLiveData<ZonedDateTime>()
    val textActivationDate : LiveData<ZonedDateTime> = _textActivationDate

    private val _textExpirationDate = ActionLiveData<ZonedDateTime>()
    val textExpirationDate : LiveData<ZonedDateTime> = _textExpirationDate

    private val _showUserInfo = ActionLiveData<User>()
    val showUserInfo : LiveData<User> = _showUserInfo

    private val _actionBarTitle = ActionLiveData<Int>()
    val actionBarTitle : LiveData<Int> = _actionBarTitle

    private val _invalidateOptionsMenu = ActionLiveData<Unit>()
    val invalidateOptionsMenu : LiveData<Unit> = _invalidateOptionsMenu

    private val _textMessage = ActionLiveData<String>()
    var textMessage : LiveData<String> = _textMessage

    private val _exceptionMessage = ActionLiveData<WebException>()
    var exceptionMessage : LiveData<WebException> = _exceptionMessage

    private val _firstNameRequired = ActionLiveData<Unit>()
    val firstNameRequired : LiveData<Unit> = _firstNameRequired

    private val _lastNameRequired = ActionLiveData<Unit>()
    val lastNameRequired : LiveData<Unit> = _lastNameRequired

    private val _showPendingIndicator = ActionLiveData<Boolean>()
    val showPendingIndicator : LiveData<Boolean> = _showPendingIndicator

    private val _showCredentialList = ActionLiveData<Pair<User, Boolean>>()
    val showCredentialList : LiveData<Pair<User, Boolean>> = _showCredentialList

    private val _dialogFreeTrial = ActionLiveData<Boolean>()
    val dialogFreeTrial : LiveData<Boolean> = _dialogFreeTrial

    private val _dialogPhysicalCredentials = ActionLiveData<User>()
    val dialogPhysicalCredentials : LiveData<User> = _dialogPhysicalCredentials

    private val _showDevicesList = ActionLiveData<Pair<ArrayList<UserSchedule>, ArrayList<AlWebDevice>>>()
    val showDevicesList : LiveData<Pair<ArrayList<UserSchedule>, ArrayList<AlWebDevice>>> = _showDevicesList

    private val _showNoDevicesError = ActionLiveData<Unit>()
    val showNoDevicesError : LiveData<Unit> = _showNoDevicesError





    /**
     * Called from onDevicesClick only when currentUser is non-null and a mobile master, so the !!
     * here relies on that caller. It flags each assigned device whose name matches a restricted
     * device, then hands the list on to updateDeviceListOnUI.
     */
    private fun getDevicesForRestrictedAccess(devices: List<AlWebDevice>) {
        //restricted devices need free trial check..

        accessService.getDevicesForRestrictedMaster(currentUser!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { restrictedDevices ->
                            alLog.d(restrictedDevices.toString())
                            alLog.d(devices.toString())
                            // Names are compared case-insensitively, and the inner loop stops at
                            // the first match; the flag is only ever set to true, never cleared.
                            for (dev in devices) {
                                for (restDev in restrictedDevices) {
                                    if (dev.name.equals(restDev.name, ignoreCase = true)) {
                                        dev.isShowFreeTrialIndicator = true
                                        break
                                    }
                                }
                            }
                            updateDeviceListOnUI(devices)
                        },
                        { e ->
                            alLog.e(e)
                            // Lookup errors reach the UI through the same failure event that the
                            // device fetch uses.
                            _failure.postValue(e)
                        })

    }

    /**
     * A WebException is passed on whole so the UI can read its details; any other error is reduced
     * to its localized message text.
     */
    private fun handleSaveError(e : Throwable) {
        if(e is WebException) {
            _exceptionMessage.postValue(e)
        } else {
            _textMessage.postValue(e.localizedMessage)
        }
    }

    /**
     * An empty list dismisses the progress dialog and raises the no-devices event, but the method
     * does not return, so schedules are still fetched and the empty list is also posted.
     */
    private fun updateDeviceListOnUI(devices: List<AlWebDevice>) {
        if (devices.isEmpty()) {
            _dismissProgress.postValue(Unit)
            _showNoDevicesError.postValue(Unit)
        }
        alLog.trackScreen("User - Manage Devices")
        // The caller's list is sorted in place, so the UI receives it in DEFAULT_COMPARATOR order.
        Collections.sort(devices, ListItem.DEFAULT_COMPARATOR)

        disposable.add(accessService.userSchedules().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { schedules ->
                            _dismissProgress.postValue(Unit)
                            // These casts succeed only if both lists are ArrayList instances at
                            // runtime.
                            _showDevicesList.postValue(Pair(schedules as ArrayList<UserSchedule>,devices as ArrayList<AlWebDevice>))

                        },
                        { e -> _failure.postValue(e)})
        )
    }


    /**
     * This is a read-only view of _currentUser, used throughout so that callers cannot replace the
     * user.
     */
    val currentUser get() = _currentUser

    /**
     * The fallback is the current moment in the system zone; converting to the same zone again
     * leaves the value unchanged.
     */
    internal fun getUserActivationDate(): ZonedDateTime {
        return if (currentUser != null && currentUser!!.getActivationDate() != null) {
            currentUser!!.getActivationDate()
        } else ZonedDateTime.now(ZoneId.systemDefault()).withZoneSameInstant(ZoneId.systemDefault())

    }


    /**
     * The fallback is five years from now at 23:59, keeping the seconds and nanos of now. For
     * example, a call at 10:15:30 local time gives the same date five years later at 23:59:30.
     */
    internal fun getUserExpirationDate(): ZonedDateTime {
        return if (currentUser != null && currentUser!!.getExpirationDate() != null) {
            currentUser!!.getExpirationDate()
        } else {
            ZonedDateTime.now(ZoneId.systemDefault())
                    .plusYears(5)
                    .withHour(TIME_LAST_HOUR)
                    .withMinute(TIME_LAST_MINUTE)
                    .withZoneSameInstant(ZoneId.systemDefault())
        }
    }

    /**
     * Credentials need a saved user; the permission to add them is checked against the
     * application's current role.
     */
    fun onCredentialsClick() {
        if (currentUser == null) {
            //alert that user needs to create user first
            _textMessage.postValue(resourceProvider.getString(R.string.dialog_msg_save_user_to_add_credential))
        } else {
            val hasPermissionToAddCreds = permissionController
                    .hasPermission(PermissionController.Action.ADD_CREDENTIAL, engageApplication.role)
            _showCredentialList.postValue(Pair(currentUser!!, hasPermissionToAddCreds))
        }
    }

    /**
     * Once disposed, the container disposes anything added to it later, so no new request can run
     * after this.
     */
    fun onDestroy() {
        disposable.dispose()
    }


    /**
     * A "self" link marks a user that exists on the server. If the user is saved but withFreeTrial
     * is false, nothing is posted at all.
     */
    fun onDevicesClick(withFreeTrial: Boolean) {

        if (currentUser != null && currentUser!!.getLinkURL("self").isNotEmpty()) {

            if (withFreeTrial) {
                // The progress dialog is shown when the subscription starts; mobile masters go
                // through the restricted-device check first, and all other users go straight to
                // the list.
                disposable.add(accessService.getAssignedDevicesForUser(currentUser!!)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { _progress.postValue(Unit) }
                        .subscribe(
                                { devices ->
                                    if (currentUser != null && currentUser!!.isMobileMaster == true) {
                                        getDevicesForRestrictedAccess(devices)
                                    } else {
                                        updateDeviceListOnUI(devices)
                                    }
                                },
                                { e -> _failure.postValue(e)}

                        ))
            }

        } else {
            _textMessage.postValue(resourceProvider.getString(R.string.dialog_msg_save_user_to_add_locks))
        }
    }

    /**
     * A null user means add mode: the save menu is set and the view is filled with the new-user
     * title and the default dates.
     */
    fun onGetUserDetails(user: User?) {
        if (user != null) {
            disposable.add(userRepository.getUserDetail(user)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _progressBar.postValue(Unit) }
                    .doOnSuccess { updatedUser ->
                        _dismissProgressBar.postValue(Unit)
                        _currentUser = updatedUser;
                        updateView()
                    }
                    .doOnError { e ->
                        _dismissProgressBar.setValue(Unit)
                        _failureAndBack.setValue(e)
                    }.subscribe(
                            { _ ->
                                _menuResId.postValue(R.menu.general_save_actions)
                                _invalidateOptionsMenu.postValue(Unit)
                            },
                            { e -> alLog.e(e)}
                    ))

        } else {
            _menuResId.postValue(R.menu.general_save_actions)
            _invalidateOptionsMenu.postValue(Unit)
            updateView()
        }
    }

    /**
     * The checks run in order and only the first failure is reported: first name, then last name,
     * then email (checked only when it is non-empty), then dates. The dates are compared by local
     * date, so activation and expiration on the same day give compareTo 0 and the user is
     * rejected.
     */
    fun onSaveUser(user: User) {
        var isValidated = false;
        if (user.getFirstName().length == 0) {
            _firstNameRequired.postValue(Unit)
            _textMessage.postValue(resourceProvider.getString(R.string.dialog_msg_first_name_missing))
            isValidated = false;
        } else if (user.getLastName().length == 0) {
            _lastNameRequired.postValue(Unit)
            _textMessage.postValue(resourceProvider.getString(R.string.dialog_msg_last_name_missing))
            isValidated = false;
        } else if (user.email.isNotEmpty() && !emailValidator.isValid(user.email)) {
            _textMessage.postValue(resourceProvider.getString(R.string.dialog_msg_invalid_email))
            isValidated = false;
        } else if (user.activationDate.toLocalDate().compareTo(user.expirationDate.toLocalDate()) >= 0) {
            _textMessage.postValue(resourceProvider.getString(R.string.dialog_msg_activation_expiration_date_mismatch))
            isValidated = false;
        } else {
            isValidated = true;
        }

        // If any of first/last/email fields is not valid, return.
        if (!isValidated) {
            return
        }

        // When editing, moving the expiration earlier, changing the activation date or changing
        // the ADA value sends free-trial users to a dialog instead of saving. New users
        // (currentUser null) always save directly.
        if (currentUser != null
                && (user.expirationDate.isBefore(currentUser?.expirationDate)
                        || (currentUser?.activationDate != user.activationDate)
                        || (currentUser?.getAda() != user.getAda()))) {
            // On the dialog paths saveFunctionality is not called here; it is internal, so other
            // code can call it after the dialog.
            if (user.isFreeTrial && currentUser!!.isPhysicalCredentialPresent) {
                //Show Dialog Prompting User to remove credentials
                _dialogPhysicalCredentials.postValue(user)
            } else if (user.isFreeTrial) {
                //pop dialog
                _dialogFreeTrial.postValue(true)
            } else {
                saveFunctionality(user)
            }
        } else {
            saveFunctionality(user)
        };
    }

    /**
     * clear() cancels the requests in flight but, unlike dispose(), leaves the container usable
     * for new chains.
     */
    fun onViewDestroyed() {
        disposable.clear()
    }

    /**
     * For an update, the server-side identity of the stored user (timestamp, location, id and
     * links) is copied onto the edited user so the repository can address the existing record.
     */
    internal fun  saveFunctionality(user : User)  {
        if (currentUser != null) {
            user.setTimestamp(currentUser!!.timestamp)
            user.setLocation(currentUser!!.location)
            user.setId(currentUser!!.id)
            user.setLinks(currentUser!!.links);

            disposable.add(userRepository.updateUser(user).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _progress.postValue(Unit) }
                    .doOnError { e ->
                        _dismissProgress.setValue(Unit)
                        handleSaveError(e)
                    }.doOnSuccess { savedUser: User ->
                        _dismissProgress.postValue(Unit)
                        _currentUser = savedUser
                        updateView()
                        // The confirmation message is formatted with the saved user's name, taken
                        // from the server's response rather than the edited input.
                        _textMessage.postValue(resourceProvider.getString(R.string.ui_userUpdateConfirmationMessage, savedUser.getName()))
                    }
                    .subscribe(
                            { savedUser -> },
                            { e -> alLog.e(e)}
                    ))
        }

        // The create path mirrors the update path; after success it stores the new user, so later
        // saves become updates.
        if(currentUser == null)
        {
            disposable.add(userRepository.createUser(user).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _progress.postValue(Unit) }
                    .doOnError { e ->
                        _dismissProgress.setValue(Unit)
                        handleSaveError(e)
                    }
                    .doOnSuccess { savedUser: User ->
                        _dismissProgress.postValue(Unit)
                        _currentUser = savedUser
                        updateView()
                        _textMessage.postValue(resourceProvider.getString(R.string.ui_userAddConfirmationMessage, savedUser.getName()))
                    }.subscribe(
                            { savedUser -> },
                            { e -> alLog.e(e)}
                    ))
        }
    }

    /**
     * A saved user has its details and pending indicator posted; otherwise the new-user title is
     * posted. Both dates are always posted, using the defaults when they are missing.
     */
    fun updateView() {
        if (currentUser != null) {
            _showUserInfo.postValue(currentUser)
            _showPendingIndicator.postValue(currentUser?.pendingIndicator)
        } else {
            _actionBarTitle.postValue(R.string.ui_userNewUserTitleNew)
        }
        _textActivationDate.postValue(getUserActivationDate())
        _textExpirationDate.postValue(getUserExpirationDate())

    }
}
