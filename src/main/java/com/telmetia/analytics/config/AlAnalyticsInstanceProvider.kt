package com.telmetia.analytics.config

import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.segment.analytics.kotlin.android.Analytics
import com.segment.analytics.kotlin.core.Analytics
import kotlin.random.Random

internal object AlAnalyticsInstanceProvider {

    /**
     * Checks if the given sample rate is within the valid range (0-1) and if the random number is greater than the sample rate.
     * @param sampleRate The sample rate to check.
     * @return `true` if the random number is greater than the sample rate, `false` otherwise.
     * @throws IllegalArgumentException if the sample rate is not between 0 and 1.
     */
    fun checkForSampleRate(sampleRate: Double): Boolean {
        // NaN fails both comparisons and is rejected too; the check runs before any random number
        // is drawn.
        require(value = (sampleRate >= 0.0 && sampleRate <= 1.0)) { "Sample rate must be between 0 and 1" }
        val randomNum = Random.nextDouble()
        // Random.nextDouble() is in [0, 1), so a rate of 1.0 always returns false, and 0.0 returns
        // true except on an exact 0.0 draw.
        return randomNum > sampleRate
    }

    /**
     * Retrieves the Amplitude Analytics configuration and initializes an [Amplitude] instance.
     * @param config The configuration for Amplitude Analytics.
     * @return The initialized [Amplitude] instance.
     */
    fun initializeAmplitudeAnalytics(config: IAlAmplitudeAnalyticsConfig): Amplitude {
        val amplitudeConfig = Configuration(
            apiKey = config.appSecretKey,
            context = config.application.applicationContext,
            flushAt = config.flushAt,
            flushIntervalMillis = config.flushInterval,
            autocapture = config.autoCaptureOption
        )
        val amplitude = Amplitude(amplitudeConfig)
        // The log mode is set on the built instance's logger, not through Configuration.
        amplitude.logger.logMode = config.logLevel
        return amplitude
    }

    /**
     * Initializes the Segment Analytics instance with the provided configuration.
     * @param config The configuration for Segment Analytics.
     * @return The initialized Segment Analytics instance.
     */
    fun initializeSegmentAnalytics(config: IAlSegmentAnalyticsConfig): Analytics =
        Analytics(config.appSecretKey, config.application.applicationContext) {
            flushAt = config.flushAt
            flushInterval = config.flushInterval
            trackDeepLinks = config.trackDeepLinks
            collectDeviceId = config.collectDeviceId
            trackApplicationLifecycleEvents = config.trackApplicationLifecycleEvents
            // This is set on the Analytics class, not this builder, so every instance shares it.
            Analytics.debugLogsEnabled = config.debugLogsEnabled
        }
}
