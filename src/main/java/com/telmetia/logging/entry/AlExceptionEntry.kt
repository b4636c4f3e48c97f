/*
 * Immutable exception log record with level, category and action; the exception itself may be
 * null.
 */
package com.telmetia.logging.entry

class AlExceptionEntry(override val level: AlLoggingLevel,
                       override val category: String,
                       override val action: String,
                       override val exception: Throwable?) : IAlExceptionEntry
