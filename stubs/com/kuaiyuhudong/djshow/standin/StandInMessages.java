// Stand-in for the app's backend servers: the hall's message box of a user (recent visitors,
// gifts received, likes, the private messages that came while the user was away, and system
// notices, which the hall sends as private messages from the system account marked
// "broadcast":"system"). Not the
// real service: it answers from the "inbox" of each user in stubs/standin/data/users.json and from
// the hall private messages others sent the user while away during this run (deliver), each item
// only once per "tag" (the newest ts the app has seen). Answers are in the body shapes the
// app parses: data under "result", a failure marked by "error" with "code" and "errmsg".
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StandInMessages {
    private static final String[] LISTS = {"recent", "gift", "zan"};

    private final JsonArray users;
    /** uid -> hall private messages kept for it during this run, as the hall sends them. */
    private final Map<String, List<JsonObject>> delivered = new HashMap<>();

    StandInMessages(JsonArray users) {
        this.users = users;
    }

    /** The answer to one of these calls, or null when the call is none of them. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        if (!"inbox.stage.example/gallavia/hall/mymsg.php".equals(call)) return null;
        JsonObject me = find(params.get("sig"));
        if (me == null) return error(23, "为了您的帐号安全，请再次登录。");
        long after = number(params.get("tag"));
        long newest = after;
        JsonObject inbox = me.has("inbox") ? me.getAsJsonObject("inbox") : new JsonObject();
        JsonObject body = new JsonObject();
        for (String list : LISTS) {
            JsonArray items = new JsonArray();
            for (JsonElement e : inbox.has(list) ? inbox.getAsJsonArray(list) : new JsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                long ts = entry.get("ts").getAsLong();
                JsonObject from = find("uid", entry.get("uid").getAsString());
                if (ts <= after || from == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("ts", ts);
                item.addProperty("tid", entry.has("tid") ? entry.get("tid").getAsString() : "");
                item.addProperty("gid", entry.has("gid") ? entry.get("gid").getAsInt() : 0);
                item.addProperty("title", entry.get("title").getAsString());
                item.add("from", shown(from));
                item.add("to", shown(me));
                JsonObject content = new JsonObject();
                content.addProperty("like_type", entry.has("like_type") ? entry.get("like_type").getAsString() : "");
                item.add("content", content);
                items.add(item);
                newest = Math.max(newest, ts);
            }
            body.add(list, items);
        }
        List<JsonObject> away = new ArrayList<>();
        for (JsonElement e : inbox.has("offmsg") ? inbox.getAsJsonArray("offmsg") : new JsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject from = find("uid", entry.get("uid").getAsString());
            if (from != null) away.add(talk(from, me, text(entry.get("text").getAsString()), entry.get("ts").getAsLong()));
        }
        for (JsonElement e : inbox.has("notices") ? inbox.getAsJsonArray("notices") : new JsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject notice = new JsonObject();
            notice.addProperty("broadcast", "system");
            notice.addProperty("type", "text");
            notice.addProperty("content", entry.get("text").getAsString());
            away.add(talk(entry.getAsJsonObject("from"), me, notice.toString(), entry.get("ts").getAsLong()));
        }
        away.addAll(delivered.getOrDefault(me.get("uid").getAsString(), new ArrayList<>()));
        JsonArray offline = new JsonArray();
        for (JsonObject message : away) {
            long ts = message.get("ts").getAsLong();
            if (ts <= after) continue;
            offline.add(message);
            newest = Math.max(newest, ts);
        }
        body.add("offmsg", offline);
        body.addProperty("interval", 60);
        body.addProperty("tag", String.valueOf(newest));
        JsonObject answer = new JsonObject();
        answer.add("result", body);
        return answer;
    }

    /**
     * Keeps a hall private message (text as the app sent it) for a user who was not connected;
     * unknown users are ignored.
     */
    synchronized void deliver(String fromUid, String toUid, String text, long ts) {
        JsonObject from = find("uid", fromUid);
        JsonObject to = find("uid", toUid);
        if (from != null && to != null) {
            delivered.computeIfAbsent(toUid, k -> new ArrayList<>()).add(talk(from, to, text, ts));
        }
    }

    /** A plain text as the hall's private messages carry it: {type, content}. */
    private static String text(String plain) {
        JsonObject content = new JsonObject();
        content.addProperty("type", "text");
        content.addProperty("content", plain);
        return content.toString();
    }

    /** A private message as the hall sends it ("talkto"). */
    private static JsonObject talk(JsonObject from, JsonObject to, String text, long ts) {
        JsonObject message = new JsonObject();
        message.addProperty("type", "talkto");
        message.addProperty("src", "HALL");
        message.addProperty("text", text);
        message.add("from", shown(from));
        message.add("to", shown(to));
        message.addProperty("cdata", "standin-" + from.get("uid").getAsString() + "-" + ts);
        message.addProperty("ts", ts);
        return message;
    }

    private static JsonObject shown(JsonObject user) {
        JsonObject u = new JsonObject();
        for (String key : new String[]{"uid", "nickname", "face"}) {
            if (user.has(key)) u.add(key, user.get(key));
        }
        return u;
    }

    private JsonObject find(String sig) {
        return find("sig", sig);
    }

    private JsonObject find(String field, String value) {
        return user(users, field, value);
    }

    private static long number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
