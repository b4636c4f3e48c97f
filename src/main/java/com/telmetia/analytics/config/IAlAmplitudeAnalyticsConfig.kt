package com.telmetia.analytics.config

import com.amplitude.android.AutocaptureOption
import com.amplitude.common.Logger

/**
 * Configuration for Amplitude analytics.
 *
 * @property logLevel The log level for the Amplitude SDK.
 * Use [Logger.LogMode.OFF] to turn off logging and [Logger.LogMode.DEBUG] to turn on debugging logs.
 * @property autoCaptureOption The set of Autocapture options to use for Amplitude.
 * @property sampleRate The sample rate to send events to Amplitude. A random number between 0 and 1 is generated
 * and if it is less then this value, the events will be sent to Amplitude.
 * Should be a double between 0 and 1 (inclusive).
 */
public interface IAlAmplitudeAnalyticsConfig : IAlAnalyticsConfig {
    /**
     * Applied to the Amplitude logger after the instance is built.
     */
    public val logLevel: Logger.LogMode
    public val autoCaptureOption: Set<AutocaptureOption>
    /**
     * Values outside 0..1, or NaN, make checkForSampleRate throw IllegalArgumentException.
     */
    public val sampleRate: Double
}
