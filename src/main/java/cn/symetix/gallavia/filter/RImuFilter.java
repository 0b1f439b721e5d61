/*
 * Filter with its own raw fragment shader, the superclass vertex shader, and one raw overlay
 * image.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class RImuFilter extends MultiImageResFilter{

	public RImuFilter() {
		super(-1, R.raw.f10002_4filter);
		setRes();
	}
	
	public void setRes() {
		
		setRawRes(new int[]{R.raw.f10002_4});
	}
	
}
