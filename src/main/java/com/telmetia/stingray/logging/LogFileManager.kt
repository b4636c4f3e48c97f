package com.telmetia.stingray.logging

import android.content.Context
import com.telmetia.logging.filelogging.AlFileLoggingTree
import com.michaelflisar.lumberjack.FileLoggingSetup
import java.io.File
import timber.log.Timber

/**
 * Where the app's log files live: one file a day in the app's files folder, the last
 * [LOG_FILES_TO_KEEP] days kept.
 */
object LogFileManager {
    private const val LOG_FOLDER = "logs"
    private const val LOG_FILE_NAME = "log"
    private const val LOG_FILES_TO_KEEP = 7

    @JvmStatic
    fun getLogFolder(context: Context): File = File(context.applicationContext.filesDir, LOG_FOLDER)

    @JvmStatic
    fun getFileLoggingTree(context: Context): Timber.Tree =
        AlFileLoggingTree(true, FileLoggingSetup(getLogFolder(context), LOG_FILE_NAME, LOG_FILES_TO_KEEP), null)
}
