/*
 * Drives the on-screen controls of a live-room singer: it builds the controller view, toggles its
 * buttons, feeds the lyric view and countdown timer, and runs the filter, beauty and face-change
 * panels. The constructor inflates the views and registers a volume observer. SetSong measures the
 * song length and loads lyrics, first from memory, then over HTTP, then from a fallback plain-text
 * lyric. SetSongStudio attaches the studio, creates the tuning popup and starts a 50 ms handler
 * loop that pushes playback time to the lyric controller and the timer text. User actions are
 * posted as EventMessage objects on the default EventBus rather than handled here, and clean()
 * stops the loop and nulls the context and key views.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.filter.FeiDaiFilter;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.filter.FilterUtil.FilterClass;
import cn.symetix.gallavia.filter.TianMeiFilter;
import cn.symetix.gallavia.filter.WeiMeiFilter;
import cn.symetix.gallavia.filter.YueGuangFilter;
import cn.symetix.gallavia.imageprocessing.acface.ACFaceShapeFilter;
import cn.symetix.gallavia.record.VolumeChangeObserver;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU.FacePositionObject;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU.ShouLianObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.ChangeFaceView;
import cn.symetix.gallavia.ui.ChangeFaceView.ChangeFaceClick;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.MMAlert.OnAlertSelectId;
import com.garretra.kshare.widget.TongingPopupWindow;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.LiveSongStudio.SongStudioMod;
import com.garretra.songstudio.SongStudioInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick serves the root view, the control buttons, the filter panel and the beauty
 * sub-buttons, and it tells them apart by the view itself or by its id.
 */
public class LiveRecordController implements OnClickListener {
	
	private static final String TAG = LiveRecordController.class.getSimpleName();
	/**
	 * Must be the activity that hosts layout_filter, change_face_parent and room_notice, because
	 * initView looks those up in the activity rather than in mView.
	 */
	private Activity mContext = null;
	private View mView = null;
	private TextView mTimerTextLeft = null;
	/**
	 * True between roomConnect() and roomDisConnect(). It picks the down-mic button text and
	 * dialog tip, and whether the PK button may be shown.
	 */
	private boolean roomConnect;
	
	private ImageButton mEffectBtn = null;
	private ImageButton mCameraSwitchBtn = null;
	private View mChangeFaceBtn = null;
	private View mFilterBtn = null;
	
	private ViewGroup change_face_parent;
	
	private TextView mRoomPeopleNum;
	private Button mDownMicBtn;
	private Dialog mDownMicDialog;

	
	public enum LiveRecordType { AudioRecord, VideoRecord };
	/**
	 * Normal by default; in Perform mode the timer shows total playback time instead of time
	 * remaining, and ChangeSong is allowed to act.
	 */
	private LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;
	private BaseLiveRecorder mRecorder = null;
	private SongStudioInterface mSongStudio = null;
	/**
	 * Read by showButtons to decide whether the camera, filter and face buttons come back when the
	 * controls are shown.
	 */
	private LiveController.LiveControllerType mType = LiveController.LiveControllerType.AudioRecord;
	private TextView mDelayDownMicText = null;
	
	private KalaOKLyricView mLyricView;
	private BaseSongStudio.OnFinishListener mOnFinishListener;
	private BaseSongStudio.OnInterruptListener mOnInterruptListener;
	private VolumeChangeObserver volumeChangeObserver = null;
	protected TongingPopupWindow tongingPopupWindow;
	private Song mSong;
	private Song mEigenFile = null;
	private int mLastBeautiful = 0;
	private ImageButton btn_pk;
	private ImageButton btn_box;
	private ImageButton btn_guess;
	/**
	 * Milliseconds after setup or after the last tap on the root view before the control buttons
	 * hide themselves.
	 */
	private static final int DismissTimeDelay = 2500;
	/**
	 * Period in milliseconds of the timer loop, so the lyric view and timer are refreshed about 20
	 * times per second.
	 */
	private static final long DELAY_TIME = 50;
	private View mLyricNetView;
	private TextView mLyricNetTextView;
	private TextView mShowNetLyricButton;
	private View rankTextContainer;
	private View mMoreBtn;
	private View ll_game;
	private View buttom_btn_nenfu;
	private View buttom_btn_dayan;
	private View buttom_btn_shoulian;
	/**
	 * A null mod keeps Normal. initView runs first because the volume observer and every later
	 * method rely on the views it looks up; the volume listener only reaches the popup once
	 * SetSongStudio has created it.
	 */
	public LiveRecordController(Activity context, LiveSongStudio.SongStudioMod mod) {
		mContext = context;
		if (mod != null) {
			mMod = mod;
		}
		initView();
		initVolumeChange();
	}
	
	/**
	 * Clearing the filter tab first matters because setButtomBtn only switches tabs when the
	 * tapped tab is not already selected, so this forces a switch back to the filter list.
	 * setButtomBtn still does nothing until initFilterView has built the list.
	 */
	public void reset() {
		if (VideoUtils.isUseNewFaceU() && record_horizontal_scrollview != null) {
			record_horizontal_scrollview.findViewById(R.id.buttom_btn_filter).setSelected(false);
			setButtomBtn(record_horizontal_scrollview.findViewById(R.id.buttom_btn_filter),0);
		}

		showLiveGameBtn();
	}
	
