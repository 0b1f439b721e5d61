/*
 * Parses one fixed server answer with Gson into CardSetting and checks its lookups: a game's text
 * by name, an option by game and key, a choice by its name, and the Null results of
 * CardGameType.parse and SettingCode.parse for input they do not know.
 */
package cn.symetix.gallavia.room.card.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The card game settings of a room, as the settings screen reads them: the server's answer (read
 * with Gson, as the API layer does) gives the game's text and each option's current choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardSettingTest {
    /**
     * One default game (ddz) and two games; only DDZ has game options: a single editable "deck"
     * option whose default choice is "2" out of "1" and "2".
     */
    private static final String ANSWER = "{\"options\":{\"default_game\":\"ddz\","
            + "\"games\":[{\"name\":\"ddz\",\"value\":\"Dou dizhu\"},{\"name\":\"custom\",\"value\":\"Free play\"}],"
            + "\"game_options\":[{\"name\":\"DDZ\",\"value\":[{\"name\":\"deck\",\"value\":{\"name\":\"Decks\","
            + "\"editable\":1,\"default_option\":\"2\",\"options\":[{\"name\":\"1\",\"value\":\"One deck\"},"
            + "{\"name\":\"2\",\"value\":\"Two decks\"}]}}]}]}}";

    @Test
    public void settingsGiveGameTextAndOptionChoices() {
        CardSetting.Options options = new Gson().fromJson(ANSWER, CardSetting.class).options;

        assertEquals("Dou dizhu", options.getGameItem(options.default_game).value);
        assertEquals(CardGameType.DDZ, CardGameType.parse(options.default_game));
        // The lookup uses "ddz" and "DECK" while the answer holds "DDZ" and "deck", so this
        // assertion expects the lookup to ignore case.
        CardSetting.Options.Option deck = options.getOptionItem("ddz", "DECK").value;
        assertEquals("Two decks", deck.getOption(deck.default_option).value);
    }

    @Test
    public void unknownGameOrChoiceShowsNothingChosen() {
        CardSetting.Options options = new Gson().fromJson(ANSWER, CardSetting.class).options;

        // An unknown game still returns an item carrying the asked name and an empty value, not
        // null.
        CardSetting.GameItem game = options.getGameItem("lrs");
        assertEquals("lrs", game.name);
        assertEquals("", game.value);
        // "custom" is listed among the games but has no game_options entry, so null is expected.
        assertNull(options.getGameOptionItem("custom"));
        assertNull(options.getOptionItem("ddz", "hasjoker"));
        assertNull(options.getOptionItem("ddz", ""));
        // An unknown choice ("9") of a known option returns a choice with an empty value.
        assertEquals("", options.getOptionItem("ddz", "deck").value.getOption("9").value);
        assertEquals(CardGameType.Null, CardGameType.parse("poker"));
        // A number equal to the count of setting codes is expected to parse to SettingCode.Null.
        assertEquals(SettingCode.Null, SettingCode.parse(SettingCode.values().length));
    }
}
