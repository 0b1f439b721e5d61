/*
 * Passes one raw resource and true to MultiImageResFilter, then the constructor registers a second
 * raw resource via setRes.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

/**
 * 迷幻滤镜
 * 
 *
 */
public class MikuanFilter extends MultiImageResFilter
{
	public MikuanFilter() {
		super(R.raw.f10015_4filter, true);
		
		setRes();
	}
	
	@Override
	public void setRes() {
		setRawRes(new int[]{R.raw.f10015_4});
	}
	
}
