/*
 * Chooses video sizes and feature flags from the device tier returned by
 * SystemDevice.getMachineVideoLever(). Live, local, MV and capture sizes are fixed per tier.
 * Full-screen live sizes for Super and High prefer server values from the shared LiveVideoParam,
 * which is requested by getFullLiveVideoParams; until that object exists, getVideoParam returns
 * null and the constants apply. Feature checks combine tier, SDK level, VideoConfig and saved
 * preferences.
 */
package cn.symetix.gallavia.utils;

import android.os.Build;

import cn.gallavia.bridge.common.VideoConfig;
import cn.symetix.gallavia.record.RecordParams;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.LiveVideoParam;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.VideoParam;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

public class VideoUtils {
	/**
	 * Square live sizes used when not full-screen, one per tier.
	 */
	private static final int Super_Live_Video_Width = 320;
	private static final int High_Live_Video_Width = 280;
	private static final int Mid_Live_Video_Width = 240;
	private static final int Low_Live_Video_Width = 180;

	private static final int Super_Live_Video_Height = 320;
	private static final int High_Live_Video_Height = 280;
	private static final int Mid_Live_Video_Height = 240;
	private static final int Low_Live_Video_Height = 180;
	
	/**
	 * Full-screen portrait live fallbacks; Super and High share 720x1280, which server values may
	 * override.
	 */
	private static final int FULL_Super_Live_Video_Width	= 720;
	private static final int FULL_High_Live_Video_Width		= 720;
	private static final int FULL_Mid_Live_Video_Width		= 360;
	private static final int FULL_Low_Live_Video_Width		= 180;

	private static final int FULL_Super_Live_Video_Height	= 1280;
	private static final int FULL_High_Live_Video_Height	= 1280;
	private static final int FULL_Mid_Live_Video_Height		= 640;
	private static final int FULL_Low_Live_Video_Height		= 320;
	
	/**
	 * Square local sizes per tier.
	 */
	private static final int Super_Local_Video_Width = 480;
	private static final int Super_Local_Video_Height = 480;
	private static final int High_Local_Video_Width = 360;
	private static final int High_Local_Video_Height = 360;
	private static final int Mid_Local_Video_Width = 300;
	private static final int Mid_Local_Video_Height = 300;
	private static final int Low_Local_Video_Width = 240;
	private static final int Low_Local_Video_Height = 240;

	/**
	 * MV sizes per tier, each 16:9.
	 */
	private static final int Super_Mv_Video_Width   = 800;
	private static final int Super_Mv_Video_Height  = 450;
	private static final int High_Mv_Video_Width    = 640;
	private static final int High_Mv_Video_Height   = 360;
	private static final int Mid_Mv_Video_Width     = 480;
	private static final int Mid_Mv_Video_Height    = 270;
	private static final int Low_Mv_Video_Width     = 320;
	private static final int Low_Mv_Video_Height    = 180;

	private static final int NEWFACE_SUPPORT_VERSION = Build.VERSION_CODES.LOLLIPOP;
	/**
	 * Single shared request object; its full and full_half fields are what getVideoParam hands
	 * out.
	 */
	private static LiveVideoParam mLiveVideoParams = null;
	
	/** use faceu */
	public static boolean canUseFace = false;
	
	/**
	 * Synchronized so concurrent first calls create only one LiveVideoParam. Every call reissues
	 * the request with the cache-using policy.
	 */
	public static synchronized void getFullLiveVideoParams() {
		if(mLiveVideoParams == null) {
			mLiveVideoParams = new LiveVideoParam();
			mLiveVideoParams.setListener(new SimpleRequestListener() {
				@Override
				public void onRequestFinished(RequestObj reqObj) {
					super.onRequestFinished(reqObj);
				}
			});
		}
		mLiveVideoParams.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mLiveVideoParams.getLiveVideoParam();
	}
	
