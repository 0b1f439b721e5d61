/*
 * Keeps gift-related state in the "gift" file: plain strings by key, selected gift ids, box-game
 * data, guess-game config and a new bag-gift flag. saveBoxEntryGift stores "guessRight_boxsend"
 * per game. addBoxRate splits that value and, when both parts match the sent ids, adds one to a
 * hit counter keyed by game and the current account's uid. BoxSet, GuessData and duration options
 * are stored as JSON text and decoded on read. setBagGiftNotify remembers the highest bag item id
 * seen and raises a flag that stays set until resetBagGiftNotify.
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import cn.symetix.gallavia.room.card.util.JsonUtil;
import cn.symetix.gallavia.room.game.guess.GuessData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.BoxSet;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.utils.ULog;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 礼物相关存储
 */
public class GiftSp extends ISp.BaseSp<Object> {

    public void save(String key, String time) {
        putByType(key, time, String.class);
    }

    public String get(String key) {
        return getByType(key, "", String.class);
    }

    public void saveSelectGiftId(String id) {
        putByType("SelectGiftId", id, String.class);
    }

    public String getSelectGiftId() {
        // Returns null when no gift was selected.
        return getByType("SelectGiftId", null, String.class);
    }

    public void saveSelectBagGiftId(String id) {
        putByType("SelectBagGiftId", id, String.class);
    }

    public String getSelectBagGiftId() {
        return getByType("SelectBagGiftId", null, String.class);
    }

    /**
     * 保存开启宝箱的礼物值和送的礼物值
     * @param gameId
     * @param guessRight
     * @param boxsend
     */
    public void saveBoxEntryGift(String gameId, String guessRight, String boxsend) {
        // Only an empty guessRight is rejected; a null boxsend is concatenated as the text "null".
        if (TextUtils.isEmpty(guessRight)) {
            return;
        }
        ULog.out("saveBoxEntryGift.gameId=" + gameId + ",entryGiftId=" + guessRight);
        // Stored as text, e.g. guessRight "12" and boxsend "34" give "12_34".
        Object temp = guessRight + "_" + boxsend;
        putByType("BoxGameInfo_" + gameId, temp, String.class);
    }
    /**
     * 获取开启宝箱的礼物id 和发送礼物的id
     * @param gameId 游戏的id
     * @return 返回 guessRightId_sendId 形式的字符串
     */
    private String getBoxEntryGift(String gameId) {
        return getByType("BoxGameInfo_" + gameId, null, String.class);
    }

    /**
     * 送出的礼物与保存的宝箱礼物一致时，累加本地命中次数
     * 保存的key为 BoxGameRate_gameid_uid，uid是当前账号的uid
     */
    public void addBoxRate(String gameId, String sendId, String boxsendId) {
        ULog.out("addBoxRate.gameId=" + gameId + ",sendGiftId=" + sendId);
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        String temp = getBoxEntryGift(gameId);

        if (TextUtils.isEmpty(temp)) {
            return;
        }
        // Splits on "_", so "12_34" gives entry "12" and boxsend "34"; if an id itself contains
        // "_", only the first two parts are compared.
        String[] split = temp.split("_");
        if (split == null || split.length < 2) return;
        String entryId = split[0];
        String boxsend = split[1];
        if (TextUtils.isEmpty(entryId)) {
            return;
        }
        // Both ids must match, e.g. stored "12_34" with sendId "12" and boxsendId "35" counts
        // nothing; a null sendId or boxsendId never matches.
        if (!entryId.equals(sendId) || !boxsend.equals(boxsendId)) {
            return;
        }
        // 累加命中次数
        int num = getBoxRate(gameId);
        // The counter is per account, because the key ends with the current uid.
        putByType("BoxGameRate_" + gameId + "_" + Session.getCurrentAccount().uid, num + 1, Integer.class);
    }

