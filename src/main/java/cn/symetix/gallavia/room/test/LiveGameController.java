/*
 * Shows one game view at a time inside a single root ViewGroup: a score panel, a six-slot lottery
 * wheel, an MC PK score view or the ti/bao panel. Each show method returns early without a context
 * or root, then builds or reuses its view controller, empties mRoot, adds the view and makes mRoot
 * visible, so a later show call replaces the earlier view. dismiss hides mRoot and releases the
 * score and lottery controllers. clean also empties mRoot and drops the activity. startTurning
 * drives only the lottery controller made by the last showLottery.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.game.test.LuckyBean;
import cn.symetix.gallavia.game.view.LuckyDialogViewController;
import cn.symetix.gallavia.game.view.McPkDialogViewController;
import cn.symetix.gallavia.game.view.ScoreDialogViewController;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.game.tibao.widget.TiBaoLayout;
import cn.symetix.gallavia.room.message.GameStatus;
import cn.symetix.gallavia.room.message.Lottery;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.utils.KShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveGameController {
    private ViewGroup mRoot;
    private LuckyDialogViewController mLotteryController;
    private ScoreDialogViewController mScoreController;
    private McPkDialogViewController mMcPkScoreController;
    private TiBaoLayout mTiBaoLayout;
    /**
     * Type and id of the game the current ti/bao panel shows; showDaiBao compares them to decide
     * whether to reuse the panel.
     */
    private LiveController.LiveGameType mLiveGameType;
    private String mLiveGameId;
    private Activity mContext;

    public LiveGameController(Activity context, ViewGroup root) {
        mRoot = root;
        mContext = context;
    }
    
    /**
     * Each init method cleans the previous controller before making a new one, so only one
     * controller of each kind is alive and every show starts from a fresh view.
     */
    private void initScoreController() {
        if(mScoreController != null) {
            mScoreController.clean();
            mScoreController = null;
        }
        mScoreController = ScoreDialogViewController.newInstance(mContext);
    }

    private void initMcPkScoreController() {
        if(mMcPkScoreController != null) {
            mMcPkScoreController.clean();
            mMcPkScoreController = null;
        }
        mMcPkScoreController = McPkDialogViewController.newInstance(mContext);
    }

    private void initLotteryController() {
        if(mLotteryController != null) {
            mLotteryController.clean();
            mLotteryController = null;
        }
        mLotteryController = LuckyDialogViewController.newInstance(mContext);
    }
    
    public void showScore(User user, GameStatus score) { 
        if (mContext == null || mRoot == null || user == null || score == null) return;
        initScoreController();
        // The setters chain, each returning the controller, and the view is refreshed before it is
        // added to mRoot.
        mScoreController.setLevel(score.mLevel).setScore(score.mScore,score.mGift,score.mTalk).setUser(user);
        mScoreController.updateView();
        mRoot.removeAllViews();
        mRoot.addView(mScoreController.getView());
        mRoot.setVisibility(View.VISIBLE);
    }

    public void showMcPkScore(User userLeft, User userRight, McPkMessage.PK data) {
        if (mContext == null || mRoot == null) return;
        initMcPkScoreController();
        mRoot.removeAllViews();
        // Lets the PK view draw outside mRoot's bounds; the other show methods do not reset this
        // flag.
        mRoot.setClipChildren(false);
        mRoot.addView(mMcPkScoreController.getView());
        mRoot.setVisibility(View.VISIBLE);
        // Data is set after the view is attached. Unlike the score and lottery controllers, this
        // one is released only when the next showMcPkScore replaces it.
        mMcPkScoreController.setData(userLeft, userRight, data);
    }

    public void showLottery(Lottery lottery, GameStatus score,
                            boolean enable,
                            LuckyDialogViewController.OnStartClickListener listener,
                            LuckyDialogViewController.OnEndListener endListener) {
        if (mContext == null || mRoot == null || lottery == null || score == null) return;
        List<LuckyBean> list = null;

        List<Lottery.LotteryItem> lotteryList = lottery.mLotteryList;
        // The wheel uses exactly the first six items: with eight, items seven and eight are
        // ignored; with fewer than six, a null list is passed on. A null item still yields an
        // empty LuckyBean, so the slot count stays six.
        if(lotteryList != null && lotteryList.size() >= 6) {
            list = new ArrayList<LuckyBean>(6);
            for (int i = 0 ;i < 6; i++) {
                Lottery.LotteryItem ll = lotteryList.get(i);
                LuckyBean lb = new LuckyBean();
                if(ll != null) {
                    lb.id = ll.gid+"";
                    lb.text = ll.name;
                    lb.url = ll.image;
                }
                list.add(lb);
            }
        }
        initLotteryController();
        mLotteryController.setLevel(score.mLevel);
        mLotteryController.setLuckyBeanList(list);
        mLotteryController.enableControl(enable);
        mLotteryController.setTurnTime(lottery.duration);
        mLotteryController.updateView();
        mLotteryController.setStartListener(listener);
        mLotteryController.setEndListener(endListener);
        mLotteryController.setCountDown(score.mCountDown);
        mRoot.removeAllViews();
        mRoot.addView(mLotteryController.getView());
        mRoot.setVisibility(View.VISIBLE);
        KShareUtil.hideSoftInputFromActivity(mContext);
    }
    
    /**
     * Shows the panel of a running live game (score bar, players and mode) in mRoot, replacing any
     * other game view. Only the ti/bao game has such a panel. Showing the same game (same type and
     * id) again while its panel is still in mRoot refreshes that panel instead of building a new
     * one. The host buttons stay hidden, since this controller does not know who holds the host
     * mic. The user lists are copied before they are handed to the layout, which reverses them.
     */
    public void showDaiBao(LiveGame.DataTb data, LiveController.LiveGameType type, String gid) {
        if (mContext == null || mRoot == null || data == null || type != LiveController.LiveGameType.TB) return;
        // The panel is rebuilt when none exists, another show call removed it from mRoot, or the
        // game type or id changed; a second update for the same gid keeps the layout and only
        // refreshes its fields.
        if (mTiBaoLayout == null || mTiBaoLayout.getParent() != mRoot
                || type != mLiveGameType || !TextUtils.equals(gid, mLiveGameId)) {
            mTiBaoLayout = new TiBaoLayout(mContext);
            mRoot.removeAllViews();
            mRoot.addView(mTiBaoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mLiveGameType = type;
        mLiveGameId = gid;

        mTiBaoLayout.updateTiBaoMode(data.mode);
        mTiBaoLayout.updateHost(data.mode);
        // As in LiveController: the bar needs both sides; a missing highest score counts as 0,
        // and with neither highest score only the current scores are shown.
        if (data.ti != null && data.bao != null) {
            if (data.ti_highest != null || data.bao_highest != null) {
                mTiBaoLayout.updateTiBaoProgress(data.ti.score_total, data.bao.score_total,
                        data.ti_highest != null ? data.ti_highest.score_total : 0,
                        data.bao_highest != null ? data.bao_highest.score_total : 0);
            } else {
                mTiBaoLayout.updateTiBaoInnerProgress(data.ti.score_total, data.bao.score_total);
            }
            mTiBaoLayout.setTiTag(data.ti);
            mTiBaoLayout.setBaoTag(data.bao);
            // Posted only when both sides are present, carrying the user tax and tax limit from
            // the update.
            EventBus.getDefault().post(new TiBaoEvent(13, data.user_tax, data.tax_limit));
        }
        mTiBaoLayout.setHostControlVisible(false);

        // When the current score beats the round's highest, the current players are shown as the
        // highest and the current list is emptied.
        List<User> tiUsers = data.ti != null && data.ti.users != null ? new ArrayList<User>(data.ti.users) : null;
        // Worked cases for ti, with bao below following the same rules: current 120 against
        // highest 100 moves the current players to the highest slot and empties the current list.
        // 100 against 100, or 90 against 100, keeps both lists as sent, since the comparison is
        // strict. With no highest, the current players fill the highest slot and the current
        // avatars are not updated.
        if (data.ti_highest == null) {
            if (data.ti != null) mTiBaoLayout.updateTiHighestAvatar(tiUsers);
        } else if (data.ti != null && data.ti.score_total > data.ti_highest.score_total) {
            mTiBaoLayout.updateTiHighestAvatar(tiUsers);
            mTiBaoLayout.updateTiAvatar(new ArrayList<User>());
        } else {
            mTiBaoLayout.updateTiHighestAvatar(data.ti_highest.users);
            mTiBaoLayout.updateTiAvatar(tiUsers);
        }

        List<User> baoUsers = data.bao != null && data.bao.users != null ? new ArrayList<User>(data.bao.users) : null;
        if (data.bao_highest == null) {
            if (data.bao != null) mTiBaoLayout.updateBaoHighestAvatar(baoUsers);
        } else if (data.bao != null && data.bao.score_total > data.bao_highest.score_total) {
            mTiBaoLayout.updateBaoHighestAvatar(baoUsers);
            mTiBaoLayout.updateBaoAvatar(new ArrayList<User>());
        } else {
            mTiBaoLayout.updateBaoHighestAvatar(data.bao_highest.users);
            mTiBaoLayout.updateBaoAvatar(baoUsers);
        }

        mRoot.setVisibility(View.VISIBLE);
    }

    /**
     * True while a game view (score, lottery, PK or ti/bao panel) is up in mRoot. dismiss hides
     * mRoot, and the PK animation empties and hides it when it ends.
     */
    public boolean isShowAnim() {
        return mRoot != null && mRoot.getVisibility() == View.VISIBLE && mRoot.getChildCount() > 0;
    }

    public void startTurning(Lottery.LotteryItem index) {
        // Spins to the chosen item's gid; does nothing when index is null or no lottery controller
        // is alive after a dismiss or clean.
        if (mLotteryController != null && index != null) mLotteryController.startTurning(index.gid);
    }
    
    /**
     * Hides mRoot without removing its views, so isShowAnim turns false; the PK controller and
     * ti/bao panel are kept, and a later showDaiBao for the same game reuses that panel.
     */
    public void dismiss() {
        mRoot.setVisibility(View.GONE);
        if(mScoreController != null) {
            mScoreController.clean();
            mScoreController = null;
        }
        if(mLotteryController != null) {
            mLotteryController.clean();
            mLotteryController = null;
        }
    }
    
    /**
     * Also empties mRoot and drops the activity reference; afterwards every show method returns
     * early at its context check.
     */
    public void clean() {
        mRoot.removeAllViews();
        if(mScoreController != null) {
            mScoreController.clean();
            mScoreController = null;
        }
        if(mLotteryController != null) {
            mLotteryController.clean();
            mLotteryController = null;
        }
        mContext = null;
    }

}
