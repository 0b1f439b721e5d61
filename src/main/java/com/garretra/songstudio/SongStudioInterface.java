package com.garretra.songstudio;

import com.garretra.kshare.requestobjs.Song;

/**
 * 录歌接口
 * 
 */
public interface SongStudioInterface {

	/**
	 * 播放中设置音量
	 * 
	 * @param type
	 *            :type为0则设置MusicTrcak音量，否则设置MicTrack音量
	 * @param volume
	 *            :volume范围0~1
	 */
	public void setStudioVolume(int type, float volume);

	/***
	 * 播放中設置系統音量接口
	 * 
	 * @param volume
	 */
	public void setSystemVolume(float volume);

	/**
	 * 設置是否有耳機
	 * 
	 * @param have
	 *            是否有耳機
	 */
	public void setHaveMic(boolean have);

	/**
	 * 切换歌曲
	 * 
	 * @param mSong
	 *            要切换歌曲
	 * @return 切换成功返回true,否则为false
	 */
	public boolean ChangeSong(Song mSong);

	/**
	 * 切歌
	 * 
	 * @param millisecond
	 *            切歌点 单位：毫秒
	 */
	public void setSkipTime(long millisecond);

	/**
	 * 設置耳機插拔狀態
	 * 
	 * @param plug
	 */
	public void headsetPlug(boolean plug);

	/**
	 * 更改变声效果 并存入声效值
	 * 
	 * @param effect
	 */
	public void setEffectByName(int effect);

	/**
	 * 设置是否启用变声效果
	 * 
	 * @param enable
	 */
	public void setEffectEnable(boolean enable);

	/**
	 * 获取得歌曲总时长
	 */
	public long getDuration();

	/**
	 * 设置变调值
	 * 
	 * @param val
	 */
	public void setPitch(int val);

	/**
	 * 变调值变化回调
	 * 
	 */
	public static interface OnPitchChangeListener {
		/**
		 * Receives the new pitch value after it changes.
		 */
		public void OnChange(int pitch);
	}

	public void setPitchListener(OnPitchChangeListener listener);

	/**
	 * 获取得当前歌曲播放时间
	 */
	public long getCurrentPlaybackTime();// ms

	/**
	 * 获取设置歌曲播放时间
	 * 
	 */
	public long getTotalPlaybackTime();// ms

	/**
	 * 是否可以接受实时信息
	 */
	public boolean isRT();

	/**
	 * 是否支持第3方伴奏 此方法仅用于唱歌 说话情景下 如需开启第3方声音请使用openThirdSound 方法
	 */
	public boolean isSupportThirdSound();

	/**
	 * 开启关闭第3方伴奏
	 * 
	 * @param clientid
	 */
	public void openThirdSound(String clientid);

	/**
	 * Passes a keyed setting change to the studio.
	 */
	public void onValueChanged(String key, Object value);

	/**
	 * 设置录音延迟
	 * @param ms
	 */
	public void setDelayTime(int ms);

	/**
	 * 设置延迟
	 * 
	 * @param ms
	 *            :延迟时间
	 * @param isMusic
	 *            :是否有音乐回调
	 */
	public void setDelay(long ms, boolean isMusic);

	/**
	 * 设置结束回调
	 * 
	 * @param listener
	 */
	public void setOnFinishListener(BaseSongStudio.OnFinishListener listener);

	/**
	 * 设置中断回调
	 * 
	 * @param listener
	 */
	public void setOnInterruptListener(BaseSongStudio.OnInterruptListener listener);

	/**
	 * 设置录音Exception回调
	 * 
	 * @param listener
	 */
	public void setRecordException(AudioNodeMic.RecordException listener);
}
