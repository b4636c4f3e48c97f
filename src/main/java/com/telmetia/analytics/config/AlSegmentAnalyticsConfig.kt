package com.telmetia.analytics.config

import android.app.Application
import android.content.Context

/**
 * Configuration for Segment analytics.
 *
 * @property application The application to associate with the segment project.
 * @property appSecretKey The app secret key for the segment project.
 * @property flushAt The number of events to queue before sending to segment servers.
 * @property flushInterval The interval in seconds to send queued up events to the segment servers.
 * @property trackDeepLinks Whether to track deep links for the application.
 * @property collectDeviceId Whether to collect the device ID of the device.
 * @property trackApplicationLifecycleEvents Whether to track application lifecycle events.
 * @property debugLogsEnabled Whether to enable debug logs.
 */
public data class AlSegmentAnalyticsConfig(
    override val application: Application,
    override val appSecretKey: String,
    override val flushAt: Int = 20,
    override val flushInterval: Int = 30,
    override val trackDeepLinks: Boolean = false,
    override val collectDeviceId: Boolean = false,
    override val trackApplicationLifecycleEvents: Boolean = false,
    override val debugLogsEnabled: Boolean = false
) : IAlSegmentAnalyticsConfig {

    /**
     * Returns the application context.
     */
    val context: Context
        get() = application.applicationContext
}
