/*
 * Performs one blocking HTTP request described by a WebPackage and returns either the response
 * body as text or, for downloads, the name of the file that was written. webRequest checks the
 * package, sets headers and a rewritten http.agent system property, writes any body, then branches
 * on the status code. Error responses are turned into WebException. Successful bodies are either
 * buffered in memory or streamed to a file. Downloads whose response has both Content-Length and
 * Content-MD5 go through a cache temp file that is checked with bytesToHex and generateMD5 before
 * it is copied into the files directory. The headers of the last successful call stay in
 * responseHeader.
 */
package com.telmetia.webtransport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.telmetia.altranslation.AlJsonUtility;
import com.telmetia.altranslation.utility.AlTranslationComponentException;
import com.telmetia.logging.AlLog;
import com.telmetia.webtransport.exception.WebError;
import com.telmetia.webtransport.exception.WebException;
import com.telmetia.webtransport.support.WebPackage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class WebRequest
{

    // Utilities //
    public static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Emits two uppercase hex digits per byte, so the output length is always twice the input
     * length. For example, byte 0xAF gives v=175; 175>>>4=10 selects 'A' and 175&0x0F=15 selects
     * 'F'.
     */
    public static String bytesToHex(byte[] bytes)
    {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++)
        {
            // Masking with 0xFF turns a negative byte into 0..255 (-81 becomes 175), so the shift
            // never indexes out of hexArray.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Digests the whole file and returns lowercase hex from commons-codec. On any failure, such as
     * a missing file, it logs and returns the empty string, which can never match a real digest in
     * the download check.
     */
    public static String generateMD5(File file) {
        String md5 = "";
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            md5 = new String(Hex.encodeHex(DigestUtils.md5(fileInputStream)));
        }catch (Exception e){
            AlLog.e(e);
        }
        return md5;
    }


    /**
     * Set only at the end of a successful webRequest, so after a failed call it still holds the
     * headers of the previous success, or null if none.
     */
    public Map<String, List<String>> responseHeader;
    public Map<String, List<String>> getResponseHeader()
    {
        return responseHeader;
    }

    public WebRequest(Context context) {
        this.context = context;
    }

    /**
     * Used for the package version in the User-Agent and for the connectivity check. Cache and
     * files directories come from inContext and web.context instead.
     */
    public Context context;

    public String webRequest(WebPackage web,Context inContext ) throws WebException {
        // Rejects a package with no URL, no Accept type, or a body without a Content-Type before
        // any connection is opened.
        if (web.Url == null || (web.content != null && web.contentType == null) || web.acceptType == null) {
            WebException.throwInvalidRequestExption();
        }

        // Shared by the error-stream read and the in-memory body read. File downloads use their
        // own buffer.
        byte[] buffer = new byte[1000];

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) web.Url.openConnection();
            connection.setDoInput(true);
            int statusCode;
            StringBuilder stringBuilder = new StringBuilder();
            connection.setRequestMethod(web.httpMethod);
            connection.addRequestProperty("Accept", web.acceptType);
            // Credentials are attached only when the URL scheme is https; over plain http the
            // request goes out without Authorization.
            if (web.authentication != null && web.Url.getProtocol() != null && web.Url.getProtocol().equalsIgnoreCase("https")) {
                connection.addRequestProperty("Authorization", web.authentication);
            }
            try {
                String oldUserAgent = System.getProperty("http.agent");
                String appVersionName = "()";
                // Falls back to "()" so the later substring from the first '(' always has a
                // parenthesised tail to keep.
                if(null != oldUserAgent) {
                    appVersionName = oldUserAgent;
                }
                String appName = "ENGAGE-ANDROID/";
                String releaseChannel = "";
                String appVersion = "";
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if(!TextUtils.isEmpty(pInfo.versionName)) {
                    appVersion = pInfo.versionName;
                }

                // Takes the channel from the text after the first '-'. For "2.3.1-beta" that is
                // "beta", which gives "beta.". For "2.3.1-rc-7" the text between the first and
                // last '-' is used, giving "rc.".
                if ( appVersion.contains("-") ) {
                    releaseChannel = appVersion.substring( appVersion.indexOf("-")+1 );
                    if ( releaseChannel.contains("-") ) {
                        releaseChannel = appVersion.substring( appVersion.indexOf("-")+1, appVersion.lastIndexOf("-") )+".";                    }
                    else {
                        // Here releaseChannel has no '-', so indexOf gives -1 and +1 gives 0,
                        // keeping the whole string.
                        releaseChannel = releaseChannel.substring( releaseChannel.indexOf("-")+1 ).toLowerCase()+".";
                    }
                }

                // The version is the text before the first '-', or the whole name if there is
                // none. For "2.3.1-beta" this is "2.3.1", so the agent becomes the app prefix plus
                // "beta.2.3.1 " plus the old agent from its first '('.
                int indexOfVersion  = appVersion.indexOf("-");
                if (indexOfVersion == -1) {
                    if (!TextUtils.isEmpty(appVersion)) {
                        indexOfVersion = appVersion.length();
                    } else {
                        indexOfVersion = 0;
                    }
                }
                // Keeping only the old agent from its first '(' drops the prefix added by an
                // earlier call, so repeated requests do not stack prefixes.
                String newUserAgent = String.format( appName + "%s%s ",releaseChannel.toLowerCase(), appVersion.substring(0, indexOfVersion) ) + appVersionName.substring(appVersionName.indexOf("("));

                // This is a JVM-wide system property, so the value persists and is visible to the
                // whole process, not just this connection.
                System.setProperty("http.agent", newUserAgent );

            } catch (PackageManager.NameNotFoundException e) {
                AlLog.e(e);
            }
            connection.setConnectTimeout(30000);
            if (web.content != null) {
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", web.contentType);
                // The length is counted with getBytes() in the platform default charset.
                // OutputStreamWriter encodes with that same default, so the declared length
                // matches the bytes written.
                connection.addRequestProperty("Content-Length", Integer.toString(web.content.getBytes().length));

                // Streams the request body to the server
                OutputStream op = new BufferedOutputStream(connection.getOutputStream());
                OutputStreamWriter opw = new OutputStreamWriter(op);
                try {
                    opw.write(web.content);
                    opw.flush();
                } finally {
                    opw.close();
                }
            }
            connection.connect();
            statusCode = connection.getResponseCode();

            boolean deleteStatusCode = false;
            if (web.httpMethod.equalsIgnoreCase("DELETE") && statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                deleteStatusCode = true;
            }

            // Only 200, 201 and 204 count as success; every other status reads the error stream
            // and goes to WebException.
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_CREATED && statusCode != HttpURLConnection.HTTP_NO_CONTENT && !deleteStatusCode) {
                AlLog.d("Response code came back with: " + statusCode);
                InputStream error = connection.getErrorStream();
                int numread;
                try {
                    // getErrorStream may be null when the server sent no body; the null check then
                    // leaves the message empty.
                    while (error != null && (numread = error.read(buffer)) >= 0) {
                        stringBuilder.append(new String(buffer, 0, numread));
                    }
                } catch (IOException e) {
                    AlLog.d("Problem reading web input stream");
                    WebException.throwBadResponseException();
                }
                String errorMessage = stringBuilder.toString();
                AlLog.d("Bad Response Code Message: " + errorMessage);
                // For the bad-request status, a body recognised by WebError.isOrcaWebError is
                // parsed so the exception carries the structured error text. If parsing fails, it
                // falls back to the raw body.
                if (statusCode == WebException.WebExceptionType.SERVER_BAD_REQUEST.errorCode()) {
                    if (!TextUtils.isEmpty(errorMessage) && WebError.isOrcaWebError(errorMessage)) {
                        try {
                            WebError orcaWebError = new AlJsonUtility().fromJson(errorMessage, WebError.class);
                            WebException.throwWebException(statusCode, orcaWebError.toString());
                        } catch (AlTranslationComponentException parseError) {
                            WebException.throwWebException(statusCode, errorMessage);
                        }
                    } else {
                        WebException.throwWebException(statusCode, errorMessage);
                    }
                } else {
                    WebException.throwWebException(statusCode, errorMessage);
                }
            } else {
                InputStream response = connection.getInputStream();
                int numread;
                try {
                    // Without a target file name, the whole body is collected as bytes and decoded
                    // once with the default charset, so multibyte characters are never split
                    // across reads.
                    if (web.fileToStreamResponseInto == null) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        while ((numread = response.read(buffer)) >= 0) {
                            body.write(buffer, 0, numread);
                        }
                        stringBuilder.append(new String(body.toByteArray()));
                    } else {
                        // Downloading the file //

                        String filesize = null;
                        String md5 = null;
                        filesize = connection.getHeaderField("Content-Length");
                        md5 = connection.getHeaderField("Content-MD5");
                        if((filesize != null) && (md5 != null)) {
                            // Content-MD5 arrives base64-encoded; it is converted to hex so it can
                            // be compared case-insensitively with the lowercase hex from
                            // generateMD5.
                            md5 = bytesToHex(Base64.decode(md5, Base64.DEFAULT));
                            AlLog.d("Content-Length : " + filesize + ", Content-MD5 : " + md5);

                        }
                        byte[] input = new byte[1000];
                        File file = null;
                        //Download into Cache
                        if((filesize != null) && (md5 != null)) {

                            // When both integrity headers are present, the download goes to a
                            // uniquely named temp file in the cache first, so an incomplete file
                            // never replaces the destination.
                            file = File.createTempFile(web.fileToStreamResponseInto, null,
                                    inContext.getCacheDir());

                        }
                        else{
                            // Without the headers there is nothing to check, so the bytes are
                            // written straight to the destination in the files directory.
                            file = new File(web.context
                                    .getFilesDir(), web.fileToStreamResponseInto);

                        }
                            OutputStream output = new FileOutputStream(file);
                            try {
                                try {
                                    for (; ; ) {
                                        int read = response.read(input);

                                        if (read == -1) {
                                            break;
                                        }
                                        output.write(input, 0, read);
                                    }

                                    output.flush();
                                } finally {
                                    output.close();
                                }
                                if((filesize != null) && (md5 != null)) {
                                    // A size or digest mismatch deletes the temp file and raises
                                    // SERVER_BAD_RESPONSE. Long.valueOf throws on a non-numeric
                                    // header, which the generic catch below turns into a
                                    // bad-response error.
                                    if (file.length() != Long.valueOf(filesize)
                                            || !md5.equalsIgnoreCase(generateMD5(file))) {
                                        file.delete();
                                        throw new WebException(WebException.WebExceptionType.SERVER_BAD_RESPONSE, "File not downloaded completely.");
                                    }
                                    // Move the verified download from the cache into the files directory
                                    File destination = new File(web.context
                                            .getFilesDir(), web.fileToStreamResponseInto);
                                    // Copies rather than renames, so the verified cache file is
                                    // removed afterwards.
                                    try (FileChannel src = new FileInputStream(file).getChannel(); FileChannel dest = new FileOutputStream(destination).getChannel()) {
                                        src.transferTo(0, src.size(), dest);
                                    }
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                // For downloads, the value returned to the caller is the file
                                // name, not the content.
                                stringBuilder.append(web.fileToStreamResponseInto);
                            } catch (WebException e) {
                                AlLog.e(e);
                                // Only SERVER_BAD_RESPONSE is rethrown from the download block.
                                // Any other WebException is logged and the method carries on
                                // without appending the file name.
                                if (e.getErrorCode() == WebException.WebExceptionType.SERVER_BAD_RESPONSE) {
                                    throw e;
                                }
                            } catch (Exception e) {
                                AlLog.e(e);
                                WebException.throwBadResponseException();
                            }
                    }
                } catch (WebException e) {
                    AlLog.e(e);
                    throw e;
                } catch (IOException e) {
                    AlLog.d("Problem reading web input stream");
                    WebException.throwBadResponseException();
                }
            }
            String requestInformation = String.format("URL:%s , METHOD:%s", web.Url.toString(), web.httpMethod);
            AlLog.d(requestInformation);
            AlLog.d("User-Agent: " + System.getProperty("http.agent"));
            AlLog.d(String.format("Response Code:%s", statusCode));
            AlLog.d(String.format("Response:%s", stringBuilder.toString()));
            // Headers are captured only on this success path, after the body has been fully read.
            responseHeader = connection.getHeaderFields();
            return stringBuilder.toString();
        } catch (IOException e) {
            try {
                // With no connection, rethrowing the IOException lands in the inner catch and goes
                // straight to the connectivity check.
                if (connection == null) {
                    throw e;
                }
                // Asking for the status after an I/O failure may itself throw, which also leads to
                // the connectivity check.
                int errorCode = connection.getResponseCode();
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new WebException(WebException.WebExceptionType.UNAUTHORIZED, connection.getResponseMessage());
                } else {
                    throw new WebException(errorCode);
                }
            } catch (IOException or) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                // Distinguishes a device with no active network from a failure on a connected
                // network, so callers can report them differently.
                if (isConnected)
                    WebException.throwGenericException();
                else
                    throw new WebException(WebException.WebExceptionType.NO_INTERNET_CONNECTION, "No Internet Connection");
            }
        } finally {
            if (connection != null) {
                // Runs on every exit path, including thrown exceptions, so the connection is
                // always released.
                connection.disconnect();
            }
        }
        // Reached only if a WebException helper above returns instead of throwing.
        return "";

    }

}
