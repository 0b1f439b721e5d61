/*
 * Subclass of MultiImageResFilter built from -1 and one raw resource, then given a one-element raw
 * resource list.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class FeiDaiFilter extends MultiImageResFilter {

	public FeiDaiFilter() {
		super(-1, R.raw.f10024_3filter);
		setRes();
	}

	public void setRes() {
		int[] bitmap = { R.raw.f10024_3 };
		super.setRawRes(bitmap);
	}

}
