// Stand-in for Amplitude Android (com.amplitude:analytics-android), which Maven Central does not serve.
// The analytics service itself can't be had: tracked events are kept on this device in a batch
// that is handed to the logger (as one line an event) once it holds flushAt events or is older
// than flushIntervalMillis, and the last MAX_KEPT events stay readable through trackedEvents.
package com.amplitude.android

import android.util.Log
import com.amplitude.common.Logger

class Amplitude(val configuration: Configuration) {

    class Event(val eventType: String, val eventProperties: Map<String, Any?>, val time: Long)

    val logger: Logger = AndroidLogger()

    private val batch = ArrayList<Event>()
    private val kept = ArrayDeque<Event>()
    private var batchStart = 0L

    /**
     * The events tracked so far, oldest first (at most MAX_KEPT).
     */
    val trackedEvents: List<Event>
        @Synchronized get() = kept.toList()

    @Synchronized
    fun track(eventType: String, eventProperties: Map<String, Any?>? = null) {
        val event = Event(eventType, eventProperties?.toMap() ?: emptyMap(), System.currentTimeMillis())
        if (batch.isEmpty()) batchStart = event.time
        batch.add(event)
        kept.addLast(event)
        if (kept.size > MAX_KEPT) kept.removeFirst()
        if (batch.size >= configuration.flushAt || event.time - batchStart >= configuration.flushIntervalMillis) flush()
    }

    @Synchronized
    fun flush() {
        batch.forEach { logger.info("Event ${it.eventType} ${it.eventProperties}") }
        batch.clear()
    }

    private class AndroidLogger : Logger {
        override var logMode: Logger.LogMode = Logger.LogMode.INFO

        override fun debug(message: String) = log(Logger.LogMode.DEBUG, Log.DEBUG, message)
        override fun info(message: String) = log(Logger.LogMode.INFO, Log.INFO, message)
        override fun warn(message: String) = log(Logger.LogMode.WARN, Log.WARN, message)
        override fun error(message: String) = log(Logger.LogMode.ERROR, Log.ERROR, message)

        private fun log(mode: Logger.LogMode, priority: Int, message: String) {
            if (logMode != Logger.LogMode.OFF && mode >= logMode) Log.println(priority, "Amplitude", message)
        }
    }

    companion object {
        const val MAX_KEPT = 1000
    }
}
