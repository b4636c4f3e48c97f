/*
 * Carries the title and message of a dialog plus an optional click listener, given as string
 * resource ids, literal strings, or a WebException for the message. The getters resolve text with
 * a Context, preferring literal text, then the exception, then resource ids, and return an empty
 * string when nothing resolves.
 */
package com.telmetia.stingray.common.data;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telmetia.webtransport.exception.WebException;

public class Dialog {
    public int titleId;
    public int messageId;
    public DialogInterface.OnClickListener clickListener;
    /**
     * Set only by the title-plus-exception constructors; getMessage asks it for text through the
     * Context.
     */
    @Nullable public WebException webException;
    public String title;
    public String message;

    public Dialog(int title, int message) {
        titleId = title;
        messageId = message;
    }

    public Dialog(@StringRes int title, @StringRes int message, @Nullable DialogInterface.OnClickListener listener) {
        titleId = title;
        messageId = message;
        clickListener = listener;
    }

    public Dialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public Dialog(@NonNull String title, @NonNull String message, @Nullable DialogInterface.OnClickListener listener) {
        clickListener = listener;
        this.title = title;
        this.message = message;
    }

    public Dialog(@NonNull String title, @NonNull WebException webException) {
        this.title = title;
        this.webException = webException;
    }

    public Dialog(@NonNull String title, @NonNull WebException webException, DialogInterface.OnClickListener listener) {
        this.title = title;
        this.webException = webException;
        clickListener = listener;
    }

    public DialogInterface.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Example: a Dialog built from resource ids but given a null Context returns an empty message,
     * since both the exception and resource fallbacks need a Context.
     */
    public String getMessage(Context context) {
        if (this.message != null) {
            return this.message;
        }
        else if (this.webException != null && context != null) {
            return this.webException.getMessage(context);
        }
        else {
            // Fall-back to message resource id, if available.
            if (context != null && messageId > 0) {
                return context.getString(messageId);
            }
            return "";
        }
    }

    /**
     * There is no exception branch here; titleId stays zero for the string constructors, so a null
     * title there yields an empty string.
     */
    public String getTitle(Context context) {
        if (this.title != null) {
            return this.title;
        } else {
            // Fall-back to title resource id, if available.
            if (context != null && titleId > 0) {
                return context.getString(titleId);
            }
            return "";
        }
    }
}
