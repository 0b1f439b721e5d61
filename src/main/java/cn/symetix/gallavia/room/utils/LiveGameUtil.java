/*
 * Static helpers for a live room. They search and edit a room's list of LiveGame entries by game
 * type, keep the TB game's tax against its limit, and pick selected cards and card views. They
 * also answer role questions such as owner, host mic, or owner on the primary seat. Role checks
 * work only when the given Context is a LiveRoomActivity; they read its room, Agora fragment and
 * live objects, and compare against Session's current account.
 */
package cn.symetix.gallavia.room.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.view.CardPlayView;
import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment;
import cn.symetix.gallavia.room.message.LiveGameMessage.GameType;
import cn.symetix.gallavia.room.message.game.CardGameMessage.DataCard;
import cn.symetix.gallavia.room.message.game.CardGameMessage.DataCard.Data;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LiveGameUtil {

    public static interface Each {
        void foreach(LiveGame game);
    }

    /**
     * A null or empty list does nothing, and a null callback skips every element.
     */
    public static void foreach(List<LiveGame> liveGames, Each each) {
        if (null == liveGames || liveGames.size() == 0)
            return;

        for (LiveGame game : liveGames) {
            if (null != each) {
                each.foreach(game);
            }
        }
    }

    /**
     * Returns the first entry whose type is the same enum constant, or null for a null or empty
     * list, a null type, or no match.
     */
    public static LiveGame find(List<LiveGame> liveGames, GameType type) {
        if (null == liveGames || liveGames.size() == 0 || null == type)
            return null;

        for (LiveGame game : liveGames) {
            if (game.gameType == type) {
                return game;
            }
        }

        return null;
    }

    /**
     * Leaves exactly one entry of the new game's type. Every entry with that type is removed
     * through the iterator, which permits removal during the loop, and then the new game is
     * appended. Example: [TB, BOX, TB] with a new TB becomes [BOX, new TB].
     */
    public static void replace(List<LiveGame> liveGames, LiveGame game) {
        if (null == game)
            return;

        if (null == liveGames) {
            liveGames = new ArrayList<LiveGame>();
        }

        // 校验重复性
        Iterator<LiveGame> iter = liveGames.iterator();
        while (iter.hasNext()) {
            LiveGame liveGame = iter.next();
            if (liveGame.gameType == game.gameType) {
                iter.remove();
            }
        }

        // 最终替换里面的数据
        liveGames.add(game);
    }

    // true:已超出限额，不允许开新游戏了， false:可以继续开游戏
    public static boolean isTaxOutOfLimit(Room room) {
        // The limit counts as reached at equality: tax 500 with tax_limit 500 returns true, and
        // tax 499 returns false. With no TB game or no TB data, new games stay allowed. room must
        // not be null.
        LiveGame game = find(room.liveGames, GameType.TB);
        if (null != game && game.dataTb != null) {
            return game.dataTb.tax >= game.dataTb.tax_limit;
        }

        return false;
    }

    /**
     * Does nothing when the room has no TB game or its TB data is null; updateTaxLimit behaves the
     * same way.
     */
    public static void updateTax(Room room, int tax) {
        LiveGame game = find(room.liveGames, GameType.TB);
        if (null != game && game.dataTb != null) {
            game.dataTb.tax = tax;
        }
    }

    public static void updateTaxLimit(Room room, int tax_limit) {
        LiveGame game = find(room.liveGames, GameType.TB);
        if (null != game && game.dataTb != null) {
            game.dataTb.tax_limit = tax_limit;
        }
    }

    /**
     * Returns null rather than an empty list, both for no input and when no card is selected, so
     * callers must check for null.
     */
    public static List<CardItem> getSelectCards(List<CardItem> allCards) {
        if (null == allCards || allCards.size() == 0)
            return null;

        List<CardItem> selected = new ArrayList<CardItem>();
        for (CardItem item : allCards) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }

        if (selected.size() == 0)
            return null;

        return selected;
    }

    /**
     * Matches each view's player id against the desk id and returns the first hit, or null.
     */
    public static CardPlayView findCardViewByDeskId(List<CardPlayView> views, int deskId) {
        if (null == views || views.size() == 0)
            return null;

        for (CardPlayView cardPlayView : views) {
            if (cardPlayView.getPlayerId() == deskId)
                return cardPlayView;
        }

        return null;
    }

    // 目前就是上麦用户判断
    public static boolean isHostMicForMultiRoom(Context ctx, String uid) {
        // Case-insensitive match of uid against the room's host mic user. Returns false when the
        // context is not a LiveRoomActivity or when the fragment, room or host mic user is
        // missing.
        if (!(ctx instanceof LiveRoomActivity)) {
            return false;
        }

        boolean ret = false;
        LiveRoomActivity activity = (LiveRoomActivity) ctx;
        LiveRoomAgoraFragment fragment = activity.getLiveRoomAgoraFragment();
        if (null != fragment && null != fragment.getRoom() && null != fragment.getRoom().hostMicer && fragment.getRoom().hostMicer.mUid.equalsIgnoreCase(uid)) {
            return true;
        }

        return ret;
    }

    /**
     * Compares ignoring case, unlike isOwner; a null uid argument yields false.
     */
    public static boolean isSelf(String uid) {
        return Session.getCurrentAccount().uid.equalsIgnoreCase(uid);
    }

    // 目前就是上麦用户
    public static boolean isHostMic(Context ctx) {
        // Applies the same checks as isHostMicForMultiRoom, but tests the current account instead
        // of a given uid.
        LiveRoomAgoraFragment fragment = getAgoraLiveFragment(ctx);
        if (null == fragment)
            return false;

        if (fragment.getRoom() == null)
            return false;

        if (fragment.getRoom().hostMicer == null)
            return false;

        return Session.getCurrentAccount().uid.equalsIgnoreCase(fragment.getRoom().hostMicer.mUid);
    }

    // 1.是房主
    public static boolean isOwner(Context ctx) {
        if (Session.getCurrentAccount().uid == null) {
            return false;
        }

        String roomOwnerUid = getOwnerUid(ctx);
        // Case-sensitive, so an owner uid differing only in case is not treated as the owner. A
        // null owner uid gives false.
        return Session.getCurrentAccount().uid.equals(roomOwnerUid);
    }

    /**
     * Null for a non-LiveRoomActivity context or for a room without an owner. The activity is
     * expected to hold a room.
     */
    public static String getOwnerUid(Context ctx) {
        if (!(ctx instanceof LiveRoomActivity)) {
            return null;
        }

        LiveRoomActivity activity = (LiveRoomActivity) ctx;
        Room room = activity.getRoom();
        if (room.owner == null) {
            return null;
        }
        return activity.getRoom().owner.mUid;
    }

    public static boolean isInMic(Context ctx, String uid) {
        if (!(ctx instanceof LiveRoomActivity)) {
            return false;
        }

        LiveRoomActivity activity = (LiveRoomActivity) ctx;
        return activity.isInMic(uid);
    }

    /**
     * Returns the owner's uid only while the owner occupies the Primary live object, else null.
     * Example: owner "a" seated on Primary gives "a". Owner "a" with "b" on Primary gives null,
     * and so does an empty seat.
     */
    public static String getZhuboId(Context activity) {
        if (activity == null)
            return null;

        String ownerUid = getOwnerUid(activity);
        if (TextUtils.isEmpty(ownerUid)) {
            return null;
        }

        if (!(activity instanceof LiveRoomActivity)) {
            return null;
        }

        LiveObject primaryObj = ((LiveRoomActivity) activity)
                .findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
        if (primaryObj == null || primaryObj.getUser() == null)
            return null;

        // 房主在主位
        if (ownerUid.equals(primaryObj.getUser().mUid)) {
            return ownerUid;
        }

        return null;
    }

    /**
     * True exactly when getZhuboId found the owner on the primary seat.
     */
    public static boolean isZhuboOnPrimary(Context activity) {
        String ownerUid = getZhuboId(activity);
        return !TextUtils.isEmpty(ownerUid);
    }

    /**
     * Each of these three getters returns null unless the context is a LiveRoomActivity.
     */
    public static LiveRoomAgoraFragment getAgoraLiveFragment(Context activity) {
        if (activity instanceof LiveRoomActivity) {
            return ((LiveRoomActivity) activity).getLiveRoomAgoraFragment();
        }
        return null;
    }

    public static SimpleLiveRoomFragment getSimpleLiveRoomFragment(Context activity) {
        if (activity instanceof LiveRoomActivity) {
            return ((LiveRoomActivity) activity).getSimpleLiveRoomFragment();
        }
        return null;
    }

    public static FullShowLiveRoomFragment getFullShowLiveRoomFragment(Context activity) {
        if (activity instanceof LiveRoomActivity) {
            return ((LiveRoomActivity) activity).getFullShowLiveRoomFragment();
        }
        return null;
    }

    /**
     * Always returns a new map, which is empty when both inputs are null or empty; the inputs are
     * only read. map1 wins on a shared key: {1:a} and {1:b, 2:c} merge to {1:a, 2:c}.
     */
    public static Map<Integer, DataCard.Data> mergeCardMap(Map<Integer, DataCard.Data> map1,
            Map<Integer, DataCard.Data> map2) {
        Map<Integer, DataCard.Data> result = new HashMap<Integer, DataCard.Data>();
        if (null != map1 && map1.size() > 0) {
            for (Entry<Integer, Data> entry : map1.entrySet()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }

        if (null != map2 && map2.size() > 0) {
            for (Entry<Integer, Data> entry : map2.entrySet()) {
                if (result.containsKey(entry.getKey()))
                    continue;

                result.put(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    /**
     * A game is valid when it is present with its data and its ver is at most 1. A higher ver, for
     * example BOX with ver 2, shows the matching update toast and returns false. A missing game
     * returns false without a toast. Types without a case fall through to false.
     */
    public static boolean isGameValid(List<LiveGame> liveGames, GameType type) {
        if (null == type)
            return false;

        switch (type) {
            case BOX: {
                LiveGame game = find(liveGames, GameType.BOX);
                if (null != game && game.dataBox != null) {
                    if (1 >= game.ver) {
                        return true;
                    } else {
                        ToastUtil.showLong(KShareApplication.getInstance().getString(R.string.need_update_box));
                    }
                }
            }
                break;
            case BM: {
                LiveGame game = find(liveGames, GameType.BM);
                if (null != game && game.dataBm != null) {
                    if (1 >= game.ver) {
                        return true;
                    } else {
                        ToastUtil.showLong(KShareApplication.getInstance().getString(R.string.need_update_bm));
                    }
                }
            }
                break;
            case CARD: {
                LiveGame game = find(liveGames, GameType.CARD);
                // Unlike the other cases, only the game's presence is checked here, not a data
                // field.
                if (null != game) {
                    if (1 >= game.ver) {
                        return true;
                    } else {
                        ToastUtil.showLong(KShareApplication.getInstance().getString(R.string.need_update_card));
                    }
                }
            }
                break;
            case TB: {
                LiveGame game = find(liveGames, GameType.TB);
                if (null != game && game.dataTb != null) {
                    if (1 >= game.ver) {
                        return true;
                    } else {
                        ToastUtil.showLong(KShareApplication.getInstance().getString(R.string.need_update_tb));
                    }
                }
            }
                break;
        }

        return false;
    }
}
