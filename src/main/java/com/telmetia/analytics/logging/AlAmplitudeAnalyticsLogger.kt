/*
 * Turns logging entries into Amplitude track calls. writeEntry first stores the given client in
 * the shared instance field, then handles action events and custom events. For action events it
 * fills the action's placeholders from its args. For custom events it adds a success flag. Both
 * kinds merge the consolidated global properties from AlLogging, turn non-string values into JSON,
 * and track under the category and action joined by one space. Entries of any other type are
 * ignored.
 */
package com.telmetia.analytics.logging

import androidx.core.util.component1
import androidx.core.util.component2
import com.telmetia.altranslation.toJson
import com.telmetia.logging.AlLog
import com.telmetia.logging.AlLogging
import com.telmetia.logging.entry.IAlEntry
import com.telmetia.logging.event.AlEventType
import com.telmetia.logging.event.IAlActionEvent
import com.telmetia.logging.event.IAlCustomEvent
import com.telmetia.logging.property.consolidate
import com.amplitude.android.Amplitude
import java.util.MissingFormatArgumentException
import kotlin.jvm.JvmStatic

internal object AlAmplitudeAnalyticsLogger {
    /**
     * This field is overwritten at the start of every writeEntry call, so it always holds the
     * client from the most recent call.
     */
    private lateinit var instance: Amplitude

    @JvmStatic
    internal fun writeEntry(amplitudeInstance: Amplitude, event: IAlEntry) {
        instance = amplitudeInstance
        when (event) {
            is IAlActionEvent -> {
                // For example, action "Opened %s" with args ["Settings"] gives "Opened Settings".
                // If there are fewer args than placeholders, the format throws and the raw action
                // text is used.
                val action = try {
                    event.action.format(*event.args)
                } catch (ex: MissingFormatArgumentException) {
                    AlLog.e("Event: `%s` contains missing arguments!! %s", event.action, ex.message)
                    // Fall back to the unformatted action
                    event.action
                }

                val uniqueProps = AlLogging.properties.consolidate(event)
                // "Action Type" is put in first, so a consolidated property with the same key
                // replaces it.
                val props = mutableMapOf<String, String>("Action Type" to event.type.toString())
                uniqueProps.toMap().forEach {
                    (key, value) -> run {
                        // Only values that are not strings go through toJson; strings are tracked
                        // exactly as they are.
                        val stringValue = when (value) {
                            is String -> value
                            else -> value.toJson()
                        }
                        props[key] = stringValue }
                }

                // With category "Nav", this tracks "Nav Opened Settings".
                instance.track("${event.category} $action", props)
            }
            is IAlCustomEvent -> {
                val uniqueProps = AlLogging.properties.consolidate(event)
                val props = mutableMapOf<String, String>("Event Type" to event.type.toString())
                // Only SUCCESS and FAILURE add the "Successful" key; other types leave it absent.
                when (event.type) {
                    AlEventType.SUCCESS -> props["Successful"] = "True"
                    AlEventType.FAILURE -> props["Successful"] = "False"
                    else -> {
                        // Non success/failure custom events so only log the event props.
                    }
                }
                uniqueProps.toMap().forEach {
                        (key, value) ->
                    run {
                        val stringValue = when (value) {
                            is String -> value
                            else -> value.toJson()
                        }
                        props[key] = stringValue
                    }
                }
                // The event's own properties are written after the consolidated ones, so on a
                // shared key the event's value wins. Entries with a null key are skipped.
                event.properties.forEach {
                        (key, value) -> run {
                    val stringValue = when (value) {
                        is String -> value
                        else -> value.toJson()
                    }
                    key?.let { props[key] = stringValue }
                    } }

                // Unlike action events, this action text is used as-is, without filling
                // placeholders from args.
                instance.track("${event.category} ${event.action}", props)
            }
        }
    }
}
