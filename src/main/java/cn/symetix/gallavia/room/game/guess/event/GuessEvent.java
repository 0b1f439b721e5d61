/*
 * Message posted on the EventBus for the guessing game. type holds one of the TYPE_ constants and
 * tells which optional fields are set. Each constructor fills only type plus its own arguments and
 * leaves the rest null, so receivers must choose which fields to read by type.
 */
package cn.symetix.gallavia.room.game.guess.event;

import com.garretra.kshare.requestobjs.LiveGame;

public class GuessEvent {
    public int type;

    public static final int TYPE_TIME_SELECT = 1;
    public static final int TYPE_TIME_COUNT_DOWN = 2;
    public static final int TYPE_OPEN_WEB_LIST = 3;
    public static final int TYPE_BET = 4;
    public static final int TYPE_TIME_ADD_ESCAPED = 5;
    public static final int TYPE_FRAGMENT_CLOSE = 6;
    public static final int TYPE_FRAGMENT_BET_CLOSE = 7;
    public static final int TYPE_GUESS_SETTING_REQUEST = 8;
    public static final int TYPE_GUESS_SETTING_ANSWER = 9;
    public static final int TYPE_SOFT_INPUT_RECOVERY = 10;


    /**
     * Set only by the two constructors that take it; null otherwise.
     */
    public LiveGame.DataGuess dataGuess;
    /**
     * Set only by the type-and-string constructor.
     */
    public String selectedTime;
    public String option;

    public GuessEvent(int type, LiveGame.DataGuess dataGuess, String option) {
        this.type = type;
        this.dataGuess = dataGuess;
        this.option = option;
    }

    public GuessEvent(int type, String selectedTime) {
        this.type = type;
        this.selectedTime = selectedTime;
    }

    public GuessEvent(int type, LiveGame.DataGuess dataGuess) {
        this.type = type;
        this.dataGuess = dataGuess;
    }

    public GuessEvent(int type) {
        this.type = type;
    }
}
