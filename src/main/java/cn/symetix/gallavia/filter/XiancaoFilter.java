/*
 * Filter that replaces only the fragment shader, passes true to the superclass flag, and loads one
 * raw overlay image.
 */
package cn.symetix.gallavia.filter;

import cn.symetix.gallavia.R;

public class XiancaoFilter extends MultiImageResFilter{

	public XiancaoFilter() {
		super(R.raw.f10020_4filter, true);
		setRes();
	}
	
	public void setRes() {
		setRawRes(new int[]{R.raw.f10020_4});
	}
	
}
