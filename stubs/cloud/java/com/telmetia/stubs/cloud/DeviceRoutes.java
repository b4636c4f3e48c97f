/*
 * Stand-in for the cloud's device API and commissioning service (not the real service): devices of
 * a site with their links, door files, audits, schedules, holidays, firmware and the registration
 * of a device the app commissions.
 */
package com.telmetia.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmetia.stubs.cloud.CloudServer.Call;
import com.telmetia.stubs.cloud.CloudServer.Failure;
import com.telmetia.stubs.cloud.CloudServer.Reply;
import com.telmetia.stubs.cloud.CloudState.Site;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.telmetia.stubs.cloud.CloudState.str;

/**
 * The device paths. A device record keeps "_seq" (the change count of the patch sets) and
 * "_changed" (time of its last change, the Timestamp of its database link); a deleted device stays
 * as a record with isDeleted = true so that patch sets can report it.
 */
final class DeviceRoutes {
    private static final Set<String> SERVER_OWNED = Set.of("serialNumber", "hexSerialNumber", "isCommissioned",
            "commissionedDateTime", "createdDateTime", "uniqueDeviceId", "isDeleted", "hasUpdate");
    private final CloudState st;

    DeviceRoutes(CloudServer server) {
        st = server.state;
        server.route("GET", "api/devices", true, (c, m) -> devices(c));
        server.route("GET", "api/devices/virtual", true, (c, m) -> virtualDoors(c.site()));
        server.route("POST", "api/devices/logs/upload", true, (c, m) -> {
            // a device's debug logs (a zip), kept as uploaded under the device's serial
            String serial = c.query.getOrDefault("serialnumber", "");
            boolean known = false;
            for (JsonObject d : c.site().devices.values())
                known |= !CloudState.bool(d, "isDeleted") && str(d, "hexSerialNumber").equalsIgnoreCase(serial);
            if (!known) throw new Failure(404, "Device " + serial + " not found");
            c.site().logUploads.computeIfAbsent(serial.toUpperCase(Locale.US), k -> new ArrayList<>()).add(c.body);
            return Reply.empty();
        });
        server.route("GET", "api/devices/{id}", true, (c, m) -> Reply.json(Views.device(st, m.group(1), device(c, m.group(1)))));
        server.route("PUT", "api/devices/{id}", true, (c, m) -> updateDevice(c, m.group(1)));
        server.route("DELETE", "api/devices/{id}", true, (c, m) -> deleteDevice(c.site(), m.group(1), device(c, m.group(1))));
        server.route("PUT", "api/devices/{id}/hmacEnable", true, (c, m) -> {
            device(c, m.group(1)).addProperty("_hmac", new String(c.body, StandardCharsets.UTF_8));
            return Reply.empty();
        });
        server.route("PUT", "api/devices/{id}/database", true, (c, m) -> doorFile(c, m.group(1)));
        server.route("POST", "api/devices/{id}/Audits", true, (c, m) -> storeAudits(c, m.group(1)));
        server.route("PUT", "api/devices/{id}/metadata", true, (c, m) -> metadata(c, m.group(1)));
        server.route("GET", "api/devices/{id}/access", true, (c, m) -> {
            device(c, m.group(1));
            return SiteRoutes.accessOf(c.site(), "_device", m.group(1), st);
        });
        server.route("GET", "api/devices/{id}/deviceeventschedules", true, (c, m) ->
                assigned(c, m.group(1), c.site().deviceEvents, c.site().eventSchedules, "deviceeventschedules", "eventschedule", "eventschedules"));
        server.route("GET", "api/devices/{id}/deviceholidayschedules", true, (c, m) ->
                assigned(c, m.group(1), c.site().deviceHolidays, c.site().holidays, "deviceholidayschedules", "holidayschedule", "holidayschedules"));
        server.route("POST", "api/devices/{id}/scheduleFirmwareUpdate", true, (c, m) -> {
            JsonObject d = device(c, m.group(1));
            Views.found(st.firmware, Views.idFrom(str(c.object(), "firmware"), "api/firmware/files"), "Firmware");
            d.addProperty("_scheduledFirmware", str(c.object(), "firmware"));
            return Reply.empty();
        });
        server.route("GET", "api/eventschedules", true, (c, m) -> list(c.site().eventSchedules, "eventschedules"));
        server.route("GET", "api/holidayschedules", true, (c, m) -> list(c.site().holidays, "holidayschedules"));
        server.route("POST", "api/deviceeventschedules", true, (c, m) ->
                assign(c, "eventSchedule", c.site().deviceEvents, c.site().eventSchedules, "eventschedules"));
        server.route("POST", "api/deviceholidayschedules", true, (c, m) ->
                assign(c, "holidaySchedule", c.site().deviceHolidays, c.site().holidays, "holidayschedules"));
        server.route("DELETE", "api/deviceeventschedules/{id}", true, (c, m) -> unassign(c.site(), c.site().deviceEvents, m.group(1)));
        server.route("DELETE", "api/deviceholidayschedules/{id}", true, (c, m) -> unassign(c.site(), c.site().deviceHolidays, m.group(1)));
        server.route("GET", "api/firmware/latest", true, (c, m) -> firmware(null));
        server.route("GET", "api/firmware/files/{id}", false, (c, m) -> firmwareFile(m.group(1)));
        server.route("GET", "api/firmware/{deviceType}", true, (c, m) -> firmware(m.group(1)));
        server.route("POST", "api/audit/search", true, (c, m) -> searchAudits(c));
        server.route("POST", "swordfish/mapp/Commission", true, (c, m) -> commission(c));
    }

