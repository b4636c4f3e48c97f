package com.telmetia.logging

import android.util.Log
import androidx.core.util.Pair
import com.telmetia.logging.entry.AlExceptionEntry
import com.telmetia.logging.entry.AlExceptionLogEntry
import com.telmetia.logging.entry.AlLogEntry
import com.telmetia.logging.entry.AlLoggingLevel
import com.telmetia.logging.entry.IAlEntry
import com.telmetia.logging.entry.IAlExceptionEntry
import com.telmetia.logging.entry.IAlExceptionLogEntry
import com.telmetia.logging.entry.IAlLogEntry
import com.telmetia.logging.event.AlActionEvent
import com.telmetia.logging.event.AlActionType
import com.telmetia.logging.event.AlCustomEvent
import com.telmetia.logging.event.AlEventType
import com.telmetia.logging.logger.AlTimberEventLogger
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Logging facade. Every call publishes an entry on the [AlLogging] event bus; the debug loggers
 * ([addDebugLoggers]) write entries to Timber's planted trees (logcat and log files), and the
 * analytics loggers send the events on to the analytics services.
 *
 * Used as an object (`AlLog.d(...)`, `log: AlLog = AlLog`); `AlLog(isDebug, trees...)` sets the
 * debug flag, plants the given trees and returns the same object.
 */
object AlLog {

    private const val TAG = "AlLog"
    private const val SCREEN_CATEGORY = "Screen"

    @Volatile
    private var debugEnabled: Boolean = false

    private val debugLoggers = CompositeDisposable()

    operator fun invoke(isDebug: Boolean, vararg trees: Timber.Tree): AlLog {
        enableDebug(isDebug)
        trees.forEach { Timber.plant(it) }
        return this
    }

