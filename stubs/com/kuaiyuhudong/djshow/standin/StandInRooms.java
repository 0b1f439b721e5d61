// Stand-in for the app's backend servers: the live rooms. Not the real service: it answers the room
// calls from stubs/standin/data/rooms.json (the room tab's tabs and their rooms, room search, a
// room's info and parameters, the family rooms, fans clubs and their join orders) and hands out
// the address of the room socket stand-in (StandInRoomServer) with a fresh livesig for each entry
// into a room or the hall.
// The native-parts call names the multi rooms' stand-in libraries, served from the zip that
// build-android.sh builds for this machine (target/native/libso.zip); a multi room's RTC channel
// (agoraio.php) has no token, so nobody joins it.
// Buying spends coins: joining a fans club (its order's price) makes the buyer one of its fans for
// the order's days, and the clubs' missions come from rooms.json "fansgroup"; a gift (list from
// rooms.json "gifts") is paid from the sender's coins as StandInPay holds them (a dearer one is refused), or from the sender's backpack (rooms.json "backpacks"), and a gift
// sent is relayed to the room by the room socket. The card game's socket is StandInGameServer.
// The families (rooms.json "families": the readers' fields, with member and applicant uids) are
// answered from family.php and fam_apply.php (and ranked, familyranklist_v2.php); applies, quits and members let in change them.
// A room's gift rank (its senders by the worth of what they sent there) and whether a user is
// live (the room where the user sings on the mic as its anchor) come from the same data.
// A room's mic queue and who is in it (roominfo.php) are as the room socket holds them; a room
// whose host has a fans club carries the club as its fans_group.
// A show room's guess and box games (livegame.php) are the room's livegames in the data, started
// and stopped by its owner on the main mic; a room's owner gets and edits the room's settings
// (liveroom.php getrid / edit) and kicks users, makes them admins or puts them on its white list from their cards.
// The blackbeauty main screen's tabs: the hot rooms, the rooms whose anchor sings and those anchors.
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Map;

final class StandInRooms {
    private final JsonObject data;
    private final JsonArray users;
    private final StandInRoomServer socket;
    /** The rooms' card game socket (StandInGameServer). */
    private final StandInGameServer game;

    StandInRooms(JsonObject rooms, JsonObject users) throws IOException {
        this.data = rooms;
        this.users = users.getAsJsonArray("users");
        this.socket = new StandInRoomServer(this::room, rooms.getAsJsonObject("socket").get("host").getAsString());
        this.game = new StandInGameServer(rooms.getAsJsonObject("cardgame"));
        for (JsonElement room : rooms.getAsJsonArray("rooms")) { // a game the data has running began as the stand-in started
            for (JsonElement game : room.getAsJsonObject().has("livegames") ? room.getAsJsonObject().getAsJsonArray("livegames") : new JsonArray()) {
                JsonObject gameData = game.getAsJsonObject().getAsJsonObject("data");
                if ("running".equals(gameData.get("status").getAsString()) && !gameData.has("begintime")) gameData.addProperty("begintime", System.currentTimeMillis() / 1000);
            }
        }
        this.socket.known = uid -> {
            JsonObject user = user("uid", uid);
            return user == null ? null : socketUser(user);
        };
    }

    void stop() {
        socket.stop();
        game.stop();
    }

    /** Where the users' coins are held: gifts are paid from there. */
    private StandInPay pay;
    /** The coins each user has spent on gifts and cars (their level's score). */
    private final Map<String, Long> spent = new java.util.HashMap<>();

    /** The uids the user with a sig follows (StandInUsers), null for no such user. */
    java.util.function.Function<String, java.util.Set<String>> following = sig -> null;

    /** The accompaniments (music.json "banzous"): a song queued for the mic is named from there. */
    JsonArray banzous = new JsonArray();

    void payWith(StandInPay pay) {
        this.pay = pay;
    }

    /** Hands hall private messages for users not connected to their message box. */
    void keepAway(StandInRoomServer.Away away) {
        socket.setAway(away);
    }

    /** Where a gift sent in a room ({uid, touid, gid, ts, rid}) goes into its recipient's gift records. */
    java.util.function.Consumer<JsonObject> received = gift -> { };

    /** The answer to one of the room calls, or null when the call is none of them. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        switch (call) {
            case "api.karaoke.example/apiv5/live/liveshow_dj_v2.php":
                return "hotroom".equals(cmd) ? tabs() : null;
            case "api.karaoke.example/apiv5/live/searchroom.php":
                return "searchroom".equals(cmd) ? search(params.getOrDefault("key", "")) : null;
            case "api.karaoke.example/apiv5/live/liveroomlist.php":
                return "family".equals(params.get("filter")) ? roomPage(data.getAsJsonArray("family")) : null;
            case "api.karaoke.example/apiv5/live/liveroom.php":
                // the rooms of those the caller follows: the room tab's 关注 list, the home 关注 page's strip (followhongrenplay)
                if ("followplay".equals(cmd) || "followhongrenplay".equals(cmd)) return followPlay(params.get("sig"), true);
                if ("hongrenplay".equals(cmd)) return livePlaying(params.get("uid"));
                if ("getrid".equals(cmd) || "edit".equals(cmd)) return roomSetting(cmd, params);
                if (!"getroominfo".equals(cmd)) return null;
                JsonObject room = room(params.get("rid"));
                return room == null ? error(501, "该房间不存在") : result(room);
            case "api.karaoke.example/apiv5/live/roominfo.php":
                return "getmics".equals(cmd) || "multi_getmics".equals(cmd) || "getusers".equals(cmd) || "getsortedusers".equals(cmd) ? roomUsers(cmd, params) : null;
            case "api.karaoke.example/apiv5/live/room_admin.php":
            case "api.karaoke.example/apiv5/live/kickuser.php":
                return ownerCommand(call.endsWith("kickuser.php") ? "kick" : cmd, params);
            case "api.karaoke.example/apiv5/live/relation.php": // a room's white list: a user card's 允许上麦
                return "check_white".equals(cmd) || "add_white".equals(cmd) || "del_white".equals(cmd) ? ownerCommand(cmd, params) : null;
            case "api.karaoke.example/apiv5/live/interest.php": // the rooms recommended under 关注
                return followPlay(params.get("sig"), false);
            case "api.karaoke.example/apiv5/live/liveserver.sig.php":
                return "livesig".equals(cmd) ? liveSig(params.get("rid")) : null;
            case "portal.stage.example/apiv5/hall/djhallserver.php":
                return socketAddress(StandInRoomServer.HALL);
            case "api.karaoke.example/apiv5/live/roomparam.php":
                return room(params.get("rid")) == null ? error(501, "该房间不存在") : result(data.get("roomparam").deepCopy());
            case "api.karaoke.example/apiv5/live/room_activity.php":
            case "api.karaoke.example/apiv5/live/room_action.php":
                return room(params.get("rid")) == null ? error(501, "该房间不存在") : result(new JsonArray()); // no activities run
            case "api.karaoke.example/apiv5/common/quick_reply.php": // a room's (or work's) quick replies: none set
                return params.containsKey("rid") && room(params.get("rid")) == null ? error(501, "该房间不存在") : result(new JsonArray());
            case "api.karaoke.example/apiv5/live/agoraio.php":
                return room(params.get("rid")) == null ? error(501, "该房间不存在") : rtcChannel(params.get("rid"));
            case "api.musicsvc.example/api/common/androidlib.php":
                return nativeParts();
            case "api.karaoke.example/apiv5/live/fansgroup.php":
                return "fans_group".equals(cmd) ? fansGroup(params.get("host_uid"), params.get("sig")) : null;
            case "billing.karaoke.example/apiv5/live/fansgroup.php":
                if ("order".equals(cmd)) return fansOrder(params.get("host_uid"), params.get("sig"));
                if ("buy".equals(cmd)) return fansBuy(params);
                return null;
            case "api.karaoke.example/apiv5/live/giftlist.php":
                if ("backpack".equals(cmd)) return backpack(params.get("sig"));
                if ("roomgiftrank".equals(cmd)) return roomGiftRank(params.get("rid"));
                if ("giftinfo".equals(cmd)) return giftById(params.get("gid")) == null ? error(617, "礼物已不存在, 请刷新") : result(giftById(params.get("gid")).deepCopy());
                // the lucky box's prizes (bxgiftlistgroup) are picked from the same gifts
                return "giftvehiclelistgroupv3".equals(cmd) || "bxgiftlistgroup".equals(cmd) ? gifts(params.get("rid")) : null;
            case "billing.karaoke.example/apiv5/live/gift.php":
                return "buygift".equals(cmd) ? buyGift(params) : null;
            case "billing.karaoke.example/apiv5/live/vehicle.php":
                return "buy".equals(cmd) ? buyVehicle(params) : null;
            case "api.karaoke.example/apiv5/level/level.php":
                return "user_level".equals(cmd) ? level(params.get("uid")) : null;
            case "api.karaoke.example/apiv5/live/family.php":
            case "api.karaoke.example/apiv5/live/fam_apply.php":
                return family(call.endsWith("fam_apply.php") ? "apply_" + cmd : cmd, params);
            case "api.karaoke.example/apiv5/live/familyranklist_v2.php": // a family page's 家族排行
                return familyById(params.get("fid")) == null ? error(702, "该家族不存在") : familyRanks();
            case "api.karaoke.example/apiv5/topicserver/topicinfo.php":
                return "family_topics".equals(cmd) ? familyTopics(params.get("uid")) : null;
            case "api.karaoke.example/apiv5/web/activity/entrance.php":
                return result(new JsonObject()); // the family page's activity entrance: none runs
            default:
                return gameAnswer(call, cmd, params);
        }
    }

    /** The room games' calls: the card game's socket, its settings and its card picture packs. */
    private JsonElement gameAnswer(String call, String cmd, Map<String, String> params) {
        switch (call) {
            case "api.karaoke.example/apiv5/live/gameserver.sig.php": {
                JsonObject room = room(params.get("rid"));
                if (room == null) return error(501, "该房间不存在");
                if (!room.has("livegames")) return error(502, "该房间没有开通游戏");
                JsonObject body = new JsonObject();
                body.addProperty("addr", data.getAsJsonObject("socket").get("host").getAsString());
                body.addProperty("port", game.port());
                body.addProperty("livesig", game.newSig(params.get("rid")));
                return result(body);
            }
            case "api.karaoke.example/apiv5/live/livegame.php":
                if (cmd.startsWith("jc")) return guess(cmd, params);
                if (cmd.startsWith("bx")) return box(cmd, params);
                if (!"zpstatus".equals(cmd)) return null;
                if (room(params.get("rid")) == null) return error(501, "该房间不存在");
                JsonObject setting = new JsonObject();
                setting.add("options", data.getAsJsonObject("cardgame").get("options").deepCopy());
                return result(setting);
            case "api.karaoke.example/apiv5/common/zpres.php": {
                JsonObject packs = new JsonObject();
                packs.add("res", new JsonObject()); // this machine has no card picture packs to hand out
                return result(packs);
            }
            default:
                return mainHostAnswer(call, cmd, params);
        }
    }

