/*
 * Stand-in for the cloud's web API (not the real service): profile, sites, app token, site
 * settings, lock users and credentials, team (operators, invites), access and the lookup lists.
 */
package com.telmetia.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telmetia.stubs.cloud.CloudServer.Call;
import com.telmetia.stubs.cloud.CloudServer.Failure;
import com.telmetia.stubs.cloud.CloudServer.Reply;
import com.telmetia.stubs.cloud.CloudState.Identity;
import com.telmetia.stubs.cloud.CloudState.Site;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.telmetia.stubs.cloud.CloudState.str;

/** The API paths of a person and their sites. Every call works in the caller's active site. */
final class SiteRoutes {
    private final CloudState st;

    SiteRoutes(CloudServer server) {
        st = server.state;
        // LOOKUP (no token)
        server.route("GET", "api/engageUI/lookup/?", false, (c, m) -> lookups(c));
        server.route("GET", "api/engageUI/lookup/sitesoftware/usercancreatesite", false, (c, m) -> textValues("userCanCreateSiteForSiteSoftware", false));
        server.route("GET", "api/engageUI/lookup/{type}", false, (c, m) -> textValues(m.group(1), true));
        // the person
        server.route("GET", "api/admin/mapp/validate", true, (c, m) -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "AppVersionIsValid");
            return Reply.json(o);
        });
        server.route("POST", "api/admin/desktopapp/invite", true, (c, m) -> {
            c.caller.desktopInvites++;
            return Reply.empty();
        });
        server.route("GET", "api/profile", true, (c, m) -> profile(c.caller));
        server.route("POST", "api/profile", true, (c, m) -> createProfile(c));
        server.route("PUT", "api/profile", true, (c, m) -> updateProfile(c));
        server.route("POST", "api/profile/accounts/{urn}/activate", true, (c, m) -> {
            member(c, m.group(1));
            c.caller.activeSite = m.group(1);
            return profile(c.caller);
        });
        server.route("DELETE", "api/Admin/account", true, (c, m) -> {
            st.identities.remove(c.caller.id);
            st.idTokens.values().removeIf(c.caller.id::equals);
            st.refreshTokens.values().removeIf(c.caller.id::equals);
            return Reply.empty();
        });
        // sites
        server.route("GET", "api/facilities", true, (c, m) -> facilities(c));
        server.route("POST", "api/facilities", true, (c, m) -> createSite(c));
        server.route("GET", "api/facilities/{urn}", true, (c, m) -> Reply.json(Views.facility(st, member(c, m.group(1)), c.caller.roles.get(m.group(1)))));
        server.route("PUT", "api/facilities/{urn}", true, (c, m) -> updateFacility(c, member(c, m.group(1)), false));
        server.route("PUT", "api/facilities/{urn}/sitetype", true, (c, m) -> updateFacility(c, member(c, m.group(1)), true));
        server.route("DELETE", "api/facilities/{urn}", true, (c, m) -> deleteSite(member(c, m.group(1))));
        server.route("GET", "api/facilities/{urn}/defaultsettings", true, (c, m) -> defaults(member(c, m.group(1))));
        server.route("PUT", "api/facilities/{urn}/defaultsettings", true, (c, m) -> updateDefaults(c, member(c, m.group(1))));
        server.route("GET", "api/facilities/{urn}/readersettings", true, (c, m) -> readerSettings(member(c, m.group(1))));
        server.route("PUT", "api/facilities/{urn}/readersettings", true, (c, m) -> {
            Site s = member(c, m.group(1));
            JsonElement settings = c.object().get("settings");
            if (settings != null && settings.isJsonArray()) s.readerSettings = settings.getAsJsonArray();
            return readerSettings(s);
        });
        server.route("GET", "api/token", true, (c, m) -> token(c));
        // lock users and their credentials
        server.route("GET", "api/users", true, (c, m) -> {
            JsonArray a = new JsonArray();
            for (String id : c.site().users.keySet()) a.add(Views.user(st, c.site(), id));
            return Reply.json(a);
        });
        server.route("POST", "api/users", true, (c, m) -> addUser(c));
        server.route("GET", "api/users/{id}", true, (c, m) -> Reply.json(Views.user(st, c.site(), user(c, m.group(1)))));
        server.route("PUT", "api/users/{id}", true, (c, m) -> {
            JsonObject u = c.site().users.get(user(c, m.group(1)));
            Views.merge(u, c.object());
            if (!Views.name(u).isEmpty()) u.addProperty("name", Views.name(u));
            u.addProperty("timestamp", CloudState.now());
            return Reply.json(Views.user(st, c.site(), m.group(1)));
        });
        server.route("DELETE", "api/users/{id}", true, (c, m) -> deleteUser(c.site(), user(c, m.group(1))));
        server.route("GET", "api/users/{id}/credentials", true, (c, m) -> {
            String user = user(c, m.group(1));
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonObject> e : c.site().credentials.entrySet())
                if (user.equals(str(e.getValue(), "_user"))) a.add(Views.credential(st, c.site(), e.getKey()));
            return Reply.json(a);
        });
        server.route("POST", "api/users/{id}/credentials", true, (c, m) -> addCredential(c, user(c, m.group(1))));
        server.route("PUT", "api/credentials/{id}", true, (c, m) -> {
            Views.merge(Views.found(c.site().credentials, m.group(1), "Credential"), c.object());
            return Reply.json(Views.credential(st, c.site(), m.group(1)));
        });
        server.route("DELETE", "api/credentials/{id}", true, (c, m) -> removeCredential(c, m.group(1)));
        server.route("DELETE", "api/mobile/credentials/{id}", true, (c, m) -> removeCredential(c, m.group(1)));
        server.route("GET", "api/users/{id}/access", true, (c, m) -> accessOf(c.site(), "_user", user(c, m.group(1))));
        server.route("GET", "api/users/{id}/restricteddevices", true, (c, m) -> restrictedDevices(c.site(), user(c, m.group(1))));
        // team: operators (people who sign in to this site) and invites
        server.route("GET", "api/admin/operators/invites", true, (c, m) -> {
            JsonArray a = new JsonArray();
            c.site().invites.forEach((id, inv) -> a.add(Views.invite(st, id, inv)));
            return Reply.json(a);
        });
        server.route("POST", "api/admin/operators/invites", true, (c, m) -> invite(c));
        server.route("GET", "api/admin/operators/invites/{id}", true, (c, m) ->
                Reply.json(Views.invite(st, m.group(1), Views.found(c.site().invites, m.group(1), "Invite"))));
        server.route("PUT", "api/admin/operators/invites/{id}/resend", true, (c, m) -> {
            JsonObject inv = Views.found(c.site().invites, m.group(1), "Invite");
            stampInvite(inv);
            return Reply.json(Views.invite(st, m.group(1), inv));
        });
        server.route("DELETE", "api/admin/operators/invites/{id}", true, (c, m) -> {
            Views.found(c.site().invites, m.group(1), "Invite");
            c.site().invites.remove(m.group(1));
            return Reply.empty();
        });
        server.route("GET", "api/admin/operators", true, (c, m) -> {
            JsonArray a = new JsonArray();
            for (Identity i : st.identities.values())
                if (i.roles.containsKey(c.site().urn)) a.add(Views.operator(st, c.site(), i));
            return Reply.json(a);
        });
        server.route("GET", "api/admin/operators/{id}", true, (c, m) -> Reply.json(Views.operator(st, c.site(), operator(c, m.group(1)))));
        server.route("PUT", "api/admin/operators/{id}", true, (c, m) -> {
            Identity op = operator(c, m.group(1));
            String role = str(c.object(), "roleName");
            if (!role.isEmpty()) op.roles.put(c.site().urn, role);
            return Reply.json(Views.operator(st, c.site(), op));
        });
        server.route("DELETE", "api/admin/operators/{id}", true, (c, m) -> {
            operator(c, m.group(1)).roles.remove(c.site().urn);
            return Reply.empty();
        });
        // access of lock users to devices
        server.route("GET", "api/userSchedules", true, (c, m) -> {
            JsonArray a = new JsonArray();
            c.site().userSchedules.forEach((id, s) -> a.add(Views.view(s, "self", st.api + "api/userSchedules/" + id)));
            return Reply.json(a);
        });
        server.route("POST", "api/access", true, (c, m) -> access(c));
        server.route("PUT", "api/access/{id}", true, (c, m) -> {
            JsonObject a = Views.found(c.site().access, m.group(1), "Access");
            a.addProperty("_schedule", Views.idFrom(str(c.object(), "Schedule"), "api/userSchedules"));
            a.addProperty("timestamp", CloudState.now());
            DeviceRoutes.changed(st, c.site(), str(a, "_device"));
            return Reply.json(Views.access(st, m.group(1), a));
        });
        server.route("DELETE", "api/access/{id}", true, (c, m) -> {
            JsonObject a = Views.found(c.site().access, m.group(1), "Access");
            c.site().access.remove(m.group(1));
            DeviceRoutes.changed(st, c.site(), str(a, "_device"));
            return Reply.empty();
        });
    }

    // ---- lookups ----

    private Reply lookups(Call c) {
        String category = c.query.get("category");
        if (category != null) {
            for (Map.Entry<String, JsonArray> e : st.lookups.entrySet())
                if (e.getKey().equalsIgnoreCase(category)) return Reply.json(e.getValue());
            throw new Failure(404, "No lookup category " + category);
        }
        JsonArray all = new JsonArray();
        st.lookups.forEach((k, v) -> {
            JsonObject o = new JsonObject();
            o.addProperty("Category", k);
            o.add("Lookups", v);
            all.add(o);
        });
        return Reply.json(all);
    }

    /** The older shape of a list: [{"Text": ..., "Value": ...}]; Text is the shown value unless KEYASVALUE is false. */
    private Reply textValues(String category, boolean keyAsValue) {
        JsonArray list = null;
        for (Map.Entry<String, JsonArray> e : st.lookups.entrySet())
            if (e.getKey().equalsIgnoreCase(category)) list = e.getValue();
        if (list == null) throw new Failure(404, "No lookup category " + category);
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            o.addProperty("Text", str(e.getAsJsonObject(), keyAsValue ? "Value" : "Key"));
            o.addProperty("Value", str(e.getAsJsonObject(), keyAsValue ? "Key" : "Value"));
            a.add(o);
        }
        return Reply.json(a);
    }

    // ---- profile and sites ----

    private Reply profile(Identity who) {
        if (!who.emailVerified) throw new Failure(401, "Email not verified");
        if (!who.hasProfile) throw new Failure(404, "No profile exists for " + who.email);
        st.acceptInvites(who);
        return Reply.json(Views.profile(st, who));
    }

    /** The first profile of a new sign-up: joins the sites that invited them, else opens their own site. */
    private Reply createProfile(Call c) {
        Identity who = c.caller;
        if (who.hasProfile) throw new Failure(409, "The profile of " + who.email + " exists already");
        JsonObject p = c.object();
        who.firstName = str(p, "firstName");
        who.lastName = str(p, "lastName");
        who.eulaAccepted = CloudState.bool(p, "eulaAccepted");
        who.hasProfile = true;
        st.acceptInvites(who);
        if (who.roles.isEmpty()) {
            String name = (who.firstName + " " + who.lastName).trim();
            Site own = st.addSite(name.isEmpty() ? who.email : name, "America/New_York", "", "Engage", true);
            who.roles.put(own.urn, "SiteAdmin");
        }
        return Reply.json(201, Views.profile(st, who));
    }

    private Reply updateProfile(Call c) {
        Identity who = c.caller;
        JsonObject p = c.object();
        if (p.has("firstName")) who.firstName = str(p, "firstName");
        if (p.has("lastName")) who.lastName = str(p, "lastName");
        if (!str(p, "eulaAccepted").isEmpty()) who.eulaAccepted = CloudState.bool(p, "eulaAccepted");
        return profile(who);
    }

    private Site member(Call c, String urn) {
        Site s = st.sites.get(urn);
        if (s == null || !c.caller.roles.containsKey(urn)) throw new Failure(404, "Site " + urn + " was not found");
        return s;
    }

    /** The caller's sites, the active one first. */
    private Reply facilities(Call c) {
        JsonArray a = new JsonArray();
        Site active = st.activeSite(c.caller);
        if (active != null) a.add(Views.facility(st, active, st.role(c.caller, active)));
        for (Map.Entry<String, String> r : c.caller.roles.entrySet()) {
            Site s = st.sites.get(r.getKey());
            if (s != null && s != active) a.add(Views.facility(st, s, r.getValue()));
        }
        return Reply.json(a);
    }

    private Reply createSite(Call c) {
        JsonObject n = c.object();
        String name = str(n, "name").trim();
        if (name.isEmpty()) throw new Failure(400, "A site needs a name");
        Site s = st.addSite(name, str(n, "timeZone"), str(n, "marketSegment"), str(n, "siteSoftwareKey"),
                !str(n, "isEngageManaged").equalsIgnoreCase("false"));
        if (n.has("useDaylightSavingTime")) s.facility.addProperty("useDaylightSavingTime", CloudState.bool(n, "useDaylightSavingTime"));
        c.caller.roles.put(s.urn, "SiteAdmin");
        JsonObject out = new JsonObject();
        for (String k : new String[]{"name", "timeZone", "marketSegment", "siteSoftwareKey"}) out.addProperty(k, str(s.facility, k));
        out.addProperty("isEngageManaged", CloudState.bool(s.facility, "isEngageManaged"));
        out.addProperty("useDaylightSavingTime", CloudState.bool(s.facility, "useDaylightSavingTime"));
        return Reply.json(201, out);
    }

    private Reply updateFacility(Call c, Site s, boolean siteTypeOnly) {
        JsonObject f = c.object();
        if (siteTypeOnly && str(f, "marketSegment").isEmpty()) throw new Failure(400, "A site type is required");
        if (siteTypeOnly) s.facility.addProperty("marketSegment", str(f, "marketSegment"));
        else Views.merge(s.facility, f);
        // The app edits siteName (its ListItem name still holds the old one); the site's name follows it.
        if (!siteTypeOnly && f.has("siteName")) s.facility.addProperty("name", str(f, "siteName"));
        else if (!siteTypeOnly && f.has("name")) s.facility.addProperty("siteName", str(f, "name"));
        s.facility.addProperty("timestamp", CloudState.now());
        return Reply.json(Views.facility(st, s, c.caller.roles.get(s.urn)));
    }

    private Reply deleteSite(Site s) {
        st.sites.remove(s.urn);
        for (Identity i : st.identities.values()) i.roles.remove(s.urn);
        return Reply.empty();
    }

    private Reply defaults(Site s) {
        JsonObject o = new JsonObject();
        o.add("defaults", s.defaults.deepCopy());
        o.addProperty("timestamp", CloudState.now());
        return Reply.json(o);
    }

    /** Stores the defaults of each device type sent; with allDevices=true they are written to those devices too. */
    private Reply updateDefaults(Call c, Site s) {
        JsonElement sent = c.object().get("defaults");
        if (sent == null || !sent.isJsonArray()) throw new Failure(400, "defaults are required");
        boolean allDevices = "true".equalsIgnoreCase(c.query.get("alldevices"));
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            String type = str(d, "deviceType");
            JsonArray settings = d.has("settings") && d.get("settings").isJsonArray() ? d.getAsJsonArray("settings") : new JsonArray();
            boolean replaced = false;
            for (JsonElement old : s.defaults)
                if (str(old.getAsJsonObject(), "deviceType").equals(type)) {
                    old.getAsJsonObject().add("settings", settings.deepCopy());
                    replaced = true;
                }
            if (!replaced) s.defaults.add(d.deepCopy());
            if (allDevices)
                for (Map.Entry<String, JsonObject> dev : s.devices.entrySet())
                    if (!CloudState.bool(dev.getValue(), "isDeleted") && str(dev.getValue(), "deviceType").equalsIgnoreCase(type)) {
                        DeviceRoutes.putSettings(dev.getValue(), settings);
                        DeviceRoutes.changed(st, s, dev.getKey());
                    }
        }
        return defaults(s);
    }

    private Reply readerSettings(Site s) {
        JsonObject o = new JsonObject();
        o.add("settings", s.readerSettings.deepCopy());
        return Reply.json(o);
    }

    // ---- the app token ----

    /**
     * The app token of the active site for this phone: payload = AES-256-CBC (zero IV, zero padded)
     * of {"site", "duid", "user", "role", "issued"} under the site's key; tempKey = that key.
     */
    private Reply token(Call c) {
        String duid = c.query.getOrDefault("duid", "");
        if (duid.isEmpty()) throw new Failure(400, "duid is required");
        Site s = c.site();
        JsonObject claims = new JsonObject();
        claims.addProperty("site", s.urn);
        claims.addProperty("duid", readDuid(duid));
        claims.addProperty("user", c.caller.email);
        claims.addProperty("role", st.role(c.caller, s));
        claims.addProperty("issued", System.currentTimeMillis() / 1000);
        byte[] plain = claims.toString().getBytes(StandardCharsets.UTF_8);
        JsonObject out = new JsonObject();
        out.addProperty("payload", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, s.tempKey, Arrays.copyOf(plain, (plain.length + 15) / 16 * 16))));
        out.addProperty("tempKey", Base64.getEncoder().encodeToString(s.tempKey));
        return Reply.json(out);
    }

    /** The app sends the phone id Base64 (URL-safe) and URL-encoded; a plain id is taken as it is. */
    private static String readDuid(String duid) {
        try {
            String text = new String(Base64.getUrlDecoder().decode(duid.trim()), StandardCharsets.UTF_8);
            if (!text.isEmpty() && text.chars().allMatch(ch -> ch >= 0x20 && ch < 0x7f)) return text;
        } catch (IllegalArgumentException ignored) {
        }
        return duid;
    }

    static String readAppToken(byte[] tempKey, byte[] payload) {
        return new String(aes(Cipher.DECRYPT_MODE, tempKey, payload), StandardCharsets.UTF_8).replace("\0", "");
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- lock users, credentials ----

    private String user(Call c, String id) {
        Views.found(c.site().users, id, "User");
        return id;
    }

    private Reply addUser(Call c) {
        JsonObject body = c.object();
        JsonObject u = new JsonObject();
        Views.merge(u, body);
        if (Views.name(u).isEmpty() && str(u, "name").isEmpty()) throw new Failure(400, "A user needs a name");
        if (str(u, "name").isEmpty()) u.addProperty("name", Views.name(u));
        u.addProperty("timestamp", CloudState.now());
        String id = st.newId();
        c.site().users.put(id, u);
        return Reply.json(201, Views.user(st, c.site(), id));
    }

    private Reply deleteUser(Site s, String id) {
        s.users.remove(id);
        s.credentials.values().removeIf(cr -> id.equals(str(cr, "_user")));
        s.access.values().removeIf(a -> {
            if (!id.equals(str(a, "_user"))) return false;
            DeviceRoutes.changed(st, s, str(a, "_device"));
            return true;
        });
        return Reply.empty();
    }

    private Reply addCredential(Call c, String user) {
        JsonObject cr = new JsonObject();
        Views.merge(cr, c.object());
        cr.addProperty("_user", user);
        String id = st.newId();
        c.site().credentials.put(id, cr);
        usersDevicesChanged(c.site(), user);
        return Reply.json(201, Views.credential(st, c.site(), id));
    }

    private Reply removeCredential(Call c, String id) {
        JsonObject cr = Views.found(c.site().credentials, id, "Credential");
        c.site().credentials.remove(id);
        usersDevicesChanged(c.site(), str(cr, "_user"));
        return Reply.empty();
    }

    /** A user's credentials are in the door files of the devices they may open. */
    private void usersDevicesChanged(Site s, String user) {
        for (JsonObject a : s.access.values())
            if (user.equals(str(a, "_user"))) DeviceRoutes.changed(st, s, str(a, "_device"));
    }

    /** A mobile master on a free trial is held to the devices they were given. */
    private Reply restrictedDevices(Site s, String user) {
        JsonObject u = s.users.get(user);
        JsonArray a = new JsonArray();
        if (CloudState.bool(u, "isMobileMaster") && CloudState.bool(u, "isFreeTrial"))
            for (JsonObject acc : s.access.values())
                if (user.equals(str(acc, "_user")) && s.devices.containsKey(str(acc, "_device"))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("name", str(s.devices.get(str(acc, "_device")), "name"));
                    a.add(d);
                }
        return Reply.json(a);
    }

    // ---- team ----

    private Identity operator(Call c, String id) {
        Identity i = st.identities.get(id);
        if (i == null || !i.roles.containsKey(c.site().urn)) throw new Failure(404, "Operator " + id + " was not found in this site");
        return i;
    }

    private Reply invite(Call c) {
        JsonObject body = c.object();
        String email = str(body, "email").trim();
        if (!email.contains("@")) throw new Failure(400, "An invite needs an email address");
        Identity existing = st.identityByEmail(email);
        if (existing != null && existing.roles.containsKey(c.site().urn)) throw new Failure(409, email + " is already on this site's team");
        JsonObject inv = new JsonObject();
        for (String k : new String[]{"firstName", "lastName", "email", "role"}) inv.addProperty(k, str(body, k).trim());
        if (str(inv, "role").isEmpty()) inv.addProperty("role", str(body, "roleName").isEmpty() ? "Operator" : str(body, "roleName"));
        stampInvite(inv);
        String id = st.newId();
        c.site().invites.put(id, inv);
        return Reply.json(201, Views.invite(st, id, inv));
    }

    private void stampInvite(JsonObject inv) {
        long now = System.currentTimeMillis();
        byte[] key = new byte[12];
        st.random.nextBytes(key);
        inv.addProperty("created", CloudState.format(new Date(now)));
        inv.addProperty("expiration", CloudState.format(new Date(now + 7L * 24 * 3600 * 1000)));
        inv.addProperty("isExpired", false);
        inv.addProperty("key", Base64.getUrlEncoder().withoutPadding().encodeToString(key));
    }

    // ---- access ----

    static Reply accessOf(Site s, String ownerKey, String id, CloudState st) {
        JsonArray a = new JsonArray();
        s.access.forEach((aid, acc) -> {
            if (id.equals(str(acc, ownerKey))) a.add(Views.access(st, aid, acc));
        });
        return Reply.json(a);
    }

    private Reply accessOf(Site s, String ownerKey, String id) {
        return accessOf(s, ownerKey, id, st);
    }

    /** One grant ({Device, User, Schedule}) answered with the access, or a batch answered item by item. */
    private Reply access(Call c) {
        JsonObject body = c.object();
        Site s = c.site();
        if (!body.has("DeleteAccessList") && !body.has("GrantAccessModelsList") && !body.has("UpdateAccessModelsList")) {
            String id = grant(s, body);
            return Reply.json(201, Views.access(st, id, s.access.get(id)));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : array(body, "DeleteAccessList")) {
            String link = e.getAsString();
            out.add(result("Delete", link, () -> {
                JsonObject a = Views.found(s.access, Views.idFrom(link, "api/access"), "Access");
                s.access.values().remove(a);
                DeviceRoutes.changed(st, s, str(a, "_device"));
                return 204;
            }));
        }
        for (JsonElement e : array(body, "GrantAccessModelsList")) {
            String[] link = {null};
            JsonObject r = result("Grant", null, () -> {
                link[0] = st.api + "api/access/" + grant(s, e.getAsJsonObject());
                return 201;
            });
            if (link[0] != null) r.addProperty("accessReference", link[0]);
            out.add(r);
        }
        for (JsonElement e : array(body, "UpdateAccessModelsList")) {
            JsonObject w = e.getAsJsonObject();
            String link = str(w, "accessReference");
            out.add(result("Update", link, () -> {
                JsonObject a = Views.found(s.access, Views.idFrom(link, "api/access"), "Access");
                String schedule = Views.idFrom(str(w.getAsJsonObject("updateAccessModel"), "schedule"), "api/userSchedules");
                Views.found(s.userSchedules, schedule, "Schedule");
                a.addProperty("_schedule", schedule);
                a.addProperty("timestamp", CloudState.now());
                DeviceRoutes.changed(st, s, str(a, "_device"));
                return 200;
            }));
        }
        return Reply.json(out);
    }

    /** Gives the user the device on the schedule; a user who already has the device moves to the schedule. */
    private String grant(Site s, JsonObject g) {
        String user = Views.idFrom(str(g, "User"), "api/users");
        String device = Views.idFrom(str(g, "Device"), "api/devices");
        String schedule = Views.idFrom(str(g, "Schedule"), "api/userSchedules");
        Views.found(s.users, user, "User");
        JsonObject dev = Views.found(s.devices, device, "Device");
        if (CloudState.bool(dev, "isDeleted")) throw new Failure(404, "Device " + device + " was deleted");
        Views.found(s.userSchedules, schedule, "Schedule");
        String id = null;
        for (Map.Entry<String, JsonObject> e : s.access.entrySet())
            if (user.equals(str(e.getValue(), "_user")) && device.equals(str(e.getValue(), "_device"))) id = e.getKey();
        JsonObject a = id == null ? new JsonObject() : s.access.get(id);
        if (id == null) s.access.put(id = st.newId(), a);
        a.addProperty("_user", user);
        a.addProperty("_device", device);
        a.addProperty("_schedule", schedule);
        a.addProperty("name", str(s.users.get(user), "name") + " - " + str(dev, "name"));
        if (!str(g, "deviceGroupId").isEmpty()) a.addProperty("deviceGroupId", str(g, "deviceGroupId"));
        a.addProperty("timestamp", CloudState.now());
        DeviceRoutes.changed(st, s, device);
        return id;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private interface Step {
        int run();
    }

    private static JsonObject result(String type, String reference, Step step) {
        int status;
        String error = "";
        try {
            status = step.run();
        } catch (Failure f) {
            status = f.status;
            error = f.getMessage();
        } catch (RuntimeException e) {
            status = 400;
            error = "Malformed request: " + e.getMessage();
        }
        JsonObject r = new JsonObject();
        r.addProperty("httpStatus", status);
        r.addProperty("requestType", type);
        if (reference != null) r.addProperty("accessReference", reference);
        JsonObject data = new JsonObject();
        data.addProperty("errorMessage", error);
        data.add("alerts", new JsonArray());
        r.add("data", data);
        return r;
    }
}
