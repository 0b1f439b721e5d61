package cn.symetix.gallavia.zone;

import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

/**
 * The current user's own space page: the user space page (ZoneFragmentNew2) showing the current
 * account, with the tip on the local works entry that goes away once the user has opened it.
 */
public class MyZoneFragmentNew2 extends ZoneFragmentNew2 {

	/** The user has opened the local works; the tip on that entry is not shown again. */
	public void closeLocaZuopingTip() {
		// If no TempSp is returned, nothing is recorded and the tip keeps showing.
		TempSp tempSp = ISp.BaseSp.getSp(getContext(), TempSp.class);
		if (tempSp != null) {
			tempSp.closeLocalZuopingTipInZone();
		}
	}
}
