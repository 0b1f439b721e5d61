package com.solrovel.djshow.ui.eventbus;

/**
 * Tells the main tab page at pos whether it is now the selected one.
 */
public class MainItemSelectedEvent {
    private int pos;
    private boolean selected;

    /**
     * Sent both for the page gaining selection and, with selected false, for one losing it.
     */
    public MainItemSelectedEvent(int pos, boolean selected) {
        this.pos = pos;
        this.selected = selected;
    }

    public int getPos() {
        return pos;
    }

    public boolean isSelected() {
        return selected;
    }
}
