/*
 * Carries a single public int, set by the constructor.
 */
package cn.symetix.gallavia.climax.event;

public class ClimaxX {
    public int x;

    public ClimaxX(int x) {
        this.x = x;
    }
}
