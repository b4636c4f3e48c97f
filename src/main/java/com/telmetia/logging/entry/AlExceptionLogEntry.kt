/*
 * Immutable log record pairing an optional exception with a message and extra arguments, plus
 * level, category and action.
 */
package com.telmetia.logging.entry

class AlExceptionLogEntry(override val level: AlLoggingLevel,
                          override val category: String,
                          override val action: String,
                          override val exception: Throwable?,
                          override val message: String,
                          override vararg val args: Any
) : IAlExceptionLogEntry
