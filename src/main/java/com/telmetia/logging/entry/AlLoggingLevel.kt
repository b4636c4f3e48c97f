package com.telmetia.logging.entry

import android.util.Log

/**
 * Level of a log entry; priority is the android.util.Log priority that Timber writes it with.
 */
enum class AlLoggingLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT)
}
