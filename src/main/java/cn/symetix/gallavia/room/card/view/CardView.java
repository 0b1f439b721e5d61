/*
 * Shows a hand of cards as one horizontal row of overlapping views, either placed directly in this
 * layout or inside a horizontal scroll view. setCardData sorts the cards and asks calcMaxShowCount
 * how many fit, waiting for the first pre-draw if the width is still zero. The callback then
 * builds one child per card, using negative left margins for overlap and a bottom margin for
 * popped cards, and in fixed mode for most game types it appends a view showing the total count.
 * Game type, play method and subclass decide whether a tap pops a card, flips it or does nothing.
 * setCardGameType must come before setCardData with a non-null list.
 */
package cn.symetix.gallavia.room.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.model.CardPlayMethod;
import cn.symetix.gallavia.room.card.model.Loc;
import cn.symetix.gallavia.room.card.util.RotateCardAnimation;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.SimpleAnimationListener;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 模仿斗地主的牌显示，可单张显示
 * <li>叠加比例
 * <li>弹起比例
 * <li>是否可以点击
 * */
public class CardView extends RelativeLayout {

	/**
	 * 点击事件
	 */
	public enum ClickAction {
		None, // 无点击
		Pop, // 弹起
		Reverse // 翻转
	}

	/*
	 * 模式
	 */
	protected enum ShowType {
		Fixed, // 固定
		Scroll// 滚动
	}

	/**
	 * 牌弹起的回调
	 */
	public interface CardPopupListener {
		/**
		 * 牌弹起的回调
		 * 
		 * @param cardId
		 *            牌的id
		 * @param selected
		 *            是否是选中状态
		 */
		public void onCardPopup(String cardId, boolean selected);
	}

	/**
	 * 获取当前能显示的最多牌的数量
	 */
	protected interface MaxShowCountCallBack {
		public void onMaxShowCount(int max);
	}

	/**
	 * 牌真实的宽度，必须>0，不然不显示
	 */
	private float itemWidth;
	/**
	 * 牌真实的高度，必须>0，不然不显示
	 */
	private float itemHeight;
	/**
	 * 牌之间叠加的百分比
	 */
	private float overlayPercent;
	/**
	 * 选中的时候，布局会上移的百分比
	 */
	private float popPercent;
	/**
	 * 当布局是左右滚的时候，从左边开始的距离
	 */
	private float marginStart;
	/**
	 * 当布局是左右滚的时候，从右边结束的距离
	 */
	private float marginEnd;
	/**
	 * 这个View放到ScrollView中去滚的
	 */
	private LinearLayout mCardsContainer;

	/**
	 * Chosen by chooseClickAction on every setCardData call, so a value set earlier by a caller is
	 * overwritten for plain CardView instances.
	 */
	private ClickAction clickAction;
	private List<CardItem> cardItems;
	private CardGameType cardGameType;
	/**
	 * Token for the one deferred width calculation still allowed to run; each new request replaces
	 * it and a synchronous calculation clears it.
	 */
	private MaxShowCountCallBack pendingMaxShowCountCallBack;
	/**
	 * Decides once, on the first pre-draw, whether the container is wrapped in a scroll view;
	 * later changes only alter the count and margins of the next build.
	 */
	private ShowType showType;

	/**
	 * 玩方式
	 */
	private CardPlayMethod playMethod;

	private CardPopupListener popupListener;

	private float remainTextSize;
	private int remainTextColor;
	/**
	 * Pop clicks respond only when LiveGameUtil.isSelf accepts this uid.
	 */
	private String uid;
	/**
	 * Read only for LRS and SSWD cards inside a CardPlayView when LiveGameUtil.isHostMic holds:
	 * there it alone decides whether the face is shown.
	 */
	private boolean isShowed;// 是否设置为亮牌状态

	public static boolean isDebug;// 是否是调试 是调试就有颜色显示

	static public int Anim_Duration_Shuffle_Card = 500;// 洗牌动画时长

	static public int Anim_Repeat_Count_Shuffle_Card = 0;// 洗牌动画循环次数

	static public int Anim_Interval_Create_Card = 250;// 创建游戏牌动画间隔

	static public int Anim_Duration_Create_Card = 500;// 创建游戏牌动画时长

	static public int Anim_Interval_Send_Card = 500;// 发牌动画间隔

	static public int Anim_Duration_Send_Card = 1000;// 发牌动画时长

