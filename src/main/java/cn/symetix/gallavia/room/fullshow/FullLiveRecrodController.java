/*
 * Runs the lyric display, countdown timer and beauty/filter panels of a full-screen live singing
 * view. The constructor registers on EventBus, binds views and starts volume watching. SetSong or
 * ChangeSong loads lyric text: already-held content first, then the song's lyric URL (retried
 * while fewer than three failures are counted), then a plain-text fallback lyric. SetSongStudio
 * builds the audio-effect popup and starts a 50 ms loop that pushes playback time to
 * LyricController and the timer label. Filter and face choices are saved to preferences and posted
 * as ViewMessage events, and clean() must run last to stop the loop, release the player and
 * unregister.
 */
package cn.symetix.gallavia.room.fullshow;

import android.app.Activity;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.filter.FeiDaiFilter;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.filter.TianMeiFilter;
import cn.symetix.gallavia.filter.WeiMeiFilter;
import cn.symetix.gallavia.filter.YueGuangFilter;
import cn.symetix.gallavia.imageprocessing.acface.ACFaceShapeFilter;
import cn.symetix.gallavia.record.VolumeChangeObserver;
import cn.symetix.gallavia.room.test.BaseLiveRecorder;
import cn.symetix.gallavia.room.test.EventMessage;
import cn.symetix.gallavia.room.test.LiveController;
import cn.symetix.gallavia.room.test.LiveRecorderFaceU;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.ui.ChangeFaceView;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.ChangeFaceList;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.TongingPopupWindow;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to clicks on its own root view, the filter panel and every beauty button inflated or
 * found in initFaceView, and dispatches them by view identity or id in onClick.
 */
public class FullLiveRecrodController implements View.OnClickListener {

	private static final String TAG = FullLiveRecrodController.class.getSimpleName();
	
	private Activity mContext = null;
	
	private View mView = null;
	
	private LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;
	
	private BaseLiveRecorder mRecorder = null;
	
	private SongStudioInterface mSongStudio = null;
	
	private LiveController.LiveControllerType mType = LiveController.LiveControllerType.AudioRecord;
	
	private KalaOKLyricView mLyricView;
	
	private TextView mTimerTextLeft;
	
	private View mLyricNetView;
	
	private TextView mShowNetLyricButton;
	
	private TextView mLyricNetTextView;

	/**
	 * Created in initVolumeChange and unregistered in clean; its float volume is forwarded to the
	 * effect popup.
	 */
	private VolumeChangeObserver volumeChangeObserver = null;
	
	private Song mEigenFile = null;
	
	private Song mSong;

	private int mLastBeautiful = 0;

	private boolean roomConnect = false;
	
    private Handler mHandler = new Handler();
    
    /**
     * Reschedules itself every DELAY_TIME ms even while mSongStudio is null, so it keeps running
     * until clean() or the next beginRecord removes it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
		public void run() {
        	if (mSongStudio != null) {
        		updateSchedule();
        	}
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };
    
    private static final long DELAY_TIME = 50;
	
	/**
	 * Track length in milliseconds; set from MediaPlayer duration or, while below 1000, replaced
	 * by the studio's duration in updateSchedule.
	 */
	private long totalTime = 0;
	
	/**
	 * Handles the fallback lyric URL; its UTF-8 text goes to the plain-text lyric panel when
	 * non-empty, and decoding errors are swallowed so nothing is shown.
	 */
	private OnKHttpRequestListener mNetLyricListener = new OnKHttpRequestListener() {

		@Override
		public void requestFinished(KHttpRequest request) {
			byte[] data = request.getResponseData();
			String net_lyric = null;
			try {
				net_lyric = new String(data, 0, data.length, "UTF-8");
				ULog.i(TAG, net_lyric);
				if (!TextUtils.isEmpty(net_lyric)) {
					FullLiveRecrodController.this.initNetLyric(net_lyric);
				}
			} catch (UnsupportedEncodingException e) {
			}

		}

	};
	
	/**
	 * Counts lyric download failures; it is only incremented here, so the limit of three applies
	 * across every song this controller loads.
	 */
	private int error_num = 0;
	
	protected String lyricContent;

	private MediaPlayer mediaPlayer;

	private String mLyric;

	/**
	 * Handles the main lyric download: encoded songs go through ACDec, others are read as UTF-8,
	 * and the text is bound to the lyric view only if LyricManager accepts it.
	 */
	private OnKHttpRequestListener mLyricListener = new OnKHttpRequestListener() {

		@Override
		public void requestFinished(KHttpRequest request) {
			byte[] data = request.getResponseData();
			try {
				if (mSong.isEncode()) {
					lyricContent = ACDec.decodeLyric(data);
				} else {
					lyricContent = new String(data, 0, data.length, "UTF-8");
				}

				ULog.i(TAG, lyricContent);

				// Both branches clear the error text; only a successful parse attaches the lyric
				// renderer.
				if (LyricManager.getInstance().setCurrentLyric(lyricContent, null)) {
					FullLiveRecrodController.this.setError("");
					bindLyricRender();
				} else {
					FullLiveRecrodController.this.setError("");
				}

			} catch (UnsupportedEncodingException e) {

			}

		}

		@Override
		public void requestFailed(KHttpRequest request) {
			error_num ++;
			if(error_num < 3) {
				initTask();
			} else {
				if (request.getErrno() == 404) {
					FullLiveRecrodController.this.setError("");
				} else {
					FullLiveRecrodController.this.setError("");
				}	
				
				if(mSong != null) {
					getLyricNet(mSong.getNetLyrc());
				}
			}
		}
	};
	