	public static VideoParam getVideoParam(boolean full) {
		if (null != mLiveVideoParams) {
			// Picks full for full-screen video and full_half otherwise.
			return full ? mLiveVideoParams.full : mLiveVideoParams.full_half;
		} else {
			return null;
		}
	}

	public static int getLiveVideoWidth(boolean full, boolean audio) {
		if(full) {
			return getFullLiveVideoWidth(audio);
		}
		
		// A tier outside the four cases leaves the result at 0.
		int width = 0;
		switch (SystemDevice.getMachineVideoLever()) {
		case Super:
			width = Super_Live_Video_Width;
			break;
		case High:
			width = High_Live_Video_Width;
			break;
		case Mid:
			width = Mid_Live_Video_Width;
			break;
		case Low:
			width = Low_Live_Video_Width;
			break;
		}

		return width;
	}

	public static int getLiveVideoHeight(boolean full, boolean audio) {
		if(full) {
			return getFullLiveVideoHeight(audio);
		}
		
		int height = 0;
		switch (SystemDevice.getMachineVideoLever()) {
		case Super:
			height = Super_Live_Video_Height;
			break;
		case High:
			height = High_Live_Video_Height;
			break;
		case Mid:
			height = Mid_Live_Video_Height;
			break;
		case Low:
			height = Low_Live_Video_Height;
			break;
		}

		return height;
	}
	
	public static int getFullLiveVideoWidth(boolean audio) {
		// audio=true reads full_half and video reads full. Only Super and High take the server
		// width, and only if it is positive, e.g. High with server width 0 gives 720; Mid and Low
		// always use constants.
		VideoParam videoParam = getVideoParam(!audio);
		int videoWidth = null != videoParam ? videoParam.getW() : 0;
		int width = 0;
		switch (SystemDevice.getMachineVideoLever()) {
		case Super:
			width = videoWidth > 0 ? videoWidth : FULL_Super_Live_Video_Width;
			break;
		case High:
			width = videoWidth > 0 ? videoWidth : FULL_High_Live_Video_Width;
			break;
		case Mid:
			width = FULL_Mid_Live_Video_Width;
			break;
		case Low:
			width = FULL_Low_Live_Video_Width;
			break;
		}

		return width;
	}
	
	public static int getFullLiveVideoHeight(boolean audio) {
		// Same selection as the width: a positive server height counts only on Super and High,
		// e.g. Mid always gives 640.
		VideoParam videoParam = getVideoParam(!audio);
		int videoHeight = null != videoParam ? videoParam.getH() : 0;
		int height = 0;
		switch (SystemDevice.getMachineVideoLever()) {
		case Super:
			height = videoHeight > 0 ? videoHeight : FULL_Super_Live_Video_Height;
			break;
		case High:
			height = videoHeight > 0 ? videoHeight : FULL_High_Live_Video_Height;
			break;
		case Mid:
			height = FULL_Mid_Live_Video_Height;
			break;
		case Low:
			height = FULL_Low_Live_Video_Height;
			break;
		}

		return height;
	}

	public static int getLocalVideoWidth() {
		int height = 0;
		switch (SystemDevice.getMachineVideoLever()) {
			case Super:
				height = Super_Local_Video_Width;
				break;
			case High:
				height = High_Local_Video_Width;
				break;
			case Mid:
				height = Mid_Local_Video_Width;
				break;
			case Low:
				height = Low_Local_Video_Width;
				break;
		}

		return height;
	}

	public static int getMvVideoWidth() {
		int width = 0;
		switch (SystemDevice.getMachineVideoLever()) {
			case Super:
				width = Super_Mv_Video_Width;
				break;
			case High:
				width = High_Mv_Video_Width;
				break;
			case Mid:
				width = Mid_Mv_Video_Width;
				break;
			case Low:
				width = Low_Mv_Video_Width;
				break;
		}

		return width;
	}