	static public int Anim_Duration_Play_Card = 1000;// 出牌动画时长

	static public int Anim_Duration_Desk_Open_Close = 300;// 桌子开合的动画时长

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
		initView();
	}

	private void initAttr(AttributeSet attrs) {
		// Attributes are read by index into the CardView styleable; the size defaults (14 text
		// size, zero item size) are raw pixels because getDimension returns its default
		// unconverted.
		TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CardView);
		itemWidth = t.getDimension(14, 0);
		itemHeight = t.getDimension(13, 0);
		marginStart = t.getDimension(16, 0);
		marginEnd = t.getDimension(15, 0);
		remainTextSize = t.getDimension(20, 14);
		remainTextColor = t.getColor(19, Color.WHITE);
		overlayPercent = t.getFloat(17, 0.6f);
		popPercent = t.getFloat(18, 0.3f);
		int value = t.getInt(21, 0);
		// Only 0 and 1 map to a show type; any other value leaves showType as it was.
		switch (value) {
		case 0:
			showType = ShowType.Fixed;
			break;
		case 1:
			showType = ShowType.Scroll;
			break;
		}
		t.recycle();
	}

	private void initView() {
		mCardsContainer = new LinearLayout(getContext());
		mCardsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mCardsContainer.setGravity(Gravity.CENTER);
		mCardsContainer.setClipChildren(false);// 子View可以绘制在布局外面
		if (CardView.isDebug) {
			mCardsContainer.setBackgroundColor(Color.YELLOW);// test
		}
		// Attaching is deferred to the first pre-draw so that, in scroll mode, this view's
		// measured width can size the container.
		doSomethingOnPreDraw(this, new Runnable() {

			@Override
			public void run() {
				// Guards against adding the container twice.
				if (mCardsContainer.getParent() != null) {
					return;
				}
				switch (showType) {
				case Fixed:
					addView(mCardsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					break;
				case Scroll:
					HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
					if (CardView.isDebug) {
						scrollView.setBackgroundColor(Color.RED);// test
					}
					// Before measurement the screen width stands in, so the centred row spans at
					// least the visible width inside the scroll view.
					int width = getWidth() > 0 ? getWidth() : UIUtil.getInstance().getmScreenWidth();
					mCardsContainer.setMinimumWidth(width);
					scrollView.addView(mCardsContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					scrollView.setClipChildren(false);
					scrollView.setHorizontalScrollBarEnabled(false);// 去掉滚动条
					scrollView.setHorizontalFadingEdgeEnabled(false);// 去掉滚动时的渐变边框
					addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					break;
				}
			}
		});
	}

	public void clear() {
		if (cardItems != null) {
			cardItems.clear();
		}
		mCardsContainer.removeAllViews();
	}

	private void chooseClickAction() {
		// With no game type set, taps are disabled.
		if (cardGameType == null) {
			setClickAction(ClickAction.None);
			return;
		}
		switch (cardGameType) {
		case DDZ:
		case Custom:
			// In DDZ and Custom, cards pop only while the play method is Play; any other method
			// makes them inert.
			if (playMethod == CardPlayMethod.Play) {
				setClickAction(ClickAction.Pop);
			} else {
				setClickAction(ClickAction.None);
			}
			break;
		case LRS:
			setClickAction(ClickAction.Reverse);
			break;
		case SSWD:
		default:
			setClickAction(ClickAction.None);
			break;
		}
	}

	/**
	 * 设置牌子的数据
	 * 
	 * @param cards
	 */
	public void setCardData(List<CardItem> cards) {
		ULog.out("setCardData.size:" + (cards == null ? 0 : cards.size()));

		// A null list is still accepted without a game type and simply empties the row.
		if (cards != null && cardGameType == null)
			throw new RuntimeException("please invoke setCardGameType before setCardData!");

		// CardDisplayView、CardPlayView 不需要设置clickAction
		if (!(this instanceof CardDisplayView) && !(this instanceof CardPlayView))
			chooseClickAction();
		else
			setClickAction(ClickAction.None);
		// Views are removed before the empty check, so null or empty input clears the display but
		// leaves cardItems holding its previous list.
		mCardsContainer.removeAllViews();
		if (cards == null || cards.size() == 0) {
			return;
		}

		// Sorts the caller's list in place by CardItem's natural order and keeps that same list
		// object, so later edits through cardItems change the caller's list.
		Collections.sort(cards);
		this.cardItems = cards;

		calcMaxShowCount(new MaxShowCountCallBack() {

			@Override
			public void onMaxShowCount(int max) {
				int i = 0;
				boolean canShowCard = false;
				View cardView = null;
				for (CardItem card : cards) {
					// One slot of max is reserved for the total view. With max 22 the loop adds
					// cards 0 to 20; with max 0 or 1 no cards are added at all.
					if (i >= (max - 1)) {// 最后一个为 剩余牌数的ImageView
						break;
					}
					if (cardGameType == CardGameType.SSWD) {// SSWD 的牌单独创建
						cardView = createSSWDCardView(card);
					} else {
						cardView = createCardView(card);
					}
					canShowCard = canShowCard(card);
					// Hidden cards still take a loop slot and a margin, but GONE children occupy
					// no space in the row.
					if ((CardView.this instanceof CardPlayView && !canShowCard && cardGameType != CardGameType.SSWD && cardGameType != CardGameType.LRS)) { // CardPlayView 中不能显示的牌就隐藏
						cardView.setVisibility(View.GONE);
					}
					float marginLeft = 0;
					float marginRight = 0;
					switch (showType) {
					case Fixed:
						marginLeft = (i == 0 ? 0 : getCardMarginLeft());
						marginRight = 0;
						break;
					case Scroll:
						marginLeft = (i != 0 ? getCardMarginLeft() : marginStart);
						// In scroll mode max is Integer.MAX_VALUE, so every card is added and the
						// list's last card is also the last child.
						marginRight = (i != cards.size() - 1 ? 0 : marginEnd);
						break;
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight);
					// 底部的margin是因为当点击后要显示弹起
					lp.setMargins((int) marginLeft, 0, (int) marginRight, (int) getCardMarginBottom(card.isSelected()));
					mCardsContainer.addView(cardView, lp);
					i++;
				}

				// 固定模式下，最后添加显示总牌数的View
				if (showType == ShowType.Fixed) {
					switch (cardGameType) {
					case LRS:
					case SSWD:
						break;
					default:
						View view = createCardTotalView(cards.size());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight);
						// The total view overlaps the last visible card like any other card,
						// unless no visible child exists yet.
						lp.setMargins(getVisibleCardCount() > 0 ? (int) getCardMarginLeft() : 0, 0, 0, 0);
						mCardsContainer.addView(view, lp);
						break;
					}
				}
				// Hook for subclasses, called after every rebuild, including one that adds no
				// views.
				onCardChildAdded();
			}
		});

	}

	/**
	 * 获取可视结点的数量
	 * 
	 * @return
	 */
	int getVisibleCardCount() {
		// Counts every VISIBLE child of the container, including the total view when it has been
		// added.
		int count = 0;
		for (int i = 0; i < mCardsContainer.getChildCount(); i++) {
			if (mCardsContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 继续添加一牌子的数据
	 * 
	 * @param cards
	 */
	public void appendCardData(List<CardItem> cards) {
		if (cards == null || cards.size() == 0) {
			return;
		}
		if (this.cardItems == null) {
			this.cardItems = new ArrayList<>();
		}
		// The merged list goes through setCardData, which re-sorts it, so appended cards end up in
		// sorted position rather than at the end.
		this.cardItems.addAll(cards);
		setCardData(this.cardItems);
	}

	/**
	 * 将指定的牌从牌组中移除
	 * 
	 * @param cards
	 */
	public void removeCardData(List<CardItem> cards) {
		if (cards == null || cards.size() == 0) {
			return;
		}
		// Each requested card removes at most one entry; the IDs are matched one by one against
		// the current list.
		for (CardItem card : cards)
			removeByCardId(card.id);

		if (this.cardItems != null) {
			// Every selection is dropped before the rebuild, so no card stays popped after a
			// removal.
			for (CardItem item : this.cardItems)
				item.setSelected(false);
			setCardData(cardItems);
		}
	}

	private void removeByCardId(String cardId) {
		if (cardItems == null || cardItems.size() == 0) {
			return;
		}
		if (TextUtils.isEmpty(cardId)) {
			return;
		}
		// Removes the first entry with a matching id; if none matches, the first entry with a null
		// id is removed instead, so an unknown id still shortens a list that holds id-less cards.
		boolean isRemoved = false;
		Iterator<CardItem> iter = cardItems.iterator();
		while (iter.hasNext()) {
			if (cardId.equals(iter.next().id)) {
				iter.remove();
				isRemoved = true;
				break;
			}
		}
		if (!isRemoved) {
			iter = cardItems.iterator();
			while (iter.hasNext()) {
				if (iter.next().id == null) {
					iter.remove();
					break;
				}
			}
		}
	}

	/**
	 * 在View绘制前做一些事情，主要还是为了通过View的width算出最终需要多少个元素显示在CardContainer上
	 * 
	 * @param view
	 * @param run
	 */
	private void doSomethingOnPreDraw(final View view, final Runnable run) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener unregisters itself first, so the runnable fires on one pre-draw
				// only; returning true lets that frame draw.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				run.run();
				return true;
			}
		});
	}

	/**
	 * 计算最多显示的数量
	 */
	protected void calcMaxShowCount(final MaxShowCountCallBack back) {
		// 因为当这个布局放到滚动scroll中，显示是左右滚动的，可全部显示
		if (showType == ShowType.Scroll) {
			if (back != null) {
				back.onMaxShowCount(Integer.MAX_VALUE);
			}
			return;
		}
		// Width is zero before the first layout, so the work is queued for pre-draw; repeated
		// calls before then leave only the latest callback live.
		if (getWidth() == 0) {
			pendingMaxShowCountCallBack = back;
			doSomethingOnPreDraw(this, new Runnable() {

				@Override
				public void run() {
					// The width is not known until layout, so the count is worked out on the first
					// pre-draw and only the latest queued callback runs then.
					if (pendingMaxShowCountCallBack != back) {
						return;
					}
					pendingMaxShowCountCallBack = null;
					int maxCount = calcMaxShowCount(getWidth());
					if (back != null) {
						back.onMaxShowCount(maxCount);
					}
				}
			});
		} else {
			// Clearing the token here makes any earlier queued callback do nothing when its
			// pre-draw arrives.
			pendingMaxShowCountCallBack = null;
			int maxCount = calcMaxShowCount(getWidth());
			if (back != null) {
				back.onMaxShowCount(maxCount);
			}
		}
	}

	/**
	 * 通过父容器的宽度计算能显示的数量
	 * 
	 * @param parentWidth
	 * @return
	 */
	private int calcMaxShowCount(int parentWidth) {
		ULog.out("calcMaxShowCount.width=" + parentWidth);
		// A zero result makes setCardData add no cards, because its loop stops at max - 1.
		if (parentWidth == 0 || parentWidth < itemWidth || itemWidth == 0 || overlayPercent == 0) {
			return 0;
		}

		float margin = marginStart + marginEnd;
		ULog.out("calcMaxShowCount.margin=" + margin);

		// Example: width 1000, no margins, itemWidth 100, overlayPercent 0.6. The first card takes
		// 100 px, leaving 900; each further card exposes 40 px, giving (int)(900 / 40) = 22.
		int showAreaWidth = (int) (parentWidth - margin);
		// 裁掉第一张牌多余的露出来的部分
		float showAreaRealWidth = showAreaWidth - itemWidth;
		// itemWidth*(1-overlayPercent)是每张牌多显示的宽度
		int count = (int) (showAreaRealWidth / (itemWidth * (1 - overlayPercent)));
		ULog.out("calcMaxShowCount.count=" + count);
		// 因为TotalCardView可以和第一张牌紧挨在一起。所以最后一张牌就是TotalCardView
		return count;
	}

	/**
	 * 根据CardItem创建ImageView
	 * 
	 * @param card
	 * @return
	 */
	protected View createCardView(CardItem card) {
		if (card == null) {
			return null;
		}
		final ImageView cardView = new ImageView(getContext());
		cardView.setScaleType(ScaleType.FIT_XY);
		// The CardItem is kept in a view tag, so updateCardImageView can refresh the image from
		// the view alone.
		cardView.setTag(R.id.card_tag_data, card);
		updateCardImageView(cardView);
		// The listener is attached only if taps are enabled when the view is created, but the
		// action itself is read again at tap time.
		if (clickAction != null && clickAction != ClickAction.None) {
			cardView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (clickAction) {
					case Pop:
						if (!LiveGameUtil.isSelf(uid)) {
							return;
						}
						// Toggling selection changes the bottom margin through
						// updateCardImageView, then the listener receives the new state.
						card.setSelected(!card.isSelected());
						updateCardImageView(cardView);
						if (popupListener != null) {
							popupListener.onCardPopup(card.id, card.isSelected());
						}
						break;
					case Reverse:
						// Only cards whose face may be shown can be flipped.
						if (canShowCard(card)) {
							reverseCardView(cardView, card);
						}
						break;
					}
				}
			});
		}
		return cardView;
	}

	/**
	 * 创建SSWD游戏的卡牌（带关键字）
	 * 
	 * @param card
	 * @return
	 */
	private View createSSWDCardView(CardItem card) {

		if (card == null) {
			return null;
		}
		View item = View.inflate(getContext(), R.layout.layout_card_sswd, null);
		ImageView iv = (ImageView) item.findViewById(R.id.iv_card);
		TextView tv = (TextView) item.findViewById(R.id.tv_keyword);
		// 设置关键字
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UIUtil.getInstance().pxTodp(itemWidth) * 0.18F);//设置卡牌文字的尺寸
		tv.setText(card.getKeyWord());
		// Unlike updateCardImageView, this choice ignores isShowed and the host-mic check.
		iv.setImageDrawable(canShowCard(card) ? card.getFrontDrawable() : card.getBackDrawable());

		return item;
	}

	/**
	 * 生成显示剩余牌数的ImageView
	 * 
	 * @param cardTotal
	 * @return
	 */
	private View createCardTotalView(int cardTotal) {
		RelativeLayout layout = new RelativeLayout(getContext());
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.poker_remain);
		iv.setScaleType(ScaleType.FIT_XY);

		TextView tv = new TextView(getContext());
		tv.getPaint().setFakeBoldText(true);
		tv.setText(String.valueOf(cardTotal));
		tv.setTextColor(remainTextColor);
		// remainTextSize is already in pixels, so no unit conversion applies.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainTextSize);

		layout.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(tv, lp);
		return layout;
	}

	/**
	 * 更新CardItem数据到ImageView上面
	 * 
	 * @param cardView
	 */
	private void updateCardImageView(ImageView cardView) {
		if (cardView == null) {
			return;
		}
		// Views without a CardItem tag, such as the total view, are ignored.
		if (!(cardView.getTag(R.id.card_tag_data) instanceof CardItem)) {
			return;
		}
		CardItem card = (CardItem) cardView.getTag(R.id.card_tag_data);
		boolean canShow = canShowCard(card);
		switch (cardGameType) {
		case DDZ:
		case Custom:
			cardView.setImageDrawable(canShow ? card.getFrontDrawable() : card.getBackDrawable());
			break;
		case LRS:
		case SSWD:
			boolean showCard = true; // 当前牌是否显示
			// Inside a CardPlayView, when LiveGameUtil.isHostMic holds, the face appears only in
			// the showed state, even for cards marked Show.
			if (this instanceof CardPlayView) {
				if (LiveGameUtil.isHostMic(getContext())) {
					showCard = isShowed;
				}
			}
			if (canShow && showCard) {
				cardView.setImageDrawable(card.getFrontDrawable());
				if (cardGameType == CardGameType.LRS) {
					// Recording Front lets a later flip start from the face side.
					cardView.setTag(R.id.card_tag_rotate_direction, RotateCardAnimation.Direction.Front);
				}
			} else {
				cardView.setImageDrawable(card.getBackDrawable());
			}
			break;
		default:
			// Game types not handled above only get a grey background; no drawable is set.
			cardView.setBackgroundColor(Color.GRAY);
			break;
		}
		if (cardView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			// 因为card selected的时候改变了margin bottom值，应该重新设置下margin来重新布局
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
			// At creation the view has no LinearLayout params yet, so this only takes effect on
			// later refreshes, such as a pop toggle.
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) getCardMarginBottom(card.isSelected()));
			cardView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 当前CardItem是否能显示出来
	 * 
	 * @param card
	 * @return
	 */
	private boolean canShowCard(CardItem card) {
		// CardDisplayView shows every face; other views show a face only when the card's show type
		// is Show.
		return this instanceof CardDisplayView ? true : (card.getShowType() == CardItem.ShowType.Show ? true : false);
	}

	/**
	 * 获取牌的左边距（负值，用于叠加）
	 * 
	 * @return
	 */
	private float getCardMarginLeft() {
		// Example: itemWidth 100 and overlayPercent 0.6 give -60, so each card hides 60 px of the
		// previous one and exposes 40 px.
		return -1 * itemWidth * overlayPercent;
	}

	private float getCardMarginBottom(boolean isSelected) {
		float marginBottom = 0;
		// Example: itemHeight 150 and popPercent 0.3 give a 45 px margin, and only while taps pop
		// cards and the card is selected.
		if (clickAction == ClickAction.Pop && isSelected) {
			marginBottom = itemHeight * popPercent;
		}
		return marginBottom;
	}

	/**
	 * 翻转牌
	 * 
	 * @param cardView
	 * @param card
	 */
	private void reverseCardView(final ImageView cardView, final CardItem card) {
		if (card == null || cardView == null) {
			return;
		}
		// The running flag tag makes repeated taps during a flip do nothing.
		if (cardView.getTag(R.id.card_tag_rotate_anim_running) instanceof Boolean) {
			return; // 在执行动画，返回
		}
		RotateCardAnimation animation = new RotateCardAnimation();
		// Starts from the last side recorded on the view; with no recorded side, the animation's
		// own default applies.
		if (cardView.getTag(R.id.card_tag_rotate_direction) instanceof RotateCardAnimation.Direction) {
			animation.setDirection((RotateCardAnimation.Direction) cardView.getTag(R.id.card_tag_rotate_direction));
		}
		animation.setDuration(1000);
		animation.setCenter(itemWidth / 2, itemHeight / 2);
		// Keeps the final rotation after the animation ends instead of snapping back.
		animation.setFillAfter(true);

		cardView.setTag(R.id.card_tag_rotate_anim_running, Boolean.valueOf(true));
		animation.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				cardView.setTag(R.id.card_tag_rotate_anim_running, null);
			}
		});
		animation.setDirectionChange(new RotateCardAnimation.DirectionChange() {

			@Override
			public void onChangeDirection(RotateCardAnimation.Direction direction) {
				cardView.setTag(R.id.card_tag_rotate_direction, direction);
				// At the turn point the image switches to the face or to the help drawable, and
				// the side is stored for the next flip.
				cardView.setImageDrawable(direction == RotateCardAnimation.Direction.Front ? card.getFrontDrawable() : card.getHelpDrawable());
			}
		});
		animation.reverse();
		cardView.startAnimation(animation);
	}
	
	protected void onCardChildAdded(){};

	protected Loc getViewLocOnScreen(View view) {
		// For a null view, the Loc is returned without x and y being set.
		Loc loc = new Loc();
		int location[] = new int[2];
		if (view != null) {
			view.getLocationOnScreen(location);
			loc.x = location[0];
			loc.y = location[1];
		}
		return loc;
	}

	public float getItemWidth() {
		return itemWidth;
	}

	public float getItemHeight() {
		return itemHeight;
	}

	public LinearLayout getCardsContainer() {
		return mCardsContainer;
	}

	public void setClickAction(ClickAction clickAction) {
		// Null is stored as None, so clickAction is never null after this call.
		if (clickAction == null) {
			this.clickAction = ClickAction.None;
			return;
		}
		this.clickAction = clickAction;
	}

	public ClickAction getClickAction() {
		return clickAction;
	}

	public float getOverlayPercent() {
		return overlayPercent;
	}

	public float getPopPercent() {
		return popPercent;
	}

	public List<CardItem> getCardItems() {
		return this.cardItems;
	}

	public void setShowType(ShowType type) {
		// Only affects the next build: the choice between the fixed container and the scroll view
		// is made once, on the first pre-draw.
		this.showType = type;
	}

	public void setCardGameType(CardGameType cardGameType) {
		this.cardGameType = cardGameType;
	}

	public CardGameType getCardGameType() {
		return this.cardGameType;
	}

	public CardPlayMethod getPlayMethod() {
		return playMethod;
	}

	public void setPlayMethod(CardPlayMethod playMethod) {
		this.playMethod = playMethod;
	}

	public CardPopupListener getPopupListener() {
		return popupListener;
	}

	public void setPopupListener(CardPopupListener listener) {
		this.popupListener = listener;
	}

	public boolean isShowed() {
		return isShowed;
	}

	public void setShowed(boolean isShowed) {
		this.isShowed = isShowed;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
