// Stand-in for the game server's user endpoints, not the real one: guest and restore logins,
// token refresh, phone verify codes, phone login and bind, member info. Sessions live in memory.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class AccountRoutes {
    private static final String USER = "/xyx_sdk/user/";
    private static final AtomicLong NEXT_UID = new AtomicLong(100000);
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** The last verify code sent to each phone; the stand-in's SMS inbox. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Registered phones and their accounts' uids. */
    private static final Map<String, Long> MOBILES = new ConcurrentHashMap<>();
    private static volatile boolean emptyToken;

    private AccountRoutes() {
    }

    static void register() {
        // The guest and restore logins post only a nonce: each gives a new account.
        StandInServer.ROUTES.put(USER + "tourist_login", (p, q, b) -> session(NEXT_UID.incrementAndGet(), null));
        StandInServer.ROUTES.put(USER + "auth_login", (p, q, b) ->
                emptyToken ? common(0, "ok").toString() : session(NEXT_UID.incrementAndGet(), null));
        StandInServer.ROUTES.put(USER + "refresh_token", (p, q, b) -> {
            JsonObject answer = common(0, "ok");
            answer.addProperty("refresh_token", emptyToken ? "" : token());
            return answer.toString();
        });
        StandInServer.ROUTES.put(USER + "send_verify_code", (p, q, b) -> {
            CODES.put(field(b, "mobile"), String.valueOf(100000 + new Random().nextInt(900000)));
            return common(0, "ok").toString();
        });
        StandInServer.ROUTES.put(USER + "check_mobile", (p, q, b) -> {
            JsonObject answer = common(0, "ok");
            answer.addProperty("registered", MOBILES.containsKey(field(b, "mobile")));
            return answer.toString();
        });
        StandInServer.ROUTES.put(USER + "login", (p, q, b) -> {
            String mobile = field(b, "mobile");
            if (!codeMatches(b)) {
                return common(1, "wrong verify code").toString();
            }
            Long uid = MOBILES.get(mobile);
            return uid == null ? common(2, "phone not registered").toString() : session(uid, mobile);
        });
        StandInServer.ROUTES.put(USER + "bind", (p, q, b) -> {
            if (!codeMatches(b)) {
                return common(1, "wrong verify code").toString();
            }
            if (!TOKENS.contains(field(b, "token"))) {
                return common(3, "not logged in").toString();
            }
            long uid = Long.parseLong(field(b, "uid"));
            MOBILES.put(field(b, "mobile"), uid);
            return session(uid, field(b, "mobile"));
        });
        // Nothing can be bought here, so no one is a member.
        StandInServer.ROUTES.put(USER + "member_info", (p, q, b) -> {
            if (!TOKENS.contains(field(b, "token"))) {
                return common(3, "not logged in").toString();
            }
            JsonObject answer = common(0, "ok");
            answer.addProperty("is_vip", false);
            return answer.toString();
        });
        StandInServer.ROUTES.put("/stub/sms", (p, q, b) -> CODES.get(q.substring("mobile=".length())));
        // body "true": refresh_token and auth_login answer success without a token until "false"
        StandInServer.ROUTES.put("/stub/empty_token", (p, q, b) -> {
            emptyToken = Boolean.parseBoolean(b.trim());
            return "{}";
        });
    }

    private static String session(long uid, String mobile) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("token", token());
        user.addProperty("restore_payload", UUID.randomUUID().toString());
        if (mobile != null) {
            JsonObject masked = new JsonObject();
            masked.addProperty("masked_mobile", mobile.length() > 7
                    ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : "****");
            user.add("mobile", masked);
        }
        JsonObject answer = common(0, "ok");
        answer.add("user_info", user);
        return answer.toString();
    }

    private static String token() {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        return token;
    }

    private static boolean codeMatches(String body) {
        String code = CODES.get(field(body, "mobile"));
        return code != null && code.equals(field(body, "code"));
    }

    private static String field(String body, String name) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        return json.has(name) ? json.get(name).getAsString() : "";
    }

    private static JsonObject common(int ret, String msg) {
        JsonObject common = new JsonObject();
        common.addProperty("ret", ret);
        common.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("resp_common", common);
        return answer;
    }
}
