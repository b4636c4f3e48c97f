package com.telmetia.analytics.config

/**
 * Configuration for Segment analytics.
 *
 * @property trackDeepLinks Whether to track deep links for the application.
 * @property collectDeviceId Whether to collect the device ID of the device.
 * @property trackApplicationLifecycleEvents Whether to track application lifecycle events.
 * @property debugLogsEnabled Whether to enable debug logs.
 */
public interface IAlSegmentAnalyticsConfig : IAlAnalyticsConfig {
    public val trackDeepLinks: Boolean
    public val collectDeviceId: Boolean
    public val trackApplicationLifecycleEvents: Boolean
    /**
     * Written to the Analytics class itself, so it affects all Segment instances in the process.
     */
    public val debugLogsEnabled: Boolean
}
