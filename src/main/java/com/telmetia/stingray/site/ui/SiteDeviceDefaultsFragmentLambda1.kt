/*
 * Implements an RxJava Function whose apply step depends on classId, with target required to be
 * the type that branch casts to. Branch 0 rebuilds the tab-loading observable of
 * SiteDeviceDefaultsFragment, and branch 1 turns a repository failure into an error Single of
 * DeviceSettingsRepositoryError. Branch 2 forwards the value to a Kotlin Function1, and any other
 * classId asks a Topaz settings view model's repository for the reader output format lookup.
 */
package com.telmetia.stingray.site.ui

import android.util.Pair
import com.telmetia.orcalib.lookup.data.LookUpType
import com.telmetia.orcalib.site.data.SiteDefaults
import com.telmetia.stingray.device.domain.DeviceSettingsRepository
import com.telmetia.stingray.device.exceptions.DeviceSettingsRepositoryError
import com.telmetia.stingray.device.presentation.DeviceSettingsTopazViewModel
import com.telmetia.webtransport.exception.WebException
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.net.SocketException
import kotlin.jvm.functions.Function1

// Shared function whose behaviour is chosen by classId
class SiteDeviceDefaultsFragmentLambda1(private val target: Any,
                                        private val classId: Int)
    : Function<Any?, Any?> {

    /**
     * Each branch builds a lambda and calls it at once, so that lambda's result is what apply
     * returns. A target of the wrong type throws ClassCastException.
     */
    override fun apply(value: kotlin.Any?): kotlin.Any? {
        return when(classId) {
            // Ignores value and reads siteDefaultSettings from the fragment, which must already be
            // loaded because of the !!.
            0 -> ((target as SiteDeviceDefaultsFragment).let { f -> {
                Observable.fromIterable(f.viewPagerAdapter.items)
                        .cast(SiteDefaultDeviceSettingsFragment::class.java)
                        .flatMapSingle { siteDeviceDefaultsFragment ->
                            f.getSettingsForDevice(siteDeviceDefaultsFragment.deviceType, f.siteDefaultSettings!!)
                                    .map { siteDefaults -> Pair.create(siteDeviceDefaultsFragment, siteDefaults) }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { pair -> pair.first.siteDefaults = pair.second as MutableList<SiteDefaults> }
                        .subscribeOn(Schedulers.io())
            } })()
            1 -> ((target as DeviceSettingsRepository).let { r -> {
                val error = value as Throwable
                // WebException and SocketException are treated as connection problems; for
                // example, a dropped socket becomes CONNECTION_ERROR. Every other error becomes
                // UPDATE_DEVICE_ERROR, and in both cases the original error is kept as the cause.
                if (error is WebException || error is SocketException) {
                    Single.error<Any>(DeviceSettingsRepositoryError(
                            DeviceSettingsRepositoryError.ErrorType.CONNECTION_ERROR, error))
                } else {
                    Single.error<Any>(DeviceSettingsRepositoryError(
                            DeviceSettingsRepositoryError.ErrorType.UPDATE_DEVICE_ERROR, error))
                }
            } })()
            2 -> ((target as Function1<Any?, SingleSource<out Any?>>).let { f -> {
                f.invoke(value)
            } })()
            else -> ((target as DeviceSettingsTopazViewModel).let { m -> {
                // Reached for every classId other than 0, 1 and 2; the incoming value is ignored.
                m.deviceSettingsRepository.getLookup(LookUpType.READER_OUTPUT_FORMAT)
            } })()
        } as Any?
    }
}