    /** rid -> a show room's guess game while it runs: its data as the room's livegame lines carry it. */
    private final Map<String, JsonObject> guesses = new java.util.HashMap<>();

    /**
     * A show room's guess game (livegame.php jc*, for a room whose livegames list one): the room's
     * owner on its main mic starts it (jcinit: a title, two options, the gift a bet is made of and a
     * duration) and stops it naming the winning option (jcstop); a user bets count of that gift on an
     * option (jcbet), paid from their coins (621 when too few); jcnotify tells the room the game
     * again. Each change goes to the room in a livegame line (name jingcai) from the room socket.
     */
    private JsonObject guess(String cmd, Map<String, String> params) {
        String rid = params.getOrDefault("rid", "");
        JsonObject room = room(rid);
        JsonObject me = user("sig", params.get("sig"));
        if (room == null) return error(501, "该房间不存在");
        if (me == null) return error(23, "为了您的帐号安全，请再次登录。");
        String uid = me.get("uid").getAsString();
        JsonObject game = guesses.computeIfAbsent(rid, this::runningGuess);
        long now = System.currentTimeMillis() / 1000;
        switch (cmd) {
            case "jcinit": {
                if (listedGame(rid, "jingcai") == null) return error(502, "该房间没有开通游戏");
                if (!ownerOnMainMic(room, rid, uid)) return error(503, "只有主麦上的房主能开始竞猜");
                if (game != null) return error(504, "竞猜正在进行中");
                JsonObject gift = giftById(params.get("entrygift"));
                if (gift == null) return error(617, "礼物已不存在, 请刷新");
                game = new JsonObject();
                game.addProperty("status", "init");
                game.addProperty("title", params.getOrDefault("title", ""));
                game.addProperty("anchor", uid);
                game.addProperty("entrygift", gift.get("gid").getAsString());
                game.addProperty("giftname", gift.get("name").getAsString());
                game.addProperty("giftmoney", gift.get("price").getAsInt());
                game.addProperty("giftimage", gift.get("iconpath_s").getAsString());
                game.addProperty("duration", StandInJson.number(params.get("duration"), 0));
                game.addProperty("begintime", now);
                JsonArray options = new JsonArray();
                JsonArray result = new JsonArray();
                for (String name : new String[] {params.getOrDefault("option1", ""), params.getOrDefault("option2", "")}) {
                    options.add(name);
                    JsonObject option = new JsonObject();
                    option.addProperty("name", name);
                    option.addProperty("total", 0);
                    result.add(option);
                }
                game.add("options", options);
                game.add("result", result);
                guesses.put(rid, game);
                break;
            }
            case "jcbet": {
                if (game == null) return error(505, "竞猜已结束");
                JsonObject option = null;
                for (JsonElement element : game.getAsJsonArray("result")) {
                    if (element.getAsJsonObject().get("name").getAsString().equals(params.get("option"))) option = element.getAsJsonObject();
                }
                int count = StandInJson.number(params.get("count"), 0);
                if (option == null || count <= 0) return error(506, "没有这个选项");
                if (pay.spend(params.get("sig"), game.get("giftmoney").getAsLong() * count) < 0) {
                    return error(621, "爱币余额不足以致赠送失败，请充值");
                }
                option.addProperty("total", option.get("total").getAsInt() + count);
                game.addProperty("status", "running");
                break;
            }
            case "jcstop":
                if (game == null) return error(505, "竞猜已结束");
                if (!uid.equals(game.get("anchor").getAsString())) return error(503, "只有主麦上的房主能结束竞猜");
                game.addProperty("status", "stop");
                game.addProperty("winner", params.getOrDefault("win", ""));
                guesses.remove(rid);
                break;
            case "jcnotify":
                if (game == null) return result(new JsonObject());
                break;
            default:
                return null;
        }
        game.addProperty("escaped", now - game.get("begintime").getAsLong());
        tellGame(rid, "jingcai", game, "jcinit".equals(cmd) ? "竞猜开始：" + game.get("title").getAsString()
                : "jcstop".equals(cmd) ? "竞猜结束：" + game.get("winner").getAsString() + " 胜出" : null);
        return result(new JsonObject());
    }

    /** Whether the user is the room's owner and on its main mic here: who starts the room's games. */
    private boolean ownerOnMainMic(JsonObject room, String rid, String uid) {
        return uid.equals(room.getAsJsonObject("owner").get("uid").getAsString()) && uid.equals(socket.mainMic(rid));
    }

