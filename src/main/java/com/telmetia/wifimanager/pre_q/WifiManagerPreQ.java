/*
 * Implements the TelmetiaWifiManager Wi-Fi operations with the WifiManager configuration calls
 * used before Q, wrapped in RxJava types. A connect runs as one chain. First, disconnect waits for
 * the supplicant to report DISCONNECTED. Next, enableNetwork reuses or adds a WifiConfiguration
 * and enables it. Then networkChangeObservable waits for COMPLETED on the target SSID, and
 * bindProcessToNetwork requests a Wi-Fi network and binds the process to it. Each waiting step
 * registers a receiver or network callback on subscribe and unregisters it through the emitter's
 * disposable, so nothing stays registered after completion, error or disposal. Scanning and
 * removing saved networks reuse the same receiver pattern and network-id lookup.
 */
package com.telmetia.wifimanager.pre_q;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmetia.logging.AlLog;
import com.telmetia.wifimanager.generic.TelmetiaWifiManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields; every call looks up system services from the given context, so one instance can
 * serve many calls.
 */
public class WifiManagerPreQ implements TelmetiaWifiManager {

    public WifiManagerPreQ() {

    }

    @Override
    @NonNull
    public Completable connectToSecure(final Context context, final String SSID, @Nullable final String password, final long timeOutSeconds) {
        AlLog.d("WifiManagerPreQ:: connectToSecure : %s", SSID);
        if (null == context) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ :: connectToSecure : [context] is null"));
        }

        // The connection check runs when the method is called, not on subscribe; if already on the
        // SSID, only the process binding is redone, under the same timeout.
        if (isConnectedTo(context, SSID)) {
            return bindProcessToNetwork(context).timeout(timeOutSeconds, TimeUnit.SECONDS);
        }

