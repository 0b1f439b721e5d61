// Stand-in for the app's backend servers: sign-in with phone and password or with an SMS code,
// the signed-in user's profile and the reminder counts (notify). Not the real service: it checks
// the users of stubs/standin/data/users.json (a user with "phone" and "password" can sign in,
// "smscode" is the code its SMS would carry, "sig" is the token the server gives it, "notify" holds
// its reminder counts) and answers in the body shapes the app parses: data under "result", a
// failure marked by "error" with "code" and "errmsg". No SMS is sent. It also takes the account
// screens' calls: sign-up by code (a phone no user has gets "register_smscode"), a new password
// after a code (forgotten or changed password), binding another phone and the bindings a user has
// (its phone); the changes last while it runs. A user's own answers carry its phone. It also
// answers the avatar frames on offer ("frames", 我的挂件) and the rooms' common settings
// ("property": the room editor's chat, flower and level choices, the service accounts' uids).
// Relations and blacklist go on to StandInUsers, balance and orders to StandInPay, the message
// box to StandInMessages. The frame a user wears is kept with it ("frame_id"); the system users
// ("system_users", sysuser.php) are found by uid like the others.
// A signed-in user changes its nickname, profile text or gender (register.php cmd=modify).
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.publicUser;
import static com.kuaiyuhudong.djshow.standin.StandInJson.result;
import static com.kuaiyuhudong.djshow.standin.StandInJson.user;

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
    private final String registerCode;
    private final JsonArray frames;
    /** The system users (系统消息): no sign-in, found by uid as the others are. */
    private final JsonArray systemUsers;
    private final JsonObject property;
    final StandInUsers relations;
    final StandInPay pay;
    final StandInMessages messages;
    private final Map<String, Integer> failures = new HashMap<>();
    /** The SMS ids handed out so far; a code login must name one of them. */
    private final java.util.Set<String> smsIds = new java.util.HashSet<>();

    StandInAccounts(JsonObject users) {
        this.users = users.getAsJsonArray("users");
        this.registerCode = users.get("register_smscode").getAsString();
        this.frames = users.getAsJsonArray("frames");
        this.systemUsers = users.getAsJsonArray("system_users");
        this.property = users.getAsJsonObject("property");
        this.relations = new StandInUsers(this.users);
        this.pay = new StandInPay(this.users, users.getAsJsonObject("shop"));
        this.messages = new StandInMessages(this.users);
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
            case "acc.musicsvc.example/apiv5/public/register_phone.php":
                if ("login".equals(cmd)) {
                    return codeLogin(params.get("phone"), params.get("sid"), params.get("code"), "1".equals(params.get("create")));
                }
                if ("register".equals(cmd) || "bind".equals(cmd)) return codeChange(cmd, params);
                return null;
            case "acc.musicsvc.example/apiv5/public/register.php":
                return "modify".equals(cmd) ? modify(params) : null;
            case "api.karaoke.example/apiv5/user/userinfo.php":
            case "acc.musicsvc.example/apiv5/user/userinfo.php":
                if ("bindinfo".equals(cmd)) return bindInfo(params);
                return "roominfo".equals(cmd) || "simpleinfo".equals(cmd) ? userInfo(params) : null; // simpleinfo: a room's user card
            case "api.karaoke.example/apiv5/user/userframe.php":
                if ("set".equals(cmd) || "unset".equals(cmd)) return wearFrame(cmd, params);
                return "list".equals(cmd) ? result(frames.deepCopy()) : null;
            case "api.karaoke.example/apiv5/user/sysuser.php": // the uids of the system users
                return systemUsers();
            case "api.karaoke.example/apiv5/common/property.php":
                return result(property.deepCopy());
            case "api.musicsvc.example/notify/index.php":
            case "push.karaoke.example/notify/index.php": // the kshare side's address (notify_notify2)
                return notifyCounts(params);
            default:
                JsonElement relation = relations.answer(call, cmd, params);
                JsonElement money = relation != null ? relation : pay.answer(call, cmd, params);
                return money != null ? money : messages.answer(call, cmd, params);
        }
    }

    /**
     * The app sends the phone as username and the password either as typed (the DJ login screen)
     * or as md5(username + md5(password)) (the account API). Unknown phone: 15; wrong password:
     * 30, and 32 from the third wrong one in a row on.
     */
    private JsonElement login(String username, String password) {
        JsonObject user = find("phone", username);
        if (user == null || !user.has("password") && !user.has("password_md5")) {
            return error(15, "用户名或密码错误");
        }
        String phone = user.get("phone").getAsString();
        String plainMd5 = user.has("password_md5") ? user.get("password_md5").getAsString() : md5(user.get("password").getAsString());
        if (!plainMd5.equals(md5(password == null ? "" : password)) && !md5(phone + plainMd5).equals(password)) {
            int count = failures.getOrDefault(phone, 0) + 1;
            failures.put(phone, count);
            return count >= MAX_FAILURES ? error(32, "密码错误3次,请10分钟后重试") : error(30, "登录密码错误");
        }
        failures.remove(phone);
        JsonObject answer = result(ownUser(user));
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

    /**
     * Sign-in with phone, SMS id and code: unknown SMS id 28, wrong code 27, unknown phone 31. With
     * create a phone no user has signs up: a new user with that phone ("new" 1).
     */
    private JsonElement codeLogin(String phone, String sid, String code, boolean create) {
        if (sid == null || !smsIds.contains(sid)) {
            return error(28, "手机短信验证码失效");
        }
        JsonObject user = find("phone", phone);
        if (user == null && create && phone != null && phone.matches("1\\d{10}")) {
            if (!registerCode.equals(code)) return error(27, "输入短信验证码不正确，请重新输入");
            String uid = String.valueOf(2001 + users.size());
            user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("sig", "standin-sig-" + uid);
            user.addProperty("phone", phone);
            user.addProperty("smscode", registerCode);
            user.addProperty("nickname", "用户" + phone.substring(7));
            user.addProperty("gender", "0");
            users.add(user);
            JsonObject answer = result(ownUser(user));
            answer.addProperty("sig", user.get("sig").getAsString());
            answer.addProperty("new", 1);
            return answer;
        }
        if (user == null || !user.has("smscode")) {
            return error(31, "手机号输入错误");
        }
        if (!user.get("smscode").getAsString().equals(code)) {
            return error(27, "输入短信验证码不正确，请重新输入");
        }
        JsonObject answer = result(ownUser(user));
        answer.addProperty("sig", user.get("sig").getAsString());
        answer.addProperty("new", 0);
        return answer;
    }

    /**
     * The code-checked account changes (openkey the phone, opentoken {"token": md5 of the new
     * password, "phone"}): "register" gives the phone's user a new password, "bind" moves the
     * signed-in caller (sig) to a phone no user has. Codes are checked as codeLogin does.
     */
    private JsonElement codeChange(String cmd, Map<String, String> params) {
        String phone = params.get("openkey");
        if (params.get("sid") == null || !smsIds.contains(params.get("sid"))) {
            return error(28, "手机短信验证码失效");
        }
        JsonObject owner = find("phone", phone);
        JsonObject user = "bind".equals(cmd) ? find("sig", params.get("sig")) : owner;
        if ("bind".equals(cmd) && user == null) return error(23, "为了您的帐号安全，请再次登录。");
        if ("bind".equals(cmd) && owner != null) return error(33, "该手机号已绑定其他帐号");
        if (user == null || phone == null || !phone.matches("1\\d{10}")) return error(31, "手机号输入错误");
        String expected = owner != null && owner.has("smscode") ? owner.get("smscode").getAsString() : registerCode;
        if (!expected.equals(params.get("code"))) return error(27, "输入短信验证码不正确，请重新输入");
        if ("bind".equals(cmd)) {
            user.addProperty("phone", phone);
        } else {
            String token;
            try {
                token = com.google.gson.JsonParser.parseString(params.get("opentoken")).getAsJsonObject().get("token").getAsString();
            } catch (RuntimeException e) {
                return error(34, "新密码不能为空");
            }
            user.addProperty("password_md5", token);
            user.remove("password");
        }
        failures.remove(phone);
        JsonObject answer = result(ownUser(user));
        answer.addProperty("sig", user.get("sig").getAsString());
        return answer;
    }

    /** The caller's (sig) nickname, profile text or gender changed as sent; answers the user as it sees itself. */
    private JsonElement modify(Map<String, String> params) {
        JsonObject caller = find("sig", params.get("sig"));
        if (caller == null) return error(23, "为了您的帐号安全，请再次登录。");
        for (String key : new String[]{"nickname", "profile", "gender"}) {
            if (params.get(key) != null) caller.addProperty(key, params.get(key));
        }
        return result(ownUser(caller));
    }

    /** A user's profile (by uid, else the caller's own, which needs a valid sig: 23), with its counts. */
    private JsonElement userInfo(Map<String, String> params) {
        JsonObject caller = find("sig", params.get("sig"));
        String uid = params.get("uid");
        // A sig that no one holds is an expired sign-in; without one, a user's public page is still asked for.
        String sig = params.get("sig");
        if (caller == null && (sig != null && !sig.isEmpty() || uid == null || uid.isEmpty())) {
            return error(23, "为了您的帐号安全，请再次登录。");
        }
        JsonObject user = uid == null || uid.isEmpty() ? caller : find("uid", uid);
        if (user == null) return error(101, "用户ID错误");
        return result(worn(relations.counted(user == caller ? ownUser(user) : publicUser(user)), user));
    }

    /**
     * The caller (sig) wears a frame of "frames" (set, by frameid: 404 for none) or none (unset); the
     * user keeps it as its "frame_id".
     */
    private JsonElement wearFrame(String cmd, Map<String, String> params) {
        JsonObject caller = find("sig", params.get("sig"));
        if (caller == null) return error(23, "为了您的帐号安全，请再次登录。");
        if ("unset".equals(cmd)) {
            caller.remove("frame_id");
        } else if (frame(params.get("frameid")) == null) {
            return error(404, "挂件不存在");
        } else {
            caller.addProperty("frame_id", params.get("frameid"));
        }
        return result(new JsonObject());
    }

    /** The frame of "frames" with this id, or null. */
    private JsonObject frame(String id) {
        for (JsonElement group : frames) {
            JsonObject frame = user(group.getAsJsonObject().getAsJsonArray("list"), "id", id);
            if (frame != null) return frame;
        }
        return null;
    }

    /**
     * The shown user with its "extension", always (the app reads one only when it is there): the
     * frame it wears, frame_id and its picture (face_frame), none when it wears none.
     */
    private JsonObject worn(JsonObject shown, JsonObject user) {
        JsonObject frame = user.has("frame_id") ? frame(user.get("frame_id").getAsString()) : null;
        JsonObject extension = shown.has("extension") ? shown.getAsJsonObject("extension") : new JsonObject();
        if (frame != null) {
            extension.add("frame_id", frame.get("id"));
            extension.add("face_frame", frame.get("iconpath"));
        }
        shown.add("extension", extension);
        return shown;
    }

    /** The uids of the system users (the system messages' sender). */
    private JsonElement systemUsers() {
        JsonArray uids = new JsonArray();
        for (JsonElement e : systemUsers) uids.add(e.getAsJsonObject().get("uid"));
        return result(uids);
    }

    /**
     * The caller's bindings: its phone, as the JSON text {"phone":…} the app parses again; no
     * WeChat, QQ or Weibo login is bound here.
     */
    private JsonElement bindInfo(Map<String, String> params) {
        JsonObject caller = find("sig", params.get("sig"));
        if (caller == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject bindings = new JsonObject();
        if (caller.has("phone")) {
            JsonObject phone = new JsonObject();
            phone.add("phone", caller.get("phone"));
            bindings.addProperty("phone", phone.toString());
        }
        return result(bindings);
    }

    /**
     * The caller's reminder counts; the sig comes base64-encoded in the unnamed parameter (the DJ
     * side) or as sig (the kshare side).
     */
    private JsonElement notifyCounts(Map<String, String> params) {
        String encoded = params.get("");
        String sig = params.get("sig");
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
        return result(notify(caller, null, false));
    }

    /**
     * A user's reminder counts ("notify", kept with the user in the one shared users data): kind
     * raised by one (a new reply to its comment, a new fan) or cleared (its list served); a copy of
     * them all as they stand then.
     */
    static synchronized JsonObject notify(JsonObject user, String kind, boolean raise) {
        if (!user.has("notify")) user.add("notify", new JsonObject());
        JsonObject counts = user.getAsJsonObject("notify");
        if (kind != null) counts.addProperty(kind, raise && counts.has(kind) ? counts.get(kind).getAsInt() + 1 : raise ? 1 : 0);
        return counts.deepCopy();
    }

    /** The address of the face of the user with this uid, or null when no user has it. */
    synchronized java.net.URI face(String uid) {
        JsonObject user = find("uid", uid);
        return user == null || !user.has("face") ? null : java.net.URI.create(user.get("face").getAsString());
    }

    private JsonObject find(String field, String value) {
        JsonObject user = user(users, field, value);
        return user != null ? user : user(systemUsers, field, value);
    }

    /** The user as it sees itself: as others see it, with the phone it has bound ("phone", and in "authStr"). */
    private static JsonObject ownUser(JsonObject user) {
        JsonObject own = publicUser(user);
        if (user.has("phone")) {
            own.add("phone", user.get("phone"));
            JsonObject auth = new JsonObject();
            auth.add("phone", user.get("phone"));
            own.add("authStr", auth);
        }
        return own;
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
