/*
 * Wraps the Lumberjack file logging tree so that a failing log call cannot throw into the code
 * that logged. Every override passes its arguments unchanged to the superclass inside logSafe.
 * logSafe catches the exception and reports only its message to logcat, so the entry that failed
 * is lost.
 */
package com.telmetia.logging.filelogging

import android.annotation.SuppressLint
import android.util.Log
import com.michaelflisar.lumberjack.FileLoggingSetup
import com.michaelflisar.lumberjack.FileLoggingTree
import com.michaelflisar.lumberjack.filter.ILogFilter

/**
 * Silences the lint check against android.util.Log, which logSafe calls directly so its report
 * does not go back through a logging tree.
 */
@SuppressLint("LogNotTimber")
class AlFileLoggingTree(isEnabled: Boolean, setup: FileLoggingSetup?, filter: ILogFilter?) : FileLoggingTree(isEnabled, setup, filter) {


    companion object {
        // Runs a logging call and swallows any exception it throws, reporting it to logcat instead.
        @JvmStatic
        fun logSafe(function: () -> Unit) {
            // Only Exception is caught; Errors still reach the caller.
            try {
                function()
            } catch (e: Exception) {
                // Logs the message alone, or an empty string when it is null, so the exception
                // type and stack trace are not kept.
                Log.e("AlFileLoggingTree", e.message ?: "")
            }
        }
    }

    /**
     * The spread operator passes the vararg contents as separate arguments; without it the
     * superclass would get a single array as its only argument.
     */
    override fun d(message: String?, vararg args: Any?) = logSafe { super.d(message, *args) }

    override fun e(message: String?, vararg args: Any?) = logSafe { super.e(message, *args) }

    override fun i(message: String?, vararg args: Any?) = logSafe { super.i(message, *args) }

    override fun log(priority: Int, throwable: Throwable?) = logSafe { super.log(priority, throwable)    }

    override fun v(message: String?, vararg args: Any?) = logSafe { super.v(message, *args) }

    override fun w(message: String?, vararg args: Any?) = logSafe { super.w(message, *args) }

    override fun wtf(throwable: Throwable?) = logSafe { super.wtf(throwable) }

    override fun d(throwable: Throwable?, message: String?, vararg args: Any?) = logSafe { super.d(throwable, message, *args) }

    override fun e(throwable: Throwable?, message: String?, vararg args: Any?) = logSafe { super.e(throwable, message, *args) }

    override fun i(throwable: Throwable?, message: String?, vararg args: Any?) = logSafe { super.i(throwable, message, *args) }

    override fun log(priority: Int, message: String?, vararg args: Any?) = logSafe { super.log(priority, message, *args) }

    override fun v(throwable: Throwable?, message: String?, vararg args: Any?) = logSafe { super.v(throwable, message, *args) }

    override fun w(throwable: Throwable?, message: String?, vararg args: Any?) = logSafe { super.w(throwable, message, *args) }

    override fun wtf(message: String?, vararg args: Any?) = logSafe { super.wtf(message, *args) }

    override fun d(throwable: Throwable?) = logSafe { super.d(throwable) }

    override fun e(throwable: Throwable?) = logSafe { super.e(throwable) }

    override fun i(throwable: Throwable?) = logSafe { super.i(throwable) }

    /**
     * The fullest overload, taking priority, throwable, message and arguments, is wrapped the same
     * way as the shorter ones.
     */
    override fun log(priority: Int, throwable: Throwable?, message: String?, vararg args: Any?) = logSafe { super.log(priority, throwable, message, *args) }

    override fun v(throwable: Throwable?) = logSafe { super.v(throwable) }

    override fun w(throwable: Throwable?) = logSafe { super.w(throwable) }

    override fun wtf(throwable: Throwable?, message: String?, vararg args: Any?) = logSafe { super.wtf(throwable, message, *args) }

}
