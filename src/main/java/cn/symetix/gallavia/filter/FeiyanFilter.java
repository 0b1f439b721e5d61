/*
 * Subclass of MultiImageResFilter built from -1 and one raw resource, then given a one-element raw
 * resource list.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class FeiyanFilter extends MultiImageResFilter {

	public FeiyanFilter() {
		super(-1, R.raw.f10003_4filter);
		setRes();
	}

	public void setRes() {
		int[] bitmap = { R.raw.f10003_4_1 };
		super.setRawRes(bitmap);
	}

}
