/*
 * Drives a screen that creates a new team invite, shows an existing invite, or shows an existing
 * operator whose role a site admin may change. The host first hands over the launching Bundle with
 * setSelectedOperator, then calls getDetails. getDetails loads the role lookup list and, if a
 * selection was stored, fetches its full record into inviteDetail or operatorDetail. Which of
 * those lateinit fields is initialized decides the mode, and updateViews turns that mode and the
 * signed-in profile from engageApplication into LiveData for titles, fields, the role spinner,
 * expiration and the menu. Save and resend requests go through the repository inside the shared
 * CompositeDisposable and report progress and snackbar messages back through LiveData.
 */
package com.telmetia.stingray.myteam.presentation

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.user.data.Invite
import com.telmetia.orcalib.user.data.Operator
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.presentation.BaseViewModel
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.common.utility.Validator
import com.telmetia.stingray.lookup.data.LookupUtil
import com.telmetia.stingray.myteam.data.FieldSettings
import com.telmetia.stingray.myteam.data.MenuType
import com.telmetia.stingray.myteam.domain.MyTeamRepository2
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * ViewModel for the AddEditInvite screen
 *
 * @property myTeamRepository: Repository which gathers user information
 * @property resourceProvider: Provider of messages for the given application
 * @property disposable: CompositeDisposable for repository work to be scheduled
 */
