/*
 * Keeps one like flag per worker and user in the "player" file, keyed as workerId_uid; a key never
 * set reads as false.
 */
package cn.symetix.gallavia.utils.sp;

public class PlayerSp extends ISp.BaseSp<Object> {
	
	public void setLike(String workerId,String uid) {
		putByType(workerId + "_" + uid, true, boolean.class);
	}
	
	public boolean isLike(String workerId,String uid) {
		return (boolean) getByType(workerId + "_" + uid, false, boolean.class);
	}
	
	@Override
	public String file() {
		return "player";
	}
}
