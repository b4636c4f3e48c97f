/*
 * Stand-in for the cloud's sign-in service (not the real service): password login, refresh by
 * delegation, sign-up, password reset and the verification mail, with tokens this stand-in issues.
 */
package com.telmetia.stubs.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmetia.stubs.cloud.CloudServer.Call;
import com.telmetia.stubs.cloud.CloudServer.Failure;
import com.telmetia.stubs.cloud.CloudServer.Reply;
import com.telmetia.stubs.cloud.CloudState.Identity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AUTH paths (below /mobileapp/) and the verification mail. The id token is a JWT signed
 * (HS256) with the stand-in's own key, whose subject is "auth0|" + the person's id; API calls must
 * carry an id token this stand-in issued.
 */
final class AuthRoutes {
    private static final long TOKEN_SECONDS = 10 * 60 * 60;
    private final CloudState st;

    AuthRoutes(CloudServer server) {
        st = server.state;
        server.route("POST", "mobileapp/oauth/ro", false, (c, m) -> login(c));
        server.route("POST", "mobileapp/delegation", false, (c, m) -> delegation(c));
        server.route("POST", "mobileapp/dbconnections/signup", false, (c, m) -> signup(c));
        server.route("POST", "mobileapp/dbconnections/change_password", false, (c, m) -> changePassword(c));
        server.route("GET", "engagemobile/email-verification/{userId}", true, (c, m) -> {
            if (!c.caller.subject().equals(CloudServer.decode(m.group(1)))) throw new Failure(403, "Not your account");
            c.caller.verificationMails++;
            return Reply.empty();
        });
    }

    private Reply login(Call c) {
        JsonObject req = c.object();
        Identity who = st.identityByEmail(CloudState.str(req, "username"));
        if (!"password".equals(CloudState.str(req, "grant_type")))
            return badRequest("unsupported_grant_type", "Only the password grant is supported here.");
        if (who == null || !who.password.equals(CloudState.str(req, "password")))
            throw new Failure(401, "Wrong email or password.");
        String refresh = random();
        st.refreshTokens.put(refresh, who.id);
        JsonObject out = tokens(who);
        out.addProperty("refresh_token", refresh);
        return Reply.json(out);
    }

    private Reply delegation(Call c) {
        JsonObject req = c.object();
        String id = st.refreshTokens.get(CloudState.str(req, "refresh_token"));
        if (id == null || !st.identities.containsKey(id)) throw new Failure(401, "Unknown or revoked refresh token.");
        return Reply.json(tokens(st.identities.get(id)));
    }

    private Reply signup(Call c) {
        JsonObject req = c.object();
        String email = CloudState.str(req, "email");
        String password = CloudState.str(req, "password");
        if (!email.contains("@")) return badRequest("invalid_signup", "A valid email address is required.");
        if (password.length() < 8) return badRequest("invalid_password", "The password must have at least 8 characters.");
        if (st.identityByEmail(email) != null) return badRequest("user_exists", "The user already exists.");
        Identity who = st.addIdentity(email, password);
        who.emailVerified = !st.verifyNewSignUps;
        // As at resends, the sign-up's verification mail is only counted, not sent.
        if (!who.emailVerified) who.verificationMails++;
        JsonObject out = new JsonObject();
        out.addProperty("_id", who.subject());
        out.addProperty("email", who.email);
        out.addProperty("email_verified", who.emailVerified);
        return Reply.json(out);
    }

    /** The reset mail goes out only to a known address; the answer is the same either way. */
    private Reply changePassword(Call c) {
        Identity who = st.identityByEmail(CloudState.str(c.object(), "email"));
        if (who != null) who.passwordResetMails++;
        return Reply.text(200, "We've just sent you an email to reset your password.");
    }

    private static Reply badRequest(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        o.addProperty("name", "BadRequestError");
        o.addProperty("statusCode", "400");
        return Reply.json(400, o);
    }

    private JsonObject tokens(Identity who) {
        String id = jwt(who);
        st.idTokens.put(id, who.id);
        JsonObject out = new JsonObject();
        out.addProperty("id_token", id);
        out.addProperty("access_token", random());
        out.addProperty("token_type", "bearer");
        return out;
    }

    private String jwt(Identity who) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", st.auth);
        claims.addProperty("sub", who.subject());
        claims.addProperty("aud", "engage-mobile");
        claims.addProperty("email", who.email);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + TOKEN_SECONDS);
        claims.addProperty("jti", random());
        String signing = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(claims.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(st.signingKey, "HmacSHA256"));
            return signing + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(signing.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the token is not a JWT or its exp has passed. */
    static boolean expired(String token) {
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).getAsJsonObject().get("exp").getAsLong() < System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private String random() {
        byte[] b = new byte[24];
        st.random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
