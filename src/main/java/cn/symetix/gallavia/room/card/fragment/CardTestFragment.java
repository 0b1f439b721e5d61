/*
 * Provides a manual test screen for the card views. onCreateView inflates and binds the test
 * layout, then runs BaseGameMessage.copyValue on two TestBean instances and logs the second.
 * onViewCreated fills three CardViews with fixed sample hands. The buttons drive the CardDesk's
 * dispatch, open and close; launch the show and dispatcher screens and the settings activity;
 * prepare and display a card image; and shrink a container so a square can follow its height.
 */
package cn.symetix.gallavia.room.card.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.activity.CardSettingActivity;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.util.CardResourceHelper;
import cn.symetix.gallavia.room.card.view.CardDesk;
import cn.symetix.gallavia.room.card.view.CardView;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.symetix.gallavia.room.message.game.BaseGameMessage;
import cn.symetix.gallavia.room.message.game.CardGameMessage;

import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.HashMap;

public class CardTestFragment extends BaseFragment {

    @BindView(R.id.ll_container)
    public View ll_container;

    @BindView(R.id.ll_square)
    public View ll_square;

    @BindView(R.id.pv1)
    public CardView pv1;

    @BindView(R.id.pv2)
    public CardView pv2;

    @BindView(R.id.pv3)
    public CardView pv3;

    @BindView(R.id.cardDesk)
    public CardDesk cardDesk;

    @BindView(R.id.iv_test)
    public ImageView iv_test;

    /**
     * toString prints value1 and value2 so the log after copyValue shows b2's fields; b2 starts at
     * 0 and 0, so a log of 8 and 88 means the values arrived.
     */
    class TestBean {
        @Override
        public String toString() {
            return "B{" +
                    "b1=" + value1 +
                    ", b2=" + value2 +
                    '}';
        }

        int value1;
        int value2;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and no parent view.
        ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.frag_card_test, null);
        ButterKnife.bind(this, viewGroup);

        TestBean b1 = new TestBean();
        b1.value1 = 8;
        b1.value2 = 88;
        TestBean b2 = new TestBean();

        BaseGameMessage.copyValue(b1, b2);
        ULog.out("copyvalue:" + b2);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pv1.setCardGameType(CardGameType.SSWD);
        pv1.setCardData(new ArrayList<CardItem>(){{
            add(new CardItem(CardGameType.SSWD, "1"));
        }});

        pv2.setCardGameType(CardGameType.DDZ);
        // pv2 is set to DDZ but gets two Custom items, both "1"; pv3 gets a single Custom item.
        pv2.setCardData(new ArrayList<CardItem>(){{
            add(new CardItem(CardGameType.Custom, "1"));
            add(new CardItem(CardGameType.Custom, "1"));
        }});

        pv3.setCardGameType(CardGameType.DDZ);
        pv3.setCardData(new ArrayList<CardItem>(){{
            add(new CardItem(CardGameType.Custom, "8"));
        }});
    }

    @OnClick(R.id.btn_send_card)
    public void onSendCardClick() {
        // Builds a payload for one player only: seat key 0 with a count of 10, with every other
        // DataCard field left at its default.
        CardGameMessage.DataCard dataCard = new CardGameMessage.DataCard();
        dataCard.player = new HashMap<>();
        CardGameMessage.DataCard.Data data = new CardGameMessage.DataCard.Data();
        data.count = 10;
        dataCard.player.put(0, data);
        cardDesk.dispatchCard(dataCard);
    }

    @OnClick(R.id.btn_open_close)
    public void onOpenCloseClick() {
        // Toggles on isGameOpen; opening passes a DataCard whose only set field is gameName, taken
        // from the Custom type.
        if (cardDesk.isGameOpen()) {
            cardDesk.closeGame();
        } else {
            CardGameMessage.DataCard dataCard = new CardGameMessage.DataCard();
            dataCard.gameName = CardGameType.Custom.name;
            cardDesk.openGame(dataCard);
        }
    }

    @OnClick(R.id.btn_show)
    public void onShowClick() {
        CommonFragmentActivity.launch(getActivity(), CardShowFragment.class);
    }

    @OnClick(R.id.btn_dispatch)
    public void onDispatchClick() {
        CommonFragmentActivity.launch(getActivity(), CardDispatcherFragment.class);
    }

    @OnClick(R.id.btn_setting)
    public void onSettingClick() {
        // Passes a fixed id string and null.
        CardSettingActivity.launch(getContext(), "7043682", null);
    }

    @OnClick(R.id.btn_download)
    public void onDownloadClick() {
        CardResourceHelper.prepareResource();
    }

    @OnClick(R.id.btn_show_res)
    public void onShowResClick() {
        // Looks up a drawable by two fixed names and shows it in iv_test, so prepareResource is
        // normally run first.
        iv_test.setImageDrawable(CardResourceHelper.findCardDrawable("dizhu", "20"));
    }

    @OnClick(R.id.btn_layout_image)
    public void onLayoutImageClick() {
        // Each click takes 50 dp off the stored height before applying it: 500 dp becomes 450 dp
        // on the first click and 400 dp on the second.
        height -= UIUtil.getInstance().dp2px(50.0F);
        ll_container.getLayoutParams().height = height;
        ll_container.requestLayout();

        ll_container.setVisibility(View.VISIBLE);
        testLayout();
    }

    /**
     * Pixel height worked out when the fragment is constructed, which needs UIUtil's instance to
     * exist by then.
     */
    int height = UIUtil.getInstance().dp2px(500.0F);
    private void testLayout() {

        // The listener is added again on each click and removes itself on its first pre-draw, so
        // each one runs once.
        ll_container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height1 = ll_container.getHeight();
                // The container's current pixel height is capped at 256 dp: a 450 dp container
                // gives a 256 dp square, and a 200 dp container gives a 200 dp square.
                if (height1 > UIUtil.getInstance().dp2px(256.0F)) {
                    height1 = UIUtil.getInstance().dp2px(256.0F);
                }
                ViewGroup.LayoutParams layoutParams = ll_square.getLayoutParams();
                layoutParams.width = height1;
                layoutParams.height = height1;
                ULog.out("onPreDraw:" + height1);
                ll_square.setLayoutParams(layoutParams);
                ll_container.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the square is laid out at its new
                // size before it is drawn.
                return false;
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
