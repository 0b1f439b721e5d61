/*
 * Plays a timed slideshow of one account's album images. Each initData overload sets up an
 * Account, attaches albumListener and requests the user's albums. When that request finishes, the
 * listener posts ALBUM_FINISHED to the view's handler. The handler records the album count,
 * preloads the first image and starts a Timer. Every 5 seconds the timer thread advances
 * mReadFileIndex and posts PLAY_PHOTO, so the handler displays that album's image through the
 * shared ImageLoader and preloads the next one. destory cancels the timer and sets the handler to
 * null, after which posted work is dropped.
 */
package cn.symetix.gallavia.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayImageView extends ImageView {

	protected static final String TAG = "PlayImageView";
	protected static final int PLAY_PHOTO = 0;

	protected static final int ALBUM_FINISHED = 1;
	/**
	 * Index of the album shown last, advanced only by the timer task; set to -1 when albums are
	 * empty so the next advance lands on 0.
	 */
	private int mReadFileIndex = 0;
	/**
	 * When false, PLAY_PHOTO shows images without preloading the next one; every initData overload
	 * sets it back to true.
	 */
	private boolean mCanDownload = true;
	private List<String> list;

	private DisplayImageOptions options;

	/**
	 * Set from the album count on ALBUM_FINISHED; startTimer does nothing while it is 0.
	 */
	private int totalImageView = 0;

	private Account albumsAccount;
	/**
	 * Null whenever no slideshow is running; cancelTimer nulls it so startTimer can create a fresh
	 * one.
	 */
	private Timer timer;

	private ImageLoader imageloader = ImageLoaderUtil.getInstance();

	public boolean isCanDownload() {
		return mCanDownload;
	}

	public void setCanDownload(boolean mCanDownload) {
		this.mCanDownload = mCanDownload;
	}

	public Account getAlbumsAccount() {
		return albumsAccount;
	}

	public PlayImageView(Context context) {
		super(context);
	}

	public PlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Receives messages from both the timer thread and the request listener and handles them on
	 * its looper thread, so the ImageView is touched there.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_PHOTO:
				String path = getShowImageUrl(msg.arg1);
				// Options are built once on the first photo, with orientation 1 when the view is
				// at least as wide as tall; later size changes keep the cached options.
				if(options == null){
					int orientation = 0;
					if(PlayImageView.this.getWidth() >= PlayImageView.this.getHeight()){
						orientation = 1;
					}
					options = ImageUtil.getNoDefaultPlayerImageAminOption(orientation);
				}
				imageloader.displayImage(path, PlayImageView.this, options);
				// downloadPic wraps the index, so with 4 albums showing index 3 preloads album 0.
				if(isCanDownload()){
					downloadPic(msg.arg1 + 1);
				}
				break;
			case ALBUM_FINISHED: {
				if (albumsAccount == null || albumsAccount.albums == null) {
					ULog.d(TAG, "albumsAccount albums null");
					return;
				}
				// totalImageView must be set before startTimer, whose guard would otherwise keep
				// the slideshow from starting.
				totalImageView = albumsAccount.albums.size();
				downloadPic(0);
				startTimer();
				break;
			}
			default:
				break;
			}
		}

	};
	
	private void initImageLoader(){
		if(imageloader != null){
			imageloader.init(ImageUtil.getScreenDipConfig());
		}
	}

	// 图片下载完成后的监听器(相册)
	private SimpleRequestListener albumImageListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj req) {
			if (list != null) {
				list.add(req.getCacheUrl());
			}
		}
	};

	private SimpleRequestListener albumListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj req) {
			PlayImageView.this.handleMessage(ALBUM_FINISHED, 0);
		}
	};

	/**
	 * Only this overload re-initialises the image loader with the screen configuration; the uid
	 * and Account overloads reuse its current setup.
	 */
	public void initData(WeiBo weibo) {
		initImageLoader();
		mCanDownload = true;
		cancelTimer();
		getAlbumsByAPI(weibo);
	}

	public void initData(String uid) {
		cancelTimer();
		mCanDownload = true;
		// A fresh Account carrying only the uid, so any previous account's albums are dropped.
		this.albumsAccount = new Account();
		albumsAccount.uid = uid;
		this.albumsAccount.setListener(this.albumListener);
		this.albumsAccount.getUserAlbums();
	}

	public void initData(Account account) {
		cancelTimer();
		mCanDownload = true;
		// Clears the previous slideshow's picture at once instead of leaving it until the new
		// albums load.
		this.setBackgroundDrawable(null);
		this.setImageBitmap(null);
		this.albumsAccount = account;
		this.albumsAccount.setListener(this.albumListener);
		this.albumsAccount.getUserAlbums();
	}

	/**
	 * 从api中获取相册的相关信息
	 */
	private void getAlbumsByAPI(WeiBo weibo) {
		this.albumsAccount = new Account(weibo.username);
		albumsAccount.uid = weibo.uid;
		albumsAccount.setListener(this.albumListener);
		albumsAccount.mFcid = weibo.fcid;
		albumsAccount.getUserAlbums();
	}

	private String getShowImageUrl(int index) {

		if (albumsAccount.albums.size() == 0) {
			return null;
		}

		// If networkType is non-zero or there are at most 3 albums, the index wraps (index 7 with
		// 5 albums shows album 2); otherwise a random one of the first three albums is shown and
		// the index is ignored.
		int showIndex = 0;
		if (NetWorkUtil.networkType != 0
				|| albumsAccount.albums.size() <= 3) {
			showIndex = index % albumsAccount.albums.size();
		} else {
			showIndex = new Random().nextInt(3);
		}
		return albumsAccount.albums.get(showIndex).image;
	}

	/**
	 * Warms the loader's cache for the wrapped index with a null listener; nothing is displayed
	 * here.
	 */
	private void downloadPic(int index) {
		if (albumsAccount.albums.size() == 0) {
			return;
		}

		final int showIndex = index % albumsAccount.albums.size();
		imageloader.loadImage(albumsAccount.albums.get(showIndex).image, null);
	}

	/**
	 * 把相册中的图片下载完成
	 */
	private void getPlayPicByAPI(Account account) {
		if (account.albums.size() == 0) {
			return;
		}
		for (UserAlbum album : account.albums) {
			album.setListener(albumImageListener);
			album.getImageByAPI();
		}
	}

	/**
	 * Never creates a second timer while one exists.
	 */
	private void startTimer() {
		if (timer == null && totalImageView > 0) {
			timer = new Timer();
			// Delay 0 fires the first tick at once. Starting from index 0 with 3 albums, the ticks
			// show 1, 2, 0, 1 and so on, because mReadFileIndex is not reset between initData
			// calls.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// destory nulls the handler, so a tick that runs after it stops here.
						if (hander == null) {
							return;
						}
						if (albumsAccount.albums != null
								&& albumsAccount.albums.size() != 0) {
							mReadFileIndex = (mReadFileIndex >= albumsAccount.albums
									.size() - 1) ? 0 : mReadFileIndex + 1;

							Message message = hander.obtainMessage();
							ULog.i(TAG, "readFile:" + mReadFileIndex + "; this: " + PlayImageView.this);
							message.what = PLAY_PHOTO;
							message.arg1 = mReadFileIndex;
							hander.sendMessage(message);
						} else {
							mReadFileIndex = -1;
						}
					} catch (Exception e) {

					}
				}
			}, 0, 5000);
		}
	}

	private Bitmap getImageBitMap(List<String> list, int index) {
		if (list == null) {
			return null;
		}

		if (index >= list.size()) {
			return null;
		}

		Bitmap result = ImageUtil.decodeFile(list.get(index), UIUtil
				.getInstance().getmScreenWidth(), UIUtil.getInstance()
				.getmScreenWidth(), ImageUtil.ScalingLogic.CROP);
		return result;
	}

	/**
	 * Safe to call repeatedly; each initData overload calls it first so two timers never run
	 * together.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Order matters: the timer is cancelled before the handler is cleared, and handleMessage then
	 * drops later album callbacks.
	 */
	public void destory() {
		ULog.d(TAG, "destory: " + this);
		this.cancelTimer();
		this.hander = null;
	}

	/**
	 * Progress is truncated into arg1, so 0.7f becomes 0.
	 */
	private void handleMessage(int what, float progress) {
		if (hander == null) {
			return;
		}
		Message message = hander.obtainMessage();
		message.what = what;
		message.arg1 = (int) progress;
		ULog.d(TAG, "downprogress" + message.arg1 + "=" + progress);
		if (hander != null) {
			hander.sendMessage(message);
		}
	}
}
