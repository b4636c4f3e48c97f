/*
 * Serves the zipped log folder to other apps through content URIs. Both openFile and query go
 * through zipLogs, so each call zips the whole log folder afresh into the cache folder, under the
 * URI's last path segment. openFile hands out that zip read-only, and query describes it in a
 * one-row cursor. The provider is read-only: getType always answers zip, and the write methods
 * change nothing.
 */
package com.telmetia.stingray.logging

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.telmetia.logging.utility.ZippingUtil
import java.io.File
import java.io.FileNotFoundException

/**
 * Serves the app's log files, zipped, as content://com.telmetia.stingray.logging.LogFileProvider/<name>.zip,
 * the attachment of the "send logs" e-mail.
 */
class LogFileProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    /**
     * The requested mode is not checked; the file is always opened read-only.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        return ParcelFileDescriptor.open(zipLogs(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val zip = zipLogs(uri)
        // With no projection, name and size are returned; any requested column other than these
        // two gets null.
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        return MatrixCursor(columns, 1).apply {
            addRow(columns.map {
                when (it) {
                    OpenableColumns.DISPLAY_NAME -> zip.name
                    OpenableColumns.SIZE -> zip.length()
                    else -> null
                }
            })
        }
    }

    override fun getType(uri: Uri): String = "application/zip"

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    private fun zipLogs(uri: Uri): File {
        val context = context ?: throw FileNotFoundException(uri.toString())
        val name = uri.lastPathSegment ?: throw FileNotFoundException(uri.toString())
        val folder = LogFileManager.getLogFolder(context)
        // Without a logs folder nothing is zipped, and callers get FileNotFoundException.
        if (!folder.isDirectory) throw FileNotFoundException("No log files")
        // The name comes from the caller: only its last segment is used, inside the cache folder.
        val zip = File(context.cacheDir, File(name).name)
        // A null from ZippingUtil is also turned into FileNotFoundException.
        return ZippingUtil.getZippedFile(folder.path, zip.path) ?: throw FileNotFoundException("Zipping failed")
    }
}
