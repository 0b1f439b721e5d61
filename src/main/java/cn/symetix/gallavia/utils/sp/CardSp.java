/*
 * Stores card-game values in the "card" preferences file through BaseSp's typed helpers: resource
 * URLs by name, per-game user selection flags, per-game selected setting items as JSON, and
 * per-game setting JSON. Each key joins a fixed prefix with the ids, e.g. gameId "g1" and uid "7"
 * give "SelectUser_g1_7".
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import cn.symetix.gallavia.room.card.fragment.SelectorFragment;
import cn.symetix.gallavia.room.card.model.SettingCode;
import cn.symetix.gallavia.room.card.util.JsonUtil;

public class CardSp extends ISp.BaseSp<Object> {
    /**
     * 保存资源地址，key为 CardResUrl_Name_ + name
     */
    public void saveResUrl(String name, String url) {
        putByType("CardResUrl_Name_" + name, url, String.class);
    }

    public String getResUrl(String name) {
        // Returns null when no URL was saved for that name.
        return getByType("CardResUrl_Name_" + name, null, String.class);
    }

    /**
     * 保存某局游戏中用户是否被选中，key为 SelectUser_gameId_uid
     */
    public void saveDispatcherSelectUser(String gameId, String uid, boolean isSelected) {
        // The boxed boolean matches BaseSp's Boolean branch, so the value is stored with
        // putBoolean.
        putByType("SelectUser_" + gameId + "_" + uid, isSelected, boolean.class);
    }

    public boolean isUserSelected(String gameId, String uid) {
        // Users never saved for this game count as not selected.
        return (boolean) getByType("SelectUser_" + gameId + "_" + uid, false, boolean.class);
    }

    @Override
    public String file() {
        return "card";
    }

    /**
     * 保存游戏的某项设置所选的条目
     */
    public void saveSettingItem(SettingCode code, String gameid, SelectorFragment.SelectorItem item) {
        // Invalid input is ignored without a write; excluding SettingCode.Null keeps a placeholder
        // code from getting a key of its own.
        if (code == null || code == SettingCode.Null || TextUtils.isEmpty(gameid) || item == null) {
            return;
        }
        String json = JsonUtil.toJson(item);
        // The key joins "Setting", the enum constant's name, "_" and the game id.
        putByType("Setting" + code.name() + "_" + gameid, json, String.class);
    }

    public SelectorFragment.SelectorItem getSettingItem(SettingCode code, String gameid) {
        if (code == null || code == SettingCode.Null || TextUtils.isEmpty(gameid)) {
            return null;
        }
        String json = getByType("Setting" + code.name() + "_" + gameid, null, String.class);
        SelectorFragment.SelectorItem item = JsonUtil.toObj(json, SelectorFragment.SelectorItem.class);
        return item;
    }

    public void saveGameSettingJson(String gameId, String json) {
        // A null json writes nothing (putByType drops null values), so the previously stored
        // setting stays.
        putByType("CardGameSetting_" + gameId, json, String.class);
    }

    public String getGameSettingJson(String gameId) {
        String json = getByType("CardGameSetting_" + gameId, null, String.class);
        return json;
    }
}
