/*
 * Subclass of MultiImageResFilter built from one raw resource and a true flag, then given a
 * one-element raw resource list.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class DianyanFilter extends MultiImageResFilter {

	public DianyanFilter() {
		super(R.raw.f10022_2filter, true);
		setRes();
	}

	public void setRes() {
		int[] bitmap = { R.raw.f10022_2 };
		super.setRawRes(bitmap);
	}

}
