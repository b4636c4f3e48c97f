/*
 * Writes a string to a file in the app's private internal storage, replacing any earlier contents
 * because MODE_PRIVATE does not append. Failures are logged, not thrown.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;

import com.telmetia.logging.AlLog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileSystemAccessor {

    public static void writeToFile(Context context, String fileName, String data) {
        BufferedWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new BufferedWriter(new OutputStreamWriter(
                    context.openFileOutput(fileName, Context.MODE_PRIVATE)));
            outputStreamWriter.write(data);
        } catch (Exception e) {
            AlLog.e(e);
        } finally {
            if (outputStreamWriter != null) {
                try {
                    // Closing in finally flushes the BufferedWriter; without it, buffered text
                    // could be lost.
                    outputStreamWriter.close();
                } catch (IOException e) {
                    AlLog.e(e);
                }
            }
        }
    }
}