    /** Tells room rid a game's change: a livegame line (name the game's type) with its data and the text, if any. */
    private void tellGame(String rid, String name, JsonObject game, String text) {
        JsonObject line = new JsonObject();
        line.addProperty("type", "livegame");
        line.addProperty("name", name);
        line.add("data", game.deepCopy());
        if (text != null) line.addProperty("text", text);
        socket.toRoom(rid, line);
    }

    /** The room's game of this type as the data holds it (rooms.json livegames), null when it lists none. */
    private JsonObject listedGame(String rid, String type) {
        JsonObject room = roomData(rid);
        for (JsonElement game : room != null && room.has("livegames") ? room.getAsJsonArray("livegames") : new JsonArray()) {
            if (type.equals(game.getAsJsonObject().get("type").getAsString())) return game.getAsJsonObject();
        }
        return null;
    }

    /**
     * A guess the data has running in room rid (its livegames' jingcai, not stopped or closed), the
     * data itself, so bets and its stop change what the room's info shows; null when none runs.
     */
    private JsonObject runningGuess(String rid) {
        JsonObject listed = listedGame(rid, "jingcai");
        JsonObject game = listed == null ? null : listed.getAsJsonObject("data");
        String status = game == null || !game.has("status") ? "stop" : game.get("status").getAsString();
        return "stop".equals(status) || "close".equals(status) ? null : game;
    }

    /**
     * A show room's box game (livegame.php bxstart / bxstop, for a room whose livegames list
     * baoxiang): the room's owner on its main mic starts it (the entry gift and how many open the
     * box, the prize gift and how many, maybe a grand prize) and stops it. The box is kept as the
     * room's baoxiang data, and each change goes to the room in a livegame line (name baoxiang).
     */
    private JsonObject box(String cmd, Map<String, String> params) {
        String rid = params.getOrDefault("rid", "");
        JsonObject room = room(rid);
        JsonObject me = user("sig", params.get("sig"));
        if (room == null) return error(501, "该房间不存在");
        if (me == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject listed = listedGame(rid, "baoxiang");
        if (listed == null) return error(502, "该房间没有开通游戏");
        String uid = me.get("uid").getAsString();
        JsonObject box = listed.getAsJsonObject("data");
        String status = box.has("status") ? box.get("status").getAsString() : "stop";
        boolean running = "init".equals(status) || "running".equals(status);
        long now = System.currentTimeMillis() / 1000;
        switch (cmd) {
            case "bxstart": {
                if (!ownerOnMainMic(room, rid, uid)) return error(503, "只有主麦上的房主能开启宝箱");
                if (running) return error(504, "宝箱正在进行中");
                JsonObject entry = giftById(params.get("entrygift"));
                JsonObject prize = giftById(params.get("prize"));
                JsonObject grand = params.containsKey("grandprize") ? giftById(params.get("grandprize")) : null;
                if (entry == null || prize == null || params.containsKey("grandprize") && grand == null) return error(617, "礼物已不存在, 请刷新");
                box = new JsonObject();
                box.addProperty("status", "init");
                box.addProperty("gameid", rid + "-" + now);
                box.addProperty("anchor", uid);
                box.addProperty("entrygift", entry.get("gid").getAsString());
                box.addProperty("entryicon", entry.get("iconpath_s").getAsString());
                box.addProperty("entrygiftcicon", entry.get("iconpath_s").getAsString());
                box.addProperty("giftcount", StandInJson.number(params.get("giftcount"), 1));
                box.addProperty("count", 0);
                box.addProperty("prize", prize.get("gid").getAsString());
                box.addProperty("prizemoney", prize.get("price").getAsInt());
                box.addProperty("prizecount", StandInJson.number(params.get("prizecount"), 1));
                box.addProperty("prizeicon", prize.get("iconpath_s").getAsString());
                if (grand != null) {
                    box.addProperty("grandprize", grand.get("gid").getAsString());
                    box.addProperty("grandmoney", grand.get("price").getAsInt());
                    box.addProperty("grandicon", grand.get("iconpath_s").getAsString());
                }
                box.addProperty("begintime", now);
                box.addProperty("escaped", 0);
                listed.add("data", box);
                tellGame(rid, "baoxiang", box, "宝箱开启：送" + entry.get("name").getAsString() + "x" + box.get("giftcount").getAsInt() + "开宝箱，奖品"
                        + prize.get("name").getAsString() + "x" + box.get("prizecount").getAsInt());
                return result(new JsonObject());
            }
            case "bxstop":
                if (!running) return error(505, "宝箱游戏已结束");
                if (!uid.equals(box.get("anchor").getAsString())) return error(503, "只有主麦上的房主能结束宝箱");
                box.addProperty("status", "close");
                box.addProperty("escaped", now - box.get("begintime").getAsLong());
                tellGame(rid, "baoxiang", box, "宝箱游戏已结束");
                return result(new JsonObject());
            default:
                return null;
        }
    }

    /** The gift panel's groups (tabs) of gifts; a room's list needs the room. */
    private JsonObject gifts(String rid) {
        if (rid != null && room(rid) == null) {
            return error(614, "房间不存在");
        }
        JsonArray groups = data.getAsJsonArray("gifts");
        int total = 0;
        for (JsonElement group : groups) {
            total += group.getAsJsonObject().getAsJsonArray("gifts").size();
        }
        JsonObject body = new JsonObject();
        body.add("groups", groups.deepCopy());
        body.addProperty("total", total);
        body.addProperty("page_count", 1);
        return result(body);
    }

    /**
     * A gift sent by the signed-in user (sig) to a user in a room: its price comes off the sender's
     * balance (refused when short, 621 as the app words it), and the room's members are told.
     */
    private JsonObject buyGift(Map<String, String> params) {
        JsonObject from = user("sig", params.get("sig"));
        JsonObject to = user("uid", params.get("touid"));
        JsonObject gift = giftById(params.get("gid"));
        String rid = params.getOrDefault("rid", "");
        if (from == null) return error(23, "为了您的帐号安全，请再次登录。");
        if (gift == null) return error(617, "礼物已不存在, 请刷新");
        if (room(rid) == null) return error(614, "房间不存在");
        if (to == null) return error(505, "该用户不存在");
        String bpid = params.get("bpid");
        long left;
        if (bpid != null && !bpid.isEmpty()) {
            // a gift from the backpack costs no coins: its bag item is used up
            if (!useBagItem(from.get("uid").getAsString(), bpid, gift.get("gid").getAsString())) {
                return error(622, "背包里没有这个礼物了");
            }
            left = pay.spend(params.get("sig"), 0);
        } else {
            left = pay.spend(params.get("sig"), gift.get("price").getAsLong());
            if (left < 0) {
                return error(621, "爱币余额不足以致赠送失败，请充值");
            }
            spent.merge(from.get("uid").getAsString(), gift.get("price").getAsLong(), Long::sum);
        }
        JsonObject line = new JsonObject();
        line.addProperty("gid", gift.get("gid").getAsString());
        line.addProperty("giftname", gift.get("name").getAsString());
        line.addProperty("subtype", gift.get("type").getAsString());
        line.addProperty("count", "1");
        line.addProperty("display", gift.get("name").getAsString() + "x1");
        java.util.List<String> before = rank(rid);
        roomGifts.computeIfAbsent(rid, r -> new java.util.HashMap<>()).merge(from.get("uid").getAsString(), gift.get("price").getAsLong(), Long::sum);
        if (!before.equals(rank(rid))) line.addProperty("roomrankchanged", 1);
        socket.gift(rid, socketUser(from), socketUser(to), line);
        JsonObject record = new JsonObject();
        record.addProperty("uid", from.get("uid").getAsString());
        record.addProperty("touid", to.get("uid").getAsString());
        record.addProperty("gid", gift.get("gid").getAsString());
        record.addProperty("ts", System.currentTimeMillis() / 1000);
        record.addProperty("rid", rid);
        received.accept(record);
        JsonObject body = new JsonObject();
        body.addProperty("balance", left);
        body.addProperty("gid", gift.get("gid").getAsString());
        return result(body);
    }

    /**
     * A car (a vehicle gift) bought for its recipient for usetime days (30 a period), paid from the
     * buyer's coins: refused with 621 when they are too few.
     */
    private JsonObject buyVehicle(Map<String, String> params) {
        JsonObject from = user("sig", params.get("sig"));
        JsonObject car = giftById(params.get("gid"));
        if (from == null) return error(23, "为了您的帐号安全，请再次登录。");
        if (car == null || !car.get("type").getAsString().startsWith("vehicle")) return error(617, "礼物已不存在, 请刷新");
        if (user("uid", params.get("touid")) == null) return error(505, "该用户不存在");
        long days = Math.max(30, StandInJson.number(params.get("usetime"), 30));
        long price = car.get("price").getAsLong() * (days / 30);
        long left = pay.spend(params.get("sig"), price);
        if (left < 0) {
            return error(621, "爱币余额不足以致赠送失败，请充值");
        }
        spent.merge(from.get("uid").getAsString(), price, Long::sum);
        JsonObject body = new JsonObject();
        body.addProperty("balance", left);
        body.addProperty("days", days);
        return result(body);
    }

    /** The coins' worth of the gifts each user has sent in a room while the stand-in runs, by room. */
    private final Map<String, Map<String, Long>> roomGifts = new java.util.HashMap<>();

    /** The uids of those who sent gifts in the room, the most given first. */
    private java.util.List<String> rank(String rid) {
        Map<String, Long> given = roomGifts.getOrDefault(rid, new java.util.HashMap<>());
        java.util.List<String> uids = new java.util.ArrayList<>(given.keySet());
        uids.sort((a, b) -> Long.compare(given.get(b), given.get(a)));
        return uids;
    }

    /** A room's gift rank (roomgiftrank): its senders, the most given first, as one group of the gift list. */
    private JsonObject roomGiftRank(String rid) {
        if (room(rid) == null) return error(614, "房间不存在");
        JsonArray senders = new JsonArray();
        for (String uid : rank(rid)) {
            JsonObject user = user("uid", uid);
            if (user != null) senders.add(StandInJson.publicUser(user));
        }
        JsonObject group = new JsonObject();
        group.add("gifts", senders);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject body = new JsonObject();
        body.addProperty("total", senders.size());
        body.addProperty("page_count", 1);
        body.add("groups", groups);
        return result(body);
    }

    /**
     * Whether a user is live (liveroom.php hongrenplay): the room where the user is the anchor on
     * the mic (singing a song of a length, as the room socket has it), if any; anyone else (an
     * MV's author the stand-in doesn't know too) is not live.
     */
    private JsonObject livePlaying(String uid) {
        JsonObject body = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("rooms")) {
            JsonObject anchor = element.getAsJsonObject().getAsJsonObject("anchor");
            JsonObject song = anchor == null ? null : anchor.getAsJsonObject("banzou");
            if (song != null && song.has("bztime") && anchor.get("uid").getAsString().equals(uid) && !body.has("rid")) {
                body.add("rid", element.getAsJsonObject().get("rid"));
            }
        }
        return result(body);
    }

