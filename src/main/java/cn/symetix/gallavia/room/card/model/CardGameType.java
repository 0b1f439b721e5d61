package cn.symetix.gallavia.room.card.model;

import android.text.TextUtils;

/**
 * The card games of the room. The key is the game's name on the wire ("name" of the game data)
 * and the folder of its card pictures.
 */
public enum CardGameType {
    /**
     * Stands for no game. parse gives it for a null, empty or unknown name.
     */
    Null(""),
    /** Dou dizhu. */
    DDZ("ddz"),
    /** Werewolf: each player is dealt a role card. */
    LRS("lrs"),
    /** Who is the undercover: each player gets one card with a keyword. */
    SSWD("sswd"),
    /** Free play with a plain deck. */
    Custom("custom");

    /** The game's name on the wire. */
    public final String name;

    CardGameType(String name) {
        this.name = name;
    }

    public String getKey() {
        return name;
    }

    /**
     * Matching ignores case; an empty or unknown name gives Null.
     */
    public static CardGameType parse(String name) {
        // Case is ignored, so "DDZ" and "ddz" both give DDZ.
        if (!TextUtils.isEmpty(name)) {
            for (CardGameType type : values()) {
                if (name.equalsIgnoreCase(type.name)) {
                    return type;
                }
            }
        }
        return Null;
    }
}
