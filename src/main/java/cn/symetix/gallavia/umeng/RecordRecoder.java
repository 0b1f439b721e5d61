/*
 * Reports each step of the record, recording and studio screens as analytics events, most with a
 * short label drawn from a boolean, and each followed by a log line. In methods that take isVideo,
 * the flag picks between a video and an audio form of the same event id, such as VRPause or
 * ARPause, so the two media types are counted apart. The methods keep no state and need no call
 * order.
 */
package cn.symetix.gallavia.umeng;

import android.content.Context;

import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

public class RecordRecoder {
	/**
	 * The setup-screen events share one id prefix and have no media split; on_record_open sends no
	 * label.
	 */
	public static void on_record_open(Context context) {
		String eventName = "bzxzInit";
		MobclickAgent.onEvent(context, eventName);
		ULog.out("RecordRecoder.on_record_open");
	}

	public static void on_record_recordtype(Context context, boolean isHechang) {
		String eventName = isHechang ? "bzxzChorus" : "bzxzSolo";
		MobclickAgent.onEvent(context, eventName);
		ULog.out("RecordRecoder.on_record_recordtype:isHechang=" + isHechang);
	}

	public static void on_record_mediatype(Context context, boolean isVideo) {
		String eventName = isVideo ? "bzxzVideo" : "bzxzAudio";
		MobclickAgent.onEvent(context, eventName);
		ULog.out("RecordRecoder.on_record_mediatype:isVideo=" + isVideo);
	}

	public static void on_record_start(Context context) {
		String eventName = "bzxzStart";
		MobclickAgent.onEvent(context, eventName);
		ULog.out("RecordRecoder.on_record_start");
	}

	/**
	 * The label is one of two fixed strings chosen by isOK, so the confirm case and the cancel
	 * case appear as two values of one event.
	 */
	public static void on_record_close(Context context, boolean isOK) {
		String eventName = "bzxzReturn";
		MobclickAgent.onEvent(context, eventName, isOK ? "退出" : "取消");
		ULog.out("RecordRecoder.on_record_close:confirm=" + isOK);
	}

	public static void on_recording_original(Context context, boolean isVideo,
			boolean isOriginal) {
		// Recording events take the VR or AR prefix according to isVideo.
		String eventName = isVideo ? "VROriginal" : "AROriginal";
		MobclickAgent.onEvent(context, eventName, isOriginal ? "原唱" : "取消原唱");
		ULog.out("RecordRecoder.on_recording_original:isVideo=" + isVideo
				+ ",isOpen=" + isOriginal);
	}

	public static void on_recording_pause(Context context, boolean isVideo,
			boolean isPause) {
		String eventName = isVideo ? "VRPause" : "ARPause";
		// isPause true gives the pause label and false gives the resume label, so one event counts
		// both directions of the toggle.
		MobclickAgent.onEvent(context, eventName, isPause ? "暂停" : "开始");
		ULog.out("RecordRecoder.on_recording_pause:isVideo=" + isVideo
				+ ",isPause=" + isPause);
	}

	public static void on_recording_tuning(Context context, boolean isVideo,
			String tuning) {
		String eventName = isVideo ? "VRTuning" : "ARTuning";
		// tuning is passed through as the label unchanged, so its values come entirely from the
		// caller.
		MobclickAgent.onEvent(context, eventName, tuning);
		ULog.out("RecordRecoder.on_recording_tuning:isVideo=" + isVideo
				+ ",type=" + tuning);
	}

	public static void on_recording_rerecod(Context context, boolean isVideo,
			boolean isOK) {
		String eventName = isVideo ? "VRRetake" : "ARRetake";
		MobclickAgent.onEvent(context, eventName, isOK ? "重录" : "取消");
		ULog.out("RecordRecoder.on_recording_rerecod:isVideo=" + isVideo
				+ ",confirm=" + isOK);
	}

	public static void on_recording_complete(Context context, boolean isVideo,
			boolean isOK) {
		String eventName = isVideo ? "VRComplete" : "ARComplete";
		MobclickAgent.onEvent(context, eventName, isOK ? "录制结束" : "继续录制");
		ULog.out("RecordRecoder.on_recording_complete:isVideo=" + isVideo
				+ ",confirm" + isOK);
	}