    //region Debug control
    /**
     * Debug and verbose entries are only published while debug is enabled.
     */
    @JvmStatic
    fun enableDebug(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean = debugEnabled

    /**
     * Plants a logcat tree and writes every published entry to Timber. Calling it again while the
     * loggers are in place adds nothing.
     */
    @JvmStatic
    @Synchronized
    fun addDebugLoggers() {
        if (debugLoggers.size() == 0) {
            Timber.plant(Timber.DebugTree())
            debugLoggers.add(AlLogging.entries.subscribe({ writeEntry(it) }, { Log.e(TAG, "Unexpected Error", it) }))
        }
        debugEnabled = true
    }

    /**
     * Stops writing entries to Timber and uproots every planted tree.
     */
    @JvmStatic
    @Synchronized
    fun clearDebugLoggers() {
        debugLoggers.clear()
        Timber.uprootAll()
        debugEnabled = false
    }

    private fun writeEntry(entry: IAlEntry) {
        try {
            when (entry) {
                is IAlExceptionLogEntry ->
                    Timber.tag(entry.category).log(entry.level.priority, entry.exception, entry.message, *entry.args)
                is IAlExceptionEntry -> Timber.tag(entry.category).log(entry.level.priority, entry.exception)
                is IAlLogEntry -> Timber.tag(entry.category).log(entry.level.priority, entry.message, *entry.args)
                else -> AlTimberEventLogger.writeEntry(entry)
            }
        } catch (e: Exception) {
            // A bad format string must not end the subscription.
            Log.e(TAG, "Failed to write log entry: ${entry.action}", e)
        }
    }
    //endregion

    //region Logging
    @JvmStatic
    fun v(message: String?, vararg args: Any?) = log(AlLoggingLevel.VERBOSE, null, message, args)

    @JvmStatic
    fun v(t: Throwable?, message: String?, vararg args: Any?) = log(AlLoggingLevel.VERBOSE, t, message, args)

    @JvmStatic
    fun d(message: String?, vararg args: Any?) = log(AlLoggingLevel.DEBUG, null, message, args)

    @JvmStatic
    fun d(t: Throwable?, message: String?, vararg args: Any?) = log(AlLoggingLevel.DEBUG, t, message, args)

    @JvmStatic
    fun d(t: Throwable?) = log(AlLoggingLevel.DEBUG, t)

    @JvmStatic
    fun i(message: String?, vararg args: Any?) = log(AlLoggingLevel.INFO, null, message, args)

    @JvmStatic
    fun i(t: Throwable?, message: String?, vararg args: Any?) = log(AlLoggingLevel.INFO, t, message, args)

    @JvmStatic
    fun i(t: Throwable?) = log(AlLoggingLevel.INFO, t)

    @JvmStatic
    fun w(message: String?, vararg args: Any?) = log(AlLoggingLevel.WARN, null, message, args)

    @JvmStatic
    fun w(t: Throwable?, message: String?, vararg args: Any?) = log(AlLoggingLevel.WARN, t, message, args)

    @JvmStatic
    fun w(t: Throwable?) = log(AlLoggingLevel.WARN, t)

    @JvmStatic
    fun e(message: String?, vararg args: Any?) = log(AlLoggingLevel.ERROR, null, message, args)

    @JvmStatic
    fun e(t: Throwable?, message: String?, vararg args: Any?) = log(AlLoggingLevel.ERROR, t, message, args)

    @JvmStatic
    fun e(t: Throwable?) = log(AlLoggingLevel.ERROR, t)

    @JvmStatic
    fun wtf(message: String?, vararg args: Any?) = log(AlLoggingLevel.ASSERT, null, message, args)

    @JvmStatic
    fun wtf(t: Throwable?, message: String?, vararg args: Any?) = log(AlLoggingLevel.ASSERT, t, message, args)

    @JvmStatic
    fun wtf(t: Throwable?) = log(AlLoggingLevel.ASSERT, t)

    /**
     * Assert level, as wtf.
     */
    @JvmStatic
    fun a(t: Throwable?, message: String?, vararg args: Any?) = log(AlLoggingLevel.ASSERT, t, message, args)

    @JvmStatic
    fun a(message: String?, vararg args: Any?) = log(AlLoggingLevel.ASSERT, null, message, args)

    private fun log(level: AlLoggingLevel, t: Throwable?) {
        if (!isPublished(level)) return
        val caller = caller()
        AlLogging.publish(AlExceptionEntry(level, caller.first, caller.second, t))
    }

    private fun log(level: AlLoggingLevel, t: Throwable?, message: String?, args: Array<out Any?>) {
        if (!isPublished(level)) return
        val caller = caller()
        val values = nonNull(args)
        if (t == null) {
            AlLogging.publish(AlLogEntry(level, caller.first, caller.second, message ?: "null", *values))
        } else {
            AlLogging.publish(AlExceptionLogEntry(level, caller.first, caller.second, t, message ?: "", *values))
        }
    }

    private fun isPublished(level: AlLoggingLevel): Boolean =
        (debugEnabled || level > AlLoggingLevel.DEBUG) && AlLogging.events.hasObservers()

    /**
     * The class (as tag) and method that called AlLog.
     */
    private fun caller(): kotlin.Pair<String, String> {
        val name = AlLog::class.java.name
        val frame = Throwable().stackTrace.firstOrNull { it.className != name && !it.className.startsWith("$name$") }
            ?: return kotlin.Pair(TAG, "")
        val tag = frame.className.substringAfterLast('.').substringBefore('$').ifEmpty { TAG }
        return kotlin.Pair(tag, frame.methodName)
    }

    private fun nonNull(args: Array<out Any?>): Array<Any> = Array(args.size) { args[it] ?: "null" }
    //endregion

    //region Analytics events
    /**
     * Publishes an action event; action is a format string filled from args.
     */
    @JvmStatic
    fun trackEvent(type: AlActionType, category: String, action: String, vararg args: Any?) {
        AlLogging.publish(AlActionEvent(type, category, action, *nonNull(args)))
    }

    /**
     * Publishes a custom event carrying the given properties.
     */
    @JvmStatic
    fun trackEvent(type: AlEventType, category: String, action: String, vararg properties: Pair<String, Any>) {
        AlLogging.publish(AlCustomEvent(type, category, action, *properties))
    }

    /**
     * Publishes a screen view.
     */
    @JvmStatic
    fun trackScreen(screenName: String) {
        AlLogging.publish(AlActionEvent(AlActionType.SCREEN, SCREEN_CATEGORY, screenName))
    }
    //endregion
}