	/**
	 * mContext and mView must be assigned before initView, which reads both; a null mod keeps the
	 * Normal default.
	 */
	public FullLiveRecrodController(Activity context, LiveSongStudio.SongStudioMod mod, View view) {
		mContext = context;
		if (mod != null) {
			mMod = mod;
		}
		mView = view;
		EventBus.getDefault().register(this);
		initView();
		initVolumeChange();
	}
	
	/**
	 * Tears everything down; after this mView and mContext are null, so methods that use them must
	 * not be called again.
	 */
	public void clean() {
		// Removing the loop first stops updateSchedule from reading the studio or views while they
		// are being cleared.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(tongingPopupWindow != null) {
			tongingPopupWindow.dismissAudioProcess();
		}
		mSongStudio = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The renderer is detached before the view's lyric data is cleared so LyricController no
		// longer draws into it.
		LyricController.getInstance().removeRender(mLyricView);
		updateEmptyLyric();
		tongingPopupWindow = null;
        
        mView = null;
        
        if (volumeChangeObserver != null) {
        	volumeChangeObserver.unregisterVolumeReceiver();
        }
        
        mContext = null;
        EventBus.getDefault().unregister(this);
	}
	
    /**
     * A null type is ignored; the switch takes the same path for every type, so only mType
     * changes.
     */
    public void setControllerType(LiveController.LiveControllerType type) {
    	if (type == null) {
    		return ;
    	}
    	mType = type;

    	switch(mType) {
			case AudioRecord:
				break;
			default:
				break;
    	}
    }
    
    /**
     * Each non-null studio gets a fresh popup tied to it and the lyric view; a null studio only
     * clears the field, and the loop then skips updateSchedule.
     */
    public void SetSongStudio(SongStudioInterface interf) {
    	
    	mSongStudio = interf;
    	if (mSongStudio != null) {
    		tongingPopupWindow = new TongingPopupWindow(mContext, mSongStudio, mLyricView);
            // Only a SongStudio instance receives the current song; any other implementation gets
            // no song.
            if(interf instanceof SongStudio){
            	tongingPopupWindow.setSong(mSong, true);
            }else{
            	tongingPopupWindow.setSong(null, false);
            }
    		// Seeds the new popup with the current system volume so its slider matches before any
    		// volume event arrives.
    		if(volumeChangeObserver != null){
        		float currentVolChanged = volumeChangeObserver.getCurrentVolumeFloat();
        		tongingPopupWindow.updateSystemVolume(currentVolChanged);
        	}
    		tongingPopupWindow.isLyricViewUp = false;
            beginRecord();
    	}
    }
    
	/**
	 * 显示或隐藏混响均衡面板
	 */
	public void showOrDismissAudioProcess() {
		if (tongingPopupWindow != null) {
			tongingPopupWindow.showOrDismissAudioProcess();

		}
	}
	
	public void updateMod(LiveSongStudio.SongStudioMod mod) {
		if (mod != null) {
			mMod = mod;
		}
	}

	/**
	 * With no song, a placeholder using FFMPEGWrapper's empty sound and an empty lyric path is
	 * built, so mLyric becomes empty and getLyricByApi just clears the lyric view.
	 */
	private void initTask() {
		if (mLyricView != null) {
			mLyricView.setError("");
			mLyricView.postInvalidate();
		}
		if (mSong == null) {
			
			mSong = new Song();
			mSong.fileURL = FFMPEGWrapper.getEmptySound();
			mSong.lyric_path = "";
			mLyric = "";
		} else {
			mLyric = mSong.lyric_path;
		}
		ULog.d(TAG, "lyric: " + mLyric);
		initLyricData();
		// Fallback-lyric controls are hidden for every new load; initNetLyric shows them again
		// only when fallback text arrives.
		mShowNetLyricButton.setVisibility(View.GONE);
		mLyricNetView.setVisibility(View.GONE);
	}

	private void initEigenFile(Song mSong) {
		if (mEigenFile == null) {
			mEigenFile = new Song();
			mEigenFile.uid = mSong.uid;
			mEigenFile.userId = mSong.userId;
			mEigenFile.fcid = mSong.fcid;
		}
	}

	/**
	 * Content already held is rendered at once; otherwise the lyric is reset to empty and fetched
	 * from mLyric asynchronously.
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
	 * A null or empty URL skips the download and clears the view; otherwise the result arrives in
	 * mLyricListener.
	 */
	private void getLyricByApi(String lyricUrl) {
		if (!"".equals(lyricUrl) && lyricUrl != null) {
			KShareUtil.runAsyncTask(mLyric, mLyricListener, CommonUtil.getSongLyricPath());
		} else {
			ULog.d(TAG, "歌词url为空");
			updateEmptyLyric();
		}
	}
	
	/**
	 * Clearing lyricContent forces initTask to download the new song's lyric instead of reusing
	 * the previous one.
	 */
	public void SetSong(Song song) {
		mSong = song;
		lyricContent = "";
		initTotalTime();
		initTask();
	}

	/**
	 * Replaces any previous player; with no song totalTime becomes 0, otherwise the file is
	 * prepared and the listener stores its duration and releases the player.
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
			// Errors from setDataSource or prepare are only printed, leaving totalTime unchanged
			// for updateSchedule to replace.
			mediaPlayer.setDataSource(mSong.fileURL);
			mediaPlayer.prepare();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				FullLiveRecrodController.this.totalTime = mp.getDuration();
				ULog.d(TAG, "totaltime onPrepared: " + totalTime);

				try {
					mediaPlayer.release();
				} catch (Exception e) {

				}
				mediaPlayer = null;

			}
		});
	}
	
	/**
	 * Binds an empty lyric, so the renderer stays attached but draws nothing.
	 */
	public void cleanLyric() {
		lyricContent = "";
		LyricManager.getInstance().setCurrentLyric("", null);
		bindLyricRender();
	}

	/**
	 * Works only in Perform mode and ignores a null song; unlike SetSong it loads the lyric before
	 * measuring the duration, then slides the lyric view in and restarts the timer loop.
	 */
	public void ChangeSong(Song song) {
		if (mMod != LiveSongStudio.SongStudioMod.Perform) {
			return;
		}
		if (song != null) {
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
	 * Receives ViewMessage events, including the ones this class posts itself; only the filter and
	 * change-face button ids act, so its own slider and button messages fall to the default
	 * branch.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(EventMessage message) {
		ULog.d(TAG, "onEventMessage: " + message);
		if (message == null) {
			return;
		}
		switch (message.mType) {
		case ViewMessage:
			processEventViewMessage(message);
			break;
		default:
			break;
		}
	}

	/**
	 * Saved levels for each beauty tab; initFaceView loads them with defaults 2, 2, 2, 0 and 0.
	 */
	private int newfuNum = 0, dayanNum = 0, shoulianNum = 0, cheekNum = 0, jawNum = 0;
	
	/**
	 * Returns the panel from the cheek/jaw sliders to the top row of filter and beauty tabs.
	 */
	private void setGoneAdcancedSetting() {
		record_horizontal_scrollview.findViewById(R.id.rl_filter_top).setVisibility(View.VISIBLE);
		record_horizontal_scrollview.findViewById(R.id.rl_advanced_setting).setVisibility(View.GONE);
	}
	
	private void processEventViewMessage(EventMessage message) {
        int id = message.mViewId;
        switch (id) {
            case R.id.btn_filter:
            	setGoneAdcancedSetting();
                showOrDismissFilter();
                break;
            case R.id.btn_changeface:
            	showOrDismissChangeFaceView();
            	break;
            default:
                break;
        }
    }

	private View record_horizontal_scrollview;
	private ViewGroup change_face_parent;
	/**
	 * Shows the bottom tab bar, fixes the content area at 190 dp, wires every tab and level button
	 * to onClick, and restores saved cheek and jaw values to the sliders and percent labels.
	 */
	private void initFaceView() {
		record_horizontal_scrollview.findViewById(R.id.room_video_setting_bottom_line).setVisibility(View.VISIBLE);
		record_horizontal_scrollview.findViewById(R.id.room_video_setting_bottom_layout).setVisibility(View.VISIBLE);
		View content_view = record_horizontal_scrollview.findViewById(R.id.layout_filter_content_layout);
		ViewGroup.LayoutParams para = content_view.getLayoutParams();
		para.height = (int)UIUtil.getInstance().dpTopx(190); 
		content_view.setLayoutParams(para);
		
		buttom_btn_filter = record_horizontal_scrollview.findViewById(R.id.buttom_btn_filter);
		buttom_btn_filter.setSelected(true);
		buttom_btn_nenfu = record_horizontal_scrollview.findViewById(R.id.buttom_btn_nenfu);
		buttom_btn_dayan = record_horizontal_scrollview.findViewById(R.id.buttom_btn_dayan);
		buttom_btn_shoulian = record_horizontal_scrollview.findViewById(R.id.buttom_btn_shoulian);
		buttom_btn_filter.setOnClickListener(this);
		buttom_btn_nenfu.setOnClickListener(this);
		buttom_btn_dayan.setOnClickListener(this);
		buttom_btn_shoulian.setOnClickListener(this);
		
		newfuNum = PreferencesUtils.loadPrefInt(mContext, "key_nenfu", 2);
		dayanNum = PreferencesUtils.loadPrefInt(mContext, "key_dayan", 2);
		shoulianNum = PreferencesUtils.loadPrefInt(mContext, "key_shoulian", 2);
		cheekNum = PreferencesUtils.loadPrefInt(mContext, "key_cheek", 0);
		jawNum = PreferencesUtils.loadPrefInt(mContext, "key_jaw", 0);

		newfu0 = record_horizontal_scrollview.findViewById(R.id.newfu0);
		// Level 0 starts highlighted regardless of the saved levels until a tab is picked.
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
		
		tv_cheek_number = (TextView)record_horizontal_scrollview.findViewById(R.id.tv_cheek_number);
		tv_cheek_number.setText(cheekNum+"%");
		tv_jew_number = (TextView)record_horizontal_scrollview.findViewById(R.id.tv_jew_number);
		tv_jew_number.setText(jawNum+"%");
		btn_seekbar_cheek = (SeekBar)record_horizontal_scrollview.findViewById(R.id.btn_seekbar_cheek);
		btn_seekbar_cheek.setProgress(cheekNum);
		btn_seekbar_jew = (SeekBar)record_horizontal_scrollview.findViewById(R.id.btn_seekbar_jew);
		btn_seekbar_jew.setProgress(jawNum);
		
		initViewChangeFace();
	}
	
	/**
	 * Each call replaces the face picker in change_face_parent with a new ChangeFaceView; chosen
	 * faces go to FaceChange and change strings are posted as ViewMessage events.
	 */
	private void initViewChangeFace() {
		ChangeFaceView changeFaceView = new ChangeFaceView(mContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		change_face_parent.removeAllViews();
		change_face_parent.addView(changeFaceView, layoutParams);
		changeFaceView.setFaceChangeClick(new ChangeFaceView.ChangeFaceClick() {
			@Override
			public void onItemClick(ChangeFaceList.Content.Result.Face.Zip zip) {
				FaceChange(zip);
			}

			@Override
			public void onFaceChange(String change) {
				SendViewEventMessage(R.id.change_face_parent, change);
			}
		});

		// The fragment manager is passed only when the context is a FragmentActivity.
		if (mContext instanceof FragmentActivity) {
			changeFaceView.setFragmentManager(((FragmentActivity) mContext).getSupportFragmentManager());
		}

		changeFaceView.isUseStarTop(false);
		changeFaceView.init();
	}

	/**
	 * Opening the face panel always hides the filter panel; the face panel itself toggles between
	 * visible and gone.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showOrDismissChangeFaceView(){
		record_horizontal_scrollview.setVisibility(View.GONE);
		if (change_face_parent.getVisibility() == View.GONE) {
			change_face_parent.setVisibility(View.VISIBLE);
		} else {
			change_face_parent.setVisibility(View.GONE);
		}
	}
	private SeekBar btn_seekbar_cheek, btn_seekbar_jew;
	private TextView tv_jew_number, tv_cheek_number;
	private View newfu0, newfu1, newfu2, newfu3, newfu4, newfu5;
	private View buttom_btn_dayan, buttom_btn_nenfu, buttom_btn_shoulian;
	private View buttom_btn_filter;
	private View gaoji;
	private View headsetNoticeView;
	/**
	 * The filter panel and face container are looked up in the activity, while lyric and timer
	 * views come from mView; the filter panel starts hidden.
	 */
	private void initView() {
		record_horizontal_scrollview = mContext.findViewById(R.id.layout_filter);
		record_horizontal_scrollview.setOnClickListener(this);
		record_horizontal_scrollview.setVisibility(View.GONE);
		change_face_parent = (ViewGroup)mContext.findViewById(R.id.change_face_parent);

		mTimerTextLeft = (TextView)mView.findViewById(R.id.full_live_mic_time);
		
		mLyricView = (KalaOKLyricView)mView.findViewById(R.id.recordmusic_lyricsview_lyric);

		// mutate() gives this view its own drawable, so the 100 of 255 alpha does not change other
		// views sharing the background.
		mLyricView.getBackground().mutate().setAlpha(100);
		mLyricView.setError("");
		mLyricView.postInvalidate();
		
		mLyricNetView = mView.findViewById(R.id.lyric_for_net_layout);
		mLyricNetTextView = (TextView)mView.findViewById(R.id.lyric_net_textview);
		mLyricNetView.setVisibility(View.GONE);
		mShowNetLyricButton = (TextView)mView.findViewById(R.id.show_net_lyric);
		mShowNetLyricButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mShowNetLyricButton.setVisibility(View.GONE);

		headsetNoticeView = mView.findViewById(R.id.record_headset_notice);
		if(mContext.findViewById(R.id.room_notice).getVisibility() == View.VISIBLE){
			mContext.findViewById(R.id.room_notice).setVisibility(View.INVISIBLE);
		}
		
		LinearLayout layoutLyric = (LinearLayout)mView.findViewById(R.id.ll_live_record_lyric_parent);
		RelativeLayout.LayoutParams layoutLyricViewParams = (RelativeLayout.LayoutParams)layoutLyric.getLayoutParams();
		// TypeOne removes the lyric margins and TypeTwo or TypeThree add a 34 dp bottom margin;
		// any other type keeps the layout's own margins.
		switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
			case TypeOne:
				layoutLyricViewParams.setMargins(0, 0, 0, 0);
				break;
			case TypeTwo:
			case TypeThree:
				layoutLyricViewParams.setMargins(0, 0, 0, (int)UIUtil.getInstance().dpTopx(34));
		}
		
		// The beauty tabs and face picker are built only when VideoUtils reports the new face
		// engine.
		if(VideoUtils.isUseNewFaceU()) {
			initFaceView();
		}
		mView.setOnClickListener(this);
	}
	
	private LinearLayout scrollview_content_layout;

	@Override
	public void onClick(View view) {
		// Tapping the root view closes both the filter panel and the face panel.
		if(view == mView){
			record_horizontal_scrollview.setVisibility(View.GONE);
			if(change_face_parent != null && change_face_parent.getVisibility() == View.VISIBLE) {
				change_face_parent.setVisibility(View.GONE);
			}
		}else {
			int id = view.getId();
			switch (id) {
				// Each tab passes its saved level so setButtomBtn can highlight that level's
				// button.
				case R.id.buttom_btn_dayan:
					setButtomBtn(view, dayanNum);
					break;
				case R.id.buttom_btn_nenfu:
					setButtomBtn(view, newfuNum);
					break;
				case R.id.buttom_btn_shoulian:
					setButtomBtn(view, shoulianNum);
					// Runs after setButtomBtn, which shows level 5 and hides the advanced button,
					// so for the face-slimming tab this swap must come second.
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
				case R.id.buttom_btn_filter:
					setButtomBtn(view, 0);
					break;
				// Index 6 marks the advanced button as the selected level before its cheek/jaw
				// sliders are shown.
				case R.id.gaoji:
					setNumBtn(6);
					setVisiableAdvancedSetting();
					break;
				case R.id.layout_filter:
					record_horizontal_scrollview.setVisibility(View.GONE);
					break;
				case R.id.btn_record_setting:
					if (tongingPopupWindow != null) {
						tongingPopupWindow.showOrDismissAudioProcess();
					}
					break;
			}
		}

	}
	private long mBeginDelayDownTime = 0;
	
	public void pause() {
	}

	public void reset() {

	}
	
    /**
     * Forwards every system volume change to the effect popup when one exists.
     */
    private VolumeChangeObserver.OnVolumeChangeListener mVolumeChangeListener = new VolumeChangeObserver.OnVolumeChangeListener() {
        @Override
        public void onVolumeChange(int volume) {
			ULog.d(TAG, "onVolumeChange: " + volume);
        	if(tongingPopupWindow != null){
        		tongingPopupWindow.updateSystemVolume(volumeChangeObserver.getCurrentVolumeFloat());
        	}
        }
    };
	public void FaceChange(ChangeFaceList.Content.Result.Face.Zip zip) {

	}

	protected TongingPopupWindow tongingPopupWindow;

	/**
	 * Unregisters any earlier observer before creating a new one so only one receiver stays
	 * registered.
	 */
	private void initVolumeChange() {
		if (volumeChangeObserver != null) {
			volumeChangeObserver.unregisterVolumeReceiver();
			volumeChangeObserver = null;
		}
		volumeChangeObserver = new VolumeChangeObserver(mContext);
		volumeChangeObserver.setOnVolumeChangeListener(mVolumeChangeListener);
		volumeChangeObserver.registerVolumeReceiver();
	}

	public void roomConnect(){
		roomConnect = true;
	}
	
	public void showDelayDownMicTime(boolean start) {
		
	}
	
	public void roomDisConnect(){
		roomConnect = false;
	}
	
    private void SendViewEventMessage(int id) {
    	SendViewEventMessage(id, null);
    }
    /**
     * Messages are posted only when the context is LiveRoomActivity; in any other activity they
     * are dropped.
     */
    private void SendViewEventMessage(int id, Object object) {
    	EventMessage message = new EventMessage(EventMessage.EventMessageType.ViewMessage, id);
        message.mObject = object;
    	if (mContext instanceof LiveRoomActivity) {
    		EventBus.getDefault().post(message);
    	}
    }

	/**
	 * Removing before posting keeps a single instance of the timer loop running; effect parameters
	 * are reset for each start.
	 */
	private void beginRecord() {
		mLyricView.play();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 50);
		if(tongingPopupWindow != null){
			/* 开始的时候，混响和均衡重设置 */
			tongingPopupWindow.resetEffectParam();
		}
	}

	private long getDuratioin() {
		if(mSongStudio != null) {
			return mSongStudio.getDuration();
		}
		return 0;
	}

	private long getCurrentPlaybackTime() {
		if (mSongStudio != null) {
			return mSongStudio.getCurrentPlaybackTime();
		}
		return 0;
	}

	/**
	 * Example: totalTime 240000 and position 60000 leave 180000 ms shown in normal mode; Perform
	 * mode shows the studio's total playback time instead, and a negative remainder is clamped to
	 * 0.
	 */
	private void updateSchedule() {
		if(totalTime < 1000) {
			totalTime = getDuratioin();
		}
		long currentTime = getCurrentPlaybackTime();
		// The second argument is the negation of the studio's isRT().
		LyricController.getInstance().updateByTime(currentTime, !mSongStudio.isRT());

		long lefttime = totalTime -currentTime  ; 
		lefttime = lefttime<0?0: lefttime;
		if (mMod == LiveSongStudio.SongStudioMod.Perform) {
			long playtime = mSongStudio.getTotalPlaybackTime();
			mTimerTextLeft.setText(UIUtil.getInstance().toTime(playtime));
		} else {
			mTimerTextLeft.setText(UIUtil.getInstance().toTime(lefttime));
		}
	}

	/**
	 * Unlike getLyricByApi, a missing URL only logs and leaves the lyric view as it is.
	 */
	private void getLyricNet(String lyricUrl) {
		if (!"".equals(lyricUrl) && lyricUrl != null) {
			KShareUtil.runAsyncTask(lyricUrl, mNetLyricListener, CommonUtil.getSongLyricPath());
		} else {
			ULog.d(TAG, "歌词url为空");
		}
	}

	/**
	 * Replaces the karaoke lyric with a link; tapping the link opens the plain-text panel and
	 * tapping the text closes it back to the link.
	 */
	private void initNetLyric(String content) {
		if (mLyricNetView != null && mLyricNetTextView != null && mShowNetLyricButton != null) {
			mLyricView.setVisibility(View.INVISIBLE);
			mShowNetLyricButton.setVisibility(View.VISIBLE);
			mLyricNetTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLyricNetView.setVisibility(View.GONE);
					mShowNetLyricButton.setVisibility(View.VISIBLE);
				}
			});
			mShowNetLyricButton.setOnClickListener(new View.OnClickListener() {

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
	 * Callers in this class pass an empty string, so each call clears any message shown on the
	 * lyric view.
	 */
	private void setError(String error) {
		if (mLyricView != null) {
			ULog.d(TAG, error);
			mLyricView.setError(error);
			mLyricView.postInvalidate();
		}
	}	
	
	public void closeView(){
		if (tongingPopupWindow != null) {
		tongingPopupWindow.dismissAudioProcess();
		}
	}
	/**
	 * 绑定唱歌界面的歌词界面
	 */
	private void bindLyricRender() {

		if (mLyricView == null) {
			return;
		}

		// Pushes the current lyric into LyricController, registers the view as a renderer and
		// rewinds the display to time 0.
		LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
		LyricController.getInstance().addRender(mLyricView);
		mLyricView.postInvalidate();
		LyricController.getInstance().updateByTime(0);
	}


	/**
	 * Description:是否显示歌词底部区域
	 * 
	 * @param show
	 */
	public void showOrHindLyricBottom(boolean show) {

		// Guarded so it is harmless after clean() has cleared mView.
		if (mView == null) {
			return;
		}
		View layout = mView.findViewById(R.id.lyric_bottom);
		if(layout != null) {
			if (show) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		
		}
	}

	/**
	 * Height is in pixels, and the layout params are cast to LinearLayout, so lyric_bottom must
	 * sit inside a LinearLayout.
	 */
	public void adjustLyricPosition(int height) {
		View layoutLyric = mView.findViewById(R.id.lyric_bottom);
		layoutLyric.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutLyricParams = (LinearLayout.LayoutParams) layoutLyric.getLayoutParams();
		layoutLyricParams.height = height;
		layoutLyric.setLayoutParams(layoutLyricParams);
	}
	
	/**
	 * Restores the default 48 dp height without changing visibility.
	 */
	public void adjustLyricPosition(){
		View layoutLyric = mView.findViewById(R.id.lyric_bottom);
		LinearLayout.LayoutParams layoutLyricParams = (LinearLayout.LayoutParams) layoutLyric.getLayoutParams();
		layoutLyricParams.height = UIUtil.getInstance().dp2px(48);
		layoutLyric.setLayoutParams(layoutLyricParams);
	}
	
	public void showLyricView(boolean show) {
		if (show) {
			mLyricView.setVisibility(View.VISIBLE);
		} else {
			mLyricView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Null info hides the label; inside the valid time window a non-empty text shows it and opens
	 * viewurl on tap, an empty text leaves it untouched, and outside the window it is hidden.
	 */
	void updateRankInfo(final Room.RankInfo rankInfo) {

		TextView tvRank = (TextView) mView.findViewById(R.id.tv_rank);
		if(rankInfo == null) {
			tvRank.setVisibility(View.GONE);
			return ;
		}
		
		boolean isValidTime = CommonUtil.isTimeValid(rankInfo.btime, rankInfo.etime);

		if(isValidTime) {
			if(TextUtils.isEmpty(rankInfo.rank_text)){
				return ;
			}
			
			tvRank.setVisibility(View.VISIBLE);
			tvRank.setText(rankInfo.rank_text);
			tvRank.setOnClickListener((view) -> {
                SimpleWebView.launch(mContext, new SimpleWebView.SimpleWebViewParams().url(rankInfo.viewurl));
            });
		}else{
			tvRank.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Swaps the tab row for the cheek and jaw sliders; listeners are set again on each opening,
	 * replacing the previous ones.
	 */
	private void setVisiableAdvancedSetting(){
		record_horizontal_scrollview.findViewById(R.id.rl_filter_top).setVisibility(View.GONE);
		record_horizontal_scrollview.findViewById(R.id.rl_advanced_setting).setVisibility(View.VISIBLE);
		TextView tv_advanced_break = (TextView)record_horizontal_scrollview.findViewById(R.id.tv_advanced_break);
		tv_advanced_break.setText("< 瘦脸");
		tv_advanced_break.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setGoneAdcancedSetting();
			}
		});
		
		btn_seekbar_cheek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				cheekNum = progress;
				PreferencesUtils.savePrefInt(mContext,"key_cheek",cheekNum);
				tv_cheek_number.setText(progress+"%");

				SendViewEventMessage(R.id.btn_seekbar_cheek, new LiveRecorderFaceU.FacePositionObject(ACFaceShapeFilter.FacePositionType.Cheek, cheekNum));
			}
		});

		btn_seekbar_jew.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				jawNum = progress;
				PreferencesUtils.savePrefInt(mContext,"key_jaw",jawNum);
				tv_jew_number.setText(progress+"%");
				SendViewEventMessage(R.id.btn_seekbar_jew, new LiveRecorderFaceU.FacePositionObject(ACFaceShapeFilter.FacePositionType.Jaw, jawNum));
			}
		});
		
		
	}

	/**
	 * Does nothing until initFilterView has created scrollview_content_layout; reselecting the
	 * active tab skips setNumBtn, so its level is not re-sent.
	 */
	private void setButtomBtn(View view, int num) {
		if(scrollview_content_layout == null) {
			return;
		}
		if(VideoUtils.isUseNewFaceU()) {
			setGoneAdcancedSetting();
			gaoji.setVisibility(View.GONE);
			newfu5.setVisibility(View.VISIBLE);
			if(!view.isSelected()){
				buttom_btn_filter.setSelected(false);
				buttom_btn_nenfu.setSelected(false);
				buttom_btn_dayan.setSelected(false);
				buttom_btn_shoulian.setSelected(false);
				gaoji.setSelected(false);

				view.setSelected(true);

				setNumBtn(num);
			}
		}

		ULog.d(TAG, "setButtomBtn");
	}

	/**
	 * With the filter tab selected the filter strip is shown and num is ignored; otherwise the
	 * level strip appears and the selected beauty tab's level is stored and posted.
	 */
	private void setNumBtn(int num) {
		TextView tv_buttom_btn_title;
		if (buttom_btn_filter.isSelected()) {
			tv_buttom_btn_title = (TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title);
			tv_buttom_btn_title.setText("滤镜");
			record_horizontal_scrollview.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.VISIBLE);
			record_horizontal_scrollview.findViewById(R.id.newfu_scrollview).setVisibility(View.GONE);
			return;
		} else {
			record_horizontal_scrollview.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.GONE);
			record_horizontal_scrollview.findViewById(R.id.newfu_scrollview).setVisibility(View.VISIBLE);
		}

        if (buttom_btn_nenfu.isSelected()) {
			tv_buttom_btn_title = (TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title);
			tv_buttom_btn_title.setText("嫩肤");
			newfuNum = num;
			SendViewEventMessage(R.id.buttom_btn_nenfu, newfuNum);
		} else if (buttom_btn_dayan.isSelected()) {
			tv_buttom_btn_title = (TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title);
			tv_buttom_btn_title.setText("大眼");
			dayanNum = num;
			SendViewEventMessage(R.id.buttom_btn_dayan, dayanNum);
			PreferencesUtils.savePrefInt(mContext,"key_dayan",num);
		} else if (buttom_btn_shoulian.isSelected()) {
			tv_buttom_btn_title = (TextView)record_horizontal_scrollview.findViewById(R.id.buttom_btn_title);
			tv_buttom_btn_title.setText("瘦脸");
			shoulianNum = num;
			// Face slimming sends its level together with the current cheek and jaw values in one
			// object.
			SendViewEventMessage(R.id.buttom_btn_shoulian, new LiveRecorderFaceU.ShouLianObject(shoulianNum, cheekNum, jawNum));
			PreferencesUtils.savePrefInt(mContext,"key_shoulian",num);
		}

		// Highlights only the child at index num; a num past the last child, such as 6 when fewer
		// children exist, leaves every level button unselected.
		LinearLayout view = (LinearLayout)record_horizontal_scrollview.findViewById(R.id.newfu_layout);
		for(int i = 0;i < view.getChildCount();i++){
			if(i == num){
				view.getChildAt(i).setSelected(true);
			}else{
				view.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * Bound to a filter's list index; a click resolves that filter, refuses locked ones with a
	 * toast and applies the rest.
	 */
	private class FilterViewOnClick implements View.OnClickListener {

        int filterId;

        public FilterViewOnClick(int filterId) {
            super();
			this.filterId = filterId;
		}

		@Override
		public void onClick(View view) {
            FilterUtil.FilterClass filter = FilterUtil.getFilter(filterId, mContext);
			if ((filter.mFilter instanceof FeiDaiFilter || filter.mFilter instanceof TianMeiFilter) && filter.isLock) {
				ToastUtils.show(mContext, "您需要绑定手机号来解锁此滤镜");
				return;
			}

			if ((filter.mFilter instanceof YueGuangFilter || filter.mFilter instanceof WeiMeiFilter) && filter.isLock) {
				ToastUtils.show(mContext, "您需要分享歌曲到朋友圈来解锁此滤镜");
				return;
			}

			// Clicking the already highlighted filter does nothing, so no duplicate message is
			// posted.
			if (view == selectedFilterView) {
				return;
			}
            changeFilter(filter, view);
			// The child index is saved, which equals filterId only when no null list entries were
			// skipped while building the strip.
			if (scrollview_content_layout.indexOfChild(view) >= 0) {
				PreferencesUtils.savePrefInt(mContext, "filter_id", scrollview_content_layout.indexOfChild(view));
			}

		}

	}

	/**
	 * Builds the strip on first use, then toggles; opening closes the effect popup and after 200
	 * ms scrolls to the saved filter, for example index 3 to 195 dp at 65 dp per item.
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
			mHandler.postDelayed(()-> {

					int position = PreferencesUtils.loadPrefInt(mContext, "filter_id", 1);
					// A negative saved index is clamped to 0 so the scroll never goes left of the
					// start.
					if(position < 0) {
						position = 0;
					}
					HorizontalScrollView scrollView = (HorizontalScrollView)record_horizontal_scrollview.findViewById(R.id.record_horizontal_scrollview);
					scrollView.smoothScrollTo(CommonUtil.dipToPixel(65) * position, 0);
			}, 200);
		}
	}

	private View selectedFilterView = null;
	private long changeTime = 0;
	private boolean isChanging = false;

	/**
	 * Runs once: the non-null layout guard returns on later calls, and the layout is assigned
	 * before setButtomBtn, which needs it.
	 */
	public void initFilterView() {
        ULog.d(TAG, "initFilter View: " + scrollview_content_layout);
		if (scrollview_content_layout != null) {
			return;
		}
		ArrayList<FilterUtil.FilterClass> list = FilterUtil.getFilterList(mContext);
		scrollview_content_layout = (LinearLayout)record_horizontal_scrollview.findViewById(R.id.scrollview_content_layout);
		scrollview_content_layout.removeAllViews();
		View view = record_horizontal_scrollview.findViewById(R.id.buttom_btn_filter);
		setButtomBtn(view, 0);
		// The saved filter index, default 1, is highlighted as the strip is built.
		int value = PreferencesUtils.loadPrefInt(mContext, "filter_id", 1);
		for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                View item_view = initFilterItemView(list.get(i), i);
                scrollview_content_layout.addView(item_view);
                if (i == value) {
                    selectedFilterView((RelativeLayout) item_view);
                }
			}
		}
	}

    /**
     * The lock badge follows the filter's isLock flag; clicks are handled by FilterViewOnClick
     * with this index.
     */
    private View initFilterItemView(FilterUtil.FilterClass filterClass, int filterId) {
		if (filterClass == null) {
			return null;
		}
		View view = View.inflate(mContext, R.layout.item_filter_view, null);
		TextView name = (TextView) view.findViewById(R.id.record_filter_name);
		ImageView icon = (ImageView) view.findViewById(R.id.record_filter_icon);
		icon.setBackgroundDrawable(null);
		name.setSelected(false);

		name.setText(filterClass.mName);
		icon.setImageResource(filterClass.mIcon);

        view.setOnClickListener(new FilterViewOnClick(filterId));
		view.setPadding(0, 0, CommonUtil.dipToPixel(10), 0);

		View viewLock = view.findViewById(R.id.record_filter_lock);
		viewLock.setVisibility(filterClass.isLock ? View.VISIBLE : View.GONE);
		return view;
	}

    /**
     * Views lacking the icon or name child are ignored; otherwise the previous highlight is
     * cleared before the new one is set.
     */
    private void selectedFilterView(RelativeLayout view) {
		if (view == null || view.findViewById(R.id.record_filter_icon) == null
				|| view.findViewById(R.id.record_filter_name) == null) {
			return;
		}

        if (selectedFilterView != null) {
            selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundDrawable(null);
            selectedFilterView.findViewById(R.id.record_filter_name).setSelected(false);
		}

        selectedFilterView = view;
        selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundResource(R.drawable.filter_selected_bg);
        selectedFilterView.findViewById(R.id.record_filter_name).setSelected(true);
	}

    private void changeFilter(FilterUtil.FilterClass filterClass, View view) {
		if (view == null) {
			return;
		}

		// Clicks within 100 ms of the last accepted change are ignored, for example a click at
		// 1050 after one at 1000; isChanging is set and cleared within this same call.
		if (!isChanging && System.currentTimeMillis() - changeTime > 100) {
			isChanging = true;
			changeTime = System.currentTimeMillis();
            selectedFilterView((RelativeLayout) view);
            // The filter itself is applied by whoever handles this ViewMessage, not here.
            SendViewEventMessage(R.id.record_filter_layout, filterClass);
			isChanging = false;
		}
	}

}