	public static void on_recording_close(Context context, boolean isVideo,
			boolean isOK) {
		String eventName = isVideo ? "VRReturn" : "ARReturn";
		MobclickAgent.onEvent(context, eventName, isOK ? "退出" : "取消");
		ULog.out("RecordRecoder.on_recording_close:isVideo=" + isVideo
				+ ",confirm=" + isOK);
	}

	public static void on_studio_save(Context context, boolean isVideo, boolean isSuccess) {
		// Studio events take the VA or AA prefix according to isVideo, and isSuccess picks a
		// success or a failure label.
		String eventName = isVideo ? "VASave" : "AASave";
		MobclickAgent.onEvent(context, eventName, isSuccess ? "成功" : "失败");
		ULog.out("RecordRecoder.on_studio_save:isVideo="+isVideo+",success=" + isSuccess);
	}
	
	public static void on_studio_publish(Context context, boolean isVideo,boolean isSuccess) {
		String eventName = isVideo ? "VARelease" : "AARelease";
		MobclickAgent.onEvent(context, eventName, isSuccess ? "成功" : "失败");
		ULog.out("RecordRecoder.on_studio_publish:isVideo="+isVideo+",success=" + isSuccess);
	}

	public static void on_studio_rerecord(Context context, boolean isVideo,
			boolean isOK) {
		String eventName = isVideo ? "VARetake" : "AARetake";
		MobclickAgent.onEvent(context, eventName, isOK ? "重录" : "取消");
		ULog.out("RecordRecoder.on_studio_rerecord:isVideo=" + isVideo
				+ ",confirm=" + isOK);
	}

	public static void on_studio_voicemove(Context context, boolean isVideo,
			boolean isOK) {
		String eventName = isVideo ? "VAVoiceMove" : "AAVoiceMove";
		// isOK true gives the add label and false gives the cut label.
		MobclickAgent.onEvent(context, eventName, isOK ? "加" : "剪");
		ULog.out("RecordRecoder.on_studio_voicemove:isVideo=" + isVideo
				+ ",add" + isOK);
	}

	public static void on_studio_hesheng(Context context, boolean isVideo) {
		String eventName = isVideo ? "VAHarmony" : "AAHarmony";
		// Only the event id is sent, with no label.
		MobclickAgent.onEvent(context, eventName);
		ULog.out("RecordRecoder.on_studio_hesheng:isVideo=" + isVideo);
	}

	public static void on_studio_sound(Context context, boolean isVideo,
			String type) {
		String eventName = isVideo ? "VASoundAdjustment"
				: "AASoundAdjustment";
		// type is sent as the label as given, so its values come from the caller.
		MobclickAgent.onEvent(context, eventName, type);
		ULog.out("RecordRecoder.on_studio_sound:isVideo=" + isVideo + ",name="
				+ type);
	}

	public static void on_studio_volume(Context context, boolean isVideo,
			boolean isMusic, boolean isAdd) {
		String eventName = isVideo ? "VAVolumeAdjustment"
				: "AAVolumeAdjustment";
		// Two flags give four labels by joining two parts: isMusic picks the music or voice part
		// and isAdd picks the add or subtract part. So isMusic=true with isAdd=false yields the
		// music part followed by the subtract part.
		String tag = (isMusic ? "伴奏" : "人声") + (isAdd ? "加" : "减");
		MobclickAgent.onEvent(context, eventName, tag);
		ULog.out("RecordRecoder.on_studio_volume:isVideo=" + isVideo
				+ ",isBanzou=" + isMusic + ",isAdd=" + isAdd);
	}

	public static void on_studio_addvideo(Context context, boolean isVideo) {
		String eventName = isVideo ? "VAVideo" : "AAVideo";
		// Sent with no label; isVideo still picks the event id.
		MobclickAgent.onEvent(context, eventName);
		ULog.out("RecordRecoder.on_studio_addvideo:isVideo=" + isVideo);
	}

	public static void on_studio_close(Context context, boolean isVideo,
			boolean isOK) {
		String eventName = isVideo ? "VAReturn" : "AAReturn";
		// Uses the same two labels as on_record_close, here under the VAReturn or AAReturn id.
		MobclickAgent.onEvent(context, eventName, isOK ? "退出" : "取消");
		ULog.out("RecordRecoder.on_studio_close:isVideo=" + isVideo
				+ ",confirm=" + isOK);
	}

}
