/*
 * Keeps up to three live media slots (primary, secondary and host mic), each holding a LiveObject,
 * and sizes two side-by-side FrameLayouts to match what is being shown. The add methods choose a
 * parent view, a client ID pair, a video size and an output quality from the slot and from what
 * the primary slot is running. They then reuse or create the slot's object and initialise it.
 * Removal paths stop the object, clear its slot and restore the primary to full width. Recorder
 * calls such as filter, camera, face and volume go to the first recorder found, scanning slots in
 * enum order.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.VideoParam;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNode;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

public class LiveObjectController {
	private static final String TAG = "LiveObjectController";
	/**
	 * Sizes mLiveObjects; the three LiveObjectIndex values use indices 0 to 2, so each has its own
	 * slot.
	 */
	public static final int MAX_SUPPORT = 3;
	/**
	 * Height of the non-full-screen VideoSize; starts at 320 and the constructor changes it to 240
	 * for TypeThree.
	 */
	private int mHeight = 320;
	/**
	 * Read once from the screen width in the constructor; every layout split and UpdateSize width
	 * is derived from it.
	 */
	private int mControllerWidth = 0;// 控制显示的view宽（不包括ktv_bg)
	private FrameLayout mPrimaryView;
	private FrameLayout mSecondaryView;
	private RelativeLayout mRootView = null;
	/**
	 * When true, the add and removal paths use 360x640 video sizes, and getLiveOutQuality picks
	 * from its full-screen branch.
	 */
	private boolean isFullShow = false;// 是否是全屏,默认为false;
	private Activity mContext; 
	/**
	 * Indexed by LiveObjectIndex.getIndex(); a null entry means the slot is empty.
	 */
	private LiveObject[] mLiveObjects = new LiveObject[MAX_SUPPORT];
	private FrameLayout mHostPicView;
	/**
	 * Which of the two frames are visible; None hides both and shows the host picture view
	 * instead.
	 */
	enum ViewSizeType{
		Primary,Secondary,All,None
		
	}
	/**
	 * Any scale type other than the three listed leaves mHeight at its default of 320.
	 */
	public LiveObjectController(Activity context,FrameLayout primaryView, FrameLayout secondaryView) {
		mContext = context;
		mPrimaryView = primaryView;
		mSecondaryView = secondaryView;
		mControllerWidth = UIUtil.getInstance().getmScreenWidth();
		switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
		case TypeOne:
		case TypeTwo:
			this.mHeight = 320;
			break;
		case TypeThree:
			this.mHeight = 240;
			break;

		default:
			break;
		}
	}
	
	public void setHostPicView(FrameLayout view)
	{
		this.mHostPicView = view;
	}
	public void setRootView(RelativeLayout view)
	{
		this.mRootView = view;
	}
	public void setFullShow(boolean isFullShow)
	{
		this.isFullShow = isFullShow;
	}
	
	public boolean isFullShow()
	{
		return this.isFullShow;
	}
	/**
	 * Null arguments and indices outside 0 to MAX_SUPPORT-1 are silently ignored, so the slot
	 * keeps its old object.
	 */
	private void Add(LiveObjectIndex index, LiveObject object)
	{
		if(index == null || object==null)
			return;
		if(index.getIndex()>=MAX_SUPPORT || index.getIndex()<0)
			return;
		mLiveObjects[index.getIndex()] = object;
	}
	/**
	 * A null index gives null, which callers treat the same as an empty slot.
	 */
	private LiveObject Get(LiveObjectIndex index)
	{
		if(index == null)
			return null;
		
		return mLiveObjects[index.getIndex()];
	}
	/**
	 * Only clears the slot; callers call Stop on the object first.
	 */
	private void Del(LiveObjectIndex index)
	{
		if(index == null)
			return;
		
		mLiveObjects[index.getIndex()]=null;
		
	}
	
	/**
	 * Remembers the last layout so CloseOrOpenVideo can reapply the All layout.
	 */
	private ViewSizeType mViewSizeType = ViewSizeType.None;
	/**
	 * Returns without changing anything once either frame is null, for example after destory. The
	 * host picture is hidden first, and only the None case shows it again.
	 */
	private void resizeViewSize(ViewSizeType type) {
		if (mPrimaryView == null || mSecondaryView == null)
			return;
		this.mViewSizeType = type;
		ULog.d("SocketRouter", "resizeViewSize type: " + type);
		ULog.d(TAG, "resizeView size type: " + type);
		ViewGroup.LayoutParams params1 = mPrimaryView.getLayoutParams();
		ViewGroup.LayoutParams params2 = mSecondaryView.getLayoutParams();
		int width = mControllerWidth;
		if(mHostPicView!=null)
			mHostPicView.setVisibility(View.GONE);
		if(mRootView!=null)
		{
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
			if(type==ViewSizeType.All)
			{
				// Worked example: with a 1080 px screen the root becomes 0.888… × 1080 = 960 px
				// tall, placed 44 dp below the top; other layouts give it full height and no
				// margin.
				float radio = 8 / 9f;
				int heightall = (int) (radio *UIUtil.getInstance().getmScreenWidth());
				int top = UIUtil.getInstance().dp2px(44);
				rootParams.height = heightall;
				rootParams.topMargin = top;
			}else
			{
				rootParams.topMargin = 0;
				rootParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			}
			mRootView.setLayoutParams(rootParams);
		}
		// All halves the width with integer division, e.g. 1080 gives 540 per frame and 1081 also
		// gives 540. None changes only visibility and leaves both widths as they were.
		switch (type) {
		case All:
			params1.width = width / 2;
			params2.width = width / 2;
			mPrimaryView.setVisibility(View.VISIBLE);
			mSecondaryView.setVisibility(View.VISIBLE);
			break;
		case Primary:
			params1.width = width;
			params2.width = 0;
			mPrimaryView.setVisibility(View.VISIBLE);
			mSecondaryView.setVisibility(View.GONE);
			break;
		case Secondary:
			params1.width = 0;
			params2.width = width;
			mPrimaryView.setVisibility(View.GONE);
			mSecondaryView.setVisibility(View.VISIBLE);
			break;
		case None:
			mPrimaryView.setVisibility(View.GONE);
			mSecondaryView.setVisibility(View.GONE);
			if(mHostPicView!=null)
				mHostPicView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The width changes only take effect once the params are set back on the views.
		mPrimaryView.setLayoutParams(params1);
		mSecondaryView.setLayoutParams(params2);
	}

	/**
	 * Does nothing when the slot is empty.
	 */
	public void startLiveObject(LiveObjectIndex index)
	{
		LiveObject object  = Get(index);
		if(object!=null)
			object.Start();
	}
	/**
	 * Replaces whatever occupies the slot. Two video objects share the width half and half;
	 * otherwise one frame takes the full width. In full-screen mode every size becomes 360x640.
	 */
	public void addLiveObject(LiveObjectIndex index, LiveObject.LiveObjectType type, Rtmp.RtmpUrls acceptUrls, LiveSongStudio.SongStudioMod mod, Song song, User user) {
		// videoSize2 is the size given to the new object; videoSize1 is used only to shrink a
		// running primary.
		VideoSize videoSize1 = new VideoSize(320, mHeight);
		VideoSize videoSize2 = new VideoSize(320, mHeight);
		if(this.isFullShow())
		{
			videoSize1 = new VideoSize(360, 640);
			videoSize2 = new VideoSize(360, 640);
		}
		FrameLayout parent = mPrimaryView;
		// Default ID pair; a secondary under a player primary gets (2,3), and the host mic always
		// gets (4,5).
		LiveObject.ClientID id = new LiveObject.ClientID(0, 1);

		int singleWidth = UIUtil.getInstance().getmScreenWidth();
		int totalWidth = UIUtil.getInstance().getmScreenWidth();
		// Adding a primary always switches to the single full-width layout.
		if (index == LiveObjectIndex.Primary)
			resizeViewSize(ViewSizeType.Primary);
		int nowPlayNum = 1;
		if (index == LiveObjectIndex.Secondary) {
			parent = mSecondaryView;
			LiveObject primaryObject = Get(LiveObjectIndex.Primary);
			// The layout changes only when the primary is running and the new object is video;
			// otherwise the current layout is kept.
			if (primaryObject != null && primaryObject.isRunning() && LiveObject.LiveObjectType.isVideo(type)) {
				// modify primary view size.
				if (primaryObject.isVideo()) {
					videoSize1 = new VideoSize(160, mHeight);
					videoSize2 = new VideoSize(160, mHeight);
					if(this.isFullShow())
					{
						videoSize1 = new VideoSize(360, 640);
						videoSize2 = new VideoSize(360, 640);
					}
					singleWidth = mControllerWidth / 2;
					totalWidth = mControllerWidth / 2;
					resizeViewSize(ViewSizeType.All);
					ULog.d("luolei", "updateVideoSize 003 1 start: " + videoSize1);
					primaryObject.UpdateSize(videoSize1, singleWidth, getLiveOutQuality(2), 2);
					nowPlayNum = 2;
				} else {

					videoSize2 = new VideoSize(320, mHeight);
					if(this.isFullShow())
					{
						videoSize2 = new VideoSize(360, 640);
					}
					singleWidth = mControllerWidth;
					totalWidth = mControllerWidth;
					resizeViewSize(ViewSizeType.Secondary);
				}

			}
			if (primaryObject != null && primaryObject.isPlayer()) {
				id = new LiveObject.ClientID(2, 3);
			}

		}
		// The host mic goes into the host picture view and does not call resizeViewSize.
		if (index == LiveObjectIndex.HostMic) {
			parent = this.mHostPicView;
			id = new LiveObject.ClientID(4, 5);
		}
		
		// An existing object is stopped and then initialised again; otherwise a new one is created
		// and stored in the slot.
		LiveObject object = Get(index);
		if (object != null) {
			ULog.d("luoleixxxxxxxxx", "addLiveObject");
			object.Stop();
		} else {
			object = new LiveObject(mContext);
			Add(index, object);
		}
		object.setFullShow(isFullShow());
		// Half mode is set only in the side-by-side two-video case (nowPlayNum 2).
		object.setHalf(nowPlayNum > 1);
		object.setIndex(index);
		object.InitObject(type, acceptUrls, videoSize2, parent, id, mod, totalWidth, song, user, getLiveOutQuality(nowPlayNum));
		// Only recorders get listeners, and these listeners only log.
		if(object.isRecorder())
		{
			object.setOnFinishListener(new OnRecorderFinishListener(index));
			object.setOnInterruptListener(new OnRecorderInterruptListener(index));
		}
		// While any slot holds a recorder, every occupied slot's buffer is set to 500; removing a
		// secondary sets the primary back to -1.
		if(this.haveRecorder())
		{
			LiveObject primaryObject = Get(LiveObjectIndex.Primary);
			if(primaryObject!=null)
			{
				primaryObject.setPlayBufferTime(500);
			}
			
			LiveObject secondaryObject = Get(LiveObjectIndex.Secondary);
			if(secondaryObject!=null)
			{
				secondaryObject.setPlayBufferTime(500);
			}
			
			LiveObject hostMicObject = Get(LiveObjectIndex.HostMic);
			if(hostMicObject!=null)
			{
				hostMicObject.setPlayBufferTime(500);
			}
		}
	}

	/**
	 * Follows addLiveObject but ignores full-screen mode except for a fixed 360x640 secondary next
	 * to a non-video primary. It initialises through InitObject2 and leaves play buffer times
	 * unchanged.
	 */
	public void addLiveObjectObs(LiveObjectIndex index, LiveObject.LiveObjectType type, Rtmp.RtmpUrls acceptUrls, LiveSongStudio.SongStudioMod mod, Song song, User user) {
		VideoSize videoSize1 = new VideoSize(320, mHeight);
		VideoSize videoSize2 = new VideoSize(320, mHeight);
		FrameLayout parent = mPrimaryView;
		LiveObject.ClientID id = new LiveObject.ClientID(0, 1);

		int singleWidth = UIUtil.getInstance().getmScreenWidth();
		int totalWidth = UIUtil.getInstance().getmScreenWidth();
		if (index == LiveObjectIndex.Primary)
			resizeViewSize(ViewSizeType.Primary);
		int nowPlayNum = 1;
		if (index == LiveObjectIndex.Secondary) {
			parent = mSecondaryView;
			LiveObject primaryObject = Get(LiveObjectIndex.Primary);
			if (primaryObject != null && primaryObject.isRunning() && LiveObject.LiveObjectType.isVideo(type)) {
				// modify primary view size.
				if (primaryObject.isVideo()) {
					videoSize1 = new VideoSize(160, mHeight);
					videoSize2 = new VideoSize(160, mHeight);
					singleWidth = mControllerWidth / 2;
					totalWidth = mControllerWidth / 2;
					resizeViewSize(ViewSizeType.All);
					primaryObject.UpdateSize(videoSize1, singleWidth, getLiveOutQuality(2), 2);
					nowPlayNum = 2;
				} else {

					videoSize2 = new VideoSize(360, 640);
					singleWidth = mControllerWidth;
					totalWidth = mControllerWidth;
					resizeViewSize(ViewSizeType.Secondary);
				}

			}
			if (primaryObject != null && primaryObject.isPlayer()) {
				id = new LiveObject.ClientID(2, 3);
			}

		}
		if (index == LiveObjectIndex.HostMic) {
			parent = this.mHostPicView;
			id = new LiveObject.ClientID(4, 5);
		}
		LiveObject object = Get(index);
		if (object != null) {
			object.Stop();
		} else {
			object = new LiveObject(mContext);
			Add(index, object);
		}
		object.setFullShow(isFullShow());
		object.setHalf(nowPlayNum > 1);
		object.setIndex(index);
		object.InitObject2(type, acceptUrls, videoSize2, parent, id, mod, totalWidth, song, user, getLiveOutQuality(nowPlayNum));
		if(object.isRecorder())
		{
			object.setOnFinishListener(new OnRecorderFinishListener(index));
			object.setOnInterruptListener(new OnRecorderInterruptListener(index));
		}
		
		 
	}
	/**
	 * Objects are stopped but stay in their slots, so a later add reuses them instead of creating
	 * new ones.
	 */
	public void removeAll()
	{
		for(int i=0;i<mLiveObjects.length;i++)
		{
			if(mLiveObjects[i]!=null)
			{
				ULog.d("luoleixxxxxxxxx", "removeAll");
				mLiveObjects[i].Stop();
			}
		}
		resizeViewSize(ViewSizeType.None);
		
	}
	
	/**
	 * Destroys and clears every slot, then drops both frames. After this every resizeViewSize call
	 * returns early; the host picture view is not cleared.
	 */
	public void destory()
	{

		for(int i=0;i<mLiveObjects.length;i++)
		{
			if(mLiveObjects[i]!=null)
			{
				ULog.d("luoleixxxxxxxxx", "removeAll");
				mLiveObjects[i].destory();
				mLiveObjects[i] = null;
			}
		}
		resizeViewSize(ViewSizeType.None);
		mPrimaryView.removeAllViews();
		mSecondaryView.removeAllViews();
		mPrimaryView = null;
		mSecondaryView = null;

	}
	/**
	 * Removing the primary switches to the None layout, removing the secondary restores the
	 * primary to full width, and the host mic leaves the layout alone.
	 */
	public void removeLiveObject(LiveObjectIndex index) {

		LiveObject object = Get(index);
		if(object==null)
			return;
		ULog.d("luoleixxxxxxxxx", "removeLiveObject");
		object.Stop();
		Del(index);
		ULog.d("SocketRouter", "removeLiveObject index: " + index + "; obj: " + object);
		switch (index) {
		case Primary:
			resizeViewSize(ViewSizeType.None);
			break;
		case Secondary: {
			LiveObject primaryObject = Get(LiveObjectIndex.Primary);
			resizeViewSize(ViewSizeType.Primary);
			// The primary returns to single-video size and quality, e.g. 320 x mHeight at
			// mControllerWidth, and to buffer time -1.
			if (primaryObject != null && primaryObject.isRunning()) {
				ULog.d("luolei", "updateVideoSize 003 3 start: 320 x " + mHeight);
				if(this.isFullShow())
					primaryObject.UpdateSize(new VideoSize(360, 640), mControllerWidth, getLiveOutQuality(1), 1);
				else
					primaryObject.UpdateSize(new VideoSize(320, mHeight), mControllerWidth, getLiveOutQuality(1), 1);
				primaryObject.setPlayBufferTime(-1);
			}
		}
			break;
		case HostMic:

			break;

		}
	
	}
	
	// Output quality depends on device level, full-screen mode and the number of videos shown.
	private BaseLiveRecorder.LiveOutQuality getLiveOutQuality(int num)
	{
		// 1 for High, Mid and Super devices, 0 for Low; any other level keeps 0.
		int defaultLev = 0;
		switch(SystemDevice.getMachineVideoLever()){
		case High:
		case Mid:
		case Super:
			defaultLev = 1;
			break;
		case Low:
			defaultLev = 0;
			break;
		}
		
		if(this.isFullShow())
		{
			// In full-screen mode a configured bitrate above 200000 wins, lowered by 200000, e.g.
			// 800000 gives a quality of 600000 at defaultLev. Without one, a FULL_* constant is
			// chosen.
			VideoParam param = VideoUtils.getVideoParam(num==1);
			if(param!=null && param.getBaudrate()>200000)
				return new BaseLiveRecorder.LiveOutQuality(param.getBaudrate()-200000, defaultLev);
			else
			{
				if(num>1)
				{
					if(defaultLev!=0){
						return BaseLiveRecorder.FULL_LOWR_HIGHQ;
					}else
						return BaseLiveRecorder.FULL_LOWR_LOWQ;
					
				}
				else
				{
					if(defaultLev!=0){
						return BaseLiveRecorder.FULL_HIGHR_HIGHQ;
					}else
						return BaseLiveRecorder.FULL_HIGHR_LOWQ;
				}
			}
		}
		else
		{
			// The constant depends on whether more than one video is shown (LOWR vs HIGHR) and on
			// the device level (HIGHQ vs LOWQ).
			if(num>1)
			{
				if(defaultLev!=0){
					return BaseLiveRecorder.LOWR_HIGHQ;
				}else
					return BaseLiveRecorder.LOWR_LOWQ;
				
			}
			else
			{
				if(defaultLev!=0){
					return BaseLiveRecorder.HIGHR_HIGHQ;
				}else
					return BaseLiveRecorder.HIGHR_LOWQ;
			}
		}
	}
	
	/**
	 * Stops and removes the first recorder in enum order and returns its user, or null if there is
	 * no recorder. A secondary recorder returns the primary to full width, and a host mic recorder
	 * leaves the layout alone.
	 */
	public User closeRecorder() {
		LiveObjectIndex indexRet = null;
		User user = null;
		LiveObjectIndex []indexs = LiveObjectIndex.values();
		for(LiveObjectIndex index:indexs)
		{
			LiveObject object = Get(index);
			if(object!=null)
			{
				if(object.isRecorder())
				{
					indexRet = index;
					user = object.getUser();
					ULog.d("luoleixxxxxxxxx", "closeRecorder");
					object.Stop();
					break;
				}
			}
		}
		if(indexRet!=null)
		{
			Del(indexRet);
			switch(indexRet)
			{
			 case Primary:
				 resizeViewSize(ViewSizeType.None);
				 break;
			case Secondary:
				{
				LiveObject primaryObject = Get(LiveObjectIndex.Primary);
				if (primaryObject != null && primaryObject.isRunning()) {
					ULog.d("luolei", "updateVideoSize 003 2 start: 320 x " + mHeight);
					if(this.isFullShow())
						primaryObject.UpdateSize(new VideoSize(360, 640), mControllerWidth, getLiveOutQuality(1), 1);
					else
						primaryObject.UpdateSize(new VideoSize(320, mHeight), mControllerWidth, getLiveOutQuality(1), 1);
					primaryObject.setPlayBufferTime(-1);
				}
				resizeViewSize(ViewSizeType.Primary);
				}
				break;
			}
		}
		return user;
	}
	
	/**
	 * Returns the first slot, in Primary, Secondary, HostMic order, holding a recorder, or null if
	 * none does.
	 */
	public LiveObjectIndex findRecorderIndex()
	{
		LiveObjectIndex indexRet = null;
		LiveObjectIndex []indexs = LiveObjectIndex.values();
		for(LiveObjectIndex index:indexs)
		{
			LiveObject object = Get(index);
			if(object!=null)
			{
				if(object.isRecorder())
				{
					indexRet = index;
					break;
				}
			}
		}
		return indexRet;
	}
	/**
	 * Null or empty uid gives null; slots whose object has no user are skipped.
	 */
	public LiveObjectIndex findUserIndex(String uid)
	{
		if(TextUtils.isEmpty(uid))
			return null;
		
		LiveObjectIndex indexRet = null;
		LiveObjectIndex []indexs = LiveObjectIndex.values();
		for(LiveObjectIndex index:indexs)
		{
			LiveObject object = Get(index);
			if(object!=null && object.getUser()!=null)
			{
				if(object.getUser().mUid.equals(uid))
				{
					indexRet = index;
					break;
				}
			}
		}
		return indexRet;
	}

	public LiveObject findRecorder() {
		LiveObject Ret = null;
		LiveObjectIndex []indexs = LiveObjectIndex.values();
		for(LiveObjectIndex index:indexs)
		{
			LiveObject object = Get(index);
			if(object!=null)
			{
				if(object.isRecorder())
				{
					Ret = object;
					break;
				}
			}
		}
		return Ret;
	}

	/**
	 * True if any slot holds video or all slots are empty; false only when some slot is occupied
	 * and none holds video.
	 */
	public boolean hasVideoOrNone()
	{
		boolean haveObj = false;
		LiveObjectIndex []indexs = LiveObjectIndex.values();
		for(LiveObjectIndex index:indexs)
		{
			LiveObject object = Get(index);
			if(object!=null)
			{
				if(object.isVideo())
					return true;
				else
					haveObj = true;
			}
		}
		if(haveObj==false)
			return true;
		else
			return false;
	}
	
	/**
	 * Unlike the single-recorder forwards below, this applies the song to every recorder slot.
	 */
	public void changeSong(Song song)
	{
		for (int i = 0;i<mLiveObjects.length;i++) {
			if(mLiveObjects[i]!=null)
			{
				if(mLiveObjects[i].isRecorder())
				{
					mLiveObjects[i].ChangeBanzou(song);
				}
			}
		}
	}
	
	/**
	 * Sends the path to every recorder slot, not just the first.
	 */
	public void playThirdSound(String path)
	{
		for (int i = 0;i<mLiveObjects.length;i++) {
			if(mLiveObjects[i]!=null)
			{
				if(mLiveObjects[i].isRecorder())
				{
					mLiveObjects[i].playThirdSound(path);
				}
			}
		}
	}

	public LiveObject getLiveObject(LiveObjectIndex index)
	{
		return Get(index);
	}
	public User getUser(LiveObjectIndex index)
	{
		User rlt = null;
		LiveObject object = Get(index);
		if(object!=null)
			rlt = object.getUser();
		
		return rlt;
		
	}
	
	/**
	 * With containHostVideo false the HostMic slot is skipped; returns the first object whose
	 * user's mUid matches.
	 */
	public LiveObject findByUid(String unionid,boolean containHostVideo)
	{
		LiveObject retLiveObject = null;
		if(TextUtils.isEmpty(unionid))
			return null;
		LiveObjectIndex []indexs = LiveObjectIndex.values();
		for(LiveObjectIndex index:indexs)
		{
			if(!containHostVideo && index==LiveObjectIndex.HostMic)
				continue;
			
			LiveObject object = Get(index);
			if(object!=null && object.getUser()!=null)
			{
				if(object.getUser().mUid.equals(unionid))
				{
					retLiveObject = object;
					break;
				}
			}
		}
		return retLiveObject;
	}

	public User findRecorderUser() {
		User user = null;
		LiveObjectIndex []indexs = LiveObjectIndex.values();
		for(LiveObjectIndex index:indexs)
		{
			LiveObject object = Get(index);
			if(object!=null)
			{
				if(object.isRecorder())
				{
					user = object.getUser();
					break;
				}
			}
		}
		return user;
	}
	
	public void setUser(LiveObjectIndex index, User user)
	{
		LiveObject object  = Get(index);
		ULog.d("SocketRouter", "setUser index: " + index +"; user: " + user + "; obj: " + object);
		if(object!=null)
		{
			object.setUser(user);
		}
	}

	/**
	 * Only the All layout is reapplied after toggling; that also resets the root view height and
	 * margin.
	 */
	public void CloseOrOpenVideo(boolean close)
	{
		for(int i = 0;i<mLiveObjects.length;i++)
		{
			if(mLiveObjects[i]!=null)
			{
				if(close)
					mLiveObjects[i].CloseVideo();
				else
					mLiveObjects[i].OpenVideo();
			}
		}
		if(mViewSizeType == ViewSizeType.All)
		{
			this.resizeViewSize(mViewSizeType);
		}
	}

	/**
	 * True when at least one slot holds a recorder.
	 */
	public boolean haveRecorder() {
		return this.findRecorderIndex()!=null;
	}

	public void ChangeFilter(FilterUtil.FilterClass filter)
	{
		LiveObject obj = this.findRecorder();
		if(obj!=null)
			obj.ChangeFilter(filter);
	}
	public void switchCamera()
	{
		LiveObject obj = this.findRecorder();
		if(obj!=null)
			obj.switchCamera();
	}
	public void ChangeBeautiful(int postion)
	{
		LiveObject obj = this.findRecorder();
		if(obj!=null)
			obj.ChangeBeautiful(postion);
	}
	
	public void ChangeDayan(int postion)
	{
		LiveObject obj = this.findRecorder();
		if(obj!=null)
			obj.ChangeDayan(postion);
	}
	
	public void ChangeShouLian(int shouliantype,int bingfa,int szheng)
	{
		LiveObject obj = this.findRecorder();
		if(obj!=null)
			obj.ChangeShouLian(shouliantype,bingfa,szheng);
	}
	
	public void ChangeFacePoint(LiveRecorderFaceU.FacePositionObject obj)
	{
		LiveObject faceObj = this.findRecorder();
		if(faceObj!=null)
			faceObj.ChangeFacePoint(obj);
	}
	
	public void ChangeFace(String str)
	{
		LiveObject faceObj = this.findRecorder();
		if(faceObj!=null)
			faceObj.ChangeFace(str);
	}
	
	public SongStudioInterface getSongStudio()
	{
		LiveObject faceObj = this.findRecorder();
		if(faceObj!=null)
			return faceObj.getSongStudio();
		
		return null;
	}
	
	/**
	 * Applies only when the first recorder is not also a player. On, studio channel 1 gets toning
	 * setting 0 as a fraction, e.g. 80 gives 0.8; off, it gets 0.
	 */
	public void setRecordOnOrOff(boolean on) {
		LiveObject faceObj = this.findRecorder();
		if(faceObj!=null && !faceObj.isPlayer())
		{
			SongStudioInterface songStudio = faceObj.getSongStudio();
			if(songStudio==null)
				return;
			if(on == true)
			{
				Integer[] set = SharedPreferencesUtil.getToningSetting(mContext, true);
				ULog.d(TAG, "toningSetting: " + set[0]);
				songStudio.setStudioVolume(1, (float)(set[0] / 100.0));
			}
			else
				songStudio.setStudioVolume(1, 0f);
		}
	}
	/**
	 * Same as setRecordOnOrOff but for studio channel 0 and toning setting 1, and without the
	 * player check.
	 */
	public void setRecordSongOnOrOff(boolean on)
	{
		SongStudioInterface songStudio = this.getSongStudio();
		if(songStudio==null)
			return;
		if(on == true)
		{
			Integer[] set = SharedPreferencesUtil.getToningSetting(mContext, true);
			songStudio.setStudioVolume(0, (float)(set[1] / 100.0));
		}
		else
			songStudio.setStudioVolume(0, 0f);
	}
	
	/**
	 * The index is stored, but the callback only logs.
	 */
	private class OnRecorderFinishListener implements BaseSongStudio.OnFinishListener
	{
		private LiveObjectIndex mIndex = null;
		public OnRecorderFinishListener(LiveObjectIndex index)
		{
			this.mIndex = index;
		}
		
		@Override
		public void onFinished(BaseSongStudio studio) {
			ULog.d(TAG, "OnRecorderFinishListener");
		}
		
	}
	
	/**
	 * Same as the finish listener: the index is stored and the callback only logs.
	 */
	private class OnRecorderInterruptListener implements BaseSongStudio.OnInterruptListener
	{

		private LiveObjectIndex mIndex = null;
		public OnRecorderInterruptListener(LiveObjectIndex index)
		{
			this.mIndex = index;
		}
		
		@Override
		public void OnInterrupted(BaseSongStudio studio, AudioNode.InterruptAction action) {
			ULog.d(TAG, "OnInterrupted");
			
		}
		
	}
	/**
	 * The declaration order Primary, Secondary, HostMic is the order every values() scan searches,
	 * so it decides which recorder or user is found first.
	 */
	public enum LiveObjectIndex{
		Primary(0),Secondary(1),HostMic(2);
		private int index = 0;
		private LiveObjectIndex(int idx)
		{
			this.index = idx;
		}
		
		public int getIndex() {
			return this.index;
		}
	}
}
