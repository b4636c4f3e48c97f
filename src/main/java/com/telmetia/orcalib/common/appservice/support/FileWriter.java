/*
 * Stores data in files under the app's private files directory, and checks for or deletes those
 * files by name. Both writeDataFile overloads resolve the name against Context.getFilesDir and
 * overwrite any existing file. On success they return the file's URI string; if any step throws,
 * they log the error and return null.
 */
package com.telmetia.orcalib.common.appservice.support;

import android.content.Context;
import android.text.TextUtils;

import com.telmetia.logging.AlLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class FileWriter {
    /**
     * Writes data.getBytes(), which encodes with the platform default charset; a null data throws
     * inside the try, so the method returns null.
     */
    public static String writeDataFile(Context context, String fileName, String data) {

        File newFilePath;
        URI newFileName;

        try {
            newFilePath = new File(context.getFilesDir(), fileName);
            newFileName = newFilePath.toURI();
            AlLog.d("writeDataFile: New File Name = %s", newFileName);
        } catch (Exception exception) {
            AlLog.e(exception);
            AlLog.e(exception);
            return null;
        }

        // FileOutputStream replaces any existing content, and try-with-resources closes the
        // buffered stream, which flushes it.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(newFilePath))) {
            out.write(data.getBytes());
        } catch (Exception exception) {
            AlLog.e(exception);
            AlLog.e(exception);
            return null;
        }
        return newFileName.toString();
    }

    /**
     * Copies the stream to the file in 4096-byte chunks until read returns -1. The input stream is
     * not closed here, so the caller still owns it.
     */
    public static String writeDataFile(Context context, String fileName, InputStream data) {

        File newFilePath;
        URI newFileName;

        try {
            newFilePath = new File(context.getFilesDir(), fileName);
            newFileName = newFilePath.toURI();
            AlLog.d("writeDataFile: New File Name = %s", newFileName);
        } catch (Exception exception) {
            AlLog.e(exception);
            AlLog.e(exception);
            return null;
        }

        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(newFilePath))) {
            byte buf[] = new byte[4096];
            int len;
            while ((len = data.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (Exception exception) {
            AlLog.e(exception);
            AlLog.e(exception);
            return null;
        }
        return newFileName.toString();
    }

    public static boolean isFileExists(Context context, String fileName) {
        // Null or empty names return false without touching the file system.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file  = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    public static boolean deleteFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Stays false both when no such file exists and when delete fails.
        boolean isDeleted = false;
        File file  = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            isDeleted = file.delete();
        }
        return isDeleted;
    }
}
