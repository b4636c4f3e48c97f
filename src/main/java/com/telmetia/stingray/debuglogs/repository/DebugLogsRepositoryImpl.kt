/*
 * Manages a debug_logs/ folder under the storage path: it creates or deletes the folder, zips its
 * files into debugLogs.zip there, and uploads that archive through DeviceService under the serial
 * number.
 */
package com.telmetia.stingray.debuglogs.repository

import com.telmetia.orcalib.device.domain.DeviceService
import com.telmetia.stingray.common.utility.ZippingUtil
import io.reactivex.Completable
import java.io.File
import org.apache.commons.io.FileUtils
import org.apache.commons.lang3.StringUtils

class DebugLogsRepositoryImpl(storagePath : String , serialNumber : String) : DebugLogsRepository {
    /**
     * Plain concatenation, so storagePath needs a trailing separator for the folder to sit inside
     * it.
     */
    private val logsLocation : String = storagePath + "debug_logs/"
    private val slNumber : String = serialNumber
    private val logsZipFileName :String = "debugLogs.zip"
    private lateinit var zippedFile : File
    override fun uploadLogs() : Completable {
        if(StringUtils.isBlank(slNumber)) return Completable.error(Throwable("2")) // generic error code for a blank serial number
        // Falls back to the default zip path when zipFiles has not run or its file is gone.
        if(!::zippedFile.isInitialized || !zippedFile.exists()){
            zippedFile = File("$logsLocation$logsZipFileName")
        }
        return DeviceService.uploadDebugLogs(slNumber, zippedFile)
    }

    override fun zipFiles(): Completable {
        // Stores the file emitted by ZippingUtil so that a later uploadLogs sends that exact
        // archive.
        return ZippingUtil.zipAllFilesAndDelete(logsLocation,logsLocation + logsZipFileName).flatMapCompletable { file: File ->
            zippedFile = file
            Completable.complete()
        }
    }

    override fun deleteDirectory() {
        val file = File(logsLocation)
        if(file.isDirectory) FileUtils.deleteDirectory(file)
    }

    override fun createDirectory() : Boolean{
            val rootDir = File(logsLocation)
            // Returns true when the folder already exists, otherwise whether mkdirs created it.
            if (!rootDir.exists()) {
                return rootDir.mkdirs()
            }
            return true
    }

    override fun getLogsFolderName(): String {
        return "debug_logs/"
    }

}
