/*
 * Stand-in for the cloud service that the app signs in to and manages its sites through (not the
 * real service): the in-memory state of the stand-in server, and the small builder that seeds it.
 */
package com.telmetia.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Everything the stand-in cloud knows: people who sign in (identities), their sites and what each
 * site holds, the tokens it issued, the firmware catalogue and the lookup lists. Records are JSON
 * objects in the shape the app's data classes read; keys starting with "_" are the server's own
 * (owner ids) and are never sent.
 */
final class CloudState {

    /** A person who signs in, with the sites they belong to (site urn -> role name). */
    static final class Identity {
        String id;
        String email;
        String password;
        String firstName = "";
        String lastName = "";
        boolean eulaAccepted;
        boolean hasProfile;
        String activeSite;
        final Map<String, String> roles = new LinkedHashMap<>();
        int passwordResetMails;
        /** False from sign-up until the link of the verification mail is followed (where the tenant asks for it). */
        boolean emailVerified = true;
        int verificationMails;
        int desktopInvites;

        String subject() {
            return "auth0|" + id;
        }
    }

    /** One site (account / facility) and everything that belongs to it. */
    static final class Site {
        final String urn;
        final JsonObject facility = new JsonObject();
        final byte[] tempKey = new byte[32];
        JsonArray defaults = new JsonArray();
        JsonArray readerSettings = new JsonArray();
        final Map<String, JsonObject> users = new LinkedHashMap<>();
        final Map<String, JsonObject> credentials = new LinkedHashMap<>();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final Map<String, JsonObject> eventSchedules = new LinkedHashMap<>();
        final Map<String, JsonObject> holidays = new LinkedHashMap<>();
        final Map<String, JsonObject> userSchedules = new LinkedHashMap<>();
        final Map<String, JsonObject> access = new LinkedHashMap<>();
        final Map<String, JsonObject> deviceEvents = new LinkedHashMap<>();
        final Map<String, JsonObject> deviceHolidays = new LinkedHashMap<>();
        final Map<String, JsonObject> invites = new LinkedHashMap<>();
        final List<JsonObject> audits = new ArrayList<>();
        final List<String> virtualDoors = new ArrayList<>();
        /** Debug logs uploaded for a device (hex serial): each upload as it came. */
        final Map<String, List<byte[]>> logUploads = new LinkedHashMap<>();

        Site(String urn) {
            this.urn = urn;
        }
    }

    final SecureRandom random = new SecureRandom();
    final byte[] signingKey = new byte[32];
    final String api;
    final String auth;
    final Map<String, Identity> identities = new LinkedHashMap<>();
    final Map<String, Site> sites = new LinkedHashMap<>();
    /** Issued id tokens -> identity id; refresh tokens -> identity id. */
    final Map<String, String> idTokens = new LinkedHashMap<>();
    final Map<String, String> refreshTokens = new LinkedHashMap<>();
    final Map<String, JsonObject> firmware = new LinkedHashMap<>();
    final Map<String, JsonArray> lookups = new LinkedHashMap<>();
    private int lastId;
    /** The tenant's setting: new sign-ups must verify their address before the API serves them. */
    boolean verifyNewSignUps;
    /** Raised on every device change; the patch-set link asks for changes after a value of it. */
    long deviceSeq;

