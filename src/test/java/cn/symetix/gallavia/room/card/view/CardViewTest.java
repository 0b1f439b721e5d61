/*
 * Builds a CardView directly from the application context with no attributes, in scroll mode for
 * the DDZ game. It fills the view with two cards and checks that removing those same cards leaves
 * the cards container with no children.
 */
package cn.symetix.gallavia.room.card.view;

import static org.junit.Assert.assertEquals;

import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.room.card.model.CardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A hand of cards as the card game shows it: the cards a player plays leave the hand's view.
 */
@RunWith(RobolectricTestRunner.class)
public class CardViewTest {

    @Test
    public void playingTheLastCardsTakesThemOffTheHand() {
        CardView hand = new CardView(RuntimeEnvironment.getApplication(), null);
        hand.setShowType(CardView.ShowType.Scroll);
        hand.setCardGameType(CardGameType.DDZ);
        ArrayList<CardItem> cards = new ArrayList<>(Arrays.asList(
                new CardItem(CardGameType.DDZ, "1"), new CardItem(CardGameType.DDZ, "2")));
        hand.setCardData(cards);
        // One child view per card: two CardItems give a child count of 2.
        assertEquals(2, hand.getCardsContainer().getChildCount());

        // The cards go in a fresh list holding the same CardItem objects, so removal is matched by
        // card rather than by being handed the list given to setCardData.
        hand.removeCardData(new ArrayList<>(cards));

        assertEquals(0, hand.getCardsContainer().getChildCount());
    }
}
