package cn.symetix.gallavia.room.card.model;

/**
 * A point on the screen, in pixels.
 */
public class Loc {
    /**
     * Pixels, not dp, so the same point differs across screen densities.
     */
    public int x;
    public int y;

    @Override
    public String toString() {
        return "Loc{x=" + x + ", y=" + y + "}";
    }
}
