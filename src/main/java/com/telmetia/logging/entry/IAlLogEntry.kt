/*
 * A plain message entry; Timber fills the message from args, which AlLog makes non-null.
 */
package com.telmetia.logging.entry

interface IAlLogEntry : IAlEntry {
    val level: AlLoggingLevel
    val message: String
    val args: Array<out Any>
}
