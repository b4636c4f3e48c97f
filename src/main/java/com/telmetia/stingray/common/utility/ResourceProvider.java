/*
 * Wraps the application context to look up drawables, resource identifiers, strings and string
 * arrays, by id or by name. The constructor replaces any passed context with its application
 * context. Each accessor returns a neutral value (null, 0 or "") when that stored context is null.
 * getStringArrayFromResourceName turns a name into an id through getResourceId and then reads the
 * array through getStringArray.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.common.base.Preconditions;

/**
 * <p>
 * Wrapper for our Context that gives access to resources (drawables, strings, identifiers).
 * <p>
 * This calls {@link Context#getApplicationContext()} on the passed in context, that way, we don't
 * hold hard references onto the activity context.
 * <p>
 */
public class ResourceProvider {

    public final Context context;

    public ResourceProvider(@NonNull Context context) {
        // Fails fast with a NullPointerException before getApplicationContext would be called on
        // null.
        Preconditions.checkNotNull(context);
        this.context = context.getApplicationContext();
    }

    public Drawable getBatteryDrawable(String soc, float energyPercentage) {
        if (context == null) {
            return null;
        }
        // BatteryUtility picks the battery image id from the state-of-charge text and the
        // percentage; this method only loads that drawable.
        return context.getResources().getDrawable(BatteryUtility.instance().getBatteryImageResource(context, soc, energyPercentage));
    }

    public int getResourceId(String imageString, String imageKey) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource in this package matches the name and type.
        return context.getResources().getIdentifier(imageString, imageKey, context.getPackageName());
    }

    @NonNull
    public String getString(@StringRes int stringResId) {
        if (context == null) {
            return "";
        }
        return context.getString(stringResId);
    }

    public String[] getStringArray(int resId) {
        if (context == null) {
            return null;
        }
        return context.getResources().getStringArray(resId);
    }

    public String[] getStringArrayFromResourceName(String name, String type) {
        int resId = getResourceId(name, type);
        String[] resArr = new String[0];
        // An id of zero or less means no match, so the method returns the empty array instead of
        // looking up an invalid id.
        if (resId > 0) {
            resArr = getStringArray(resId);
        }
        return resArr;
    }


    @NonNull
    public String getString(@StringRes int stringResId, Object... formatArgs) {
        if (context == null) {
            return "";
        }
        return context.getString(stringResId, formatArgs);
    }
}
