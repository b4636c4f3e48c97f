/*
 * Backs a screen for viewing and editing a site's credential reader settings. onGetReaderSettings
 * loads the settings once, keeps a deep clone as the baseline and publishes the live copy.
 * onCheckChanged then edits that copy in place, and onMenuSaveClick writes the chosen sensitivity
 * into it, compares it with the baseline and sends it to the repository only when it differs.
 * Results reach the view as one-shot ActionLiveData events, and every subscription lives in one
 * CompositeDisposable, which onViewDestroyed clears and onDestroy disposes.
 */
package com.telmetia.stingray.site.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.telmetia.logging.AlLog
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteReaderSettings
import com.telmetia.orcalib.user.data.Account
import com.telmetia.stingray.EngageApplication
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.device.domain.PermissionController
import com.telmetia.stingray.lookup.data.LookupManager
import com.telmetia.stingray.site.domain.FacilityRepository
import com.telmetia.stingray.site.utility.AlSiteSettingsUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * The alSiteSettingsUtility constructor argument is not stored; the static-alert check goes
 * through AlSiteSettingsUtility directly.
 */
class SiteReaderSettingsViewModel(
    private val engageApplication: EngageApplication.Companion,
    private val permissionController: PermissionController,
    alSiteSettingsUtility: AlSiteSettingsUtility,
    private val lookupManager: LookupManager,
    private val facilityRepository: FacilityRepository,
    private val alLog: AlLog,
    private val disposable: CompositeDisposable = CompositeDisposable()
) : ViewModel() {

    private val _progress = ActionLiveData<Unit>()
    val progress: LiveData<Unit> get() = _progress

    val failure: LiveData<Throwable> = ActionLiveData<Throwable>()

    private val _finishActivity = ActionLiveData<Unit>()
    val finishActivity: LiveData<Unit> get() = _finishActivity

    private val _setupView = ActionLiveData<Unit>()
    val setupView: LiveData<Unit> get() = _setupView

    private val _showEmptyActionsMenu = ActionLiveData<Unit>()
    val showEmptyActionsMenu: LiveData<Unit> get() = _showEmptyActionsMenu

    private val _showSaveActionsMenu = ActionLiveData<Unit>()
    val showSaveActionsMenu: LiveData<Unit> get() = _showSaveActionsMenu

    // Copy of the settings as loaded, used to detect whether anything was changed
    private val _originalReaderSettings = MutableLiveData<SiteReaderSettings?>()

    /**
     * This instance is shared with the view and mutated in place by onCheckChanged and
     * onMenuSaveClick, so it drifts from the baseline as the user edits.
     */
    private val _showReaderSettings = MutableLiveData<SiteReaderSettings?>()
    val showReaderSettings: LiveData<SiteReaderSettings?> get() = _showReaderSettings

    /**
     * Posts the same instance held in _showReaderSettings, not a copy.
     */
    private val _updateReaderSettings = ActionLiveData<SiteReaderSettings?>()
    val updateReaderSettings: LiveData<SiteReaderSettings?> get() = _updateReaderSettings

    private val _showSpinnerData = MutableLiveData<List<LookupModel>?>()
    val showSpinnerData: LiveData<List<LookupModel>?> get() = _showSpinnerData

    private val _showException = ActionLiveData<Exception?>()
    val showException: LiveData<Exception?> get() = _showException

    private val _showExceptionAndPopBackStack = ActionLiveData<Exception?>()
    val showExceptionAndPopBackStack: LiveData<Exception?> get() = _showExceptionAndPopBackStack

    private val _showError = ActionLiveData<Throwable>()
    val showError: LiveData<Throwable> get() = _showError

    private val _noSettingsChanged = ActionLiveData<Unit>()
    val noSettingsChanged: LiveData<Unit> get() = _noSettingsChanged

    private val _settingsChanged = ActionLiveData<Unit>()
    val settingsChanged: LiveData<Unit> get() = _settingsChanged

    private val _updateStaticSettings = ActionLiveData<Unit>()
    val updateStaticSettings: LiveData<Unit> get() = _updateStaticSettings

    private val _shouldDisplayStaticAlert = ActionLiveData<Boolean?>()
    val shouldDisplayStaticAlert: LiveData<Boolean?> get() = _shouldDisplayStaticAlert

    fun onVerifyPermissions() {
        // Without a loaded profile the screen is closed instead of set up.
        if (engageApplication.profile != null)
            _setupView.postValue(Unit)
        else
            _finishActivity.postValue(Unit)
    }

    /**
     * The save menu is offered only when the role may save site defaults and settings have already
     * loaded, so calling this before the load finishes always yields the empty menu.
     */
    fun onVerifyRights() {
        if (permissionController.hasPermission(PermissionController.Action.SAVE_SITE_DEFAULTS, engageApplication.role)
            && _showReaderSettings.value != null
        )
            _showSaveActionsMenu.postValue(Unit)
        else
            _showEmptyActionsMenu.postValue(Unit)
    }

    fun onVerifyOperatorRole(roleName: String, facilityId: String) {

        // The role check is an exact, case-sensitive match, so only "Operator" suppresses the
        // alert. Every other role sees it unless it was dismissed for this facility.
        if (roleName == "Operator") {
            _shouldDisplayStaticAlert.postValue(false)
        } else {
            _shouldDisplayStaticAlert.postValue(
                !AlSiteSettingsUtility.isSiteReaderSettingsStaticAlertDismissed(facilityId)
            )
        }
    }

    fun onAlertClicked() {
        _updateStaticSettings.postValue(Unit)
    }

    /**
     * Toggles the flag behind the tapped row and enforces exclusions between readers. Turning UID
     * 14443 on clears MiFare, NOC and MIP; turning MiFare or NOC on clears UID. 40-bit iClass UID
     * and Seos exclude each other. For example, with uid14443 true, tapping MiFare leaves mi14443
     * true and uid14443 false. An unknown id changes nothing but still posts an update.
     */
    fun onCheckChanged(id: Int) {
        // Taps that arrive before settings are loaded are ignored and post nothing.
        val readerSettings = _showReaderSettings.value ?: return

        when (id) {
            R.id.rowCredentialReaderUid14443 -> {
                readerSettings.uid14443 = !readerSettings.uid14443

                if (readerSettings.uid14443) {
                    readerSettings.mi14443 = false
                    readerSettings.noc14443 = false
                    readerSettings.mip14443 = false
                }
            }
            R.id.rowCredentialReaderMiFare14443 -> {
                readerSettings.mi14443 = !readerSettings.mi14443

                if (readerSettings.mi14443) {
                    readerSettings.uid14443 = false
                }
            }
            R.id.rowCredentialReaderNoc14443 -> {
                readerSettings.noc14443 = !readerSettings.noc14443

                if (readerSettings.noc14443) {
                    readerSettings.uid14443 = false
                }
            }
            R.id.rowCredentialReaderSmartCSN15693 -> {
                readerSettings.uid15693 = !readerSettings.uid15693
            }
            R.id.rowCredentialReaderSmart40UID -> {
                readerSettings.setiClsUid40b(!readerSettings.getiClsUid40b())

                if (readerSettings.getiClsUid40b()) {
                    readerSettings.setiClsSec(false)
                }
            }
            R.id.rowiClassSeos -> {
                readerSettings.setiClsSec(!readerSettings.getiClsSec())

                if (readerSettings.getiClsSec()) {
                    readerSettings.setiClsUid40b(false)
                }
            }
            R.id.rowCredentialReaderProxHID -> {
                readerSettings.proxConfHid = !readerSettings.proxConfHid
            }
            R.id.rowCredentialReaderProxGE4001 -> {
                readerSettings.proxConfGe4001 = !readerSettings.proxConfGe4001
                // GE 4001 and 4002 are kept complementary. With 4001 false and 4002 true, tapping
                // 4001 gives 4001 true and 4002 false.
                readerSettings.proxConfGe4002 = !readerSettings.proxConfGe4001
            }
            R.id.rowCredentialReaderProxGE4002 -> {
                readerSettings.proxConfGe4002 = !readerSettings.proxConfGe4002
                readerSettings.proxConfGe4001 = !readerSettings.proxConfGe4002
            }
            R.id.rowCredentialReaderProxGECASI -> {
                readerSettings.proxGeCasi = !readerSettings.proxGeCasi

                // Enabling GECASI selects 4002 and disabling it clears both, so the 4001/4002 pair
                // is only meaningful while GECASI is on.
                if (readerSettings.proxGeCasi) {
                    readerSettings.proxConfGe4001 = false
                    readerSettings.proxConfGe4002 = true
                } else {
                    readerSettings.proxConfGe4001 = false
                    readerSettings.proxConfGe4002 = false
                }
            }
            R.id.rowCredentialReaderProxAWID -> {
                readerSettings.proxConfGeAwid = !readerSettings.proxConfGeAwid
            }
        }

        _updateReaderSettings.postValue(readerSettings)
    }

    fun onViewDestroyed() {
        // clear() disposes current subscriptions but leaves the container usable for a recreated
        // view.
        disposable.clear()
    }

    fun onDestroy() {
        // After dispose(), anything added to the container is disposed immediately, so no further
        // loads or saves can run.
        disposable.dispose()
    }

    /**
     * Nothing is loaded when getSettings is false, which leaves both the baseline and the shown
     * settings null.
     */
    fun onGetReaderSettings(account: Account, getSettings: Boolean) {
        if (getSettings) {
            disposable.add(
                facilityRepository.getSiteReaderSettings(account)
                    .subscribe(
                        { readerSettings ->
                            _originalReaderSettings.value = readerSettings?.deepClone()

                            readerSettings?.apply {
                                alLog.d("GECASI state = %b", proxGeCasi)
                                if (proxGeCasi) {
                                    // Forces 4002 to be the opposite of 4001. For example, GECASI
                                    // on with both false becomes 4001 false and 4002 true.
                                    proxConfGe4002 = !proxConfGe4001
                                } else {
                                    proxConfGe4001 = false
                                    proxConfGe4002 = false
                                }
                            }

                            _showReaderSettings.postValue(readerSettings)
                        },
                        { throwable ->
                            showException(throwable, false)
                        }
                    )
            )
        }
    }

    fun onLoadSpinnerData() {
        disposable.add(
            lookupManager.getLookups(LookUpType.READER_SENSITIVITY)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { sensitivityLookups ->
                        _showSpinnerData.postValue(sensitivityLookups)
                    },
                    { throwable ->
                        _showError.postValue(throwable)
                    }
                )
        )
    }

    fun onMenuSaveClick(account: Account, update: Boolean, spinnerIndex: Int) {
        if (_showReaderSettings.value != null) {
            // spinnerIndex must be a valid position in the loaded lookup list, because List.get
            // throws otherwise. If the list was never loaded, rdrSense is set to null. Because
            // this runs before the comparison, changing only the sensitivity counts as a change.
            _showReaderSettings.value?.rdrSense = _showSpinnerData.value?.get(spinnerIndex)?.key
        } else {
            alLog.d("No changes")
        }

        // Comparison uses SiteReaderSettings equality between the edited instance and the
        // deep-cloned baseline. If either is missing or they are equal, the view is told nothing
        // changed.
        if (_showReaderSettings.value != null && _originalReaderSettings.value != null && _showReaderSettings.value != _originalReaderSettings.value) {
            _progress.postValue(Unit)

            _showReaderSettings.value?.apply {
                if (update) {
                    disposable.add(
                        facilityRepository.updateSiteReaderSettings(account, this)
                            .subscribe(
                                {
                                    alLog.d("Settings updated")
                                    _settingsChanged.postValue(Unit)
                                },
                                { throwable ->
                                    showException(throwable, true)
                                }
                            )
                    )
                }
            }
        } else {
            _noSettingsChanged.postValue(Unit)
        }
    }

    fun showException(throwable: Throwable, finishOnError: Boolean) {
        // A peer-verification failure is replaced by a fresh instance with a fixed message. Any
        // other throwable becomes a plain Exception carrying only its localized message, so its
        // original type and cause are not passed on.
        val exception = if (throwable is SSLPeerUnverifiedException) {
            SSLPeerUnverifiedException("SSL peer verification failed")
        } else {
            Exception(throwable.localizedMessage)
        }

        alLog.e(exception)

        // finishOnError picks which event the view receives: true for failed saves, false for
        // failed loads.
        if (finishOnError) {
            _showExceptionAndPopBackStack.postValue(exception)
        } else {
            _showException.postValue(exception)
        }
    }
}
