/*
 * Sets up app logging. Debug loggers are always cleared first. Only outside production does it set
 * a formatter, plant a file-logging Timber tree and add the debug loggers back.
 */
package com.telmetia.stingray.logging

import android.content.Context
import com.telmetia.logging.AlLog
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.michaelflisar.lumberjack.L
import com.michaelflisar.lumberjack.formatter.DefaultLogFormatter
import timber.log.Timber

object AlLoggingUtility {
    @JvmStatic
    fun initialize(context: Context) {
        AlLog.clearDebugLoggers()

        if (AlStingrayEnvironment.current != AlStingrayEnvironment.PRODUCTION) {
            L.setLogFormatter(DefaultLogFormatter(10, true, true))
            Timber.plant(LogFileManager.getFileLoggingTree(context))
            AlLog.addDebugLoggers()
        }
    }
}