    /** Marks a device changed: it enters the next patch set and its door file gets a new Timestamp. */
    static void changed(CloudState st, Site s, String deviceId) {
        JsonObject d = s.devices.get(deviceId);
        if (d == null) return;
        d.addProperty("_seq", ++st.deviceSeq);
        d.addProperty("_changed", System.currentTimeMillis());
        d.addProperty("lastUpdatedDateTime", CloudState.now());
    }

    /** Writes SETTINGS ([{key, value}]) into the device's settings, key by key (case-insensitive). */
    static void putSettings(JsonObject device, JsonArray settings) {
        JsonArray current = device.has("settings") && device.get("settings").isJsonArray() ? device.getAsJsonArray("settings") : new JsonArray();
        for (JsonElement e : settings) {
            String key = str(e.getAsJsonObject(), "key");
            for (int i = current.size() - 1; i >= 0; i--)
                if (str(current.get(i).getAsJsonObject(), "key").equalsIgnoreCase(key)) current.remove(i);
            current.add(e.deepCopy());
        }
        device.add("settings", current);
    }

    private JsonObject device(Call c, String id) {
        JsonObject d = Views.found(c.site().devices, id, "Device");
        if (CloudState.bool(d, "isDeleted")) throw new Failure(404, "Device " + id + " was deleted");
        return d;
    }

    /** All devices; or one page of them (page, items); or what changed after a patch-set mark (since). */
    private Reply devices(Call c) {
        Site s = c.site();
        List<String> ids = new ArrayList<>();
        String since = c.query.get("since");
        for (Map.Entry<String, JsonObject> e : s.devices.entrySet()) {
            boolean deleted = CloudState.bool(e.getValue(), "isDeleted");
            if (since == null ? !deleted : e.getValue().get("_seq").getAsLong() > Long.parseLong(since)) ids.add(e.getKey());
        }
        int total = ids.size();
        JsonObject pageInfo = null;
        if (c.query.containsKey("page") || c.query.containsKey("items")) {
            int page = Math.max(1, Integer.parseInt(c.query.getOrDefault("page", "1")));
            int items = Math.max(1, Integer.parseInt(c.query.getOrDefault("items", "40")));
            ids = ids.subList(Math.min(total, (page - 1) * items), Math.min(total, page * items));
            pageInfo = new JsonObject();
            pageInfo.addProperty("CurrentPage", page);
            pageInfo.addProperty("ItemsPerPage", items);
            pageInfo.addProperty("TotalItems", total);
            JsonArray links = new JsonArray();
            if (page * items < total) links.add(pagingLink("next", page + 1, items, since));
            if (page > 1) links.add(pagingLink("previous", page - 1, items, since));
            pageInfo.add("PagingLinks", links);
        }
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(Views.device(st, id, s.devices.get(id)));
        Reply r = Reply.json(a).header("X-Engage-PatchSet", st.api + "api/devices?since=" + st.deviceSeq);
        if (pageInfo != null) r.header("X-Pagination", pageInfo.toString());
        return r;
    }

