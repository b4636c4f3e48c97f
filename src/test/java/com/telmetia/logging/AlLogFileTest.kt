package com.telmetia.logging

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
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
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlLogFileTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AlLog.clearDebugLoggers()
        Timber.plant(LogFileManager.getFileLoggingTree(context))
        AlLog.addDebugLoggers()
    }

    @After
    fun tearDown() = AlLog.clearDebugLoggers()

    private fun logText() = LogFileManager.getLogFolder(context).listFiles()!!.single().readText()

    @Test
    fun writesEntriesToTheLogFileTaggedWithTheCaller() {
        AlLog.d("door %s opened", "front")
        AlLog.e(IllegalStateException("boom"), "sync failed")
        val text = logText()
        assertTrue(text, text.contains("D AlLogFileTest: door front opened"))
        assertTrue(text, text.contains("E AlLogFileTest: sync failed"))
        assertTrue(text, text.contains("IllegalStateException: boom"))
    }

    @Test
    fun debugOffDropsDebugLinesAndABadFormatDoesNotStopLogging() {
        AlLog.enableDebug(false)
        AlLog.d("hidden")
        AlLog.i("%d doors", "no number")
        AlLog.w("still logging")
        val text = logText()
        assertFalse(text, text.contains("hidden"))
        assertTrue(text, text.contains("W AlLogFileTest: still logging"))
    }

    @Test
    fun clearedLoggersWriteNothing() {
        AlLog.i("before")
        AlLog.clearDebugLoggers()
        AlLog.i("after")
        assertFalse(logText().contains("after"))
    }

    @Test
    fun sendLogsProviderServesTheLogFilesZipped() {
        AlLog.i("audit done")
        val authority = "com.telmetia.stingray.logging.LogFileProvider"
        Robolectric.setupContentProvider(LogFileProvider::class.java, authority)
        val stream = context.contentResolver.openInputStream(Uri.parse("content://$authority/android_logs.zip"))!!
        ZipInputStream(stream).use { zip ->
            val entry = zip.nextEntry!!
            assertTrue(entry.name, entry.name.startsWith("log_"))
            assertTrue(zip.readBytes().decodeToString().contains("audit done"))
        }
        assertEquals("application/zip", context.contentResolver.getType(Uri.parse("content://$authority/x.zip")))
    }
}
