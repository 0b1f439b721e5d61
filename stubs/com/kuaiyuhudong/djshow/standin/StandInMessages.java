// Stand-in for the app's backend servers: the hall's message box of a user (recent visitors,
// gifts received, likes, the private messages that came while the user was away, and system
// notices, which the hall sends as private messages from the system account marked
// "broadcast":"system"). Not the
// real service: it answers from the "inbox" of each user in stubs/standin/data/users.json and from
// the hall private messages others sent the user while away during this run (deliver), each item
// only once per "tag" (the newest ts the app has seen). The gift records (我的 -> 礼物记录: the
// latest gifts, the givers, the gifts by kind) are the inbox's gifts and those sent to the user in
// rooms while the stand-in runs (StandInRooms hands them on), each gift as the room's gift list
// names it. Answers are in the body shapes the app parses: data under "result", a failure marked
// by "error" with "code" and "errmsg".
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.publicUser;
import static com.kuaiyuhudong.djshow.standin.StandInJson.result;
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
    /** uid -> the gifts sent to it in rooms during this run ({uid, touid, gid, ts, rid}). */
    private final Map<String, List<JsonObject>> roomGifts = new HashMap<>();
    /** A gift of the rooms' gift list by its gid (StandInRooms), null for none. */
    java.util.function.Function<String, JsonObject> gifts = gid -> null;

    StandInMessages(JsonArray users) {
        this.users = users;
    }

    /** The answer to one of these calls, or null when the call is none of them. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        if ("api.musicsvc.example/api/live/giftlist.php".equals(call) && "recent".equals(cmd)) return recentGifts(params);
        if ("alapi.chatsvc.example/apiv5/live/giftlist.php".equals(call) && ("contrib".equals(cmd) || "gift".equals(cmd))) {
            return giftsGrouped(params, "contrib".equals(cmd));
        }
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

    /** Keeps a gift sent in a room ({uid, touid, gid, ts, rid}) in its recipient's gift records. */
    synchronized void received(JsonObject gift) {
        roomGifts.computeIfAbsent(gift.get("touid").getAsString(), k -> new ArrayList<>()).add(gift);
    }

    /**
     * The gifts a user (uid) received, the newest first: the inbox's ("inbox" "gift" of users.json)
     * and those sent in rooms, each with an id, its giver (the user's public fields), the gift's
     * name, icons and price, the time (recvtime), the message and where it was given; null for
     * an unknown user.
     */
    private List<JsonObject> giftRecords(String uid) {
        JsonObject me = find("uid", uid);
        if (me == null) return null;
        List<JsonObject> records = new ArrayList<>();
        JsonObject inbox = me.has("inbox") ? me.getAsJsonObject("inbox") : new JsonObject();
        JsonArray given = inbox.has("gift") ? inbox.getAsJsonArray("gift") : new JsonArray();
        for (int i = 0; i < given.size(); i++) {
            JsonObject entry = given.get(i).getAsJsonObject();
            JsonObject record = giftRecord("inbox-" + i, entry, uid);
            if (record == null) continue;
            record.addProperty("type", "topic");
            record.addProperty("sid", entry.has("tid") ? entry.get("tid").getAsString() : "");
            record.addProperty("mesg", entry.get("title").getAsString());
            records.add(record);
        }
        List<JsonObject> inRooms = roomGifts.getOrDefault(uid, new ArrayList<>());
        for (int i = inRooms.size() - 1; i >= 0; i--) { // the later first among those of one second
            JsonObject record = giftRecord("room-" + i, inRooms.get(i), uid);
            if (record == null) continue;
            record.addProperty("type", "room");
            record.addProperty("mesg", record.get("giftname").getAsString() + "x1");
            records.add(record);
        }
        records.sort((a, b) -> Long.compare(b.get("recvtime").getAsLong(), a.get("recvtime").getAsLong()));
        return records;
    }

    /** One gift to touid as the records give it; null when its giver is unknown. */
    private JsonObject giftRecord(String id, JsonObject entry, String touid) {
        JsonObject from = find("uid", entry.get("uid").getAsString());
        if (from == null) return null;
        JsonObject gift = gifts.apply(entry.get("gid").getAsString());
        JsonObject record = publicUser(from);
        record.addProperty("id", id);
        record.addProperty("gid", entry.get("gid").getAsString());
        record.addProperty("giftname", gift == null ? "" : gift.get("name").getAsString());
        record.addProperty("iconpath_s", gift == null ? "" : gift.get("iconpath_s").getAsString());
        record.addProperty("iconpath_b", gift == null ? "" : gift.get("iconpath_b").getAsString());
        record.addProperty("money", gift == null ? 0 : gift.get("price").getAsInt());
        record.addProperty("giftcount", 1);
        record.addProperty("touid", touid);
        record.addProperty("songmid", "");
        record.addProperty("recvtime", entry.get("ts").getAsLong());
        return record;
    }

    /** The latest gifts (giftlist.php cmd=recent), 20 a page, after the one whose id is id_max. */
    private JsonElement recentGifts(Map<String, String> params) {
        List<JsonObject> records = giftRecords(params.get("uid"));
        if (records == null) return error(505, "该用户不存在");
        int from = 0;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).get("id").getAsString().equals(params.get("id_max"))) from = i + 1;
        }
        return giftPage(records, from, 20);
    }

    /**
     * The gifts received, by giver (cmd=contrib: the most given by price first, with its worth as
     * giftvalue) or by kind (cmd=gift: the most received first, with its giftcount), a page
     * (page from 1, count) at a time.
     */
    private JsonElement giftsGrouped(Map<String, String> params, boolean byGiver) {
        List<JsonObject> records = giftRecords(params.get("uid"));
        if (records == null) return error(505, "该用户不存在");
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonObject r : records) {
            JsonObject group = groups.get(r.get(byGiver ? "uid" : "gid").getAsString());
            if (group == null) {
                group = new JsonObject();
                if (byGiver) {
                    for (String key : new String[]{"uid", "nickname", "face"}) group.add(key, r.get(key));
                    group.addProperty("userid", r.get("uid").getAsInt());
                } else {
                    group.add("gid", r.get("gid"));
                    group.add("name", r.get("giftname"));
                    group.add("iconpath_s", r.get("iconpath_s"));
                }
                group.addProperty("giftcount", 0);
                group.addProperty("giftvalue", 0);
                groups.put(r.get(byGiver ? "uid" : "gid").getAsString(), group);
            }
            group.addProperty("giftcount", group.get("giftcount").getAsInt() + 1);
            group.addProperty("giftvalue", group.get("giftvalue").getAsInt() + r.get("money").getAsInt());
            if (byGiver) {
                group.addProperty("desc", "送出" + group.get("giftcount").getAsInt() + "个礼物，价值" + group.get("giftvalue").getAsInt() + "金币");
            }
        }
        List<JsonObject> all = new ArrayList<>(groups.values());
        String order = byGiver ? "giftvalue" : "giftcount";
        all.sort((a, b) -> b.get(order).getAsInt() != a.get(order).getAsInt()
                ? b.get(order).getAsInt() - a.get(order).getAsInt() : b.get("giftcount").getAsInt() - a.get("giftcount").getAsInt());
        int count = Math.max(1, StandInJson.number(params.get("count"), 20));
        return giftPage(all, (Math.max(1, StandInJson.number(params.get("page"), 1)) - 1) * count, count);
    }

    /** count of the list from the index from, with the paging fields the gift record lists read. */
    private static JsonObject giftPage(List<JsonObject> all, int from, int count) {
        JsonArray gifts = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) gifts.add(all.get(i));
        int page = from / count + 1;
        int pages = Math.max(1, (all.size() + count - 1) / count);
        JsonObject body = new JsonObject();
        body.addProperty("total", all.size());
        body.addProperty("count", all.size());
        body.addProperty("limit", count);
        body.addProperty("offset", from);
        body.addProperty("page", page);
        body.addProperty("page_next", page < pages ? page + 1 : page);
        body.addProperty("page_previous", page - 1);
        body.addProperty("page_count", pages);
        body.add("gifts", gifts);
        return result(body);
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