    private JsonObject pagingLink(String rel, int page, int items, String since) {
        JsonObject l = new JsonObject();
        l.addProperty("Rel", rel);
        l.addProperty("Href", st.api + "api/devices?page=" + page + "&items=" + items + (since == null ? "" : "&since=" + since));
        return l;
    }

    /** Door names set up on the web that no device carries yet. */
    private Reply virtualDoors(Site s) {
        JsonArray a = new JsonArray();
        for (String name : s.virtualDoors) {
            boolean used = false;
            for (JsonObject d : s.devices.values())
                used |= !CloudState.bool(d, "isDeleted") && str(d, "name").equalsIgnoreCase(name);
            if (used) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            o.addProperty("createdUtcTicks", 0.0);
            o.addProperty("createdDateTime", CloudState.str(s.facility, "timestamp"));
            a.add(o);
        }
        return Reply.json(a);
    }

    private Reply updateDevice(Call c, String id) {
        JsonObject d = device(c, id);
        JsonObject body = c.object();
        SERVER_OWNED.forEach(body::remove);
        Views.merge(d, body);
        changed(st, c.site(), id);
        return Reply.json(Views.device(st, id, d));
    }

    private Reply deleteDevice(Site s, String id, JsonObject d) {
        d.addProperty("isDeleted", true);
        s.access.values().removeIf(a -> id.equals(str(a, "_device")));
        s.deviceEvents.values().removeIf(a -> id.equals(str(a, "_device")));
        s.deviceHolidays.values().removeIf(a -> id.equals(str(a, "_device")));
        changed(st, s, id);
        return Reply.empty();
    }

    /**
     * The door file of a device (UTF-8 JSON): the site, the configuration the app sent, the
     * device's event schedules and holidays, and each user who may open it with their schedule and
     * credentials.
     */
    private Reply doorFile(Call c, String id) {
        Site s = c.site();
        JsonObject d = device(c, id);
        JsonObject f = new JsonObject();
        f.addProperty("device", id);
        f.addProperty("name", str(d, "name"));
        f.addProperty("site", s.urn);
        f.addProperty("timestamp", d.get("_changed").getAsLong());
        String sent = new String(c.body, StandardCharsets.UTF_8);
        try {
            f.add("config", JsonParser.parseString(sent));
        } catch (RuntimeException e) {
            f.addProperty("config", sent);
        }
        f.add("schedules", schedulesOf(s.deviceEvents, s.eventSchedules, id));
        f.add("holidays", schedulesOf(s.deviceHolidays, s.holidays, id));
        JsonArray users = new JsonArray();
        for (JsonObject a : s.access.values()) {
            if (!id.equals(str(a, "_device")) || !s.users.containsKey(str(a, "_user"))) continue;
            JsonObject u = new JsonObject();
            u.addProperty("user", str(a, "_user"));
            u.addProperty("name", str(s.users.get(str(a, "_user")), "name"));
            JsonObject sched = s.userSchedules.get(str(a, "_schedule"));
            if (sched != null) u.add("schedule", Views.view(sched));
            JsonArray creds = new JsonArray();
            for (JsonObject cr : s.credentials.values())
                if (str(a, "_user").equals(str(cr, "_user"))) creds.add(Views.view(cr));
            u.add("credentials", creds);
            users.add(u);
        }
        f.add("users", users);
        return new Reply(200, "application/octet-stream", f.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray schedulesOf(Map<String, JsonObject> links, Map<String, JsonObject> schedules, String device) {
        JsonArray a = new JsonArray();
        for (JsonObject l : links.values())
            if (device.equals(str(l, "_device")) && schedules.containsKey(str(l, "_schedule")))
                a.add(Views.view(schedules.get(str(l, "_schedule"))));
        return a;
    }

    /** Audit batches as the device gave them: each a JSON text, {"audits": [...]} or a list, else kept raw. */
    private Reply storeAudits(Call c, String id) {
        JsonObject d = device(c, id);
        for (JsonElement batch : c.json().getAsJsonArray()) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(batch.getAsString());
            } catch (RuntimeException e) {
                parsed = null;
            }
            JsonArray entries = new JsonArray();
            if (parsed != null && parsed.isJsonObject() && parsed.getAsJsonObject().has("audits"))
                entries = parsed.getAsJsonObject().getAsJsonArray("audits");
            else if (parsed != null && parsed.isJsonArray()) entries = parsed.getAsJsonArray();
            else {
                JsonObject raw = new JsonObject();
                raw.addProperty("raw", batch.getAsString());
                entries.add(raw);
            }
            for (JsonElement e : entries) {
                JsonObject audit = new JsonObject();
                audit.addProperty("_device", id);
                audit.addProperty("_received", CloudState.now());
                audit.add("_entry", e);
                c.site().audits.add(audit);
            }
        }
        d.addProperty("lastConnectedDateTime", CloudState.now());
        return Reply.empty();
    }

