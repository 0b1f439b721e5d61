/*
 * Holds one player's cards and animates a played card flying from this view's last card onto a
 * display view inside the shared CardDesk. calcReceiveCardXonScreen supplies the landing point
 * CardDisplayView uses when dealing to this player. Each play uses a temporary card added to the
 * desk. That card is tracked in animViewsInCardDesk and removed when its flight ends or when clear
 * forces all animations to stop.
 */
package cn.symetix.gallavia.room.card.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.model.Loc;
import cn.symetix.gallavia.utils.AnimatorHelper;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中的玩家角色实体
 * 可以播放发出的牌
 */

public class CardPlayView extends CardView {

    private int playerId;

    public CardPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        setShowType(ShowType.Fixed);
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CardPlayView);
        // The player id comes from the first attribute of the CardPlayView styleable, or -1 when
        // it is absent.
        playerId = a.getInt(0, -1);
        a.recycle();
    }

    private AnimatorHelper.LiftManager liftManager = new AnimatorHelper.LiftManager();
    /**
     * Temporary card views currently added to a desk; each leaves this list when its animation
     * ends, or all at once in forceStopAnim.
     */
    private List<View> animViewsInCardDesk = new ArrayList<>();

    /**
     * 获取最后一张牌(card view),通常动画结束放到子view集合的尾部
     */
    private View getLastCardView() {
        return getCardsContainer() == null || getCardsContainer().getChildCount() == 0
               ? null
               : getCardsContainer().getChildAt(getCardsContainer().getChildCount() - 1);
    }

    /**
     * 计算出动画结束时候在屏幕上的位置
     */
    public Loc calcReceiveCardXonScreen() {

        Loc loc = new Loc();
        // Vertically centers an item-height card in this view; for example, a 200px-tall view with
        // 120px items lands at its top plus 40.
        loc.y = (int) (getViewLocOnScreen(this).y + (getHeight()-getItemHeight()) /2.0f);

        View lastChild = getLastCardView();
        if (lastChild == null) {//没有牌,使用自身
            loc.x = (int) (getViewLocOnScreen(this).x + (getWidth() - getItemWidth()) / 2.0f);
        }else{
            // With cards present, the card lands at the last card's screen x, shifted left by
            // twice this view's own translationX.
            loc.x = (int) (getViewLocOnScreen(lastChild).x - getTranslationX() * 2);
        }

        return loc;
    }

    public void startPlayCardAnim(final CardDesk cardDesk, final CardView displayView, Animator.AnimatorListener mAnimListener) {

        View lastCardView = getLastCardView();
        // When there is nothing to fly from or to, the listener still gets onAnimationEnd, with a
        // null animator, so callers can continue.
        if (cardDesk == null || displayView == null || lastCardView == null) {
            if (mAnimListener != null) {
                mAnimListener.onAnimationEnd(null);
            }
            return;
        }

        //创建一个临时的view用来做动画,然后销毁播放过动画的牌
        final View animCardView = createCardView(new CardItem(getCardGameType(), "0"));
        // The temporary card is not clickable.
        animCardView.setOnClickListener(null);
        animViewsInCardDesk.add(animCardView);

        Loc lastPlayViewLoc = getViewLocOnScreen(lastCardView);
        Loc playRoomCardsLoc = getViewLocOnScreen(cardDesk);
        // The start position is the last card's offset within the desk, because the temporary card
        // is laid out in desk coordinates.
        int lastPlayViewLeft = lastPlayViewLoc.x - playRoomCardsLoc.x;
        int lastPlayViewTop = lastPlayViewLoc.y - playRoomCardsLoc.y;
        // The target is the display's centered item slot. Its top is the display's top plus
        // vertical centering, and its left is only the horizontal centering inside the display's
        // width.
        int displayViewTop = (int) (displayView.getTop() + (displayView.getHeight()-displayView.getItemHeight()) /2.0f);
        int displayViewLeft = (int) ((displayView.getWidth() - displayView.getItemWidth()) * 1.0F / 2);

        ULog.out("startPlayCardAnim.lastPlayViewLeft=" + lastPlayViewLeft + ",displayViewLeft=" + displayViewLeft);
        ULog.out("startPlayCardAnim.lastPlayViewTop=" + lastPlayViewTop + ",displayViewTop=" + displayViewTop);

        Float startScale = 1.0F;
        Float startTranslation = 0.0F;


        // The temporary card is sized to this view's items and placed by its margins directly over
        // the last card.
        ViewGroup.LayoutParams param = new RelativeLayout.LayoutParams((int) getItemWidth(), (int)getItemHeight());
        ((RelativeLayout.LayoutParams) param).setMargins(lastPlayViewLeft, lastPlayViewTop, 0, 0);
        cardDesk.addView(animCardView,param);//放置到牌桌上

        float transX = displayViewLeft - lastPlayViewLeft;
        float transY = displayViewTop - lastPlayViewTop;
        // Scales from this view's item size to the display's; for example, 60px to 120px gives 2.
        float scaleX = displayView.getItemWidth() * 1.0F / getItemWidth();
        float scaleY = displayView.getItemHeight() * 1.0F / getItemHeight();
        ULog.out("startPlayCardAnim.transX=" + transX);
        ULog.out("startPlayCardAnim.transY=" + transY);
        ULog.out("startPlayCardAnim.scaleX=" + scaleX);
        ULog.out("startPlayCardAnim.scaleY=" + scaleY);

        // A top-left pivot keeps scaling anchored to the translated corner, so the card ends on
        // the target slot.
        animCardView.setPivotX(0);
        animCardView.setPivotY(0);
        AnimatorHelper helper = AnimatorHelper.obtain(animCardView, Anim_Duration_Play_Card);


        helper.setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The temporary card leaves both the desk and the tracking list before the caller
                // is notified, so a later forceStopAnim does not touch it.
                cardDesk.removeView(animCardView);
                animViewsInCardDesk.remove(animCardView);
                if (mAnimListener != null) {
                    mAnimListener.onAnimationEnd(null);
                }
            }
        });

        AnimatorHelper.PropHolder htX = new AnimatorHelper.PropHolder("translationX", startTranslation, transX);
        AnimatorHelper.PropHolder htY = new AnimatorHelper.PropHolder("translationY", startTranslation, transY);

        AnimatorHelper.PropHolder htSX = new AnimatorHelper.PropHolder("scaleX", startScale, scaleX);
        AnimatorHelper.PropHolder htSY = new AnimatorHelper.PropHolder("scaleY", startScale, scaleY);
        helper.updateProp(htX, htY, htSX, htSY);

        liftManager.recordAnim(helper);
    }

    private void forceStopAnim() {

        // Cancels running play animators first, then detaches every tracked temporary card from
        // whatever parent holds it.
        liftManager.clearAnim();

        for (View animView : animViewsInCardDesk) {
            if (animView.getParent() instanceof ViewGroup) {
                ((ViewGroup) animView.getParent()).removeView(animView);
            }
        }
        animViewsInCardDesk.clear();
    }

    @Override
    public void clear() {
        super.clear();
        forceStopAnim();
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int player) {
        this.playerId = player;
    }
}
