/*
 * Turns the player's show, pass and play actions into play events on the default EventBus, for
 * whatever subscribes to them. It keeps no state and does not call its view.
 */
package cn.symetix.gallavia.room.card.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.model.CardItem;
import cn.symetix.gallavia.room.card.presenter.uii.CardShowUII;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardShowPresenter extends BasePresenter<CardShowUII> {
    public CardShowPresenter(Context context) {
        super(context);
    }

    public void showCard() {
        CardEvent.CardPlayEvent playEvent = new CardEvent.CardPlayEvent(CardEvent.Type.ShowCard);
        EventBus.getDefault().post(playEvent);
    }

    public void passCard() {
        CardEvent.CardPlayEvent playEvent = new CardEvent.CardPlayEvent(CardEvent.Type.PassCard);
        EventBus.getDefault().post(playEvent);
    }

    public void playCard(List<CardItem> datas) {
        // A null or empty list posts nothing.
        if (datas == null || datas.size() == 0) return;
        List<String> cardids = new ArrayList<>();
        // Cards with an empty id are dropped and order is kept, so the event can carry an empty
        // list when every id is empty.
        for(CardItem item : datas) {
            if (!TextUtils.isEmpty(item.id))
                cardids.add(item.id);
        }
        CardEvent.CardPlayEvent playEvent = new CardEvent.CardPlayEvent(CardEvent.Type.PlayCard);
        playEvent.cardIds = cardids;
        EventBus.getDefault().post(playEvent);
    }
}
