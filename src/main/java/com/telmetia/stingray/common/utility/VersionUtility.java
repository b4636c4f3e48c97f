/*
 * Compares dotted numeric version strings and applies fixed thresholds to them. compareStatic is
 * the core: the instance compare and both firmware checks route through it, so its handling of
 * null, empty and non-numeric input carries into every caller. isMandatoryFirmwareUpdateRequired
 * also reads the main firmware from DeviceSettingsController and wifi state from WifiController.
 */
package com.telmetia.stingray.common.utility;

import android.os.Build;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.device.domain.DeviceSettingsController;
import com.telmetia.stingray.device.domain.WifiController;

public class VersionUtility {

    public int compare(final String pStr1, final String pStr2) throws NumberFormatException {

        return compareStatic(pStr1, pStr2);
    }


    // Compares dot-separated numeric versions; missing parts count as 0.
    public static int compareStatic(final String pStr1, final String pStr2) throws NumberFormatException {

        int lToReturn = 0;

        // A null or empty first argument gives -1 even when the second is also null or empty; only
        // after that is the second checked.
        if (pStr1 == null || pStr1.isEmpty()) {
            lToReturn = -1;
        } else if (pStr2 == null || pStr2.isEmpty()) {
            lToReturn = 1;
        } else {
            String[] lVals1 = pStr1.split("\\.");
            String[] lVals2 = pStr2.split("\\.");
            int i = 0;
            // Runs to the longer length, padding the shorter with zeros, e.g. 1.8.18 vs 1.8.2
            // returns 1 at the third part, and 2.6 vs 2.6.0 ends equal at 0; a non-numeric part
            // throws NumberFormatException.
            while (i < Math.max(lVals1.length, lVals2.length)) {
                int lV1 = 0;
                int lV2 = 0;
                try {
                    if (i < lVals1.length) {
                        lV1 = Integer.parseInt(lVals1[i]);
                    }
                    if (i < lVals2.length) {
                        lV2 = Integer.parseInt(lVals2[i]);
                    }
                } catch (Exception e) {
                    throw e;
                }
                if (lV1 < lV2) {
                    return -1;
                } else if (lV1 > lV2) {
                    return 1;
                }
                i++;
            }

        }
        return lToReturn;
    }

    public static double getVersionFromString(final String pStringVersion) {

        double lVersion = 0;
        if (pStringVersion != null && !pStringVersion.isEmpty()) {
            String[] lVersionValText = pStringVersion.split("\\.");
            // Only the first two parts are kept, so 1.8.18 becomes 1.8; a value without a dot
            // throws ArrayIndexOutOfBoundsException.
            String lFullVersion = lVersionValText[0] + "." + lVersionValText[1];
            lVersion = Double.parseDouble(lFullVersion);
        }

        return lVersion;
    }

    public static boolean isBaseLineFirmware(final String pFirmwareVersion) {

        boolean lIsValidVersion = false;


        try {
            // True at or above 41.00.00, whose zero-padded parts parse as 41, 0, 0; null, empty or
            // unparsable input yields false.
            if (compareStatic(pFirmwareVersion, "41.00.00") == 0 ||
                    compareStatic(pFirmwareVersion, "41.00.00") > 0) {

                lIsValidVersion = true;
            }

        } catch (NumberFormatException e) {
            AlLog.e(e);
        }


        return lIsValidVersion;
    }

    public static boolean isOSVersion31OrMore() {

        // VERSION_CODES.S is API level 31.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
    }


    public boolean isMandatoryFirmwareUpdateRequired() {
        boolean lIsMandatory = false;

        try {
            String mainFirmware = DeviceSettingsController.getInstance().getConfigData()
                .getFwVerPrmtrs().getMainFirmware();
            // Exact matches 1.8.18 and 1.8.23 are mandatory without checking wifi; otherwise wifi
            // must be on and the version below 2.6.0, so a null firmware string, which compares as
            // -1, counts as mandatory whenever wifi is on.
            if (compareStatic(mainFirmware, "1.8.18") == 0 ||
                compareStatic(mainFirmware, "1.8.23") == 0 ||
                    (WifiController.getInstance().isWifiOn()
                    && compareStatic(mainFirmware, "2.6.0") < 0)) {
                lIsMandatory = true;
            }
        } catch (NumberFormatException e) {
            AlLog.e(e);
        }

        return lIsMandatory;
    }
}
