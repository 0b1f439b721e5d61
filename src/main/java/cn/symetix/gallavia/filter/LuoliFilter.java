/*
 * Passes -1 and one raw resource to MultiImageResFilter, then the constructor registers a second
 * raw resource via setRes.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

/**
 * 萝莉滤镜
 * 
 *
 */
public class LuoliFilter extends MultiImageResFilter
{
	public LuoliFilter() {
		super(-1, R.raw.f10023_5filter);
		
		setRes();
	}
	
	@Override
	public void setRes() {
		setRawRes(new int[]{R.raw.f10023_5});
	}
}
