package cn.symetix.gallavia.dynamic;

/**
 * Billboard message variant identified by key 35.
 */
public class RegionBillboardMessage extends BillboardMessage {
    
	@Override
	public int getKey() {
		return 35;
	}
}