    /**
     * 获取在宝箱游戏中的命中次数
     * @param gameId 游戏id
     * @return 命中次数
     */
    public int getBoxRate(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return 0;
        }
       // Returns 0 when this account has no hits recorded for the game.
       return getByType("BoxGameRate_" + gameId + "_" + Session.getCurrentAccount().uid, 0, Integer.class);
    }

    /**
     * 删除保存的宝箱的命中次数信息
     * @param gameId 当前的游戏id
     */
    public void deleteBoxRate(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        mSp.edit().remove("BoxGameRate_" + gameId + "_" + Session.getCurrentAccount().uid).apply();
    }

    /**
     * 获取宝箱的礼物set
     * @param gameId 宝箱游戏的key
     * @return 返回宝箱的礼物配置信息
     */
    public BoxSet getBoxSet(String gameId) {
        String temp = getByType("BoxSet_" + gameId, null, String.class);

        if (TextUtils.isEmpty(temp)) {
            // Returns an empty BoxSet rather than null when nothing was saved for the game.
            return new BoxSet();
        }
        return JsonUtil.toObj(temp, BoxSet.class);
    }

    /**
     * 保存宝箱的礼物配置列表
     * @param gameId 宝箱游戏的key
     * @param set 宝箱的礼物list
     */
    public void saveBoxSet(String gameId, BoxSet set) {
        if (set == null) {
            return;
        }
        String temp = JsonUtil.toJson(set);
        putByType("BoxSet_" + gameId, temp, String.class);
    }

    /**
     * 获取猜测游戏的配置信息
     * @param gameId gameid
     * @return 返回猜测游戏的配置信息
     */
    public GuessData getGuessData(String gameId) {
        String temp = getByType("GuessData_" + gameId, null, String.class);

        if (TextUtils.isEmpty(temp)) {
            return new GuessData();
        }
        return JsonUtil.toObj(temp, GuessData.class);
    }

    /**
     * 保存猜测游戏的配置信息
     * @param gameId gameid
     * @param data 猜测游戏的配置信息
     */
    public void saveGuessData(String gameId, GuessData data) {
        if (data == null) {
            return;
        }
        String temp = JsonUtil.toJson(data);
        putByType("GuessData_" + gameId, temp, String.class);
    }


    /**
     * 保存猜测游戏设置的时间列表信息
     * @param gameId 游戏的id key   设置对应的游戏id
     * @param options 对应的游戏提供的设置列表
     */
    public void saveGuessDuration(String gameId, List<LiveGame.DataGuess.DurationOption>  options) {
        if (options == null) {
            return;
        }
        String temp = JsonUtil.toJson(options);
        putByType("GuessDuration_" + gameId, temp, String.class);
    }

    /**
     * 获取游戏猜测的cache数据，没有的话返回null
     * @param gameId 游戏的id
     * @return 返回guess duration的列表信息
     */
    public List<LiveGame.DataGuess.DurationOption> getGuessDuration(String gameId) {
        String temp = getByType("GuessDuration_" + gameId, null, String.class);
        if (!TextUtils.isEmpty(temp)) {
            Type type = new TypeToken<List<LiveGame.DataGuess.DurationOption>>(){}.getType();
            // This Gson only reads fields marked with @Expose, so other DurationOption fields keep
            // their defaults.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.fromJson(temp, type);
        }
        // Unlike getBoxSet and getGuessData, a missing cache gives null, not an empty object.
        return null;

    }

    /**
     * 检查是否有新增的背包礼物，如有，保存相关信息
     * @param list 收到的gift的列表
     */
    public void setBagGiftNotify(List<Gift> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        int maxBpid = 0;
        int oldBpid = (int) getByType("BagGiftMaxBpid", 0, Integer.class);
        ULog.out("setBagGiftNotify.old Bpid=" + oldBpid);
        for (Gift gift : list) {
            if (gift == null) continue;
            if (gift.bagItems != null && gift.bagItems.size() > 0) {
                for (Gift.BagItem item : gift.bagItems) {
                    int id = 0;
                    try {
                        // An id that is not a number counts as 0 and never raises the maximum.
                        id = Integer.parseInt(item.id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (id > maxBpid) {
                        maxBpid = id;
                    }
                }
            }
        }
        // Example: stored 50 and ids 48 and 52 give max 52, so the flag is set and 52 is stored;
        // the same list again changes nothing.
        if (maxBpid <= 0 || maxBpid <= oldBpid) return;
        putByType("NewBagGift", true, Boolean.class);
        putByType("BagGiftMaxBpid", maxBpid, Integer.class);
        ULog.out("setBagGiftNotify.new bpid=" + maxBpid);
    }

    public boolean hasNewBagGiftNotify() {
        // Stays true until resetBagGiftNotify, whatever later lists contain.
        boolean flag = (boolean) getByType("NewBagGift", false, Boolean.class);
        ULog.out("!!hasNewBagGiftNotify.newBagGift=" + flag);
        return flag;
    }

    /**
     * 清空背包礼物标志
     */
    public void resetBagGiftNotify() {
        putByType("NewBagGift", false, Boolean.class);
    }

    @Override
    public String file() {
        return "gift";
    }

}
