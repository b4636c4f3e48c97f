/*
 * A throwable-only entry; AlLog writes it to Timber at its level's priority.
 */
package com.telmetia.logging.entry

interface IAlExceptionEntry : IAlEntry {
    val level: AlLoggingLevel
    val exception: Throwable?
}
