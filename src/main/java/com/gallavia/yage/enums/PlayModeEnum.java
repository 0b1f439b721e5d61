/*
 * Maps the three play modes to stored int values and display string resources, with valueOf(int)
 * and value() converting in each direction.
 */
package com.gallavia.yage.enums;

import cn.symetix.gallavia.R;

public enum PlayModeEnum {
    LOOP(0),//default & from 0
    SHUFFLE(1),
    SINGLE(2);

    private int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * Any int other than 1 or 2, including negatives, falls back to LOOP, e.g. valueOf(7) returns
     * LOOP.
     */
    public static PlayModeEnum valueOf(int value) {
        switch (value) {
            case 0:
            default:
                return LOOP;
            case 1:
                return SHUFFLE;
            case 2:
                return SINGLE;
        }
    }

    /**
     * Switches on the stored int, so each constant returns its own string resource.
     */
    public int nameResource() {
        switch (value) {
            case 0:
            default:
                return R.string.dj_play_mode_loop;
            case 1:
                return R.string.dj_play_mode_shuffle;
            case 2:
                return R.string.dj_play_mode_single;
        }
    }

    public int value() {
        return value;
    }
}
