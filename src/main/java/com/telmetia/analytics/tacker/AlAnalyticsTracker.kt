/*
 * Builds an event fan-out from one config through chained add calls, each of which returns this.
 * track() returns the composite, which passes every call on to the added trackers in the order
 * they were added. Each add method creates its tracker from the shared config.
 */
package com.telmetia.analytics.tacker

import com.telmetia.analytics.config.AlAmplitudeAnalyticsConfig
import com.telmetia.analytics.config.AlAnalyticsInstanceProvider
import com.telmetia.analytics.config.IAlAnalyticsConfig

class AlAnalyticsTracker(private val config: IAlAnalyticsConfig) : IAlAnalyticsProvider {

    private val compositeEventTracker = AlCompositeEventTracker()

    override fun addEventTracker(eventTracker: IAlEventTracker): AlAnalyticsTracker {
        compositeEventTracker.add(eventTracker)
        return this
    }

    override fun track(): IAlEventTracker {
        return compositeEventTracker
    }

    fun addAmplitudeAnalyticsEventTracker(): AlAnalyticsTracker {
        // The Amplitude tracker is added only for an Amplitude config whose
        // checkForSampleRate(sampleRate) returns false. In every other case nothing is added, but
        // this is still returned so the chain continues.
        if (config is AlAmplitudeAnalyticsConfig && !AlAnalyticsInstanceProvider.checkForSampleRate(config.sampleRate)) {
            addEventTracker(AlAmplitudeEventTacker.instance(config))
        }
        return this
    }

    fun addSegmentAnalyticsEventTracker(): AlAnalyticsTracker {
        addEventTracker(AlSegmentEventTacker.instance(config))
        return this
    }

    fun addLoggingEventTracker(): AlAnalyticsTracker {
        addEventTracker(AlLoggingEventTracker.instance(config))
        return this
    }
}
