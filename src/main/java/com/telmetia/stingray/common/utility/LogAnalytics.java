package com.telmetia.stingray.common.utility;

import androidx.core.util.Pair;

import com.telmetia.logging.AlLog;
import com.telmetia.logging.event.AlActionType;
import com.telmetia.logging.event.AlEventType;

public class LogAnalytics {
    /**
     * Log Analytics for a Firmware Update via GWE, started by a press or a long press
     */
    public static void firmwareUpdateViaGWE(String deviceName, boolean isLatest, String deviceFullName, boolean isLongPressed) {
        // The label distinguishes a press from a long press. isLatest is sent as a boolean value.
        AlLog.trackEvent(AlEventType.SUCCESS, "Firmware Update via GWE", isLongPressed ? "OnLongPressed" : "OnPressed",
                new Pair<>("Device Model", deviceName),
                new Pair<>("Selected Firmware Version", deviceFullName),
                new Pair<>("isLatest", isLatest));
    }

    /**
     * Log Analytics for Firmware Update via GWE Long Press on device model
     */
    public static void longPressOnDeviceModel(String deviceName) {
        // Shares the event name with firmwareUpdateViaGWE but is tracked as an INFO action rather
        // than a SUCCESS event.
        AlLog.trackEvent(AlActionType.INFO, "Firmware Update via GWE", "%s - %s", "OnLongPressed", deviceName);
    }
}
