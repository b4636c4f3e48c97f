/*
 * Checks that app logging writes its lines to one file in the log folder, by logging through AlLog
 * or the analytics utility and reading that file back. setUp selects the DEV environment and then
 * initializes the logging utility. tearDown clears the debug and analytics loggers and restores
 * PRODUCTION, so each test starts from the same process-wide state. The tests cover the line
 * layout, PRODUCTION writing nothing, debug lines being dropped, a bad format string, analytics
 * events, and the content provider serving the logs as a zip.
 */
package com.telmetia.logging

import android.app.Application
import android.net.Uri
import androidx.core.util.Pair
import androidx.test.core.app.ApplicationProvider
import com.telmetia.analytics.logging.AlAnalyticsLogging
import com.telmetia.logging.event.AlActionType
import com.telmetia.stingray.analytics.AnalyticsUtility
import com.telmetia.stingray.common.environment.AlStingrayEnvironment
import com.telmetia.stingray.logging.AlLoggingUtility
import com.telmetia.stingray.logging.LogFileManager
import com.telmetia.stingray.logging.LogFileProvider
import java.util.zip.ZipInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlLogFileTest {
    /**
     * The Robolectric application, used both to initialize logging and to find the log folder.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The environment is set before initialize; productionWritesNoLogFile re-initializes under
        // PRODUCTION and finds no file, so the environment at initialization decides whether a
        // file is written.
        AlStingrayEnvironment.current = AlStingrayEnvironment.DEV
        AlLoggingUtility.initialize(context)
    }

    @After
    fun tearDown() {
        // AlLog and AlAnalyticsLogging are objects whose registered loggers would otherwise carry
        // into the next test.
        AlLog.clearDebugLoggers()
        AlAnalyticsLogging.clearLoggers()
        AlStingrayEnvironment.current = AlStingrayEnvironment.PRODUCTION
    }

    /**
     * Expects exactly one file: single() throws when the folder holds none or several, and !!
     * fails when the folder cannot be listed.
     */
    private fun logText() = LogFileManager.getLogFolder(context).listFiles()!!.single().readText()

    @Test
    fun writesEntriesToTheLogFileTaggedWithTheCaller() {
        // The arguments are formatted into the message, so "door %s opened" with "front" is logged
        // as "door front opened".
        AlLog.d("door %s opened", "front")
        AlLog.e(IllegalStateException("boom"), "sync failed")
        AlLog.trackScreen("Login")
        val text = logText()
        // level, thread, the caller's class as tag (cut to 10 characters), the formatted message
        assertTrue(text, Regex(" D \\[[^]]*] AlLogFileT: door front opened").containsMatchIn(text))
        assertTrue(text, text.contains("] AlLogFileT: sync failed"))
        // The exception's class and message are written as well as the message passed with it.
        assertTrue(text, text.contains("IllegalStateException: boom"))
        assertTrue(text, text.contains("Screen    : Login"))
    }

    @Test
    fun productionWritesNoLogFile() {
        AlStingrayEnvironment.current = AlStingrayEnvironment.PRODUCTION
        // Re-initializes so that the PRODUCTION environment set just before takes effect;
        // listFiles() can return null when no folder was made, hence isNullOrEmpty.
        AlLoggingUtility.initialize(context)
        AlLog.w("not written")
        assertTrue(LogFileManager.getLogFolder(context).listFiles().isNullOrEmpty())
    }

    @Test
    fun debugOffDropsDebugLinesAndABadFormatDoesNotStopLogging() {
        AlLog.enableDebug(false)
        AlLog.d("hidden")
        // "%d" with a String argument makes Java formatting throw; the test only requires that
        // this does not stop the later warning from being written.
        AlLog.i("%d doors", "no number")
        AlLog.trackEvent(AlActionType.INFO, "Door", "%d opened", "no number")
        AlLog.w("still logging")
        val text = logText()
        assertFalse(text, text.contains("hidden"))
        assertTrue(text, text.contains("still logging"))
    }

    @Test
    fun analyticsEventsOfTheAppAreLogged() {
        AnalyticsUtility.initializeAnalyticsProvider(context)
        // The expected line shows that the pair with a null key is left out, a null value prints
        // as "null", and Successful=True comes first.
        AnalyticsUtility.getInstance().trackSuccessEvent("Lock", "Unlock", listOf(Pair("Id", 7), Pair(null, 1), Pair("Name", null)))
        val text = logText()
        assertTrue(text, text.contains("Lock Unlock {Successful=True, Id=7, Name=null}"))
    }

    @Test
    fun sendLogsProviderServesTheLogFilesZipped() {
        AlLog.i("audit done")
        val authority = "com.telmetia.stingray.logging.LogFileProvider"
        Robolectric.setupContentProvider(LogFileProvider::class.java, authority)
        // The provider is opened by a content URI ending in android_logs.zip, and its stream is
        // read as a zip.
        val stream = context.contentResolver.openInputStream(Uri.parse("content://$authority/android_logs.zip"))!!
        ZipInputStream(stream).use { zip ->
            val entry = zip.nextEntry!!
            // The zipped log file keeps a name starting with "log_".
            assertTrue(entry.name, entry.name.startsWith("log_"))
            assertTrue(zip.readBytes().decodeToString().contains("audit done"))
        }
        // A different file name, x.zip, also reports the zip MIME type.
        assertEquals("application/zip", context.contentResolver.getType(Uri.parse("content://$authority/x.zip")))
    }
}
