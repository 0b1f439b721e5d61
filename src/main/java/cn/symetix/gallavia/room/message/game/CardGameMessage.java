/*
 * Builds the card-game requests and holds the card-game state parsed from server replies. Each
 * builder method clears the shared parameter map, stores the room id, user id and request-specific
 * values as strings, and returns this so the call can be chained into getSocketMessage. Incoming
 * JSON fills dataCard from "data" and lastCards from "last_cards". DataCard exposes the table
 * settings through typed getters and a string get/set keyed by setting name, and its nested Data
 * turns one hand into face-up and face-down CardItem entries.
 */
package cn.symetix.gallavia.room.message.game;

import android.text.TextUtils;

import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.model.CardPlayMethod;
import cn.symetix.gallavia.room.message.GameMessageKey;

import com.google.gson.annotations.SerializedName;
import com.garretra.kshare.requestobjs.LiveGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardGameMessage extends BaseGameMessage {

	/**
	 * Defaults to 10 unless the parsed JSON supplies hb_interval.
	 */
	public int hb_interval = 10;
	@SerializedName("data")
	public DataCard dataCard;
	@SerializedName("last_cards")
	public DataCard.Data lastCards;

	/**
	 * Each constant carries the lowercase string that loginGame sends as the role parameter.
	 */
	public static enum Role {
		Player("player"), Master("master"), Guest("guest");
		private String role;

		private Role(String r) {
			this.role = r;
		}
	}

	public CardGameMessage(GameMessageKey key) {
		super(key);
	}

	/**
	 * The seat number goes out as its decimal string under "pos", and the game argument goes out
	 * under "sig".
	 */
	public CardGameMessage loginGame(String rid, int guandian, String uid, Role role, String game) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("pos", String.valueOf(guandian));
		putParam("uid", uid);
		putParam("role", role.role);
		putParam("sig", game);

		return this;
	}

	// 心跳
	public CardGameMessage hb(String rid, String uid) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("uid", uid);
		return this;
	}

	// 开始
	public CardGameMessage startGame(String rid, String uid, String gameName, int hasjoker, int deck, int play_way, int talkEnable) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("uid", uid);
		putParam("name", gameName);
		// 是否有大小鬼
		putParam("hasjoker", String.valueOf(hasjoker));
		// 牌副数
		putParam("deck", String.valueOf(deck));
		// 玩法
		putParam("method", String.valueOf(play_way));
		// 允许聊天
		putParam("talkenable", String.valueOf(talkEnable));
		return this;
	}

	public CardGameMessage stopGame(String rid, String uid) {
		clearParam();
		putParam("rid", rid);
		putParam("uid", uid);
		return this;
	}

	public CardGameMessage restartGame(String rid, String uid) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("uid", uid);
		return this;
	}

	/**
	 * toPos is joined with commas, so ["1","3"] is sent as "1,3"; a null or empty list stores null
	 * for topos.
	 */
	public CardGameMessage dispatchCard(String rid, String uid, List<String> toPos, String show, String count) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("uid", uid);
		// 发牌给玩家
		putParam("topos", listToStr(toPos));
		// 发明牌
		putParam("show", show);
		// 总共发几张牌
		putParam("count", count);
		return this;
	}

	/**
	 * Appends each item followed by a comma, then drops the last comma, so ["a","b"] builds "a,b,"
	 * and returns "a,b". A null or empty list returns null, not an empty string.
	 */
	private String listToStr(List<String> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (String item : list) {
			builder.append(item);
			builder.append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	public CardGameMessage playCard(String rid, String uid, List<String> cards) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("uid", uid);

		// The whole hand is sent as one comma-joined string, in list order.
		putParam("card", listToStr(cards));

		return this;
	}

	public CardGameMessage showCard(String rid, String uid) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("uid", uid);

		return this;
	}

	public CardGameMessage passCard(String rid, String uid) {
		clearParam();
		// Add param
		putParam("rid", rid);
		putParam("uid", uid);

		return this;
	}

	public static class DataCard implements Serializable{
		public static final int VERSION = 1;
		public String status;
		@SerializedName("name")
		public String gameName;
		/**
		 * Starts at -1 unless the reply includes dzpos.
		 */
		public int dzpos = -1;

		public int deck;
		public int hasjoker;
		public int method;
		public String rid;

		public Data lastCards;
		// talke enable
		public int talkenable;
		public Map<Integer, Data> player;

		public String text;
		public int remain;

		/**
		 * Returns the first key in the player map's iteration order, or -1 when the map is null or
		 * empty; with a single entry, that is simply its key.
		 */
		public int getPassPlayerPos() {
			if (player != null && player.size() > 0) {
				return player.keySet().iterator().next();
			} else {
				return -1;
			}
		}

		public static class Data implements Serializable{
			// 摸牌
			List<String> cards;
			// 明牌
			@SerializedName("show")
			int isShowed;
			// 牌数
			public int count;
			// 哪个位置上的玩家
			public int pos;

			List<String> card_text;

			/**
			 * Any positive show value counts as shown; zero or a negative value does not.
			 */
			public boolean isShowed() {
				return isShowed > 0;
			}

			/**
			 * Only the first card_text entry is used; it returns null when the list is null or
			 * empty.
			 */
			String getCardText() {
				if (card_text == null || card_text.size() == 0)
					return null;
				return card_text.get(0);
			}

			/**
			 * Builds face-up items for the cards named in the reply, then pads with face-down
			 * items up to count.
			 */
			public List<CardItem> convert2CardItem(CardGameType type) {
				List<CardItem> items = new ArrayList<CardItem>();
				// A null type returns an empty list before count is touched.
				if (type == null)
					return items;

				// A count of 0 falls back to the size of cards and is written back to the field,
				// so a reply that lists cards without a count still shows all of them.
				count = count == 0 ? (cards == null ? 0 : cards.size()) : count;

				switch (type) {
				case DDZ:
				case LRS:
				case Custom:
					if (cards != null && cards.size() > 0)
						for (String card : cards) {
							CardItem item = new CardItem(type, card);
							item.setShowType(CardItem.ShowType.Show);
							items.add(item);
						}
					break;
				case SSWD:
					// This type yields at most one item, using "1" as its card value and the first
					// card_text entry as its keyword.
					if (!TextUtils.isEmpty(getCardText())) {
						CardItem item = new CardItem(type, "1");
						item.setShowType(CardItem.ShowType.Show);
						item.setKeyWord(getCardText());
						items.add(item);
					}
					break;
				default:
					break;
				}
				// 其余未知的牌以背面显示
				int mayCount = count - items.size();
				if (mayCount > 0) {
					for (int i = 0; i < mayCount; i++) {
						CardItem item = new CardItem(type, null);
						item.setShowType(CardItem.ShowType.Hide);
						items.add(item);
					}
				}

				return items;
			}

		}

		public LiveGame.Data.STATUS getStatus() {
			return LiveGame.Data.STATUS.parse(status);
		}

		public CardGameType getGameType() {
			return CardGameType.parse(gameName);
		}

		public CardPlayMethod getPlayMethod() {
			// method is converted to its decimal string because the parser takes a string.
			return CardPlayMethod.parse(String.valueOf(method));
		}

		/**
		 * Keys match the request parameter names, except "games", which reads gameName (sent as
		 * "name"); an unknown key gives an empty string.
		 */
		public String get(String key) {
			switch (key) {
			case "games":
				return gameName;
			case "hasjoker":
				return String.valueOf(hasjoker);
			case "deck":
				return String.valueOf(deck);
			case "method":
				return String.valueOf(method);
			case "talkenable":
				return String.valueOf(talkenable);
			default:
				return "";
			}
		}

		/**
		 * Numeric values are parsed as ints; a non-numeric value throws inside the try, so the
		 * field keeps its old value, and unknown keys are ignored.
		 */
		public void set(String key, String value) {
			try {
				switch (key) {
				case "games":
					gameName = value;
					break;
				case "hasjoker":
					hasjoker = Integer.parseInt(value);
					break;
				case "deck":
					deck = Integer.parseInt(value);
					break;
				case "method":
					method = Integer.parseInt(value);
					break;
				case "talkenable":
					talkenable = Integer.parseInt(value);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}
}
