/*
 * Runs AnalyticsService under Robolectric with a plain Application, starting it through its own
 * startForegroundService helper and building it from the intent that helper recorded. It then
 * checks that removing the task logs exactly one session-end action event and that the service
 * stops itself.
 */
package com.telmetia.stingray.analytics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.telmetia.logging.AlLogging
import com.telmetia.logging.entry.IAlEntry
import com.telmetia.logging.event.IAlActionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsServiceTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun foregroundServiceTracksTheEndOfTheSessionWhenTheTaskIsRemoved() {
        AnalyticsService.startForegroundService(context)
        val intent = shadowOf(context).nextStartedService
        // startCommand(0, 1) delivers flags 0 and start id 1. The service must have posted its
        // foreground notification by the time this returns.
        val controller = Robolectric.buildService(AnalyticsService::class.java, intent).create().startCommand(0, 1)
        val service = controller.get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        val entries = mutableListOf<IAlEntry>()
        // The subscription covers only the onTaskRemoved call, so single() fails when that call
        // logs no action event or more than one.
        val subscription = AlLogging.entries.subscribe { entries.add(it) }
        service.onTaskRemoved(null)
        subscription.dispose()

        val event = entries.filterIsInstance<IAlActionEvent>().single()
        // The event's category and action, joined by a space, must read "Application Session
        // Ended".
        assertEquals("Application Session Ended", "${event.category} ${event.action}")
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
