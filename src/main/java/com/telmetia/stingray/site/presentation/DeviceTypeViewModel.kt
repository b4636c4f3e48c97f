/*
 * Loads two lookup lists, BLE performance and BLE credential range, on an IO thread and publishes
 * each list, or any error, through LiveData. Subclasses decide which site default settings to show
 * and when they count as changed. onViewReady must run before either lookup, because it supplies
 * the CompositeDisposable. While that is still null, the safe call skips the subscription and
 * nothing loads. onViewDestroyed clears the running subscriptions, and onDestroy disposes the
 * container.
 */
package com.telmetia.stingray.site.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.lookup.data.LookupModel
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.stingray.R
import com.telmetia.stingray.common.ActionLiveData
import com.telmetia.stingray.common.utility.ResourceProvider
import com.telmetia.stingray.lookup.data.LookupManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class DeviceTypeViewModel(

    val lookupManager: LookupManager,
    val resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * Null until onViewReady is called, and every lookup request is silently dropped while it
     * stays null.
     */
    var disposable: CompositeDisposable? = null

    /**
     * Baseline copy of the settings as first shown, against which subclasses compare the edited
     * values.
     */
    var originalSettings: SiteDefaults? = null
    private val _bleCredRange = MutableLiveData<List<LookupModel>>()
    val bleCredRange: LiveData<List<LookupModel>> get() = _bleCredRange

    private val _blePerformance = MutableLiveData<List<LookupModel>>()
    val blePerformance: LiveData<List<LookupModel>> get() = _blePerformance

    /**
     * Public so subclasses can post to it as well; it carries both lookup failures and a
     * missing-settings error.
     */
    val _onFailure = ActionLiveData<Throwable>()
    val onFailure: LiveData<Throwable> get() = _onFailure

    abstract fun checkIfSettingsChanged()
    abstract fun getSiteDefaultsSettings(settings: List<SiteDefaults>?, error: Exception)

    fun getSpinnerBlePerformance() {
        // The subscriber already runs on the main thread, yet postValue still delivers
        // asynchronously, so the LiveData value is not updated on return.
        disposable
            ?.add(
                lookupManager.getLookups(LookUpType.BLE_PERFORMANCE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ lookupList ->
                        _blePerformance.postValue(lookupList)
                    },

                        { error ->
                            _onFailure.postValue(error)
                        })
            )
    }

    fun getSpinnerBleRange() {
        disposable
            ?.add(
                lookupManager.getLookups(LookUpType.BLE_CREDENTIAL_RANGE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ lookupList ->
                        _bleCredRange.postValue(lookupList)
                    },

                        { error ->
                            _onFailure.postValue(error)
                        })
            )
    }

    fun onDestroy() {
        // A disposed CompositeDisposable disposes anything added later at once, so this container
        // cannot be reused after this call.
        disposable?.dispose()
    }

    fun onViewDestroyed() {
        // clear cancels the current subscriptions but leaves the container usable for a recreated
        // view.
        disposable?.clear()
    }

    /**
     * The container is stored before the settings are chosen, so lookups started in response to
     * them have somewhere to register. The exception, built from a string resource, is what the
     * subclass posts if no settings match.
     */
    fun onViewReady(disposable: CompositeDisposable, defaultSettings: List<SiteDefaults>) {
        this.disposable = disposable
        getSiteDefaultsSettings(
            defaultSettings,
            Exception(resourceProvider.getString(R.string.unknown_failure))
        )
    }
}
