/*
 * Carries an integer match event type, chosen from the start, stop and status constants, to
 * whoever receives it.
 */
package cn.symetix.gallavia.room.game.match;

public class MatchEvent {
	public static final int TYPE_MATCH_START = 0;
	public static final int TYPE_MATCH_STOP = 1;
	public static final int TYPE_MATCH_STATUS = 3;
	
	public int type = -1;
	
    public MatchEvent(int type) {
    	this.type = type;
    }
}
