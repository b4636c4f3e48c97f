/*
 * Checks, under Robolectric, that analytics events reach Amplitude by two routes. The first test
 * hands its own Amplitude instance to an AlAmplitudeEventTacker and reads back the events that
 * instance recorded. The second initializes AlAnalyticsLogging and tracks through AlLog, then
 * reads the lines Amplitude logged under its tag through ShadowLog. Both share one config built on
 * the application context. AlAnalyticsLogging is called statically, so tearDown clears its loggers
 * after every test.
 */
package com.telmetia.analytics

import android.app.Application
import android.util.Pair
import androidx.test.core.app.ApplicationProvider
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.common.Logger
import com.telmetia.analytics.config.AlAmplitudeAnalyticsConfig
import com.telmetia.analytics.config.AlAnalyticsInstanceProvider
import com.telmetia.analytics.logging.AlAnalyticsLogging
import com.telmetia.analytics.tacker.AlAmplitudeEventTacker
import com.telmetia.analytics.tacker.AlAnalyticsTracker
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlActionType
import com.telmetia.logging.event.AlEventType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlAnalyticsTrackerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val config = AlAmplitudeAnalyticsConfig(context, "key")

    @After
    fun tearDown() = AlAnalyticsLogging.clearLoggers()

    @Test
    fun successAndFailureEventsReachAmplitudeWithTheSuccessFlag() {
        val amplitude = Amplitude(Configuration(apiKey = "key", context = context))
        // The tracker is given the Amplitude built just above, so the test can read from that same
        // instance everything the tracker sent.
        val amplitudeTracker = AlAmplitudeEventTacker.instance(config).apply { injectMockAnalytics(amplitude) }
        val track = AlAnalyticsTracker(config).addEventTracker(amplitudeTracker).addLoggingEventTracker().track()

        track.successEvent("Lock", "Unlock", Pair("Id", 7))
        track.failureEvent("Lock", "Sync", Pair("Successful", "override"))

        val events = amplitude.trackedEvents
        // The event type is the category, one space, then the action: ("Lock", "Unlock") becomes
        // "Lock Unlock".
        assertEquals(listOf("Lock Unlock", "Lock Sync"), events.map { it.eventType })
        // successEvent adds Successful = "True", and the Int 7 of the Id pair arrives as the
        // string "7", so property values reach Amplitude as strings.
        assertEquals(mapOf("Successful" to "True", "Id" to "7"), events[0].eventProperties)
        // A caller's property given later overrides the flag.
        assertEquals("override", events[1].eventProperties["Successful"])
    }

    @Test
    fun eventsTrackedThroughAlLogReachAmplitude() {
        // The assertions below expect one "Amplitude" log line for each track right after it, and
        // depend on this INFO log mode with flushAt = 1.
        AlAnalyticsLogging.initialize(config.copy(logLevel = Logger.LogMode.INFO, flushAt = 1))
        // The format "%s - %s" filled with "Add" and "Lock" gives the action "Add - Lock", so the
        // line starts "Event Commission Add - Lock".
        AlLog.trackEvent(AlActionType.SUCCESS, "Commission", "%s - %s", "Add", "Lock")
        // This is the androidx Pair, where the first test uses android.util.Pair. The FAILURE
        // event type is expected to add Successful=False next to Model=X.
        AlLog.trackEvent(AlEventType.FAILURE, "Firmware", "Update Firmware (BLE)", androidx.core.util.Pair("Model", "X"))
        AlLog.trackEvent(AlActionType.INFO, "Door", "Opened %s")

        // ShadowLog sees these lines only because the Amplitude logger writes through
        // android.util.Log under the tag "Amplitude".
        val sent = ShadowLog.getLogsForTag("Amplitude").map { it.msg }
        // The list itself is the failure message, so a wrong count prints every line that was
        // sent.
        assertEquals(sent.toString(), 3, sent.size)
        assertTrue(sent[0], sent[0].startsWith("Event Commission Add - Lock {Action Type=SUCCESS"))
        assertTrue(sent[1], sent[1].contains("Firmware Update Firmware (BLE)") && sent[1].contains("Successful=False")
                && sent[1].contains("Model=X"))
        // An action whose arguments are missing is sent unformatted.
        assertTrue(sent[2], sent[2].startsWith("Event Door Opened %s"))
    }

    @Test
    fun sampleRateDecidesWhetherToTrack() {
        // 1.0 must return false, and 1.5 must make the call throw rather than return, so rates
        // above 1 are rejected.
        assertFalse(AlAnalyticsInstanceProvider.checkForSampleRate(1.0))
        assertTrue(runCatching { AlAnalyticsInstanceProvider.checkForSampleRate(1.5) }.isFailure)
    }
}
