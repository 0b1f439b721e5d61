/*
 * Passes -1 and one raw resource to MultiImageResFilter, then registers a second raw resource
 * through setRes.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

/**
 * 黑白滤镜
 * 
 *
 */
public class HeibaiFilter extends MultiImageResFilter
{
	public HeibaiFilter() {
		super(-1, R.raw.f10005_4filter);
		
		setRes();
	}
	public void setRes() {
		setRawRes(new int[]{R.raw.f10005_4});
	}
}
