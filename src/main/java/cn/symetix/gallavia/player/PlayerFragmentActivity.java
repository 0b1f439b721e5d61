/*
 * Opens the player screen. Every static launch overload funnels into the seven-argument launch.
 * Unless justPlayIt is set, it first adds the weibo to the default playlist. Then, if playNow is
 * set and the weibo's fanchang weibo exists and is not deleted, it broadcasts FINISH_PLAY_UI and
 * starts this activity with the weibo, comment id and sixin id as extras. An instance flag tracks
 * whether previous and next are enabled.
 */
package cn.symetix.gallavia.player;

import android.content.Context;
import android.content.Intent;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.playlist.PlayListUtil;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.List;

public class PlayerFragmentActivity extends BaseFragmentActivity {
	private static final String TAG = PlayerFragmentActivity.class.getName();

	public static final String FINISH_PLAY_UI = "com.symetix.finish";
	/**
	 * Starts true and is toggled only through disablePreNext and enablePreNext; nothing in this
	 * class acts on it.
	 */
	private boolean preNextEnable = true;
	
	public static boolean isNeedRefeshSuperFans = false; 

	public PlayerFragmentActivity() {
		
	}

	public void disablePreNext() {
		preNextEnable = false;
	}

	public void enablePreNext() {
		preNextEnable = true;
	}

	public boolean isPreNextEnable() {
		return preNextEnable;
	}

	/**
	 * A non-empty list goes to addToDefault together with the weibo; a null or empty list falls
	 * back to adding just the weibo at the front.
	 */
	private static void addToPlayList(WeiBo weiBo, List<WeiBo> weiBoList) {
		ULog.out("playlist.addToPlayList");
		if (weiBoList != null && weiBoList.size() > 0) {
			PlayListUtil.addToDefault(weiBo, weiBoList);
			ULog.out("playlist.addToPlayList(weiBoList.size=" + weiBoList.size() + ")");
		} else {
			PlayListUtil.addToDefaultAtFirst(weiBo);
			ULog.out("playlist.addToPlayList(single)");
		}
	}

	/**
	 * Passes the weibo's own fcid as sixinWeiboId, plays at once and also queues the weibo.
	 */
	public static void launchFromSixin(Context context, WeiBo weibo) {
		PlayerFragmentActivity.launch(context, weibo, null, null, true, false, weibo.fcid);
	}

	public static void launch(Context context, WeiBo weibo) {
		PlayerFragmentActivity.launch(context, weibo, null, null, true, false, null);
	}

	public static void launch(Context context, WeiBo weibo, String commenttid) {
		PlayerFragmentActivity.launch(context, weibo, commenttid, null, true, false, null);
	}

	public static void launch(Context context, WeiBo weibo, boolean playNow) {
		PlayerFragmentActivity.launch(context, weibo, null, null, playNow, false, null);
	}

	public static void launch(Context context, WeiBo weibo, boolean playNow, boolean justPlayIt) {
		PlayerFragmentActivity.launch(context, weibo, null, null, playNow, justPlayIt, null);
	}

	public static void launch(Context context, WeiBo weibo, List<WeiBo> weiBoList) {
		PlayerFragmentActivity.launch(context, weibo, null, weiBoList, true, false, null);
	}

	public static void launch(Context context, WeiBo weibo, List<WeiBo> weiBoList, boolean playNow) {
		PlayerFragmentActivity.launch(context, weibo, null, weiBoList, playNow, false, null);
	}

	/**
	 * A null weibo does nothing. The playlist is updated before the playNow and deleted checks, so
	 * launch(context, weibo, false) only queues the weibo, and a weibo whose fanchang is deleted
	 * still gets queued before the toast.
	 */
	public static void launch(Context context, WeiBo weibo, String commenttid, List<WeiBo> weiBoList, boolean playNow, boolean justPlayIt, String sixinWeiboId) {
		if (weibo == null) {

			return;
		}

		if(!justPlayIt){
			addToPlayList(weibo, weiBoList);
		}
		
		if (!playNow){
			return;
		}
		
		WeiBo fanchangWeibo = weibo.getFanchangWeibo();
		// A missing or deleted fanchang weibo shows a toast and never opens the player.
		if (fanchangWeibo == null || fanchangWeibo.isdeleted) {
			Toaster.showShortToast(R.string.default_fanchang_delete);
			return;
		}
		
		if (playNow) {
			entryPlayer(context, weibo, commenttid, sixinWeiboId);
		}
	}

	/**
	 * The broadcast goes out before startActivity, and all three extras are put even when
	 * commenttid or sixinWeiboId is null.
	 */
	private static void entryPlayer(Context context, WeiBo weibo, String commenttid, String sixinWeiboId) {
		Intent intent = null;
		// 关闭播放索引页activity
		context.sendBroadcast(new Intent(FINISH_PLAY_UI));
		intent = new Intent(context, PlayerFragmentActivity.class);
		intent.putExtra("weibo", weibo);
		intent.putExtra("commenttid", commenttid);
		intent.putExtra("sixinWeiboId", sixinWeiboId);
		context.startActivity(intent);
	}
}
