// Stand-in for the app's backend servers: sign-in with phone and password or with an SMS code,
// the signed-in user's profile and the reminder counts (notify). Not the real service: it checks
// the users of stubs/standin/data/users.json (a user with "phone" and "password" can sign in,
// "smscode" is the code its SMS would carry, "sig" is the token the server gives it, "notify" holds
// its reminder counts) and answers in the body shapes the app parses: data under "result", a
// failure marked by "error" with "code" and "errmsg". No SMS is sent.
package com.kuaiyuhudong.djshow.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class StandInAccounts {
    /** Wrong passwords in a row after which a user is asked to wait (the app's error 32). */
    private static final int MAX_FAILURES = 3;

    private final JsonArray users;
    private final Map<String, Integer> failures = new HashMap<>();
    /** The SMS ids handed out so far; a code login must name one of them. */
    private final java.util.Set<String> smsIds = new java.util.HashSet<>();

    StandInAccounts(JsonObject users) {
        this.users = users.getAsJsonArray("users");
    }

    /** The answer to one of these calls, or null when the call is none of them. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        switch (call) {
            case "api.karaoke.example/apiv5/user/logout.php": // the account API's address
            case "acc.musicsvc.example/apiv5/user/logout.php": // the DJ screens' address
                if ("login".equals(cmd)) return login(params.get("username"), params.get("password"));
                if ("logout".equals(cmd)) return result(new JsonObject());
                return null;
            case "api.karaoke.example/apiv5/secret/sig.php":
                return "smscode_v2".equals(cmd) ? smsCode() : null;
            case "api.karaoke.example/apiv5/public/register_phone.php":
                return "login".equals(cmd) ? codeLogin(params.get("phone"), params.get("sid"), params.get("code")) : null;
            case "api.karaoke.example/apiv5/user/userinfo.php":
                return "roominfo".equals(cmd) ? userInfo(params) : null;
            case "api.musicsvc.example/notify/index.php":
                return notifyCounts(params);
            default:
                return null;
        }
    }

    /**
     * The app sends the phone as username and the password either as typed (the DJ login screen)
     * or as md5(username + md5(password)) (the account API). Unknown phone: 15; wrong password:
     * 30, and 32 from the third wrong one in a row on.
     */
    private JsonElement login(String username, String password) {
        JsonObject user = find("phone", username);
        if (user == null || !user.has("password")) {
            return error(15, "用户名或密码错误");
        }
        String phone = user.get("phone").getAsString();
        String plain = user.get("password").getAsString();
        if (!plain.equals(password) && !md5(phone + md5(plain)).equals(password)) {
            int count = failures.getOrDefault(phone, 0) + 1;
            failures.put(phone, count);
            return count >= MAX_FAILURES ? error(32, "密码错误3次,请10分钟后重试") : error(30, "登录密码错误");
        }
        failures.remove(phone);
        JsonObject answer = result(publicUser(user));
        answer.addProperty("sig", user.get("sig").getAsString());
        return answer;
    }

    /**
     * Sends (in this stand-in: pretends to send) an SMS code and answers its id. The code a user
     * receives is its "smscode" in users.json.
     */
    private JsonElement smsCode() {
        String sid = "standin-sms-" + (smsIds.size() + 1);
        smsIds.add(sid);
        JsonObject body = new JsonObject();
        body.addProperty("smssid", sid);
        return result(body);
    }

    /** Sign-in with phone, SMS id and code: unknown SMS id 28, wrong code 27, unknown phone 31. */
    private JsonElement codeLogin(String phone, String sid, String code) {
        if (sid == null || !smsIds.contains(sid)) {
            return error(28, "手机短信验证码失效");
        }
        JsonObject user = find("phone", phone);
        if (user == null || !user.has("smscode")) {
            return error(31, "手机号输入错误");
        }
        if (!user.get("smscode").getAsString().equals(code)) {
            return error(27, "输入短信验证码不正确，请重新输入");
        }
        JsonObject answer = result(publicUser(user));
        answer.addProperty("sig", user.get("sig").getAsString());
        answer.addProperty("new", 0);
        return answer;
    }

    /** A user's profile (by uid, else the caller's own); only for a caller with a valid sig (23). */
    private JsonElement userInfo(Map<String, String> params) {
        JsonObject caller = find("sig", params.get("sig"));
        if (caller == null) {
            return error(23, "为了您的帐号安全，请再次登录。");
        }
        String uid = params.get("uid");
        JsonObject user = uid == null || uid.isEmpty() ? caller : find("uid", uid);
        return user == null ? error(101, "用户ID错误") : result(publicUser(user));
    }

    /** The caller's reminder counts; the sig comes base64-encoded in the unnamed parameter. */
    private JsonElement notifyCounts(Map<String, String> params) {
        String encoded = params.get("");
        String sig = null;
        if (encoded != null) {
            try {
                sig = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                sig = null;
            }
        }
        JsonObject caller = find("sig", sig);
        if (caller == null) {
            return error(23, "为了您的帐号安全，请再次登录。");
        }
        JsonElement counts = caller.get("notify");
        return result(counts == null ? new JsonObject() : counts.deepCopy());
    }

    private JsonObject find(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.has(field) && user.get(field).getAsString().equals(value)) return user;
        }
        return null;
    }

    /** The user as others may see it: no password, no token, no counts. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("sig");
        copy.remove("notify");
        copy.remove("smscode");
        return copy;
    }

    private static JsonObject result(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 1);
        answer.addProperty("code", code);
        answer.addProperty("errmsg", message);
        return answer;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
