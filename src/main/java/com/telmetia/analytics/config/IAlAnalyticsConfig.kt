package com.telmetia.analytics.config

import android.app.Application

/**
 * Configuration for analytics.
 *
 * @property application The application to associate with the analytics project.
 * @property appSecretKey The app secret key for the analytics project (Amplitude, Segment, etc.).
 * @property flushAt The number of events to queue before uploading to the analytics servers.
 * @property flushInterval The interval to upload the events to the analytics servers.
 */
public interface IAlAnalyticsConfig {
    public val application: Application
    public val appSecretKey: String
    public val flushAt: Int
    /**
     * Passed unchanged as Amplitude's flushIntervalMillis and Segment's flushInterval, so its unit
     * is whatever each SDK expects.
     */
    public val flushInterval: Int
}
