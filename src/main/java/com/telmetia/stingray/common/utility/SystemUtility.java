/*
 * Static read-only queries on the running device: API level, OS name and release, make and model,
 * data-partition space in whole gigabytes, battery level, and two thresholds on free space.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Utility class for getting system details such as version number.
 */
public final class SystemUtility {

    public static boolean isCurrentSDKVersionGreaterThanOrEquals(final int pSdkInt) {
        return (Build.VERSION.SDK_INT >= pSdkInt);
    }

    public static boolean isCurrentSDKVersionLowerThan(final int pSdkInt) {
        return (Build.VERSION.SDK_INT < pSdkInt);
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the name of the first static int constant in Build.VERSION_CODES equal to the
     * current API level; getFields order is unspecified, so when two constants share that value
     * either name may come back.
     */
    public static String getOsName() {
        for (Field lField : Build.VERSION_CODES.class.getFields()) {
            try {
                if (Modifier.isStatic(lField.getModifiers()) && lField.getInt(null) == SystemUtility.getSDKVersion()) {
                    return lField.getName();
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // Not a readable int constant; try the next field.
            }
        }
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsInfo() {
        return getOsVersion() + " " + getOsName();
    }

    public static String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceMakeAndModel() {
        return getDeviceMake() + " " + getDeviceModel();

    }

    public static long getTotalDiskSpace() {
        // Divides by 10^9, so sizes are decimal gigabytes truncated toward zero, e.g. 4.7e9 free
        // bytes reads as 4.
        return (Environment.getDataDirectory().getTotalSpace() / 1000000000L);
    }

    public static long getFreeDiskSpace() {

        return (Environment.getDataDirectory().getFreeSpace() / 1000000000L);
    }

    // Classifies free disk space (in GB) as "Low", "Critical" or "".
    public static String getStringLevel() {
        long lLevel = getFreeDiskSpace();
        String lLowMemory = "";
        // lLevel is a whole number, so 3 and 4 give Low, 0 to 2 give Critical, and 5 or more
        // leaves no label.
        if (lLevel < 5 && lLevel > 2.5) {
            lLowMemory = "Low";
        } else if (lLevel < 2.5) {
            lLowMemory = "Critical";
        }

        return lLowMemory;
    }

    public static Boolean isLoggable() {
        long lLevel = getFreeDiskSpace();
        // True when fewer than 5 whole gigabytes are free, the same limit at which getStringLevel
        // starts labelling.
        return lLevel < 5;
    }

    public static String getPhoneBatteryLevel(Context pContext) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for this sticky action just returns the last battery
        // broadcast; its raw level extra is read, and -1 comes back when the extra is absent.
        Intent batteryStatus = pContext.registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        return String.valueOf(level);
    }
}
