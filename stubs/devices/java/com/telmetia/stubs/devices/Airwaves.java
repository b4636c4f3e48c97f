package com.telmetia.stubs.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the devices: the air between the phone and the stand-in locks, readers and
 * gateways, on Robolectric's Bluetooth shadows. Every device added here advertises about every
 * {@value #ADVERTISING_INTERVAL_MS} ms on a timer of its own (as real devices do, each with its
 * own start and a little more than that interval, so that a scan hears them one at a time): each
 * scan the app runs (ShadowBluetoothLeScanner's active scans) whose filters let the advertisement
 * through hears it. (Results are not left with the shadow scanner: it matches them with
 * ScanFilter.matches, which fails on the app's filter of company 0x013B with any data.) A device
 * accepts the app's GATT connections: ShadowBluetoothDevice's connection interceptor hands it
 * each new BluetoothGatt. A host adds its devices before the app scans:
 * <pre>
 *   Lock lock = new Lock("AA:BB:CC:DD:EE:01", serial, "nde", 0x83, "Front door");
 *   lock.setSiteKey(tempKey);
 *   Airwaves.add(context, lock);
 * </pre>
 * A gateway hears the other devices on the air (its scan list, its links, its site survey).
 */
public final class Airwaves {
    static final long ADVERTISING_INTERVAL_MS = 200;
    private static final List<StandInDevice> onAir = new CopyOnWriteArrayList<>();
    private static BluetoothAdapter air;
    private static BluetoothLeScanner scanner;
    private static ScheduledExecutorService advertising;
    /** Each device's own advertising timer. */
    private static final Map<StandInDevice, ScheduledFuture<?>> timers = new ConcurrentHashMap<>();
    private static final Random jitter = new Random();
    private static Map<String, Map<String, UUID>> profile;
    private static Map<String, UUID> services;

    private Airwaves() {
    }

    /** Puts the device on the air of the phone of this context. */
    public static synchronized void add(Context context, StandInDevice device) {
        BluetoothAdapter adapter = adapter(context);
        if (adapter != air) {
            // A new Robolectric run: the devices of the last one went with its adapter (and their
            // connections with the app of that run, which must not hear of them any more).
            silence();
            air = adapter;
            scanner = adapter.getBluetoothLeScanner();
            profile = null;
        }
        for (StandInDevice d : new ArrayList<>(onAir))
            if (d.address.equalsIgnoreCase(device.address)) remove(d);
        onAir.add(device);
        device.switchOn(context, adapter);
        if (advertising == null) {
            advertising = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "stand-in advertising");
                t.setDaemon(true);
                return t;
            });
        }
        // an advertisement that fails (a scan of a run that is over) must not end the advertising
        timers.put(device, advertising.scheduleWithFixedDelay(() -> {
            try {
                advertise(device);
            } catch (Throwable t) {
                System.err.println("stand-in advertising: " + t);
            }
        }, jitter.nextInt((int) ADVERTISING_INTERVAL_MS), ADVERTISING_INTERVAL_MS + jitter.nextInt(20), TimeUnit.MILLISECONDS));
    }

    /** Every device off the air, and its timer stopped. */
    private static void silence() {
        onAir.clear();
        timers.values().forEach(t -> t.cancel(false));
        timers.clear();
    }

    /**
     * The devices of the app's start, put on the air of this phone once: factory-default devices
     * that a person commissions through the app into the site the cloud gives them (their site key
     * comes with the cloud's answer to the capture): an NDE lock, a Jaguar lock, two MT20W readers
     * (they advertise "krill", the model the app's transfers name the MT20W by; the second has a USB
     * port, so the app offers its USB mode) and a gateway. Call it before the app scans.
     */
    public static synchronized List<StandInDevice> startForApp(Context context) {
        if (air != adapter(context) || onAir.isEmpty()) {
            add(context, new Lock("A4:C1:38:00:00:01", new byte[]{0x4E, 0x44, 0x45, 0, 0, 0, 0, 1}, "nde", 0x83, "NDE lock"));
            add(context, new Lock("A4:C1:38:00:00:02", new byte[]{0x4A, 0x41, 0x47, 0, 0, 0, 0, 2}, "jaguar", 0x83, "Jaguar lock"));
            add(context, new Lock("A4:C1:38:00:00:03", new byte[]{0x4D, 0x54, 0x32, 0, 0, 0, 0, 3}, "krill", 0x83, "MT20W reader"));
            Lock usb = new Lock("A4:C1:38:00:00:05", new byte[]{0x4D, 0x54, 0x32, 0, 0, 0, 0, 5}, "krill", 0x83, "MT20W USB reader");
            usb.setUsbPort(true);
            add(context, usb);
            add(context, new Gateway("A4:C1:38:00:00:04", new byte[]{0x47, 0x57, 0x45, 0, 0, 0, 0, 4}, 0x83, "Gateway"));
        }
        return devices();
    }

    /** Takes the device off the air: it no longer advertises and drops its connections. */
    public static synchronized void remove(StandInDevice device) {
        onAir.remove(device);
        ScheduledFuture<?> timer = timers.remove(device);
        if (timer != null) timer.cancel(false);
        device.switchOff();
    }

    /** The devices on the air, in the order they were added. */
    public static List<StandInDevice> devices() {
        return new ArrayList<>(onAir);
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** One advertisement of the device, heard by the scans that run now. */
    private static void advertise(StandInDevice d) {
        // A throw would end the device's schedule for good.
        try {
            advertiseOnce(d);
        } catch (RuntimeException | Error e) {
            System.err.println("stand-in advertising: " + e);
        }
    }

    private static void advertiseOnce(StandInDevice d) {
        List<ScanResult> results = new ArrayList<>();
        List<ShadowBluetoothLeScanner.ScanParams> scans;
        synchronized (Airwaves.class) {
            if (air == null || scanner == null || !air.isEnabled() || !onAir.contains(d)) return;
            if (BluetoothAdapter.getDefaultAdapter() != air) {
                // The run that put these devices on the air is over.
                silence();
                air = null;
                return;
            }
            try {
                scans = new ArrayList<>(shadowOf(scanner).getActiveScans());
            } catch (ConcurrentModificationException e) {
                return;
            }
        }
        try {
            if (d.bluetoothDevice() != null)
                results.add(new ScanResult(d.bluetoothDevice(), ScanRecord.parseFromBytes(d.scanRecord()), d.rssi, SystemClock.elapsedRealtimeNanos()));
            for (ShadowBluetoothLeScanner.ScanParams scan : scans)
                for (ScanResult result : results)
                    if (scan.scanCallback() != null && passes(scan.scanFilters(), result))
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        } catch (RuntimeException e) {
            System.err.println("stand-in advertising: " + e);
        }
    }

    /** Whether one of the filters lets the result through; a manufacturer filter without data takes any data of that company. */
    private static boolean passes(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) return true;
        for (ScanFilter f : filters) {
            if (f.getManufacturerId() >= 0 && f.getManufacturerData() == null) {
                if (result.getScanRecord() != null && result.getScanRecord().getManufacturerSpecificData(f.getManufacturerId()) != null) return true;
            } else if (f.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /** The app's GATT profile (raw resource gatt_profile): service name -> characteristic name -> UUID. */
    static synchronized Map<String, Map<String, UUID>> profile(Context context) {
        if (profile == null) load(context);
        return profile;
    }

    static synchronized Map<String, UUID> services(Context context) {
        if (profile == null) load(context);
        return services;
    }

    private static void load(Context context) {
        int id = context.getResources().getIdentifier("gatt_profile", "raw", context.getPackageName());
        Map<String, Map<String, UUID>> p = new LinkedHashMap<>();
        Map<String, UUID> s = new LinkedHashMap<>();
        try (InputStream in = context.getResources().openRawResource(id)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("services")) {
                JsonObject service = e.getAsJsonObject();
                String name = service.get("name").getAsString();
                s.put(name, UUID.fromString(service.get("uuid").getAsString()));
                Map<String, UUID> characteristics = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> c : service.getAsJsonObject("characteristics").entrySet())
                    characteristics.put(c.getKey(), UUID.fromString(c.getValue().getAsString()));
                p.put(name, characteristics);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("gatt_profile", e);
        }
        profile = p;
        services = s;
    }
}
