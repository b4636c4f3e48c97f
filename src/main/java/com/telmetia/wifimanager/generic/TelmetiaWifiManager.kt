package com.telmetia.wifimanager.generic

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.text.TextUtils
import com.telmetia.logging.AlLog
import io.reactivex.Completable
import io.reactivex.Single

interface TelmetiaWifiManager {


    class WifiConnectionRequestFailure: Throwable()

    /**
     * Scans to find a matching SSID, to become connected to.
     * @param context The application's context object.
     * @return [Completable] indicating if the connection attempt was successful.
     */
    fun connectToOpen(context: Context, ssid: String, timeOutInSeconds: Long = 20): Completable

    /**
     * Scans to find a matching SSID, to become connected to.
     * @param context The application's context object.
     * @return [Completable] indicating if the connection attempt was successful.
     */
    fun connectToSecure(
        context: Context,
        ssid: String,
        password: String,
        timeOutInSeconds: Long = 20
    ): Completable

    fun currentWifiSSID(context: Context): String {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // No connection info yields an empty string, the same value scrubSsid returns for an empty
        // SSID.
        return if (wifiInfo == null) "" else {
            val ssid: String = wifiInfo.ssid
            // isConnectedTo scrubs its target the same way, so quoted and unquoted forms match;
            // for example "Lobby" with quotes becomes Lobby.
            val scrubbed = scrubSsid(ssid)
            AlLog.d("Current SSID: %s", scrubbed)
            scrubbed
        }
    }

    /**
     * Checks if the client is connected to the target ssid.
     * @param context application context object, used for accessing the WifiService
     * @param ssid Target SSID
     * @return true if client is currently connected to SSID, else false
     */
    fun isConnectedTo(context: Context, ssid: String) =
        TextUtils.equals(currentWifiSSID(context), scrubSsid(ssid))

    /**
     * The safe cast returns false when the service is missing or not a WifiManager, where
     * currentWifiSSID's hard cast would throw.
     */
    fun isWifiEnabled(context: Context) =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.isWifiEnabled
            ?: false

    /**
     * This is the simplified block of code for performing a Wifi scan.
     * @return A Single containing a list of ScanResults.
     */
    fun scanResult(context: Context): Single<List<ScanResult>>

    /**
     * This will attempt to remove all direct connect networks
     * that may cause the system to simply connect to them automatically.
     * @param context
     * @return Completable indicating success or failure.
     */
    fun removeConfiguredNetworks(context: Context, networks: List<String>): Completable

    fun enableWifi(context: Context): Completable


    /** Strips the surrounding double quotes the system adds to an SSID. */
    fun scrubSsid(ssid: String): String =
        if (ssid.isNotEmpty()) ssid.replace("^\"(.*)\"$".toRegex(), "$1") else ""
}
