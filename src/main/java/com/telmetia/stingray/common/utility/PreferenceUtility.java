/*
 * Reads and writes the app's settings, tokens and serialized configs in one private
 * SharedPreferences file named by ENGAGE_PREFERENCES, each under its own fixed key. It also has
 * helpers for deep-copying objects, formatting a barcode's serial number, and showing or hiding
 * the soft keyboard. Each getter shares its key string with its setter only as a repeated literal,
 * so renaming a key in one means renaming it in the other. Setters use apply(), so the in-memory
 * value changes at once while the disk write happens in the background.
 */
package com.telmetia.stingray.common.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.telmetia.stingray.device.data.HostConfig;
import com.telmetia.stingray.firmware.data.AccessPointConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceUtility {

    public static final String ENGAGE_PREFERENCES = "com.telmetia.stingray.preferences";

    /**
     * Makes a deep copy through Java serialization: the object graph is written to a byte buffer
     * and read back as new objects, so obj and everything it references must be Serializable. Any
     * failure, such as a NotSerializableException, is logged and yields null.
     */
    public static Object copyObject(Object obj) {
        Object objCopy = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = null;
            try {
                objectOutputStream = new ObjectOutputStream(baos);
            } catch (IOException e) {
                AlLog.e(e);
            }
            if (objectOutputStream != null) {
                objectOutputStream.writeObject(obj);
                objectOutputStream.flush();
                objectOutputStream.close();
            }
            // If the output stream could not be created the buffer is empty, and opening an
            // ObjectInputStream on it throws an IOException, so the result is null.
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            objCopy = (new ObjectInputStream(bais)).readObject();
        } catch (IOException e) {
            AlLog.e(e, "IOException Error in copying Object");
            AlLog.e(e);
        } catch (ClassNotFoundException e) {
            AlLog.e("ClassNotFoundException Error in copying Object");
            AlLog.e(e);
        }
        return objCopy;
    }

    public static AccessPointConfig getAPConfig(final Context context) {
        // When nothing is stored, deserialize receives an empty string rather than null.
        return AccessPointConfig.deserialize(context
                .getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE)
                .getString("APConfig", ""));
    }

    public static String getAppToken(final Context context) {
        // Returns null, not an empty string, when no token is stored; setAppToken removes the key
        // instead of storing an empty token.
        return context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE).getString("ApplicationToken", null);
    }

    public static String getAppVersion(final Context context) {
        return context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE).getString("AppVersion", "");
    }

    public static boolean getCameraPreference(final Context context) {
        return context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE).getBoolean("CameraPreference", false);
    }

    public static boolean getFingerprintPreference(final Context context) {
        return context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE).getBoolean("fingerprint_enabled", false);
    }

    public static HostConfig getHostConfig(final Context context) {
        return HostConfig.deserialize(context
                .getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE)
                .getString("HostConfig", ""));
    }

    public static String getLocationPreference(final Context context) {
        return context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE).getString("LocationCollection", "");
    }

    /**
     * Returning the upper-case base 16 string of the barcode data, without its first 8 bytes
     *
     * @param barcodeData barcode data
     * @return hex serial number readable by humans
     */
    public static String getReadableSerialNum(final String barcodeData) {
        // After the uppercase step at the end, this default comes back as NOT AVAILABLE for null,
        // empty or undecodable input.
        String serialNum = "Not Available";
        if (barcodeData != null && !barcodeData.isEmpty()) {
            try {
                byte[] data = Base64.decode(barcodeData, Base64.NO_WRAP);
                StringBuilder sb = new StringBuilder();
                for (byte b : data) {
                    // %02x on a byte prints two lowercase hex digits and maps a negative byte to
                    // its unsigned value; for example, -1 becomes ff.
                    sb.append(String.format("%02x", b));
                }

                serialNum = sb.toString();
                // Dropping 16 hex characters removes the first 8 bytes. For example, 10 decoded
                // bytes give 20 characters, of which the last 4 remain; 8 bytes or fewer are kept
                // whole.
                if (!serialNum.isEmpty() && serialNum.length() > 16) {
                    serialNum = serialNum.substring(16);
                }
            } catch (Exception ex) {
                // Reached when decode rejects malformed Base64 with IllegalArgumentException;
                // serialNum still holds its default.
                AlLog.e(ex, "Exception in Fetching the serial number");
                AlLog.e(ex);
            }
        }

        return serialNum.toUpperCase();
    }

    public static String getTempKey(final Context context) {
        return context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE)
                .getString("TempKey", null);
    }

    public static void hideKeyboard(final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // An activity hides the keyboard through its focused view's window token, falling back to
        // the decor view when nothing has focus. Other contexts have no window, so the keyboard is
        // toggled instead, which hides it only if it was shown implicitly.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                focus = ((Activity) context).getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    // Reads the isTablet flag from the resources
    public static boolean isDeviceTablet(final Context context) {
        // The value comes from a boolean resource, so it follows whichever resource qualifier
        // matches the current configuration.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static void setAPConfig(final Context context, final AccessPointConfig accessPointConfig) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        // A null config removes the key, so getAPConfig then sees the empty-string default.
        if (accessPointConfig != null) {
            preferenceEditor.putString("APConfig", accessPointConfig.serialize());
        }
        else {
            preferenceEditor.remove("APConfig");
        }
        preferenceEditor.apply();
    }

    public static void setAppToken(final Context context, final String token) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        // Null and empty tokens both clear the key.
        if (token != null && !token.isEmpty()) {
            preferenceEditor.putString("ApplicationToken", token);
        }
        else {
            preferenceEditor.remove("ApplicationToken");
        }
        preferenceEditor.apply();
    }

    public static void setAppVersion(final Context context, final String appVersion) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        // A null appVersion acts as a removal, since SharedPreferences treats putString with null
        // that way.
        preferenceEditor.putString("AppVersion", appVersion);
        preferenceEditor.apply();
    }

    public static void setCameraPreference(final Context context, final boolean cameraPref) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        preferenceEditor.putBoolean("CameraPreference", cameraPref);
        preferenceEditor.apply();
    }

    public static void setFingerprintPreference(final Context context, final boolean fingerprintPreference) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        preferenceEditor.putBoolean("fingerprint_enabled", fingerprintPreference);
        preferenceEditor.apply();
    }

    public static void setHostConfig(final Context context, final HostConfig hostConfig) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        if (hostConfig != null) {
            // A null config removes the key, so getHostConfig then sees the empty-string default.
            preferenceEditor.putString("HostConfig", hostConfig.serialize());
        }
        else {
            preferenceEditor.remove("HostConfig");
        }
        preferenceEditor.apply();
    }

    public static void setLocationPreference(final Context context, final String locationPreference) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        preferenceEditor.putString("LocationCollection", locationPreference);
        preferenceEditor.apply();
    }

    public static void setTempKey(final Context context, final String tempKey) {
        SharedPreferences sp = context.getSharedPreferences(ENGAGE_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sp.edit();
        // Null and empty keys both clear the entry, so getTempKey returns null afterwards.
        if (tempKey != null && !tempKey.isEmpty()) {
            preferenceEditor.putString("TempKey", tempKey);
        }
        else {
            preferenceEditor.remove("TempKey");
        }
        preferenceEditor.apply();
    }

    public static void showKeyboard(final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Being a toggle, this hides an already visible keyboard instead, subject to the
        // HIDE_IMPLICIT_ONLY flag; SHOW_FORCED keeps a shown keyboard up until it is explicitly
        // hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
