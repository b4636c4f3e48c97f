/*
 * Shows Snackbar messages through many overloads that all build one bar with a colour code, text,
 * an optional action, an optional progress spinner and an optional dismiss callback. The latest
 * bar is kept in a static field so dismiss and hideSnackBar can close it from anywhere. A shared
 * callback clears that field when the bar it points to is dismissed. If creation raises
 * IllegalStateException, the error is logged and nothing is shown.
 */
package com.telmetia.stingray.common.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.common.data.SnackbarSetting;
import com.google.android.material.snackbar.Snackbar;

/**
 * Used for displaying snack bar messages
 */
public class SnackbarUtility {

    /**
     * Holds the most recently created snackbar. dismiss() clears it at once; otherwise it is
     * cleared when that snackbar is dismissed.
     */
    public static Snackbar snackbar;

    /**
     * The identity check means that dismissing an older bar does not clear the field once a newer
     * bar has replaced it.
     */
    private static final Snackbar.Callback CLEAR_ON_DISMISS = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            if (snackbar == transientBottomBar) {
                snackbar = null;
            }
        }
    };

    /**
     * Acts only on a bar that is showing, and clears the field at once instead of waiting for the
     * callback.
     */
    public static void dismiss() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    public static void showMessage(Context context, View parentView, int backgroundColor, String text, int length) {
        showMessage(context, parentView, backgroundColor, text, length, null, null, false, null);
    }

    public static void showMessage(Context context, View parentView, int backgroundColor, Spanned text, int length) {
        try {
            // The field is assigned only after make returns, so if make fails the previous bar
            // stays in the field.
            snackbar = Snackbar.make(parentView, text, length);
            snackbar.addCallback(CLEAR_ON_DISMISS);
        } catch (IllegalStateException e) {
            AlLog.e(e, "Exception while displaying snackbar: getView() = %s", parentView);
            return;
        }
        snackbar.show();
    }

    public static void showMessage(Context context, View parentView, int backgroundColor, int text, int length) {
        // Resolves the string resource here so the String overload does the rest.
        showMessage(context, parentView, backgroundColor, context.getResources().getString(text), length);
    }

    public static void showMessage(Context context, View parentView, int backgroundColor, String text, int length, boolean showProgress) {
        showMessage(context, parentView, backgroundColor, text, length, null, null, showProgress, null);
    }

    public static void showMessage(Context context, View parentView, int backgroundColor, int text, int length, int button, View.OnClickListener clickListener) {
        showMessage(context, parentView, backgroundColor, context.getResources().getString(text), length, context.getResources().getString(button), clickListener, false, null);
    }

    public static void showMessage(Context context, View parentView, int backgroundColor, String text, int length, String button, View.OnClickListener clickListener) {
        showMessage(context, parentView, backgroundColor, text, length, button, clickListener, false, null);
    }

    public static void showMessage(@NonNull Context context, @NonNull View parentView, @NonNull SnackbarSetting setting) {
        // The setting's type is passed on as the colour code that the switch below reads.
        showMessage(context, parentView, setting.getType(), setting.getMessage(context), setting.getLength(), setting.getActionText(context), setting.getClickListener(), setting.isProgress(), setting.getDismiss());
    }

    public static void showMessage(Context context, View parentView, int backgroundColor, String text, int length, String button, View.OnClickListener clickListener, boolean showProgress, Snackbar.Callback dismiss) {
        try {
            snackbar = Snackbar.make(parentView, text, length);
            snackbar.addCallback(CLEAR_ON_DISMISS);
            // The bar's view is a SnackbarLayout, and the progress bar is added to it directly.
            Snackbar.SnackbarLayout snack = (Snackbar.SnackbarLayout) snackbar.getView();
            if (showProgress) {
                ProgressBar pBar = new ProgressBar(context, null, 0, R.style.customProgressBar);
                // Index 0 places the spinner before the message text.
                snack.addView(pBar, 0);
            }
            TextView mainTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            // Longer messages are cut off at two lines.
            mainTextView.setMaxLines(2);
            // Colour codes: 0 gives red, 1 gives green, and any other value, such as -1, gives the
            // default snackbar colour.
            switch (backgroundColor) {
                case 0:     // Red
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                    break;
                case 1:     // Green
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                    break;
                default:      // Default
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.default_snackbar_color));
                    break;
            }
            // The action text appears only when there is a listener; a button string passed with a
            // null listener is dropped.
            if (clickListener != null) {
                snackbar.setAction(button, clickListener);
            }
            if (dismiss != null) {
                // This callback is added after CLEAR_ON_DISMISS, so both run when the bar is
                // dismissed.
                snackbar.addCallback(dismiss);
            }
        } catch (IllegalStateException e) {
            AlLog.e(e, "Exception while displaying snackbar: getView() = %s", parentView);
            return;
        }
        snackbar.show();
    }

    public static void hideSnackBar() {
        if (snackbar != null && snackbar.isShown()) {
            // Unlike dismiss, this leaves the field for CLEAR_ON_DISMISS to clear once dismissal
            // completes.
            snackbar.dismiss();
        }
    }


    public static void disconnectMessage(Context context, View parentView) {
        // A null context shows nothing.
        if (context != null) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // When Bluetooth is on, a short message reports that the lock is disconnected. When
            // there is no adapter or Bluetooth is not on, a longer message asks the user to
            // connect Bluetooth.
            if (mBluetoothAdapter != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                showMessage(context, parentView, -1, context.getResources().getString(R.string.ui_lockDisconnected), Snackbar.LENGTH_SHORT);
            } else {
                showMessage(context, parentView, -1, context.getResources().getString(R.string.ui_connect_bluetooth_message), Snackbar.LENGTH_LONG);
            }
        }
    }
}
