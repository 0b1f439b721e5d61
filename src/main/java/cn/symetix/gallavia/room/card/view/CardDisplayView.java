/*
 * Plays a three-stage dealing animation on the cards held in this view. The cards drop in one
 * after another, shuffle sideways around the middle card, then fly and shrink onto the
 * CardPlayView of each listed player found under the enclosing CardDesk. Each stage starts the
 * next from the end callback of its last card. Every animator is recorded in liftManager so
 * forceComplete can cancel it. stateMap tracks, per player id, whether that player's card has
 * landed, and if no cards exist yet the start is deferred until onCardChildAdded runs.
 */
package cn.symetix.gallavia.room.card.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import cn.symetix.gallavia.room.card.model.Loc;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.AnimatorHelper;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDisplayView extends CardView {

    /**
     * Holds every animator started here, so forceComplete can cancel the drop, shuffle and flight
     * stages at once.
     */
    private AnimatorHelper.LiftManager liftManager = new AnimatorHelper.LiftManager();

    public CardDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a player id to whether that player's card has finished flying; forceComplete reports
     * the false entries with force set.
     */
    Map<Integer, Boolean> stateMap = new HashMap<>();
    /**
     * Set together with playerIds when a deal is requested before any card exists, and consumed on
     * the next added card.
     */
    private boolean needStartAnim;
    private List<Integer> playerIds;

    @Override
    protected void onCardChildAdded() {
        if(needStartAnim){
            // The flag is reset before restarting, so the deferred deal runs once even if more
            // children are added afterwards.
            needStartAnim =false;
            startSendCardAnim(playerIds);
        }
    }

    /**
     * Walks up the parent chain recursively until a CardDesk is found. It returns null when the
     * view is detached or the chain reaches a parent that is not a View.
     */
    private CardDesk findCardDesk(ViewParent view) {
        if (view == null) return null;
        if (view instanceof CardDesk) {
            return (CardDesk) view;
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                return findCardDesk(view.getParent());
            } else {
                return null;
            }
        }
    }

    private interface EachReceiveCardView {
        void onEach(int index, View sendCardView, CardPlayView receiveView);
    }

    /**
     * Pairs cards and players from opposite ends, stopping when either runs out: the last child
     * goes to playerIds[0], the one before it to playerIds[1], and so on. With 3 cards and ids [7,
     * 9], card 2 goes to 7, card 1 goes to 9, and card 0 gets nothing. A player without a matching
     * CardPlayView is skipped but still uses up its card and index, so the index passed to the
     * callback is the player's position in the list.
     */
    private void foreachReceiveCard(List<Integer> playerIds, EachReceiveCardView listener) {
        CardDesk desk = findCardDesk(getParent());
        // Nothing is visited when no desk is found or no players are given.
        if (desk == null) return;
        if (playerIds == null || playerIds.size() == 0) {
            return;
        }

        List<CardPlayView> receiveCardViews = desk.findChildCardPlayerViews();

        for (int i = getCardsContainer().getChildCount() - 1, j = 0; i >= 0 && j < playerIds.size(); i--, j++) {

            int playerId = playerIds.get(j);// 玩家id

            CardPlayView receiveView = LiveGameUtil.findCardViewByDeskId(receiveCardViews, playerId);
            if (receiveView == null) {
                continue;
            }

            View sendCardView = getCardsContainer().getChildAt(i);

            if (sendCardView != null && listener != null) {
                listener.onEach(j, sendCardView, receiveView);
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        stateMap.clear();
        // Dropping the listener means a caller must call setListener again before the next deal to
        // receive callbacks.
        mListener = null;
    }

    /**
     * 完成所有发牌动画
     */
    public void forceComplete() {
        // Despite its name, this becomes true when at least one card had not landed, and
        // onAllComplete fires only in that case.
        boolean allComplete = false;
        for (Map.Entry<Integer, Boolean> entry : stateMap.entrySet()) {
            Integer key = entry.getKey();
            Boolean value = entry.getValue();
            if (value.booleanValue() == false) {
                allComplete = true;
                if (mListener != null) {
                    // findCardDesk can return null here if the view is detached; no view is
                    // passed then.
                    CardDesk desk = findCardDesk(getParent());
                    CardPlayView youngView = desk == null ? null : desk.findChildCardPlayerByPos(key);
                    // force=true tells the listener this card's flight was cut short rather than
                    // finished.
                    mListener.onOneComplete(key, youngView, true);
                }
            }
        }

        if (allComplete && mListener != null) {
            mListener.onAllComplete();
        }

        stateMap.clear();

        liftManager.clearAnim();
    }

    public static interface CardViewListener {
        void onOneComplete(int index, CardPlayView receiveView, boolean force);

        void onAllComplete();
    }

    CardViewListener mListener;

    public void setListener(CardViewListener listener) {
        mListener = listener;
    }

    public void startSendCardAnim(final List<Integer> playerIds) {

        // With no cards there is nothing to animate yet, so the request is parked and replayed
        // from onCardChildAdded.
        if(getCardsContainer().getChildCount()==0){
            needStartAnim = true;
            this.playerIds = playerIds;
            ULog.out("startSendCardAnim.getChildCount=0,needStartAnim!!!");
            return;
        }

        // Finishes any earlier deal first and reports its unlanded players, so old stateMap
        // entries and animators do not mix with the new ones.
        forceComplete();

        for (int i = 0; i < getCardsContainer().getChildCount(); i++) {

            // Keys are player ids; each player paired with a card starts unfinished.
            if (i < playerIds.size()) {
                stateMap.put(playerIds.get(i), false);
            }
            ULog.out("stateMap.put:"+i+","+(stateMap.get(i)));

            final View childAt = getCardsContainer().getChildAt(i);

            // Cards start raised by a fraction of the item height and drop to 0; for example, item
            // height 120 and pop percent 0.5 give -60.
            float startTranslationY = -(int) (getItemHeight() * getPopPercent());
            childAt.setTranslationY(startTranslationY);
            childAt.setAlpha(0);

            AnimatorHelper helper = AnimatorHelper.obtain(childAt, Anim_Duration_Create_Card);
            // Card i waits i intervals, so the cards drop one after another.
            helper.setDelay(Anim_Interval_Create_Card * i);
            final int finalI = i;
            helper.setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ULog.out("startSendCardAnim.onAnimationEnd!!!:"+finalI);
                    // All drops share one duration and the last card has the longest delay, so its
                    // end marks the end of the stage and starts the shuffle once.
                    if (finalI == getCardsContainer().getChildCount() - 1) {
                        shuffleCardsAnim(playerIds);
                    }
                }
            });
            // Alpha stays 0 during the start delay and switches to 1 on the first update frame, so
            // each card appears only when its own drop begins.
            helper.setUpdateListener(animator -> {
                if (childAt.getAlpha() != 1) {
                    childAt.setAlpha((float) 1);
                }
            });
            AnimatorHelper.PropHolder outAlphaHolder = new AnimatorHelper.PropHolder("translationY", startTranslationY, 0);
            helper.updateProp(outAlphaHolder);

            liftManager.recordAnim(helper);
        }
    }

    private void shuffleCardsAnim(List<Integer> playerIds) {
        // Each card slides toward the middle card's screen x plus 10dp and back. For example, with
        // the middle at 300 and 10dp equal to 30px, a card at 100 moves 230 to the right and
        // returns to 0.
        View centerView = getCardsContainer().getChildAt(getCardsContainer().getChildCount() / 2);
        Loc centerViewLoc = getViewLocOnScreen(centerView);
        centerViewLoc.x = centerViewLoc.x + UIUtil.getInstance().dp2px(10);
        for (int i = 0; i < getCardsContainer().getChildCount(); i++) {
            View childAt = getCardsContainer().getChildAt(i);//要洗牌的牌
            Loc loc = getViewLocOnScreen(childAt);
            float transX = centerViewLoc.x - loc.x;//中间的牌向右移动了transX个单位,则其余的牌反向距离为transX个单位

            AnimatorHelper helper = AnimatorHelper.obtain(childAt, Anim_Duration_Shuffle_Card);
            final int finalI = i;
            helper.setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Shuffle animators have no delay and equal length, so the last card's end
                    // hands over to dealing.
                    if (finalI == getCardsContainer().getChildCount() - 1) {
                        sendCardsAnim(playerIds);
                    }
                }
            });
            AnimatorHelper.PropHolder outAlphaHolder = new AnimatorHelper.PropHolder("translationX", 0.0F, transX, 0.0F)
                    .setRepeatCount(Anim_Repeat_Count_Shuffle_Card);
            helper.updateProp(outAlphaHolder);

            liftManager.recordAnim(helper);
        }
    }

    private void sendCardsAnim(List<Integer> playerIds) {

        // A one-element array lets the lambda store a result. This first pass only finds the last
        // index that will actually be dealt, so completion is tied to a card that really flies.
        final int[] lastIndex = {-1};
        foreachReceiveCard(playerIds, (index, sendCardView, receiveView) -> lastIndex[0] = index);
        // No player could be matched, so the deal ends at once with onAllComplete and a clear.
        if (lastIndex[0] < 0) {
            if (mListener != null) {
                mListener.onAllComplete();
            }
            clear();
            return;
        }

        foreachReceiveCard(playerIds, (index, sendCardView, receiveView) -> {

            Loc sendLoc = getViewLocOnScreen(sendCardView);
            Loc receiveLoc = receiveView.calcReceiveCardXonScreen();

            ULog.out("sendCardsAnim.loc(" + index + "):send loc=" + sendLoc + ",receive loc=" + receiveLoc);

            float transX = receiveLoc.x - sendLoc.x;
            float transY = receiveLoc.y - sendLoc.y;

            // Scales to the receiver's item size; for example, a 120px-wide card going to 60px
            // items gets 0.5.
            float scaleX = 1.0f * receiveView.getItemWidth() / sendCardView.getWidth();
            float scaleY = 1.0f * receiveView.getItemHeight() / sendCardView.getHeight();
            Float startScale = 1.0f;

            Float startTranslation = 0.0f;

            // A top-left pivot keeps the scaled card's corner on the translated point, which is
            // the receiver's landing location.
            sendCardView.setPivotX(0);
            sendCardView.setPivotY(0);
            // Flights are staggered by the player's list index.
            AnimatorHelper helper = AnimatorHelper.obtain(sendCardView, Anim_Duration_Send_Card).setDelay(Anim_Interval_Send_Card * index);
            helper.setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ULog.out("sendCardsAnim.anim end " + index);

                    if (mListener != null) {
                        mListener.onOneComplete(playerIds.get(index), receiveView, false);
                    }
                    // Marking the player done keeps forceComplete from reporting it again.
                    stateMap.put(playerIds.get(index), true);
                    ULog.out("stateMap.complete put:"+playerIds.get(index)+","+(stateMap.get(index)));


                    // The flown card is hidden and its vertical offset reset once it lands.
                    sendCardView.setAlpha(0f);
                    sendCardView.setTranslationY(0);

                    // Only the last dealt index reports all complete and clears the view.
                    if (index == lastIndex[0]) {
                        if (mListener != null) {
                            mListener.onAllComplete();
                        }
                        CardDisplayView.this.clear();
                    }
                }
            });
            AnimatorHelper.PropHolder htX = new AnimatorHelper.PropHolder("translationX", startTranslation, transX);

            AnimatorHelper.PropHolder htY = new AnimatorHelper.PropHolder("translationY", startTranslation, transY);

            AnimatorHelper.PropHolder htSX = new AnimatorHelper.PropHolder("scaleX", startScale, scaleX);

            AnimatorHelper.PropHolder htSY = new AnimatorHelper.PropHolder("scaleY", startScale, scaleY);
            helper.updateProp(htX, htY, htSX, htSY);
            liftManager.recordAnim(helper);
        });

    }


}