    /**
     * Audits of the given devices between startDate and endDate, newest first, paged. An entry's
     * "time" (ISO), "event", "user" (a user id), "category" and "alert" are read when it has them.
     */
    private Reply searchAudits(Call c) {
        Site s = c.site();
        JsonObject q = c.object();
        List<String> devices = strings(q, "devices");
        List<String> categories = strings(q, "auditEventCategoryKeys");
        String start = str(q, "startDate");
        String end = str(q, "endDate");
        List<JsonObject> hits = new ArrayList<>();
        for (int i = s.audits.size() - 1; i >= 0; i--) {
            JsonObject a = s.audits.get(i);
            JsonElement raw = a.get("_entry");
            JsonObject e = raw.isJsonObject() ? raw.getAsJsonObject() : new JsonObject();
            String time = str(e, "time").matches("\\d{4}-\\d\\d-\\d\\dT.*") ? str(e, "time") : str(a, "_received");
            JsonObject user = s.users.get(str(e, "user"));
            String category = !str(e, "category").isEmpty() ? str(e, "category") : user != null ? "Credential Audits" : "Device Audits";
            if (!devices.isEmpty() && !devices.contains(str(a, "_device"))) continue;
            if (!categories.isEmpty() && !categories.contains(category)) continue;
            if (!start.isEmpty() && instant(time).isBefore(instant(start))
                    || !end.isEmpty() && !instant(time).isBefore(instant(end).truncatedTo(ChronoUnit.SECONDS).plusSeconds(1))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("auditEventId", i + 1);
            o.addProperty("auditEvent", str(e, "event").isEmpty() ? "Audit" : str(e, "event"));
            o.addProperty("auditData", raw.toString());
            o.addProperty("rawData", raw.toString());
            o.addProperty("isAlert", CloudState.bool(e, "alert"));
            JsonObject dev = s.devices.get(str(a, "_device"));
            o.addProperty("deviceName", dev == null ? "" : str(dev, "name"));
            o.addProperty("firstName", str(user, "firstName"));
            o.addProperty("lastName", str(user, "lastName"));
            o.addProperty("auditDateTime", time);
            o.addProperty("category", category);
            o.addProperty("eventDataCategory", category);
            hits.add(o);
        }
        int items = q.has("items") ? Math.max(1, q.get("items").getAsInt()) : 200;
        int page = q.has("page") ? Math.max(1, q.get("page").getAsInt()) : 1;
        JsonArray out = new JsonArray();
        hits.subList(Math.min(hits.size(), (page - 1) * items), Math.min(hits.size(), page * items)).forEach(out::add);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("CurrentPage", page);
        pageInfo.addProperty("ItemsPerPage", items);
        pageInfo.addProperty("TotalItems", hits.size());
        pageInfo.add("PagingLinks", new JsonArray());
        return Reply.json(out).header("X-Pagination", pageInfo.toString());
    }

    /** An ISO time (with fractions or an offset, or neither: then UTC) as an instant. */
    private static Instant instant(String time) {
        return Instant.from(DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneOffset.UTC).parse(time));
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key))
                if (!e.isJsonNull()) list.add(e.getAsString());
        return list;
    }

    private Reply metadata(Call c, String id) {
        JsonObject d = device(c, id);
        JsonObject m = c.object();
        if (!str(m, "currentFirmwareVersion").isEmpty()) d.addProperty("currentFirmwareVersion", str(m, "currentFirmwareVersion"));
        d.addProperty("currentLineVMain", str(m, "lineVMain"));
        d.addProperty("currentLineVPower", str(m, "lineVPower"));
        d.addProperty("readerSerialNumber", str(m, "readerSerialNumber"));
        if (m.has("dvcProfile") && m.get("dvcProfile").isJsonObject()) d.add("dvcProfile", m.get("dvcProfile").deepCopy());
        putSettings(d, CloudState.settings("latitude", str(m, "latitude"), "longitude", str(m, "longitude"), "lockMode", str(m, "deviceMode")));
        d.addProperty("hasUpdate", hasUpdate(d));
        changed(st, c.site(), id);
        return Reply.json(Views.device(st, id, d));
    }

    private boolean hasUpdate(JsonObject d) {
        for (JsonObject fw : st.firmware.values())
            if (CloudState.bool(fw, "_latest") && str(fw, "deviceType").equalsIgnoreCase(str(d, "deviceType")))
                return str(fw, "version").compareTo(str(d, "currentFirmwareVersion")) > 0;
        return false;
    }

    // ---- schedules and holidays of devices ----

    private Reply list(Map<String, JsonObject> records, String collection) {
        JsonArray a = new JsonArray();
        records.forEach((id, r) -> a.add(Views.view(r, "self", st.api + "api/" + collection + "/" + id)));
        return Reply.json(a);
    }

    /** The schedules given to a device, each with its own link (self) and the schedule's (REL). */
    private Reply assigned(Call c, String device, Map<String, JsonObject> links, Map<String, JsonObject> schedules,
                           String linkCollection, String rel, String collection) {
        device(c, device);
        JsonArray a = new JsonArray();
        links.forEach((id, l) -> {
            JsonObject sched = schedules.get(str(l, "_schedule"));
            if (device.equals(str(l, "_device")) && sched != null)
                a.add(Views.view(sched, "self", st.api + "api/" + linkCollection + "/" + id, rel, st.api + "api/" + collection + "/" + str(l, "_schedule")));
        });
        return Reply.json(a);
    }

    private Reply assign(Call c, String field, Map<String, JsonObject> links, Map<String, JsonObject> schedules, String collection) {
        JsonObject body = c.object();
        String device = Views.idFrom(str(body, "device"), "api/devices");
        device(c, device);
        String schedule = Views.idFrom(str(body, field), "api/" + collection);
        Views.found(schedules, schedule, "Schedule");
        for (JsonObject l : links.values())
            if (device.equals(str(l, "_device")) && schedule.equals(str(l, "_schedule"))) return Reply.empty();
        JsonObject l = new JsonObject();
        l.addProperty("_device", device);
        l.addProperty("_schedule", schedule);
        links.put(st.newId(), l);
        changed(st, c.site(), device);
        return Reply.empty();
    }

    private Reply unassign(Site s, Map<String, JsonObject> links, String id) {
        JsonObject l = Views.found(links, id, "Schedule link");
        links.remove(id);
        changed(st, s, str(l, "_device"));
        return Reply.empty();
    }

    // ---- firmware ----

    /** The latest firmware of every device type, or every firmware of one type; "self" is the file. */
    private Reply firmware(String deviceType) {
        JsonArray a = new JsonArray();
        st.firmware.forEach((id, fw) -> {
            if (deviceType == null ? CloudState.bool(fw, "_latest") : str(fw, "deviceType").equalsIgnoreCase(deviceType))
                a.add(Views.view(fw, "self", st.api + "api/firmware/files/" + id));
        });
        return Reply.json(a);
    }

    /** A firmware image made from its type and version, with the Content-MD5 the app checks. */
    private Reply firmwareFile(String id) {
        JsonObject fw = Views.found(st.firmware, id, "Firmware");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        byte[] header = ("ENGAGE-FW " + str(fw, "deviceType") + " " + str(fw, "version") + "\n").getBytes(StandardCharsets.US_ASCII);
        image.writeBytes(header);
        byte[] body = new byte[4096];
        new Random((str(fw, "deviceType") + str(fw, "version")).hashCode()).nextBytes(body);
        image.writeBytes(body);
        byte[] bytes = image.toByteArray();
        try {
            String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
            return new Reply(200, "application/octet-stream", bytes).header("Content-MD5", md5)
                    .header("Content-Disposition", "attachment; filename=" + str(fw, "deviceType") + "_" + str(fw, "version") + ".bin");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- commissioning ----

    /**
     * Registers the device whose capture the app sends (SerialNumber: its 16 serial bytes; Payload:
     * the rest of the capture, read as JSON {deviceType, firmwareVersion, name, components} when it is JSON) in
     * the caller's active site, with the site's default settings for its type. Answers the device
     * with its links, and as payload (Base64) the JSON {device, site, serialNumber, tempKey} that the
     * device takes in the second capture step: its id, its site and the site's key.
     */
    private Reply commission(Call c) {
        Site s = c.site();
        JsonObject pkg = c.object();
        byte[] serial = Base64.getDecoder().decode(str(pkg, "SerialNumber"));
        byte[] payload = Base64.getDecoder().decode(str(pkg, "Payload"));
        if (serial.length != 16) throw new Failure(400, "SerialNumber must be 16 bytes");
        StringBuilder hex = new StringBuilder();
        for (byte b : serial) hex.append(String.format(Locale.US, "%02X", b));
        String text = new String(serial, StandardCharsets.US_ASCII).replace("\0", "").trim();
        boolean printable = !text.isEmpty() && text.chars().allMatch(ch -> ch >= 0x20 && ch < 0x7f);
        JsonObject info = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8));
            if (e.isJsonObject()) info = e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        for (Site other : st.sites.values())
            if (other != s)
                for (JsonObject d : other.devices.values())
                    if (!CloudState.bool(d, "isDeleted") && str(d, "hexSerialNumber").equals(hex.toString()))
                        throw new Failure(409, "Device " + hex + " is commissioned to another site");
        String id = null;
        for (Map.Entry<String, JsonObject> e : s.devices.entrySet())
            if (!CloudState.bool(e.getValue(), "isDeleted") && str(e.getValue(), "hexSerialNumber").equals(hex.toString())) id = e.getKey();
        JsonObject d = id == null ? new JsonObject() : s.devices.get(id);
        if (id == null) {
            id = st.newId();
            s.devices.put(id, d);
            String type = str(info, "deviceType").isEmpty() ? "unknown" : str(info, "deviceType").toLowerCase(Locale.US);
            // a gateway names itself "gateway"; the cloud records it under its model, gwe (as its firmware)
            if (type.equals("gateway")) type = "gwe";
            d.addProperty("name", str(info, "name").isEmpty() ? (printable ? text : hex.toString()) : str(info, "name"));
            d.addProperty("deviceType", type);
            d.addProperty("createdDateTime", CloudState.now());
            d.addProperty("uniqueDeviceId", Integer.parseInt(id));
            d.add("settings", new JsonArray());
            for (JsonElement def : s.defaults)
                if (str(def.getAsJsonObject(), "deviceType").equalsIgnoreCase(type))
                    putSettings(d, def.getAsJsonObject().getAsJsonArray("settings"));
            // what the model can do, as the app reads it: a gateway surveys the radio around it, tests its Wi-Fi and
            // sends its debug logs through the app; another device, what it told of itself in the capture (a reader with a USB port: usbMode)
            d.add("components", type.equals("gwe") ? CloudState.settings("gweSiteSurvey", "1", "wifitest", "1", "debugLogsviaMAPP", "1")
                    : info.has("components") && info.get("components").isJsonArray() ? info.get("components").deepCopy() : new JsonArray());
            d.add("capabilities", new JsonArray());
        }
        // the app matches a device on the air to its record by the Base64 of the 16 capture bytes
        d.addProperty("serialNumber", str(pkg, "SerialNumber"));
        d.addProperty("hexSerialNumber", hex.toString());
        if (!str(info, "firmwareVersion").isEmpty()) d.addProperty("currentFirmwareVersion", str(info, "firmwareVersion"));
        d.addProperty("isCommissioned", true);
        d.addProperty("isDeviceCommisionedAfterSpecificDate", true);
        d.addProperty("commissionedDateTime", CloudState.now());
        d.addProperty("lastConnectedDateTime", CloudState.now());
        d.addProperty("_duid", new String(Base64.getDecoder().decode(str(pkg, "DUID")), StandardCharsets.UTF_8));
        d.addProperty("hasUpdate", hasUpdate(d));
        changed(st, s, id);

        JsonObject second = new JsonObject();
        second.addProperty("device", id);
        second.addProperty("site", s.urn);
        second.addProperty("serialNumber", hex.toString());
        second.addProperty("tempKey", Base64.getEncoder().encodeToString(s.tempKey));
        JsonObject out = new JsonObject();
        out.add("commissionedDevice", Views.device(st, id, d));
        out.addProperty("payload", Base64.getEncoder().encodeToString(second.toString().getBytes(StandardCharsets.UTF_8)));
        return Reply.json(201, out);
    }
}
