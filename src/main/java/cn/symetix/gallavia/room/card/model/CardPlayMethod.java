package cn.symetix.gallavia.room.card.model;

import android.text.TextUtils;

/**
 * How dealt cards are used, from the game's "method" number: played onto the desk, or only shown.
 */
public enum CardPlayMethod {
    /**
     * Keys are the method numbers as text. parse needs an exact match, so "01" or " 1" give Null.
     */
    Null("0"),
    Play("1"),
    Show("2");

    private final String key;

    CardPlayMethod(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * An empty or unknown value gives Null.
     */
    public static CardPlayMethod parse(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (CardPlayMethod method : values()) {
                if (value.equals(method.key)) {
                    return method;
                }
            }
        }
        return Null;
    }
}
