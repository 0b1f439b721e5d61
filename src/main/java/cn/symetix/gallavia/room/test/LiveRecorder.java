/*
 * Declares a recorder's capability queries and the camera, filter and 3D face operations they pair
 * with; each change method returns a boolean.
 */
package cn.symetix.gallavia.room.test;

import cn.symetix.gallavia.filter.FilterUtil;

public interface LiveRecorder {
	//是否支持滤镜
	public boolean isSupportFilter();
	//是否支持切换摄像头
	public boolean isSupportTwoCamer();
	
	//是否支持视频录制
	public boolean isSupportVideo();
	//是否支持3D贴图
	public boolean isSupportFace();
	//切换摄像头
	public void switchCamera();
	//切换滤镜
	public boolean changeFilter(FilterUtil.FilterClass filter);
	//切换3D
	public boolean changFace(String fullPath);
}
