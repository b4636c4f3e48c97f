/*
 * A throwable with a format message; AlLog.writeEntry tests for it before its parent interface.
 */
package com.telmetia.logging.entry

interface IAlExceptionLogEntry : IAlExceptionEntry {
    val message: String
    val args: Array<out Any>
}
