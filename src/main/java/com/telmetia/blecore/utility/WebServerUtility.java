/*
 * Runs a small NanoHTTPD server on the device that stores uploaded logs under the app's files
 * directory and serves files from it. startWebServer must be called first: it stores the Context
 * in a static field that both request paths read, and it retries once on the next port if the
 * first start fails. POST and PUT bodies are read up to their declared length and written to a
 * numbered ".log" file. Other methods go through the base class to the older serve overload, which
 * streams the requested file and records its URI for getFileUri. Both paths refuse any path that
 * resolves outside the files directory.
 */
package com.telmetia.blecore.utility;

import android.content.Context;

import com.telmetia.logging.AlLog;
import com.amazonaws.util.IOUtils;
import com.google.common.io.ByteStreams;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/***
 * Web Server utility class to create a web server & ulity method to save the logs file in the server.
 */

public class WebServerUtility {


    //Web Server
    public static WebServer server;
    public static final String DEBUG_LOGS_URI = "debug_logs";

    /**
     * Last URI seen by the file-serving overload; every such request overwrites it, even one that
     * is then refused.
     */
    public static String fileUri;


    /**
     * Set by startWebServer before the server starts; both handlers resolve paths against its
     * files directory.
     */
    public static Context mContext;


    public static String getFileUri() {
        return fileUri;
    }


    /**
     * Start a web server with a given port.
     *
     * @param context context of application
     * @param port    port
     * @return port number and return 0 index, if unable to create web server.
     */
    public static int startWebServer(Context context, int port) {

        mContext = context;
        server = new WebServer(port);
        try {
            server.start();
            AlLog.d("Web server initialized.");

        } catch (IOException ioe) {
            // The failed server is stopped and one more is tried on the next port. For example, a
            // busy 8080 gives a server on 8081, and 8081 is what gets returned.
            server.stop();
            try {
                port += 1;
                server = new WebServer(port);
                server.start();
                AlLog.d("Web server initialized.");
            } catch (IOException ioe1) {
                AlLog.e(ioe1, "The server could not start.");
                // Zero tells the caller that neither port could be bound.
                return 0;
            }
            AlLog.e(ioe, "The server could not start.");
        }

        return port;
    }

    public static void stopWebServer() {
        AlLog.i("Web server stopped.");
        // The null and isAlive check lets this run before any start, or after a failed one.
        if (server != null && server.isAlive())
            server.stop();
    }

    public static final class WebServer extends NanoHTTPD {

        //Files request count.
        public int count = 0;

        public WebServer(int port) {
            super(port);
        }

        /**
         * An upload (POST or PUT, such as a gateway's debug log) is saved as it comes, without
         * parsing its body; other requests go the usual way to serve.
         */
        @Override
        public Response serve(IHTTPSession session) {
            if (session.getMethod() != Method.POST && session.getMethod() != Method.PUT) {
                return super.serve(session);
            }
            String length = session.getHeaders().get("content-length");
            byte[] body;
            try {
                // Read as the bytes come, up to the declared length; a shorter body is refused
                long size = length == null ? 0 : Long.parseLong(length.trim());
                // A missing content-length gives size 0, so an empty body is saved. A non-numeric
                // or negative length raises IllegalArgumentException, which is answered with 400
                // below.
                body = ByteStreams.toByteArray(ByteStreams.limit(session.getInputStream(), size));
                if (body.length < size) {
                    throw new EOFException();
                }
            } catch (IOException | IllegalArgumentException e) {
                AlLog.e(e);
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getLocalizedMessage());
            }
            // The whole body is held in memory. The request URI becomes the directory part between
            // the files directory and the file name.
            return saveAttachmentsWithoutParse(new ByteArrayInputStream(body), session.getUri());
        }

        public final Response saveAttachmentsWithoutParse(InputStream inputData, String URI) {
            String successMessage = "Logs Saved Successfully";
            String message;

            Response.Status status = Response.Status.OK;
            String fileName;
            // The lock gives concurrent uploads distinct numbers.
            synchronized (this) {
                fileName = "GWE DebugLog " + count++;
            }
            File attachmentFile;

            try {
                // For example, URI "/debug_logs/" with count 0 gives "<files>/debug_logs/GWE
                // DebugLog 0.log". A URI without a trailing slash is joined straight onto the file
                // name.
                String path = mContext.getFilesDir() + URI + fileName + ".log";

                attachmentFile = new File(path);

                // Refuse paths that leave the files directory
                if (!attachmentFile.getCanonicalPath().startsWith(
                        mContext.getFilesDir().getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid path");
                }

                // createNewFile does not create parent directories, so a missing directory raises
                // IOException and the request gets INTERNAL_ERROR.
                boolean result = attachmentFile.exists() || attachmentFile.createNewFile();

                if (!result) {
                    throw new IOException("Error creating directory");
                }

                // An existing file of the same name is overwritten, and try-with-resources closes
                // the stream on both success and failure.
                try (FileOutputStream out = new FileOutputStream(attachmentFile)) {
                    IOUtils.copy(inputData, out);
                }
                message = successMessage;


            } catch (IOException e) {
                message = e.getLocalizedMessage();
                status = Response.Status.INTERNAL_ERROR;

                AlLog.e(e.getLocalizedMessage());
            }

            return newFixedLengthResponse(status, "text/plain", message);
        }


        @Override
        public final Response serve(String fileUri, Method method,
                                    Map<String, String> headers,
                                    Map<String, String> parms,
                                    Map<String, String> files) {

            WebServerUtility.fileUri = fileUri;

            FileInputStream inputStream = null;
            try {
                AlLog.d("Requested uri = %s ", fileUri);
                final String filePath = mContext.getFilesDir() + fileUri;

                // Refuse paths that leave the files directory
                if (!new File(filePath).getCanonicalPath().startsWith(
                        mContext.getFilesDir().getCanonicalPath() + File.separator)) {
                    // FileNotFoundException makes refused paths get the same 404 answer as missing
                    // files.
                    throw new FileNotFoundException(fileUri);
                }

                inputStream = new FileInputStream(filePath);
            } catch (IOException e) {
                AlLog.e(e);
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not Found");
            }
            // The file is sent in chunks, so its length never has to be known.
            return newChunkedResponse(Response.Status.OK, "application/octet-stream", inputStream);
        }
    }
}
