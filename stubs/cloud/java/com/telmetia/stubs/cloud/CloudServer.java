/*
 * Stand-in for the cloud service that the app talks to (not the real service): one small HTTP
 * server on loopback that answers the sign-in (AUTH), lookup (LOOKUP), web API (API) and
 * commissioning (SWF) calls from its own in-memory state. Started inside the JVM of the tests and
 * of the start (Robolectric); see README "Stand-ins".
 */
package com.telmetia.stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telmetia.orcalib.common.environment.IAlOrcaEnvironment;
import com.telmetia.stingray.common.environment.AlStingrayEnvironment;
import com.telmetia.stingray.common.environment.IAlStingrayEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in cloud. {@link #start()} opens it on 127.0.0.1 (port from the system property
 * {@code cloud.port}, else a free one) with the seed state of {@link CloudState#seeded}; the API,
 * lookup and commissioning base is {@link #apiUrl()}, the sign-in base {@link #authUrl()} (another
 * host name for the same server, as the app tells sign-in errors from API errors by host).
 * {@link #startForApp()} starts one for the app's start and points the app's environment
 * (AlStingrayEnvironment.current) at it; it must run before the application is created.
 */
public final class CloudServer {
    /** The seeded sign-in. */
    public static final String SEED_EMAIL = CloudState.SEED_EMAIL;
    public static final String SEED_PASSWORD = CloudState.SEED_PASSWORD;
    /** The seeded manager of a site that other software than the cloud's own runs (password SEED_PASSWORD). */
    public static final String OTHER_EMAIL = CloudState.OTHER_EMAIL;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static CloudServer forApp;

    private final HttpServer http;
    private final ExecutorService executor;
    final CloudState state;
    private final List<Route> routes = new ArrayList<>();

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int bound = http.getAddress().getPort();
        state = CloudState.seeded("http://127.0.0.1:" + bound + "/", "http://localhost:" + bound + "/mobileapp/");
        new AuthRoutes(this);
        new SiteRoutes(this);
        new DeviceRoutes(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Opens a stand-in cloud with the seed state. */
    public static CloudServer start() throws IOException {
        return new CloudServer(Integer.getInteger("cloud.port", 0));
    }

    /**
     * The stand-in cloud of the app's start, opened once: the app's environment gets its endpoints,
     * and keeps the build environment's other settings.
     */
    public static synchronized CloudServer startForApp() throws IOException {
        if (forApp == null) {
            CloudServer cloud = start();
            IAlStingrayEnvironment build = AlStingrayEnvironment.getCurrent();
            AlStingrayEnvironment.setCurrent(new IAlStingrayEnvironment() {
                public String getBaseOrcaUrl() { return cloud.apiUrl(); }
                public String getBaseSwordfishUrl() { return cloud.apiUrl(); }
                public String getBaseEngageUrl() { return cloud.apiUrl(); }
                public String getBaseEngageAuthUrl() { return cloud.authUrl(); }
                public boolean getHideListDevices() { return build.getHideListDevices(); }
                public boolean getHideSSHButton() { return build.getHideSSHButton(); }
                public String getAppCenterAppId() { return build.getAppCenterAppId(); }
                public int getTlsCert() { return build.getTlsCert(); }
                public boolean getLongClickListenersEnabled() { return build.getLongClickListenersEnabled(); }
            });
            forApp = cloud;
        }
        return forApp;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String apiUrl() {
        return state.api;
    }

    public String authUrl() {
        return state.auth;
    }

    /** The endpoints as orcalib takes them (ApiUtility.setup). */
    public IAlOrcaEnvironment environment() {
        return new IAlOrcaEnvironment() {
            public String getBaseOrcaUrl() { return apiUrl(); }
            public String getBaseSwordfishUrl() { return apiUrl(); }
            public String getBaseEngageUrl() { return apiUrl(); }
            public String getBaseEngageAuthUrl() { return authUrl(); }
        };
    }

    /** The AES-256 key of a site: what the app gets as tempKey and the site's devices check. */
    public synchronized byte[] tempKey(String siteUrn) {
        CloudState.Site s = state.sites.get(siteUrn);
        return s == null ? null : s.tempKey.clone();
    }

    /** The urn of the site a person works in now (their active account), or null. */
    public synchronized String activeSite(String email) {
        CloudState.Identity who = state.identityByEmail(email);
        CloudState.Site s = who == null ? null : state.activeSite(who);
        return s == null ? null : s.urn;
    }

    /** The debug logs uploaded for a device of the site (its hex serial), oldest first. */
    public synchronized List<byte[]> debugLogUploads(String siteUrn, String hexSerial) {
        CloudState.Site s = state.sites.get(siteUrn);
        List<byte[]> uploads = s == null ? null : s.logUploads.get(hexSerial.toUpperCase(java.util.Locale.US));
        return uploads == null ? new ArrayList<>() : new ArrayList<>(uploads);
    }

    /** The JSON inside an app token (TokenResult.payload, decoded), readable with its site's key. */
    public static String readAppToken(byte[] tempKey, byte[] payload) {
        return SiteRoutes.readAppToken(tempKey, payload);
    }

    /** How many password-reset mails the stand-in has "sent" to this address. */
    public synchronized int passwordResetMails(String email) {
        CloudState.Identity who = state.identityByEmail(email);
        return who == null ? 0 : who.passwordResetMails;
    }

    /** Whether new sign-ups must verify their address (a tenant setting) - off unless set. */
    public synchronized void verifyNewSignUps(boolean on) {
        state.verifyNewSignUps = on;
    }

    /** How many verification mails went to this address (sign-up and resends). */
    public synchronized int verificationMails(String email) {
        CloudState.Identity who = state.identityByEmail(email);
        return who == null ? 0 : who.verificationMails;
    }

    /** The person follows the link of their verification mail. */
    public synchronized void verifyEmail(String email) {
        state.identityByEmail(email).emailVerified = true;
    }

    // ---- plumbing ----

    interface Handler {
        Reply handle(Call call, Matcher path);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean bearer;
        final Handler handler;

        Route(String method, String path, boolean bearer, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"), Pattern.CASE_INSENSITIVE);
            this.bearer = bearer;
            this.handler = handler;
        }
    }

    /** Adds a route; PATH is relative to the host root, {name} stands for one path segment. */
    void route(String method, String path, boolean bearer, Handler handler) {
        routes.add(new Route(method, path, bearer, handler));
    }

    /** A failed request: answered with its status and message as plain text. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path (no leading slash), decoded query, body and the signed-in caller. */
    final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        final String authorization;
        CloudState.Identity caller;

        Call(String method, String path, String rawQuery, byte[] body, String authorization) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.authorization = authorization;
            if (rawQuery != null)
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq).toLowerCase(), decode(pair.substring(eq + 1)));
                }
        }

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.isBlank()) throw new Failure(400, "A JSON body is required");
            return JsonParser.parseString(text);
        }

        JsonObject object() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Failure(400, "A JSON object is required");
            return e.getAsJsonObject();
        }

        /** The caller's active site; every API call works in it. */
        CloudState.Site site() {
            CloudState.Site s = state.activeSite(caller);
            if (s == null) throw new Failure(404, "No site is active for this account");
            return s;
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** An answer: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply empty() {
            return new Reply(204, null, new byte[0]);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Call call = new Call(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Authorization"));
            synchronized (this) {
                reply = dispatch(call);
            }
        } catch (Failure f) {
            reply = Reply.text(f.status, f.getMessage());
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException e) {
            reply = Reply.text(400, "Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        if (reply.type != null) exchange.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        boolean noBody = reply.body.length == 0;
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        exchange.close();
    }

    private Reply dispatch(Call call) {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(call.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(call.method)) continue;
            if (r.bearer) {
                String token = call.authorization == null ? "" : call.authorization.replaceFirst("(?i)^Bearer\\s+", "");
                String id = state.idTokens.get(token);
                if (id == null || !state.identities.containsKey(id) || AuthRoutes.expired(token))
                    return Reply.text(401, "Unauthorized: the token is missing, unknown or expired")
                            .header("WWW-Authenticate", "Bearer");
                call.caller = state.identities.get(id);
            }
            try {
                return r.handler.handle(call, m);
            } catch (Failure f) {
                return Reply.text(f.status, f.getMessage());
            }
        }
        return pathKnown ? Reply.text(405, "Method not allowed") : Reply.text(404, "Not found: /" + call.path);
    }
}
