/*
 * Builds and posts the foreground playback notification for the audio service, with a big and a
 * small custom layout that show the cover, title, favorite state, play/pause icon and buttons that
 * broadcast actions back to this package. A single lazily created instance is shared, and init
 * must run first because every show and update method uses the stored service. showPlay,
 * updateFavorite and showPause load the cover through Glide asynchronously and, in the load
 * callback, build the notification and call startForeground under one fixed id. The static
 * notifyShowAtTime records when the notification was first shown and is cleared by cancelAll.
 */
package com.gallavia.yage.ui.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.mananger.DJIsFavoriteManager;

import java.util.ArrayList;
import java.util.List;

import cn.symetix.gallavia.R;

public class Notifier {
	/**
	 * Every startForeground call uses this one id, so each rebuild replaces the same notification
	 * instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 0x111;

	private AudioPlayerService playService;
	private NotificationManager notificationManager;// 通知工具
	/**
	 * Set only by showPlay and updateFavorite while it is zero, so it keeps the time of the first
	 * show; showPause leaves it untouched and cancelAll resets it to zero.
	 */
	public static long notifyShowAtTime = 0;
	/**
	 * Must be called before any other method, since the Glide loads, the builders and
	 * startForeground/stopForeground all go through the stored service.
	 */
	public void init(AudioPlayerService context) {
		this.playService = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The instance is created when get() first touches this holder class, and JVM class
	 * initialisation makes that creation happen once.
	 */
	private static class SingletonHolder {
		private static Notifier instance = new Notifier();
	}

	public static Notifier get() {
		return SingletonHolder.instance;
	}

	private Notifier() {
	}

	/*
		收藏标示
	 */
	public void updateFavorite(final KSong music) {
		// A null song does nothing. The cover is loaded at most 128x128 with fitCenter, and the
		// notification is rebuilt with playing fixed to true, so the favorite icon is refreshed
		// while the play/pause icon shows the playing state.
		if (music == null) return;
		if (notifyShowAtTime == 0) {
			notifyShowAtTime = System.currentTimeMillis();
		}

		try {
			Glide.with(playService.getApplicationContext())
					.asBitmap()
					.load(music.getAlbum_cover())
					.apply(new RequestOptions().fitCenter().override(128, 128))
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
							playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, bitmap));
						}

