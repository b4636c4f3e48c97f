/*
 * Connects the AlLogging entry stream to one analytics backend. initialize chooses Amplitude or
 * Segment by the config's runtime type. It builds the client through AlAnalyticsInstanceProvider
 * and subscribes a handler that forwards each entry to the matching logger. The subscription is
 * kept in the shared subscriptions container. clearLoggers disposes them, so entries stop reaching
 * any backend until initialize runs again. A config of any other type does nothing.
 */
package com.telmetia.analytics.logging

import android.util.Log
import com.telmetia.analytics.config.AlAmplitudeAnalyticsConfig
import com.telmetia.analytics.config.AlAnalyticsInstanceProvider
import com.telmetia.analytics.config.AlSegmentAnalyticsConfig
import com.telmetia.logging.AlLogging
import com.telmetia.logging.entry.IAlEntry
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.TestOnly

object AlAnalyticsLogging {
    /**
     * Every initialize call adds another subscription here, so initializing twice forwards each
     * entry twice.
     */
    @TestOnly
    @JvmField
    var subscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * Disposes all currently active subscriptions.
     */
    @JvmStatic
    fun clearLoggers() {
        // clear disposes every held subscription but leaves the container usable for later adds.
        subscriptions.clear()
    }

    /**
     * Takes the given config and initializes the logger.
     * Start the process of listening for events in the AlLogging.entries java observable
     * and begin logging using Amplitude or Segment.
     */
    @JvmStatic
    @Suppress("LongMethod")
    fun initialize(config: Any) {
        if (config is AlAmplitudeAnalyticsConfig) {
            // Stop here when the sample rate check says not to track
            if (AlAnalyticsInstanceProvider.checkForSampleRate(config.sampleRate)) {
                return
            }
            // The sample-rate check applies only on this Amplitude path; the Segment branch
            // subscribes unconditionally.
            val amplitude = AlAnalyticsInstanceProvider.initializeAmplitudeAnalytics(config)

            // In RxJava an error ends the subscription, so after onUnexpectedError runs this
            // backend receives no further entries.
            subscriptions.add(
                AlLogging.entries.subscribe(
                { entry: IAlEntry -> AlAmplitudeAnalyticsLogger.writeEntry(amplitude, entry) },
                { throwable: Throwable? -> onUnexpectedError(throwable) }
                )
            )
        } else if (config is AlSegmentAnalyticsConfig) {
            val analytics = AlAnalyticsInstanceProvider.initializeSegmentAnalytics(config)
            subscriptions.add(
                AlLogging.entries.subscribe(
                { entry: IAlEntry -> AlSegmentAnalyticsLogger.writeEntry(analytics, entry) },
                { throwable: Throwable? -> onUnexpectedError(throwable) }
                )
            )
        }
    }

    private fun onUnexpectedError(throwable: Throwable?) {
        Log.e("AlLog", "Unexpected Error", throwable)
    }

    @TestOnly
    internal fun setMockedSubscription(mockedSubscription: CompositeDisposable) {
        // The old container is replaced without being disposed, so its subscriptions keep running.
        subscriptions = mockedSubscription
    }

    @TestOnly
    internal fun getSubscription(): CompositeDisposable = subscriptions
}
