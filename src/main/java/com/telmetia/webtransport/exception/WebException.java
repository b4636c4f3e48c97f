/*
 * Defines an exception that carries a typed error code, built from an HTTP status, an app-specific
 * code or a given type, and turns it into text for the user. Static helpers create or throw common
 * kinds. getMessage(Context) prefers the message given at construction, unwrapping a JSON message
 * field or swapping in a session-expired string, and otherwise picks a string resource by error
 * code.
 */
package com.telmetia.webtransport.exception;

import android.content.Context;

import com.telmetia.logging.AlLog;
import com.telmetia.webtransport.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class WebException extends Exception {
    private static final long serialVersionUID = -4620269327622307791L;
    /**
     * Starts as UNKNOWN, but every constructor sets it again through setErrorCode.
     */
    private WebExceptionType mErrorCode = WebExceptionType.UNKNOWN;

    /**
     * Codes below 1000 mirror HTTP statuses, and the four-digit ones are app-specific values that
     * no HTTP status can produce.
     */
    public enum WebExceptionType {
        UNKNOWN(-1),

        INSUFFICIENT_REQUEST_ARGUMENTS(1100),
        INVALID_REQUEST_ARGUMENTS(1200),
        SERVER_BAD_REQUEST(HttpURLConnection.HTTP_BAD_REQUEST),
        SERVER_BAD_RESPONSE(1300),
        UNAUTHORIZED(HttpURLConnection.HTTP_UNAUTHORIZED),
        FORBIDDEN(HttpURLConnection.HTTP_FORBIDDEN),
        NOT_FOUND(HttpURLConnection.HTTP_NOT_FOUND),
        NOT_ALLOWED(HttpURLConnection.HTTP_BAD_METHOD),
        CONFLICT(HttpURLConnection.HTTP_CONFLICT),
        TOO_MANY_ATTEMPTS(429),
        SERVER_ERROR(500),
        NOT_IMPLEMENTED(HttpURLConnection.HTTP_NOT_IMPLEMENTED),
        NO_INTERNET_CONNECTION(1300);

        private int mCode;

        private WebExceptionType(int code) {
            mCode = code;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code matches; for
         * example, 404 gives NOT_FOUND and 418 matches nothing, so it gives UNKNOWN.
         */
        public static WebExceptionType fromCode(int code) {
            for (WebExceptionType exceptionType : WebExceptionType.values()) {
                if (exceptionType.errorCode() == code) {
                    return exceptionType;
                }
            }

            return UNKNOWN;
        }

        public final int errorCode() {
            return mCode;
        }
    }

    public WebException(String message) {
        super(message);
        setErrorCode(WebExceptionType.UNKNOWN);
    }

    /**
     * The message is left empty, so getMessage(Context) chooses its text from the mapped code
     * alone.
     */
    public WebException(int responseCode){
        super("");
        setErrorCode(WebExceptionType.fromCode(responseCode));
    }

    public WebException(WebExceptionType exceptionType){
        super("");
        setErrorCode(exceptionType);
    }

    public WebException(WebExceptionType exceptionType, String message){
        super(message);
        setErrorCode(exceptionType);
    }

    public static WebException invalidRequestExption() {
        return new WebException(WebExceptionType.INVALID_REQUEST_ARGUMENTS);
    }

    public static void throwInvalidRequestExption() throws WebException {
        throw invalidRequestExption();
    }

    public static WebException genericException() {
        return new WebException(WebExceptionType.UNKNOWN, "Something went wrong, please try again");
    }

    public static void throwGenericException() throws WebException {
        throw genericException();
    }

    /**
     * An errorCode with no matching constant still throws, but typed as UNKNOWN.
     */
    public static void throwWebException(int errorCode, String message) throws WebException {
        WebExceptionType exceptionType = WebExceptionType.fromCode(errorCode);
        throw new WebException(exceptionType, message);
    }

    public static WebException badResponseException() {
        return new WebException(WebExceptionType.SERVER_BAD_RESPONSE);
    }

    public static void throwBadResponseException() throws WebException {
        throw badResponseException();
    }

    public static void throwNoInternetException() throws WebException {
        throw new WebException(WebExceptionType.NO_INTERNET_CONNECTION);
    }

    /**
     * The message set at construction decides the path: when it is empty, the error code selects a
     * string resource; when it is not, that text is refined or returned as it is.
     */
    public String getMessage(Context context){
        if (getLocalizedMessage() == null || getLocalizedMessage().isEmpty()) {
            // CONFLICT and TOO_MANY_ATTEMPTS have no case here, so they reach the final return and
            // give the plain, empty or null, message.
            switch (mErrorCode) {
                case UNKNOWN:
                    return context.getString(R.string.exception_unknown);
                case INSUFFICIENT_REQUEST_ARGUMENTS:
                    return context.getString(R.string.exception_insuffiecient_arguments);
                case INVALID_REQUEST_ARGUMENTS:
                    return context.getString(R.string.exception_inavlid_arguments);
                case SERVER_BAD_REQUEST:
                case SERVER_BAD_RESPONSE:
                    return context.getString(R.string.exception_server_bad_request);
                case UNAUTHORIZED:
                    return context.getString(R.string.exception_unauthorized);
                case FORBIDDEN:
                    return context.getString(R.string.exception_forbidden);
                case NOT_FOUND:
                    return context.getString(R.string.exception_not_found);
                case NOT_ALLOWED:
                    return context.getString(R.string.exception_not_allowed);
                case SERVER_ERROR:
                    return context.getString(R.string.exception_internal_server_error);
                case NOT_IMPLEMENTED:
                    return context.getString(R.string.exception_not_implemneted);
                case NO_INTERNET_CONNECTION:
                    return context.getString(R.string.exception_noInternetMessage);
                default:
                    //fall back to the plain message below
            }
        } else {
            // For example, an UNAUTHORIZED exception whose message mentions a token that has
            // expired shows the session-expired string instead of the server text.
            if (mErrorCode == WebExceptionType.UNAUTHORIZED && getLocalizedMessage().contains("expired")) {
                return context.getString(R.string.exception_session_expired);
            } else if(getLocalizedMessage().contains("\"message\"")) {
                try {
                    return new JSONObject(getLocalizedMessage()).getString("message");
                } catch (JSONException e) {
                    AlLog.e(e);
                    return getLocalizedMessage();
                }
            }
            return getLocalizedMessage();
        }
        // Reached only through the default branch, where the message is null or empty.
        return super.getMessage();
    }

    public WebExceptionType getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(WebExceptionType errorCode) {
        this.mErrorCode = errorCode;
    }
}
