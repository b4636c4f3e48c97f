/*
 * Packs the top-level files of one folder into a single flat zip archive, storing each entry under
 * its bare file name. A file that cannot be read is logged and skipped, so the rest of the archive
 * is still written.
 */
package com.telmetia.logging.utility

import com.telmetia.logging.AlLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZippingUtil
{

	private fun addFileToZip(outputStream: ZipOutputStream, file: File)
	{
		AlLog.i("Adding file %s to zip.", file.name)
		try
		{
			FileInputStream(file).use {
				var bytesRead: Int
				val buffer = ByteArray(1024)
				outputStream.putNextEntry(ZipEntry(file.name))
				// Copies in chunks of at most 1024 bytes, and read returns -1 at end of stream,
				// which ends the loop.
				bytesRead = it.read(buffer)
				while (bytesRead > 0)
				{
					outputStream.write(buffer, 0, bytesRead)
					bytesRead = it.read(buffer)
				}
				outputStream.closeEntry()
			}
		}
		catch (e: IOException)
		{
			AlLog.e(e)
		}
	}

	/**
	 * Zips every file in [inputFolderPath] into [zipOutputPath] and returns the zip file, or null
	 * when creating or writing the zip failed.
	 */
	fun getZippedFile(inputFolderPath: String, zipOutputPath: String): File?
	{
		try
		{
			// Both streams are closed before the file is returned, so the archive is finished on
			// disk when the caller gets it.
			FileOutputStream(zipOutputPath).use {
				ZipOutputStream(it).use { os ->
					val filesToAdd = File(inputFolderPath).listFiles()
						?: throw IOException("Cannot list files in $inputFolderPath")
					for (file in filesToAdd)
					{
						addFileToZip(os, file)
					}
				}
			}
		}
		catch (e: IOException)
		{
			AlLog.e(e)
			return null
		}
		return File(zipOutputPath)
	}
}
