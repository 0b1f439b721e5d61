package com.solrovel.djshow.ui.eventbus;

/**
 * Asks the main tab page at pos to scroll to the top and refresh.
 */
public class MainItemRefreshEvent {
    /**
     * Index of the main tab page the request is for; fixed at construction.
     */
    private int pos;

    public MainItemRefreshEvent(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
