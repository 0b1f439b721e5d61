/*
 * Filter with its own raw fragment shader, the default vertex shader from the superclass, and one
 * raw overlay image.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class TianMeiFilter extends MultiImageResFilter{

	public TianMeiFilter() {
		super(-1, R.raw.f10021_4filter);
		setRes();
	}
	
	public void setRes() {
		
		setRawRes(new int[]{R.raw.f10021_4});
	}
	
}
