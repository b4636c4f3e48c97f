/*
 * Stand-in for the cloud service (not the real service): how its records are shown to the app,
 * with the links (rel, href) and locations that the app follows for later calls.
 */
package com.telmetia.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.telmetia.stubs.cloud.CloudServer.Failure;
import com.telmetia.stubs.cloud.CloudState.Identity;
import com.telmetia.stubs.cloud.CloudState.Site;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Records as the app reads them, and the way back from a link to a record. */
final class Views {
    private static final Set<String> NOT_WRITABLE = Set.of("links", "location", "id", "referenceLink", "roleName", "active");

    private Views() {
    }

    /** A copy of REC without the server's own keys, with links (first pair is "self"), location and id (the link's last segment). */
    static JsonObject view(JsonObject rec, String... relHref) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rec.entrySet())
            if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        JsonArray links = new JsonArray();
        for (int i = 0; i < relHref.length; i += 2) {
            JsonObject l = new JsonObject();
            l.addProperty("rel", relHref[i]);
            l.addProperty("href", relHref[i + 1]);
            links.add(l);
        }
        o.add("links", links);
        if (relHref.length > 1) {
            o.addProperty("location", relHref[1]);
            o.addProperty("id", relHref[1].substring(relHref[1].lastIndexOf('/') + 1));
        }
        return o;
    }

    /** Copies what the app sent into a stored record; keeps a stored boolean when the app sent an unset one (""). */
    static void merge(JsonObject target, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue();
            if (k.startsWith("_") || NOT_WRITABLE.contains(k) || v.isJsonNull()) continue;
            JsonElement old = target.get(k);
            if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean() && v.isJsonPrimitive()) {
                String s = v.getAsString();
                if (s.isEmpty()) continue;
                v = new JsonPrimitive("true".equalsIgnoreCase(s));
            }
            target.add(k, v.deepCopy());
        }
    }

    /** The id at the end of a link of the given collection (e.g. "api/users"), else a 404. */
    static String idFrom(String href, String collection) {
        Matcher m = Pattern.compile("(?i)(?:^|/)" + Pattern.quote(collection) + "/([^/?]+)/?(?:\\?.*)?$").matcher(href == null ? "" : href);
        if (!m.find()) throw new Failure(404, "Not a link of " + collection + ": " + href);
        return m.group(1);
    }

    static JsonObject found(Map<String, JsonObject> records, String id, String what) {
        JsonObject o = records.get(id);
        if (o == null) throw new Failure(404, what + " " + id + " was not found in this site");
        return o;
    }

    static String name(JsonObject person) {
        return (CloudState.str(person, "firstName") + " " + CloudState.str(person, "lastName")).trim();
    }

    // ---- one view per kind of record ----

    static JsonObject account(CloudState st, Site s, String role, boolean active) {
        JsonObject a = new JsonObject();
        a.addProperty("name", CloudState.str(s.facility, "name"));
        a.addProperty("roleName", role);
        a.addProperty("urn", s.urn);
        a.addProperty("facilityLink", st.api + "api/facilities/" + s.urn);
        a.addProperty("activationLink", st.api + "api/profile/accounts/" + s.urn + "/activate");
        a.addProperty("engageManaged", CloudState.bool(s.facility, "isEngageManaged"));
        a.addProperty("isActiveAccount", active);
        return a;
    }

    static JsonObject profile(CloudState st, Identity who) {
        Site active = st.activeSite(who);
        JsonObject p = new JsonObject();
        p.addProperty("userName", who.email);
        p.addProperty("firstName", who.firstName);
        p.addProperty("lastName", who.lastName);
        p.addProperty("name", (who.firstName + " " + who.lastName).trim());
        p.addProperty("eulaAccepted", who.eulaAccepted);
        JsonArray accounts = new JsonArray();
        for (Map.Entry<String, String> r : who.roles.entrySet()) {
            Site s = st.sites.get(r.getKey());
            if (s == null) continue;
            JsonObject a = account(st, s, r.getValue(), s == active);
            accounts.add(a);
            if (s == active) {
                p.add("activeAccount", a.deepCopy());
                p.addProperty("roleName", r.getValue());
                p.addProperty("defaultHostAddress", CloudState.str(s.facility, "defaultHostAddress"));
            }
        }
        p.add("activateAccountLinks", accounts);
        return view(p, "self", st.api + "api/profile");
    }

    static JsonObject facility(CloudState st, Site s, String role) {
        String link = st.api + "api/facilities/" + s.urn;
        JsonObject f = view(s.facility, "self", link);
        f.addProperty("referenceLink", link);
        f.addProperty("roleName", role);
        return f;
    }

    static JsonObject user(CloudState st, Site s, String id) {
        JsonObject u = s.users.get(id);
        String self = st.api + "api/users/" + id;
        JsonObject o = view(u, "self", self, "credentials", self + "/credentials", "access", self + "/access",
                "restricteddevices", self + "/restricteddevices");
        boolean card = false;
        for (JsonObject c : s.credentials.values())
            card |= id.equals(CloudState.str(c, "_user")) && !"Mobile".equalsIgnoreCase(CloudState.str(c, "credentialType"));
        o.addProperty("hasPhysicalCredential", card);
        return o;
    }

    static JsonObject credential(CloudState st, Site s, String id) {
        return view(s.credentials.get(id), "self", st.api + "api/credentials/" + id);
    }

    static JsonObject operator(CloudState st, Site s, Identity who) {
        JsonObject o = new JsonObject();
        o.addProperty("name", (who.firstName + " " + who.lastName).trim());
        o.addProperty("roleName", who.roles.get(s.urn));
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", who.email);
        profile.addProperty("firstName", who.firstName);
        profile.addProperty("lastName", who.lastName);
        profile.addProperty("eulaAccepted", who.eulaAccepted);
        o.add("profile", profile);
        return view(o, "self", st.api + "api/admin/operators/" + who.id);
    }

    static JsonObject invite(CloudState st, String id, JsonObject inv) {
        JsonObject o = view(inv, "self", st.api + "api/admin/operators/invites/" + id);
        o.addProperty("name", name(inv));
        o.addProperty("roleName", CloudState.str(inv, "role"));
        return o;
    }

    static JsonObject access(CloudState st, String id, JsonObject a) {
        return view(a, "self", st.api + "api/access/" + id,
                "user", st.api + "api/users/" + CloudState.str(a, "_user"),
                "device", st.api + "api/devices/" + CloudState.str(a, "_device"),
                "userschedule", st.api + "api/userSchedules/" + CloudState.str(a, "_schedule"));
    }

    static JsonObject device(CloudState st, String id, JsonObject d) {
        String self = st.api + "api/devices/" + id;
        return view(d, "self", self,
                "database", self + "/database?Timestamp=" + CloudState.str(d, "_changed"),
                "audits", self + "/Audit",
                "metadata", self + "/metadata",
                "access", self + "/access",
                "deviceeventschedules", self + "/deviceeventschedules",
                "deviceholidayschedules", self + "/deviceholidayschedules",
                "scheduleFirmwareUpdate", self + "/scheduleFirmwareUpdate");
    }
}
