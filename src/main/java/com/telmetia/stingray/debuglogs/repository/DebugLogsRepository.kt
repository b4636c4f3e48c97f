/*
 * Contract for managing the debug log folder, zipping its files and uploading the archive.
 */
package com.telmetia.stingray.debuglogs.repository

import io.reactivex.Completable

interface DebugLogsRepository {
    fun createDirectory(): Boolean
    fun deleteDirectory()
    fun uploadLogs(): Completable
    fun zipFiles(): Completable
    fun getLogsFolderName(): String

}
