package com.telmetia.stubs.devices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Wi-Fi networks around the phone and the devices (made up): {@value #STAFF}
 * (WPA2, password {@value #STAFF_PASSWORD}), {@value #OFFICE} (open) and {@value #NEIGHBOUR} (WPA2,
 * a password nobody here knows). A stand-in device told to join one gets on it with its password
 * ({@link #joins}). {@link #startForApp} gives a phone these networks, and the access points of
 * the devices on the air, as its scan results, and plays the system's part when the app asks to
 * join a network (ConnectivityManager.requestNetwork with a WifiNetworkSpecifier): the phone joins
 * it as a person tapping Connect in the system's dialog does, if it is there and the password is
 * right. On the joined network the phone's address is this machine's (loopback), so a device's web
 * traffic reaches the phone's web server. The phone leaves it when the app drops its request.
 */
public final class WifiNetworks {
    public static final String STAFF = "StaffNet", STAFF_PASSWORD = "Staff-pass-77", OFFICE = "OfficeNet", NEIGHBOUR = "Cafe-Corner";
    private static final String WPA2 = "[WPA2-PSK-CCMP][ESS]";
    private static final long TICK_MS = 200;

    private static final AtomicBoolean checking = new AtomicBoolean();
    private static ScheduledExecutorService system;
    private static Context phone;
    /** The app's requests the phone answered by joining a network: request -> SSID. */
    private static final Map<ConnectivityManager.NetworkCallback, String> joined = new WeakHashMap<>();
    private static int nextNetId = 100;
    /** The network the phone joined for the app, while it is on it. */
    private static String on;

    private WifiNetworks() {
    }

    /** Whether a device told to join SSID with PASSWORD (null or empty for none) gets on it. */
    public static boolean joins(String ssid, String password) {
        if (STAFF.equals(ssid)) return STAFF_PASSWORD.equals(password);
        return OFFICE.equals(ssid);
    }

    /** Gives the phone of this context the networks around it and the system's joining; once a run. */
    public static synchronized void startForApp(Context context) {
        Context app = context.getApplicationContext();
        if (phone == app) return;
        phone = app;
        joined.clear();
        on = null;
        wifi().setWifiEnabled(true);
        check();
        if (system == null) {
            system = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "stand-in Wi-Fi");
                t.setDaemon(true);
                return t;
            });
            // the system's Wi-Fi works beside the app: a check on the main thread, now and then
            system.scheduleWithFixedDelay(() -> {
                if (RuntimeEnvironment.getApplication() == phone && checking.compareAndSet(false, true))
                    new Handler(Looper.getMainLooper()).post(() -> {
                        checking.set(false);
                        if (RuntimeEnvironment.getApplication() == phone) check();
                    });
            }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        }
    }

    private static WifiManager wifi() {
        return (WifiManager) phone.getSystemService(Context.WIFI_SERVICE);
    }

    /** On the main thread: the scan results of now, the app's requests answered, the network left once the app lets go. */
    private static synchronized void check() {
        List<ScanResult> around = new ArrayList<>();
        around.add(ShadowScanResult.newInstance(STAFF, "02:00:00:00:01:01", WPA2, -48, 2437));
        around.add(ShadowScanResult.newInstance(OFFICE, "02:00:00:00:01:02", "[ESS]", -61, 2412));
        around.add(ShadowScanResult.newInstance(NEIGHBOUR, "02:00:00:00:01:03", WPA2, -80, 5180));
        for (StandInDevice d : Airwaves.devices())
            if (d.accessPoint() != null) around.add(ShadowScanResult.newInstance(d.accessPoint(), "02:00:00:00:02:0" + around.size(), WPA2, -40, 2462));
        shadowOf(wifi()).setScanResults(around);

        Map<ConnectivityManager.NetworkCallback, Object> requests = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        joined.keySet().retainAll(requests.keySet());
        if (on != null && !joined.containsValue(on)) {
            shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
            on = null;
        }
        for (Map.Entry<ConnectivityManager.NetworkCallback, Object> r : new ArrayList<>(requests.entrySet())) {
            NetworkRequest request = ReflectionHelpers.getField(r.getValue(), "request");
            if (joined.containsKey(r.getKey()) || request == null || !(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier)) continue;
            WifiNetworkSpecifier wanted = (WifiNetworkSpecifier) request.getNetworkSpecifier();
            String ssid = wanted.ssidPatternMatcher.getPath();
            String password = wanted.wifiConfiguration.preSharedKey;
            if (password != null && password.startsWith("\"")) password = password.substring(1, password.length() - 1);
            boolean accessPoint = false;
            for (StandInDevice d : Airwaves.devices()) accessPoint |= ssid.equals(d.accessPoint());
            if (!accessPoint && !joins(ssid, password)) continue;
            joined.put(r.getKey(), ssid);
            on = ssid;
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
            shadowOf(wifi()).setConnectionInfo(info);
            r.getKey().onAvailable(ShadowNetwork.newInstance(nextNetId++));
        }
    }
}
