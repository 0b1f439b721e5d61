package cn.symetix.gallavia.room.card.model;

import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.bean.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The card game settings of a room: the games that can be played and, for each game, its options
 * with their choices and defaults.
 */
public class CardSetting extends BaseModel {
    public Options options;

    /**
     * A choice: its key ("name") and the text shown for it ("value").
     */
    public static class GameItem implements Serializable {
        public String name;
        public String value;

        public GameItem() {
        }

        public GameItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * The options of one game, named by the game's key.
     */
    public static class GameOptionItem implements Serializable {
        public String name;
        public List<OptionItem> value;
    }

    /**
     * One option of a game, named by the option's field ("deck", "hasjoker", "method"...).
     */
    public static class OptionItem implements Serializable {
        public String name;
        public Options.Option value;
    }

    public static class Options implements Serializable {
        public List<GameItem> games;
        public String default_game;
        public List<GameOptionItem> game_options;

        /**
         * An option: its title, whether the user may change it (editable above 0), the key of its
         * current choice and its choices.
         */
        public static class Option implements Serializable {
            public String name;
            public int editable;
            public String default_option;
            public List<GameItem> options;

            /**
             * The choice with the given key; an unknown key gives a choice with an empty text, so
             * the row shows nothing chosen.
             */
            public GameItem getOption(String key) {
                // Never returns null. With no choices, an empty key or an unknown key, the result
                // carries the key and an empty text.
                GameItem item = find(options, key);
                return item != null ? item : new GameItem(key, "");
            }
        }

        /**
         * The game with the given key; an unknown key gives a game with an empty text.
         */
        public GameItem getGameItem(String gameName) {
            // Never returns null. An unknown game gives its key with an empty text.
            GameItem item = find(games, gameName);
            return item != null ? item : new GameItem(gameName, "");
        }

        /** The options of the given game, or null. */
        public GameOptionItem getGameOptionItem(String gameName) {
            // Case is ignored, so "DDZ" finds the entry named "ddz". Null entries are skipped.
            if (game_options == null || TextUtils.isEmpty(gameName)) {
                return null;
            }
            for (GameOptionItem item : game_options) {
                if (item != null && gameName.equalsIgnoreCase(item.name)) {
                    return item;
                }
            }
            return null;
        }

        /** One option of the given game, or null. */
        public OptionItem getOptionItem(String gameName, String optionName) {
            GameOptionItem gameOptionItem = getGameOptionItem(gameName);
            // Null when the game has no options, the option name is empty, or no option has that
            // name.
            if (gameOptionItem == null || gameOptionItem.value == null || TextUtils.isEmpty(optionName)) {
                return null;
            }
            for (OptionItem item : gameOptionItem.value) {
                if (item != null && optionName.equalsIgnoreCase(item.name)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Case is ignored, and when keys repeat the first match wins. Null entries are skipped, and a
     * null list or empty key gives null.
     */
    private static GameItem find(List<GameItem> items, String key) {
        if (items == null || TextUtils.isEmpty(key)) {
            return null;
        }
        for (GameItem item : items) {
            if (item != null && key.equalsIgnoreCase(item.name)) {
                return item;
            }
        }
        return null;
    }
}
