/*
 * Answers connectivity questions through the system ConnectivityManager and WifiManager: it labels
 * the active network's transport, tells whether that network is cellular, tells whether any
 * network is connected, and checks whether Wi-Fi is joined to a given access point.
 */
package com.telmetia.stingray.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

public class NetworkUtility {
    public static String connectionMode(Context context) {
        if (context == null) {
            return "No Connection";
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return "No Connection";
        }

        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

        // Wi-Fi is tested before cellular, so a network reporting both is labelled Wi-Fi. A
        // network with neither transport, such as Ethernet, is reported as "No Connection".
        if (networkCapabilities == null) {
            return "No Connection";
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "Wi-Fi";
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "Cellular";
        } else {
            return "No Connection";
        }
    }

    /**
     * Returns true only when the active network itself carries a cellular transport; a phone on
     * Wi-Fi with mobile data also enabled gets false.
     */
    public static boolean isMobileDataAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = cm.getActiveNetwork();
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);

        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Check if internet is available or not in the device
     * @param context application context
     * @return True: If internet is available
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm =
             (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        // Uses the older NetworkInfo of the active network, so a connected network counts as
        // available whether or not it actually reaches the internet.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Check if Phone or tablet is connected to the same ap as lock
     * @param wifiManager
     * @param lockApName
     * @return True: If same ap is connected
     */
    public static boolean isWiFiSSIDEqual(WifiManager wifiManager, @NonNull String lockApName) {
        // Every clause must hold: Wi-Fi enabled, supplicant association COMPLETED, and an exact
        // SSID match. getSSID wraps a UTF-8 SSID in double quotes, so lockApName must be given in
        // that same quoted form to match.
        return  (wifiManager != null && wifiManager.isWifiEnabled()
                && wifiManager.getConnectionInfo() != null
                && wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED
                && wifiManager.getConnectionInfo().getSSID() != null
                && wifiManager.getConnectionInfo().getSSID().equals(lockApName));
    }

}