    /**
     * A room's users (roominfo.php), one page: the mic queue as the room socket holds it (getmics:
     * the anchor singing on the mic first, then who waits, each with the song asked for), or who
     * is in the room now (getusers, getsortedusers; with myfriend=1 those the caller follows); with
     * the room's owner and admins, whether the caller may queue (a signed-in user may) and whether
     * the caller controls the queue (its owner and admins).
     */
    private JsonObject roomUsers(String cmd, Map<String, String> params) {
        JsonObject room = room(params.get("rid"));
        if (room == null) return error(501, "该房间不存在");
        String rid = room.get("rid").getAsString();
        JsonObject me = user("sig", params.get("sig"));
        JsonArray list = new JsonArray();
        if ("getmics".equals(cmd)) {
            JsonObject anchor = room.getAsJsonObject("anchor");
            JsonObject song = anchor == null ? null : anchor.getAsJsonObject("banzou");
            if (anchorSings(room) && user("uid", anchor.get("uid").getAsString()) != null) {
                JsonObject singer = socketUser(user("uid", anchor.get("uid").getAsString()));
                singer.add("banzou", song);
                singer.addProperty("onmic", true);
                singer.addProperty("media", room.get("onmic_media_type").getAsString());
                list.add(singer);
            }
            for (JsonObject entry : socket.micQueue(rid)) {
                JsonObject banzou = StandInJson.user(banzous, "bzid", entry.get("bzid").getAsString());
                entry.add("banzou", banzou == null ? new JsonObject() : banzou.deepCopy());
                entry.addProperty("micorder", list.size());
                list.add(entry);
            }
        } else if ("multi_getmics".equals(cmd)) { // 连麦's 上麦列表: the room's seats taken, in the data and here
            for (JsonElement on : room.has("all") ? room.getAsJsonArray("all") : new JsonArray()) {
                if (on.getAsJsonObject().has("onmic") && on.getAsJsonObject().get("onmic").getAsBoolean()) list.add(on.deepCopy());
            }
            for (JsonObject on : socket.seated(rid)) {
                JsonObject known = user("uid", on.get("uid").getAsString());
                JsonObject seated = known != null ? socketUser(known) : on;
                seated.add("pos", on.get("pos"));
                seated.addProperty("onmic", true);
                seated.addProperty("multi_mic", 1);
                list.add(seated);
            }
        } else {
            java.util.Set<String> followed = "1".equals(params.get("myfriend")) ? following.apply(params.get("sig")) : null;
            for (JsonObject in : audience(rid, room)) {
                if ("1".equals(params.get("myfriend")) && (followed == null || !followed.contains(in.get("uid").getAsString()))) continue;
                JsonObject known = user("uid", in.get("uid").getAsString());
                list.add(known != null ? socketUser(known) : in);
            }
        }
        String myUid = me == null ? "" : me.get("uid").getAsString();
        JsonArray admins = room.has("admins") ? room.getAsJsonArray("admins") : new JsonArray();
        JsonArray adminUsers = new JsonArray();
        for (JsonElement uid : admins) {
            if (user("uid", uid.getAsString()) != null) adminUsers.add(socketUser(user("uid", uid.getAsString())));
        }
        JsonObject owner = user("uid", room.getAsJsonObject("owner").get("uid").getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("total", "getmics".equals(cmd) ? socket.micQueue(rid).size() : list.size());
        body.addProperty("allowmic", me != null ? 1 : 0);
        body.addProperty("forbidreason", me != null ? "" : "请先登录");
        body.addProperty("controlmic", me != null && (myUid.equals(room.getAsJsonObject("owner").get("uid").getAsString())
                || admins.contains(new JsonPrimitive(myUid))) ? 1 : 0);
        body.addProperty("page", 1);
        body.addProperty("page_count", 1);
        if (owner != null) body.add("owner", socketUser(owner));
        body.add("users", list);
        body.add("admins", adminUsers);
        body.add("vips", new JsonArray());
        body.add("peerages", new JsonArray());
        return result(body);
    }

    /** Who is in a room: those in it on the room socket, then the room's audience in the data (rooms.json), but the kicked. */
    private java.util.List<JsonObject> audience(String rid, JsonObject room) {
        java.util.List<JsonObject> in = socket.audience(rid);
        for (JsonElement uid : room.has("audience") ? room.getAsJsonArray("audience") : new JsonArray()) {
            JsonObject user = user("uid", uid.getAsString());
            if (user != null && in.stream().noneMatch(on -> on.get("uid").equals(uid))) in.add(socketUser(user));
        }
        in.removeIf(user -> kicked.getOrDefault(rid, java.util.Collections.emptySet()).contains(user.get("uid").getAsString()));
        return in;
    }

    /** rid -> the uids its owner or admins kicked out of the room here. */
    private final Map<String, java.util.Set<String>> kicked = new java.util.HashMap<>();

    /**
     * A room owner's commands on a user in the room (the user's card): kickuser.php puts the user
     * (uid) out of the room (rid): the room socket tells the room and the user leaves it and its
     * list; room_admin.php add / delete makes the user one of the room's admins (副麦) or no longer,
     * and the room socket tells the room its admins (roommod); relation.php add_white / del_white puts
     * the user on the room's white list ("whitelist" uids, 允许上麦) or takes it off, and anyone may ask
     * check_white: each of these three answers whether the user is on it now.
     * The owner may do them all, an admin may kick.
     */
    private JsonObject ownerCommand(String cmd, Map<String, String> params) {
        JsonObject me = user("sig", params.get("sig"));
        JsonObject room = roomData(params.get("rid"));
        JsonObject to = user("uid", params.get("uid"));
        if (me == null) return error(23, "为了您的帐号安全，请再次登录。");
        if (room == null) return error(501, "该房间不存在");
        if (to == null) return error(505, "该用户不存在");
        String rid = room.get("rid").getAsString();
        JsonPrimitive uid = new JsonPrimitive(to.get("uid").getAsString());
        if (!room.has("whitelist")) room.add("whitelist", new JsonArray());
        JsonArray white = room.getAsJsonArray("whitelist");
        if ("check_white".equals(cmd)) return white(white.contains(uid));
        if (!room.has("admins")) room.add("admins", new JsonArray());
        JsonArray admins = room.getAsJsonArray("admins");
        boolean owner = me.get("uid").getAsString().equals(room.getAsJsonObject("owner").get("uid").getAsString());
        if (!owner && !("kick".equals(cmd) && admins.contains(me.get("uid")))) return error(403, "没有权限");
        switch (cmd) {
            case "kick":
                if (uid.getAsString().equals(room.getAsJsonObject("owner").get("uid").getAsString())) return error(403, "没有权限");
                kicked.computeIfAbsent(rid, r -> new java.util.HashSet<>()).add(uid.getAsString());
                socket.kick(rid, socketUser(to));
                return result(new JsonObject());
            case "add":
                if (!admins.contains(uid)) admins.add(uid);
                break;
            case "delete":
                if (!admins.remove(uid)) return error(705, "不是副麦");
                break;
            case "add_white":
                if (!white.contains(uid)) white.add(uid);
                return white(true);
            case "del_white":
                white.remove(uid);
                return white(false);
            default:
                return null;
        }
        JsonObject line = new JsonObject(); // the room hears its admins: roommod with the room as its info gives it
        line.addProperty("type", "roommod");
        line.add("room", room(rid));
        socket.toRoom(rid, line);
        return result(new JsonObject());
    }

    /**
     * The caller's room settings (liveroom.php): getrid answers the caller's (sig) room, the one
     * asked for (rid) when the caller owns it, as Room.parseRoom reads it; edit changes that room as
     * the settings screen sends it (name, notice, password, mic mode, marquee, type, multi status).
     */
    private JsonObject roomSetting(String cmd, Map<String, String> params) {
        JsonObject me = user("sig", params.get("sig"));
        if (me == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject mine = null;
        for (JsonElement element : data.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            if (room.getAsJsonObject("owner").get("uid").equals(me.get("uid")) && (mine == null || room.get("rid").getAsString().equals(params.get("rid")))) mine = room;
        }
        if (mine == null) return error(501, "你还没有房间");
        if ("edit".equals(cmd)) {
            for (String field : new String[] {"name", "welcome", "needpwd", "password", "allowmic", "marquee_enable", "marquee_text", "type", "status"}) {
                if (params.containsKey(field)) mine.addProperty(field, params.get(field));
            }
        }
        JsonObject info = room(mine.get("rid").getAsString());
        info.addProperty("new", false);
        return result(info);
    }

    /** A user's level by the coins spent on gifts while the stand-in runs (rooms.json "levels"). */
    private JsonObject level(String uid) {
        if (user("uid", uid) == null) return error(505, "该用户不存在");
        long score = spent.getOrDefault(uid, 0L);
        JsonArray levels = data.getAsJsonArray("levels");
        int level = 0;
        while (level + 1 < levels.size() && levels.get(level + 1).getAsLong() <= score) level++;
        JsonObject body = new JsonObject();
        body.addProperty("level", level + 1);
        body.addProperty("score", score);
        body.addProperty("level_score", levels.get(level).getAsLong());
        body.addProperty("next_level_score", levels.get(Math.min(level + 1, levels.size() - 1)).getAsLong());
        return result(body);
    }

    /** The gift of this id in the gift panel's list; null when there is none. */
    JsonObject giftById(String gid) {
        for (JsonElement group : data.getAsJsonArray("gifts")) {
            for (JsonElement element : group.getAsJsonObject().getAsJsonArray("gifts")) {
                if (element.getAsJsonObject().get("gid").getAsString().equals(gid)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The signed-in user's backpack (rooms.json "backpacks"): one panel tab of the gifts held, each
     * with its bag items (id = bpid, end date) and how many there are.
     */
    private JsonObject backpack(String sig) {
        JsonObject owner = user("sig", sig);
        if (owner == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonArray items = data.getAsJsonObject("backpacks").getAsJsonArray(owner.get("uid").getAsString());
        Map<String, JsonObject> held = new java.util.LinkedHashMap<>();
        for (JsonElement element : items == null ? new JsonArray() : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject gift = held.get(item.get("gid").getAsString());
            if (gift == null) {
                JsonObject known = giftById(item.get("gid").getAsString());
                if (known == null) continue;
                gift = known.deepCopy();
                gift.add("items", new JsonArray());
                held.put(item.get("gid").getAsString(), gift);
            }
            JsonObject bagItem = item.deepCopy();
            bagItem.addProperty("money", gift.get("price").getAsInt());
            gift.getAsJsonArray("items").add(bagItem);
            gift.addProperty("giftcount", String.valueOf(gift.getAsJsonArray("items").size()));
        }
        JsonArray gifts = new JsonArray();
        held.values().forEach(gifts::add);
        JsonObject group = new JsonObject();
        group.addProperty("label", "背包");
        group.addProperty("viewtype", 0);
        group.add("gifts", gifts);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject body = new JsonObject();
        body.add("groups", groups);
        body.addProperty("total", gifts.size());
        body.addProperty("page_count", 1);
        return result(body);
    }

    /** Takes the bag item bpid (of gift gid) out of the user's backpack; false when it is not there. */
    private boolean useBagItem(String uid, String bpid, String gid) {
        JsonArray items = data.getAsJsonObject("backpacks").getAsJsonArray(uid);
        for (int i = 0; items != null && i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (item.get("id").getAsString().equals(bpid) && item.get("gid").getAsString().equals(gid)) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The stand-in's user whose field name has this value; null when none. */
    private JsonObject user(String field, String value) {
        return StandInJson.user(users, field, value);
    }

    /** A user as the room socket names one (uid, name, face). */
    private static JsonObject socketUser(JsonObject user) {
        JsonObject socketUser = new JsonObject();
        socketUser.addProperty("uid", user.get("uid").getAsString());
        socketUser.addProperty("name", user.get("nickname").getAsString());
        socketUser.addProperty("face", user.has("face") ? user.get("face").getAsString() : "");
        return socketUser;
    }

    /** A white list command's answer: whether the user is on the room's white list now. */
    private static JsonObject white(boolean on) {
        JsonObject body = new JsonObject();
        body.addProperty("white", on);
        return result(body);
    }

    /** A room as the data holds it (rooms.json), null when there is no such room. */
    private JsonObject roomData(String rid) {
        return StandInJson.user(data.getAsJsonArray("rooms"), "rid", rid);
    }

    /** A room's games (its livegames) with the time each has run (escaped) since it began. */
    private static void withEscaped(JsonObject info) {
        for (JsonElement game : info.has("livegames") ? info.getAsJsonArray("livegames") : new JsonArray()) {
            JsonObject gameData = game.getAsJsonObject().getAsJsonObject("data");
            if (gameData.has("begintime")) gameData.addProperty("escaped", System.currentTimeMillis() / 1000 - gameData.get("begintime").getAsLong());
        }
    }

    /** A room's info by id; null when there is no such room. */
    JsonObject room(String rid) {
        JsonObject room = roomData(rid);
        if (room == null) return null;
        JsonObject info = room.deepCopy();
        withEscaped(info);
        JsonObject owner = user("uid", room.getAsJsonObject("owner").get("uid").getAsString());
        if (owner != null) info.getAsJsonObject("owner").add("nickname", owner.get("nickname")); // as the owner is named now
        if (owner != null && owner.has("level")) info.getAsJsonObject("owner").add("level", owner.get("level")); // the rank's gate reads it
        JsonObject fansGroup = roomFansGroup(room.getAsJsonObject("owner").get("uid").getAsString());
        if (fansGroup != null) info.add("fans_group", fansGroup);
        return info;
    }

    /** The room tab: each tab with its rooms (the app adds its own 关注 tab in front). */
    private JsonObject tabs() {
        JsonArray tabs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tabs")) {
            JsonObject tab = new JsonObject();
            tab.addProperty("name", element.getAsJsonObject().get("name").getAsString());
            tab.add("rooms", rooms(element.getAsJsonObject().getAsJsonArray("rids")));
            tabs.add(tab);
        }
        JsonObject body = new JsonObject();
        body.add("tabs", tabs);
        body.addProperty("page", 1);
        body.addProperty("page_count", 1);
        return result(body);
    }

    /**
     * The room tab's 关注 list (liveroom.php followplay): the hosts the caller follows, each with a
     * room of theirs (one row a host, with the first room it owns), as it stands now; or the recommended ones
     * (interest.php): those of hosts the caller (maybe signed out) doesn't follow.
     */
    private JsonObject followPlay(String sig, boolean followedOnes) {
        java.util.Set<String> followed = following.apply(sig);
        if (followed == null && followedOnes) return error(23, "为了您的帐号安全，请再次登录。");
        JsonArray rows = new JsonArray();
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (JsonElement element : data.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            JsonObject host = user("uid", room.getAsJsonObject("owner").get("uid").getAsString());
            if (host == null || host.has("sig") && host.get("sig").getAsString().equals(sig)
                    || followedOnes != (followed != null && followed.contains(host.get("uid").getAsString()))
                    || !listed.add(host.get("uid").getAsString())) continue;
            JsonObject row = socketUser(host);
            row.add("room", room.deepCopy());
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", rows.size());
        body.addProperty("page", 1);
        body.addProperty("page_count", 1);
        body.add("users", rows);
        return result(body);
    }

    /** Rooms whose name holds the key, or whose id is the key. */
    private JsonObject search(String key) {
        JsonArray rids = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            String rid = room.get("rid").getAsString();
            if (!key.trim().isEmpty() && (room.get("name").getAsString().contains(key.trim()) || rid.equals(key.trim()))) {
                rids.add(rid);
            }
        }
        return roomPage(rids);
    }

    private JsonObject roomPage(JsonArray rids) {
        JsonObject body = new JsonObject();
        JsonArray rooms = rooms(rids);
        body.addProperty("total", rooms.size());
        body.addProperty("page", 1);
        body.addProperty("page_count", 1);
        body.add("rooms", rooms);
        return result(body);
    }

    private JsonArray rooms(JsonArray rids) {
        JsonArray rooms = new JsonArray();
        for (JsonElement rid : rids) {
            JsonObject room = room(rid.getAsString());
            if (room != null) rooms.add(room);
        }
        return rooms;
    }

    /** Where the room's socket is, with a livesig good for one login into that room. */
    private JsonObject liveSig(String rid) {
        return room(rid) == null ? error(501, "该房间不存在") : socketAddress(rid);
    }

    /** The socket's address and a livesig for a login into what (a room id or the hall). */
    private JsonObject socketAddress(String what) {
        JsonObject body = new JsonObject();
        body.addProperty("addr", data.getAsJsonObject("socket").get("host").getAsString());
        body.addProperty("port", socket.port());
        body.addProperty("livesig", socket.newSig(what));
        return result(body);
    }

    /**
     * The downloads of the room's native parts: the multi rooms' libraries are the stand-in ones
     * built for this machine (stubs/native/libso, zipped by build-android.sh beside the other
     * native stand-ins on java.library.path), named when built; no filters, and the record resources
     * (face models) named where the stand-in has nothing: a named address, as the app downloads it.
     */
    private JsonObject nativeParts() {
        JsonObject answer = new JsonObject();
        answer.addProperty("lib", download(NATIVE_HOST, NATIVE_PATH) != null ? "http://" + NATIVE_HOST + NATIVE_PATH : "");
        answer.addProperty("filter", "");
        answer.addProperty("res", "http://" + NATIVE_HOST + "/download/FaceModels.zip"); // nothing there: the download fails
        return answer;
    }

    /**
     * A multi room's RTC channel (agoraio.php): the room's channel with no token and no app id, as
     * the RTC stand-in has no service, so nobody joins it; the video sizes for 4 and 6 mics.
     */
    private JsonObject rtcChannel(String rid) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", "");
        body.addProperty("token", "");
        body.addProperty("agora_rid", rid);
        body.add("video_4", videoSize(360, 15));
        body.add("video_6", videoSize(240, 15));
        return result(body);
    }

    private static JsonObject videoSize(int side, int framerate) {
        JsonObject size = new JsonObject();
        size.addProperty("videoWidht", side);
        size.addProperty("videoHeight", side);
        size.addProperty("framerate", framerate);
        return size;
    }

    private static final String NATIVE_HOST = "download.example";
    private static final String NATIVE_PATH = "/download/libso.zip";

    /** A built file the stand-in serves (the native libraries' zip), or null. */
    static java.io.File download(String host, String path) {
        if (!NATIVE_HOST.equals(host) || !NATIVE_PATH.equals(path)) return null;
        for (String dir : System.getProperty("java.library.path", "").split(java.io.File.pathSeparator)) {
            java.io.File zip = new java.io.File(dir, "libso.zip");
            if (zip.isFile()) return zip;
        }
        return null;
    }

    /**
     * A host's fans club: its fans, count, the host's mission and the fans' missions (rooms.json),
     * whether the caller (sig) is in the club.
     */
    private JsonObject fansGroup(String hostUid, String sig) {
        JsonObject club = data.getAsJsonObject("fansgroup").getAsJsonObject(hostUid == null ? "" : hostUid);
        if (club == null) {
            return error(505, "该用户不存在");
        }
        JsonArray fans = fans(hostUid);
        JsonObject me = user("sig", sig);
        JsonObject mission = new JsonObject();
        mission.addProperty("name", club.get("name").getAsString());
        mission.addProperty("current", 0);
        mission.addProperty("joined", me != null && fansEnd(hostUid, me.get("uid").getAsString()) > 0 ? 1 : 0);
        mission.add("missions", club.get("missions").deepCopy());
        JsonObject body = new JsonObject();
        body.add("fans", fans);
        body.addProperty("fans_count", fansCount(hostUid, club));
        body.add("host_mission", club.get("host_mission").deepCopy());
        body.add("fans_mission", mission);
        body.addProperty("rule_url", "");
        return result(body);
    }

    /** host uid -> uid -> until when (seconds) each user who joined the host's club here is in it. */
    private final Map<String, Map<String, Long>> fansEnds = new java.util.HashMap<>();

    /** Until when the user is in the host's club (joined here and not run out), 0 when not. */
    private long fansEnd(String hostUid, String uid) {
        long end = fansEnds.getOrDefault(hostUid, new java.util.HashMap<>()).getOrDefault(uid, 0L);
        return end > System.currentTimeMillis() / 1000 ? end : 0;
    }

    /** The uids of a club's fans: those in it by joining here, then the club's fans in the data (rooms.json). */
    private JsonArray fanUids(String hostUid) {
        JsonArray uids = new JsonArray();
        fansEnds.getOrDefault(hostUid, new java.util.HashMap<>()).keySet().forEach(uid -> {
            if (fansEnd(hostUid, uid) > 0) uids.add(uid);
        });
        data.getAsJsonObject("fansgroup").getAsJsonObject(hostUid).getAsJsonArray("fans").forEach(uid -> {
            if (!uids.contains(uid)) uids.add(uid);
        });
        return uids;
    }

    /** A club's fan count: its members in the data, and those who joined here besides the data's fans. */
    private int fansCount(String hostUid, JsonObject club) {
        return club.get("members").getAsInt() + fanUids(hostUid).size() - club.getAsJsonArray("fans").size();
    }

    /** A fans club's fans, the first with the most score. */
    private JsonArray fans(String hostUid) {
        JsonArray fans = new JsonArray();
        int score = 100;
        for (JsonElement uid : fanUids(hostUid)) {
            JsonObject user = user("uid", uid.getAsString());
            if (user == null) continue;
            JsonObject fan = new JsonObject();
            fan.addProperty("uid", user.get("uid").getAsString());
            fan.addProperty("nickname", user.get("nickname").getAsString());
            if (user.has("face")) fan.addProperty("face", user.get("face").getAsString());
            fan.addProperty("score", score);
            score /= 2;
            fans.add(fan);
        }
        return fans;
    }

    /**
     * A room's fans club strip (its fans_group) when its host has a club: the club's fans and
     * count, its name as the current mission, none of it done.
     */
    private JsonObject roomFansGroup(String hostUid) {
        JsonObject club = data.getAsJsonObject("fansgroup").getAsJsonObject(hostUid);
        if (club == null) return null;
        JsonObject group = new JsonObject();
        group.add("fans", fans(hostUid));
        group.addProperty("fans_count", fansCount(hostUid, club));
        group.addProperty("current_mission_name", club.get("name").getAsString());
        group.addProperty("completed_ratio", 0);
        return group;
    }

    /** The orders that join a host's fans club, and until when the caller (sig) is in it (empty when not). */
    private JsonObject fansOrder(String hostUid, String sig) {
        if (!data.getAsJsonObject("fansgroup").has(hostUid == null ? "" : hostUid)) {
            return error(505, "该用户不存在");
        }
        JsonObject me = user("sig", sig);
        long end = me == null ? 0 : fansEnd(hostUid, me.get("uid").getAsString());
        JsonObject body = new JsonObject();
        body.add("gifts", data.getAsJsonArray("fansorder").deepCopy());
        body.addProperty("fans_etime", end == 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end * 1000)));
        return result(body);
    }

    /**
     * Joining (or staying longer in) a host's fans club: the order's price is paid from the caller's
     * coins (refused when too few), and the caller is in the club for the order's days more.
     */
    private JsonObject fansBuy(Map<String, String> params) {
        String hostUid = params.getOrDefault("host_uid", "");
        if (!data.getAsJsonObject("fansgroup").has(hostUid)) {
            return error(505, "该用户不存在");
        }
        JsonObject me = user("sig", params.get("sig"));
        if (me == null) return error(23, "为了您的帐号安全，请再次登录。");
        for (JsonElement element : data.getAsJsonArray("fansorder")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("gid").getAsString().equals(params.get("gid"))) {
                if (pay.spend(params.get("sig"), order.get("price").getAsLong()) < 0) {
                    return error(403, "余额不足，请先充值");
                }
                String uid = me.get("uid").getAsString();
                long from = Math.max(System.currentTimeMillis() / 1000, fansEnd(hostUid, uid));
                fansEnds.computeIfAbsent(hostUid, h -> new java.util.LinkedHashMap<>()).put(uid, from + order.get("days").getAsLong() * 86400);
                return result(new JsonObject());
            }
        }
        return error(404, "没有这个粉丝团礼物");
    }

    /**
     * The family calls: a family's info with its room, what the signed-in user (sig) is to it, its
     * members and applicants (the stand-in's users), the user's own family; applying, letting an
     * applicant in, removing a member and quitting change the family while the stand-in runs.
     */
    private JsonObject family(String cmd, Map<String, String> params) {
        JsonObject me = user("sig", params.get("sig"));
        String uid = me == null ? "" : me.get("uid").getAsString();
        if ("my_family".equals(cmd)) {
            JsonObject body = new JsonObject();
            JsonObject mine = familyOf(uid);
            body.addProperty("allow", me != null && mine == null ? 1 : 0);
            body.addProperty("reason", me == null ? "请先登录" : mine != null ? "你已有家族" : "");
            if (mine != null) body.add("family", familyInfo(mine));
            JsonArray all = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("families")) all.add(familyInfo(element.getAsJsonObject()));
            body.add("tuijian", all);
            return result(body);
        }
        JsonObject family = familyById(params.get("fid"));
        if (family == null) return error(702, "该家族不存在");
        JsonArray members = family.getAsJsonArray("members"), applies = family.getAsJsonArray("applies");
        JsonElement to = new JsonPrimitive(params.getOrDefault("touid", uid));
        switch (cmd) {
            case "get":
                return result(familyInfo(family));
            case "list_member":
            case "apply_list":
                return userPage("list_member".equals(cmd) ? members : applies);
            case "relation": {
                JsonObject body = new JsonObject();
                body.addProperty("relation", members.contains(new JsonPrimitive(uid)) ? "member"
                        : applies.contains(new JsonPrimitive(uid)) ? "apply" : familyOf(uid) != null ? "hasfamily" : "no");
                return result(body);
            }
        }
        if (me == null) return error(23, "为了您的帐号安全，请再次登录。");
        boolean owner = family.get("family_owner").getAsString().equals(uid);
        switch (cmd) {
            case "apply_add":
                if (familyOf(to.getAsString()) != null) return error(703, "你已有家族");
                if (!applies.contains(to)) applies.add(to);
                return result(new JsonObject());
            case "apply_del":
            case "add_member":
                if (!owner) return error(403, "只有族长可以审核");
                if (!applies.remove(to)) return error(704, "没有这个申请");
                if ("add_member".equals(cmd)) members.add(to);
                return result(new JsonObject());
            case "del_member":
            case "quit":
                if ("del_member".equals(cmd) ? !owner : owner) return error(403, owner ? "族长不能退出家族" : "只有族长可以移除成员");
                if (!members.remove("quit".equals(cmd) ? new JsonPrimitive(uid) : to)) return error(705, "不是家族成员");
                return result(new JsonObject());
            default:
                return null;
        }
    }

    /** A user's info (userinfo.php) names the family the user is a member of, as it stands now. */
    synchronized JsonElement withFamily(String call, JsonElement answer) {
        JsonObject user = call.endsWith("/user/userinfo.php") && answer != null && answer.isJsonObject()
                && answer.getAsJsonObject().has("result") && answer.getAsJsonObject().get("result").isJsonObject() ? answer.getAsJsonObject().getAsJsonObject("result") : null;
        JsonObject family = user == null || !user.has("uid") ? null : familyOf(user.get("uid").getAsString());
        if (family != null) {
            JsonObject named = new JsonObject();
            named.add("fid", family.get("fid"));
            named.add("family_name", family.get("family_name"));
            user.add("family", named);
        }
        return answer;
    }

    /** A family's works (its uid is the family's id): the stand-in's families have made none. */
    private JsonObject familyTopics(String fid) {
        if (familyById(fid) == null) return error(702, "该家族不存在");
        JsonObject body = new JsonObject();
        body.addProperty("total", 0);
        body.addProperty("page_count", 1);
        body.add("topics", new JsonArray());
        return result(body);
    }

    /**
     * The families ranked (familyranklist_v2.php), one section each way: by their members (the
     * most first) and by their level; each family with its name, level, members, welcome and room cover.
     */
    private JsonObject familyRanks() {
        JsonArray sections = new JsonArray();
        String[][] ways = {{"人气榜", "0"}, {"等级榜", "1"}};
        java.util.List<JsonObject> families = new java.util.ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("families")) families.add(familyInfo(element.getAsJsonObject()));
        for (String[] way : ways) {
            families.sort(java.util.Comparator.comparingInt((JsonObject family) -> "0".equals(way[1])
                    ? family.get("population").getAsInt() : family.getAsJsonObject("level").get("lid").getAsInt()).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject family : families) {
                JsonObject item = new JsonObject();
                item.add("title", family.get("family_name"));
                item.add("subtitle", family.getAsJsonObject("level").get("name"));
                item.addProperty("members", family.get("population").getAsString());
                item.add("description", family.get("welcome"));
                item.add("image", family.get("img_path_m"));
                items.add(item);
            }
            JsonObject section = new JsonObject();
            section.addProperty("title", way[0]);
            section.addProperty("view_type", way[1]);
            section.add("items", items);
            sections.add(section);
        }
        return result(sections);
    }

    /** The family of this id (rooms.json "families"); null when none. */
    private JsonObject familyById(String fid) {
        for (JsonElement element : data.getAsJsonArray("families")) {
            if (element.getAsJsonObject().get("fid").getAsString().equals(fid)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The family the user is a member of; null when none. */
    private JsonObject familyOf(String uid) {
        for (JsonElement element : data.getAsJsonArray("families")) {
            if (element.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(uid))) return element.getAsJsonObject();
        }
        return null;
    }

    /** A family as its readers take it: its room's fields, then its own, with its member count. */
    private JsonObject familyInfo(JsonObject family) {
        JsonObject info = room(family.get("rid").getAsString());
        if (info == null) info = new JsonObject();
        for (Map.Entry<String, JsonElement> field : family.entrySet()) {
            if (!"members".equals(field.getKey()) && !"applies".equals(field.getKey())) info.add(field.getKey(), field.getValue().deepCopy());
        }
        info.addProperty("population", family.getAsJsonArray("members").size());
        return info;
    }

    /** The stand-in's users with these uids, as one page of a user list. */
    private JsonObject userPage(JsonArray uids) {
        JsonArray list = new JsonArray();
        for (JsonElement uid : uids) {
            JsonObject user = user("uid", uid.getAsString());
            if (user != null) list.add(StandInJson.publicUser(user));
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", list.size());
        body.addProperty("page", 1);
        body.addProperty("page_count", 1);
        body.add("users", list);
        return result(body);
    }

    // ---- the blackbeauty main screen (MainHostActivity's tabs) ----

    /**
     * Its tabs' calls: the hot rooms (房间), the rooms whose anchor sings and those anchors (全国's
     * room and user cards), the picked and the region's works (none in these data), its banners
     * (none) and the gifts' animation packs (those rooms.json's gifts name: none).
     */
    private JsonElement mainHostAnswer(String call, String cmd, Map<String, String> params) {
        switch (call) {
            case "api.karaoke.example/apiv5/live/liveshow_dj.php":
                return "hotroom".equals(cmd) ? hotRooms(room -> true, params) : null;
            case "api.karaoke.example/apiv5/live/hot_room.php":
                return hotRooms(StandInRooms::anchorSings, params);
            case "api.karaoke.example/apiv5/live/hot_daren.php": {
                JsonArray anchors = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("rooms")) {
                    JsonObject room = element.getAsJsonObject();
                    JsonObject anchor = anchorSings(room) ? user("uid", room.getAsJsonObject("anchor").get("uid").getAsString()) : null;
                    if (anchor == null) continue;
                    JsonObject u = StandInJson.publicUser(anchor);
                    u.add("room", room.deepCopy());
                    anchors.add(u);
                }
                JsonObject body = new JsonObject();
                body.addProperty("total", anchors.size());
                body.add("ac_users", anchors);
                return result(body);
            }
            case "api.karaoke.example/apiv5/hot/selected.php":
            case "api.karaoke.example/apiv5/hot/zone_tops.php": {
                JsonObject body = new JsonObject();
                body.addProperty("total", 0);
                body.addProperty("page", 1);
                body.addProperty("page_count", 1);
                body.add("topics", new JsonArray());
                return result(body);
            }
            case "api.karaoke.example/apiv5/common/banner_djshow.php": {
                JsonObject body = new JsonObject();
                body.add("items", new JsonArray());
                return result(body);
            }
            case "api.karaoke.example/apiv5/common/getresources.php": {
                JsonArray packs = new JsonArray();
                for (JsonElement group : data.getAsJsonArray("gifts")) {
                    for (JsonElement gift : group.getAsJsonObject().getAsJsonArray("gifts")) {
                        if (gift.getAsJsonObject().has("animationbpath")) packs.add(gift.deepCopy());
                    }
                }
                JsonObject body = new JsonObject();
                body.add("gift", packs);
                return result(body);
            }
            case "api.karaoke.example/apiv5/web/weibov2/singlist.php":
                return "roomrank".equals(cmd) ? roomRank(params.get("rid")) : null;
            default:
                return null;
        }
    }

    /**
     * A room's rank (排行, singlist.php roomrank): those who sent gifts in the room while the
     * stand-in runs, the most given first, each with its place (rank) and the worth given (highscore).
     */
    private JsonObject roomRank(String rid) {
        if (room(rid) == null) return error(501, "该房间不存在");
        JsonArray users = new JsonArray();
        for (String uid : rank(rid)) {
            JsonObject user = user("uid", uid);
            if (user == null) continue;
            JsonObject ranked = StandInJson.publicUser(user);
            ranked.addProperty("rank", users.size() + 1);
            ranked.addProperty("highscore", roomGifts.get(rid).get(uid));
            users.add(ranked);
        }
        JsonObject body = new JsonObject();
        body.add("users", users);
        return result(body);
    }

    /** Whether the room's anchor sings a song of a length (is on the mic, as the room socket has it). */
    private static boolean anchorSings(JsonObject room) {
        JsonObject anchor = room.getAsJsonObject("anchor");
        return anchor != null && anchor.has("banzou") && anchor.getAsJsonObject("banzou").has("bztime");
    }

    /** The rooms that pass keep, the most people in first, page by page (page from 1, 20 a page). */
    private JsonObject hotRooms(java.util.function.Predicate<JsonObject> keep, Map<String, String> params) {
        java.util.List<JsonObject> kept = new java.util.ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("rooms")) {
            if (keep.test(element.getAsJsonObject())) kept.add(element.getAsJsonObject().deepCopy());
        }
        kept.sort((a, b) -> b.get("usercount").getAsInt() - a.get("usercount").getAsInt());
        int page = Math.max(1, StandInJson.number(params.get("page"), 1));
        int limit = 20;
        JsonArray rooms = new JsonArray();
        for (int i = (page - 1) * limit; i < kept.size() && i < page * limit; i++) rooms.add(kept.get(i));
        JsonObject body = new JsonObject();
        body.addProperty("total", kept.size());
        body.addProperty("limit", limit);
        body.addProperty("page", page);
        body.addProperty("page_count", (kept.size() + limit - 1) / limit);
        body.add("rooms", rooms);
        return result(body);
    }
}
