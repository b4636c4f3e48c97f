/*
 * OkHttp authenticator that treats a 401 response as an expired session. It clears the stored
 * bearer token and application data, then relaunches MainActivity on a fresh task with a
 * session-expired message. It never supplies a retried request.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.common.utility.ApiUtility;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.MainActivity;
import com.telmetia.stingray.R;

import javax.annotation.Nullable;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class OrcaAuthenticator implements Authenticator {
    /**
     * Intent extra key under which the session-expired text is passed to MainActivity.
     */
    public static final String LOGOUT_MESSAGE = "logout";
    public Context context;

    public OrcaAuthenticator(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public Request authenticate(@NonNull Route route, @NonNull Response response) {
        if (response.code() == 401) {
            AlLog.e("Token expired");
            if (context != null) {
                // Clear the local store of token
                ApiUtility.setBearerToken(null);
                ApiUtility.setBearerToken(null);
                EngageApplication.clearData();

                // Attempt to route the user to the login screen
                Intent initialIntent = new Intent(context, MainActivity.class);
                initialIntent.putExtra(LOGOUT_MESSAGE, context.getString(R.string.exception_session_expired));
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // CLEAR_TASK wipes the existing task so the user lands only on the fresh
                // MainActivity.
                initialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(initialIntent);
            }
            // Gives up on the request; the user must log in again.
            return null;
        }

        // Any other challenge, such as a 407 proxy request, also gets null, so OkHttp returns the
        // response to the caller unchanged.
        return null;
    }
}
