/*
 * Filter with its own raw fragment shader, the superclass vertex shader, and one raw overlay
 * image.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class WeiMeiFilter extends MultiImageResFilter{

	public WeiMeiFilter() {
		super(-1, R.raw.f10026_2filter);
		setRes();
	}
	
	public void setRes() {
		
		setRawRes(new int[]{R.raw.f10026_2});
	}
	
}
