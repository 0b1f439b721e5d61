/*
 * Passes -1 and one raw resource to MultiImageResFilter, then the constructor registers a second
 * raw resource via setRes.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

/**
 * 媚惑滤镜
 * 
 *
 */
public class MeihuoFilter extends MultiImageResFilter
{
	public MeihuoFilter() {
		super(-1, R.raw.f10014_3filter);
		
		setRes();
	}
	
	@Override
	public void setRes() {
		setRawRes(new int[]{R.raw.f10014_3});
	}
}
