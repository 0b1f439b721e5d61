/*
 * Fetches card game settings through CardApi and turns them into the rows the view lists. The
 * first row is the game mode; each option of the chosen game follows. Each row's Tag keeps the
 * source object (Options for the game row, Option for the others), the key it writes, and the
 * chosen key. A selector pick changes settingData and dataCard in place, then the list is rebuilt.
 * start copies the tags into a new DataCard, saves them as JSON per game name, and posts a start
 * event. The saved JSON is read back when the list is rebuilt, to restore editable options.
 */
package cn.symetix.gallavia.room.card.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.adapter.SettingAdapter.SettingItem;
import cn.symetix.gallavia.room.card.api.CardApi;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.fragment.SelectorFragment;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.CardSetting;
import cn.symetix.gallavia.room.card.presenter.uii.CardSettingUII;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.utils.sp.CardSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.google.gson.Gson;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSettingPresenter extends BasePresenter<CardSettingUII> {

    /**
     * Last server result. Selections change its default_game and default_option fields in place,
     * and rebuilding reads those fields.
     */
    private CardSetting settingData;

    /**
     * Key of the game-mode row: its settingType, and the field used to read and write the game
     * name in a DataCard.
     */
    public static final String GameSettingType = "games";
    /**
     * Working card. It is non-null once getCardSetting has run, and prepareSelectorDatas and
     * updateSettingDataBySelectorData rely on that.
     */
    private CardGameMessage.DataCard dataCard;

    public CardSettingPresenter(Context context) {
        super(context);
    }


    /**
     * 获取游戏设置列表
     */
    public void getCardSetting( String filter,CardGameMessage.DataCard dataCard) {
        this.dataCard = dataCard;
        // A null argument is replaced by an empty card, so the get and set calls below always have
        // a target.
        if (this.dataCard == null)
            this.dataCard = new CardGameMessage.DataCard();
        // On success the list is built with keepCurrent false, so saved values override server
        // defaults. Failures only show a toast.
        getApi(CardApi.class).getCardSetting(filter)
            .success(settingData -> {
                this.settingData = settingData;
                //处理配置并显示
                assembleSettingItems(false);
            })
            .toastError();
    }

    /**
     * keepCurrent false lets saved values replace the defaults of editable options; true keeps the
     * in-memory choices. Example: picking a new game passes false and loads that game's saved
     * options, while picking an option passes true, so the new pick is not overwritten.
     */
    private void assembleSettingItems(boolean keepCurrent) {
        List<SettingItem> items = null;
        // With no game list nothing is built and the view is not called.
        if (settingData != null && settingData.options != null && settingData.options.games != null && settingData.options.games.size() != 0) {
            items = new ArrayList<>();
            //检查dataCard,
            //处理游戏类型
            if (this.dataCard.getGameType() == CardGameType.Null) {
                this.dataCard.set(GameSettingType, settingData.options.default_game);
            }

            String gameName = dataCard.get(GameSettingType);

            //获取游戏列表
            SettingItem gameItem = new SettingItem(getContext().getString(R.string.card_setting_playmode), settingData.options.getGameItem(gameName).value);
            // Always true here, since the outer check already requires a non-empty games list.
            gameItem.clickable = settingData.options.games.size() > 0;
            gameItem.large = true;
            Tag tag = new Tag();
            // An Options object in the tag tells prepareSelectorDatas that this row selects the
            // game.
            tag.obj = settingData.options;
            tag.settingType = GameSettingType;
            tag.settingSelectKey = gameName;
            gameItem.tag = tag;
            items.add(gameItem);

            //获取其他配置列表
            List<CardSetting.GameOptionItem> optionItems = settingData.options.game_options;
            if (optionItems != null && optionItems.size() > 0) {
                //根据当前选中的游戏名称，获取对应的配置列表
                List<CardSetting.OptionItem> gameOptions = null;
                // If the chosen game has no option group, only the game-mode row is produced.
                CardSetting.GameOptionItem gameOptionItem = settingData.options.getGameOptionItem(gameName);
                if (gameOptionItem != null)
                    gameOptions = gameOptionItem.value;

                if (gameOptions != null && gameOptions.size() > 0) {
                    for (CardSetting.OptionItem optionItem : gameOptions) {
                        String optionName = optionItem.name;
                        CardSetting.Options.Option option = optionItem.value;
                        // Options without a name, value or choice list are skipped and produce no
                        // row.
                        if (TextUtils.isEmpty(optionName) || option == null || option.options == null) continue;

                        //判断是否要恢复保存的配置
                        if (!keepCurrent && option.editable > 0) {//可编辑需要从保存的配置中读取
                            String lastSaveValue = getSettingValueByName(gameName, optionName);
                            if (lastSaveValue != null) {
                                // Writes the saved key into settingData itself, so later rebuilds
                                // with keepCurrent true keep the restored value.
                                option.default_option = lastSaveValue;
                            }
                        }

                        SettingItem item = new SettingItem(option.name, option.getOption(option.default_option).value);
                        item.clickable = option.editable > 0;
                        Tag itemTag = new Tag();
                        itemTag.obj = option;
                        itemTag.settingType = optionName;
                        // Holds the chosen key rather than the display text; start and
                        // saveSettingData store this key.
                        itemTag.settingSelectKey = option.default_option;
                        item.tag = itemTag;
                        items.add(item);
                    }
                }
            }
        }
        // The view is called only with a non-empty list.
        if (items != null && items.size() > 0)
            getUIImpletation().onSettingDataPrepared(items);
    }

    public ArrayList<SelectorFragment.SelectorItem> prepareSelectorDatas(SettingItem item) {
        ArrayList<SelectorFragment.SelectorItem> items = null;
        // Returns null for a row without a Tag, and also when the source list is missing or empty.
        if (!(item.tag instanceof Tag)) return items;
        Tag tag = (Tag)item.tag;

        List<CardSetting.GameItem> gameItems = null;
        String currValue = null;
        // The game row marks the current game from dataCard.gameName; option rows mark their
        // default_option.
        if (tag.obj instanceof CardSetting.Options) {//游戏类型列表
            CardSetting.Options gameOption = (CardSetting.Options)tag.obj;
            gameItems = gameOption.games;
            currValue = dataCard.gameName;
        } else if (tag.obj instanceof CardSetting.Options.Option) {//玩法设置列表
            CardSetting.Options.Option op = ((CardSetting.Options.Option)tag.obj);
            gameItems = op.options;
            currValue = op.default_option;
        }

        // The row's settingType is passed on as each item's tag; updateSettingDataBySelectorData
        // uses that tag to find the option.
        items = assembleSelectorItems(gameItems, currValue, tag.settingType);
        return items;
    }

    private ArrayList<SelectorFragment.SelectorItem> assembleSelectorItems(List<CardSetting.GameItem> datas, String currValue, String tag) {
        if (datas == null || datas.size() <= 0) return null;
        ArrayList<SelectorFragment.SelectorItem> items = new ArrayList<>();
        // Positions count only the kept entries. For keys [a, "", b], a gets 0 and b gets 1.
        int pos = 0;
        for (CardSetting.GameItem item : datas) {
            String key = item.name;
            String value = item.value;
            //跳过key为空的项
            if (TextUtils.isEmpty(key)) continue;

            SelectorFragment.SelectorItem selItem = new SelectorFragment.SelectorItem(pos, value, key);
            // The current value matches ignoring case; if nothing matches, no item is selected.
            selItem.isSelected = key.equalsIgnoreCase(currValue);
            selItem.tag = tag;
            items.add(selItem);
            pos++;
        }
        return items;
    }

    /**
     * settingType 0 means the game row; any other value is treated as an option row.
     */
    public void updateSettingDataBySelectorData(int settingType, SelectorFragment.SelectorItem selectorItem) {
        if (selectorItem == null) return;
        if (settingType == 0) {//游戏名称
            this.dataCard.gameName = selectorItem.value;

            //更新game列表
            if (this.settingData != null && this.settingData.options != null)
                this.settingData.options.default_game = selectorItem.value;
        } else {//配置
            //更新game_options列表
            CardSetting.OptionItem optionItem = settingData.options.getOptionItem(dataCard.gameName, String.valueOf(selectorItem.tag));
            if (optionItem != null && optionItem.value != null) {
                optionItem.value.default_option = selectorItem.value;
            }
        }
        // A game change rebuilds with saved values loaded; an option change keeps the current
        // values.
        assembleSettingItems(settingType != 0);
    }

    public boolean validCheck(List<SettingItem> items) {
        // An empty list fails without a toast. Otherwise the first row with an empty value shows a
        // toast with its key and stops the check.
        if (items == null || items.size() == 0) return false;
        for (SettingItem settingItem : items) {
            //判断是否有配置项未选择
            if (TextUtils.isEmpty(settingItem.value)) {
                Toaster.showLong((Activity) getContext(), String.format(getContext().getString(R.string.card_setting_error), settingItem.key));
                return false;
            }
        }
        return true;
    }

    public void start(List<SettingItem> items) {
        if (items == null || items.size() == 0) return ;
        CardGameMessage.DataCard dataCard = new CardGameMessage.DataCard();
        for (SettingItem settingItem : items) {
            // Every row's tag must be a Tag, as rows from assembleSettingItems are. Any other tag
            // throws here.
            Tag tag = (Tag)settingItem.tag;
            dataCard.set(tag.settingType , tag.settingSelectKey);
        }
        // Saved before the event is posted, under the game name that the rows just set on the new
        // card.
        saveSettingData(dataCard.gameName, items);

        CardEvent.CardStartEvent startEvent = new CardEvent.CardStartEvent();
        startEvent.setting = dataCard;
        EventBus.getDefault().post(startEvent);
    }

    private void saveSettingData(String gameName, List<SettingItem> items) {
        JSONObject jObject = new JSONObject();
        for (SettingItem settingItem : items) {
            try {
                Tag tag = (Tag) settingItem.tag;
                // A failing put is logged and skipped, so the other rows are still saved. When two
                // rows share a settingType, the later one wins.
                jObject.put(tag.settingType, tag.settingSelectKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String jsonStr = jObject.toString();
        ULog.out("saveSettingData:" + jsonStr);
        ISp.BaseSp.getSp(KShareApplication.getInstance(), CardSp.class).saveGameSettingJson(gameName, jsonStr);
    }

    private String getSettingValueByName(String gameName, String fieldName) {
        String jsonStr = ISp.BaseSp.getSp(KShareApplication.getInstance(), CardSp.class).getGameSettingJson(gameName);
        if (TextUtils.isEmpty(jsonStr)) return null;
        // The saved JSON is parsed back as a DataCard, so saved field names are read through the
        // same get used for live cards.
        CardGameMessage.DataCard savedDataCard = new Gson().fromJson(jsonStr, CardGameMessage.DataCard.class);
        String value = savedDataCard.get(fieldName);
        ULog.out("getSettingValueByName:gameName="+gameName+",settingName="+fieldName+",value="+value);
        // An empty saved value counts as not saved, so the caller keeps the server default.
        if (TextUtils.isEmpty(value))
            value = null;
        return value;
    }

    /**
     * Serializable, like its obj field, so it can hold either an Options or an Option object.
     */
    public static class Tag implements Serializable{
        Serializable obj;
        String settingType;
        String settingSelectKey;
    }

}
