package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A point of a song, in seconds from its start (negative: none).
 */
public class KSecondTone extends CopiableBean implements Serializable {
    private int second;

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

}