        // Steps run strictly in sequence, because andThen subscribes each step only after the
        // previous one completes; the disconnect and connection receivers are registered only when
        // their step starts.
        return disconnect(context)
                .andThen(enableNetwork(context, SSID, password))
                .andThen(networkChangeObservable(context, SSID))
                .delay(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ? 3 : 0, TimeUnit.SECONDS)
                .andThen(bindProcessToNetwork(context))
                .timeout(timeOutSeconds, TimeUnit.SECONDS).delay(3, TimeUnit.SECONDS);
    }

    @Override
    @NonNull
    public Completable connectToOpen(final Context context, final String SSID, long timeOutSeconds) {
        AlLog.d("WifiManagerPreQ:: connectToOpen : %s", SSID);
        if (null == context) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ :: connectToOpen : [context] is null"));
        }

        if (isConnectedTo(context, SSID)) {
            return bindProcessToNetwork(context).timeout(timeOutSeconds, TimeUnit.SECONDS);
        }

        // An empty password makes enableNetwork build an open configuration with key management
        // NONE instead of WPA-PSK.
        return connectToSecure(context, SSID, "", timeOutSeconds);
    }

    @NonNull
    public Completable bindProcessToNetwork(final Context context) {
        AlLog.d("WifiManagerPreQ : bindProcessToNetwork");
        if (null == context) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ : bindProcessToNetwork :: Context is null"));
        }
        // The service lookup and the network request happen per subscription, so resubscribing
        // requests the network again.
        return Completable.create(emitter -> {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null == connectivityManager) {
                emitter.onError(new IllegalArgumentException("WifiManagerPreQ :: bindProcessToNetwork : [Connectivity Manager] is null"));
            } else {
                successBindingProcess(context, emitter, connectivityManager);
            }
        });
    }

    /**
     * Requests any Wi-Fi transport network and binds the whole process to the first one reported.
     * The callback is unregistered once the emitter terminates or is disposed, so it emits at most once.
     */
    private void successBindingProcess(Context context, CompletableEmitter emitter, ConnectivityManager connectivityManager) {
        ConnectivityManager.NetworkCallback cb = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NotNull Network network) {
                // bindProcessToNetwork routes this process's sockets over the given network; its
                // boolean result decides between completion and error.
                if (connectivityManager.bindProcessToNetwork(network)) {
                    AlLog.d("Bound Process to network: %s", currentWifiSSID(context));
                   emitter.onComplete();
                } else {
                    AlLog.d("Bound Process to network [FAILED]: %s", currentWifiSSID(context));
                    emitter.onError(new Throwable("Failed to bind process to the network"));
                }
            }
        };
        connectivityManager.requestNetwork(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), cb);
        emitter.setDisposable(Disposables.fromRunnable(() -> connectivityManager.unregisterNetworkCallback(cb)));
    }

    @Override
    @NotNull
    public Completable enableWifi(Context context) {
        if (null == context) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ :: enableWifi : [context] is null"));
        }

        // isWifiEnabled and setWifiEnabled run when enableWifi is called, not on subscribe, so the
        // returned Completable only reports an outcome already decided.
        if (isWifiEnabled(context)) {
            return Completable.complete();
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ :: enableWifi : [Wifi Manager] is null"));
        }

        // Only the boolean from setWifiEnabled is checked; completion does not wait for the radio
        // to reach the enabled state.
        if (wifiManager.setWifiEnabled(true)) {
            return Completable.complete();
        }

        return Completable.error(new Throwable("Failed to enable wifi"));
    }

    public Completable unbindProcessFromNetwork(final Context context) {
        AlLog.d("WifiManagerPreQ : unbindProcessFromNetwork");
        if (null == context) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ : bindProcessToNetwork :: Context is null"));
        }
        return Completable.create(emitter -> {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null == connectivityManager) {
                emitter.onError(new IllegalArgumentException("WifiManagerPreQ :: bindProcessToNetwork : [Connectivity Manager] is null"));
                return;
            }

            // Passing null clears the process binding, so sockets use the default network again.
            if (connectivityManager.bindProcessToNetwork(null)) {
                AlLog.d("Unbound Process to network: %s", currentWifiSSID(context));
                emitter.onComplete();
            } else {
                AlLog.d("Unbound Process to network [FAILED]: %s", currentWifiSSID(context));
                emitter.onError(new Throwable("Failed to unbind process to the network"));
            }
        });
    }

    @Override
    @NonNull
    public Completable removeConfiguredNetworks(Context context, List<String> blackListSSIDs) {
        AlLog.d("WifiManagerPreQ:: forgetNetworks : %s", blackListSSIDs);
        if (null == context) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ :: forgetNetworks : [context] is null"));
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ :: forgetNetworks : [Wifi Manager] is null"));
        }

        // SSIDs are processed as a stream. An error from any step, such as a failed unbind, ends
        // the stream, and onErrorComplete turns that into completion, so the remaining SSIDs are
        // skipped and the caller sees no failure.
        return Observable.fromIterable(blackListSSIDs)
                .flatMap(s -> {
                    // If the SSID is the current network, the process binding is dropped first;
                    // toSingleDefault then emits the same SSID once the unbind completes, so the
                    // lookup continues with it.
                    if (TextUtils.equals(s, currentWifiSSID(context))) {
                        return unbindProcessFromNetwork(context).toSingleDefault(s).toObservable();
                    } else {
                        return Observable.just(s);
                    }
                })
                .flatMapIterable(SSID -> getValidNetworkIds(context, SSID))
                .doOnNext(networkId -> AlLog.d("Existing Network : %d", networkId))
                .filter(networkId -> networkId != -1)
                .map(networkId -> wifiManager.removeNetwork(networkId))
                .doOnNext(result -> AlLog.d("Forgot Network [%s]", result ? "SUCCESS" : "FAILED"))
                .ignoreElements()
                .onErrorComplete();
    }

    /**
     * Collects the ids of all configured networks whose SSID matches the given one.
     *
     * @param context Current application context
     * @param ssid    Network SSID name
     * @return matching network ids, empty if there is no Wifi Manager
     */
    private List<Integer> getValidNetworkIds(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<Integer> networkIds = new ArrayList<>();
        if (null == wifiManager) {
            return networkIds;
        }

        // A null list of saved networks is treated as empty, so the result is then empty too.
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks() == null ? new ArrayList<>()
                : wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuration : configurations) {
            // Both names pass through scrubSsid and are compared ignoring case, so a saved SSID
            // that differs only in letter case still matches.
            if (scrubSsid(configuration.SSID).equalsIgnoreCase(scrubSsid(ssid))) {
                networkIds.add(configuration.networkId);
            }
        }
        return networkIds;
    }

    @Override
    @NonNull
    public Single<List<ScanResult>> scanResult(final Context context) {
        if (null == context) {
            return Single.error(new IllegalArgumentException("WifiManagerPreQ :: scanResult : [context] is null"));
        }

        // The receiver is registered before startScan, so the results broadcast for this scan
        // cannot arrive before anything is listening.
        return Single.create(emitter -> {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

            BroadcastReceiver receiver = new ScanResultReceiver(emitter);

            context.registerReceiver(receiver, filter);

            // The disposable runs on success, error or disposal, so the receiver is unregistered
            // on every exit, including the null WifiManager error just below.
            emitter.setDisposable(Disposables.fromRunnable(() -> context.unregisterReceiver(receiver)));

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                emitter.onError(new IllegalArgumentException("WifiManagerPreQ :: scanResult : [Wifi Manager] is null"));
            } else {
                // The startScan result is not checked and the Single has no timeout of its own; it
                // ends only when a results broadcast arrives or the subscriber disposes.
                wifiManager.startScan();
            }
        });
    }

    /**
     * Wait for wifi network to be disconnected
     *
     * @param context Current application context
     * @return Disconnect followed by the change to the disconnected supplicant state.
     * Delay : 2 seconds.
     */
    private Completable disconnect(Context context) {
        // The service lookup happens when disconnect is called; if the service is missing, the
        // returned error Completable fails the connect chain at its first step.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifiManager) {
            return Completable.error(new IllegalArgumentException("WifiManagerPreQ :: disconnect : [Wifi Manager] is null"));
        }

        // The disconnect is requested when the returned Completable is subscribed, after the
        // receiver is registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        Completable disconnect = Completable.create(emitter -> {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    // Other supplicant states are ignored; only DISCONNECTED ends the wait.
                    if (state == SupplicantState.DISCONNECTED) {
                        emitter.onComplete();
                    }
                }
            };

            context.registerReceiver(broadcastReceiver, filter);

            emitter.setDisposable(Disposables.fromRunnable(() -> context.unregisterReceiver(broadcastReceiver)));

            WifiInfo info = wifiManager.getConnectionInfo();
            // A network id of -1 means there is no current association; in that case the step
            // completes right after the disconnect request instead of waiting for a DISCONNECTED
            // broadcast.
            boolean wasConnected = info != null && info.getNetworkId() != -1;
            if (!wifiManager.disconnect()) {
                emitter.onError(new Throwable("WifiManagerPreQ :: disconnect : Unable to disconnect network"));
            } else if (!wasConnected) {
                emitter.onComplete();
            }
        });
        // The 2-second delay holds only completion before the next step; with this delay overload,
        // an error is passed on without the wait.
        return disconnect.delay(2, TimeUnit.SECONDS);
    }

    /**
     * Attempt to enable Network Configuration.
     *
     * @param context  current application context
     * @param ssid     String name of the SSID
     * @param password String password
     * @return complete or a network error.
     */
    private Completable enableNetwork(Context context, String ssid, @Nullable String password) {
        AlLog.d("WifiManagerPreQ :: enableNetwork : %s", ssid);
        return Completable.create(emitter -> {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                emitter.onError(new IllegalArgumentException("WifiManagerPreQ :: enableNetwork : [Wifi Manager] is null"));
                return;
            }

            // Only the first matching saved configuration is reused; -1 marks that none exists and
            // a new one must be added.
            List<Integer> existingNetworkIds = getValidNetworkIds(context, ssid);
            int networksNumber = existingNetworkIds.isEmpty() ? -1 : existingNetworkIds.get(0);

            AlLog.d("Existing Network : %d", networksNumber);

            WifiConfiguration wifiConfig;
            if (networksNumber == -1) {
                if (TextUtils.isEmpty(password)) {
                    wifiConfig = new WifiConfiguration();
                    // WifiConfiguration takes an ASCII SSID wrapped in double quotes, so an SSID
                    // MyNet is stored with quote characters around it.
                    wifiConfig.SSID = "\"" + ssid + "\"";
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                } else {
                    wifiConfig = new WifiConfiguration();
                    wifiConfig.SSID = "\"" + ssid + "\"";
                    // The passphrase is quoted the same way, which marks it as an ASCII passphrase
                    // rather than a hex key.
                    wifiConfig.preSharedKey = "\"" + password + "\"";
                    // Allowing both the WPA and RSN protocols with TKIP and CCMP ciphers lets the
                    // profile match WPA and WPA2 personal access points.
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wifiConfig.status = WifiConfiguration.Status.ENABLED;
                }

                // addNetwork returns the new id or -1 on failure; the check below turns -1 into an
                // error.
                networksNumber = wifiManager.addNetwork(wifiConfig);
                AlLog.d("Added Network : %d", networksNumber);
            }

            if (-1 == networksNumber) {
                emitter.onError(new Throwable("WifiManagerPreQ :: enableNetwork : Unable to add network configuration"));
            } else if (!wifiManager.enableNetwork(networksNumber, true)) {
                emitter.onError(new Throwable("WifiManagerPreQ :: enableNetwork : Unable to enable network configuration"));
            } else {
                AlLog.d("Enabled Network");
                emitter.onComplete();
            }
        });
    }

    /**
     * Wait for wifi network to be connected.
     *
     * @param context Current application context
     * @param SSID    Network SSID name
     * @return Completable
     */
    private Completable networkChangeObservable(final Context context, final String SSID) {
        return Completable.create(emitter -> {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    AlLog.d("Supplicant State: %s", state);
                    // Both conditions are needed: COMPLETED alone does not name the network, so
                    // isConnectedTo confirms the target SSID. This wait has no limit of its own;
                    // the caller's timeout bounds it.
                    if (state == SupplicantState.COMPLETED && isConnectedTo(ctx, SSID)) {
                        emitter.onComplete();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(broadcastReceiver, filter);

            // Unregistering in the disposable also runs when the outer timeout disposes this step.
            emitter.setDisposable(Disposables.fromAction(() -> context.unregisterReceiver(broadcastReceiver)));
        });
    }
}