	public static int getMvVideoHeight() {
		int height = 0;
		switch (SystemDevice.getMachineVideoLever()) {
			case Super:
				height = Super_Mv_Video_Height;
				break;
			case High:
				height = High_Mv_Video_Height;
				break;
			case Mid:
				height = Mid_Mv_Video_Height;
				break;
			case Low:
				height = Low_Mv_Video_Height;
				break;
		}

		return height;
	}

	public static int getLocalVideoHeight() {
		int height = 0;
		switch (SystemDevice.getMachineVideoLever()) {
		case Super:
			height = Super_Local_Video_Height;
			break;
		case High:
			height = High_Local_Video_Height;
			break;
		case Mid:
			height = Mid_Local_Video_Height;
			break;
		case Low:
			height = Low_Local_Video_Height;
			break;
		}

		return height;
	}

	/**
	 * 视频采集分辨率
	 */
	public static int getAgoraVideoWidth() {
		// Capture size is square per tier; Mid and Low both use 240.
		int width = 0;
		switch (SystemDevice.getMachineVideoLever()) {
			case Super:
				width = 480;
				break;
			case High:
				width = 360;
				break;
			case Mid:
				width = 240;
				break;
			case Low:
				width = 240;
				break;
		}

		return width;
	}

	/**
	 * 视频采集分辨率
	 */
	public static int getAgoraVideoHeight() {
		int height = 0;
		switch (SystemDevice.getMachineVideoLever()) {
			case Super:
				height = 480;
				break;
			case High:
				height = 360;
				break;
			case Mid:
				height = 240;
				break;
			case Low:
				height = 240;
				break;
		}

		return height;
	}

	public static boolean isHighMachine() {
		ULog.d("VideoUtils", "video lever: "+SystemDevice.getMachineVideoLever());
		// Only the Super tier counts here, whereas isMVHighMachine also accepts High.
		return SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.Super;
	}

	/**
	 * MV视频页面，支持high以上机型
	 */
	public static boolean isMVHighMachine() {
		return SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.Super
				|| SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.High;
	}
	
	/**
	 * Super is always allowed; other tiers depend on the flag set through setCanUseFace, which
	 * starts false.
	 */
	public static boolean canUseFace() {
		if(SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.Super)
			return true;
		
		return canUseFace;
	}
	
	public static void setCanUseFace(boolean b) {
		canUseFace = b;
	}

	public static boolean isUseNewFaceU() {
		// Precedence is the VideoConfig switch, then a saved preference, then MTK devices
		// excluded, then SDK at least Lollipop on a Super-tier device. Example: no saved
		// preference, non-MTK, SDK 21, High tier gives false.
		if (VideoConfig.isUseNewface()) {
			return true;
		}

		// containsPref separates an explicitly saved false from a preference never saved; only in
		// the latter case do the device checks run.
		if (PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_use_faceu")) {
			return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_use_faceu", false);
		}

		if (SystemDevice.getInstance().isMTK()) {
			return false;
		}

		return Build.VERSION.SDK_INT >= NEWFACE_SUPPORT_VERSION && isHighMachine();
	}


	public static boolean isSupportNewFaceU() {
		return Build.VERSION.SDK_INT >= NEWFACE_SUPPORT_VERSION;
	}

	public static void setUseFaceU(boolean newFaceU) {
		PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), "record_use_faceu", newFaceU);
	}

	public static boolean isUseCoverAnimal(boolean use) {
		// Both the caller's flag and the stored preference must be true; the preference defaults
		// to true when never saved.
		return use && isUseCoverAnimal();
	}

	public static boolean isUseCoverAnimal() {
		return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "use_cover_animal", true);
	}

	public static void setUserCoverAnimal(boolean use) {
		PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), "use_cover_animal", use);
	}

	public static boolean isSupportMV() {
		// Requires Marshmallow or later, a Super or High tier device, and a phone not excluded by
		// RecordParams.mvExcludePhone().
		return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				isMVHighMachine() && !RecordParams.mvExcludePhone();
	}

	/**
	 * MV 音频模式需要 SDK >= 18
	 */
	public static boolean isSupportMVAudio() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

}
