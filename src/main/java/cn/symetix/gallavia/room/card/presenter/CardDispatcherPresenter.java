/*
 * Presenter for the card-dispatch screen. It saves each member's selected state per room, opens
 * selectors for dispatch type and card count, and applies selector results to the view's tags, the
 * saved settings and the UI. It checks a dispatch request and posts a dispatch event on the
 * default EventBus. The view holds the current choices as tags: onSetTag stores them and
 * getCurrValue reads them back through onGetTag. So dispatch and goSelector see whatever
 * restoreSetting, setDefaultSetting or processActivitySelectorResult stored last.
 */
package cn.symetix.gallavia.room.card.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.fragment.SelectorFragment;
import cn.symetix.gallavia.room.card.model.SettingCode;
import cn.symetix.gallavia.room.card.presenter.uii.CardDispatcherUII;
import cn.symetix.gallavia.room.card.util.SelectorUtil;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.utils.sp.CardSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardDispatcherPresenter extends BasePresenter<CardDispatcherUII> {
    public CardDispatcherPresenter(Context context) {
        super(context);
    }

    /**
     * Saves under the room id only when the context is a LiveRoomActivity with a non-null room;
     * otherwise the save still happens with a null rid. A status without a user saves nothing.
     */
    public void saveDispatcherSelectUser(RoomUserStatus status) {
        Room room = null;
        String rid = null;
        if (getContext() instanceof LiveRoomActivity) {
            room = ((LiveRoomActivity)getContext()).getRoom();
            if (room != null) {
                rid = room.rid;
            }
        }
        if (status.getUser() != null) {
            ISp.BaseSp.getSp(getContext(), CardSp.class).saveDispatcherSelectUser(rid, status.getUser().mUid, status.isSelected);
        }
    }

    /**
     * Each entry with isSelected set adds one, so a member listed twice is counted twice; a null
     * list gives 0.
     */
    public int getSelectUserCount(List<RoomUserStatus> mSelectedMembers) {
        if (mSelectedMembers == null) return 0;
        int count = 0;
        for (RoomUserStatus temp : mSelectedMembers) {
            if (temp.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives the seat positions of the selected members as strings, in list order. A null list
     * gives an empty list, never null.
     */
    private List<String> getSelectPosList(List<RoomUserStatus> mSelectedMembers) {
        List<String> selectPoss = new ArrayList<>();
        if (mSelectedMembers == null) return selectPoss;
        for (RoomUserStatus temp : mSelectedMembers) {
            if (temp.isSelected) {
                selectPoss.add(String.valueOf(temp.pos));
            }
        }
        return selectPoss;
    }

    public void goSelector(Fragment from, SettingCode code) {

        // Stays 0 for any code other than the two dispatch settings, and is passed on unchanged in
        // that case.
        int title = 0;
        switch (code) {
            case PokerDispatchPokerType:
                title = R.string.card_dispatch_type_title;
                break;
            case PokerDispatchPokerCount:
                title = R.string.card_dispatch_count_title;
                break;
        }
        SelectorUtil.goSelector(from, code, title, getCurrValue(code));
    }

    private String getCurrValue(SettingCode code) {
        String value = null;
        // A null item from the view gives a null value. The dispatch event then carries null for
        // that field.
        SelectorFragment.SelectorItem currItem = getUIImpletation().onGetTag(code);
        value = currItem != null ? currItem.value : null;
        return value;
    }

    public void processActivitySelectorResult(String gameName, int code, SelectorFragment.SelectorItem selectorItem) {
        // Maps the int request code back to a SettingCode before it is used as the tag key and the
        // storage key.
        SettingCode settingCode = SettingCode.parse(code);

        // A null item leaves tags, saved settings and UI untouched. Otherwise the tag is set
        // first, then saved per setting code and game name, then shown with the flag true.
        if (selectorItem != null) {
            getUIImpletation().onSetTag(settingCode, selectorItem);
            //保存到sp文件
            ISp.BaseSp.getSp(getContext(), CardSp.class).saveSettingItem(settingCode, gameName, selectorItem);
            //更新UI
            getUIImpletation().updateUI(settingCode, selectorItem, true);
        }
    }

    /**
     * Unlike a selector result, a default is not saved and the UI gets the flag false. A position
     * with no item returns without changes.
     */
    public void setDefaultSetting(SettingCode settingCode, int defaultPos) {
        //获取对应的Item
        //更新SelectorItem
        SelectorFragment.SelectorItem defaultItem = SelectorUtil.findSelectItemByPos(settingCode, defaultPos);
        if (defaultItem == null) return;
        getUIImpletation().onSetTag(settingCode, defaultItem);
        //更新UI
        getUIImpletation().updateUI(settingCode, defaultItem, false);
    }

    public void restoreSetting(SettingCode settingCode, String gameName) {
        // An empty game name returns before the view is touched, so the previous tag stays.
        if (TextUtils.isEmpty(gameName)) return;
        SelectorFragment.SelectorItem selectItem = ISp.BaseSp.getSp(getContext(), CardSp.class).getSettingItem(settingCode, gameName);
        // With nothing saved for this game, the item at position 0 is used.
        if (selectItem == null) {
            //获取默认值
            selectItem = SelectorUtil.findSelectItemByPos(settingCode, 0);
        }

        getUIImpletation().onSetTag(settingCode, selectItem);
        //更新UI
        getUIImpletation().updateUI(settingCode, selectItem, true);
    }

    /**
     * A failed check has already shown a toast and posts nothing. On success the event carries the
     * positions plus the type and count values read from the view's tags, all as strings.
     */
    public boolean dispatch(CardGameMessage.DataCard settingDataCard, List<RoomUserStatus> mSelectedMembers) {
        boolean isValid = dispatchValidCheck(settingDataCard, mSelectedMembers);
        if (!isValid) return false;
        //获取玩家位置
        //获取显/暗牌
        //获取张数
        CardEvent.CardDispatchEvent dispatchEvent = new CardEvent.CardDispatchEvent();
        dispatchEvent.positions = getSelectPosList(mSelectedMembers);
        dispatchEvent.isShow = getCurrValue(SettingCode.PokerDispatchPokerType);
        dispatchEvent.count = getCurrValue(SettingCode.PokerDispatchPokerCount);

        EventBus.getDefault().post(dispatchEvent);
        return true;
    }

    /**
     * Requires the context to be an Activity, because of the casts for the toasts. The
     * remaining-cards check runs first, so an empty deck fails even when players are selected.
     */
    private boolean dispatchValidCheck(CardGameMessage.DataCard settingDataCard, List<RoomUserStatus> mSelectedMembers) {
        if (settingDataCard.remain <= 0) {//牌不够
            Toaster.showLong((Activity) getContext(), R.string.card_dispatch_error_card_not_enough);
            return false;
        }
        List<String> selectPoss = getSelectPosList(mSelectedMembers);
        // LRS and SSWD may dispatch with no player selected; every other game type needs at least
        // one selected member.
        switch (settingDataCard.getGameType()) {
            case LRS:
            case SSWD:
                break;
            default:
                if (selectPoss == null || selectPoss.size() == 0) {//玩家未选择
                    Toaster.showLong((Activity) getContext(), R.string.card_dispatch_error_noselect);
                    return false;
                }
        }
        return true;
    }

    /**
     * Posts a Restart event only; this presenter keeps no state to reset.
     */
    public void restart() {
        CardEvent restartEvent = new CardEvent(CardEvent.Type.Restart);

        EventBus.getDefault().post(restartEvent);
    }
}
