// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-core), which Maven Central does not
// serve: only the member the app calls, doing the real copy.
package com.amazonaws.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {
    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtils() {
    }

    /**
     * Copies everything from in to out; neither stream is closed. Returns the number of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
