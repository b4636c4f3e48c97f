package com.telmetia.stubs.devices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a device: a gateway (it advertises "gateway"). Besides what every stand-in device
 * does ({@link StandInDevice}) it links the locks it hears on the air and surveys them. The phone
 * sends it TLV records (tag, length, value), AES-encrypted with the site key:
 * <ul>
 * <li>tag 32, the link operation: 1 sends the link list {"linkList": [...]}, 2 the scan list
 * {"gatewayScanList": [...]} of commissioned locks on the air it has not linked, as frames; 3
 * links a lock (tag 33 an RSI door number: the first unlinked lock on the air, as if its link
 * button were pressed; tag 34 a lock's serial, IP mode), 4 removes a link (tag 33 the door, tag
 * 35 the link id). Linking is told on LinkModeStatus as TLVs: 48 link state (2 looking, 3
 * linking, 1 idle), 49 result (1 linked, 2 failed, 3 removed, 4 not removed; then the error: 4
 * failed to connect, 5 unknown device, 6 unknown link) and the link (33 door, 35 link id).</li>
 * <li>tag 36, the site survey: 1 status, 2 start, 3 subscribe, 5 cancel, each answered on
 * IPAddress with TLV 16 [state (0 idle, 1 surveying), error (1 already surveying, 2 no result, 3
 * no linked device)], or for 3 with TLV 17, the progress as three ASCII digits; while it surveys
 * it sends its progress (TLV 17) on IPAddress. 4 sends the last result as a frame:
 * {"site_survey": [{deviceName, linkId, model, signalQuality}], "stoplightMapping", "time",
 * "version"}, or TLV 16 [0, 2] without one.</li>
 * <li>A JSON-typed message of TLVs 1 (SSID) and 2 (password) turns on its access point.</li>
 * <li>Its Wi-Fi settings (wifiStngs): on IPAddress command 0x01 (update from the server, the phone's
 * Wi-Fi connection test) it reaches the server if it joins that network ({@link WifiNetworks#joins}):
 * 0x0C "100", else [0x0D, 0, 1, 1] (no way to the server).</li>
 * <li>TLVs 3 (the phone's IP), 6 (path), 10 (port) and 12 (log type) ask for its debug logs: it
 * POSTs its log (see {@link StandInDevice#log()}) as one file to http://IP:port/path and tells the
 * phone on IPAddress: TLV 0x14 [file count], 0x12 [status, 0 sent] a file, 0x13 [0] done.</li>
 * <li>It updates the firmware of its linked locks (feature lockFwUpgrade): sent JSON
 * {"edgeDeviceFwUrls": [{fwurl, mdl, fwVer}]}, it fetches each file from its URL (the phone's web
 * server), telling the phone on IPAddress its progress [0x09, 0, three ASCII digits] and then
 * [0x0D, 0, 67, 0] fetched (or [0x0D, 0, 3, 1] not), and passes the version to the linked locks
 * of that model. Its configuration reports them per model in edgeDeviceFwUrls: their versions and
 * when they were last updated (extendedStatus).</li>
 * <li>Its configuration reports, as read, its clock, uptime and days in use (gatewayParameters) and
 * its Ethernet address (ipv4Interfaces): a DHCP lease, or the static address the phone wrote.</li>
 * </ul>
 * Signal quality comes from the strength at which it hears the lock (its RSSI).
 */
public class Gateway extends StandInDevice {
    static final int LINK_OPERATION = 32, DOOR = 33, DEVICE_ID = 34, LINK_ID = 35, SURVEY = 36;
    static final int AP_SSID = 1, LOG_HOST = 3, LOG_PATH = 6, LOG_PORT = 10, LOG_TYPE = 12;
    static final int LOGS_FILE = 0x12, LOGS_DONE = 0x13, LOGS_START = 0x14;
    static final int SURVEY_STATUS = 16, SURVEY_PROGRESS = 17, LINK_STATE = 48, LINK_RESULT = 49;
    static final int IDLE = 1, LOOKING = 2, LINKING = 3;
    static final int LINKED = 1, LINK_FAILED = 2, REMOVED = 3, NOT_REMOVED = 4;
    static final int FAILED_TO_CONNECT = 4, INVALID_DEVICE = 5, LINK_NOT_FOUND = 6;
    static final int SURVEY_IDLE = 0, SURVEYING = 1;
    static final int ERROR_SURVEYING = 1, ERROR_NO_RESULT = 2, ERROR_NO_DEVICE = 3;
    /** One survey step every this many milliseconds, ten steps. */
    static final long SURVEY_STEP_MS = 100;
    private static final Set<String> CONFIG_WRITE = Set.of("gatewayConfig");
    private static final Set<String> WIFI_WRITE = Set.of("wifiCmsh", "hstCnfg", "apCnfg");
    private static final Set<String> FIRMWARE_URLS = Set.of("edgeDeviceFwUrls");
    static final int DONE = 0x0D, FETCHED = 67;
    static final String HARDWARE_VERSION = "2.0";
    static final LocalDate MANUFACTURED = LocalDate.of(2023, 9, 15);

    private static final class Link {
        final String id;
        final int door;
        final StandInDevice device;
        /** When the gateway last updated its firmware ("yyyyMMddHHmmss"), or null. */
        String updated;

        Link(String id, int door, StandInDevice device) {
            this.id = id;
            this.door = door;
            this.device = device;
        }
    }

    private final List<Link> links = new ArrayList<>();
    private int nextIpLink = 1;
    private int surveyState = SURVEY_IDLE;
    private int surveyProgress;
    private int survey;
    private JsonObject surveyResult;
    private String accessPoint;
    private String wifiPassword;
    /** When it was switched on: its uptime counts from here. */
    private final long started = System.currentTimeMillis();

    public Gateway(String address, byte[] serial, int securityVersion, String name) {
        super(address, serial, "gateway", securityVersion, name);
    }

    @Override
    JsonObject initialConfig(String name) {
        JsonObject c = new JsonObject();
        section(c, "gatewayDeviceInfo.fwVer").addProperty("main", firmwareVersion);
        JsonObject p = section(c, "gatewayDeviceInfo.gatewayParameters");
        p.addProperty("mainSn", serialHex());
        p.addProperty("mdl", type);
        p.addProperty("deviceName", name);
        p.addProperty("hwVer", HARDWARE_VERSION);
        p.addProperty("mfgDt", MANUFACTURED.format(DateTimeFormatter.BASIC_ISO_DATE));
        section(c, "gatewayDeviceInfo.dvcProfile").addProperty("baseType", type);
        // out of the box it takes its address by DHCP, and waits for a host
        section(c, "gatewayDeviceInfo.gatewayIpModeConfig").addProperty("discoveryMethod", "dhcp");
        JsonArray features = new JsonArray();
        for (String f : new String[]{"rsiMode", "ipServerMode", "ipClientMode", "lockFwUpgrade"}) features.add(f);
        section(c, "gatewayDeviceInfo").add("gatewayFeatureList", features);
        return c;
    }

    @Override
    String firmwareSection() {
        return "gatewayDeviceInfo.fwVer";
    }

    @Override
    String clockSection() {
        return "gatewayDeviceInfo.gatewayParameters";
    }

    @Override
    public synchronized String name() {
        return string(section(config, "gatewayDeviceInfo.gatewayParameters"), "deviceName");
    }

    /** Sets it up as an RSI (RS-485) host's gateway: its host protocol and RSI address and door range. */
    public synchronized void setRsiMode(int address, int lowDoor, int highDoor) {
        section(config, "gatewayDeviceInfo.gatewayParameters").addProperty("hostProtocol", "rs485Rsi");
        JsonObject rsi = section(config, "gatewayDeviceInfo.gatewayRsiModeConfig");
        rsi.addProperty("rsdAddress", String.valueOf(address));
        rsi.addProperty("lowDoor", String.valueOf(lowDoor));
        rsi.addProperty("highDoor", String.valueOf(highDoor));
    }

    /** The serials of the locks it has linked. */
    public synchronized List<String> linkedSerials() {
        List<String> serials = new ArrayList<>();
        for (Link l : links) serials.add(l.device.serialHex());
        return serials;
    }

    /** The SSID of its access point while it is on, else null. */
    public synchronized String accessPoint() {
        return accessPoint;
    }

    // ---- what the phone does ----

    @Override
    void jsonReceived(Connection c, JsonObject json, byte[] plain) {
        byte[] ssid = json == null ? records(plain).get(AP_SSID) : null;
        if (ssid != null) {
            synchronized (this) {
                accessPoint = new String(ssid, StandardCharsets.UTF_8);
                log("access point " + accessPoint + " on");
            }
        } else if (onlyKeys(json, CONFIG_WRITE)) {
            mergeSections(json.getAsJsonObject("gatewayConfig"), Map.of(
                    "genGatewayConfig", "gatewayDeviceInfo.gatewayParameters",
                    "gatewayRsiModeConfig", "gatewayDeviceInfo.gatewayRsiModeConfig",
                    "gatewayIpModeConfig", "gatewayDeviceInfo.gatewayIpModeConfig"));
        } else if (onlyKeys(json, WIFI_WRITE)) {
            JsonObject written = new JsonObject();
            for (String part : new String[]{"hstCnfg", "apCnfg"}) {
                JsonObject p = json.getAsJsonObject(part);
                if (p == null) continue;
                if (part.equals("apCnfg")) wifiPassword = string(p, "psswd");
                p = p.deepCopy();
                p.remove("psswd");
                written.add(part, p);
            }
            mergeSections(written, Map.of("hstCnfg", "gatewayDeviceInfo.wifiStngs", "apCnfg", "gatewayDeviceInfo.wifiStngs"));
        } else if (onlyKeys(json, FIRMWARE_URLS)) {
            JsonArray files = json.getAsJsonArray("edgeDeviceFwUrls");
            later(() -> fetchFirmware(c, files));
        }
    }

    @Override
    boolean command(Connection c, String name, byte[] value) {
        if (!"IPAddress".equals(name) || value.length == 0 || value[0] != 0x01) return super.command(c, name, value);
        later(() -> c.notify("IPAddress", seal(hasWifi() ? progress(Lock.DATABASE_WRITTEN, 100) : new byte[]{Lock.DONE, 0, 0x01, Lock.NO_SERVER})));
        return true;
    }

    private synchronized boolean hasWifi() {
        return WifiNetworks.joins(string(section(config, "gatewayDeviceInfo").getAsJsonObject("wifiStngs"), "ssid"), wifiPassword);
    }

    /** The configuration with the firmware of its linked locks, its clock, uptime and address as they are now. */
    @Override
    void readFlag(Connection c, int flag) {
        if (flag == 1) {
            synchronized (this) {
                section(config, "gatewayDeviceInfo").add("edgeDeviceFwUrls", edgeDeviceFwUrls());
                liveParameters();
            }
        }
        super.readFlag(c, flag);
    }

    /**
     * Its clock (rtcTime, "yyyyMMddHHmmss"), its uptime ("D days HH:mm:ss" since it was switched
     * on), its days in use since it was made, and its Ethernet address: a DHCP lease on 192.168.1.x,
     * or the static address the phone wrote (gatewayIpModeConfig, discoveryMethod staticIP).
     */
    private void liveParameters() {
        long now = System.currentTimeMillis(), up = (now - started) / 1000;
        JsonObject p = section(config, "gatewayDeviceInfo.gatewayParameters");
        p.addProperty("rtcTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now)));
        p.addProperty("gwUpTime", String.format(Locale.US, "%d days %02d:%02d:%02d", up / 86400, up / 3600 % 24, up / 60 % 60, up % 60));
        p.addProperty("daysInUse", String.valueOf(ChronoUnit.DAYS.between(MANUFACTURED, LocalDate.now())));
        JsonObject ip = section(config, "gatewayDeviceInfo.gatewayIpModeConfig");
        boolean fixed = "staticIP".equalsIgnoreCase(string(ip, "discoveryMethod")) && string(ip, "fixedIpAddr") != null;
        JsonObject eth = section(config, "gatewayDeviceInfo.ipv4Interfaces.ethernetProperties");
        eth.addProperty("assignedIpAddr", fixed ? string(ip, "fixedIpAddr") : "192.168.1." + (100 + (serial[7] & 0xFF) % 100));
        eth.addProperty("defGatewayIpAddr", fixed ? string(ip, "defGatewayIpAddr") : "192.168.1.1");
        eth.addProperty("netmask", fixed ? string(ip, "netmask") : "255.255.255.0");
    }

    @Override
    void tlvReceived(Connection c, byte[] tlv) {
        Map<Integer, byte[]> records = records(tlv);
        byte[] op = records.get(LINK_OPERATION);
        byte[] survey = records.get(SURVEY);
        if (op != null && op.length > 0) {
            switch (op[0]) {
                case 1:
                    c.sendFrame(encrypt(linkList().toString().getBytes(StandardCharsets.UTF_8)), null);
                    break;
                case 2:
                    c.sendFrame(encrypt(scanList().toString().getBytes(StandardCharsets.UTF_8)), null);
                    break;
                case 3:
                    createLink(records);
                    break;
                case 4:
                    removeLink(records);
                    break;
                default:
                    break;
            }
        } else if (survey != null && survey.length > 0) {
            surveyCommand(c, survey[0]);
        } else if (records.containsKey(LOG_TYPE) && records.containsKey(LOG_HOST) && records.containsKey(LOG_PORT)) {
            String url = "http://" + new String(records.get(LOG_HOST), StandardCharsets.UTF_8) + ":"
                    + new String(records.get(LOG_PORT), StandardCharsets.UTF_8)
                    + new String(records.getOrDefault(LOG_PATH, new byte[]{'/'}), StandardCharsets.UTF_8);
            log("debug logs asked for, to " + url);
            later(() -> sendLogs(c, url), 50);
        }
    }

    // ---- debug logs ----

    private void sendLogs(Connection c, String url) {
        byte[] file = (String.join("\n", log()) + "\n").getBytes(StandardCharsets.UTF_8);
        c.notify("IPAddress", seal(tlv(LOGS_START, 1)));
        c.notify("IPAddress", seal(tlv(LOGS_FILE, post(url, file) ? 0 : 1)));
        c.notify("IPAddress", seal(tlv(LOGS_DONE, 0)));
    }

    /** Plain HTTP POST of a file; whether it was taken (200). */
    private static boolean post(String url, byte[] body) {
        try {
            java.net.HttpURLConnection h = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            h.setRequestMethod("POST");
            h.setDoOutput(true);
            h.setFixedLengthStreamingMode(body.length);
            h.setRequestProperty("Content-Type", "text/plain");
            try (java.io.OutputStream out = h.getOutputStream()) {
                out.write(body);
            }
            return h.getResponseCode() == 200;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    // ---- firmware of the linked locks ----

    private void fetchFirmware(Connection c, JsonArray files) {
        for (JsonElement e : files) {
            JsonObject file = e.getAsJsonObject();
            String url = string(file, "fwurl"), model = string(file, "mdl"), version = string(file, "fwVer");
            log("firmware " + version + " for " + model + " asked for, from " + url);
            if (url == null || download(c, url) == null) {
                c.notify("IPAddress", seal(new byte[]{DONE, 0, 0x03, 1}));
                return;
            }
            String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            synchronized (this) {
                for (Link l : links) {
                    if (!l.device.type.equalsIgnoreCase(model)) continue;
                    l.device.setFirmwareVersion(version);
                    l.updated = now;
                }
            }
            c.notify("IPAddress", seal(new byte[]{DONE, 0, FETCHED, 0}));
        }
    }

    /** Per model of its linked locks: each lock's firmware version, and when the gateway updated it. */
    private JsonArray edgeDeviceFwUrls() {
        Map<String, JsonArray> models = new java.util.LinkedHashMap<>();
        for (Link l : links) {
            JsonObject s = new JsonObject();
            s.addProperty("deviceId", l.device.serialHex());
            s.addProperty("linkId", l.id);
            s.addProperty("deviceName", l.device.name());
            s.addProperty("mdl", l.device.type);
            s.addProperty("fwVer", l.device.firmwareVersion);
            // blank until it has updated the lock
            s.addProperty("fwUpdateCmpltTm", l.updated == null ? "" : l.updated);
            if (l.updated != null) {
                s.addProperty("fwUpdateStatus", "completed");
                s.addProperty("fwTransferCmpltPercentage", 100);
            }
            models.computeIfAbsent(l.device.type, m -> new JsonArray()).add(s);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> m : models.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("mdl", m.getKey());
            o.add("extendedStatus", m.getValue());
            list.add(o);
        }
        return list;
    }

    // ---- links ----

    private synchronized JsonObject linkList() {
        JsonArray list = new JsonArray();
        for (Link l : links) {
            JsonObject o = new JsonObject();
            o.addProperty("linkId", l.id);
            o.addProperty("deviceName", l.device.name());
            o.addProperty("modelType", l.device.type);
            o.addProperty("deviceId", l.device.serialHex());
            o.addProperty("macAddr", l.device.address);
            boolean heard = Airwaves.devices().contains(l.device);
            o.addProperty("linkCommStatus", heard ? "Connected" : "Disconnected");
            o.addProperty("signalQuality", signalWord(quality(l.device)));
            o.addProperty("rssi", l.device.rssi);
            list.add(o);
        }
        JsonObject json = new JsonObject();
        json.add("linkList", list);
        return json;
    }

    private synchronized JsonObject scanList() {
        JsonArray list = new JsonArray();
        for (StandInDevice d : unlinkedLocks()) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceName", d.name());
            o.addProperty("modelType", d.type);
            o.addProperty("mainSn", d.serialHex());
            o.addProperty("signalQuality", signalWord(quality(d)));
            list.add(o);
        }
        JsonObject json = new JsonObject();
        json.add("gatewayScanList", list);
        return json;
    }

    private synchronized List<StandInDevice> unlinkedLocks() {
        List<StandInDevice> found = new ArrayList<>();
        for (StandInDevice d : Airwaves.devices()) {
            if (!(d instanceof Lock) || !d.isCommissioned()) continue;
            boolean linked = false;
            for (Link l : links) linked |= l.device == d;
            if (!linked) found.add(d);
        }
        return found;
    }

    private void createLink(Map<Integer, byte[]> records) {
        byte[] door = records.get(DOOR);
        byte[] deviceId = records.get(DEVICE_ID);
        Link made = null;
        int error = FAILED_TO_CONNECT;
        synchronized (this) {
            if (door != null && door.length > 0) {
                List<StandInDevice> candidates = unlinkedLocks();
                int number = door[0] & 0xFF;
                boolean taken = false;
                for (Link l : links) taken |= l.door == number;
                if (!candidates.isEmpty() && !taken)
                    made = new Link(String.format(Locale.US, "%X", number), number, candidates.get(0));
            } else if (deviceId != null) {
                String serial = new String(deviceId, StandardCharsets.UTF_8);
                error = INVALID_DEVICE;
                for (StandInDevice d : unlinkedLocks())
                    if (d.serialHex().equalsIgnoreCase(serial)) made = new Link("dev" + nextIpLink++, -1, d);
            }
        }
        Link link = made;
        int failure = error;
        later(() -> linkStatus(tlv(LINK_STATE, LOOKING)), 50);
        later(() -> linkStatus(tlv(LINK_STATE, LINKING)), 100);
        // the link is the gateway's once linking has ended
        later(() -> {
            if (link != null) synchronized (this) {
                links.add(link);
            }
            linkStatus(link != null
                    ? concat(tlv(LINK_STATE, IDLE), tlv(LINK_RESULT, LINKED), linkTag(link))
                    : concat(tlv(LINK_STATE, IDLE), tlv(LINK_RESULT, LINK_FAILED, failure)));
        }, 150);
    }

    private void removeLink(Map<Integer, byte[]> records) {
        byte[] door = records.get(DOOR);
        byte[] id = records.get(LINK_ID);
        Link removed = null;
        synchronized (this) {
            for (Link l : links) {
                if (door != null && door.length > 0 && l.door == (door[0] & 0xFF)) removed = l;
                if (id != null && l.id.equals(new String(id, StandardCharsets.UTF_8))) removed = l;
            }
            links.remove(removed);
        }
        Link link = removed;
        later(() -> linkStatus(link != null
                ? concat(tlv(LINK_RESULT, REMOVED), linkTag(link))
                : tlv(LINK_RESULT, NOT_REMOVED, LINK_NOT_FOUND)), 50);
    }

    private static byte[] linkTag(Link l) {
        if (l.door >= 0) return tlv(DOOR, l.door);
        byte[] id = l.id.getBytes(StandardCharsets.UTF_8);
        byte[] t = new byte[id.length + 2];
        t[0] = LINK_ID;
        t[1] = (byte) id.length;
        System.arraycopy(id, 0, t, 2, id.length);
        return t;
    }

    /** A phone that subscribes to LinkModeStatus is told the gateway's link state (idle between links). */
    @Override
    void subscribed(Connection c, String name) {
        super.subscribed(c, name);
        if ("LinkModeStatus".equals(name)) later(() -> c.notify("LinkModeStatus", seal(tlv(LINK_STATE, IDLE))), 50);
    }

    private void linkStatus(byte[] value) {
        for (Connection c : connections()) c.notify("LinkModeStatus", seal(value));
    }

    // ---- site survey ----

    private void surveyCommand(Connection c, int command) {
        byte[] reply;
        byte[] frame = null;
        synchronized (this) {
            switch (command) {
                case 1:
                    reply = tlv(SURVEY_STATUS, surveyState, 0);
                    break;
                case 2:
                    if (surveyState == SURVEYING) {
                        reply = tlv(SURVEY_STATUS, SURVEYING, ERROR_SURVEYING);
                    } else if (links.isEmpty()) {
                        reply = tlv(SURVEY_STATUS, SURVEY_IDLE, ERROR_NO_DEVICE);
                    } else {
                        surveyState = SURVEYING;
                        surveyProgress = 0;
                        int run = ++survey;
                        later(() -> surveyStep(run), SURVEY_STEP_MS);
                        reply = tlv(SURVEY_STATUS, SURVEYING, 0);
                    }
                    break;
                case 3:
                    reply = progressTlv(surveyProgress);
                    break;
                case 4:
                    if (surveyResult != null) {
                        frame = encrypt(surveyResult.toString().getBytes(StandardCharsets.UTF_8));
                        reply = null;
                    } else {
                        reply = tlv(SURVEY_STATUS, surveyState, ERROR_NO_RESULT);
                    }
                    break;
                case 5:
                    surveyState = SURVEY_IDLE;
                    survey++;
                    reply = tlv(SURVEY_STATUS, SURVEY_IDLE, 0);
                    break;
                default:
                    return;
            }
        }
        if (frame != null) c.sendFrame(frame, null);
        else c.notify("IPAddress", seal(reply));
    }

    /** One tenth of the survey; at the end the result is kept and the gateway is idle again. */
    private void surveyStep(int run) {
        int progress;
        synchronized (this) {
            if (run != survey || surveyState != SURVEYING) return;
            surveyProgress = Math.min(100, surveyProgress + 10);
            progress = surveyProgress;
            if (progress == 100) {
                surveyResult = surveyResult();
                surveyState = SURVEY_IDLE;
            } else {
                later(() -> surveyStep(run), SURVEY_STEP_MS);
            }
        }
        for (Connection c : connections()) c.notify("IPAddress", seal(progressTlv(progress)));
    }

    private JsonObject surveyResult() {
        JsonArray devices = new JsonArray();
        for (Link l : links) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceName", l.device.name());
            o.addProperty("linkId", l.id);
            o.addProperty("model", l.device.type);
            o.addProperty("signalQuality", Airwaves.devices().contains(l.device) ? quality(l.device) : 0);
            devices.add(o);
        }
        JsonObject stoplight = new JsonObject();
        stoplight.add("red", range(0, 39));
        stoplight.add("yellow", range(40, 69));
        stoplight.add("green", range(70, 100));
        JsonObject result = new JsonObject();
        result.add("site_survey", devices);
        result.add("stoplightMapping", stoplight);
        result.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        result.addProperty("version", firmwareVersion);
        return result;
    }

    private static JsonObject range(int low, int high) {
        JsonObject r = new JsonObject();
        r.addProperty("low", low);
        r.addProperty("high", high);
        return r;
    }

    /** Signal quality 0 to 100 from the strength it hears the device at: -100 dBm is 0, -50 dBm and more 100. */
    static int quality(StandInDevice d) {
        return Math.max(0, Math.min(100, 2 * (d.rssi + 100)));
    }

    static String signalWord(int quality) {
        return quality < 40 ? "Low" : quality < 70 ? "Med" : "High";
    }

    private static byte[] progressTlv(int percent) {
        byte[] p = progress(SURVEY_PROGRESS, percent);
        p[1] = 3;
        return p;
    }

    private static byte[] tlv(int tag, int... values) {
        byte[] t = new byte[values.length + 2];
        t[0] = (byte) tag;
        t[1] = (byte) values.length;
        for (int i = 0; i < values.length; i++) t[i + 2] = (byte) values[i];
        return t;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
