// Stand-in for Amplitude Android (com.amplitude:analytics-android), which Maven Central does not serve:
// the SDK's logger, whose log mode the app sets.
package com.amplitude.common

interface Logger {
    var logMode: LogMode

    enum class LogMode {
        DEBUG, INFO, WARN, ERROR, OFF
    }

    fun debug(message: String)
    fun info(message: String)
    fun warn(message: String)
    fun error(message: String)
}
