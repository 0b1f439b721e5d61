// Stand-in for the app's backend servers: the relations between users (follow and unfollow, the
// fans and following lists, each listed user with what it is to the caller, what one user is to
// another), the blacklist, the user profile text and photo album (none has photos). Not the real
// service: it starts from "follows" and "blacklist" of the users in
// stubs/standin/data/users.json, keeps the changes the calls make for as long as it runs, and
// answers in the body shapes the app parses: data under "result", a failure marked by "error"
// with "code" and "errmsg".
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.number;
import static com.kuaiyuhudong.djshow.standin.StandInJson.publicUser;
import static com.kuaiyuhudong.djshow.standin.StandInJson.result;
import static com.kuaiyuhudong.djshow.standin.StandInJson.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StandInUsers {
    private final JsonArray users;
    /** uid -> the uids it follows, in the order followed. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** uid -> the uids it has blacklisted. */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** uid -> whether it takes the push of those it subscribes to; on until the user turns it off. */
    private final Map<String, Boolean> receivesPush = new HashMap<>();
    /** The privacy switches (隐私设置: hide the fortune level, the peerage, the room VIP frame). */
    private static final List<String> LOWKEYS = java.util.Arrays.asList("lowkey", "peerage_lowkey", "roomvip_lowkey");
    /** uid -> the privacy switches it has turned on; all off until turned on. */
    private final Map<String, Set<String>> lowkeys = new HashMap<>();

    StandInUsers(JsonArray users) {
        this.users = users;
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            follows.put(user.get("uid").getAsString(), uids(user.get("follows")));
            blacklists.put(user.get("uid").getAsString(), uids(user.get("blacklist")));
        }
    }

    /** The answer to one of these calls (on the DJ screens' host or the account API's), or null. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        String path = call.substring(call.indexOf('/'));
        if ("/apiv5/user/relation.php".equals(path)) return relation(cmd, params);
        if ("/apiv5/user/blacklist.php".equals(path)) return blacklist(cmd, params);
        if ("/apiv5/user/setting.php".equals(path)) return setting(cmd, params);
        if ("api.musicsvc.example/api/user/profile.php".equals(call) && "get".equals(cmd)) {
            JsonObject user = find("uid", params.get("uid"));
            if (user == null) return error(101, "用户ID错误");
            JsonObject profile = new JsonObject();
            profile.addProperty("profile", user.has("profile") ? user.get("profile").getAsString() : "");
            return result(profile);
        }
        // a user's photo album: no user here has photos
        if ("api.karaoke.example/album/view.php".equals(call) && "album".equals(params.get("type"))) return result(new JsonArray());
        return null;
    }

    /** The user with its fans and following counts as they stand now. */
    synchronized JsonObject counted(JsonObject shown) {
        String uid = shown.get("uid").getAsString();
        shown.addProperty("fans_count", fans(uid).size());
        shown.addProperty("follow_count", following(uid).size());
        return shown;
    }

    private JsonElement relation(String cmd, Map<String, String> params) {
        if (cmd == null) return null;
        switch (cmd) {
            case "fans":
            case "follow": {
                String uid = params.get("uid");
                JsonObject user = find("uid", uid);
                if (user == null) return error(101, "用户ID错误");
                // one's own fans seen: 粉丝's mark goes
                if ("fans".equals(cmd) && user == find("sig", params.get("sig"))) StandInAccounts.notify(user, "fans", false);
                return userPage("fans".equals(cmd) ? fans(uid) : new ArrayList<>(following(uid)), params);
            }
            case "followshort": // the uids the caller follows
            case "followusers": // the users the caller follows (a share's 私信 list)
            case "followshow":
            case "follownew":
            case "followdel":
                break;
            default:
                return null;
        }
        JsonObject caller = find("sig", params.get("sig"));
        if (caller == null) return error(23, "为了您的帐号安全，请再次登录。");
        String me = caller.get("uid").getAsString();
        if ("followshort".equals(cmd)) {
            JsonArray uids = new JsonArray();
            for (String uid : following(me)) uids.add(uid);
            return result(uids);
        }
        if ("followusers".equals(cmd)) return userPage(new ArrayList<>(following(me)), params);
        String uid = params.get("uid");
        if (find("uid", uid) == null) return error(101, "用户ID错误");
        if ("followshow".equals(cmd)) {
            JsonObject relation = new JsonObject();
            relation.add("source", side(me, uid));
            relation.add("target", side(uid, me));
            return result(relation);
        }
        if (me.equals(uid)) return error(102, "不能关注自己");
        if ("follownew".equals(cmd)) {
            if (blocked(uid).contains(me)) return error(103, "对方已将你拉黑，无法关注");
            if (following(me).add(uid)) StandInAccounts.notify(find("uid", uid), "fans", true); // a new fan marks 粉丝
        } else {
            following(me).remove(uid);
        }
        return result(side(me, uid));
    }

    /** What the user is to me: follows me only (fan), neither way (none), I follow it (follow), both (friend). */
    private String relation(String me, String uid) {
        boolean followed = following(me).contains(uid);
        boolean follows = following(uid).contains(me);
        return followed ? (follows ? "friend" : "follow") : (follows ? "fan" : "none");
    }

    private JsonObject side(String from, String to) {
        JsonObject side = new JsonObject();
        side.addProperty("following", following(from).contains(to));
        side.addProperty("followed_by", following(to).contains(from));
        side.addProperty("subscribing", false);
        return side;
    }

    private JsonElement blacklist(String cmd, Map<String, String> params) {
        if (cmd == null) return null;
        JsonObject caller = find("sig", params.get("sig"));
        switch (cmd) {
            case "shortlist":
            case "list":
            case "add":
            case "del":
            case "check":
                if (caller == null) return error(23, "为了您的帐号安全，请再次登录。");
                break;
            default:
                return null;
        }
        Set<String> list = blocked(caller.get("uid").getAsString());
        if ("shortlist".equals(cmd)) {
            JsonArray ids = new JsonArray();
            for (String uid : list) ids.add(uid);
            return result(ids);
        }
        if ("list".equals(cmd)) return userPage(new ArrayList<>(list), params);
        String uid = params.get("uid");
        if (find("uid", uid) == null) return error(101, "用户ID错误");
        if ("check".equals(cmd)) { // whether the caller has blacklisted the user (a user card's 拉黑 / 取消拉黑)
            JsonObject check = new JsonObject();
            check.addProperty("isBlacked", list.contains(uid));
            return result(check);
        }
        if (uid.equals(caller.get("uid").getAsString())) return error(104, "不能拉黑自己");
        if ("add".equals(cmd)) {
            list.add(uid);
        } else {
            list.remove(uid);
        }
        return result(new JsonObject());
    }

    /**
     * The caller's push setting (设置's 推送 switch) and privacy switches (隐私设置: lowkey,
     * peerage_lowkey, roomvip_lowkey, 1 when on): "get" reads them, enable_/disable_ with a switch's
     * name change it; each answers the settings as they stand then.
     */
    private JsonElement setting(String cmd, Map<String, String> params) {
        String name = cmd == null ? "" : cmd.replaceFirst("^(enable|disable)_", "");
        if (!"get".equals(cmd) && (name.equals(cmd) || !"receive_subscription".equals(name) && !LOWKEYS.contains(name))) {
            return null;
        }
        JsonObject caller = find("sig", params.get("sig"));
        if (caller == null) return error(23, "为了您的帐号安全，请再次登录。");
        String uid = caller.get("uid").getAsString();
        Set<String> on = lowkeys.computeIfAbsent(uid, u -> new LinkedHashSet<>());
        if ("receive_subscription".equals(name)) receivesPush.put(uid, cmd.startsWith("enable"));
        if (LOWKEYS.contains(name) && cmd.startsWith("enable")) on.add(name);
        if (LOWKEYS.contains(name) && cmd.startsWith("disable")) on.remove(name);
        JsonObject setting = new JsonObject();
        setting.addProperty("receive_subscription", !Boolean.FALSE.equals(receivesPush.get(uid)));
        for (String key : LOWKEYS) setting.addProperty(key, on.contains(key) ? 1 : 0);
        return result(setting);
    }

    /**
     * One page of users (page from 1, count a page), as the user lists read it; with a caller (sig),
     * each with what it is to the caller ("relation": fan, none, follow or friend).
     */
    private JsonObject userPage(List<String> uids, Map<String, String> params) {
        int page = Math.max(1, number(params.get("page"), 1));
        int count = Math.max(1, number(params.get("count"), 20));
        JsonObject caller = find("sig", params.get("sig"));
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * count; i < uids.size() && i < page * count; i++) {
            JsonObject user = find("uid", uids.get(i));
            if (user == null) continue;
            JsonObject listed = counted(publicUser(user));
            if (caller != null) listed.addProperty("relation", relation(caller.get("uid").getAsString(), uids.get(i)));
            shown.add(listed);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", uids.size());
        body.addProperty("page", page);
        body.addProperty("page_count", Math.max(1, (uids.size() + count - 1) / count));
        body.add("users", shown);
        return result(body);
    }

    private List<String> fans(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
            if (entry.getValue().contains(uid)) fans.add(entry.getKey());
        }
        fans.sort(null);
        return fans;
    }

    /** The uids the user with this sig follows as they stand now, or null when no user has it. */
    synchronized Set<String> followingBySig(String sig) {
        JsonObject user = find("sig", sig);
        return user == null ? null : new LinkedHashSet<>(following(user.get("uid").getAsString()));
    }

    private Set<String> following(String uid) {
        Set<String> set = follows.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(uid, set);
            blacklists.put(uid, new LinkedHashSet<>());
        }
        return set;
    }

    private Set<String> blocked(String uid) {
        following(uid);
        return blacklists.get(uid);
    }

    private static Set<String> uids(JsonElement list) {
        Set<String> uids = new LinkedHashSet<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement uid : list.getAsJsonArray()) uids.add(uid.getAsString());
        }
        return uids;
    }

    private JsonObject find(String field, String value) {
        return user(users, field, value);
    }
}