    CloudState(String api, String auth) {
        this.api = api;
        this.auth = auth;
        random.nextBytes(signingKey);
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    Identity identityByEmail(String email) {
        for (Identity i : identities.values())
            if (i.email.equalsIgnoreCase(email == null ? "" : email.trim())) return i;
        return null;
    }

    Identity addIdentity(String email, String password) {
        Identity i = new Identity();
        i.id = newId();
        i.email = email.trim();
        i.password = password;
        identities.put(i.id, i);
        return i;
    }

    /** A site manager ("First Admin", password {@link #SEED_PASSWORD}) who has signed up and works in the site. */
    Identity addManager(String email, String firstName, Site site) {
        Identity i = addIdentity(email, SEED_PASSWORD);
        i.firstName = firstName;
        i.lastName = "Admin";
        i.eulaAccepted = true;
        i.hasProfile = true;
        i.roles.put(site.urn, "SiteAdmin");
        i.activeSite = site.urn;
        return i;
    }

    /** A new site with its own key, the site defaults for each device family and plain reader settings. */
    Site addSite(String name, String timeZone, String marketSegment, String siteSoftware, boolean engageManaged) {
        Site s = new Site(UUID.randomUUID().toString());
        random.nextBytes(s.tempKey);
        JsonObject f = s.facility;
        f.addProperty("name", name);
        f.addProperty("siteName", name);
        f.addProperty("companyName", name);
        f.addProperty("description", "");
        f.addProperty("timeZone", timeZone);
        f.addProperty("useDaylightSavingTime", true);
        f.addProperty("marketSegment", marketSegment);
        f.addProperty("siteSoftwareKey", siteSoftware);
        f.addProperty("isEngageManaged", engageManaged);
        f.addProperty("enableMasterCred", false);
        f.addProperty("isMobileCredentialEnabled", true);
        f.addProperty("ndE_WifiAlertEn", false);
        f.addProperty("defaultHostAddress", api);
        f.addProperty("certificateAuthorityHost", "");
        f.addProperty("websocketIPServerURL", "");
        f.addProperty("timestamp", now());
        for (String type : new String[]{"be467", "cte", "lemb", "nde", "rmru", "mtb11", "xe360i"})
            s.defaults.add(defaults(type));
        // The reader flags as the app's SiteReaderSettings writes and compares them: "1" / "0".
        s.readerSettings = settings("rdrSense", "medium", "mi14443", "1", "mip14443", "1", "noc14443", "1",
                "uid14443", "1", "uid15693", "0", "iClsSec", "1", "iClsUID40b", "0", "proxConfHID", "1",
                "proxConfGE4001", "0", "proxConfGE4002", "0", "proxConfAWID", "0", "proxGECASI", "0");
        userSchedule(s, "Always", "MoTuWeThFrSaSu", "00:00:00", "23:59:59");
        userSchedule(s, "Business Hours", "MoTuWeThFr", "08:00:00", "18:00:00");
        sites.put(s.urn, s);
        return s;
    }

    private static JsonObject defaults(String deviceType) {
        JsonObject d = new JsonObject();
        d.addProperty("deviceType", deviceType);
        d.add("settings", settings("beeper", true, "relockDelay", 3, "adaRelockDelay", 30, "failMode", "Secure",
                "doorPropEn", false, "proppedDoorTrigger", 30, "bleCredEn", true, "blePerf", "normal",
                "bleCredRng", "medium", "ledStbyState", "off", "ledStbyColor", "red", "ledCredRd", "green",
                "rdrOutput", "wiegand26", "keypadOutput", "8bit", "kpFclCode", 0, "blinkIntLed", false,
                "rapidBlink", false, "dpsEn", false, "immRelockEn", false, "mechOverrideEn", false));
        return d;
    }

    /** Settings as the app sends and reads them: [{"key": k, "value": v}, ...]. */
    static JsonArray settings(Object... pairs) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("key", (String) pairs[i]);
            Object v = pairs[i + 1];
            if (v instanceof Boolean) o.addProperty("value", (Boolean) v);
            else if (v instanceof Number) o.addProperty("value", (Number) v);
            else o.addProperty("value", String.valueOf(v));
            a.add(o);
        }
        return a;
    }

    private void userSchedule(Site s, String name, String days, String start, String end) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("days", days);
        o.addProperty("startTime", start);
        o.addProperty("endTime", end);
        o.addProperty("isActive", true);
        s.userSchedules.put(newId(), o);
    }

    String role(Identity who, Site site) {
        return who.roles.get(site.urn);
    }

    /** The site the person works in: the active one, else the first they belong to. */
    Site activeSite(Identity who) {
        if (who.activeSite == null || !who.roles.containsKey(who.activeSite) || !sites.containsKey(who.activeSite))
            who.activeSite = who.roles.isEmpty() ? null : who.roles.keySet().iterator().next();
        return who.activeSite == null ? null : sites.get(who.activeSite);
    }

    /** Turns the invites that wait for this person's email into memberships. */
    void acceptInvites(Identity who) {
        for (Site s : sites.values())
            s.invites.values().removeIf(inv -> {
                if (!inv.get("email").getAsString().equalsIgnoreCase(who.email)) return false;
                who.roles.put(s.urn, inv.has("role") ? inv.get("role").getAsString() : "Operator");
                return true;
            });
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** The app's Gson sends Boolean fields as "true"/"false" strings, plain booleans as JSON booleans. */
    static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key));
    }

    // ---- the seed ----

    /**
     * The state the stand-in starts with: one person who manages one site (admin@example.com,
     * password {@link #SEED_PASSWORD}), a second who manages one site of other software
     * ({@link #OTHER_EMAIL}), the first site's schedules, holidays, two virtual doors and one
     * lock user, the firmware catalogue and the lookup lists.
     */
    static CloudState seeded(String api, String auth) {
        CloudState st = new CloudState(api, auth);
        Site site = st.addSite("Main Office", "America/New_York", "Commercial", "Engage", true);
        st.addManager(SEED_EMAIL, "Site", site);
        // A second site manager, whose one site runs other access-control software than the cloud's own.
        st.addManager(OTHER_EMAIL, "Other", st.addSite("Riverside Plant", "America/Chicago", "Commercial", "Other", false));

        st.eventSchedule(site, "Office Hours", "MoTuWeThFr", "Unlock", "08:00:00", "Lock", "18:00:00");
        st.eventSchedule(site, "Weekend Lockdown", "SaSu", "Lock", "00:00:00", "Lock", "23:59:00");
        st.holiday(site, "New Year's Day", "2026-01-01T00:00:00", "2026-01-01T23:59:59", "Lock");
        st.holiday(site, "Independence Day", "2026-07-04T00:00:00", "2026-07-04T23:59:59", "Lock");
        site.virtualDoors.add("Front Door");
        site.virtualDoors.add("Back Office");

        JsonObject user = new JsonObject();
        user.addProperty("firstName", "Pat");
        user.addProperty("lastName", "Doe");
        user.addProperty("name", "Pat Doe");
        user.addProperty("emailAddress", "pat@example.com");
        user.addProperty("ada", false);
        user.addProperty("isFreeTrial", false);
        user.addProperty("isMobileMaster", false);
        user.addProperty("activationDate", now());
        user.addProperty("expirationDate", format(new Date(System.currentTimeMillis() + 5L * 365 * 24 * 3600 * 1000)));
        user.addProperty("timestamp", now());
        String userId = st.newId();
        site.users.put(userId, user);
        JsonObject card = new JsonObject();
        card.addProperty("_user", userId);
        card.addProperty("credentialName", "Pat's badge");
        card.addProperty("credentialType", "Card");
        card.addProperty("credentialFunction", "NormalAccess");
        card.addProperty("badgeId", "1001");
        card.addProperty("value", "1001");
        site.credentials.put(st.newId(), card);

        String[][] catalogue = {
                {"nde", "01.00.0010", "01.01.0004"}, {"le", "02.03.0001", "02.04.0007"},
                {"cte", "01.20.0003", "01.21.0000"}, {"gwe", "03.10.0002", "03.11.0005"},
                {"rmru", "01.02.0000", "01.02.0009"}, {"be467", "04.00.0001", "04.01.0002"},
                {"mtb11", "01.00.0000", "01.00.0003"}, {"xe360", "00.90.0004", "01.00.0001"},
                {"rc05", "02.00.0000", "02.00.0006"}};
        for (String[] fw : catalogue)
            for (int i = 1; i < fw.length; i++) st.firmware(fw[0], fw[i], i == fw.length - 1);
        Lookups.fill(st.lookups);
        return st;
    }

    static final String SEED_EMAIL = "admin@example.com";
    static final String SEED_PASSWORD = "Engage123!";
    /** The seeded manager of a site that other software runs (password {@link #SEED_PASSWORD}). */
    static final String OTHER_EMAIL = "other@example.com";

    private void eventSchedule(Site s, String name, String days, String f1, String t1, String f2, String t2) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("scheduleName", name);
        o.addProperty("days", days);
        JsonArray events = new JsonArray();
        for (String[] e : new String[][]{{f1, t1}, {f2, t2}}) {
            JsonObject ev = new JsonObject();
            ev.addProperty("function", e[0]);
            ev.addProperty("time", e[1]);
            events.add(ev);
        }
        o.add("events", events);
        s.eventSchedules.put(newId(), o);
    }

    private void holiday(Site s, String name, String start, String end, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("scheduleName", name);
        o.addProperty("start", start);
        o.addProperty("end", end);
        o.addProperty("action", action);
        s.holidays.put(newId(), o);
    }

    private void firmware(String deviceType, String version, boolean latest) {
        JsonObject o = new JsonObject();
        o.addProperty("name", deviceType.toUpperCase(Locale.US) + " " + version);
        o.addProperty("description", "Firmware " + version + " for " + deviceType);
        o.addProperty("version", version);
        o.addProperty("extendedVersion", version + ".0");
        o.addProperty("releaseDate", latest ? "2025-06-01T00:00:00" : "2024-11-15T00:00:00");
        o.addProperty("isPublic", "true");
        o.addProperty("deviceType", deviceType);
        o.addProperty("_latest", latest);
        firmware.put(newId(), o);
    }
}
