/*
 * Carries live-game events, such as the match, baomai, tibao, baoxiang and jingcai games, from
 * server JSON into typed fields. parseOut reads the game name, maps it to a GameType, and parses
 * the data payload into the one holder class that fits that type. The message key comes from the
 * caller, and the outgoing socket message adds nothing beyond what LiveMessage sends.
 */
package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class LiveGameMessage extends LiveMessage {

    public int ver;
    public String name;
    public GameType gameType;
    public String text;
    public LiveGame.DataBox dataBox;
    public LiveGame.DataTb dataTb;
    public LiveGame.DataMatch dataMatch;
    public LiveGame.DataBM dataBM;
    public LiveGame.DataGuess dataGuess;
    public String action_text;
    public GuangChang.Item route;

    /**
     * The key is passed in because this one class serves both Message_Live_Game and
     * Message_Ac_Game, as createByKey shows.
     */
    public LiveGameMessage(Room room, MessageKey key) {
        super(room);
        mKey = key;
    }

    @Override
    public SocketMessage getSocketMessage() {
        SocketMessage socketMessage = super.getSocketMessage();
        switch (gameType) {
            case BM:
                break;
            case BOX:
                break;
            case MATCH:
                break;
            case TB:
                break;
        }

        return socketMessage;
    }

    @Override
    public void parseOut(JSONObject type) {
        super.parseOut(type);

        if (type == null)
            return;

        if (type.has("ver")) {
            ver = type.optInt("ver");
        }

        if (type.has("name")) {
            name = type.optString("name");
        }

        // name stays null when the key is absent, and parse maps null or an unknown name to NULL,
        // so the switch below always gets a non-null value.
        gameType = GameType.parse(name);

        if (type.has("data")) {
            // Only the holder that matches the type is created; NULL, CARD, FANS and ANNUAL leave
            // all five holders null even when data is present.
            switch (gameType) {
                case BOX:
                    dataBox = new LiveGame.DataBox();
                    dataBox.parseData(type.optJSONObject("data"));
                    break;
                case TB:
                    dataTb = new LiveGame.DataTb();
                    dataTb.parseData(type.optJSONObject("data"));
                    break;
                case MATCH:
                    dataMatch = new LiveGame.DataMatch();
                    dataMatch.parseData(type.optJSONObject("data"));
                    break;
                case BM:
                    dataBM = new LiveGame.DataBM();
                    dataBM.parseData(type.optJSONObject("data"));
                    break;
                case GUESS:
                    dataGuess = new LiveGame.DataGuess();
                    dataGuess.parseData(type.optJSONObject("data"));
                    break;
            }
        }

        if (type.has("text")) {
            text = type.optString("text");
        }

        if (type.has("data_type")) {
            route = new GuangChang.Item();
            // The route item is parsed from the whole message object and is created only when
            // data_type is present.
            route.parseOut(type);
            action_text = type.optString("action_text");
        }
    }

    public static enum GameType {
        NULL(""),
        MATCH("match"),
        BM("baomai"),
        TB("tibao"),
        BOX("baoxiang"),
        CARD("poker"),
        GUESS("jingcai"),
        FANS("fans"),
        ANNUAL("annual");

        private String type;

        GameType(String type) {
            this.type = type;
        }

        /**
         * Matches the wire name ignoring case, so "TiBao" gives TB; equalsIgnoreCase(null) is
         * false for every constant, so a null name falls through to NULL.
         */
        public static GameType parse(String gameType) {
            for (GameType type : values()) {
                if (type.type.equalsIgnoreCase(gameType)) {
                    return type;
                }
            }
            return NULL;
        }
    }
}
