/*
 * Log entry carrying level, category, action, message and vararg args.
 */
package com.telmetia.logging.entry

class AlLogEntry(
    override val level: AlLoggingLevel,
    override val category: String,
    override val action: String,
    override val message: String,
    override vararg val args: Any
) : IAlLogEntry
