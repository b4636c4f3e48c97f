/*
 * Writes logging entries to Timber, choosing the format by entry kind and the level by event type.
 * Action events log their action as a format string filled with their args. Custom events log
 * their action, their own properties and the consolidated user properties, with both property sets
 * rendered as JSON. Failures go to error level and every other type to info. An entry that is
 * neither kind is dropped without output.
 */
package com.telmetia.logging.logger

import com.telmetia.altranslation.toJson
import com.telmetia.logging.AlLogging
import com.telmetia.logging.entry.IAlEntry
import com.telmetia.logging.event.AlActionType
import com.telmetia.logging.event.AlEventType
import com.telmetia.logging.event.IAlActionEvent
import com.telmetia.logging.event.IAlCustomEvent
import com.telmetia.logging.property.consolidate
import timber.log.Timber

object AlTimberEventLogger {

	//region Logging
	@JvmStatic
	internal fun writeEntry(entry: IAlEntry) {
		when {
			entry is IAlActionEvent -> {
				val event: IAlActionEvent = entry
				// Timber applies a tag only to the next log call on this thread, so the tag must
				// be set right before logging.
				Timber.tag(event.category)
				when (event.type) {
					AlActionType.FAILURE -> {
						Timber.e(event.action, *event.args)
					}
					AlActionType.INFO -> {
						Timber.i(event.action, *event.args)
					}
					AlActionType.SCREEN -> {
						Timber.i(event.action, *event.args)
					}
					AlActionType.SUCCESS -> {
						Timber.i(event.action, *event.args)
					}
				}
			}
			entry is IAlCustomEvent -> {
				val event: IAlCustomEvent = entry
				// Computed before tagging so the tag still reaches the log call below, and shared
				// by all three event types.
				val userPropertiesJsonString = AlLogging.properties.consolidate(event).toJson()
				Timber.tag(event.category)
				when (event.type) {
					AlEventType.INFO -> {
						Timber.i(
								"%s\nprops: %s\nuser: %s",
								event.action,
								event.properties.toJson(),
								userPropertiesJsonString
						)
					}
					AlEventType.SUCCESS -> {
						Timber.i(
								"%s\nprops: %s\nuser: %s",
								event.action,
								event.properties.toJson(),
								userPropertiesJsonString
						)
					}
					AlEventType.FAILURE -> {
						Timber.e(
								"%s\nprops: %s\nuser: %s",
								event.action,
								event.properties.toJson(),
								userPropertiesJsonString
						)
					}
				}
			}
		}
	}
	//endregion
}
