/*
 * Joins a Wi-Fi network on Android Q and later by filing a NetworkRequest and binding the whole
 * process to the network the system offers. connectToOpen and connectToSecure build the request,
 * requestAndBind files it and completes once bound, and release drops it. networkCallback and
 * requestedSsid hold the one standing request between these calls. removeConfiguredNetworks only
 * releases that request, enableWifi only reports whether Wi-Fi is on, and scanResult waits for a
 * scan broadcast or falls back to the last results.
 */
package com.telmetia.wifimanager.q

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.annotation.RequiresApi
import com.telmetia.logging.AlLog
import com.telmetia.wifimanager.generic.TelmetiaWifiManager
import com.telmetia.wifimanager.pre_q.ScanResultReceiver
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

/**
 * Android Q and later: the app asks the system for a network of a given SSID (WifiNetworkSpecifier)
 * and binds the process to it while the request stands; it can no longer add or remove
 * configured networks, nor switch Wi-Fi on itself.
 */
@RequiresApi(Build.VERSION_CODES.Q)
object WifiManagerQ : TelmetiaWifiManager {

    /**
     * Set together in requestAndBind and cleared together in release, so at most one request is
     * held.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var requestedSsid: String? = null

    /**
     * An empty password makes connectToSecure set no passphrase, which is what an open network
     * needs.
     */
    override fun connectToOpen(context: Context, ssid: String, timeOutInSeconds: Long): Completable =
        connectToSecure(context, ssid, "", timeOutInSeconds)

    override fun connectToSecure(context: Context, ssid: String, password: String, timeOutInSeconds: Long): Completable {
        AlLog.d("WifiManagerQ:: connectToSecure : %s", ssid)
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // When the phone is already on that SSID no specifier is added, so the request is for
        // Wi-Fi in general and keeps its default INTERNET capability.
        if (!isConnectedTo(context, ssid)) {
            val specifier = WifiNetworkSpecifier.Builder().setSsid(scrubSsid(ssid))
            if (password.isNotEmpty()) {
                specifier.setWpa2Passphrase(password)
            }
            // The default INTERNET capability is dropped so that a network without internet
            // access, such as a device's own access point, can meet the request.
            request.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
        }
        // If nothing completes in time, timeout errors and disposes the upstream, whose
        // cancellable then releases the unbound request; for example, 30 gives up after 30
        // seconds.
        return requestAndBind(context, request.build(), ssid).timeout(timeOutInSeconds, TimeUnit.SECONDS)
    }

    /** Completes once the requested network is available and the process is bound to it. */
    private fun requestAndBind(context: Context, request: NetworkRequest, ssid: String): Completable =
        Completable.create { emitter ->
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            release(connectivityManager)
            var bound = false
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    if (connectivityManager.bindProcessToNetwork(network)) {
                        AlLog.d("Bound process to network: %s", ssid)
                        bound = true
                        // onComplete also runs the cancellable; setting bound just before keeps it
                        // from releasing this binding.
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable("Failed to bind process to the network"))
                    }
                }

                override fun onUnavailable() {
                    emitter.onError(TelmetiaWifiManager.WifiConnectionRequestFailure())
                }

                override fun onLost(network: Network) {
                    AlLog.d("Network lost: %s", ssid)
                    // Only the binding is undone; the callback stays registered until release.
                    connectivityManager.bindProcessToNetwork(null)
                }
            }
            networkCallback = callback
            requestedSsid = scrubSsid(ssid)
            connectivityManager.requestNetwork(request, callback)
            emitter.setCancellable {
                // A later call may have replaced the callback, in which case releasing it is left
                // to that call.
                if (!bound && networkCallback === callback) {
                    release(connectivityManager)
                }
            }
        }

    /** Drops the network request standing for this app, and the process binding with it. */
    private fun release(connectivityManager: ConnectivityManager) {
        networkCallback?.let {
            connectivityManager.bindProcessToNetwork(null)
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: IllegalArgumentException) {
                AlLog.d("Network callback already released")
            }
        }
        networkCallback = null
        requestedSsid = null
    }

    @Suppress("DEPRECATION")
    override fun scanResult(context: Context): Single<List<ScanResult>> = Single.create { emitter ->
        val receiver = ScanResultReceiver(emitter)
        context.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        emitter.setDisposable(Disposables.fromRunnable { context.unregisterReceiver(receiver) })
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // When startScan returns true, the registered receiver delivers the results; disposal,
        // which also follows success, unregisters it.
        if (!wifiManager.startScan()) {
            // Scans are throttled; the results of the last scan are still there.
            emitter.onSuccess(wifiManager.scanResults ?: emptyList())
        }
    }

    /** Networks joined through this app are released; others are the user's to forget. */
    override fun removeConfiguredNetworks(context: Context, networks: List<String>): Completable = Completable.fromAction {
        // For example, with requested SSID Lock-1, the list [Lock-1, Home] releases the request,
        // while [Home] does nothing unless the phone is connected to Home.
        if (networks.any { scrubSsid(it) == requestedSsid || isConnectedTo(context, it) }) {
            release(context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        }
    }

    override fun enableWifi(context: Context): Completable =
        if (isWifiEnabled(context)) Completable.complete() else Completable.error(Throwable("Failed to enable wifi"))
}