class AddEditInviteViewModel2(
    private val myTeamRepository: MyTeamRepository2,
    private val resourceProvider: ResourceProvider,
    private val emailValidator: Validator<String>,
    private val fieldValidator: Validator<String>,
    private val nameValidator: Validator<String>,
    private val isOperatorRole: Boolean,
    private val engageApplication: EngageApplication.Companion,
    private val disposable: CompositeDisposable = CompositeDisposable()
) : BaseViewModel() {

    // list of operator roles
    private lateinit var operatorRoles: List<LookupModel>

    // stored selection from the incoming bundle
    private var selectedInvite: Invite? = null
    /**
     * Set only by setSelectedOperator; getDetails checks selectedInvite before this, and with
     * neither set it fetches no detail and the screen stays in add mode.
     */
    private var selectedOperator: Operator? = null

    // stored objects for details
    private lateinit var inviteDetail: Invite
    /**
     * Neither detail field is ever cleared, so once one is assigned the screen keeps that mode;
     * isInvited and isOperator test initialization instead of a separate flag.
     */
    private lateinit var operatorDetail: Operator

    // menu shown for given state
    private val _menuType = MutableLiveData<Pair<MenuType, Int>>()
    /**
     * Pairs a MenuType with the menu resource to inflate; only getDetails and updateViews post to
     * it.
     */
    val menuType: LiveData<Pair<MenuType, Int>> = _menuType

    // show custom progress
    private val _onCustomProgress = MutableLiveData<Boolean>()
    val onCustomProgress: LiveData<Boolean> = _onCustomProgress

    // title label for the screen
    private val _title = MutableLiveData<Int>()
    val title: LiveData<Int> = _title

    // email input edit
    private val _emailEdit = MutableLiveData<Pair<String?, FieldSettings>>()
    val emailEdit: LiveData<Pair<String?, FieldSettings>> = _emailEdit

    // email input text
    private val _emailText = MutableLiveData<Pair<String?, FieldSettings>>()
    val emailText: LiveData<Pair<String?, FieldSettings>> = _emailText

    // email invalid
    private val _onEmailError = ActionLiveData<Int>()
    val onEmailError: LiveData<Int> = _onEmailError

    // first name input edit
    private val _firstNameEdit = MutableLiveData<Pair<String?, FieldSettings>>()
    val firstNameEdit: LiveData<Pair<String?, FieldSettings>> = _firstNameEdit

    // first name input text
    private val _firstNameText = MutableLiveData<Pair<String?, FieldSettings>>()
    val firstNameText: LiveData<Pair<String?, FieldSettings>> = _firstNameText

    // last name input edit
    private val _lastNameEdit = MutableLiveData<Pair<String?, FieldSettings>>()
    val lastNameEdit: LiveData<Pair<String?, FieldSettings>> = _lastNameEdit

    // last name input text
    private val _lastNameText = MutableLiveData<Pair<String?, FieldSettings>>()
    val lastNameText: LiveData<Pair<String?, FieldSettings>> = _lastNameText

    // site name
    private val _siteName = MutableLiveData<String>()
    val siteName: LiveData<String> = _siteName

    // update spinner selection
    private val _spinnerSelection = MutableLiveData<Pair<Int?, FieldSettings>>()
    /**
     * The Int is the position from LookupUtil.getLookUpModelPositionByKey within the same list
     * that updateViews posts to roleTypeSpinner in that call.
     */
    val spinnerSelection: LiveData<Pair<Int?, FieldSettings>> = _spinnerSelection

    // update spinner items
    private val _roleTypeSpinner = MutableLiveData<Pair<List<LookupModel>?, FieldSettings>>()
    val roleTypeSpinner: LiveData<Pair<List<LookupModel>?, FieldSettings>> = _roleTypeSpinner

    // expiration information for invite
    private val _expirationLayout = MutableLiveData<FieldSettings>()
    /**
     * expirationText is posted only in invite mode, so in the other modes it keeps whatever value
     * it last had.
     */
    val expirationLayout: LiveData<FieldSettings> = _expirationLayout

    // expiration information for invite
    private val _expirationText = MutableLiveData<String?>()
    val expirationText: LiveData<String?> = _expirationText

    // on show snackbar event
    private val _onShowSnack = ActionLiveData<Int>()
    val onShowSnack: LiveData<Int> = _onShowSnack

    // page title for action bar
    private val _actionBar = MutableLiveData<String>()
    val actionBar: LiveData<String> = _actionBar

    // is progress
    private val _onProgress = ActionLiveData<Boolean>()
    val onProgress: LiveData<Boolean> = _onProgress

    // show role information dialog
    private val _showRoleInfo = ActionLiveData<Unit>()
    val showRoleInfo: LiveData<Unit> = _showRoleInfo

    /**
     * get details for screen
     */
    fun getDetails(isNetworkAvailable: Boolean) {
        // The chain is held by disposable so onViewDestroyed or onDestroy can cancel it;
        // subscribeOn runs the role request on the io scheduler, and observeOn delivers the list,
        // the detail step and the final callbacks on the main thread.
        disposable.add(
            myTeamRepository.getOperatorRoles()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Progress turns on and the menu is emptied before any request runs, so no
                    // save or resend action is offered until updateViews chooses the real menu.
                    _onCustomProgress.postValue(true)
                    _menuType.postValue(Pair(MenuType.NONE, R.menu.general_empty_actions))
                }
                .flatMapCompletable { list ->
                    // initialize roles
                    operatorRoles = list

                    // check selection
                    when {
                        // An invite selection wins over an operator selection when both fields
                        // hold values.
                        selectedInvite != null -> {
                            // get invite
                            return@flatMapCompletable getInviteDetail(selectedInvite!!, isNetworkAvailable)
                        }
                        selectedOperator != null -> {
                            // get operator
                            return@flatMapCompletable getOperatorDetail(selectedOperator!!, isNetworkAvailable)
                        }
                        else -> {
                            // no need to get details
                            return@flatMapCompletable Completable.complete()
                        }
                    }
                }
                .subscribe({
                    // updateViews runs only after the roles and any detail are loaded, because it
                    // reads operatorRoles and the lateinit detail fields.
                    _onCustomProgress.postValue(false)
                    updateViews()
                }, {
                    _onCustomProgress.postValue(false)
                    // A failure in either the role list or the detail fetch ends here:
                    // handleGetDetailError receives the throwable and the generic error text, and
                    // updateViews is not called.
                    handleGetDetailError(
                        it,
                        resourceProvider.getString(R.string.generic_error)
                    )
                })
        )
    }

    /**
     * get details for the selected invite
     */
    private fun getInviteDetail(selectedInvite: Invite, isNetworkAvailable: Boolean): Completable {
        // The invite is fetched by the location of the Bundle copy; ignoreElement drops the value
        // after doOnSuccess stores it, so the caller sees only completion or error.
        return myTeamRepository.getInvite(selectedInvite.location, isNetworkAvailable)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Assigned after observeOn, so on the main thread, which is where updateViews
                // later reads it.
                inviteDetail = it
            }
            .ignoreElement()
    }

    /**
     * get details for the selected operator
     */
    private fun getOperatorDetail(selectedOperator: Operator, isNetworkAvailable: Boolean): Completable {
        // Same shape as getInviteDetail: the fetched operator replaces the Bundle copy in
        // operatorDetail, and from then on isOperator returns true.
        return myTeamRepository.getOperator(selectedOperator.location, isNetworkAvailable)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                operatorDetail = it
            }
            .ignoreElement()
    }

    /**
     * checks if it is the invite screen
     *
     * @return boolean to note if invite
     */
    fun isInvited(): Boolean = this::inviteDetail.isInitialized

    /**
     * checks if it is the operator screen
     *
     * @return boolean to note if operator
     */
    fun isOperator(): Boolean = this::operatorDetail.isInitialized

    /**
     * dispose of all scheduled work
     */
    fun onDestroy() {
        // Unlike clear in onViewDestroyed, dispose leaves the CompositeDisposable unusable:
        // anything added afterwards is disposed at once, so no later request would run.
        disposable.dispose()
    }

    /**
     * handles role help icon click
     */
    fun onRoleHelpClicked() {
        // The event carries no data; the observer only needs it to open the role dialog.
        _showRoleInfo.postValue(Unit)
    }

    /**
     * handles save event
     *
     * @param email: email address for operator
     * @param rolePosition: role position from spinner
     * @param firstName: first name of operator
     * @param lastName: last name of operator
     * @param isNetworkAvailable: does application have access to internet
     * @return always true
     */
    fun onSaveClicked(
        email: String,
        rolePosition: Int,
        firstName: String,
        lastName: String,
        isNetworkAvailable: Boolean
    ): Boolean {
        // getDetails must have completed so operatorRoles is set, and rolePosition must index the
        // list the spinner shows, which for a manager adding a member is the filtered list from
        // updateViews. In operator mode only the role changes; the email and name arguments are
        // not used.
        if (isOperator()) {
            // update role
            operatorRoles[rolePosition].key?.let { key ->
                operatorDetail.roleName = key

                // send update request to server
                disposable.add(
                    myTeamRepository.updateOperator(operatorDetail, isNetworkAvailable)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            // progress
                            if (isNetworkAvailable) {
                                // Progress is shown only when online, but the repository call is
                                // made either way with isNetworkAvailable passed along.
                                _onProgress.postValue(true)
                            }
                        }
                        .doOnSuccess {
                            // The returned operator replaces the local copy, so a later save
                            // starts from the server's version.
                            operatorDetail = it
                            _onProgress.postValue(false)
                            _onShowSnack.postValue(R.string.ui_myteamUpdateConfirmationMessage)
                        }
                        .ignoreElement()
                        .subscribe({

                        }, {
                            // Progress is cleared before handleSaveError so the indicator does not
                            // stay on after a failed update.
                            _onProgress.postValue(false)
                            handleSaveError(it)
                        })
                )
            }
        } else {
            // The invite is built from the form, with the role key taken from the spinner
            // position; for example, with the roles filtered to a single Operator entry,
            // rolePosition 0 yields the Operator key.
            val invite = Invite(
                firstName,
                lastName,
                null,
                operatorRoles[rolePosition].key,
                email,
                null,
                null,
                null
            )

            // roleName is read through getRoleName(): ListItem's public roleName field would win
            // over Invite's getter in Kotlin property syntax, and an Invite keeps its role in its
            // own field. The checks run in order, and only the first failure is reported. An email that fails
            // fieldValidator also marks the email field, in addition to the snackbar.
            if (!fieldValidator.isValid(invite.email)) {
                _onShowSnack.postValue(R.string.exception_invite_email_empty)
                _onEmailError.postValue(R.string.ui_myTeamRequiredValue)
            } else if (!emailValidator.isValid(invite.email)) {
                // Reached only when fieldValidator accepted the email but emailValidator rejects
                // it; this case leaves onEmailError untouched.
                _onShowSnack.postValue(R.string.invalid_invite_email)
            } else if (!fieldValidator.isValid(invite.getRoleName())) {
                // The role key is checked only after both email checks pass.
                _onShowSnack.postValue(R.string.exception_invalid_role)
            } else if (!nameValidator.isValid(invite.firstName) || !nameValidator.isValid(invite.lastName)) {
                // Either name failing nameValidator produces the same single message, and no
                // request is sent.
                _onShowSnack.postValue(R.string.snackbarInvalidInput)
            } else {
                // invite users
                disposable.add(
                    myTeamRepository.createInvite(invite, isNetworkAvailable)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            // Progress is shown regardless of network state here, unlike the
                            // operator update.
                            _onProgress.postValue(true)
                        }
                        .doOnSuccess {
                            _onProgress.postValue(false)
                            // Assigning inviteDetail switches the screen to invite mode, so the
                            // following updateViews shows read-only invite fields, the expiration
                            // and, where allowed, the resend menu.
                            inviteDetail = it
                            updateViews()
                            _onShowSnack.postValue(R.string.ui_myteamAddConfirmationMessage)
                        }
                        .ignoreElement()
                        .subscribe({

                        }, {
                            _onProgress.postValue(false)
                            handleSaveError(it)
                        })
                )

            }
        }
        // The true result says nothing about validation or the request outcome, which arrive later
        // through LiveData.
        return true
    }

    /**
     * handle cleanup on UI destruction
     */
    fun onViewDestroyed() {
        // clear cancels pending requests but keeps the CompositeDisposable usable, so a recreated
        // view can call getDetails again on the same ViewModel.
        disposable.clear()
    }

    /**
     * resend invite
     *
     * @param isNetworkAvailable: network state
     */
    fun resendInvite(isNetworkAvailable: Boolean): Boolean {
        // Needs inviteDetail to be set, which holds only in invite mode; the resent invite
        // replaces it and updateViews refreshes the expiration and the other fields.
        disposable.add(
            myTeamRepository.resendInvite(inviteDetail.location, isNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // progress
                    _onProgress.postValue(true)
                }
                .doOnSuccess {
                    inviteDetail = it
                    updateViews()
                    _onProgress.postValue(false)
                    _onShowSnack.postValue(R.string.ui_myteamInviteResentConfirmationMessage)
                }
                .ignoreElement()
                .subscribe({

                }, {
                    _onProgress.postValue(false)
                    handleSaveError(it)
                })
        )
        return true
    }

    /**
     * handle incoming bundle
     *
     * @param bundle: incoming bundle
     */
    fun setSelectedOperator(bundle: Bundle?) {
        // A missing Bundle or key leaves both selections null, which puts the screen in add mode.
        if (bundle != null && bundle.containsKey("KEY_OPERATOR")) {
            val data = bundle.getParcelable<Operator>("KEY_OPERATOR")
            // The Invite branch is tested first, so a parcelable that is an Invite is stored as an
            // invite even if it would also match the Operator branch; a null value is ignored.
            when (data) {
                is Invite -> {
                    this.selectedInvite = data
                }
                is Operator -> {
                    this.selectedOperator = data
                }
            }
        }
    }

    /**
     * update views
     */
    fun updateViews() {
        // action bar
        when {
            // Each block below uses the same priority: invite mode, then operator mode, then add
            // mode.
            isInvited() -> {
                _actionBar.postValue(
                    resourceProvider.getString(
                        R.string.ui_userTitleManageUserLabel,
                        inviteDetail.firstName,
                        inviteDetail.lastName
                    )
                )
            }
            isOperator() -> {
                _actionBar.postValue(
                    resourceProvider.getString(
                        R.string.ui_userTitleManageUserLabel,
                        operatorDetail.firstName,
                        operatorDetail.lastName
                    )
                )
            }
            else -> {
                // Add mode shows a fixed label, since no names are known yet.
                _actionBar.postValue(resourceProvider.getString(R.string.ui_myTeamAddTeamMemeber))
            }
        }

        // screen title
        when {
            isInvited() -> {
                _title.postValue(R.string.ui_myTeamInviteeInformation)
            }
            isOperator() -> {
                _title.postValue(R.string.ui_myTeamTeamMemberInformation)
            }
            else -> {
                // Add mode uses the same title as operator mode.
                _title.postValue(R.string.ui_myTeamTeamMemberInformation)
            }
        }

        // email text
        when {
            isInvited() -> {
                // In both viewing modes the read-only text gets the value and the editor is
                // hidden; in add mode the text is hidden and the editor enabled. The name blocks
                // below follow the same pattern.
                _emailText.postValue(Pair(inviteDetail.email, FieldSettings.show()))
                _emailEdit.postValue(Pair(null, FieldSettings.hide()))
            }
            isOperator() -> {
                _emailText.postValue(Pair(operatorDetail.email, FieldSettings.show()))
                _emailEdit.postValue(Pair(null, FieldSettings.hide()))
            }
            else -> {
                _emailText.postValue(Pair(null, FieldSettings.hide()))
                _emailEdit.postValue(Pair(null, FieldSettings.enable()))
            }
        }

        // first name text
        when {
            isInvited() -> {
                _firstNameText.postValue(Pair(inviteDetail.firstName, FieldSettings.show()))
                _firstNameEdit.postValue(Pair(null, FieldSettings.hide()))
            }
            isOperator() -> {
                _firstNameText.postValue(Pair(operatorDetail.firstName, FieldSettings.show()))
                _firstNameEdit.postValue(Pair(null, FieldSettings.hide()))
            }
            else -> {
                _firstNameText.postValue(Pair(null, FieldSettings.hide()))
                _firstNameEdit.postValue(Pair(null, FieldSettings.enable()))
            }
        }

        // last name text
        when {
            isInvited() -> {
                _lastNameText.postValue(Pair(inviteDetail.lastName, FieldSettings.show()))
                _lastNameEdit.postValue(Pair(null, FieldSettings.hide()))
            }
            isOperator() -> {
                _lastNameText.postValue(Pair(operatorDetail.lastName, FieldSettings.show()))
                _lastNameEdit.postValue(Pair(null, FieldSettings.hide()))
            }
            else -> {
                _lastNameText.postValue(Pair(null, FieldSettings.hide()))
                _lastNameEdit.postValue(Pair(null, FieldSettings.enable()))
            }
        }

        // configure spinner
        when {
            isInvited() -> {
                _roleTypeSpinner.postValue(
                    Pair(
                        operatorRoles,
                        FieldSettings.show()
                    )
                )
                // The invite's role selection uses FieldSettings(false, false) rather than one of
                // the named presets.
                _spinnerSelection.postValue(
                    Pair(
                        LookupUtil.getLookUpModelPositionByKey(
                            operatorRoles,
                            inviteDetail.getRoleName()
                        ),
                        FieldSettings(false, false)
                    )
                )
            }
            isOperator() -> {
                // The role is editable only when the shown operator is someone other than the
                // signed-in user, with user names compared ignoring case, and the app role is
                // SiteAdmin; the menu block below uses the negation of this test.
                if (!operatorDetail.profile.userName.equals(
                        engageApplication.profile?.userName,
                        true
                    ) && "SiteAdmin".equals(engageApplication.role, true)
                ) {
                    _roleTypeSpinner.postValue(
                        Pair(
                            operatorRoles,
                            FieldSettings.enable()
                        )
                    )
                    _spinnerSelection.postValue(
                        Pair(
                            LookupUtil.getLookUpModelPositionByKey(
                                operatorRoles,
                                operatorDetail.roleName
                            ),
                            FieldSettings.enable()
                        )
                    )
                } else {
                    _roleTypeSpinner.postValue(
                        Pair(
                            operatorRoles,
                            FieldSettings.show()
                        )
                    )
                    _spinnerSelection.postValue(
                        Pair(
                            LookupUtil.getLookUpModelPositionByKey(
                                operatorRoles,
                                operatorDetail.roleName
                            ),
                            FieldSettings.show()
                        )
                    )
                }
            }
            else -> {
                // Assumes engageApplication.profile is set; a manager adding a member may only
                // invite with the Operator role.
                if (engageApplication.profile!!.isManager()) {
                    // keep only the operator role
                    val lookupModels = arrayListOf<LookupModel>()
                    for (lookupModel in operatorRoles) {
                        if (lookupModel.key.equals("Operator", true)) {
                            lookupModels.add(lookupModel)
                        }
                    }
                    // Replacing operatorRoles matters because onSaveClicked indexes this field by
                    // spinner position: with roles [SiteAdmin, Manager, Operator] filtered to
                    // [Operator], position 0 must map to the Operator key. Running the filter
                    // again on a later call yields the same list.
                    operatorRoles = lookupModels

                    _roleTypeSpinner.postValue(
                        Pair(
                            lookupModels,
                            FieldSettings.enable()
                        )
                    )
                    _spinnerSelection.postValue(
                        Pair(
                            LookupUtil.getLookUpModelPositionByKey(
                                operatorRoles,
                                "Operator"
                            ),
                            FieldSettings.enable()
                        )
                    )
                } else {
                    _roleTypeSpinner.postValue(
                        Pair(
                            operatorRoles,
                            FieldSettings.enable()
                        )
                    )
                    // Anyone else adding a member gets the full role list with Manager
                    // preselected.
                    _spinnerSelection.postValue(
                        Pair(
                            LookupUtil.getLookUpModelPositionByKey(
                                operatorRoles,
                                "Manager"
                            ),
                            FieldSettings.enable()
                        )
                    )
                }
            }
        }

        // site name
        val siteName =
            if (engageApplication.profile == null || engageApplication.profile!!.activeAccount == null) {
                null
            } else {
                engageApplication.profile!!.activeAccount!!.name
            }
        // With no profile or no active account siteName is null, nothing is posted, and the
        // observer keeps any earlier site name.
        if (siteName != null) {
            _siteName.postValue(siteName)
        }

        // expiration
        if (isInvited()) {
            _expirationLayout.postValue(FieldSettings.show())
            // The invite's expiration string is passed through unchanged.
            _expirationText.postValue(inviteDetail.expiration)
        } else if (isOperator()) {
            // Operator and add modes both hide the expiration layout and post no expiration text.
            _expirationLayout.postValue(FieldSettings.hide())
        } else {
            _expirationLayout.postValue(FieldSettings.hide())
        }

        // menu type
        when {
            // isOperatorRole is checked before every mode, so when it is true no menu actions are
            // offered, whatever was loaded.
            isOperatorRole -> {
                _menuType.postValue(Pair(MenuType.NONE, R.menu.general_empty_actions))
            }
            isInvited() -> {
                // managers cannot resend invites for admin or manager roles
                if (engageApplication.profile!!.isManager() && (
                            "SiteAdmin".equals(inviteDetail.getRoleName(), true) ||
                                    "Manager".equals(inviteDetail.getRoleName(), true)
                            )
                ) {
                    _menuType.postValue(Pair(MenuType.NONE, R.menu.general_empty_actions))
                } else {
                    // For example, a manager viewing an invite whose role is Operator gets RESEND,
                    // while the same manager viewing a SiteAdmin or Manager invite, compared
                    // ignoring case, gets the empty menu.
                    _menuType.postValue(Pair(MenuType.RESEND, R.menu.general_resend_actions))
                }
            }
            isOperator() -> {
                // only a site admin can save changes to another user
                if (operatorDetail.profile.userName.equals(
                        engageApplication.profile?.userName,
                        true
                    ) || !"SiteAdmin".equals(engageApplication.role, true)
                ) {
                    // Because this test is the negation of the spinner test above, the save menu
                    // appears only when the role spinner is enabled.
                    _menuType.postValue(Pair(MenuType.NONE, R.menu.general_empty_actions))
                } else {
                    _menuType.postValue(Pair(MenuType.SAVE, R.menu.group_save_actions))
                }
            }
            else -> {
                // Add mode offers SAVE whenever isOperatorRole is false.
                _menuType.postValue(Pair(MenuType.SAVE, R.menu.group_save_actions))
            }
        }
    }
}
