// Stand-in for the app's live room socket server (the address the livesig answer names). Not the
// real service: a small TCP server on 127.0.0.1 that speaks the room's line protocol as the app's
// SocketRouter does (one UTF-8 line per message): the app sends form-encoded commands
// (cmd=login&uid=..&room=..&..), the server answers JSON lines that LiveMessage reads ("type" the
// command, "flag" ack to the sender or broadcast to the room's other members). It keeps who is in
// which room, the rooms' mic queues and the multi rooms' seats taken (a free seat asked for with
// xreqmic is opened, and taken with the media that follows), a room's free main mic opened to the first
// in its queue (openmic, taken with the media that follows), and relays chat, private chat, mic
// requests and leaves, the gifts the HTTP stand-in sold (to every member) and the kicks it was asked
// for (the kicked member leaves the room); a joiner gets the
// play address of the room's anchor when the anchor sings on the mic (nothing streams there); a login
// needs a livesig that the HTTP stand-in handed out. It also serves as the hall (the message
// center's socket): a login with a hall livesig joins the hall, where private chat goes from user
// to user.
package com.kuaiyuhudong.djshow.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StandInRoomServer extends StandInLineServer<StandInRoomServer.Member> {
    /** What a hall livesig is given for, and the channel hall members are in. */
    static final String HALL = "hall";

    /** A connected client: who it logged in as and the room it joined. */
    static final class Member extends StandInLineServer.Client {
        String uid = "";
        JsonObject user = new JsonObject();
        boolean loggedIn;
        boolean hall;
        String rid;
        /** The seat a multi room opened to this member (xreqmic), taken when it sends its media; -1 none. */
        int openSeat = -1;
        /** The room's main mic was opened to this member (openmic), taken when it sends its media. */
        boolean openMain;

        Member(Socket socket) throws IOException {
            super(socket);
        }
    }

    /** Looks up a room's info (as the HTTP answer gives it) by its id; null for no such room. */
    interface Rooms {
        JsonObject room(String rid);
    }

    private final Rooms rooms;
    /** The name the room's addresses use for this machine. */
    private final String host;
    private final List<Member> members = clients;
    /** rid -> who waits on the mic, in order: the user as logged in here, with the song asked for (bzid, cdata) and media. */
    private final Map<String, List<JsonObject>> micQueues = new HashMap<>();
    /** rid -> who is on the room's main mic here (taken from the mic queue), when no anchor sings there. */
    private final Map<String, String> mainMics = new HashMap<>();
    /** rid -> a multi room's seats taken here: pos -> uid. */
    private final Map<String, Map<Integer, String>> seats = new HashMap<>();
    /** Where a hall private message goes when its addressee is not connected (their message box). */
    private volatile Away away;

    interface Away {
        void keep(String fromUid, String toUid, String text, long ts);
    }

    void setAway(Away away) {
        this.away = away;
    }

    /** A user of the data by uid, as the room socket names one (uid, name, face); null for none. */
    volatile java.util.function.Function<String, JsonObject> known = uid -> null;

    StandInRoomServer(Rooms rooms, String host) throws IOException {
        super("standin-room-server");
        this.rooms = rooms;
        this.host = host;
        start();
    }

    @Override
    Member newClient(Socket socket) throws IOException {
        return new Member(socket);
    }

    @Override
    void gone(Member member) {
        leave(member, false);
    }

    @Override
    synchronized void handle(Member member, Map<String, String> params) {
        String cmd = params.getOrDefault("cmd", "");
        switch (cmd) {
            case "login":
                login(member, params);
                break;
            case "join":
                join(member, params);
                break;
            case "talk":
            case "talkto":
                talk(member, cmd, params);
                break;
            case "reqmic":
            case "cancelmic":
                mic(member, cmd, params);
                break;
            case "xreqmic":
                seatRequest(member, params);
                break;
            case "media":
                if (member.openMain) {
                    takeMainMic(member, params);
                } else {
                    takeSeat(member, params);
                }
                break;
            case "leave":
                leave(member, true);
                break;
            case "heartbeat":
                member.send(ack(cmd, member));
                break;
            default:
                break;
        }
    }

    /** Login names the user and needs a livesig this stand-in gave out (error 500 otherwise). */
    private void login(Member member, Map<String, String> params) {
        JsonObject answer = ack("login", member);
        String sig = params.get("livesig");
        if (sig == null || !sigs.containsKey(sig)) {
            answer.addProperty("uid", params.getOrDefault("uid", ""));
            answer.addProperty("error", "500");
            member.send(answer);
            return;
        }
        member.loggedIn = true;
        member.hall = HALL.equals(sigs.get(sig));
        member.uid = params.getOrDefault("uid", "");
        member.user = new JsonObject();
        member.user.addProperty("uid", member.uid);
        member.user.addProperty("name", params.getOrDefault("name", ""));
        member.user.addProperty("gender", params.getOrDefault("gender", "0"));
        member.user.addProperty("face", params.getOrDefault("face", ""));
        answer.addProperty("uid", member.uid);
        member.send(answer);
    }

    /**
     * Join after a login, into a room that exists (504 / 501 otherwise), with the room's password
     * when it has one (needpwd "1"; 509 otherwise, on which the room asks for it): the joiner gets the room
     * as it is now, the others are told who came in.
     */
    private void join(Member member, Map<String, String> params) {
        if (member.loggedIn && member.hall) {
            member.rid = HALL;
            member.send(ack("join", member));
            return;
        }
        String rid = params.getOrDefault("room", "");
        JsonObject room = rooms.room(rid);
        if (!member.loggedIn || room == null) {
            JsonObject answer = ack("join", member);
            answer.addProperty("error", member.loggedIn ? "501" : "504");
            member.send(answer);
            return;
        }
        if (room.has("needpwd") && "1".equals(room.get("needpwd").getAsString())
                && !room.get("password").getAsString().equals(params.getOrDefault("password", ""))) {
            JsonObject answer = ack("join", member);
            answer.addProperty("error", "509");
            member.send(answer);
            return;
        }
        if (member.rid != null && !member.rid.equals(rid)) {
            leave(member, false);
        }
        member.rid = rid;
        JsonObject now = roomNow(rid, room);
        JsonObject answer = ack("join", member);
        answer.addProperty("rid", rid);
        answer.add("user", member.user);
        answer.add("room", now);
        answer.addProperty("micnt", queue(rid).size());
        JsonObject rtmp = new JsonObject();
        rtmp.add("urls", anchorUrls(rid, room));
        answer.add("rtmp", rtmp);
        member.send(answer);
        JsonObject broadcast = line("join", member.uid, rid);
        broadcast.addProperty("flag", "broadcast");
        broadcast.add("user", member.user);
        broadcast.add("room", now);
        toOthers(member, broadcast);
    }

    /**
     * The anchor's play address when the anchor is on the mic: singing a song of a length
     * (banzou.bztime), as the room reads its mic user.
     */
    private JsonArray anchorUrls(String rid, JsonObject room) {
        JsonArray urls = new JsonArray();
        JsonObject anchor = room.getAsJsonObject("anchor");
        JsonObject song = anchor == null ? null : anchor.getAsJsonObject("banzou");
        if (song != null && song.has("bztime") && song.get("bztime").getAsInt() > 0) {
            String uid = anchor.get("uid").getAsString();
            JsonObject url = new JsonObject();
            url.addProperty("uid", uid);
            url.addProperty("media", "video".equals(room.get("onmic_media_type").getAsString()) ? "video" : "audio");
            url.addProperty("audio", "rtmp://" + host + "/live/" + rid + "_" + uid);
            urls.add(url);
        }
        return urls;
    }

    /**
     * A gift sold in room rid goes to all its members, the sender too ("broadcast"); from and to
     * are the users as they logged in here, when they are in the room.
     */
    synchronized void gift(String rid, JsonObject from, JsonObject to, JsonObject gift) {
        String uid = from.get("uid").getAsString();
        JsonObject line = line("gift", uid, rid);
        for (Map.Entry<String, JsonElement> field : gift.entrySet()) {
            line.add(field.getKey(), field.getValue());
        }
        Member sender = find(rid, uid);
        Member recipient = find(rid, to.get("uid").getAsString());
        line.add("from", sender != null ? sender.user : from);
        line.add("to", recipient != null ? recipient.user : to);
        line.addProperty("touid", to.get("uid").getAsString());
        line.addProperty("ts", System.currentTimeMillis() / 1000);
        line.addProperty("flag", "broadcast");
        for (Member member : inRoom(rid)) {
            member.send(line);
        }
    }

    /** Public chat goes to the whole room, private chat (talkto) to its addressee only. */
    private void talk(Member member, String cmd, Map<String, String> params) {
        if (member.rid == null) {
            return;
        }
        JsonObject line = line(cmd, member.uid, member.rid);
        line.addProperty("text", params.getOrDefault("msg", ""));
        line.addProperty("touid", params.getOrDefault("touid", ""));
        line.addProperty("ts", System.currentTimeMillis() / 1000);
        if (params.containsKey("cdata")) {
            line.addProperty("cdata", params.get("cdata"));
        }
        line.add("from", member.user);
        if (member.hall) {
            line.addProperty("src", "HALL");
        }
        Member to = find(member.rid, params.get("touid"));
        JsonObject notConnected = to == null && "talkto".equals(cmd) ? known.apply(params.get("touid")) : null;
        if (to != null) {
            line.add("to", to.user);
        } else if (notConnected != null) {
            line.add("to", notConnected); // not connected: the sender still sees its line
        }
        JsonObject ack = line.deepCopy();
        ack.addProperty("flag", "ack");
        member.send(ack);
        line.addProperty("flag", "broadcast");
        if ("talkto".equals(cmd)) {
            if (to != null && to != member) {
                to.send(line);
            } else if (to == null && member.hall && away != null) {
                away.keep(member.uid, params.getOrDefault("touid", ""), line.get("text").getAsString(), line.get("ts").getAsLong());
            }
        } else {
            toOthers(member, line);
        }
    }

    /** The mic queue: a request joins its end, a cancel leaves it; micnt is its new length. */
    private void mic(Member member, String cmd, Map<String, String> params) {
        if (member.rid == null) {
            return;
        }
        List<JsonObject> queue = queue(member.rid);
        String uid = params.containsKey("touid") ? params.get("touid") : member.uid;
        Member who = find(member.rid, uid);
        JsonObject entry = queued(queue, uid);
        if ("reqmic".equals(cmd)) {
            if (entry == null) {
                entry = (who != null ? who.user : user(uid)).deepCopy();
                entry.addProperty("bzid", params.getOrDefault("bzid", ""));
                entry.addProperty("cdata", params.getOrDefault("cdata", ""));
                entry.addProperty("media", params.getOrDefault("media", "audio"));
                queue.add(entry);
            }
        } else {
            queue.remove(entry);
            mainMics.remove(member.rid, uid);
            if (who != null) {
                who.openMain = false;
            }
        }
        JsonObject line = line(cmd, uid, member.rid);
        line.add("user", who != null ? who.user : user(uid));
        line.addProperty("mid", params.getOrDefault("mid", ""));
        line.addProperty("media", params.getOrDefault("media", "audio"));
        line.addProperty("micnt", String.valueOf(queue.size()));
        if (entry != null) {
            line.add("bzid", entry.get("bzid"));
            line.add("cdata", entry.get("cdata"));
        }
        if (params.containsKey("action")) {
            line.addProperty("action", params.get("action"));
        }
        JsonObject ack = line.deepCopy();
        ack.addProperty("flag", "ack");
        member.send(ack);
        line.addProperty("flag", "broadcast");
        toOthers(member, line);
        openMainMic(member.rid);
    }

    /**
     * A room whose main mic is free (no anchor singing there, nobody on it here) opens it to the
     * first in its queue who is in the room ("openmic" from the server): the song asked for, and the
     * address to publish to (nothing streams there).
     */
    private void openMainMic(String rid) {
        JsonObject room = rooms.room(rid);
        List<JsonObject> queue = queue(rid);
        if (room == null || queue.isEmpty() || mainMics.containsKey(rid) || anchorUrls(rid, room).size() > 0) {
            return;
        }
        JsonObject entry = queue.get(0);
        Member first = find(rid, entry.get("uid").getAsString());
        if (first == null || first.openMain) {
            return;
        }
        first.openMain = true;
        JsonObject open = line("openmic", first.uid, rid);
        open.addProperty("cmd", "server");
        open.addProperty("mid", rid + "_0");
        open.add("media", entry.get("media"));
        open.add("cdata", entry.get("cdata"));
        JsonObject banzou = new JsonObject();
        banzou.add("bzid", entry.get("bzid"));
        if (entry.get("bzid").getAsString().isEmpty() && room.has("showbanzou")) {
            banzou = room.getAsJsonObject("showbanzou"); // a show room's mic is asked for with no song: its live show
        }
        open.add("banzou", banzou);
        JsonObject rtmp = new JsonObject();
        rtmp.addProperty("pub", "rtmp://" + host + "/live/" + rid + "_" + first.uid);
        open.add("rtmp", rtmp);
        first.send(open);
    }

    /**
     * The member's media on the main mic opened to it: it leaves the queue and is on the mic, the
     * others are told who is on it now ("media" with the anchor), and the sender gets its ack.
     */
    private void takeMainMic(Member member, Map<String, String> params) {
        member.openMain = false;
        if (member.rid == null) {
            return;
        }
        queue(member.rid).remove(queued(queue(member.rid), member.uid));
        mainMics.put(member.rid, member.uid);
        String media = params.getOrDefault("media", "audio");
        JsonObject ack = ack("media", member);
        ack.addProperty("rid", member.rid);
        ack.addProperty("media", media);
        member.send(ack);
        JsonObject line = line("media", member.uid, member.rid);
        line.addProperty("media", media);
        line.add("anchor", member.user);
        line.addProperty("flag", "broadcast");
        toOthers(member, line);
    }

    /** A line the stand-in's HTTP side has for every member of room rid (a room game's news). */
    synchronized void toRoom(String rid, JsonObject line) {
        line.addProperty("rid", rid);
        line.addProperty("flag", "broadcast");
        for (Member member : inRoom(rid)) {
            member.send(line);
        }
    }

    /**
     * A user put out of room rid by its owner (kickuser.php): the room hears it ("kick" from the
     * server, with the user), and the user, when in the room here, leaves it.
     */
    synchronized void kick(String rid, JsonObject user) {
        Member out = find(rid, user.get("uid").getAsString());
        JsonObject line = line("kick", user.get("uid").getAsString(), rid);
        line.addProperty("cmd", "server");
        line.add("user", out != null ? out.user : user);
        for (Member member : inRoom(rid)) {
            member.send(line);
        }
        if (out != null) {
            leave(out, false);
        }
    }

    /** Who is on room rid's main mic here, null for nobody. */
    synchronized String mainMic(String rid) {
        return mainMics.get(rid);
    }

    private static JsonObject queued(List<JsonObject> queue, String uid) {
        for (JsonObject entry : queue) {
            if (entry.get("uid").getAsString().equals(uid)) {
                return entry;
            }
        }
        return null;
    }

    /** Who waits on the room's mic now, in order (copies). */
    synchronized List<JsonObject> micQueue(String rid) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject entry : queue(rid)) {
            copies.add(entry.deepCopy());
        }
        return copies;
    }

    /**
     * Who is on the room's mics here, as they logged in: the main mic's (seat 0) and the seats'
     * taken (xreqmic), in seat order, each with its pos.
     */
    synchronized List<JsonObject> seated(String rid) {
        Map<Integer, String> taken = new java.util.TreeMap<>(seats(rid));
        if (mainMics.containsKey(rid)) taken.put(0, mainMics.get(rid));
        List<JsonObject> users = new ArrayList<>();
        for (Map.Entry<Integer, String> seat : taken.entrySet()) {
            Member on = find(rid, seat.getValue());
            JsonObject user = (on != null ? on.user : user(seat.getValue())).deepCopy();
            user.addProperty("pos", seat.getKey());
            users.add(user);
        }
        return users;
    }

    /** The users in the room now, as they logged in here. */
    synchronized List<JsonObject> audience(String rid) {
        List<JsonObject> users = new ArrayList<>();
        for (Member member : inRoom(rid)) {
            users.add(member.user.deepCopy());
        }
        return users;
    }

    /**
     * A multi room's request for a seat (pos): a free seat is opened to the requester at once
     * ("openmic" from the server), one taken (in the room's data, "all", or here) is refused (error 1).
     */
    private void seatRequest(Member member, Map<String, String> params) {
        if (member.rid == null) {
            return;
        }
        int pos = Integer.parseInt(params.getOrDefault("pos", "-1"));
        JsonObject ack = ack("xreqmic", member);
        ack.addProperty("rid", member.rid);
        ack.addProperty("media", params.getOrDefault("media", "audio"));
        ack.addProperty("pos", pos);
        if (pos < 0 || seatTaken(member.rid, pos)) {
            ack.addProperty("error", "1");
            member.send(ack);
            return;
        }
        member.openSeat = pos;
        member.send(ack);
        JsonObject open = line("openmic", member.uid, member.rid);
        open.addProperty("cmd", "server");
        open.addProperty("mid", member.rid + "_" + pos);
        open.addProperty("media", params.getOrDefault("media", "audio"));
        open.addProperty("pos", pos);
        member.send(open);
    }

    /**
     * The member's media on the seat opened to it: it sits there, the room is told who is up on which
     * seat ("xchangemic" from the server, to all), and the sender gets its ack.
     */
    private void takeSeat(Member member, Map<String, String> params) {
        if (member.rid == null || member.openSeat < 0) {
            return;
        }
        int pos = member.openSeat;
        member.openSeat = -1;
        seats(member.rid).put(pos, member.uid);
        String media = params.getOrDefault("media", "audio");
        JsonObject change = line("xchangemic", member.uid, member.rid);
        change.addProperty("cmd", "server");
        change.add("upuser", member.user);
        change.addProperty("pos", pos);
        change.addProperty("media", media);
        for (Member in : inRoom(member.rid)) {
            in.send(change);
        }
        JsonObject ack = ack("media", member);
        ack.addProperty("rid", member.rid);
        ack.addProperty("media", media);
        member.send(ack);
    }

    private boolean seatTaken(String rid, int pos) {
        JsonObject room = rooms.room(rid);
        if (room != null && room.has("all")) {
            for (JsonElement on : room.getAsJsonArray("all")) {
                JsonObject user = on.getAsJsonObject();
                if (user.get("pos").getAsInt() == pos && user.has("onmic") && user.get("onmic").getAsBoolean()) {
                    return true;
                }
            }
        }
        return seats(rid).containsKey(pos);
    }

    private Map<Integer, String> seats(String rid) {
        return seats.computeIfAbsent(rid, k -> new HashMap<>());
    }

    private synchronized void leave(Member member, boolean answer) {
        String rid = member.rid;
        if (rid == null || member.hall) {
            return;
        }
        member.rid = null;
        member.openMain = false;
        mainMics.remove(rid, member.uid);
        queue(rid).remove(queued(queue(rid), member.uid));
        seats(rid).values().remove(member.uid);
        JsonObject line = line("leave", member.uid, rid);
        line.add("user", member.user);
        JsonObject room = rooms.room(rid);
        if (room != null) {
            line.add("room", roomNow(rid, room));
        }
        if (answer) {
            JsonObject ack = line.deepCopy();
            ack.addProperty("flag", "ack");
            member.send(ack);
        }
        line.addProperty("flag", "broadcast");
        toOthers(member, line);
    }

    /** The room's info with the members in it now counted in. */
    private JsonObject roomNow(String rid, JsonObject room) {
        JsonObject now = room.deepCopy();
        int base = room.has("usercount") ? room.get("usercount").getAsInt() : 0;
        now.addProperty("usercount", base + inRoom(rid).size());
        return now;
    }

    private List<JsonObject> queue(String rid) {
        return micQueues.computeIfAbsent(rid, k -> new ArrayList<>());
    }

    private List<Member> inRoom(String rid) {
        List<Member> in = new ArrayList<>();
        synchronized (members) {
            for (Member member : members) {
                if (rid != null && rid.equals(member.rid)) {
                    in.add(member);
                }
            }
        }
        return in;
    }

    private Member find(String rid, String uid) {
        for (Member member : inRoom(rid)) {
            if (uid != null && uid.equals(member.uid)) {
                return member;
            }
        }
        return null;
    }

    private void toOthers(Member from, JsonObject line) {
        for (Member member : inRoom(line.get("rid").getAsString())) {
            if (member != from) {
                member.send(line);
            }
        }
    }

    private static JsonObject line(String type, String uid, String rid) {
        JsonObject line = new JsonObject();
        line.addProperty("type", type);
        line.addProperty("uid", uid);
        line.addProperty("rid", rid);
        return line;
    }

    private static JsonObject ack(String type, Member member) {
        JsonObject line = new JsonObject();
        line.addProperty("type", type);
        line.addProperty("flag", "ack");
        line.addProperty("uid", member.uid);
        return line;
    }

    private static JsonObject user(String uid) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid == null ? "" : uid);
        return user;
    }
}