						@Override
						public void onLoadFailed(Drawable errorDrawable) {
							super.onLoadFailed(errorDrawable);
							// Without a cover, no large icon is set, and getRoundedCornerBitmap
							// gets null, throws inside its own try and returns null for the icon
							// view.
							playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, null));
						}
					});
		} catch (Exception e) {
			// Only exceptions thrown while starting the request are caught here; failures during
			// loading reach onLoadFailed instead.
			LogUtil.exception(e);
		}
	}

	/**
	 * 显示播放的操作
	 */
	public void showPlay(final KSong music) {
		// Same flow as updateFavorite: the timestamp is recorded on the first show and the
		// notification is posted as playing once the cover load ends either way.
		if (music == null) return;
		if (notifyShowAtTime == 0) {
			notifyShowAtTime = System.currentTimeMillis();
		}
		try {
			Glide.with(playService.getApplicationContext())
					.asBitmap()
					.load(music.getAlbum_cover())
					.apply(new RequestOptions().fitCenter().override(128, 128))
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
							playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, bitmap));
						}

						@Override
						public void onLoadFailed(Drawable errorDrawable) {
							super.onLoadFailed(errorDrawable);
							playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, null));
						}
					});
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}

	/**
	 * 显示暂停的操作
	 */
	public void showPause(final KSong music) {
		// Posts the paused state; the timestamp is not touched here.
		if (music == null) return;
		try {
			Glide.with(playService.getApplicationContext())
					.asBitmap()
					.load(music.getAlbum_cover())
					.apply(new RequestOptions().fitCenter().override(128, 128))
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
							playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, false, bitmap));
							// stopForeground(false) takes the service out of the foreground while
							// leaving the just-posted paused notification visible.
							playService.stopForeground(false);
						}

						@Override
						public void onLoadFailed(Drawable errorDrawable) {
							super.onLoadFailed(errorDrawable);
							playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, false, null));
							playService.stopForeground(false);
						}
					});
		} catch (Exception e) {
			LogUtil.exception(e);
		}
	}

	public void cancelAll() {
		notifyShowAtTime = 0;
		// Passing true removes the notification along with leaving the foreground state.
		this.playService.stopForeground(true);
	}

	public void closeNotification(Context context) {
		// Sends the same broadcast as the layout's close button, with the same request code 3 and
		// extra, immediately through PendingIntent.send; a failed send is caught and dropped.
		Intent intent = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
		intent.setPackage(context.getPackageName());
		intent.putExtra("extra", "close");
		int requestCode = 3;
		PendingIntent close = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			close.send();
		} catch (Exception e) {

		}
	}

	/**
	 * Low importance with no sound keeps the frequent rebuilds silent. Returns the id it was given
	 * so the caller can pass it straight to the builder.
	 */
	private String createNotificationChannel(Context context, String channelId, String channelName) {
		final NotificationChannel channel = new NotificationChannel(channelId, channelName,
				NotificationManager.IMPORTANCE_LOW);
		//通道不发提示音
		channel.setSound(null, null);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.createNotificationChannel(channel);
		}
		return channelId;
	}

	private Notification buildNotification(Context context, KSong song, boolean playing, Bitmap cover) {
		String channelId = "";
		// Notification channels exist only from API 26, so older releases get no channel created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			channelId = createNotificationChannel(context, "com.kuaiyuhudong.djshow.notify.channel.service", "YGBackgroundService");
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		builder.setContentTitle(song.getName());
		builder.setContentText(song.getSinger());

		try {
			// The small icon is skipped only on Huawei devices running API 21 or 22.
			boolean isHuawei_22 = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
			if (!isHuawei_22) {
				builder.setSmallIcon(R.drawable.dj_ksing_ic_launcher);
			}
		} catch (Exception e) {
			LogUtil.exception(e);
		}
		// Vibration, sound and lights are all switched off so that each rebuild on a state change
		// is silent.
		builder.setWhen(System.currentTimeMillis());
		builder.setShowWhen(true);
		builder.setVibrate(null);
		builder.setSound(null);
		builder.setLights(0, 0, 0);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		// A recycled bitmap cannot be drawn, so only a live cover becomes the large icon.
		if (cover != null && !cover.isRecycled()) {
			builder.setLargeIcon(cover);
		}

		int act_flag = PendingIntent.FLAG_UPDATE_CURRENT;
		// Tapping the notification opens the player screen; CLEAR_TOP with SINGLE_TOP reuses an
		// instance already on top, and NEW_TASK allows the start from a non-activity context.
		Intent aci = new Intent(context, AudioPlayerActivity.class);
		aci.putExtra("me.yazan.music.notification", true);
		aci.setAction("android.intent.action.VIEW");
		aci.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aci.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		aci.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent intent = PendingIntent.getActivity(context, 0, aci, act_flag);
		builder.setContentIntent(intent);

		RemoteViews rv;

		//收藏
		Intent aci1 = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
		aci1.setPackage(context.getPackageName());
		aci1.putExtra("extra", "favorite");
		// Each action uses its own request code (favorite 4, play_pause 0, next 1, pre 2, close 3)
		// because intents that differ only in extras compare equal, and with one code
		// FLAG_UPDATE_CURRENT would merge them into one PendingIntent carrying the last extra.
		int requestCode = 4;
		PendingIntent contentIntent1 = PendingIntent.getBroadcast(context, requestCode, aci1, PendingIntent.FLAG_UPDATE_CURRENT);

		//播放暂停
		Intent aci2 = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
		aci2.setPackage(context.getPackageName());
		aci2.putExtra("extra", "play_pause");
		int requestCode2 = 0;
		PendingIntent contentIntent2 = PendingIntent.getBroadcast(context, requestCode2, aci2, PendingIntent.FLAG_UPDATE_CURRENT);

		//下一首
		Intent aci3 = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
		aci3.setPackage(context.getPackageName());
		aci3.putExtra("extra", "next");
		int requestCode3 = 1;
		PendingIntent contentIntent3 = PendingIntent.getBroadcast(context, requestCode3, aci3, PendingIntent.FLAG_UPDATE_CURRENT);

		//上一首
		Intent aci4 = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
		aci4.setPackage(context.getPackageName());
		aci4.putExtra("extra", "pre");
		int requestCode4 = 2;
		PendingIntent contentIntent4 = PendingIntent.getBroadcast(context, requestCode4, aci4, PendingIntent.FLAG_UPDATE_CURRENT);


		//关闭
		Intent aci5 = new Intent("com.gallavia.music.STATUS_BAR_ACTIONS");
		aci5.setPackage(context.getPackageName());
		aci5.putExtra("extra", "close");
		int requestCode5 = 3;
		PendingIntent contentIntent5 = PendingIntent.getBroadcast(context, requestCode5, aci5, PendingIntent.FLAG_UPDATE_CURRENT);


		// The expanded layout rounds the cover with 8dp corners and the collapsed one with 4dp;
		// both wire the same five PendingIntents to the same view ids.
		rv = new RemoteViews(context.getPackageName(), R.layout.dj_notification);
		rv.setImageViewBitmap(R.id.iv_notify_icon, getRoundedCornerBitmap(cover, DisplayUtil.dp2px(context, 8)));
		rv.setTextViewText(R.id.tv_notify_title, song.getName());
		// The favorite icon reflects the list at build time, so a change in favorites shows only
		// after the notification is rebuilt.
		rv.setImageViewResource(R.id.iv_notify_favorite, isFavorite(song) ? R.drawable.dj_notify_like : R.drawable.dj_notify_unlike);
		rv.setImageViewResource(R.id.iv_notify_play_pause, getPlayIconRes(playing));
		rv.setOnClickPendingIntent(R.id.iv_notify_favorite, contentIntent1);
		rv.setOnClickPendingIntent(R.id.iv_notify_pre, contentIntent4);
		rv.setOnClickPendingIntent(R.id.iv_notify_play_pause, contentIntent2);
		rv.setOnClickPendingIntent(R.id.iv_notify_next, contentIntent3);
		rv.setOnClickPendingIntent(R.id.iv_notify_close, contentIntent5);
		builder.setCustomBigContentView(rv);

		RemoteViews rv_small = new RemoteViews(context.getPackageName(), R.layout.dj_notification_small);
		rv_small.setImageViewBitmap(R.id.iv_notify_icon, getRoundedCornerBitmap(cover, DisplayUtil.dp2px(context, 4)));
		rv_small.setTextViewText(R.id.tv_notify_title, song.getName());
		rv_small.setImageViewResource(R.id.iv_notify_favorite, isFavorite(song) ? R.drawable.dj_notify_like : R.drawable.dj_notify_unlike);
		rv_small.setImageViewResource(R.id.iv_notify_play_pause, getPlayIconRes(playing));
		rv_small.setOnClickPendingIntent(R.id.iv_notify_favorite, contentIntent1);
		rv_small.setOnClickPendingIntent(R.id.iv_notify_pre, contentIntent4);
		rv_small.setOnClickPendingIntent(R.id.iv_notify_play_pause, contentIntent2);
		rv_small.setOnClickPendingIntent(R.id.iv_notify_next, contentIntent3);
		rv_small.setOnClickPendingIntent(R.id.iv_notify_close, contentIntent5);
		builder.setCustomContentView(rv_small);
		// Ongoing keeps the user from swiping the notification away while it is shown.
		builder.setOngoing(true);
		return builder.build();
	}

	public boolean isFavorite(KSong ksong) {
		// Looks up the song's mid in the manager's short favorite list; a null or empty list
		// yields false before the song is read.
		List<String> mids = DJIsFavoriteManager.getInstance().getShortFavoriteList();
		if (mids == null || mids.size() == 0) return false;
		return mids.contains(ksong.getMid());
	}

	/**
	 * Collects every TextView under the layout; the size test passes for any size above -1, so the
	 * loop ends holding the last TextView found in traversal order, and with none found the result
	 * is opaque black.
	 */
	private int findTextColor(ViewGroup layout) {
		List<TextView> texts = new ArrayList<>();
		findTextView(layout, texts);
		TextView maxSizeText = null;
		for (TextView tv : texts) {
			if (tv.getTextSize() > -1f)
				maxSizeText = tv;
		}
		if (maxSizeText != null) {
			return maxSizeText.getCurrentTextColor();
		} else {
			return 0xFF000000;
		}
	}

	/**
	 * Depth-first walk that visits children in index order and appends leaf TextViews to the
	 * caller's list.
	 */
	private void findTextView(View view, List<TextView> textViews) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findTextView(group.getChildAt(i), textViews);
			}
		} else if (view instanceof TextView) {
			textViews.add((TextView) view);
		}
	}

	//将bitmap转成圆角bitmap
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so its
		// pixels survive only inside the mask; the output has the source's size in ARGB_8888, and
		// a null or failing input gives null after a stack trace.
		try {

			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			// Clearing to fully transparent keeps the cut-off corners transparent; only the alpha
			// of the grey mask color matters under SRC_IN.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// A null source rect draws the whole bitmap into the full-size destination.
			canvas.drawBitmap(bitmap, null, rect, paint);

			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private int getPlayIconRes(boolean isPlaying) {
		// The icon shows the action the button will take: pause while playing, play while paused.
		if (isPlaying) {
			return R.drawable.dj_notify_pause;
		} else {
			return R.drawable.dj_notify_play;
		}
	}


}
