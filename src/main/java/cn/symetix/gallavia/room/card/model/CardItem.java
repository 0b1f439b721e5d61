package cn.symetix.gallavia.room.card.model;

import android.graphics.drawable.Drawable;

import cn.symetix.gallavia.room.card.util.CardResourceHelper;

import java.io.Serializable;

/**
 * One card of a card game: its id (the name of its picture in the game's card folder; null for a
 * card nobody may see), whether it is shown face up, whether it is picked, and for SSWD its
 * keyword.
 */
public class CardItem implements Serializable, Comparable<CardItem> {
    private static final long serialVersionUID = 1L;

    /** Name of the back picture in each game's card folder. */
    public static final String BACK = "back";
    /** Name of the picture shown while a card turns to reveal its help side. */
    public static final String HELP = "help";

    public enum ShowType {
        Show, Hide
    }

    public final CardGameType type;
    public final String id;
    /**
     * A new card starts face down and not picked.
     */
    private ShowType showType = ShowType.Hide;
    private boolean selected = false;
    private String keyWord;

    public CardItem(CardGameType type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * With no type, the picture lookup gets a null game name.
     */
    private String gameName() {
        return type == null ? null : type.getKey();
    }

    public Drawable getFrontDrawable() {
        return CardResourceHelper.findCardDrawable(gameName(), id);
    }

    public Drawable getBackDrawable() {
        // The back and help pictures come from the same game folder under the fixed names BACK and
        // HELP.
        return CardResourceHelper.findCardDrawable(gameName(), BACK);
    }

    public Drawable getHelpDrawable() {
        return CardResourceHelper.findCardDrawable(gameName(), HELP);
    }

    public ShowType getShowType() {
        return showType;
    }

    public CardItem setShowType(ShowType showType) {
        this.showType = showType;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public CardItem setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        return this;
    }

    /**
     * Cards sort by id, numerically when both ids are numbers; cards with no id (hidden ones) go
     * last.
     */
    @Override
    public int compareTo(CardItem other) {
        // Null ids sort after all others, and two null ids are equal. Ids "2" and "10" compare as
        // numbers, so 2 comes first. If either id is not a number, plain string order is used.
        if (id == null || other.id == null) {
            return id == null ? (other.id == null ? 0 : 1) : -1;
        }
        try {
            return Integer.compare(Integer.parseInt(id), Integer.parseInt(other.id));
        } catch (NumberFormatException e) {
            return id.compareTo(other.id);
        }
    }

    @Override
    public String toString() {
        return "CardItem{type=" + type + ", id='" + id + "', showType=" + showType + ", selected=" + selected + "}";
    }
}
