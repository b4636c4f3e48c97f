package com.telmetia.stubs.devices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * Stand-in for a device: a lock or a reader ("nde", "jaguar", "le", "krill", "cte", ... as it
 * advertises). Besides what every stand-in device does ({@link StandInDevice}) it keeps:
 * <ul>
 * <li>its audits, oldest first: reading GetConfig gives their count (bytes 8 to 11, low byte
 * first; a single audit counts 2 but on LE, CTE and xe360, as the phone takes 01 00 00 00 for none
 * there); flag 2 sends the oldest 33 as {"audits": [...]} and deletes them once the phone
 * acknowledges, flag 5 sends the next 33 and keeps them, either one zero byte (the end of the set)
 * when none is left; flag 6 deletes those read with flag 5 and says so on IPAddress ([7, 6, 11], or
 * 12 when there were none);</li>
 * <li>its door file: JSON the phone writes that is neither configuration nor Wi-Fi;</li>
 * <li>its Wi-Fi settings (wifiStngs). On a network it joins ({@link WifiNetworks#joins}), and with an {@link Uplink} to the cloud, it fetches
 * its door file or firmware when the phone says so on IPAddress;</li>
 * <li>credentials presented to its reader: once the phone wrote 1 to ReadCredential, each one is
 * notified there and read back AES-encrypted with the site key.</li>
 * <li>its access point (soft AP), which a JSON-typed message of TLVs 1 (SSID) and 2 (password)
 * turns on. Then TLVs 3 (the phone's IP), 6 (path) and 10 (port) have it fetch its firmware from
 * http://IP:port/path (the phone's web server on its access point): progress 0x09, then [0x0D, 0,
 * 67, 0], installed (and the access point off) when the phone disconnects; [0x0D, 0, 3, 1] when
 * it got no firmware.</li>
 * </ul>
 * IPAddress commands: 0x01 door file from the server (progress 0x02, then 0x0C "100"), 0x03
 * firmware from the server (progress 0x09, then [0x0D, 0, 67, 0]: downloaded, installed when the
 * phone disconnects), 0x04 install the firmware sent over BLE, 0x05 diagnostics, 0x06 Wi-Fi test;
 * [0x0D, 0, command, error] reports the end, error 1 when it has no way to the server (no network it joins). After a
 * written configuration or Wi-Fi setting it reports 0x0B "100" on IPAddress, after a door file
 * 0x0C "100".
 */
public class Lock extends StandInDevice {
    /** The lock's own way to the cloud over its Wi-Fi, which a host may give it. */
    public interface Uplink {
        /** The lock's current door file from the server. */
        byte[] doorFile(Lock lock) throws IOException;

        /** The firmware version the lock downloads from the server. */
        String firmware(Lock lock) throws IOException;
    }

    static final int AUDIT_BATCH = 33;
    static final int WRITTEN = 0x0B, DATABASE_WRITTEN = 0x0C, DATABASE_DOWNLOAD = 0x02, FIRMWARE_DOWNLOAD = 0x09, DONE = 0x0D;
    static final int NO_SERVER = 1;
    /** A lock takes this long to reach the phone's web server over its access point. */
    static final long FETCH_DELAY_MS = 500;
    private static final Set<String> CONFIG_WRITE = Set.of("config", "rsiConfigs");
    private static final Set<String> WIFI_WRITE = Set.of("wifiCmsh", "hstCnfg", "apCnfg");

    private final List<JsonObject> audits = new ArrayList<>();
    private byte[] doorFile;
    private byte[] firmwareImage;
    private String firmwarePending;
    private Uplink uplink;
    private final List<Connection> readers = new ArrayList<>();
    private byte[] credential;
    private String accessPoint;
    private String wifiPassword;
    /** A reader with a USB port, which can be put in USB mode (a desktop app then configures it). */
    private boolean usbPort;

    public Lock(String address, byte[] serial, String type, int securityVersion, String name) {
        super(address, serial, type, securityVersion, name);
    }

    @Override
    JsonObject initialConfig(String name) {
        JsonObject c = new JsonObject();
        section(c, "fwVer").addProperty("main", firmwareVersion);
        // its credential reader's and Wi-Fi module's firmware, and the Wi-Fi module's MAC address
        section(c, "fwVer").addProperty("credRdr", "1.0.4");
        section(c, "fwVer").addProperty("credRdrBl", "1.0.0");
        section(c, "fwVer").addProperty("wifi", "2.0.1");
        section(c, "fwVer").addProperty("macAdr", address);
        section(c, "genPrmtrs").addProperty("mainSN", serialHex());
        JsonObject lock = section(c, "lockPrmtrs");
        lock.addProperty("name", name);
        lock.addProperty("mdl", type);
        lock.addProperty("mainSn", serialHex());
        lock.addProperty("daysInUse", 42);
        lock.addProperty("hwVer", "1.3");
        lock.addProperty("mfgDt", "20240110");
        // its credential reader: days in use, hardware version and manufacture date (yyyyMMdd), as a lock reports them
        JsonObject reader = section(c, "rdrPrmtrs");
        reader.addProperty("sn", serialHex());
        reader.addProperty("daysInUse", "42");
        reader.addProperty("hwVer", "2.1");
        reader.addProperty("mfgDt", "20240115");
        if (Set.of("nde", "le").contains(type.toLowerCase())) {
            // its RSI parameters, as a lock with a remote reader interface reports them (delays in steps of 100 ms)
            JsonObject rsi = section(c, "rsiPrmtrs");
            rsi.addProperty("relockMethod", "drOpn");
            rsi.addProperty("rsiCommFailSfMd", "sec");
            rsi.addProperty("rsiFrstDly", 3);
            rsi.addProperty("rsiSubqtDly", 5);
            rsi.addProperty("rsiRtryTm", 3);
            rsi.addProperty("cacheMemBts", 96);
            rsi.addProperty("cacheMemMd", "full");
            rsi.addProperty("autoPrg", "T");
        }
        // its batteries, in volts
        section(c, "battV").addProperty("main", "6.0");
        section(c, "battV").addProperty("li", "3.0");
        JsonObject profile = section(c, "dvcProfile");
        profile.addProperty("baseType", type);
        if (maxMtu() > 23) {
            // It takes larger packages where the MTU grows.
            profile.add("ext", keyValue("dynMtuDataBufSz", "4096"));
        }
        return c;
    }

    @Override
    String firmwareSection() {
        return "fwVer";
    }

    @Override
    String clockSection() {
        return "lockPrmtrs";
    }

    @Override
    public synchronized String name() {
        return string(section(config, "lockPrmtrs"), "name");
    }

    // ---- state a host or a test sets or reads ----

    /** Gives the reader a USB port: it tells so in the capture as its "usbMode" component. */
    public synchronized void setUsbPort(boolean usbPort) {
        this.usbPort = usbPort;
    }

    public synchronized void setUplink(Uplink uplink) {
        this.uplink = uplink;
    }

    /** Records an event in the lock's audit trail. */
    public synchronized void addAudit(String event) {
        JsonObject a = new JsonObject();
        a.addProperty("time", Instant.now().toString());
        a.addProperty("event", event);
        audits.add(a);
    }

    public synchronized int auditCount() {
        return audits.size();
    }

    /** The door file the phone wrote (or the lock fetched), or null. */
    public synchronized String doorFile() {
        return doorFile == null ? null : new String(doorFile, StandardCharsets.UTF_8);
    }

    public synchronized String firmwareVersion() {
        return firmwareVersion;
    }

    /** A credential held to the reader: the phone hears it if it asked to (ReadCredential). */
    public void presentCredential(byte[] credential) {
        List<Connection> listening;
        synchronized (this) {
            this.credential = credential.clone();
            addAudit("credentialPresented");
            listening = new ArrayList<>(readers);
        }
        for (Connection c : listening) later(() -> c.notify("ReadCredential", read(c, "ReadCredential")));
    }

    /** Whether the phone listens at its reader for credentials (it wrote ReadCredential). */
    public synchronized boolean readsCredentials() {
        return !readers.isEmpty();
    }

    /** The SSID of its access point while it is on, else null. */
    public synchronized String accessPoint() {
        return accessPoint;
    }

    synchronized boolean hasWifi() {
        JsonObject wifi = config.getAsJsonObject("wifiStngs");
        return wifi != null && WifiNetworks.joins(string(wifi, "ssid"), wifiPassword);
    }

    // ---- what the phone does ----

    @Override
    synchronized void describe(JsonObject info) {
        // a reader has Wi-Fi and tests it, as the gateway does ("wifitest"); one with a USB port says so too
        JsonArray components = type.equals("krill") ? keyValue("wifitest", "1") : new JsonArray();
        if (usbPort) components.addAll(keyValue("usbMode", "1"));
        if (components.size() > 0) info.add("components", components);
    }

    /** A list of one key/value pair, as the device's extensions and components are sent. */
    private static JsonArray keyValue(String key, String value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("key", key);
        pair.addProperty("value", value);
        JsonArray list = new JsonArray();
        list.add(pair);
        return list;
    }

    @Override
    boolean command(Connection c, String name, byte[] value) {
        switch (name) {
            case "DoorName":
                synchronized (this) {
                    section(config, "lockPrmtrs").addProperty("name", new String(value, StandardCharsets.UTF_8));
                }
                return true;
            case "CalibrateDPS":
                addAudit("doorPositionCalibrated");
                return true;
            case "ReadCredential":
                synchronized (this) {
                    if (!readers.contains(c)) readers.add(c);
                }
                return true;
            case "IPAddress":
                if (value.length == 0) return false;
                later(() -> ipCommand(c, value[0] & 0xFF));
                return true;
            default:
                return super.command(c, name, value);
        }
    }

    @Override
    byte[] read(Connection c, String name) {
        synchronized (this) {
            if (!c.trusted || key() == null) return null;
            switch (name) {
                case "GetConfig": {
                    byte[] info = new byte[12];
                    int count = audits.size() == 1 && !Set.of("le", "cte", "xe360").contains(type.toLowerCase()) ? 2 : audits.size();
                    System.arraycopy(littleEndian32(count), 0, info, 8, 4);
                    return seal(info);
                }
                case "ReadCredential":
                    return credential == null ? null : seal(aes(Cipher.ENCRYPT_MODE, key(), credential));
                default:
                    return null;
            }
        }
    }

    @Override
    synchronized void disconnected(Connection c) {
        super.disconnected(c);
        readers.remove(c);
        if (firmwarePending != null) {
            // Downloaded firmware is installed once the phone has let go.
            setFirmwareVersion(firmwarePending);
            firmwarePending = null;
            accessPoint = null;
        }
    }

    @Override
    void readFlag(Connection c, int flag) {
        if (flag == 2 || flag == 5) {
            List<JsonObject> batch;
            JsonObject json = new JsonObject();
            synchronized (this) {
                int from = flag == 2 ? 0 : Math.min(c.auditsRead, audits.size());
                batch = new ArrayList<>(audits.subList(from, Math.min(audits.size(), from + AUDIT_BATCH)));
                JsonArray a = new JsonArray();
                for (JsonObject o : batch) a.add(o.deepCopy());
                json.add("audits", a);
                String next = doorFileTimestamp();
                if (next != null) json.addProperty("nxtDbVerTS", next);
            }
            c.sendFrame(encrypt(batch.isEmpty() ? new byte[1] : json.toString().getBytes(StandardCharsets.UTF_8)), () -> {
                synchronized (this) {
                    if (flag == 2) audits.removeAll(batch);
                    else c.auditsRead += batch.size();
                }
            });
        } else if (flag == 6) {
            int deleted;
            synchronized (this) {
                deleted = Math.min(c.auditsRead, audits.size());
                audits.subList(0, deleted).clear();
                c.auditsRead = 0;
            }
            c.notify("IPAddress", seal(new byte[]{7, 6, (byte) (deleted > 0 ? 11 : 12)}));
        } else {
            super.readFlag(c, flag);
        }
    }

    private String doorFileTimestamp() {
        if (doorFile == null) return null;
        try {
            return string(com.google.gson.JsonParser.parseString(new String(doorFile, StandardCharsets.UTF_8)).getAsJsonObject(), "timestamp");
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    void jsonReceived(Connection c, JsonObject json, byte[] plain) {
        byte[] ssid = json == null ? records(plain).get(1) : null;
        if (ssid != null) {
            synchronized (this) {
                accessPoint = new String(ssid, StandardCharsets.UTF_8);
                log("access point " + accessPoint + " on");
            }
        }
        if (json == null) return;
        int done;
        if (onlyKeys(json, CONFIG_WRITE)) {
            synchronized (this) {
                JsonObject written = json.getAsJsonObject("config");
                if (written != null) {
                    JsonObject reader = config.getAsJsonObject("rdrPrmtrs");
                    for (Map.Entry<String, JsonElement> e : written.entrySet())
                        section(config, reader != null && reader.has(e.getKey()) ? "rdrPrmtrs" : "lockPrmtrs").add(e.getKey(), e.getValue().deepCopy());
                }
                JsonObject rsi = json.getAsJsonObject("rsiConfigs");
                if (rsi != null) merge(section(config, "rsiPrmtrs"), rsi);
                addAudit("configurationChanged");
            }
            done = WRITTEN;
        } else if (onlyKeys(json, WIFI_WRITE)) {
            takeWifi(json);
            done = WRITTEN;
        } else {
            synchronized (this) {
                doorFile = trimZeros(plain);
                addAudit("doorFileUpdated");
            }
            // a door file carries the Wi-Fi settings of a lock that checks its config by HMAC
            JsonObject sent = json.has("config") && json.get("config").isJsonObject() ? json.getAsJsonObject("config") : null;
            if (sent != null && sent.has("wifiCmsh") && sent.get("wifiCmsh").isJsonObject()) takeWifi(sent.getAsJsonObject("wifiCmsh"));
            // and its RSI parameters
            if (sent != null && sent.has("rsiConfigs") && sent.get("rsiConfigs").isJsonObject())
                synchronized (this) {
                    merge(section(config, "rsiPrmtrs"), sent.getAsJsonObject("rsiConfigs"));
                }
            done = DATABASE_WRITTEN;
        }
        c.notify("IPAddress", seal(progress(done, 100)));
    }

    private synchronized void takeWifi(JsonObject json) {
        JsonObject wifi = section(config, "wifiStngs");
        for (String part : new String[]{"hstCnfg", "apCnfg"}) {
            JsonObject p = json.getAsJsonObject(part);
            if (p == null) continue;
            if (part.equals("apCnfg")) wifiPassword = string(p, "psswd");
            p = p.deepCopy();
            p.remove("psswd");
            merge(wifi, p);
        }
    }

    @Override
    void firmwareReceived(Connection c, byte[] image) {
        synchronized (this) {
            firmwareImage = image;
        }
    }

    @Override
    void tlvReceived(Connection c, byte[] tlv) {
        Map<Integer, byte[]> records = records(tlv);
        if (!records.containsKey(3) || !records.containsKey(10) || accessPoint() == null) return;
        String url = "http://" + new String(records.get(3), StandardCharsets.UTF_8) + ":"
                + new String(records.get(10), StandardCharsets.UTF_8)
                + new String(records.getOrDefault(6, new byte[]{'/'}), StandardCharsets.UTF_8);
        later(() -> {
            byte[] image = download(c, url);
            // the image starts "ENGAGE-FW <type> <version>"
            String[] header = image == null ? new String[0] : new String(image, 0, Math.min(image.length, 64), StandardCharsets.US_ASCII).split("[ \n]");
            if (header.length < 3 || !header[0].equals("ENGAGE-FW") || !header[1].equalsIgnoreCase(type)) {
                c.notify("IPAddress", seal(new byte[]{DONE, 0, 0x03, NO_SERVER}));
                return;
            }
            synchronized (this) {
                firmwarePending = header[2];
            }
            c.notify("IPAddress", seal(new byte[]{DONE, 0, 67, 0}));
        }, FETCH_DELAY_MS);
    }

    private void ipCommand(Connection c, int command) {
        switch (command) {
            case 0x01: {
                Uplink u = hasWifi() ? uplinkNow() : null;
                byte[] file = null;
                if (u != null) {
                    c.notify("IPAddress", seal(progress(DATABASE_DOWNLOAD, 0)));
                    try {
                        file = u.doorFile(this);
                    } catch (IOException e) {
                        file = null;
                    }
                }
                if (file == null) {
                    c.notify("IPAddress", seal(new byte[]{DONE, 0, 0x01, NO_SERVER}));
                    return;
                }
                synchronized (this) {
                    doorFile = file;
                    addAudit("doorFileUpdated");
                }
                c.notify("IPAddress", seal(progress(DATABASE_DOWNLOAD, 100)));
                c.notify("IPAddress", seal(progress(DATABASE_WRITTEN, 100)));
                return;
            }
            case 0x03: {
                Uplink u = hasWifi() ? uplinkNow() : null;
                String version = null;
                if (u != null) {
                    c.notify("IPAddress", seal(progress(FIRMWARE_DOWNLOAD, 0)));
                    try {
                        version = u.firmware(this);
                    } catch (IOException e) {
                        version = null;
                    }
                }
                if (version == null) {
                    c.notify("IPAddress", seal(new byte[]{DONE, 0, 0x03, NO_SERVER}));
                    return;
                }
                synchronized (this) {
                    firmwarePending = version;
                }
                c.notify("IPAddress", seal(progress(FIRMWARE_DOWNLOAD, 100)));
                c.notify("IPAddress", seal(new byte[]{DONE, 0, 67, 0}));
                return;
            }
            case 0x04:
                synchronized (this) {
                    if (firmwareImage != null) addAudit("firmwareInstalled");
                    firmwareImage = null;
                }
                return;
            case 0x05:
                c.notify("IPAddress", seal(new byte[]{DONE, 0, 0x05, 0}));
                return;
            case 0x06:
                c.notify("IPAddress", seal(new byte[]{DONE, 0, 0x06, (byte) (hasWifi() ? 0 : NO_SERVER)}));
                return;
            default:
                c.notify("IPAddress", seal(new byte[]{DONE, 0, (byte) command, NO_SERVER}));
        }
    }

    private synchronized Uplink uplinkNow() {
        return uplink;
    }
}
