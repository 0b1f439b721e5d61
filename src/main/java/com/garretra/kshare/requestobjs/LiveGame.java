/*
 * Parses live-game messages from JSON: parseLiveGame reads the type, version and game id, then
 * passes the data object to the Data subclass that the type selects. Data holds the status and
 * timing fields common to all games, and each subclass runs its parseData before reading its own
 * fields. Nested classes turn users, scores, tax, results and options into public fields, and all
 * types declared here are Serializable, so a parsed game can be passed on whole. Two styles are
 * mixed: has-guarded reads keep earlier values when a key is missing, while unguarded opt reads
 * reset fields to defaults.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.CardGameMessage;

import com.google.gson.annotations.Expose;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGame implements Serializable {

	/**
	 * Kept across calls, so a message without "type" is parsed with the type of the previous
	 * message.
	 */
	public LiveGameMessage.GameType gameType;
	public int ver;
	/** 游戏id */
	public String gid;

	public DataBox dataBox;
	public DataMatch dataMatch;
	public DataTb dataTb;
	public DataBM dataBm;
	public DataGuess dataGuess;
	public CardGameMessage.DataCard dataCard;

	public void parseLiveGame(JSONObject jsonValue) {
		if (jsonValue == null) {
			return;
		}
		if (jsonValue.has("type")) {
			String type = jsonValue.optString("type");
			gameType = LiveGameMessage.GameType.parse(type);
		}
		if (jsonValue.has("ver")) {
			ver = jsonValue.optInt("ver");
		}
		if (jsonValue.has("gid")) {
			gid = jsonValue.optString("gid");
		}
		// Data is read only once a type is known. Each matching message replaces that type's data
		// object with a new one, while data objects of other types stay from earlier messages.
		// Types without a case here leave all data fields unchanged.
		if (jsonValue.has("data") && gameType != null) {
			switch (gameType) {
			case MATCH:
				dataMatch = new DataMatch();
				dataMatch.parseData(jsonValue.optJSONObject("data"));
				break;
			case BOX:
				dataBox = new DataBox();
				dataBox.parseData(jsonValue.optJSONObject("data"));
				break;
			case TB:
				dataTb = new DataTb();
				dataTb.parseData(jsonValue.optJSONObject("data"));
				break;
			case BM:
				dataBm = new DataBM();
				dataBm.parseData(jsonValue.optJSONObject("data"));
				break;
			case GUESS:
				dataGuess = new DataGuess();
				dataGuess.parseData(jsonValue.optJSONObject("data"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Status and timing common to every game. Each key is read only when present, so a missing key
	 * keeps the previous value.
	 */
	public static class Data implements Serializable {
		public STATUS status;
		public int begintime;
		public int escaped;

		public void parseData(JSONObject jsonValue) {
			if (jsonValue == null) {
				return;
			}
			if (jsonValue.has("status")) {
				String statu = jsonValue.optString("status");
				status = STATUS.parse(statu);
			}
			if (jsonValue.has("begintime")) {
				begintime = jsonValue.optInt("begintime");
			}
			if (jsonValue.has("escaped")) {
				escaped = jsonValue.optInt("escaped");
			}
		}

		public static enum STATUS {
			INIT("init"), RUNNING("running"), CLOSE("close"), STOP("stop"),
			OPEN("open"), OTHER("");
			private String status;

			private STATUS(String status) {
				this.status = status;
			}

			/**
			 * Compares case-insensitively in declaration order. "Running" gives RUNNING and
			 * "paused" gives OTHER. An empty or null string also gives OTHER, because only OTHER
			 * has empty text and equalsIgnoreCase(null) is false.
			 */
			public static STATUS parse(String property) {
				for (STATUS temp : STATUS.values()) {
					if (temp.status.equalsIgnoreCase(property)) {
						return temp;
					}
				}
				return OTHER;
			}
		}
	}

	/**
	 * Match games carry only the common status and timing fields.
	 */
	public static class DataMatch extends Data implements Serializable {
		@Override
		public void parseData(JSONObject jsonValue) {
			if (jsonValue == null) {
				return;
			}
			super.parseData(jsonValue);
		}
	}

	public static class DataGuess extends Data implements Serializable {
		public String title;
		/**
		 * The three lists start empty and parseData appends to them, so a second parse of the same
		 * instance adds its entries after the first's. parseLiveGame always creates a new
		 * instance.
		 */
		public List<DurationOption> duration_options = new ArrayList<>();
		public List<String> options = new LinkedList<>();
		public List<ResultOptionBean> result = new LinkedList<>();
		public int duration;
		public int giftmoney;
		public String giftname;
		public String entrygift;
		public String winner;
		public String anchor;

		public String giftimage;

		public int winSpend;
		public int failSpend;
		public int winObtain;
		public int failObtain;

		public String text;
		public int resultTextFlag;	//0:正常  1：无人参与

		public String resulturl;


		public static final int RESULT_TYPE_SUCCESS = 0;
		public static final int RESULT_TYPE_FAIL = 1;
		public static final int RESULT_TYPE_NO_RESULT = 2;
		public static final int RESULT_TYPE_NOT_IN = 3;


		@Override
		public void parseData(JSONObject jsonValue) {
			if (jsonValue == null) {
				return;
			}
			super.parseData(jsonValue);

			if(jsonValue.has("title")){
				title = jsonValue.optString("title");
			}
			if(jsonValue.has("entrygift")){
				entrygift = jsonValue.optString("entrygift");
			}
			if(jsonValue.has("giftmoney")){
				giftmoney = jsonValue.optInt("giftmoney");
			}
			if(jsonValue.has("giftname")){
				giftname = jsonValue.optString("giftname");
			}
			if(jsonValue.has("giftimage")){
				giftimage = jsonValue.optString("giftimage");
			}
			if(jsonValue.has("duration")){
				duration = jsonValue.optInt("duration");
			}

			if(jsonValue.has("resulturl")){
				resulturl = jsonValue.optString("resulturl");
			}

			if(jsonValue.has("text")){
				text = jsonValue.optString("text");
			}

			if(jsonValue.has("resultTextFlag")){
				resultTextFlag = jsonValue.optInt("resultTextFlag");
			}

			if (jsonValue.has("winner")) {
				winner = jsonValue.optString("winner");
			}

			if (jsonValue.has("anchor")) {
				anchor = jsonValue.optString("anchor");
			}

			// Each element is taken through optString, so a number such as 5 is stored as the text
			// "5".
			if (jsonValue.has("options")) {
				JSONArray options = jsonValue.optJSONArray("options");
				if (options != null && options.length() > 0) {
					for (int i = 0; i < options.length(); i++) {
						String option = options.optString(i);
						this.options.add(option);
					}
				}
			}

			if (jsonValue.has("result")) {
				JSONArray results = jsonValue.optJSONArray("result");
				// An element that is not an object still adds a bean with its defaults: empty
				// name, zero total and null for the rest.
				for (int i = 0; results != null && i < results.length(); i++){
					ResultOptionBean result = new ResultOptionBean();
					result.parseResultOptionBean(results.optJSONObject(i));
					this.result.add(result);
				}
			}

			// Read without a has check. A missing or empty array leaves the list as it was, and
			// each entry supplies a name string and a value string.
			JSONArray durationOption = jsonValue.optJSONArray("duration_options");
			if(durationOption!=null && durationOption.length()>0){
				for(int i=0;i<durationOption.length();i++){
					JSONObject option = durationOption.optJSONObject(i);
					DurationOption durationOption1 = new DurationOption();
					durationOption1.name = option.optString("name");
					durationOption1.value = option.optString("value");
					duration_options.add(durationOption1);
				}
			}
		}

		public static class DurationOption implements Serializable {
			@Expose
			public String name;
			@Expose
			public String value;
		}

		/**
		 * One option of a guess result, plus the current account's entry from the option's users
		 * map when it has one.
		 */
		public static class ResultOptionBean implements Serializable{
			/**
			 * Starts empty rather than null, so an option without a name still has text.
			 */
			public String name = "";

			public String hot;

			public int total;

			public String rate;

			public User user;

			public void parseResultOptionBean(JSONObject jsonObject){
				if(jsonObject == null){
					return;
				}

				if(jsonObject.has("total")){
					total = jsonObject.optInt("total");
				}
				if(jsonObject.has("hot")){
					hot = jsonObject.optString("hot");
				}
				if(jsonObject.has("rate")){
					rate = jsonObject.optString("rate");
				}
				if(jsonObject.has("name")){
					name = jsonObject.optString("name");
				}

				// The users object is keyed by uid. Only the current account's entry is parsed,
				// and only when that uid is non-empty and present in the map; otherwise user stays
				// null.
				if(jsonObject.has("users") && !TextUtils.isEmpty(Session.getCurrentAccount().uid)
						&& jsonObject.optJSONObject("users") != null
						&& jsonObject.optJSONObject("users").has(Session.getCurrentAccount().uid)){
					user = new User();
					user.parseUser(jsonObject.optJSONObject("users").optJSONObject(Session.getCurrentAccount().uid));
				}
			}
		}
	}

	public static class DataBM extends Data implements Serializable, Cloneable {
		public static final int VERSION = 1;

		public static enum RoundState {
			NULL(""), BEGIN("begin"), RUNNING("running"), FINISH("finish");

			private String type;

			private RoundState(String type) {
				this.type = type;
			}

			/**
			 * Case-insensitive match. Unknown, empty or null text gives NULL, whose text is empty.
			 */
			public static RoundState parse(String property) {
				for (RoundState temp : RoundState.values()) {
					if (temp.type.equalsIgnoreCase(property)) {
						return temp;
					}
				}
				return NULL;
			}
		}

		/**
		 * Inside DataBM this names the outer LiveGame.Result enum, not the DataTb.Result class.
		 */
		public Result result;
		public int round_escaped;
		/**
		 * 比分状态
		 */
		public RoundState round_state;
		/**
		 * 单局时长
		 */
		public int duration;

		public String duration_text;

		public String roomtype;

		public String anchor;

		public int tiScore;
		public User tiUser;
		public int baoScore;
		public User baoUser;

		public List<String> duration_options = new ArrayList<>();

		@Override
		public void parseData(JSONObject jsonValue) {
			if (jsonValue == null) {
				return;
			}
			super.parseData(jsonValue);
			// Unlike the common fields, these reads have no has check, so a missing key resets the
			// field. Numbers become 0, strings become empty, and result and round_state both
			// become NULL because an absent key yields "" for parse. The ti and bao blocks are the
			// exception and keep earlier values.
			result = Result.parse(jsonValue.optString("result"));
			round_escaped = jsonValue.optInt("round_escaped", 0);
			round_state = RoundState.parse(jsonValue.optString("round_status",
					""));
			duration = jsonValue.optInt("duration", 0);
			duration_text = jsonValue.optString("duration_text");
			anchor = jsonValue.optString("anchor");
			roomtype = jsonValue.optString("roomtype");
			if(jsonValue.optJSONObject("ti") != null){
				JSONObject ti = jsonValue.optJSONObject("ti");
				tiScore = ti.optInt("total_score");
				JSONObject tiUser = ti.optJSONObject("user");
				// A side's user is parsed only when its object has at least one key. An empty {}
				// keeps the earlier user, which is null on a new instance; the bao block below
				// follows the same rule.
				if(tiUser != null && tiUser.length() > 0) {
					this.tiUser = new User();
					this.tiUser.parseUser(tiUser);
				}
			}

			if(jsonValue.optJSONObject("bao") != null){
				JSONObject ti = jsonValue.optJSONObject("bao");
				baoScore = ti.optInt("total_score");
				JSONObject baoUser = ti.optJSONObject("user");
				if(baoUser != null && baoUser.length() > 0) {
					this.baoUser = new User();
					this.baoUser.parseUser(baoUser);
				}
			}

			// Options are appended as strings, so parsing the same instance twice repeats them.
			JSONArray durationOption = jsonValue.optJSONArray("duration_options");
			if(durationOption!=null && durationOption.length()>0){
				for(int i=0;i<durationOption.length();i++){
					String option = durationOption.optString(i);
					duration_options.add(option);
				}
			}
		}
	}

	public static class DataTb extends Data implements Serializable {
		public static final int VERSION = 1;
		/**
		 * Possible values for mode. parseData stores whatever string arrives without checking it
		 * against these.
		 */
		public static final String MODE_HH = "HH";
		public static final String MODE_DH = "DH";
		public static final String MODE_HD = "HD";
		public static final String MODE_DD = "DD";
		public String mode;
		public TB ti;
		public TB ti_highest;
		public TB bao;
		public TB bao_highest;
		public Result result;
		public UserTax user_tax;
		/**
		 * Stays at Integer.MAX_VALUE until a message carries tax_limit.
		 */
		public int tax_limit = Integer.MAX_VALUE;
		public int tax;

		public static class TB implements Serializable {

			public int score_total;
			public List<User> users;

			public void parseTB(JSONObject jsonValue) {
				if (jsonValue == null) {
					return;
				}
				// A present users key always yields a list, empty when the value is not an array.
				// users is null only while the key has never appeared.
				if (jsonValue.has("users")) {
					JSONArray users = jsonValue.optJSONArray("users");
					this.users = new ArrayList<User>();
					parseUsers(users);
				}
				if (jsonValue.has("score_total")) {
					this.score_total = jsonValue.optInt("score_total");
				}
			}

			private void parseUsers(JSONArray array) {
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						User user = new User();
						// getJSONObject throws for an element that is not an object. That element
						// is skipped, and a user is added only after it has parsed.
						try {
							user.parseUser(array.getJSONObject(i));
							this.users.add(user);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		public static class UserTax implements Serializable {
			public String uid;
			public int tax;

			public void parseUserTax(JSONObject jsonValue) {
				if (jsonValue == null) {
					return;
				}
				if (jsonValue.has("tax")) {
					this.tax = jsonValue.optInt("tax");
				}
				if (jsonValue.has("uid")) {
					this.uid = jsonValue.optString("uid");
				}
			}
		}

		/**
		 * Within DataTb this class hides the outer Result enum, so the result field of DataTb has
		 * this type.
		 */
		public static class Result implements Serializable {
			public String factor;
			public User winner;
			public User target;
			public int countdown;

			public LinkedHashMap<String,String> action;
			public String winnerscore;

			public void parseResult(JSONObject jsonValue) {
				if (jsonValue == null) {
					return;
				}
				if (jsonValue.has("factor")) {
					this.factor = jsonValue.optString("factor");
				}
				if (jsonValue.has("winner")) {
					this.winner = new User();
					this.winner.parseUser(jsonValue.optJSONObject("winner"));
				}
				if (jsonValue.has("target")) {
					this.target = new User();
					this.target.parseUser(jsonValue.optJSONObject("target"));
				}
				if (jsonValue.has("countdown")) {
					this.countdown = jsonValue.optInt("countdown");
				}

				// Flattens an array of objects into one ordered map. A later duplicate key
				// overwrites the value but keeps its first position: [{"a":"1"},{"b":"2","a":"3"}]
				// gives a=3 then b=2. Elements that are not objects are skipped, and an action
				// value that is not an array leaves an empty map.
				if (jsonValue.has("action")) {
					action = new LinkedHashMap<>();

					JSONArray actionArray = jsonValue.optJSONArray("action");

					if(actionArray != null) {
						for (int i = 0; i < actionArray.length(); i++) {
							try {
								JSONObject jsonObject = actionArray.getJSONObject(i);

								Iterator<String> iterator = jsonObject.keys();
								while (iterator.hasNext()){
									String key = iterator.next();
									action.put(key, jsonObject.optString(key));
								}
							} catch (JSONException e) {

							}
						}
					}
				}

				if (jsonValue.has("winnerscore")){
					winnerscore = jsonValue.optString("winnerscore");
				}
			}
		}

		@Override
		public void parseData(JSONObject jsonValue) {
			if (jsonValue == null) {
				return;
			}
			// Every field after the common ones is has-guarded, so a message that leaves out a
			// side, the result or the tax keeps the earlier value.
			super.parseData(jsonValue);
			if (jsonValue.has("mode")) {
				this.mode = jsonValue.optString("mode");
			}
			if (jsonValue.has("ti")) {
				this.ti = new TB();
				this.ti.parseTB(jsonValue.optJSONObject("ti"));
			}
			if (jsonValue.has("ti_highest")) {
				this.ti_highest = new TB();
				this.ti_highest.parseTB(jsonValue.optJSONObject("ti_highest"));
			}
			if (jsonValue.has("bao")) {
				this.bao = new TB();
				this.bao.parseTB(jsonValue.optJSONObject("bao"));
			}
			if (jsonValue.has("bao_highest")) {
				this.bao_highest = new TB();
				this.bao_highest.parseTB(jsonValue.optJSONObject("bao_highest"));
			}

			if (jsonValue.has("result")) {
				this.result = new Result();
				this.result.parseResult(jsonValue.optJSONObject("result"));
			}

			if (jsonValue.has("user_tax")) {
				this.user_tax = new UserTax();
				this.user_tax.parseUserTax(jsonValue.optJSONObject("user_tax"));
			}

			if (jsonValue.has("tax_limit")) {
				tax_limit = jsonValue.optInt("tax_limit");
			}

			if (jsonValue.has("tax")) {
				tax = jsonValue.optInt("tax");
			}
		}

		/**
		 * Whether the game panel should be shown: the game is not closed and a mode has been set.
		 * The status is read at call time, so a game closed since it was parsed is not shown.
		 */
		public boolean isVisible() {
			return status != STATUS.CLOSE && !TextUtils.isEmpty(mode);
		}
	}

	public static enum Result {
		SUCCESS("success"), FAILD("faild"), NULL("");
		private String result;

		private Result(String result) {
			this.result = result;
		}

		/**
		 * Case-insensitive match. Failure matches the exact text "faild", and any other text,
		 * including empty, gives NULL.
		 */
		public static Result parse(String property) {
			for (Result temp : Result.values()) {
				if (temp.result.equalsIgnoreCase(property)) {
					return temp;
				}
			}
			return NULL;
		}
	}

	public static class DataBox extends Data implements Serializable, Cloneable {
		public static final int VERSION = 1;

		public String rid;

		public String gameid;

		/** 入场礼物*/
		public  String entrygift;
		/** 入场图标*/
		public String entryicon;
		/** 入场礼物数量*/
		public  int giftcount;
		/** 中奖次数*/
		public int count;
		/** 普通奖 类型*/
		public String prize;

		/** 普通奖 单价*/
		public int prizemoney;
		/** 普通奖 数量*/
		public int prizecount;
		/** 普通奖 图标*/
		public String prizeicon;
		/** 幸运奖 类型*/
		public String grandprize;

		/** 幸运奖 单价*/
		public int grandmoney;
		/** 幸运奖 图标*/
		public String grandicon;
		/** 玩法模式*/
		public int playway;
		/** 房间ID*/
		public String anchor;

		/** 入场icon头像*/
		public String entrygiftcicon;

		/** 中奖率地址*/
		public String oddsurl;

		/** 参与人地址*/
		public String resulturl;


		/** 参与者*/
		public List<String> participantIds;
		/** 幸运玩家*/
		public List<User> prizeUsers;
		/** 大奖玩家*/
		public User grandUser;

		@Override
		public void parseData(JSONObject jsonValue) {
			if (jsonValue == null) {
				return;
			}
			super.parseData(jsonValue);

			// Every field here is read with a default, so a missing key resets its value. gameid
			// falls back to "1" and the others fall back to empty or 0.
			gameid = jsonValue.optString("gameid", "1");
			entrygift = jsonValue.optString("entrygift", "");
			entryicon = jsonValue.optString("entryicon", "");
			giftcount = jsonValue.optInt("giftcount", 0);
			count = jsonValue.optInt("count", 0);
			prize = jsonValue.optString("prize", "");
			prizemoney = jsonValue.optInt("prizemoney", 0);
			prizecount = jsonValue.optInt("prizecount", 0);
			prizeicon = jsonValue.optString("prizeicon", "");
			grandprize = jsonValue.optString("grandprize", "");
			grandmoney = jsonValue.optInt("grandmoney", 0);
			grandicon = jsonValue.optString("grandicon", "");

			playway = jsonValue.optInt("playway", 0);
			anchor = jsonValue.optString("anchor", "");

			entrygiftcicon = jsonValue.optString("entrygiftcicon", "");
			oddsurl = jsonValue.optString("oddsurl", "");
			resulturl = jsonValue.optString("resulturl", "");


			if (jsonValue.has("result")) {
				JSONObject jsonResult = jsonValue.optJSONObject("result");

				if(jsonResult != null) {

					// The participant and prize lists are created only for non-empty arrays. On a
					// new instance they stay null, not empty, when the array is absent or empty,
					// and on a reused instance they keep the earlier list.
					if (jsonResult.has("participant")) {
						JSONArray users = jsonResult.optJSONArray("participant");
						if(users != null && users.length() > 0) {
							participantIds = new ArrayList<String>();

							for(int i = 0; i < users.length(); i++) {
								String uid = users.optString(i);
								participantIds.add(uid);
							}
						}

					}


					if (jsonResult.has("prize")) {
						JSONArray prizeArray = jsonResult.optJSONArray("prize");
						if(prizeArray != null && prizeArray.length() > 0) {
							prizeUsers = new ArrayList<>();

							User user;
							JSONObject jsonObject;
							for(int i = 0; i < prizeArray.length(); i++) {
								jsonObject = prizeArray.optJSONObject(i);
								user = new User();
								user.parseUser(jsonObject);
								prizeUsers.add(user);
							}
						}
					}

					// grandUser is replaced whenever the key exists, whatever its value.
					if (jsonResult.has("grandprize")) {
						User user = new User();
						user.parseUser(jsonResult.optJSONObject("grandprize"));
						grandUser = user;
					}
				}
			}


			// Logs the whole parsed state through toString below.
			ULog.out("DataBox.parseData:" + this);
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("DataBox{");
			sb.append("status=").append(status);
			sb.append(", begintime=").append(begintime);
			sb.append(", escaped=").append(escaped);

			sb.append(", rid='").append(rid).append('\'');
			sb.append(", entrygift='").append(entrygift).append('\'');
			sb.append(", entryicon='").append(entryicon).append('\'');
			sb.append(", giftcount=").append(giftcount);
			sb.append(", count=").append(count);
			sb.append(", prize='").append(prize).append('\'');

			sb.append(", prizemoney=").append(prizemoney);
			sb.append(", prizecount=").append(prizecount);
			sb.append(", prizeicon='").append(prizeicon).append('\'');
			sb.append(", grandprize='").append(grandprize).append('\'');
			sb.append(", grandmoney=").append(grandmoney);
			sb.append(", grandicon='").append(grandicon).append('\'');
			sb.append(", playway=").append(playway);
			sb.append(", anchor='").append(anchor).append('\'');


			sb.append(", participantIds=").append(participantIds);
			sb.append(", prizeUsers=").append(prizeUsers);

			sb.append('}');
			return sb.toString();
		}

		/**
		 * Object.clone makes a shallow copy, so the clone shares its lists and User objects with
		 * the original.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

}
