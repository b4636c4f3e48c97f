/*
 * Packs the files directly inside a directory into a zip archive and, separately, deletes a
 * directory's direct children. getZippedFile lists the source directory and hands each child to
 * addFileToZip, which writes one flat entry named by the file's name and logs and skips per-file
 * errors. zipAllFilesAndDelete collects absolute paths first, then streams each file through one
 * shared buffer and reports success or failure through an RxJava Single. The methods share no
 * state, and each call opens and closes its own streams.
 */
package com.telmetia.stingray.common.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.logging.AlLog;

import io.reactivex.Single;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*
    Use this static class to zip files a files contents or files within a directory.
 */
public final class ZippingUtil {

    /**
     * Writes each direct child of sourcePath into a new zip at zipFileName as a flat entry. An
     * IOException while creating, listing or finishing the zip is logged and gives null, so a File
     * comes back only when the zip was written. A child that cannot be read is skipped.
     */
    @Nullable
    public static File getZippedFile(@NonNull final String sourcePath,
                                      @NonNull final String zipFileName) {
        Objects.requireNonNull(sourcePath);
        Objects.requireNonNull(zipFileName);
        // The zip is created or truncated here, before the source is checked, so a bad source path
        // can still leave a file at zipFileName even though null is returned.
        try (FileOutputStream fos = new FileOutputStream(zipFileName);
             ZipOutputStream zipOut = new ZipOutputStream(fos)) {
            final File fileToZip = new File(sourcePath);
            final File[] children = fileToZip.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; raising
            // an IOException sends that case down the same log-and-return-null path.
            if (children == null) {
                throw new IOException("Location not a directory");
            }
            for (final File file : children) {
                addFileToZip(zipOut, file);
            }
        } catch (IOException exception) {
            AlLog.e(exception);
            return null;
        }
        // Reached only after the try block has closed both streams, which finishes the archive.
        return new File(zipFileName);
    }

    public static Single<File> zipAllFilesAndDelete(final String fromLocation,
                                                    final String zipFileLocation) {
        final File directory = new File(fromLocation);
        if (!directory.isDirectory()) {
            return Single.error(new Exception("Location not a directory"));
        }
        final List<String> filePaths = new ArrayList<>();
        for (final File file : directory.listFiles()) {
            filePaths.add(file.getAbsolutePath());
        }
        try (ZipOutputStream outputStream = new ZipOutputStream(
                new BufferedOutputStream(new FileOutputStream(zipFileLocation)))) {
            final byte[] data = new byte[6144];
            int count;
            for (int i = 0; i < filePaths.size(); i++) {
                try (FileInputStream fileInputStream = new FileInputStream(filePaths.get(i));
                     BufferedInputStream origin = new BufferedInputStream(fileInputStream,
                                                                          data.length)) {
                    // The entry name is the text after the last '/', e.g. /logs/app/a.txt becomes
                    // a.txt; a path without '/' gives lastIndexOf -1, so substring(0) keeps it
                    // whole.
                    final ZipEntry entry = new ZipEntry(
                            filePaths.get(i)
                                     .substring(
                                             filePaths.get(i)
                                                      .lastIndexOf("/") + 1));
                    // putNextEntry closes any entry still open from the previous file, and closing
                    // the stream ends the last one.
                    outputStream.putNextEntry(entry);
                    while ((count = origin.read(data, 0, data.length)) != -1) {
                        outputStream.write(data, 0, count);
                    }
                }
            }
            // The Single is built before the resources close; an IOException thrown while closing
            // still lands in the catch and becomes an error.
            return Single.just(new File(zipFileLocation));
        } catch (IOException exception) {
            AlLog.e(exception);
            return Single.error(new Exception("Zipping failed"));
        }
    }

    public static void deleteFiles(String locationPath) {
        File directory = new File(locationPath);
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * The input is opened before putNextEntry, so a child that cannot be opened, such as a
     * subdirectory, adds no entry; the IOException is logged and swallowed so the caller moves on
     * to the next file.
     */
    public static void addFileToZip(ZipOutputStream zipOut,
                                    File fileToZip) {
        AlLog.i("Adding file %s to zip.", fileToZip.getName());
        try (FileInputStream inputStream = new FileInputStream(fileToZip)) {
            final byte[] bytes = new byte[1024];
            zipOut.putNextEntry(new ZipEntry(fileToZip.getName()));
            int length;
            // read returns -1 at end of file and 0 only for an empty buffer, so the > 0 test stops
            // exactly at end of file.
            while ((length = inputStream.read(bytes)) > 0) {
                zipOut.write(bytes, 0, length);
            }
            zipOut.closeEntry();
        } catch (IOException exception) {
            AlLog.e(exception);
        }
    }
}
