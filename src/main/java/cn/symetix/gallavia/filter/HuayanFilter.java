/*
 * Passes one raw resource and true to MultiImageResFilter, then the constructor registers a second
 * raw resource via setRes.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

/**
 * 花颜滤镜
 * 
 *
 */
public class HuayanFilter extends MultiImageResFilter
{
	public HuayanFilter() {
		super(R.raw.f10016_4filter, true);
		
		setRes();
	}
	
	@Override
	public void setRes() {
		setRawRes(new int[]{R.raw.f10016_4});
	}

}
