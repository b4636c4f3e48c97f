package com.telmetia.analytics

import android.app.Application
import android.util.Pair
import androidx.test.core.app.ApplicationProvider
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.telmetia.analytics.config.AlAmplitudeAnalyticsConfig
import com.telmetia.analytics.config.AlAnalyticsInstanceProvider
import com.telmetia.analytics.tacker.AlAmplitudeEventTacker
import com.telmetia.analytics.tacker.AlAnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlAnalyticsTrackerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val config = AlAmplitudeAnalyticsConfig(context, "key")

    @Test
    fun successAndFailureEventsReachAmplitudeWithTheSuccessFlag() {
        val amplitude = Amplitude(Configuration(apiKey = "key", context = context))
        val amplitudeTracker = AlAmplitudeEventTacker.instance(config).apply { injectMockAnalytics(amplitude) }
        val track = AlAnalyticsTracker(config).addEventTracker(amplitudeTracker).addLoggingEventTracker().track()

        track.successEvent("Lock", "Unlock", Pair("Id", 7))
        track.failureEvent("Lock", "Sync", Pair("Successful", "override"))

        val events = amplitude.trackedEvents
        assertEquals(listOf("Lock Unlock", "Lock Sync"), events.map { it.eventType })
        assertEquals(mapOf("Successful" to "True", "Id" to "7"), events[0].eventProperties)
        // A caller's property given later overrides the flag.
        assertEquals("override", events[1].eventProperties["Successful"])
    }

    @Test
    fun sampleRateDecidesWhetherToTrack() {
        assertFalse(AlAnalyticsInstanceProvider.checkForSampleRate(1.0))
        assertTrue(runCatching { AlAnalyticsInstanceProvider.checkForSampleRate(1.5) }.isFailure)
    }
}
