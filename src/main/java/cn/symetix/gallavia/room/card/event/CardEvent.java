package cn.symetix.gallavia.room.card.event;

import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.message.game.CardGameMessage;

import java.util.List;

/**
 * EventBus events of the room card game. The plain event carries only its type; the nested
 * events carry what their type needs.
 */
public class CardEvent {

    public enum Type {
        /** Open the game settings. */
        Setting,
        /** Start a game with the chosen settings. */
        Start,
        /** Heartbeat to the game server. */
        HB,
        /** Stop the game. */
        Close,
        /** Start the game again with the same settings. */
        Restart,
        /** Deal cards. */
        Dispatch,
        PlayCard,
        ShowCard,
        PassCard,
        /** Show the hand of a seat. */
        Preview,
        /** Show the hand of a user. */
        PreviewByUid,
        /** The game server connection must be made again. */
        Reconnect,
        /** A try to connect the game server again. */
        RetryConnect,
        /** A shown hand has changed. */
        ShowFragment,
        /** The dealer's data or players have changed. */
        DispatchFragment
    }

    public final Type type;

    public CardEvent(Type type) {
        this.type = type;
    }

    public static class CardStartEvent extends CardEvent {
        public CardGameMessage.DataCard setting;

        public CardStartEvent() {
            super(Type.Start);
        }
    }

    public static class CardDispatchEvent extends CardEvent {
        /** Seats to deal to. */
        public List<String> positions;
        /** Whether the cards are dealt face up, as the selector's value. */
        public String isShow;
        /** Cards per player, as the selector's value. */
        public String count;

        public CardDispatchEvent() {
            super(Type.Dispatch);
        }
    }

    /**
     * Play, show or pass; cardIds are the cards played.
     */
    public static class CardPlayEvent extends CardEvent {
        public List<String> cardIds;

        public CardPlayEvent(Type type) {
            super(type);
        }
    }

    public static class CardPreviewEvent extends CardEvent {
        public int playerId;

        public CardPreviewEvent(int playerId) {
            super(Type.Preview);
            this.playerId = playerId;
        }
    }

    public static class CardPreviewByUidEvent extends CardEvent {
        public String uid;

        public CardPreviewByUidEvent(String uid) {
            super(Type.PreviewByUid);
            this.uid = uid;
        }
    }

    /**
     * count is the number of the try, or -1 when trying has stopped.
     */
    public static class CardRetryConnectEvent extends CardEvent {
        public int count;

        public CardRetryConnectEvent(int count) {
            super(Type.RetryConnect);
            this.count = count;
        }
    }

    public static class CardShowFragmentEvent extends CardEvent {
        public int pos;
        public List<CardItem> newCardItems;
        public boolean isShowed;

        public CardShowFragmentEvent(int pos, List<CardItem> newCardItems, boolean isShowed) {
            super(Type.ShowFragment);
            this.pos = pos;
            this.newCardItems = newCardItems;
            this.isShowed = isShowed;
        }
    }

    public static class CardDispatchFragmentEvent extends CardEvent {
        public CardGameMessage.DataCard dataCard;
        public List<RoomUserStatus> members;

        public CardDispatchFragmentEvent(CardGameMessage.DataCard dataCard, List<RoomUserStatus> members) {
            super(Type.DispatchFragment);
            this.dataCard = dataCard;
            this.members = members;
        }
    }
}