	/**
	 * Tears down in order: stops the timer loop, closes the audio popup, releases the duration
	 * probe, detaches the lyric view from the shared LyricController, empties the face panel and
	 * unregisters the volume receiver. The context and most views are nulled, so the controller is
	 * not reused afterwards.
	 */
	public void clean() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (tongingPopupWindow != null) {
			tongingPopupWindow.dismissAudioProcess();
		}
		mSongStudio = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		LyricController.getInstance().removeRender(mLyricView);
		tongingPopupWindow = null;
		mView = null;
		if (change_face_parent != null) {
			change_face_parent.setVisibility(View.GONE);
			change_face_parent.removeAllViews();
			change_face_parent = null;
		}
		// Dereferenced without a check, so clean relies on initView having set this view and on
		// not having run before.
		record_horizontal_scrollview.setOnClickListener(null);
		record_horizontal_scrollview = null;
		if (volumeChangeObserver != null) {
			volumeChangeObserver.unregisterVolumeReceiver();
		}
		mContext = null;
	}
	
	/**
	 * A null type is ignored. AudioRecord hides the camera, filter and face buttons. VideoRecord
	 * shows camera and filter but leaves the face button as it is, and showButtons decides that
	 * one later.
	 */
	public void setControllerType(LiveController.LiveControllerType type) {
		if (type == null) return;
		mType = type;
		switch (type) {
		case AudioRecord:
			mCameraSwitchBtn.setVisibility(View.GONE);
			mFilterBtn.setVisibility(View.GONE);
			if (mChangeFaceBtn != null) mChangeFaceBtn.setVisibility(View.GONE);
			break;
		case VideoRecord:
			mCameraSwitchBtn.setVisibility(View.VISIBLE);
			mFilterBtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A non-null studio gets a fresh tuning popup bound to the lyric view. Only a SongStudio
	 * instance receives the current song; other studios get null. The popup is synced to the
	 * current system volume and the timer loop is started. A null studio just clears the field,
	 * and the loop then skips updates.
	 */
	public void SetSongStudio(SongStudioInterface songStudio) {
		mSongStudio = songStudio;
		if (mSongStudio != null) {
			tongingPopupWindow = new TongingPopupWindow(mContext, mSongStudio, mLyricView);
			if (songStudio instanceof SongStudio) {
				tongingPopupWindow.setSong(mSong,true);
			} else {
				tongingPopupWindow.setSong(null, false);
			}
			if (volumeChangeObserver != null) {
				tongingPopupWindow.updateSystemVolume(volumeChangeObserver.getCurrentVolumeFloat());
			}

			tongingPopupWindow.isLyricViewUp = false;
			beginRecord();
		}
	}
	
	public void updateMod(LiveSongStudio.SongStudioMod mod) {
		if (mod != null) {
			mMod = mod;
		}
	}
	
	/**
	 * With no song set, a placeholder song with an empty sound and an empty lyric path is created,
	 * so getLyricByApi returns early and the lyric view shows nothing. Net-lyric views left over
	 * from an earlier song are hidden.
	 */
	private void initTask() {
		if (mLyricView != null) {
			mLyricView.setError("");
			mLyricView.postInvalidate();
		}
		// Ends with mSong non-null, which the lyric listener relies on when it asks isEncode().
		if (null == mSong) {
			mSong = new Song();
			mSong.fileURL = FFMPEGWrapper.getEmptySound();
			mSong.lyric_path= "";
			mLyric = "";
		} else{
			mLyric = mSong.lyric_path;
		}
		ULog.d(TAG, "lyric: " + mLyric);	
		initLyricData();
		mShowNetLyricButton.setVisibility(View.GONE);
		mLyricNetView.setVisibility(View.GONE);
	}
	
	
	private void initEigenFile(Song file) {
		if (mEigenFile == null) {
			mEigenFile = new Song();
			mEigenFile.uid = file.uid;
			mEigenFile.userId = file.userId;
			mEigenFile.fcid = file.fcid;
		}
	}
	
	private String mLyric;
	protected String lyricContent;
	/**
	 * Uses lyricContent directly when it already holds text. Otherwise it clears the shared
	 * current lyric and downloads from mLyric. SetSong and ChangeSong empty lyricContent first, so
	 * each new song triggers a download.
	 */
	private void initLyricData() {
		ULog.d(TAG, "lyricContent: " + lyricContent);
		if (!TextUtils.isEmpty(lyricContent)) {
			LyricManager.getInstance().setCurrentLyric(lyricContent, null);
			bindLyricRender();
		} else {
			LyricManager.getInstance().setCurrentLyric("", null);
			getLyricByApi(mLyric);
		}
	}
	
	private void updateEmptyLyric() {
		if (mLyricView != null) {
			mLyricView.setLyricData(null);
			mLyricView.postInvalidate();
		}
	}
	
	/**
	 * Counts failed lyric downloads; the count is not reset when a new song is set.
	 */
	private int error_num = 0;
	/**
	 * Encoded lyrics are decoded through ACDec, others read as UTF-8. The renderer is bound only
	 * when LyricManager accepts the text, and the error line is cleared either way.
	 */
	private OnKHttpRequestListener mLyricListener = new OnKHttpRequestListener() {
		
		@Override
		public void requestFinished(KHttpRequest request) {
			byte[] data = request.getResponseData();
			try {
				if (mSong.isEncode())
				{
					lyricContent = ACDec.decodeLyric(data);
				}
				else
				{
					lyricContent = new String(data, 0, data.length, "UTF-8");
				}
				
				ULog.i(TAG, lyricContent);
				if (LyricManager.getInstance().setCurrentLyric(lyricContent, null)) {
					setError("");
					bindLyricRender();
				} else {
					setError("");
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		
		@Override
		public void requestFailed(KHttpRequest request) {
			// The first two failures retry through initTask, which re-runs the whole lyric setup
			// and issues a fresh request. From the third failure on, it stops retrying and asks
			// for the song's plain net lyric instead. For example, failures 1 and 2 give error_num
			// 1 and 2 (below 3, so retry), and failure 3 gives 3, so it falls back.
			error_num++;
			
			if (error_num < 3) {
				initTask();
			} else {
				int status = request.getErrno();
				if (status == 404) {
					setError("");
				}
				else {
					setError("");
				}
				
				if (mSong != null) {
					getLyricNet(mSong.getNetLyrc());
				}
			}
		}
		
	};

	/**
	 * A null or empty path clears the lyric view and stops. Otherwise the lyric is downloaded
	 * asynchronously into the app's lyric folder and reported to mLyricListener.
	 */
	private void getLyricByApi(String lyricPath) {
		if ("".equals(lyricPath) || lyricPath == null)  {
			 ULog.d(TAG, "歌词url为空");
			 updateEmptyLyric();
			 return;
		}
		KShareUtil.runAsyncTask(mLyric, mLyricListener, CommonUtil.getSongLyricPath());
	}
	
	/**
	 * Clears the cached lyric so it is fetched again. initTotalTime runs before initTask, so for a
	 * null song totalTime becomes 0 before initTask swaps in the placeholder.
	 */
	public void SetSong(Song song) {
		mSong = song;
		lyricContent = "";
		initTotalTime();
		initTask();
	}
	
	/**
	 * Song length in ms from the MediaPlayer probe. updateSchedule replaces it with the studio's
	 * duration while it is below 1000.
	 */
	private long totalTime = 0;
	private MediaPlayer mediaPlayer;
	/**
	 * A fresh MediaPlayer is created on every call, and the previous one is released first.
	 * The listener is attached after prepare() has already returned synchronously, so whether
	 * onPrepared still fires depends on MediaPlayer behaviour. totalTime keeps its previous value
	 * unless that callback runs.
	 */
	private void initTotalTime() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		ULog.d(TAG, "mSong: " + mSong);
		if (mSong == null) {
			totalTime = 0;
			return;
		}
		try {
			mediaPlayer.setDataSource(mSong.fileURL);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				totalTime = mp.getDuration();
				ULog.d(TAG, "totaltime onPrepared: " + totalTime);
				try {
					mediaPlayer.release();
				} catch (Exception e){

				}
				mediaPlayer = null;
			}
		});
	}
	
	/**
	 * Sets an empty current lyric and rebinds, so the renderer shows no lines.
	 */
	public void cleanLyric() {
		lyricContent = "";
		LyricManager.getInstance().setCurrentLyric("", null);
		bindLyricRender();
	}
	
	/**
	 * Acts only in Perform mode with a non-null song. It reloads lyrics and duration, slides the
	 * lyric view in from the bottom, restarts the timer loop through beginRecord, then tells the
	 * popup about the new song.
	 */
	public void ChangeSong(Song song) {
		if (mMod == SongStudioMod.Perform && song != null) {
			mSong = song;
			lyricContent = "";
			initTask();
			initTotalTime();
			mLyricView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom));
			mLyricView.setVisibility(View.VISIBLE);
			beginRecord();
			if (tongingPopupWindow != null) {
				tongingPopupWindow.changeSong(song);
			}
		}
	}
	
	/**
	 * Inflates once and returns the same view on later calls until clean() nulls it.
	 */
	public View getView() {
		if(mView != null) return mView;
		mView = ViewGroup.inflate(mContext, R.layout.view_live_record_controller, null);
		return mView;
	}


	/**
	 * Runs only when the new face path is enabled. The filter panel content is enlarged to 190dp
	 * to fit the beauty tabs. Saved levels are loaded with default 2 for skin, eyes and face
	 * slimming, and 0 for cheek and jaw. The filter tab and level button 0 start selected.
	 */
	private void initFaceView() {
		record_horizontal_scrollview.findViewById(R.id.room_video_setting_bottom_line).setVisibility(View.VISIBLE);
		record_horizontal_scrollview.findViewById(R.id.room_video_setting_bottom_layout).setVisibility(View.VISIBLE);
		View scrollContentView = record_horizontal_scrollview.findViewById(R.id.layout_filter_content_layout);
		ViewGroup.LayoutParams layoutParams = scrollContentView.getLayoutParams();

		layoutParams.height = (int) UIUtil.getInstance().dpTopx(190);
		scrollContentView.setLayoutParams(layoutParams);

		buttom_btn_filter = record_horizontal_scrollview.findViewById(R.id.buttom_btn_filter);
		buttom_btn_filter.setSelected(true);
		buttom_btn_nenfu = record_horizontal_scrollview.findViewById(R.id.buttom_btn_nenfu);
		buttom_btn_dayan = record_horizontal_scrollview.findViewById(R.id.buttom_btn_dayan);
		buttom_btn_shoulian = record_horizontal_scrollview.findViewById(R.id.buttom_btn_shoulian);
		buttom_btn_filter.setOnClickListener(this);
		buttom_btn_nenfu.setOnClickListener(this);
		buttom_btn_dayan.setOnClickListener(this);
		buttom_btn_shoulian.setOnClickListener(this);

		// These saved levels are what setButtomBtn replays into setNumBtn when their tab is
		// tapped.
		newfuNum = PreferencesUtils.loadPrefInt(mContext, "key_nenfu", 2);
		dayanNum = PreferencesUtils.loadPrefInt(mContext, "key_dayan", 2);
		shoulianNum = PreferencesUtils.loadPrefInt(mContext, "key_shoulian", 2);
		cheekNum = PreferencesUtils.loadPrefInt(mContext, "key_cheek", 0);
		jawNum = PreferencesUtils.loadPrefInt(mContext, "key_jaw", 0);

		newfu0 = record_horizontal_scrollview.findViewById(R.id.newfu0);
		newfu0.setSelected(true);
		newfu0.setOnClickListener(this);
		newfu1 = record_horizontal_scrollview.findViewById(R.id.newfu1);
		newfu1.setOnClickListener(this);
		newfu2 = record_horizontal_scrollview.findViewById(R.id.newfu2);
		newfu2.setOnClickListener(this);
		newfu3 = record_horizontal_scrollview.findViewById(R.id.newfu3);
		newfu3.setOnClickListener(this);
		newfu4 = record_horizontal_scrollview.findViewById(R.id.newfu4);
		newfu4.setOnClickListener(this);
		newfu5 = record_horizontal_scrollview.findViewById(R.id.newfu5);
		newfu5.setOnClickListener(this);
		gaoji = record_horizontal_scrollview.findViewById(R.id.gaoji);
		gaoji.setOnClickListener(this);

		tv_cheek_number = (TextView) record_horizontal_scrollview.findViewById(R.id.tv_cheek_number);
		tv_cheek_number.setText(cheekNum+"%");
		tv_jew_number = (TextView) record_horizontal_scrollview.findViewById(R.id.tv_jew_number);
		tv_jew_number.setText(jawNum+"%");

		// Progress is set before any change listener exists, because the listeners are attached
		// only in setVisiableAdvancedSetting, so restoring values here posts no events.
		btn_seekbar_cheek = (SeekBar) record_horizontal_scrollview.findViewById(R.id.btn_seekbar_cheek);
		btn_seekbar_cheek.setProgress(cheekNum);
		btn_seekbar_jew = (SeekBar) record_horizontal_scrollview.findViewById(R.id.btn_seekbar_jew);
		btn_seekbar_jew.setProgress(jawNum);

		// Looked up only here, so it stays null when the new face path is off, which is why other
		// methods null-check it.
		mChangeFaceBtn = mView.findViewById(R.id.btn_changeface);
		if (VideoUtils.isUseNewFaceU()) {
			mChangeFaceBtn.setVisibility(View.VISIBLE);
		} else {
			mChangeFaceBtn.setVisibility(View.GONE);
		}
		mChangeFaceBtn.setOnClickListener(this);
		initViewChangeFace();
	}

	/**
	 * Replaces any earlier children of the face panel with a fresh ChangeFaceView. Picking an item
	 * updates the face button icon, and a face change posts its path under the change_face_parent
	 * id. A fragment manager is supplied only when the context is a FragmentActivity.
	 */
	private void initViewChangeFace() {

		ChangeFaceView faceView = new ChangeFaceView(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		change_face_parent.removeAllViews();
		change_face_parent.addView(faceView, params);
		faceView.setFaceChangeClick(new ChangeFaceClick() {
			@Override
			public void onItemClick(Face.Zip zip) {
				FaceChange(zip);
			}

			@Override
			public void onFaceChange(String path) {
				SendViewEventMessage(R.id.change_face_parent, path);
			}
		});
		if (mContext instanceof FragmentActivity) {
			faceView.setFragmentManager(((FragmentActivity) mContext).getSupportFragmentManager());
		}
		faceView.isUseStarTop(false);
		faceView.init();
	}

	/**
	 * The filter panel is hidden first so the two panels are never open together; the face panel
	 * then toggles between GONE and VISIBLE.
	 */
	private void showOrDismissChangeFaceView() {
		record_horizontal_scrollview.setVisibility(View.GONE);

		if (change_face_parent.getVisibility() == View.GONE) {
			change_face_parent.setVisibility(View.VISIBLE);
		} else {
			change_face_parent.setVisibility(View.GONE);
		}
	}

	/**
	 * A null zip or empty icon restores the default face icon; otherwise Glide loads the icon into
	 * the button, centred inside.
	 */
	public void FaceChange(Face.Zip zip) {
		if (zip == null || TextUtils.isEmpty(zip.icon)) {
			((ImageView)mView.findViewById(R.id.btn_changeface)).setImageResource(R.drawable.luzhi_change_face_icon);
		} else {
			 GlideApp.with(mContext)
					.load(zip.icon)
					.centerInside()
					.into((ImageView)mView.findViewById(R.id.btn_changeface));
		}
	}

	private SeekBar btn_seekbar_cheek;
	private SeekBar btn_seekbar_jew;
	private TextView tv_cheek_number;
	private TextView tv_jew_number;
	private View buttom_btn_filter;
	private View newfu0;
	private View newfu1;
	private View newfu2;
	private View newfu3;
	private View newfu4;
	private View newfu5;
	private View gaoji;
	private View record_horizontal_scrollview;

	/**
	 * getView must run first so mView exists. Game buttons start hidden and showLiveGameBtn then
	 * decides. The filter panel and face panel come from the activity layout, not from mView.
	 */
	private void initView() {
		getView();
		mTimerTextLeft = (TextView)mView.findViewById(R.id.room_time_left_text);
		mRoomPeopleNum = (TextView)mView.findViewById(R.id.room_people_num);
		mDownMicBtn = (Button)mView.findViewById(R.id.btn_down_mic);
		
		mDownMicBtn.setVisibility(View.VISIBLE);
		mDownMicBtn.setOnClickListener(this);
		ll_game = mView.findViewById(R.id.ll_game);
		btn_pk = (ImageButton) mView.findViewById(R.id.btn_pk);
		btn_box = (ImageButton) mView.findViewById(R.id.btn_box);
		btn_guess = (ImageButton) mView.findViewById(R.id.btn_guess);
		btn_pk.setVisibility(View.GONE);
		btn_box.setVisibility(View.GONE);
		btn_guess.setVisibility(View.GONE);
		btn_pk.setOnClickListener(this);
		btn_box.setOnClickListener(this);
		btn_guess.setOnClickListener(this);
		
		showLiveGameBtn();
		
		mDelayDownMicText = (TextView) mView.findViewById(R.id.delay_down_mic_text);
		mDelayDownMicText.setVisibility(View.GONE);
		
		mCameraSwitchBtn = (ImageButton) mView.findViewById(R.id.btn_camera_switch);
		mCameraSwitchBtn.setVisibility(View.GONE);
		mCameraSwitchBtn.setOnClickListener(this);
		
		mEffectBtn = (ImageButton) mView.findViewById(R.id.btn_record_setting);
		mEffectBtn.setVisibility(View.VISIBLE);
		mEffectBtn.setOnClickListener(this);

		
		mMoreBtn = mView.findViewById(R.id.btn_record_more);
		mMoreBtn.setVisibility(View.VISIBLE);
		mMoreBtn.setOnClickListener(this);
		
		mFilterBtn = mView.findViewById(R.id.btn_filter);
		mFilterBtn.setVisibility(View.GONE);
		mFilterBtn.setOnClickListener(this);

		record_horizontal_scrollview = mContext.findViewById(R.id.layout_filter);
		record_horizontal_scrollview.setOnClickListener(this);
		record_horizontal_scrollview.setVisibility(View.GONE);
		change_face_parent = (ViewGroup) mContext.findViewById(R.id.change_face_parent);

		mLyricView = (KalaOKLyricView)mView.findViewById(R.id.recordmusic_lyricsview_lyric);
		// mutate() gives this view its own drawable state, so the 100/255 alpha does not spread to
		// other users of the same background resource.
		mLyricView.getBackground().mutate().setAlpha(100);
		
		mLyricView.setError("");
		mLyricView.postInvalidate();
		mLyricNetView = mView.findViewById(R.id.lyric_for_net_layout);
		mLyricNetTextView = (TextView)mView.findViewById(R.id.lyric_net_textview);
		mLyricNetView.setVisibility(View.GONE);
		mShowNetLyricButton = (TextView)mView.findViewById(R.id.show_net_lyric);
		
		// 显示下划线
		mShowNetLyricButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mShowNetLyricButton.setVisibility(View.GONE);

		headsetNoticeView = mView.findViewById(R.id.record_headset_notice);
		mView.setOnClickListener(this);
		mTimerTextLeft.setVisibility(View.GONE);
    	mRoomPeopleNum.setVisibility(View.GONE);
    	// The controls hide 2500 ms after setup unless a tap on the root view reschedules the
    	// task.
    	mHandler.postDelayed(mDisMissButtonsTask, DismissTimeDelay);
		if (VideoUtils.isUseNewFaceU()) {
			initFaceView();
		}

		if (mContext.findViewById(R.id.room_notice).getVisibility() == View.VISIBLE) {
			mContext.findViewById(R.id.room_notice).setVisibility(View.INVISIBLE);
		}
		LinearLayout lyricLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_live_record_lyric_parent);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lyricLinearLayout.getLayoutParams();
		// TypeTwo and TypeThree lift the lyric block 34dp above the bottom; TypeOne removes the
		// margin; any other type keeps the layout's margins.
		switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
			case TypeOne:
				params.setMargins(0,0,0, 0);
				break;
			case TypeTwo:
			case TypeThree:
				params.setMargins(0,0,0, (int) UIUtil.getInstance().dpTopx(34));
				break;
		}

		rankTextContainer = mView.findViewById(R.id.rl_rank_container);
		rankTextContainer.setVisibility(View.GONE);
	}
	
	private View headsetNoticeView;
	/**
	 * Any earlier observer is unregistered first so only one receiver stays registered. Each
	 * volume change pushes the current volume, as a float, to the popup once it exists.
	 */
	private void initVolumeChange() {
		if (volumeChangeObserver != null) {
			volumeChangeObserver.unregisterVolumeReceiver();
			volumeChangeObserver = null;
		}
		volumeChangeObserver = new VolumeChangeObserver(mContext);
		volumeChangeObserver.setOnVolumeChangeListener(new VolumeChangeObserver.OnVolumeChangeListener() {
			@Override
			public void onVolumeChange(int volume) {
				ULog.d(TAG, "onVolumeChange: " + volume);
				if (tongingPopupWindow != null) {
					tongingPopupWindow.updateSystemVolume(volumeChangeObserver.getCurrentVolumeFloat());
				}
			}
		});
		volumeChangeObserver.registerVolumeReceiver();
	}

	
	/**
	 * The PK button follows the control buttons, whose visibility is tracked through the down-mic
	 * button. If they are hidden now, showButtons shows PK later because roomConnect is true.
	 */
	public void roomConnect() {
		roomConnect = true;
		mDownMicBtn.setText(mContext.getResources().getString(R.string.room_down_invite_mic));
		if (mDownMicBtn.getVisibility() == View.VISIBLE) {
			btn_pk.setVisibility(View.VISIBLE);
		} else {
			btn_pk.setVisibility(View.GONE);
		}
	}
	
	public void roomDisConnect() {
		roomConnect = false;
		mDownMicBtn.setText(mContext.getResources().getString(R.string.room_down_mic));
		btn_pk.setVisibility(View.GONE);
	}
	
	private void SendViewEventMessage(int id) {
		SendViewEventMessage(id,null);
	}
	
	/**
	 * Wraps a view id and an optional payload as a ViewMessage. The id tells the receiver which
	 * action this is. It is posted only when the context is a LiveRoomActivity, and is otherwise
	 * dropped.
	 */
	private void SendViewEventMessage(int id, Object obj) {
		EventMessage event = new EventMessage(EventMessage.EventMessageType.ViewMessage, id);
		event.mObject = obj;
		if (mContext instanceof LiveRoomActivity) {
			EventBus.getDefault().post(event);
		}
	}
    
    /**
     * Controls and status texts take turns: this shows the buttons and hides the timer and
     * audience count, and dismissButtons does the reverse. The face button appears only in video
     * mode with the new face path. The rank container becomes INVISIBLE here, not GONE.
     */
    private void showButtons() {
		mDownMicBtn.setVisibility(View.VISIBLE);

    	if (roomConnect) {
    		btn_pk.setVisibility(View.VISIBLE);
    	} else {
			btn_pk.setVisibility(View.GONE);
		}


    	mEffectBtn.setVisibility(View.VISIBLE);
    	mMoreBtn.setVisibility(View.VISIBLE);
    	if (mType == LiveController.LiveControllerType.VideoRecord) {
    		mCameraSwitchBtn.setVisibility(View.VISIBLE);
    		mFilterBtn.setVisibility(View.VISIBLE);
    		if (mChangeFaceBtn != null) if (VideoUtils.isUseNewFaceU())mChangeFaceBtn.setVisibility(View.VISIBLE); else mChangeFaceBtn.setVisibility(View.GONE);
		} else {
			mFilterBtn.setVisibility(View.GONE);
			if (mChangeFaceBtn != null) mChangeFaceBtn.setVisibility(View.GONE);
		}

    	mTimerTextLeft.setVisibility(View.GONE);
    	mRoomPeopleNum.setVisibility(View.GONE);
    	showLiveGameBtn();
    	rankTextContainer.setVisibility(View.INVISIBLE);
    }
	
	/**
	 * Box and guess buttons are shown only when the room has that game, the room class allows it,
	 * the current account owns the primary live object, and that account is a room admin. A null
	 * room hides the box button and returns before the guess button is checked. A null or
	 * non-LiveRoomActivity context returns with visibility unchanged.
	 */
	private void showLiveGameBtn() {
		
		if (null != btn_box) {
			Room room = LiveRoomShareObject.getInstance().mRoom;
			if (null == room) {
				btn_box.setVisibility(View.GONE);
				return;
			}
			if (LiveGameUtil.find(room.liveGames, LiveGameMessage.GameType.BOX) != null) {
				boolean show = false;
				
				if (null != mContext) {
					if (!(mContext instanceof LiveRoomActivity)) {
						return;
					}
					LiveObject obj = ((LiveRoomActivity)mContext).findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
					show =obj != null
						&& obj.getUser() != null
						&& room.getRoomClass().isShow() 
						&& Session.getCurrentAccount().uid.equals(obj.getUser().mUid)
						&& RoomUtils.isAdminUser(room, Session.getCurrentAccount().uid); // 是否显示宝箱按钮.
				}
				else
				{
					return;
				}
				
				btn_box.setVisibility(show ? View.VISIBLE : View.GONE);
			} else {
				btn_box.setVisibility(View.GONE);
			}
		}
		
		// 竞猜游戏.
		if (null != btn_guess) {
			Room room = LiveRoomShareObject.getInstance().mRoom;
			if (null == room) {
				btn_guess.setVisibility(View.GONE);
				return;
			}
			
			if (null != LiveGameUtil.find(room.liveGames, LiveGameMessage.GameType.GUESS)) {
				boolean show = false;
				
				if (null != mContext) {
					if (!(mContext instanceof LiveRoomActivity)) {
						return;
					}
					LiveObject obj = ((LiveRoomActivity)mContext).findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
					show = null != obj
						&& null != obj.getUser()
						&& room.getRoomClass().isShow() 
						&& Session.getCurrentAccount().uid.equals(obj.getUser().mUid)
						&& RoomUtils.isAdminUser(room, Session.getCurrentAccount().uid); // 是否显示竞猜游戏按钮.
				}
				else
				{
					return;
				}
				
				btn_guess.setVisibility(show ? View.VISIBLE : View.GONE);
			} else {
				btn_guess.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * Hides every control button and shows the timer, audience count and rank container instead.
     */
    private void dismissButtons() {
		mDownMicBtn.setVisibility(View.GONE);
		mEffectBtn.setVisibility(View.GONE);
		btn_pk.setVisibility(View.GONE);
		btn_box.setVisibility(View.GONE);
		btn_guess.setVisibility(View.GONE);
		mCameraSwitchBtn.setVisibility(View.GONE);
		mFilterBtn.setVisibility(View.GONE);
		mMoreBtn.setVisibility(View.GONE);
		if (mChangeFaceBtn != null) mChangeFaceBtn.setVisibility(View.GONE);
    	
    	mTimerTextLeft.setVisibility(View.VISIBLE);
    	mRoomPeopleNum.setVisibility(View.VISIBLE);
    	rankTextContainer.setVisibility(View.VISIBLE);
    }

	/**
	 * A tap on the root view closes the filter and face panels, toggles the controls using the
	 * down-mic button's visibility as the state, and restarts the auto-hide timer. For example,
	 * showing at 0 ms hides at 2500 ms, but another tap at 1000 ms moves the hide to 3500 ms.
	 */
	@Override
	public void onClick(View v) {
		if (v == mView) {
			record_horizontal_scrollview.setVisibility(View.GONE);
	        mHandler.removeCallbacks(mDisMissButtonsTask);
	        if (change_face_parent != null && change_face_parent.getVisibility() == View.VISIBLE) {
	        	change_face_parent.setVisibility(View.GONE);
	        }
	        if (mDownMicBtn.getVisibility() == View.VISIBLE) {
	        	dismissButtons();
	        } else {
	        	showButtons();
	        }
	        mHandler.postDelayed(mDisMissButtonsTask, DismissTimeDelay);
		} else {
    	switch (v.getId()) {
		case R.id.btn_guess:
			SendViewEventMessage(R.id.btn_guess);
			break;
    	case R.id.btn_down_mic:
    		String msg = "";
    		// The tip differs depending on whether the singer is connected with another room.
    		msg = roomConnect ? mContext.getString(R.string.room_down_invite_mic_dialog_tip) : mContext.getString(R.string.room_down_mic_dialog_tip);
    		mDownMicDialog = MMAlert.showMyAlertDialog(mContext, mContext.getString(R.string.alert), msg, R.string.ok, R.string.cancel, new OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					// 102 is the confirm button
					if (whichButton == 102) {
						if (null != mRecorder) {
							mRecorder.OnFinish();
						}
						// The roomConnect value rides along as the payload so the receiver knows
						// which kind of leave-mic was confirmed.
						SendViewEventMessage(R.id.btn_down_mic, roomConnect);
						if (null != mDownMicDialog && mDownMicDialog.isShowing()) {
							mDownMicDialog.dismiss();
						}
					}
				}
			});
    		break;
    	case R.id.btn_camera_switch:
    		SendViewEventMessage(v.getId());
    		break;
    		
    	case R.id.btn_changeface:
    		showOrDismissChangeFaceView();
    		break;
    		
    	case R.id.btn_record_setting:
    		// 音效设置
			if (tongingPopupWindow != null) {
				tongingPopupWindow.showOrDismissAudioProcess();
			}
    		break;
    		
    	case R.id.btn_getsong:
			if (null != mContext && !mContext.isFinishing()) {
	    			// The preference is written before the song activity is launched.
	    			PreferencesUtils.savePrefBooleanWriteable(mContext,"is_allow_video", false);
					SongStudioActivity.launch(mContext, mContext.getResources().getString(R.string.singing));
			}
    		break;
    		
    	case R.id.btn_filter:
    		// The advanced sliders are closed first so the panel reopens on its normal tab view.
    		setGoneAdcancedSetting();
    		showOrDismissFilter();
    		break;
    	case R.id.btn_box:
			SendViewEventMessage(R.id.btn_box);
    		break;    	
		case R.id.btn_pk:
			SendViewEventMessage(R.id.btn_pk);
			break;
		case R.id.btn_record_more:
			SendViewEventMessage(v.getId());
			break;
		case R.id.layout_filter:
			// Tapping the panel's own background closes it.
			record_horizontal_scrollview.setVisibility(View.GONE);
			break;

			case R.id.buttom_btn_nenfu:
				setButtomBtn(v,newfuNum);
				break;
			case R.id.buttom_btn_filter:
				setButtomBtn(v,0);
				break;
			case R.id.buttom_btn_dayan:
				setButtomBtn(v,dayanNum);
				break;
			case R.id.buttom_btn_shoulian:
				setButtomBtn(v,shoulianNum);
				// In the face-slimming tab, the sixth level button gives way to the
				// advanced-settings button.
				newfu5.setVisibility(View.GONE);
				gaoji.setVisibility(View.VISIBLE);

				break;

			case R.id.newfu0:
				setNumBtn(0);
				break;
			case R.id.newfu1:
				setNumBtn(1);
				break;
			case R.id.newfu2:
				setNumBtn(2);
				break;
			case R.id.newfu3:
				setNumBtn(3);
				break;
			case R.id.newfu4:
				setNumBtn(4);
				break;
			case R.id.newfu5:
				setNumBtn(5);
				break;
			case R.id.gaoji:
				// Level 6 highlights the seventh child of the level strip, where gaoji sits, and
				// opens the cheek and jaw sliders.
				setNumBtn(6);
				setVisiableAdvancedSetting();
				break;

    	default:
    		break;
    	}
		}
	}

	/**
	 * Switches the panel back from the cheek and jaw sliders to the tab row.
	 */
	private void setGoneAdcancedSetting() {
		record_horizontal_scrollview.findViewById(R.id.rl_filter_top).setVisibility(View.VISIBLE);
		record_horizontal_scrollview.findViewById(R.id.rl_advanced_setting).setVisibility(View.GONE);
	}

	private void setVisiableAdvancedSetting() {
		record_horizontal_scrollview.findViewById(R.id.rl_filter_top).setVisibility(View.GONE);
		record_horizontal_scrollview.findViewById(R.id.rl_advanced_setting).setVisibility(View.VISIBLE);
		TextView tv = (TextView) record_horizontal_scrollview.findViewById(R.id.tv_advanced_break);
		tv.setText("< 瘦脸");
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoneAdcancedSetting();
			}
		});

		// Every progress change, including ones set from code, saves the value, updates the
		// percent label and posts a FacePositionObject. The listener is replaced each time the
		// advanced view opens.
		btn_seekbar_cheek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				cheekNum = progress;
				PreferencesUtils.savePrefInt(mContext,"key_cheek",cheekNum);
				tv_cheek_number.setText(progress+"%");
				SendViewEventMessage(R.id.btn_seekbar_cheek,new FacePositionObject(ACFaceShapeFilter.FacePositionType.Cheek,cheekNum));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		btn_seekbar_jew.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				jawNum = progress;
				PreferencesUtils.savePrefInt(mContext,"key_jaw",jawNum);
				tv_jew_number.setText(progress+"%");
				SendViewEventMessage(R.id.btn_seekbar_jew,new FacePositionObject(ACFaceShapeFilter.FacePositionType.Jaw,jawNum));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});


	}

	private int newfuNum = 0; // 嫩肤
	private int dayanNum = 0; // 大眼
	private int shoulianNum = 0; // 瘦脸
	private int cheekNum = 0; // 瘦脸

	private int jawNum = 0; // 瘦脸
	private LinearLayout scrollview_content_layout;
	/**
	 * Returns until initFilterView has built the filter list. With the new face path, it closes
	 * the advanced view and restores the level-5 button. A tab that is not already selected
	 * becomes the only selected tab and gets its stored level applied; re-tapping the selected tab
	 * changes no selection.
	 */
	private void setButtomBtn(View v,int stage){

		if(scrollview_content_layout == null){
			return;
		}
		if (VideoUtils.isUseNewFaceU()) {
			setGoneAdcancedSetting();
			gaoji.setVisibility(View.GONE);
			newfu5.setVisibility(View.VISIBLE);
			if(!v.isSelected()) {

				buttom_btn_filter.setSelected(false);
				buttom_btn_nenfu.setSelected(false);
				buttom_btn_dayan.setSelected(false);
				buttom_btn_shoulian.setSelected(false);
				gaoji.setSelected(false);
				v.setSelected(true);
				setNumBtn(stage);
			}
		}
		ULog.d(TAG,"setButtomBtn");
	}

	/**
	 * The filter tab shows the filter list. The other tabs show the level strip, store the new
	 * level, post it, and persist the eye and face-slimming levels. Face slimming posts cheek and
	 * jaw together with its level. Finally exactly one strip child is selected: stage 3 selects
	 * child 3 and clears the rest.
	 */
	private void setNumBtn(int stage) {

		if(buttom_btn_filter.isSelected()) {
			((TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title)).setText("滤镜");
			record_horizontal_scrollview.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.VISIBLE);
			record_horizontal_scrollview.findViewById(R.id.newfu_scrollview).setVisibility(View.GONE);
		} else {
			record_horizontal_scrollview.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.GONE);
			record_horizontal_scrollview.findViewById(R.id.newfu_scrollview).setVisibility(View.VISIBLE);

			if(buttom_btn_nenfu.isSelected()){
				((TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title)).setText("嫩肤");
				newfuNum = stage;
				SendViewEventMessage(R.id.buttom_btn_nenfu, newfuNum);
			}else if(buttom_btn_dayan.isSelected()){
				((TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title)).setText("大眼");
				dayanNum = stage;
				SendViewEventMessage(R.id.buttom_btn_dayan, dayanNum);
				PreferencesUtils.savePrefInt(mContext,"key_dayan",stage);
			}else if(buttom_btn_shoulian.isSelected()){
				((TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title)).setText("瘦脸");
				shoulianNum = stage;
				SendViewEventMessage(R.id.buttom_btn_shoulian, new ShouLianObject(shoulianNum,cheekNum,jawNum));
				PreferencesUtils.savePrefInt(mContext,"key_shoulian",stage);
			}

			LinearLayout linearLayout = (LinearLayout) record_horizontal_scrollview.findViewById(R.id.newfu_layout);

			for (int i =0; i< linearLayout.getChildCount();i++){
				if(i == stage){
					linearLayout.getChildAt(i).setSelected(true);
				}else {
					linearLayout.getChildAt(i).setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Builds the filter list on first use, then toggles the panel. Opening it closes the audio
	 * popup and, 200 ms later, scrolls to the saved filter at 65dp per item. For example,
	 * filter_id 3 scrolls to 195dp in pixels; a negative id is clamped to 0.
	 */
	public void showOrDismissFilter() {
		initFilterView();
		if (record_horizontal_scrollview.getVisibility() == View.VISIBLE) {
			record_horizontal_scrollview.setVisibility(View.GONE);
		} else {
			if (tongingPopupWindow != null) {
				tongingPopupWindow.dismissAudioProcess();
			}
			record_horizontal_scrollview.setVisibility(View.VISIBLE);
			mHandler.postDelayed(() -> {
				int filterId = PreferencesUtils.loadPrefInt(mContext, "filter_id", 1);
				filterId = filterId < 0 ? 0 : filterId;
				((HorizontalScrollView)record_horizontal_scrollview.findViewById(R.id.record_horizontal_scrollview))
						.smoothScrollTo(CommonUtil.dipToPixel(65) * filterId, 0);
			}, 200);
		}
	}
	private View selectedFilterView = null;
	/**
	 * Runs only once, since the assigned layout makes later calls return at the top. Null filters
	 * are skipped. The item whose index equals the saved filter_id (default 1) is highlighted.
	 */
	public void initFilterView() {
		ULog.d(TAG, "initFilter View: " + scrollview_content_layout);
		if (scrollview_content_layout != null) {
			return;
		}
		ArrayList<FilterClass> filterLists = FilterUtil.getFilterList(mContext);
		scrollview_content_layout = (LinearLayout) record_horizontal_scrollview.findViewById(R.id.scrollview_content_layout);
		scrollview_content_layout.removeAllViews();

		View buttom_btn_filter = record_horizontal_scrollview.findViewById(R.id.buttom_btn_filter);
		// Called after the layout field is set, so setButtomBtn's guard passes and the filter tab
		// becomes the selected one.
		setButtomBtn(buttom_btn_filter,0);
		int filterId = PreferencesUtils.loadPrefInt(mContext, "filter_id", 1);
		for (int i = 0; i < filterLists.size(); i++) {
			if (filterLists.get(i) != null) {
				View view = initFilterItemView(filterLists.get(i), i);
				scrollview_content_layout.addView(view);
				if (i == filterId) {
					selectedFilterView((RelativeLayout)view);
				}
			}
		}
	}
	
	/**
	 * One inflated item per filter, carrying its list position in the click listener. The lock
	 * badge shows when the filter is locked.
	 */
	private View initFilterItemView(FilterClass filterclass, int i) {
		if (filterclass == null) {
			return null;
		}
        View view = View.inflate(mContext, R.layout.item_filter_view, null);
        TextView filterName = (TextView) view.findViewById(R.id.record_filter_name);
        ImageView filterIcon = (ImageView) view.findViewById(R.id.record_filter_icon);
        filterIcon.setBackgroundDrawable(null);
        filterName.setSelected(false);
        filterName.setText(filterclass.mName);
        filterIcon.setImageResource(filterclass.mIcon);
        view.setOnClickListener(new FilterViewOnClick(i));
		view.setPadding(0, 0, CommonUtil.dipToPixel(10), 0); // 只能用像素，不能用dp以为setpadding里面没有做转化。
		view.findViewById(R.id.record_filter_lock).setVisibility(filterclass.isLock ? View.VISIBLE : View.GONE);
        return view;
	}
	
	/**
	 * Keeps a single highlighted item: the previous one loses its background and selected name
	 * before the new one gains them. Views missing the icon or name are ignored.
	 */
	private void selectedFilterView(RelativeLayout filtView) {
		if (filtView == null || filtView.findViewById(R.id.record_filter_icon) == null || filtView.findViewById(R.id.record_filter_name) == null) {
			return;
		}
		if (selectedFilterView != null) {
			selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundDrawable(null);
			selectedFilterView.findViewById(R.id.record_filter_name).setSelected(false);
		}
		selectedFilterView = filtView;
		selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundResource(R.drawable.filter_selected_bg);
		selectedFilterView.findViewById(R.id.record_filter_name).setSelected(true);
	}
	
	private long changeTime = 0;
	private boolean isChanging = false; // 记录是否正在切换
	/**
	 * Looks up the filter by the stored position. Locked filters of these four classes show a
	 * toast and stop there. A tap on the already selected item does nothing; otherwise the filter
	 * is applied and its child index saved as filter_id.
	 */
	private class FilterViewOnClick implements OnClickListener {
		int filterId = 0;
		public FilterViewOnClick(int filterId) {
			this.filterId = filterId;
		}
		@Override
		public void onClick(View v) {
			FilterClass filterClass = FilterUtil.getFilter(filterId, mContext);
			if((filterClass.mFilter instanceof FeiDaiFilter || filterClass.mFilter instanceof TianMeiFilter) && filterClass.isLock) {
				ToastUtils.show(mContext, "您需要绑定手机号来解锁此滤镜");
				return;
			} else if((filterClass.mFilter instanceof YueGuangFilter || filterClass.mFilter instanceof WeiMeiFilter) && filterClass.isLock) {
				ToastUtils.show(mContext, "您需要分享歌曲到朋友圈来解锁此滤镜");
				return;
			}
			if (v == selectedFilterView) {
				return;
			}
			changeFilter(filterClass, v);
			int index = scrollview_content_layout.indexOfChild(v);
			if (index >= 0) {
				PreferencesUtils.savePrefInt(mContext, "filter_id", scrollview_content_layout.indexOfChild(v));
			}
		}
	}

	/**
	 * Accepts a change only when more than 100 ms have passed since the last accepted one. For
	 * example, taps at 1000, 1050 and 1150 ms apply the first and third.
	 */
	private void changeFilter(FilterClass filterClass, View v) {
		if (v == null) return;
		if (!isChanging) {
			if (System.currentTimeMillis() - changeTime > 100) {
				isChanging = true;
				changeTime = System.currentTimeMillis();
				selectedFilterView((RelativeLayout)v);
				SendViewEventMessage(R.id.record_filter_layout, filterClass);
				isChanging = false;
			}
		}
	}
	
    /**
     * Starts lyric playback and restarts the update loop, removing any pending post first so only
     * one loop is ever queued.
     */
    private void beginRecord() {
    	mLyricView.play();
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);
    	if (tongingPopupWindow != null) {
    		tongingPopupWindow.resetEffectParam();
    	}
    }
	
	/**
	 * Returns 0 when no studio is attached, as does getCurrentPlaybackTime below.
	 */
	private long getDuratioin() {
		if (null != mSongStudio) {
			return mSongStudio.getDuration();
		}
		return 0;
	}
    
    private long getCurrentPlaybackTime() {
    	if (null != mSongStudio) {
			return mSongStudio.getCurrentPlaybackTime();
    	}
    	return 0;
    }
    
    private long mBeginDelayDownTime = 0L;
    /**
     * Runs every 50 ms while a studio is attached. It feeds playback time to the lyric controller,
     * passing the inverse of the studio's isRT flag. Remaining time is clamped at zero, e.g. total
     * 180000 with current 185000 shows 0. The leave-mic countdown is 60 s minus elapsed, in whole
     * seconds: 12500 ms elapsed shows 47.
     */
    private void updateSchedule() {
    	// Below one second the probe is treated as not having produced a length, so the studio's
    	// duration is used.
    	if (totalTime < 1000) {
    		totalTime = getDuratioin();
    	}
    	
    	long ct = getCurrentPlaybackTime();
    	LyricController.getInstance().updateByTime(ct, !mSongStudio.isRT());
    	long ct2 = totalTime - ct;
		if (ct2 < 0) {
			ct2 = 0;
		}

    	if (mDelayDownMicText != null && mDelayDownMicText.getVisibility() == View.VISIBLE && mBeginDelayDownTime > 0) {
    		long c = (60000L - (System.currentTimeMillis() - mBeginDelayDownTime)) / 1000;
    		mDelayDownMicText.setText(String.format("%ds后下麦", c));
    	}
    	if (mMod == SongStudioMod.Perform) {
    		long t = mSongStudio.getTotalPlaybackTime();
			mTimerTextLeft.setText(UIUtil.getInstance().toTime(t));
    	} else {
    		mTimerTextLeft.setText(UIUtil.getInstance().toTime(ct2));
    	}
		if (mContext != null && LiveRoomShareObject.getInstance().mRoom != null) {
			mRoomPeopleNum.setText(mContext.getResources().getString(R.string.room_audience_count, LiveRoomShareObject.getInstance().mRoom.onlineusers));
		}
    }
    
	private Handler mHandler = new Handler();
	/**
	 * Always reposts itself, even with no studio, so the loop runs until clean() or beginRecord
	 * removes it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (mSongStudio != null) {
				updateSchedule();
			}
			mHandler.postDelayed(this, DELAY_TIME);
		}
	};
	
	private Runnable mDisMissButtonsTask = new Runnable() {
		public void run() {
    		dismissButtons();
		}
	};
    
    /**
     * The fallback lyric is read as plain UTF-8 text, and only non-empty text is shown.
     */
    private OnKHttpRequestListener mNetLyricListener = new OnKHttpRequestListener() {
		
		@Override
		public void requestFinished(KHttpRequest request) {
			byte[] data = request.getResponseData();
			String content;
			try {
				content = new String(data, 0, data.length, "UTF-8");
				ULog.i(TAG, content);
				if (!TextUtils.isEmpty(content)) {
					initNetLyric(content);
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
	};

    /**
     * A null or empty URL is skipped; otherwise the text is downloaded into the lyric folder and
     * handed to mNetLyricListener.
     */
    private void getLyricNet(String lyricNet) {
		if("".equals(lyricNet) || lyricNet==null)  {
			 ULog.d(TAG, "歌词url为空");
			 return;
		}
		KShareUtil.runAsyncTask(lyricNet, mNetLyricListener, CommonUtil.getSongLyricPath());
	}
    
    /**
     * Replaces the karaoke view with an underlined show button. Tapping the button opens the text
     * panel and hides the button; tapping the text closes the panel and brings the button back.
     */
    private void initNetLyric(String content){
    	if(mLyricNetView != null && mLyricNetTextView != null && mShowNetLyricButton != null){
    		
    		mLyricView.setVisibility(View.INVISIBLE);
    		mShowNetLyricButton.setVisibility(View.VISIBLE);
    		
			mLyricNetTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mLyricNetView.setVisibility(View.GONE);
					mShowNetLyricButton.setVisibility(View.VISIBLE);
				}
			});
			
			mShowNetLyricButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mLyricNetView.setVisibility(View.VISIBLE);
					mShowNetLyricButton.setVisibility(View.GONE);
				}
			});
			
			mLyricNetTextView.setText(content);
    	}
    }
    
    /**
     * Every caller in this class passes an empty string, so in practice this clears the error line
     * on the lyric view.
     */
    private void setError(String error) {
    	if (mLyricView != null) {
        	ULog.d(TAG, error);
        	mLyricView.setError(error);
        	mLyricView.postInvalidate();
    	}
    }
    
    /**
     * 隐藏控制界面、各种滤镜、美颜条、提示条，一键管理
     */
    public void closeView() {
    	// Only panels and the countdown text are closed; the control buttons and timer loop are
    	// left as they are.
    	if (change_face_parent != null) {
    		change_face_parent.setVisibility(View.GONE);
    	}
		if (record_horizontal_scrollview != null) {
			record_horizontal_scrollview.setVisibility(View.GONE);
		}
    	if (tongingPopupWindow != null) {
    		tongingPopupWindow.dismissAudioProcess();
    	}
    	if (mDelayDownMicText != null) {
    		mDelayDownMicText.setVisibility(View.GONE);
    	}
    }

	/**
	 * Pushes the current lyric into LyricController, registers the lyric view as a renderer and
	 * rewinds to time 0. clean() removes the renderer again.
	 */
	private void bindLyricRender() {
		if ( mLyricView == null) {
			return ;
		}

		LyricManager lm = LyricManager.getInstance();
		LyricController.getInstance().onLyricChangge( lm.getCurrentLyric());
		
		LyricController.getInstance().addRender(mLyricView);
		mLyricView.postInvalidate();

		LyricController.getInstance().updateByTime(0);
	}

	public void init(User user, LiveController.LiveControllerType type) {

	}
	
	public void pause() {

	}

	/**
	 * true shows the bottom spacer under the lyrics and false removes it; nothing happens once the
	 * view has been cleaned.
	 */
	public void showOrHindLyricBottom(boolean hind) {
		if (mView == null) {
			return;
		}
		View v = mView.findViewById(R.id.lyric_bottom);
		if (v != null) {
			if (hind) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Forces the spacer visible and sets its height in pixels; its parent must use LinearLayout
	 * params.
	 */
	public void adjustLyricPosition(int height) {
		View v = mView.findViewById(R.id.lyric_bottom);
		v.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}


	/**
	 * Restores a 48dp spacer height without changing its visibility.
	 */
	public void adjustLyricPosition() {
		View v = mView.findViewById(R.id.lyric_bottom);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.height = UIUtil.getInstance().dp2px(48);
		v.setLayoutParams(lp);
	}

	/**
	 * The start time is taken only when the text goes from hidden to visible, so repeated show
	 * calls don't restart the 60 s countdown. Hiding zeroes it, which stops updateSchedule from
	 * rewriting the text.
	 */
	public void showDelayDownMicTime(boolean show) {
		if (null == mDelayDownMicText) {
			return;
		}
		if (show) {
			if (mDelayDownMicText.getVisibility() != View.VISIBLE) {
				mBeginDelayDownTime = System.currentTimeMillis();
				mDelayDownMicText.setVisibility(View.VISIBLE);
			}
		} else {
			mBeginDelayDownTime = 0L;
			mDelayDownMicText.setVisibility(View.GONE);
		}
	}

	public void showLyricView(boolean show) {
		if (show) {
			mLyricView.setVisibility(View.VISIBLE);
		} else {
			mLyricView.setVisibility(View.GONE);
		}
	}


	/**
	 * The rank text shows only for non-null info inside its time window with non-empty text; empty
	 * text returns and leaves visibility as it was. A tap opens the info's view URL in a web view.
	 */
	void updateRankInfo(Room.RankInfo rankInfo) {
		TextView rankTextView = (TextView) mView.findViewById(R.id.tv_rank);
		if (null != rankInfo && CommonUtil.isTimeValid(rankInfo.btime, rankInfo.etime)) {
			if (TextUtils.isEmpty(rankInfo.rank_text)) {
				return;
			}
			rankTextView.setVisibility(View.VISIBLE);
			rankTextView.setText(rankInfo.rank_text);
			rankTextView.setOnClickListener((view)->{
				SimpleWebView.launch(mContext, new SimpleWebView.SimpleWebViewParams().url(rankInfo.viewurl));
			});
		} else {
			rankTextView.setVisibility(View.GONE);
		}
	}
}
