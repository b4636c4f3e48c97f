/*
 * Holds the settings for one snackbar: message, action label and listener, dismiss callback,
 * length, type and a progress flag. Text can be set as a literal string or as a string resource
 * id, and the two text getters resolve it against a Context, with the literal string taking
 * precedence.
 */
package com.telmetia.stingray.common.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarSetting {

    public View.OnClickListener clickListener;
    public Snackbar.Callback dismiss;
    @StringRes
    public Integer messageId;
    @StringRes
    public Integer actionTextId;
    public String message;
    public String actionText;

    public int length;
    public int type;
    public boolean progress;

    /**
     * Returns the literal actionText when it is non-empty, or else resolves actionTextId through
     * the context. It returns null when either the context or the id is missing, so a caller can
     * tell that no action should be added.
     */
    public String getActionText(Context context) {
        if (this.actionText == null || TextUtils.isEmpty(this.actionText)) {
            if (context != null && this.actionTextId != null) {
                return context.getString(this.actionTextId);
            } else {
                return null;
            }
        }
        return this.actionText;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public Snackbar.Callback getDismiss() {
        return dismiss;
    }

    public int getLength() {
        return length;
    }

    /**
     * Resolves in the same order as getActionText, but falls back to "" instead of null, so the
     * result is never null. For example, with message "" and a messageId set, a non-null context
     * gives the resource string and a null context gives "".
     */
    public String getMessage(Context context) {
        if (this.message == null || TextUtils.isEmpty(this.message)) {
            if (context != null && this.messageId != null) {
                return context.getString(this.messageId);
            } else {
                return "";
            }
        }
        return this.message;
    }

    public int getType() {
        return type;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setActionTextId(Integer actionTextId) {
        this.actionTextId = actionTextId;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDismiss(Snackbar.Callback dismiss) {
        this.dismiss = dismiss;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(@StringRes Integer messageId) {
        this.messageId = messageId;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public void setType(int type) {
        this.type = type;
    }
}
