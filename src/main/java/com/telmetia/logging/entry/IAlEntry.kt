package com.telmetia.logging.entry

/**
 * Anything published on the AlLogging event bus: a log entry or an analytics event.
 */
interface IAlEntry {
    val category: String
    val action: String
}
