/*
 * Shows one player's hand in a CardView and lets the owner show the hand or play the selected
 * cards. getInstance packs the seat index, uid, game type, play method, card list and shown flag
 * into arguments. onViewCreated unpacks them, copies the list and feeds it to the view, and
 * updateUI derives the title, button text, button state and pass button from that state. Button
 * taps go to the presenter as showCard, playCard or passCard. CardShowFragmentEvent posts on the
 * EventBus replace the hand for the matching seat and rerun updateUI.
 */
package cn.symetix.gallavia.room.card.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.model.CardPlayMethod;
import cn.symetix.gallavia.room.card.presenter.CardShowPresenter;
import cn.symetix.gallavia.room.card.presenter.uii.CardShowUII;
import cn.symetix.gallavia.room.card.view.CardView;
import cn.symetix.gallavia.room.utils.LiveGameUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Choice CardItem and show action
 */
public class CardShowFragment extends BaseMvpFragment<CardShowPresenter> implements CardShowUII, CardView.CardPopupListener {

    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.cardView)
    public CardView cardView;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.btn_play_or_show)
    public Button btn_play_or_show;
    @BindView(R.id.btn_pass)
    public Button btn_pass;
    @BindView(R.id.ll_btn)
    public View ll_btn;

    /**
     * Seat index of the hand's owner; it filters incoming events and appears as pos + 1 in the
     * title.
     */
    private int pos;
    /**
     * Owner's uid; LiveGameUtil.isSelf compares it to decide isMine, and it is passed on to
     * cardView.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_card_show, null);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; without this registration onUpdateEvent
        // never receives events.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The keys written here must match those read in onViewCreated; the list is taken as an
     * ArrayList so it can be stored as a Serializable.
     */
    public static CardShowFragment getInstance(int pos,
                                               String uid,
                                               CardGameType gameType,
                                               CardPlayMethod playMethod,
                                               ArrayList<CardItem> items,
                                               boolean isShowed) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putString("uid", uid);
        args.putSerializable("cardGameType", gameType);
        args.putSerializable("playMethod", playMethod);
        args.putSerializable("cardItemList", items);
        args.putSerializable("isShowed", isShowed);
        CardShowFragment fragment = (CardShowFragment)Fragment.instantiate(KShareApplication.getInstance(),
                CardShowFragment.class.getName(), args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are null when the fragment is built without getInstance, and then every field
        // keeps its default.
        Bundle args = getArguments();
        if (args != null) {
            pos = args.getInt("pos");
            uid = args.getString("uid");
            cardGameType = (CardGameType) args.getSerializable("cardGameType");
            playMethod = (CardPlayMethod) args.getSerializable("playMethod");
            cardItemList = (ArrayList<CardItem>) args.getSerializable("cardItemList");
            isShowed = args.getBoolean("isShowed");
        }
        // updateUI runs right after this and sets btn_play_or_show visibility again from isMine,
        // so in debug mode only the ll_btn row shown here survives.
        if (CardView.isDebug) {
            ll_btn.setVisibility(View.VISIBLE);
            btn_play_or_show.setVisibility(View.INVISIBLE);
        } else {
            ll_btn.setVisibility(View.INVISIBLE);
            btn_play_or_show.setVisibility(View.VISIBLE);
        }
        updateUI();

        if (cardGameType == null) return;
        // ArrayList.clone is shallow: the list is new, so later changes to its membership do not
        // reach the argument list, but the CardItem objects are shared.
        cardItemList = cloneItems(cardItemList);
        cardView.setCardGameType(cardGameType);
        cardView.setPlayMethod(playMethod);
        cardView.setCardData(cardItemList);

        // Only the owner's hand, or any hand in an LRS game, keeps the view's click action; other
        // hands get ClickAction.None. This reads isMine, so it must run after updateUI.
        boolean isLRS = cardGameType == CardGameType.LRS;
        cardView.setClickAction(isMine || isLRS ?
                cardView.getClickAction() : CardView.ClickAction.None);
    }

    /**
     * Set only by updateUI; other code reads it after updateUI has run.
     */
    boolean isMine;
    private void updateUI() {
        isMine = LiveGameUtil.isSelf(uid);
        btn_play_or_show.setVisibility(isMine ? View.VISIBLE : View.INVISIBLE);
        cardView.setUid(uid);
        String title;
        // A null hand counts as zero cards in the title.
        int cardCount = cardItemList == null ? 0 : cardItemList.size();
        if (isMine) {
            // For another player at pos 2 the seat label is built from pos + 1, so it reads 3
            // together with the card count.
            title = String.format(getString(R.string.card_count), "我", cardCount);
        } else {
            title = String.format(getString(R.string.card_count), (pos + 1) + "号麦", cardCount);
        }
        tv_title.setText(title);
        // The pass button is hidden first; only the Play branch shows it again, and only for the
        // owner.
        btn_pass.setVisibility(View.GONE);
        switch (playMethod) {
            case Show:
                btn_play_or_show.setText(R.string.card_show);
                // Show is enabled only for a non-empty hand that has not been shown yet, so an
                // event with isShowed true disables it.
                btn_play_or_show.setEnabled(hasCards() && !isShowed);
                break;
            case Play:
                btn_play_or_show.setText(R.string.card_play);
                btn_play_or_show.setEnabled(canPlayCard());
                // With this listener, selection changes call onCardPopup, which re-evaluates
                // whether Play can be enabled.
                cardView.setPopupListener(this);
                if (isMine) {
                    btn_pass.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public int getPosition() {
        return pos;
    }

    /**
     * True only when LiveGameUtil finds at least one selected card in the current list; a null
     * result counts as none.
     */
    private boolean canPlayCard() {
        List<CardItem> selectCards = LiveGameUtil.getSelectCards(cardItemList);
        return selectCards != null && selectCards.size() > 0;
    }

    private boolean hasCards() {
        return cardItemList != null && cardItemList.size() > 0;
    }

    /**
     * The sample hands from these test buttons go straight to cardView and bypass cardItemList, so
     * the next update event replaces them.
     */
    @OnClick(R.id.btn_test_ddz)
    public void testDDZ() {
        cardView.setCardGameType(CardGameType.DDZ);
        cardView.setCardData(new ArrayList<CardItem>(){{
            add(new CardItem(CardGameType.DDZ, "1"));
            add(new CardItem(CardGameType.DDZ, "1"));
            add(new CardItem(CardGameType.DDZ, "1"));
        }});
    }

    @OnClick(R.id.btn_test_lrs)
    public void testLRS() {
        cardView.setCardGameType(CardGameType.LRS);
        cardView.setCardData(new ArrayList<CardItem>(){{
            add(new CardItem(CardGameType.LRS, "3"));
        }});
    }

    @OnClick(R.id.btn_test_sswd)
    public void testSSWD() {
        cardView.setCardGameType(CardGameType.SSWD);
        cardView.setCardData(new ArrayList<CardItem>(){{
            add(new CardItem(CardGameType.SSWD, "1").setKeyWord("测试"));
        }});
    }

    @OnClick({R.id.btn_play_or_show, R.id.btn_pass,
            R.id.container, R.id.room_kongbai_layout,
            R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_or_show:
                switch (playMethod) {
                    case Show:
                        getPresenter().showCard();
                        break;
                    case Play:
                        // Items are read from cardView, not from cardItemList, so the selection is
                        // whatever the view currently holds.
                        List<CardItem> items = cardView.getCardItems();

                        // An empty hand and a hand with nothing selected each get their own toast,
                        // and no request is sent in either case.
                        if (items == null || items.size() == 0) {
                            Toaster.showLongAtCenter(getActivity(), R.string.card_play_error_no_card);
                            return;
                        }

                        List<CardItem> selectCards = LiveGameUtil.getSelectCards(items);
                        if (selectCards == null || selectCards.size() == 0) {
                            Toaster.showLongAtCenter(getActivity(), R.string.card_play_error_no_select_card);
                            return;
                        }
                        getPresenter().playCard(selectCards);
                        break;
                }
                break;
            case R.id.btn_pass:
                // lastClickPassTime starts at 0, so the first pass is accepted. With a pass
                // accepted at time t, a click at t+600 ms only toasts and a click at t+1200 ms
                // passes. Rejected clicks do not move the window.
                if (System.currentTimeMillis() - lastClickPassTime > 1000L) {
                    getPresenter().passCard();
                    lastClickPassTime = System.currentTimeMillis();
                } else {
                    Toaster.showShortToast(R.string.card_pass_too_fast);
                }
                break;
            // Both views close the page; taps on container match no case here.
            case R.id.room_kongbai_layout:
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Close this page
     */
    public void finish() {
        KShareUtil.pop(this, getFragmentManager());
    }

    private boolean isShowed;
    private CardGameType cardGameType;
    private CardPlayMethod playMethod;
    private ArrayList<CardItem> cardItemList;
    /**
     * Delivered on the main thread; only the event whose pos equals this seat updates the hand,
     * the shown flag and the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(CardEvent.CardShowFragmentEvent event) {
        if (event.pos == pos) {
            isShowed = event.isShowed;
            cardItemList = cloneItems((ArrayList<CardItem>) event.newCardItems);
            updateUI();
            cardView.setCardData(cardItemList);
        }
    }

    /**
     * A null list passes through as null so that hasCards and the title handle it.
     */
    private ArrayList<CardItem> cloneItems(ArrayList<CardItem> items) {
        if (items == null) {
            return null;
        }
        return (ArrayList<CardItem>) items.clone();
    }

    /**
     * Re-feeds cardView its own current items so it redraws; cardView is null until views are
     * bound.
     */
    public void refresh() {
        try {
            if (cardView != null) {
                cardView.setCardData(cardView.getCardItems());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press after the fragment has been popped.
        KShareUtil.pop(this, getFragmentManager());
        return true;
    }

    /**
     * Time of the last accepted pass in milliseconds, used by the one-second throttle in onClick.
     */
    private long lastClickPassTime;
    @Override
    public void onCardPopup(String popupName, boolean isPopup) {
        // The button may not be bound yet when a popup callback arrives.
        if (btn_play_or_show != null) {
            btn_play_or_show.setEnabled(canPlayCard());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
