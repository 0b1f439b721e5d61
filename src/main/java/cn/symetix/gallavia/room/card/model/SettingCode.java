package cn.symetix.gallavia.room.card.model;

/**
 * The dealing settings that are picked in a selector. A selector result carries the code as its
 * ordinal.
 */
public enum SettingCode {
    /**
     * Results carry the ordinal, so adding or reordering constants changes which setting a number
     * means.
     */
    Null,
    /** Deal the cards face up or face down. */
    PokerDispatchPokerType,
    /** How many cards to deal to each player. */
    PokerDispatchPokerCount;

    /**
     * An ordinal out of range gives Null.
     */
    public static SettingCode parse(int ordinal) {
        // For example, 2 gives PokerDispatchPokerCount, while 3 or -1 give Null.
        SettingCode[] values = values();
        if (ordinal < 0 || ordinal >= values.length) {
            return Null;
        }
        return values[ordinal];
    }
}
