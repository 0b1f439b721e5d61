/*
 * Runs the table area of a card game: a display area at the top shows the last played or shown
 * cards and a status banner, and player seat views (CardPlayView) sit under the child with id
 * card_player_container. Game messages come in through openGame, resetGame, dispatchCard, playCard
 * and showCard. Each turns per-seat data into CardItem lists, pushes them into the seat view whose
 * index matches the position and into the display view, and posts CardEvent messages on EventBus.
 * The fields dataCard and isGameOpen carry state between calls. initView rebuilds the layout after
 * construction and after each open or close, sometimes after a placeholder height animation.
 */
package cn.symetix.gallavia.room.card.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.model.CardPlayMethod;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.AnimatorHelper;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CardDesk extends RelativeLayout {
    /**
     * Read from the first attribute of the CardDesk styleable, false by default; when false,
     * openGame and closeGame rebuild the layout at once instead of animating a height change.
     */
    private boolean needAnimation;

    /**
     * These display-area views are inflated once in the constructor and are never re-inflated;
     * initView only detaches and re-attaches the container, so the references stay valid across
     * rebuilds.
     */
    public View cardDisplayContainer;
    public View ll_card_diaplay_info;
    public CardDisplayView cardDisplayView;
    public ImageView iv_userhead;
    public TextView tv_desc;

    /**
     * updateInfo alternates these two banners; after every call exactly one of them is VISIBLE.
     */
    public View fl_running;
    public View fl_waiting;

    public ImageView iv_waitting_title;
    public TextView tv_waitting_desc;

    /**
     * Collects each animator started by the open and close paths; clearAnim is called on it before
     * a new open or close transition starts.
     */
    private AnimatorHelper.LiftManager liftManager = new AnimatorHelper.LiftManager();

    /**
     * The display container is inflated right away so the public fields are usable immediately,
     * but initView is posted so it runs after the XML children, including card_player_container,
     * have been added.
     */
    public CardDesk(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        prepareDisplayContainer();
        post(() -> initView());
    }

    private void initAttr(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CardDesk);
        // Index 0 is the first attribute declared in the CardDesk styleable.
        needAnimation = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    /**
     * Rebuilds all children from scratch: the player container goes below a zero-height
     * placeholder, which goes below the display container, and the display container is attached
     * at the top only while the game is open. When it is absent, RelativeLayout ignores the BELOW
     * rule naming it, so the placeholder and player container move up to the top.
     */
    private void initView() {
        if (CardView.isDebug) {
            this.setBackgroundColor(Color.parseColor("#8838df15"));
        }

        View playerContainer = findViewById(R.id.card_player_container);
        // This check runs on the first posted call and on every later rebuild, so the seat
        // container must never be removed by other code.
        if(playerContainer == null){
            throw new RuntimeException("CardDesk must has child view as id equals R.id.card_player_container");
        }
        // The declared height is kept so that the re-added container keeps its XML height while
        // its width is forced to MATCH_PARENT.
        int beforePlayerContainerHeight = playerContainer.getLayoutParams().height;
        ULog.out("beforePlayerContainerHeight=" + beforePlayerContainerHeight);
        // Detaching everything, including the display container, lets the views be re-added with
        // new layout params without addView failing because a view already has a parent.
        removeAllViews();

        RelativeLayout.LayoutParams playerContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, beforePlayerContainerHeight);
        playerContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.card_desk_placeholder);
        addView(playerContainer, playerContainerLayoutParams);

        // A new placeholder is made on every rebuild at height 0, so any placeholder grown by an
        // open animation is discarded here.
        View placeholder = new View(getContext());
        if (CardView.isDebug) {
            placeholder.setBackgroundColor(Color.RED);
        }
        placeholder.setId(R.id.card_desk_placeholder);
        RelativeLayout.LayoutParams placeholderLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        placeholderLayoutParams.addRule(RelativeLayout.BELOW, R.id.card_displayer_container);
        addView(placeholder, placeholderLayoutParams);

        // When the game is closed, the display container stays detached and only the seat area is
        // shown.
        if(!isGameOpen){
            return;
        }

        // The same dimension is the end height of doOpenAnim, so the seat area stays where the
        // animation left it when the real display area replaces the placeholder.
        int heightDesk = (int) getContext().getResources().getDimension(R.dimen.bb_card_desk_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDesk);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Alpha is restored because the close path can fade this container to 0; the new layout
        // params also undo any height the close animation shrank.
        cardDisplayContainer.setAlpha(1f);
        addView(cardDisplayContainer, layoutParams);
    }

    /**
     * 加载出牌展示区布局，并获取其中的子控件
     */
    private void prepareDisplayContainer() {
        // Inflated with no parent, so the root's own layout params are not used; initView always
        // supplies new ones.
        cardDisplayContainer = View.inflate(getContext(), R.layout.layout_card_show, null);
        cardDisplayContainer.setId(R.id.card_displayer_container);
        cardDisplayContainer.setBackgroundResource(R.drawable.bg_card_desk);
        ll_card_diaplay_info = cardDisplayContainer.findViewById(R.id.ll_card_diaplay_info);
        iv_userhead = cardDisplayContainer.findViewById(R.id.iv_userhead);
        tv_desc = cardDisplayContainer.findViewById(R.id.tv_desc);
        cardDisplayView = cardDisplayContainer.findViewById(R.id.cardDisplayView);

        fl_running = cardDisplayContainer.findViewById(R.id.fl_running);
        fl_waiting = cardDisplayContainer.findViewById(R.id.fl_waiting);

        iv_waitting_title = cardDisplayContainer.findViewById(R.id.iv_waitting_title);
        tv_waitting_desc = cardDisplayContainer.findViewById(R.id.tv_waitting_desc);
    }

    /**
     * The last message applied; initCardView and updateInfo read it, so callers set it before
     * calling them.
     */
    private CardGameMessage.DataCard dataCard;
    private boolean isGameOpen;

    /**
     * A repeated open on an already open desk only refreshes seat and display data and leaves the
     * layout alone. A first open marks the game open, fills the views, and then either rebuilds at
     * once or animates.
     */
    public void openGame(CardGameMessage.DataCard dataCard) {
        if (dataCard == null) {
            return;
        }
        if(isGameOpen){
            this.dataCard = dataCard;
            initCardView();
            initCardData();
            return;
        }
        isGameOpen = true;
        this.dataCard = dataCard;
        initCardView();
        initCardData();
        liftManager.clearAnim();

        if (!needAnimation) {
            initView();
            return;
        }

        doOpenAnim();
    }

    /**
     * A no-op when already closed; otherwise clears all card data, then rebuilds, which leaves the
     * display area detached because isGameOpen is now false.
     */
    public void closeGame(){
        if(!isGameOpen){
            return;
        }
        isGameOpen = false;
        resetGameData();
        if (!needAnimation) {
            initView();
            return;
        }

        doCloseAnim();
    }

    /**
     * Unlike openGame, this does not load per-seat cards and does not change isGameOpen; it shows
     * the ResetGame waiting banner over empty seats.
     */
    public void resetGame(CardGameMessage.DataCard dataCard){
        if (dataCard == null) {
            return;
        }
        resetGameData();
        this.dataCard = dataCard;
        initCardView();
        updateInfo(InfoType.ResetGame);
    }

    /**
     * Sets the game type to null and clears the cards on the display and on every seat, and turns
     * off each seat's shown flag.
     */
    private void resetGameData(){
        cardDisplayView.setCardGameType(null);
        cardDisplayView.clear();
        List<CardPlayView> allPlayers = findChildCardPlayerViews();
        for (CardPlayView childCardPlayView : allPlayers) {
            childCardPlayView.setShowed(false);
            childCardPlayView.setCardGameType(null);
            childCardPlayView.clear();
        }
    }

    /**
     * Expects dataCard to be non-null; openGame and resetGame assign it from a null-checked
     * argument before calling here.
     */
    private void initCardView(){
        if (CardView.isDebug) {
            ll_card_diaplay_info.setBackgroundColor(R.drawable.green);
            cardDisplayView.setBackgroundColor(Color.parseColor("#9975fd"));
        }

        cardDisplayView.setCardGameType(dataCard.getGameType());
        cardDisplayView.setPlayMethod(dataCard.getPlayMethod());
        cardDisplayView.clear();

        List<CardPlayView> allPlayers = findChildCardPlayerViews();
        for (CardPlayView childCardPlayView : allPlayers) {
            childCardPlayView.setCardGameType(dataCard.getGameType());
            childCardPlayView.setPlayMethod(dataCard.getPlayMethod());
            childCardPlayView.clear();
        }
    }

    /**
     * Restores the whole table from dataCard: each seat gets its cards and shown flag and a
     * CardShowFragmentEvent is posted for it. Then the display shows lastCards with a play or show
     * banner naming lastCards.pos, or the StartGame banner when there is no last play.
     */
    public void initCardData() {
        if (dataCard == null || dataCard.player == null) {
            updateInfo(InfoType.StartGame);
            return;
        }

        Set<Map.Entry<Integer, CardGameMessage.DataCard.Data>> entrySet = dataCard.player.entrySet();
        for (Map.Entry<Integer, CardGameMessage.DataCard.Data> entry : entrySet) {
            Integer pos = entry.getKey();
            CardGameMessage.DataCard.Data data = entry.getValue();
            if (data == null) {
                continue;
            }
            // The position is used as an index into the seat list. A position with no seat posts a
            // Reconnect event and returns at once, leaving later seats and the display area as
            // they were.
            CardPlayView childCardPlayView = findChildCardPlayerByPos(pos);
            if(childCardPlayView == null){
                // view还没准备就绪，开启重连机制
                EventBus.getDefault().post(new CardEvent(CardEvent.Type.Reconnect));
                return;
            }

            // Conversion uses the seat's game type, which initCardView has just set from dataCard.
            List<CardItem> cardItems = data.convert2CardItem(childCardPlayView.getCardGameType());
            childCardPlayView.setShowed(data.isShowed());
            childCardPlayView.setCardData(cardItems);
            EventBus.getDefault().post(new CardEvent.CardShowFragmentEvent(pos, childCardPlayView.getCardItems(), childCardPlayView.isShowed()));
        }

        if (dataCard.getPlayMethod() != null && dataCard.getPlayMethod() != CardPlayMethod.Null && dataCard.lastCards != null) {
            // Play maps to PlayCard, Show maps to ShowCard, and any other method maps to None,
            // which still ends with the running banner through the final branch of updateInfo.
            InfoType infoType = dataCard.getPlayMethod() == CardPlayMethod.Play ? InfoType.PlayCard : dataCard.getPlayMethod() == CardPlayMethod.Show ? InfoType.ShowCard : InfoType.None;
            updateInfo(infoType, dataCard.lastCards.pos);
            List<CardItem> cardItems = dataCard.lastCards.convert2CardItem(dataCard.getGameType());
            cardDisplayView.setCardGameType(dataCard.getGameType());
            cardDisplayView.setCardData(cardItems);
        }else {
            updateInfo(InfoType.StartGame);
        }
    }

    /**
     * Animates dealing: the display gets placeholder cards, startSendCardAnim receives the seat
     * keys, and the listener appends each seat's real cards as that seat's part completes.
     */
    public void dispatchCard(CardGameMessage.DataCard dataCard) {
        if (dataCard == null || dataCard.player == null) {
            return;
        }

        final Map<Integer, CardGameMessage.DataCard.Data> playerData = dataCard.player;
        // Keys are copied in the map's iteration order; an empty map returns before any view
        // changes.
        List<Integer> keys = new ArrayList<>(playerData.keySet());

        if (keys.size() == 0) {
            return;
        }

        List<CardPlayView> targetCardPlayViewList = findChildCardPlayerViews();
        if(targetCardPlayViewList == null){
            return;
        }

        // Dealing needs an open game; the context is cast to Activity for the toast.
        if(!isGameOpen){
            Toaster.showLong((Activity) getContext(), "未开启游戏");
            return;
        }

        // The placeholder count follows the number of seat views, not the number of keys; for
        // example 6 seats and 3 dealt players still give 6 placeholder cards.
        List<CardItem> itemList = new ArrayList<>();
        for (CardView cardView : targetCardPlayViewList) {
            // 每个玩家一张占位牌，用于发牌动画
            itemList.add(new CardItem(CardGameType.Custom, "0"));
        }

        updateInfo(InfoType.DispatchCard);
        cardDisplayView.setCardGameType(CardGameType.Custom);
        cardDisplayView.setCardData(itemList);
        cardDisplayView.startSendCardAnim(keys);
        cardDisplayView.setListener(new CardDisplayView.CardViewListener() {

            @Override
            public void onOneComplete(final int pos, CardPlayView cardPlayView, boolean isShowed) {
                CardGameMessage.DataCard.Data data = playerData.get(pos);
                if (data == null) {
                    return;
                }
                List<CardItem> cardItems = data.convert2CardItem(dataCard.getGameType());
                cardPlayView.appendCardData(cardItems);

                EventBus.getDefault().post(new CardEvent.CardShowFragmentEvent(pos, cardPlayView.getCardItems(), cardPlayView.isShowed()));
                // 牌发到本人且未亮牌时，通知预览本人的牌
                postDelayed(() -> {
                    if(getContext() == null){
                        return;
                    }
                    if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                        return;
                    }
                    LiveRoomAgoraFragment fragment = LiveGameUtil.getAgoraLiveFragment(getContext());
                    if (fragment != null) {
                        int myPos = fragment.findPostionByUid(Session.getCurrentAccount().uid);
                        if (!isShowed && myPos == pos) {
                            EventBus.getDefault().post(new CardEvent.CardPreviewByUidEvent(Session.getCurrentAccount().uid));
                        }
                    }
                }, 50);
            }

            @Override
            public void onAllComplete() {
                updateInfo(InfoType.DispatchCardCompleted);
            }
        });
    }

    /**
     * 玩家出牌
     * @param dataCard
     */
    public void playCard(CardGameMessage.DataCard dataCard) {
        if (dataCard == null || dataCard.player == null) {
            return;
        }

        // Any display animation still running, for example a deal, is forced to finish before this
        // play takes over.
        cardDisplayView.forceComplete();

        // 出牌时只有一家
        if (dataCard.player.size() > 0) {
            // 出牌方pos
            final int pos = (int) dataCard.player.keySet().toArray()[0];
            CardPlayView cardPlayView = findChildCardPlayerByPos(pos);
            if (cardPlayView != null) {
                updateInfo(InfoType.Clear);
                final CardGameMessage.DataCard.Data data = dataCard.player.get(pos);
                final List<CardItem> cardItems = data.convert2CardItem(dataCard.getGameType());
                cardPlayView.startPlayCardAnim(CardDesk.this, cardDisplayView, new AnimatorHelper.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateInfo(InfoType.PlayCard, pos);
                        cardDisplayView.setCardGameType(dataCard.getGameType());
                        cardDisplayView.setCardData(cardItems);
                    }
                });

                // Removal runs right after the animation starts, not at its end, so the seat and
                // the posted event already show the reduced hand.
                cardPlayView.removeCardData(cardItems);

                // The shown flag sent comes from the message data, not from the seat view's own
                // state.
                EventBus.getDefault().post(new CardEvent.CardShowFragmentEvent(pos, cardPlayView.getCardItems(), data.isShowed()));
            } // if-end player exist
        } // if-end keys exist
    }

    /**
     * 玩家亮牌
     * @param dataCard
     */
    public void showCard(CardGameMessage.DataCard dataCard) {
        if (dataCard == null || dataCard.player == null) {
            return;
        }

        cardDisplayView.forceComplete();

        // 亮牌时只有一家
        if (dataCard.player.size() > 0) {
            // 亮牌方pos
            final int pos = (int) dataCard.player.keySet().toArray()[0];
            CardPlayView cardPlayView = findChildCardPlayerByPos(pos);
            if (cardPlayView != null) {
                updateInfo(InfoType.Clear);
                final CardGameMessage.DataCard.Data data = dataCard.player.get(pos);
                final List<CardItem> cardItems = data.convert2CardItem(dataCard.getGameType());
                cardPlayView.startPlayCardAnim(CardDesk.this, cardDisplayView, new AnimatorHelper.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateInfo(InfoType.ShowCard, pos);
                        cardDisplayView.setCardGameType(dataCard.getGameType());
                        cardDisplayView.setCardData(cardItems);
                    }
                });

                cardPlayView.setShowed(data.isShowed());

                cardPlayView.setCardData(cardItems);

                EventBus.getDefault().post(new CardEvent.CardShowFragmentEvent(pos, cardPlayView.getCardItems(), data.isShowed()));
            } // if-end player exist
        } // if-end keys exist
    }

    /**
     * A nextInterval of zero or below shows the disconnected text, and a positive one shows the
     * reconnecting text; the user head is hidden either way.
     */
    public void onRetryConnect(int nextInterval) {
        updateInfo(InfoType.RetryConnect);
        tv_desc.setText(nextInterval <= 0 ? "游戏服务器已断开" : "正在重连...");
    }

    /**
     * Passes the display's own current items back to it so they are drawn again with its current
     * settings.
     */
    public void refresh(){
        if(cardDisplayView != null){
            cardDisplayView.setCardData(cardDisplayView.getCardItems());
        }
    }

    /**
     * A position of -1 means no seat, so refreshUserHead returns without loading a head image.
     */
    private void updateInfo(InfoType infoType) {
        updateInfo(infoType, -1);
    }

    /**
     * Works in two steps: the switch sets texts and images, then the final branch picks the
     * waiting or running banner. For example, PlayCard with pos 2 shows the seat number 3, makes
     * the running banner visible and loads the head of the user at seat 2.
     */
    private void updateInfo(InfoType infoType, int pos) {
        ULog.out("updateInfo.infoType=" + infoType + ",pos=" + pos);
        switch (infoType) {
            case None:
                fl_waiting.setVisibility(INVISIBLE);
                fl_running.setVisibility(INVISIBLE);
                break;
            // The image and text depend on whether any seat already has a positive card count,
            // that is, whether cards have been dealt.
            case StartGame:
                // 是否已有玩家拿到牌
                boolean hasGetCard = false;
                if (dataCard != null && dataCard.player != null) {
                    for (CardGameMessage.DataCard.Data value : dataCard.player.values()) {
                        if(value.count > 0){
                            hasGetCard = true;
                            break;
                        }
                    }
                }

                if(!hasGetCard){
                    iv_waitting_title.setImageResource(R.drawable.card_desk_status1);
                    tv_waitting_desc.setText("等待主持人发牌");
                    tv_waitting_desc.setVisibility(VISIBLE);
                }else {
                    iv_waitting_title.setImageResource(R.drawable.card_desk_status2);
                    tv_waitting_desc.setText("等待出牌");
                    tv_waitting_desc.setVisibility(GONE);
                }

                break;
            case DispatchCardCompleted:
                iv_waitting_title.setImageResource(R.drawable.card_desk_status2);
                tv_waitting_desc.setText("等待出牌");
                tv_waitting_desc.setVisibility(GONE);
                break;
            // Uses its own status image but the same waiting-for-dealer text as a StartGame with
            // no cards dealt.
            case ResetGame:
                iv_waitting_title.setImageResource(R.drawable.card_desk_status3);
                tv_waitting_desc.setText("等待主持人发牌");
                tv_waitting_desc.setVisibility(VISIBLE);
                break;



            case DispatchCard:
                iv_userhead.setVisibility(View.GONE);
                tv_desc.setText(R.string.card_desk_dispatching);
                break;
            // Clear also empties the display view, which is why playCard and showCard refill it
            // only when their animation ends.
            case Clear:
                iv_userhead.setVisibility(View.GONE);
                tv_desc.setText("");
                cardDisplayView.clear();
                break;
            case PlayCard:
                iv_userhead.setVisibility(View.VISIBLE);
                // The zero-based position is shown as a one-based seat number.
                tv_desc.setText(String.format(getContext().getString(R.string.card_desk_send), pos + 1));
                break;
            case ShowCard:
                iv_userhead.setVisibility(View.VISIBLE);
                tv_desc.setText(String.format(getContext().getString(R.string.card_desk_show), pos + 1));
                break;
            case RetryConnect:
                iv_userhead.setVisibility(View.GONE);
                break;
        }

        // StartGame, DispatchCardCompleted, ResetGame and RetryConnect show the waiting banner;
        // every other type shows the running banner and refreshes the head for pos.
        if (infoType == InfoType.StartGame || infoType == InfoType.DispatchCardCompleted || infoType == InfoType.ResetGame || infoType == InfoType.RetryConnect) {
            fl_waiting.setVisibility(VISIBLE);
            fl_running.setVisibility(INVISIBLE);
        } else {
            fl_waiting.setVisibility(INVISIBLE);
            fl_running.setVisibility(VISIBLE);
            refreshUserHead(pos);
        }
    }

    /**
     * A negative pos returns without changing the head's visibility. Otherwise the user at that
     * seat is looked up through the live fragment; a missing user or face URL hides the head, and
     * the image loads only while the context is an Activity that is not finishing.
     */
    private void refreshUserHead(int pos) {
        if (pos < 0) {
            return;
        }
        LiveRoomAgoraFragment fragment = LiveGameUtil.getAgoraLiveFragment(getContext());
        String iconUrl = null;
        User userInfo = null;
        if (fragment != null) {
            userInfo = fragment.findUserByPos(pos);
        }

        if (userInfo != null) {
            iconUrl = userInfo.getFace(User.FACE_SIZE.SIM);
        }

        if (iconUrl == null) {
            iv_userhead.setVisibility(View.GONE);
            return;
        }

        if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
            return;
        }

        GlideApp.with(getContext())
                .load(iconUrl).error(R.drawable.default_ovaled)
                .into(iv_userhead);
    }

    /**
     * Seat numbering follows the depth-first order of CardPlayView children under
     * card_player_container; a negative or too large pos gives null.
     */
    public CardPlayView findChildCardPlayerByPos(int pos) {
        if(pos < 0){
            return null;
        }
        List<CardPlayView> childCardViews = findChildCardPlayerViews();
        return childCardViews != null && childCardViews.size() > pos ? childCardViews.get(pos) : null;
    }

    /**
     * 递归遍历所有的 <code>CardPlayView</code>，每次都重新获取
     */
    public List<CardPlayView> findChildCardPlayerViews(){
        List<CardPlayView> cardViewList = findChildCardPlayerViews((ViewGroup) findViewById(R.id.card_player_container));
        ULog.out("findChildCardPlayerViews cardViewList.size=" + (cardViewList == null ? 0 : cardViewList.size()));
        return cardViewList;
    }


    /**
     * 递归遍历所有的 <code>CardPlayView</code>
     * @param root 要查找的 <code>ViewGroup</code>
     */
    private List<CardPlayView> findChildCardPlayerViews(ViewGroup root){
        List<CardPlayView> cardViewList = new ArrayList<>();
        return findChildCardPlayerViews(cardViewList, root);
    }

    /**
     * 递归遍历所有的 <code>CardPlayView</code>
     * @param cardViewList 同时保存结果
     * @param root 要查找的 <code>ViewGroup</code>
     */
    private List<CardPlayView> findChildCardPlayerViews(List<CardPlayView> cardViewList, ViewGroup root){
        if(cardViewList == null){
            return null;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View childView = root.getChildAt(i);
            if (childView instanceof CardPlayView) {
                cardViewList.add((CardPlayView) childView);
            }else if(childView instanceof ViewGroup){
                findChildCardPlayerViews(cardViewList, (ViewGroup)childView);
            }
        }

        return cardViewList;
    }

    public boolean isGameOpen() {
        return isGameOpen;
    }

    /**
     * 打开动画：隐藏展示区，将占位 view 的高度拉伸到桌面高度，结束后重新布局
     */
    private void doOpenAnim(){
        liftManager.clearAnim();
        View cardShowView = findViewById(R.id.card_displayer_container);
        int beforeCardShowViewHeight = 0;
        if (cardShowView != null) {
            beforeCardShowViewHeight = cardShowView.getHeight();
            cardShowView.setVisibility(GONE);
        }
        // 占位 view
        View placeholder = findViewById(R.id.card_desk_placeholder);
        if (placeholder != null) {
            // 动画：从展示区原高度到桌面高度
            ValueAnimator animator = ValueAnimator.ofFloat(beforeCardShowViewHeight, getResources().getDimension(R.dimen.bb_card_desk_height));
            animator.setRepeatCount(0);
            animator.setDuration(CardView.Anim_Duration_Desk_Open_Close);
            animator.setTarget(placeholder);
            animator.addUpdateListener(animation -> {
                // Each frame writes the new height into the layout params and requests layout so
                // the seat area follows the placeholder.
                float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
                lp.height = (int) value;
                placeholder.requestLayout();
            });

            // 动画结束
            animator.addListener(new AnimatorHelper.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    placeholder.setVisibility(View.GONE);
                    if(cardShowView != null){
                        cardShowView.setVisibility(View.VISIBLE);
                    }
                    initView();
                }
            });

            animator.start();
            liftManager.recordAnim(animator);
        }
    }

    /**
     * The placeholder has a positive height only while an open animation has grown it and initView
     * has not yet replaced it; in that case it shrinks to 0. Otherwise the attached display
     * container is faded and then shrunk, and initView finally leaves it detached.
     */
    private void doCloseAnim(){
        liftManager.clearAnim();
        View placeholder = findViewById(R.id.card_desk_placeholder);
        if (placeholder != null && placeholder.getHeight() > 0) {
            // 动画：从完全显示的高度到0高度
            ValueAnimator animator = ValueAnimator.ofFloat(placeholder.getHeight(), 0);
            animator.setRepeatCount(0);
            animator.setDuration(CardView.Anim_Duration_Desk_Open_Close);
            animator.setTarget(placeholder);
            animator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
                lp.height = (int) value;
                placeholder.requestLayout();
            });

            // 动画结束，恢复父组件大小，将card_show_view从父view中删除
            animator.addListener(new AnimatorHelper.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    placeholder.setVisibility(View.GONE);
                    initView();
                }
            });
            animator.start();
            liftManager.recordAnim(animator);
        }else{
            View cardShowView = findViewById(R.id.card_displayer_container);
            if(cardShowView != null){
                // An alpha change to 0 is set on the display container through AnimatorHelper, and
                // the height shrink is chained from its end callback so the fade comes first.
                AnimatorHelper animatorHelper = AnimatorHelper.obtain(cardShowView, 200);
                animatorHelper.setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 动画：从完全显示的高度到0高度
                        ValueAnimator animator = ValueAnimator.ofFloat(cardShowView.getHeight(), 0);
                        animator.setRepeatCount(0);
                        animator.setDuration(CardView.Anim_Duration_Desk_Open_Close);
                        animator.setTarget(cardShowView);
                        animator.addUpdateListener(valueAnimation -> {
                            float value = (Float) valueAnimation.getAnimatedValue();
                            ViewGroup.LayoutParams lp = cardShowView.getLayoutParams();
                            lp.height = (int) value;
                            cardShowView.requestLayout();
                        });

                        // 动画结束，恢复父组件大小，将card_show_view从父view中删除
                        animator.addListener(new AnimatorHelper.SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                initView();
                            }
                        });
                        animator.start();
                        // The chained animator is recorded too, so a later clearAnim call covers
                        // both steps.
                        liftManager.recordAnim(animator);
                    }
                }).updateProp(new AnimatorHelper.PropHolder("alpha", 0));

                liftManager.recordAnim(animatorHelper);
            }

        }
    }

    /**
     * Each value selects one branch of updateInfo; four of them lead to the waiting banner and the
     * rest to the running banner.
     */
    private enum InfoType {
        StartGame,
        DispatchCard,
        DispatchCardCompleted,
        Clear,
        PlayCard,
        ShowCard,
        RetryConnect,
        ResetGame,
        None
    }

}
