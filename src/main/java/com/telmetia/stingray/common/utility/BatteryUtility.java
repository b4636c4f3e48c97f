/*
 * Maps a device type and a voltage reading to a battery level name and then to a drawable
 * resource. The level table is read once from the raw JSON resource, parsed with Gson into
 * BatteryLevel objects, and kept in a static list that every later lookup reuses.
 * getBatteryImageResource calls getBatteryLevel, which fills that cache on first use, scans it for
 * the device type, and returns the first voltage range that matches.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***
 * Utility to determine the correct battery level image based on the device type and volts value
 */
public class BatteryUtility {
    /**
     * Static cache of the parsed table. It is filled only on the first getBatteryLevel call, so
     * later calls ignore their Context.
     */
    private static ArrayList<BatteryLevel> batteryLevels;
    private static BatteryUtility instance;

    private ArrayList<BatteryLevel> getBatteryLevelFromJson(String jsonStr) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // BatteryLevel objects instead of untyped maps.
        Type type = new TypeToken<List<BatteryLevel>>() {
        }.getType();

        return gson.fromJson(jsonStr, type);
    }

    public static BatteryUtility instance() {
        if (instance == null) {
            instance = new BatteryUtility();
        }

        return instance;
    }

    private String loadJSONFromAsset(Context context) {
        String json;
        try {
            // Reads the whole stream into one buffer sized from available() and decodes it as
            // UTF-8. An IOException is logged and gives null.
            InputStream is = new BufferedInputStream(context.getResources().openRawResource(R.raw.battery_level));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            AlLog.e(ex);
            return null;
        }
        return json;
    }

    /**
     * Returns 0 when the device type or voltage matches no entry, or when the level name is not
     * one of the five known names. The names are compared case-insensitively.
     */
    public int getBatteryImageResource(Context context, String deviceType, float voltsValue) {
        String batteryLevel = getBatteryLevel(context, deviceType, voltsValue);
        if (batteryLevel == null) {
            return 0;
        }

        if (batteryLevel.equalsIgnoreCase("new")) {
            return R.drawable.ic_battery_new;
        } else if (batteryLevel.equalsIgnoreCase("high")) {
            return R.drawable.ic_battery_high;
        } else if (batteryLevel.equalsIgnoreCase("medium")) {
            return R.drawable.ic_battery_medium;
        } else if (batteryLevel.equalsIgnoreCase("low")) {
            return R.drawable.ic_battery_low;
        } else if (batteryLevel.equalsIgnoreCase("critical")) {
            return R.drawable.ic_battery_critical;
        } else {
            return 0;
        }
    }

    /**
     * Device entries are checked in list order, and within a matching entry the ranges are checked
     * in order, so the first range that matches wins. Returns null if nothing matches.
     */
    public String getBatteryLevel(Context context, String deviceType, float voltsValue) {
        if (batteryLevels == null) {
            batteryLevels = getBatteryLevelFromJson(loadJSONFromAsset(context));
        }

        for (BatteryLevel batteryLevel : batteryLevels) {
            if (batteryLevel.getDeviceTypes().contains(deviceType)) {
                for (BatteryLevel.BatteryValue battery : batteryLevel.getBatteryValues()) {
                    // A maxVolts of 0 marks an open upper bound, and the minimum is exclusive.
                    // With min 3.0 and max 0, a reading of 3.2 matches, but 3.0 fails this check
                    // and also the inclusive check below.
                    if (voltsValue > battery.getMinVolts() && battery.getMaxVolts() == 0.0f) {
                        return battery.getLevel();
                    }

                    // A minVolts of 0 marks an open lower bound, and the maximum is exclusive.
                    if (voltsValue < battery.getMaxVolts() && battery.getMinVolts() == 0.0f) {
                        return battery.getLevel();
                    }

                    // Both bounds are set, and both ends of the range are inclusive.
                    if (voltsValue >= battery.getMinVolts() && voltsValue <= battery.getMaxVolts()) {
                        return battery.getLevel();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gson fills the private fields reflectively. The private constructors are there only for
     * that.
     */
    public class BatteryLevel {
        private ArrayList<String> deviceTypes;
        private ArrayList<BatteryValue> batteryValues;

        private BatteryLevel() {
        }

        public ArrayList<BatteryValue> getBatteryValues() {
            return batteryValues;
        }

        public ArrayList<String> getDeviceTypes() {
            return deviceTypes;
        }

        public class BatteryValue {
            private String level;
            private float minVolts;
            private float maxVolts;

            private BatteryValue() {
            }

            public String getLevel() {
                return level;
            }

            public float getMaxVolts() {
                return maxVolts;
            }

            public float getMinVolts() {
                return minVolts;
            }
        }
    }
}
