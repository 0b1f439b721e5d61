package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A point of a song, in seconds from its start (negative: none), and the tone heights of that second (twenty values).
 */
public class KSecondTone extends CopiableBean implements Serializable {
    private int second;
    private int[] tones;

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int[] getTones() {
        return tones;
    }

    /**
     * Keeps the given array itself, not a copy, so later changes by the caller show up here.
     */
    public void setTones(int[] tones) {
        this.tones = tones;
    }

}
