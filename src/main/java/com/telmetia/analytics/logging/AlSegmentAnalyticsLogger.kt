/*
 * Sends log entries to a Segment Analytics client as screen or track calls. writeEntry first
 * stores the given client in instance, then branches on the entry's kind. Action events of type
 * SCREEN become a screen call. Other action events have their action formatted with their args and
 * are tracked with the consolidated properties plus an "Action Type" key. Custom events carry an
 * "Event Type" key, then either a Successful flag or the consolidated properties, then their own
 * properties. Entries of any other kind are dropped without a call.
 */
package com.telmetia.analytics.logging

import com.telmetia.altranslation.toJson
import com.telmetia.logging.AlLog
import com.telmetia.logging.AlLogging
import com.telmetia.logging.entry.IAlEntry
import com.telmetia.logging.event.AlActionType
import com.telmetia.logging.event.AlEventType
import com.telmetia.logging.event.IAlActionEvent
import com.telmetia.logging.event.IAlCustomEvent
import com.telmetia.logging.property.consolidate
import com.segment.analytics.kotlin.core.Analytics
import java.util.MissingFormatArgumentException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Writes log entries to Segment analytics.
 */

object AlSegmentAnalyticsLogger {

    /**
     * Reassigned on every writeEntry call; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var instance: Analytics

    @JvmStatic
    internal fun writeEntry(segmentInstance: Analytics, event: IAlEntry) {
        instance = segmentInstance

        if (event is IAlActionEvent) {
            if (event.type == AlActionType.SCREEN) {
                // An empty action would only produce the bare "Screen " name, so the entry is
                // logged as an error and nothing is sent.
                if (event.action.isEmpty()) {
                    AlLog.e("Screen name is missing, event failed.")
                    return
                }
                instance.screen("Screen ${event.action}")
            } else {
                val action = try {
                    String.format(event.action, *event.args)
                } catch (mfae: MissingFormatArgumentException) {
                    AlLog.e("Event: `%s` contains missing arguments!! %s", event.action, mfae.message)
                    event.action
                }

                AlLogging.properties.consolidate(event).run {
                    val json = buildJsonObject {
                        put("Action Type", event.type.toString())
                        for ((key, value) in this@run) {
                            // Strings are stored as they are; any other value goes through toJson.
                            put(key, if (value is String) value else value.toJson())
                        }
                    }
                    instance.track("${event.category} $action", json)
                }
            }
        } else if (event is IAlCustomEvent) {
            AlLogging.properties.consolidate(event).run {
                val json = buildJsonObject {
                    put("Event Type", event.type.toString())
                    // SUCCESS and FAILURE events carry only the Successful flag in place of the
                    // consolidated properties; all other types get the consolidated properties.
                    if (event.type == AlEventType.SUCCESS) {
                        put("Successful", "True")
                    } else if (event.type == AlEventType.FAILURE) {
                        put("Successful", "False")
                    } else {
                        for ((key, value) in this@run) {
                            put(key, if (value is String) value else value.toJson())
                        }
                    }
                    // These keys are put last, so a key that matches an earlier one replaces its
                    // value. Pairs with a null key are skipped.
                    for (pair in event.properties) {
                        put(pair.first ?: continue, if (pair.second is String) pair.second as String else pair.second.toJson())
                    }
                }

                instance.track("${event.category} ${event.action}", json)
            }
        }
    }
}
