package com.telmetia.orcalib.firmware.utility;

import android.util.Base64;

import com.telmetia.logging.AlLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

public final class FileUtility {
    public static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Prevents instantiation of utility class
     */
    public FileUtility() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * This method will load data from an InputStream into a temp file, while
     * verifying the file using the MD5 hash found in the headers.  The temporary file is
     * deleted if the verification fails.
     *
     * @param headers The {@link Headers} object containing the MD5 hash, in base64,
     *                to use for verification.
     * @param data The file stream.
     * @param fileDestination A valid path for file destination.
     * @param fileLength This value is used to ensure the file is a complete write.
     * @return A boolean value of {@code true} if the operation succeeds, otherwise returns {@code false}.
     * @throws IOException
     */
    public static boolean copyInputStreamToFile(Headers headers, InputStream data, String fileDestination, long fileLength) throws IOException {
        boolean success = false;

        File tempFile = File.createTempFile("__telmetia", ".bin");
        OutputStream os = new FileOutputStream(tempFile);

        try {
            byte[] buffer = new byte[1024];
            int numRead;

            while ((numRead = data.read(buffer)) > 0) {
                os.write(buffer, 0, numRead);
            }

            os.flush();

            String headerMD5 = headers.get("Content-MD5");
            if (headerMD5 == null) {
                headerMD5 = "";
            }

            byte[] headerMD5Bytes = Base64.decode(headerMD5, Base64.DEFAULT);
            char[] hexChars = new char[headerMD5Bytes.length * 2];
            for (int j = 0; j < headerMD5Bytes.length; j++) {
                int v = headerMD5Bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }

            String headerMD5Hex = new String(hexChars);

            if (tempFile.length() != fileLength) {
                success = false;
            } else {
                String fileHash = null;

                // See if the file needs to be deleted because of a MD5 hash difference
                try (FileInputStream fis = new FileInputStream(tempFile)) {
                    fileHash = new String(Hex.encodeHex(DigestUtils.md5(fis)));
                } catch (Exception ex) {
                    AlLog.e(ex, "Failed to compute MD5 hash on %s", tempFile.getName());
                }

                success = headerMD5Hex.equalsIgnoreCase(fileHash);
            }

            if (success) {
                FileUtils.copyFile(tempFile, new File(fileDestination));
                FileUtils.deleteQuietly(tempFile);
            } else {
                // Delete the temp file we created above
                FileUtils.forceDelete(tempFile);
            }
        } finally {
            os.close();

            data.close();
        }

        return success;
    }
}
