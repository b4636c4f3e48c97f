package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.provider.Settings;

/**
 * Helper class to get a unique installation id, taken from the device's Android ID.
 */
public class Installation {
    /**
     * Throws so this static-only helper is never instantiated, even though the constructor is
     * public.
     */
    public Installation() {
        throw new UnsupportedOperationException("Utility class may not be instantiated");
    }

    /**
     * Reads the system ANDROID_ID setting; the app generates and stores nothing itself.
     */
    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
