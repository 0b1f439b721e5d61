// Stand-in for the app's room game server (the card game's socket, the address the
// gameserver.sig.php answer names). Not the real service: a small TCP server on 127.0.0.1 that
// speaks the game's line protocol as the app's SocketRouter does in its GAME mode: form-encoded
// commands in (cmd=login|start|heartbeat|deal|play|show|pass|reset|stop with rid, uid ...), JSON
// lines out ("type" the command, "flag" ack / normal / broadcast, "data" the table as
// CardGameMessage.DataCard reads it, a refusal as "code" with "errorstr"). It keeps one card table
// per room: the host (role master) starts a game (its name, decks, jokers, play method), deals
// from the shuffled deck to the seats it picks (face down, or face up for all to see), and resets
// or stops it; players play cards they hold, show their hand or pass. Each player is told its own
// cards, the others only how many (unless shown). A login needs a sig handed out with the address.
package com.kuaiyuhudong.djshow.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class StandInGameServer extends StandInLineServer<StandInGameServer.Player> {
    /** How often (seconds) the app is to send its heartbeat. */
    private static final int HB_INTERVAL = 10;
    private static final Map<String, String> GAME_NAMES = new HashMap<>();

    static {
        GAME_NAMES.put("ddz", "斗地主");
        GAME_NAMES.put("lrs", "狼人杀");
        GAME_NAMES.put("sswd", "谁是卧底");
        GAME_NAMES.put("custom", "自由玩法");
    }

    /** A connected client: its room, seat, uid and role (master, player or guest). */
    static final class Player extends StandInLineServer.Client {
        String rid;
        int pos = -1;
        String uid = "";
        String role = "guest";

        Player(Socket socket) throws IOException {
            super(socket);
        }
    }

    /** One room's card table. */
    private static final class Table {
        String status = "stop";
        String name = "";
        int deck = 1;
        int hasjoker = 1;
        int method = 1;
        int talkenable = 1;
        int dzpos = -1;
        /** The cards left to deal, top first. */
        List<String> stock = new ArrayList<>();
        /** The keyword each seat got (who is the undercover). */
        final Map<Integer, String> words = new HashMap<>();
        final Map<Integer, List<String>> hands = new TreeMap<>();
        final List<Integer> shown = new ArrayList<>();
        JsonObject lastCards;
    }

    private final List<Player> players = clients;
    private final Map<String, Table> tables = new HashMap<>();
    /** The role cards of werewolf and the keyword pairs of who is the undercover (rooms.json "cardgame"). */
    private final List<String> roles = new ArrayList<>();
    private final List<String[]> wordPairs = new ArrayList<>();
    private final Random random = new Random();

    StandInGameServer(JsonObject cardGame) throws IOException {
        super("standin-game-server");
        cardGame.getAsJsonArray("lrs_roles").forEach(role -> roles.add(role.getAsString()));
        cardGame.getAsJsonArray("sswd_words").forEach(pair -> wordPairs.add(new String[]{
                pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString()}));
        start();
    }

    @Override
    Player newClient(Socket socket) throws IOException {
        return new Player(socket);
    }

    @Override
    synchronized void handle(Player player, Map<String, String> params) {
        String cmd = params.getOrDefault("cmd", "");
        if ("login".equals(cmd)) {
            login(player, params);
            return;
        }
        if (player.rid == null) {
            player.send(refusal(cmd, 401, "请先登录游戏"));
            return;
        }
        Table table = tables.computeIfAbsent(player.rid, k -> new Table());
        switch (cmd) {
            case "heartbeat":
                player.send(line(cmd, "ack", table, player));
                break;
            case "start":
            case "reset":
            case "stop":
            case "deal":
                if (!"master".equals(player.role)) {
                    player.send(refusal(cmd, 403, "只有主持人可以操作游戏"));
                } else if ("deal".equals(cmd)) {
                    deal(player, table, params);
                } else {
                    startResetStop(player, table, cmd, params);
                }
                break;
            case "play":
            case "show":
            case "pass":
                move(player, table, cmd, params);
                break;
            default:
                break;
        }
    }

    /** Login with a sig given for this room: the table as it is now, this seat's cards in full. */
    private void login(Player player, Map<String, String> params) {
        String rid = params.getOrDefault("rid", "");
        String sig = params.get("sig");
        if (sig == null || !rid.equals(sigs.get(sig))) {
            player.send(refusal("login", 500, "游戏登录失败，请重新进入房间"));
            return;
        }
        player.rid = rid;
        player.uid = params.getOrDefault("uid", "");
        player.pos = StandInJson.number(params.get("pos"), -1);
        player.role = params.getOrDefault("role", "guest");
        Table table = tables.computeIfAbsent(rid, k -> new Table());
        JsonObject answer = line("login", "ack", table, player);
        answer.addProperty("hb_interval", HB_INTERVAL);
        if (table.lastCards != null) {
            answer.add("last_cards", table.lastCards.deepCopy());
        }
        player.send(answer);
    }

    /** The host starts a game (a fresh shuffled deck), deals it again from the start, or ends it. */
    private void startResetStop(Player master, Table table, String cmd, Map<String, String> params) {
        if (!"start".equals(cmd) && "stop".equals(table.status)) {
            master.send(refusal(cmd, 404, "游戏未开启"));
            return;
        }
        if ("start".equals(cmd)) {
            String name = params.getOrDefault("name", "");
            if (!GAME_NAMES.containsKey(name)) {
                master.send(refusal(cmd, 405, "没有这个游戏"));
                return;
            }
            table.name = name;
            table.deck = Math.max(1, StandInJson.number(params.get("deck"), 1));
            table.hasjoker = StandInJson.number(params.get("hasjoker"), 1);
            table.method = StandInJson.number(params.get("method"), 1);
            table.talkenable = StandInJson.number(params.get("talkenable"), 1);
        }
        table.hands.clear();
        table.shown.clear();
        table.words.clear();
        table.lastCards = null;
        table.dzpos = -1;
        table.stock = "stop".equals(cmd) ? new ArrayList<>() : shuffledDeck(table);
        table.status = "stop".equals(cmd) ? "stop" : "init";
        String gameName = GAME_NAMES.get(table.name);
        String text = "start".equals(cmd) ? "主持人开启了" + gameName + "游戏"
                : "reset".equals(cmd) ? "主持人重新开始了" + gameName + "游戏" : "主持人关闭了" + gameName + "游戏";
        toRoom(master, table, cmd, text);
    }

    /**
     * Deals count cards from the top of the deck to each seat of topos (werewolf and who is the
     * undercover: one card to every player seat when none is picked), face up when show is 1.
     */
    private void deal(Player master, Table table, Map<String, String> params) {
        if ("stop".equals(table.status)) {
            master.send(refusal("deal", 404, "游戏未开启"));
            return;
        }
        List<Integer> seats = new ArrayList<>();
        String topos = params.get("topos");
        if (topos != null && !topos.isEmpty()) {
            for (String seat : topos.split(",")) {
                seats.add(StandInJson.number(seat, -1));
            }
        } else if ("lrs".equals(table.name) || "sswd".equals(table.name)) {
            for (Player player : inRoom(table)) {
                if ("player".equals(player.role) && !seats.contains(player.pos)) seats.add(player.pos);
            }
        }
        boolean words = "sswd".equals(table.name);
        // werewolf and who is the undercover: one role (or keyword) card each
        int count = words || "lrs".equals(table.name) ? 1 : Math.max(1, StandInJson.number(params.get("count"), 1));
        if (seats.isEmpty() || seats.contains(-1)) {
            master.send(refusal("deal", 406, "请选择玩家"));
            return;
        }
        if (count * seats.size() > table.stock.size()) {
            master.send(refusal("deal", 407, "牌不够了"));
            return;
        }
        boolean show = "1".equals(params.get("show"));
        Map<Integer, List<String>> dealt = new LinkedHashMap<>();
        for (int seat : seats) {
            List<String> cards = new ArrayList<>(table.stock.subList(0, count));
            table.stock.subList(0, count).clear();
            if (words) {
                table.words.put(seat, cards.get(0));
                cards = new ArrayList<>(Collections.singletonList("1"));
            }
            table.hands.computeIfAbsent(seat, k -> new ArrayList<>()).addAll(cards);
            if (show && !table.shown.contains(seat)) table.shown.add(seat);
            dealt.put(seat, cards);
        }
        table.status = "running";
        for (Player player : inRoom(table)) {
            if (player != master && dealt.containsKey(player.pos)) {
                JsonObject own = line("deal", "normal", table, null);
                own.getAsJsonObject("data").add("player", seats(table, Collections.singletonMap(player.pos, dealt.get(player.pos)), player.pos));
                player.send(own);
            }
        }
        JsonObject ack = line("deal", "ack", table, null);
        if (dealt.containsKey(master.pos)) {
            ack.getAsJsonObject("data").add("player", seats(table, Collections.singletonMap(master.pos, dealt.get(master.pos)), master.pos));
        }
        master.send(ack);
        JsonObject broadcast = line("deal", "broadcast", table, null);
        broadcast.getAsJsonObject("data").add("player", seats(table, dealt, -1));
        broadcast.getAsJsonObject("data").addProperty("text", "主持人给" + dealt.size() + "位玩家各发了" + count + "张" + (show ? "明牌" : "暗牌"));
        for (Player player : inRoom(table)) {
            player.send(broadcast);
        }
    }

    /** A player's move: play cards it holds (play method only), show its hand, or pass. */
    private void move(Player player, Table table, String cmd, Map<String, String> params) {
        List<String> hand = table.hands.get(player.pos);
        if (!"running".equals(table.status) || hand == null || hand.isEmpty()) {
            player.send(refusal(cmd, 408, "您手上没有牌"));
            return;
        }
        List<String> cards = new ArrayList<>(hand);
        String text;
        if ("play".equals(cmd)) {
            String card = params.get("card");
            List<String> played = card == null || card.isEmpty() ? new ArrayList<>() : Arrays.asList(card.split(","));
            List<String> left = new ArrayList<>(hand);
            for (String id : played) {
                if (!left.remove(id)) {
                    player.send(refusal(cmd, 409, "只能出您手上的牌"));
                    return;
                }
            }
            if (played.isEmpty() || table.method != 1) {
                player.send(refusal(cmd, played.isEmpty() ? 410 : 411, played.isEmpty() ? "请选择要出的牌" : "本局只能亮牌"));
                return;
            }
            hand.clear();
            hand.addAll(left);
            cards = new ArrayList<>(played);
            text = player.pos + 1 + "号麦出了" + played.size() + "张牌";
        } else if ("show".equals(cmd)) {
            if (!table.shown.contains(player.pos)) table.shown.add(player.pos);
            text = player.pos + 1 + "号麦亮牌";
        } else {
            cards = new ArrayList<>();
            text = player.pos + 1 + "号麦不出";
        }
        JsonObject move = seat(table, player.pos, cards, true);
        if (!"pass".equals(cmd)) {
            table.lastCards = move.deepCopy();
        }
        JsonObject broadcast = line(cmd, "broadcast", table, null);
        JsonObject seats = new JsonObject();
        seats.add(String.valueOf(player.pos), move);
        broadcast.getAsJsonObject("data").add("player", seats);
        broadcast.getAsJsonObject("data").addProperty("text", text);
        for (Player other : inRoom(table)) {
            other.send(broadcast);
        }
    }

    /** Ack to the host, broadcast (with the text for the room's chat) to the others. */
    private void toRoom(Player from, Table table, String cmd, String text) {
        JsonObject ack = line(cmd, "ack", table, from);
        from.send(ack);
        JsonObject broadcast = line(cmd, "broadcast", table, null);
        broadcast.getAsJsonObject("data").addProperty("text", text);
        for (Player player : inRoom(table)) {
            if (player != from) {
                player.send(broadcast);
            }
        }
    }

    /** One deck per deck count: cards 1-52 and the jokers 53, 54 (werewolf: its role cards; undercover: one keyword pair). */
    private List<String> shuffledDeck(Table table) {
        List<String> cards = new ArrayList<>();
        if ("lrs".equals(table.name)) {
            cards.addAll(roles);
        } else if ("sswd".equals(table.name)) {
            String[] pair = wordPairs.get(random.nextInt(wordPairs.size()));
            for (int i = 0; i < 12; i++) cards.add(pair[0]);
            Collections.shuffle(cards, random);
            cards.add(random.nextInt(4), pair[1]);
            return cards;
        } else {
            for (int d = 0; d < table.deck; d++) {
                for (int id = 1; id <= (table.hasjoker == 1 ? 54 : 52); id++) cards.add(String.valueOf(id));
            }
        }
        Collections.shuffle(cards, random);
        return cards;
    }

    /**
     * A message with the table as "data"; for a viewer (or null for none) the seats' hands: the
     * viewer's own cards and shown hands in full, the others as a count.
     */
    private JsonObject line(String cmd, String flag, Table table, Player viewer) {
        JsonObject line = new JsonObject();
        line.addProperty("type", cmd);
        line.addProperty("flag", flag);
        line.addProperty("code", 0);
        JsonObject data = new JsonObject();
        data.addProperty("status", table.status);
        data.addProperty("name", table.name);
        data.addProperty("deck", table.deck);
        data.addProperty("hasjoker", table.hasjoker);
        data.addProperty("method", table.method);
        data.addProperty("talkenable", table.talkenable);
        data.addProperty("dzpos", table.dzpos);
        data.addProperty("remain", table.stock.size());
        if (viewer != null) {
            line.addProperty("rid", viewer.rid);
            line.addProperty("uid", viewer.uid);
            data.addProperty("rid", viewer.rid);
            data.add("player", seats(table, table.hands, viewer.pos));
        }
        line.add("data", data);
        return line;
    }

    private JsonObject seats(Table table, Map<Integer, List<String>> hands, int viewerPos) {
        JsonObject seats = new JsonObject();
        for (Map.Entry<Integer, List<String>> hand : hands.entrySet()) {
            int pos = hand.getKey();
            seats.add(String.valueOf(pos), seat(table, pos, hand.getValue(), pos == viewerPos || table.shown.contains(pos)));
        }
        return seats;
    }

    private JsonObject seat(Table table, int pos, List<String> cards, boolean open) {
        JsonObject seat = new JsonObject();
        seat.addProperty("pos", pos);
        seat.addProperty("count", cards.size());
        seat.addProperty("show", table.shown.contains(pos) ? 1 : 0);
        if (open) {
            JsonArray ids = new JsonArray();
            cards.forEach(ids::add);
            seat.add("cards", ids);
            if (table.words.containsKey(pos)) {
                JsonArray text = new JsonArray();
                text.add(table.words.get(pos));
                seat.add("card_text", text);
            }
        }
        return seat;
    }

    private List<Player> inRoom(Table table) {
        List<Player> in = new ArrayList<>();
        synchronized (players) {
            for (Player player : players) {
                if (player.rid != null && tables.get(player.rid) == table) in.add(player);
            }
        }
        return in;
    }

    private static JsonObject refusal(String cmd, int code, String text) {
        JsonObject line = new JsonObject();
        line.addProperty("type", cmd);
        line.addProperty("flag", "ack");
        line.addProperty("code", code);
        line.addProperty("errorstr", text);
        return line;
    }
}
