/*
 * Event carrying the bracketed game tag posted on EventBus.
 */
package cn.symetix.gallavia.input.phiz.game;

public class GameMsg {
    public GameMsg(String msg) {
        this.msg = msg;
    }
    public String msg;
}
