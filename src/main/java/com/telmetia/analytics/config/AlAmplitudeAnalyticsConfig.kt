package com.telmetia.analytics.config

import android.app.Application
import android.content.Context
import com.amplitude.android.AutocaptureOption
import com.amplitude.common.Logger

/**
 * Configuration for Amplitude analytics.
 *
 * @property application The application to associate with the Amplitude project.
 * @property appSecretKey The app secret key for the Amplitude project.
 * @property logLevel The log level for the Amplitude SDK.
 * Use [Logger.LogMode.OFF] to turn off logging and [Logger.LogMode.DEBUG] to turn on debugging logs.
 * @property flushAt The number of events to queue before sending to Amplitude servers.
 * @property flushInterval The interval in milliseconds to send queued up events to the Amplitude servers.
 * @property autoCaptureOption The set of Autocapture options to use for Amplitude.
 * @property sampleRate The sample rate to send events to Amplitude. A random number between 0 and 1 is generated
 * and if it is less then this value, the events will be sent to Amplitude.
 * Should be a double between 0 and 1 (inclusive). And defaults to 1 (100%).
 */
public data class AlAmplitudeAnalyticsConfig(
    override val application: Application,
    override val appSecretKey: String,
    override val logLevel: Logger.LogMode = Logger.LogMode.OFF,
    override val flushAt: Int = 20,
    override val flushInterval: Int = 30,
    override val autoCaptureOption: Set<AutocaptureOption> = emptySet(),
    override val sampleRate: Double = 1.0
) : IAlAmplitudeAnalyticsConfig {

    /**
     * Returns the application context.
     */
    val context: Context
        get() = application.applicationContext
}
