/*
 * Filter that uses MultiImageResFilter2 decoding for its raw fragment shader and one raw overlay
 * image, keeping the superclass vertex shader.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class ZiRan2Filter extends MultiImageResFilter2{

	public ZiRan2Filter() {
		super(-1, R.raw.ac_ziran_filter);
		setRes();
	}
	
	public void setRes() {
		
		setRawRes(new int[]{R.raw.filter34});
	}
	
}
