/*
 * Puts one of two controllers (record or play) into a root container according to a controller
 * type, and runs a bottom strip that holds event panels (activity ranking, PK, game, save-mic,
 * ti/bao live game) plus a top strip for the PK Baoji view. Fields such as giftListEvent, mGame,
 * saveMicData, roomPking and isLiveGameInit record which events are active. setControllerType
 * replays the stored activity, game and rank onto the rebuilt controller. The strip's visibility
 * follows the play controller's user-info panel through a listener. adjustUi then moves the lyrics
 * above the current panel, and clean() ends the instance's useful life.
 */
package cn.symetix.gallavia.room.test;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.room.McGameView;
import cn.symetix.gallavia.room.McPkView;
import cn.symetix.gallavia.room.McRankingView;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.game.tibao.widget.TiBaoLayout;
import cn.symetix.gallavia.room.message.Banzou;
import cn.symetix.gallavia.room.message.Game;
import cn.symetix.gallavia.room.message.GameScore;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.savemic.SaveMicView;
import cn.symetix.gallavia.room.widget.PKAnimView;
import cn.symetix.gallavia.room.widget.PKBaojiView;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.GiftEventScore;
import com.garretra.kshare.requestobjs.GiftListEvent;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Callers should set a type before sending events: several event setters dereference
 * mPlayController whenever the type is not a record type.
 */
public class LiveController {
    private static final String TAG = "LiveController";
    
    /**
     * Nulled by clean(); after that the event setters that check it return early.
     */
    private FragmentActivity mContext = null;
    /**
     * Holds exactly the current controller's view; initRecordView and initPlayView empty it before
     * adding theirs.
     */
    private ViewGroup mRootView = null; // 根view
    /**
     * adjustUi casts its layout params to RelativeLayout.LayoutParams, so this strip must sit
     * directly inside a RelativeLayout.
     */
    private FrameLayout mRootBottomView; // 底部根view
    /**
     * Used only for the PK Baoji view; clean() nulls it.
     */
    private FrameLayout mRootTopView; // 顶部根view
    private McRankingView mRankingView = null;
    private McGameView mGameView = null; // 游戏view
    private McPkView mcPkView = null; // pk view
    private SaveMicView saveMicView = null;
    private TiBaoLayout mTiBaoLayout = null;
    /**
     * Set by setLiveGameEvent and cleared by removeLiveGameEvent or resetLiveGameInit. While true,
     * adjustUi uses a fixed 60dp lyric offset and the user-info listener also hides and shows the
     * strip.
     */
    private boolean isLiveGameInit = false;
    /**
     * Written only by the user-info listener (false on show, true on hide) and read by
     * updateLiveGameEvent. It starts false, so a GONE strip is not re-shown there until onHind has
     * run once.
     */
    private boolean canShowLiveGame;
    
    /**
     * Kept so setControllerType can replay it to a new controller, and so the text-only
     * setRoomRanking can change it in place.
     */
    private Room.RankInfo rankInfo;
    /**
     * One-shot flag: set by setHostMic and consumed by the next onShow callback, where it selects
     * the host-mic branch.
     */
    private boolean isSettingHostMic = false;
    
    public LiveController(FragmentActivity context, ViewGroup rootView, FrameLayout rootBottomView, FrameLayout rootTopView)
    {
        this.mContext = context;
        this.mRootView = rootView;
        this.mRootBottomView = rootBottomView;
        this.mRootTopView = rootTopView;
    }
    
    /**
     * Null until the first setControllerType. While null, both isPlayOrNoneController and
     * isRecordController return false.
     */
    private LiveControllerType mType = null;
    /**
     * Rebuilds the root for a new type and then replays the stored state. initView must run first
     * so the replayed setters find the newly created controller. A null type, or the type already
     * set, changes nothing.
     */
    public void setControllerType(LiveControllerType type)
    {
        ULog.d(TAG, "setControllerType" + " type: " + type);
        // Dumps the call stack at debug level on every call, including calls that are then
        // ignored.
        logStack();
        if(type == null)
        {
            return;
        }

        if(type == this.mType)
            return;
        
        this.mType = type;
        
        initView();
        
        if (this.mPlayController != null) 
        {
            this.mPlayController.setControllerType(mType);    
        }
        
        if(this.mRecordController != null)
            this.mRecordController.setControllerType(mType);
        
        // Replaying creates a fresh ranking view; it is skipped inside setRoomActivityEvent while
        // a PK is running.
        if (this.giftListEvent != null) 
        {
            this.setRoomActivityEvent(giftListEvent);
        }
        
        // Replays with the user stored alongside the game, so the face lookup in setRoomGameEvent
        // gets the same user as before.
        if (this.mGame != null)
        {
            this.setRoomGameEvent(mGame, mGameUser);
        }

        // Called even when no rank has arrived, so the new controller receives null in that case.
        this.setRoomRanking(rankInfo);
        // Restores the lyric bottom space only if some bottom event is still recorded.
        this.showOrHindControllerSpace(isBottomViewEnable());
    }
    
    public void closeView() {
        if(this.mRecordController != null)
            this.mRecordController.closeView();
    }
    
    /**
     * Like most show and playback methods below, this forwards only in play or None mode and does
     * nothing if no play controller exists.
     */
    public void showRoomInfo(Room room)
    {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.ShowRoomInfo(room);
        }
    }

    public void showFansInfo() {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.showFansInfo();
        }
    }
    
    public void showRecordInfo()
    {
    }
    
    public void showPlayInfo(User user, boolean isManager)
    {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.ShowUserInfo(user, isManager);
        }
    }

    public void showSecondaryPlayInfo(User user)
    {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.ShowTwoUserInfo(user);
        }
    }
    
    /**
     * The flag is set before delegating so the onShow callback it may trigger takes the host-mic
     * branch. It is set even without a play controller and then waits for the next onShow.
     */
    public void setHostMic(User user, boolean addMode) {
        isSettingHostMic = true;
        if (this.mPlayController != null) {
            this.mPlayController.setHostMic(user, addMode);
        }
    }
    
    /**
     * Stored even while a PK is running, so removePkEvent can bring the activity panel back
     * afterwards.
     */
    private GiftListEvent giftListEvent = null; 
    /**
     * While true, setRoomActivityEvent only records its event, removeActivityEvent leaves the
     * strip visible, and adjustUi gives the PK panel first claim on the lyric offset.
     */
    private boolean roomPking = false;
    /**
     * The event is stored before the PK check so it survives the PK. Each shown call builds a new
     * ranking view that replaces whatever panel the strip held.
     */
    public void setRoomActivityEvent(GiftListEvent act) {
        if (act == null) {
            return;
        }
        giftListEvent = act;
        if (roomPking) {
            return ;
        }
        if (mContext == null) {
            return;
        }
        
        if (mContext.isFinishing()) {
            return;
        }
        
        mRankingView = new McRankingView(mContext);
        mRootBottomView.removeAllViews();
        mRootBottomView.addView(mRankingView);
        
        if (act.mScore != null) {
            mRankingView.updateData(act.mScore.userRank, act.mScore.userScore, act.mScore.userScoreGap);
        }
        mRankingView.setData(act.mUser, act.viewurl);
        
        // Shown first, then hidden again in play mode while the user-info panel is up, so the two
        // do not overlap.
        mRootBottomView.setVisibility(View.VISIBLE);
        ULog.out("RootViewSetVisible:1");

        if(this.isPlayOrNoneController()) {
            if(mPlayController.isUserInfoShow()) {
                mRootBottomView.setVisibility(View.GONE);
                ULog.out("RootViewSetVisible:2");
            }
            else {
                mRootBottomView.setVisibility(View.VISIBLE);
                ULog.out("RootViewSetVisible:3");
            }
        }
        else {
            mRootBottomView.setVisibility(View.VISIBLE);
            ULog.out("RootViewSetVisible:4");
        }
        // The ranking view has usually not been measured yet; adjustUi then falls back to 45dp for
        // record controllers.
        adjustUi();
        showOrHindControllerSpace(true);
    }
    
    /**
     * Sets roomPking and empties the strip before any other check, so an earlier panel is gone
     * even if the activity is finishing. Without ignoreJoinAnim, an intro animation runs first and
     * the PK view is added when it ends.
     */
    public void setRoomPkEvent(final User fromuser, final User touser, final int duration, boolean ignoreJoinAnim)
    {
        roomPking = true;
    	mRootBottomView.removeAllViews();
    	if (ignoreJoinAnim) { // 不走PKjoin动画
    		setActualRoomPkEvent(fromuser, touser, duration);
    		return;
    	}
    	
    	if (mContext == null) {
            return;
        }
        
        if (mContext.isFinishing()) {
            return;
        }
        
        PKAnimView pkAnimView = new PKAnimView(mContext);
        pkAnimView.setPKUser(fromuser, touser);
        // square size, side = display width
        pkAnimView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.getDisplayWidth(mContext), DisplayUtils.getDisplayWidth(mContext)));
        
        mRootBottomView.addView(pkAnimView);
        mRootBottomView.setVisibility(View.VISIBLE);
        // setActualRoomPkEvent runs from this callback after the animation, so it rechecks the
        // context itself.
        pkAnimView.setOnPKAnimFinishListener(new PKAnimView.OnPKAnimFinishListener() {
            
            @Override
            public void onPKAnimFinish() {
                setActualRoomPkEvent(fromuser, touser, duration);
            }
        });
        pkAnimView.startAnim();
    }
    
    /**
     * Reused across status updates; dropped by removePkEvent and clean().
     */
    private PKBaojiView mPkBaojiView = null;
    /**
     * Ignored outside a PK. Each call re-attaches the Baoji view to the top strip and restarts it
     * with the new prop.
     */
    public void setRoomPkStatus(McPkMessage.Prop prop) {
        if (!roomPking) {
            return;
        }
        
        if (mContext == null) {
            return;
        }
        
        if (mContext.isFinishing()) {
            return;
        }
        
        // The reused view may still be a child of this strip. Android's addView throws
        // IllegalStateException for a view that already has a parent, so the strip is emptied
        // first.
        mRootTopView.removeAllViews();
        if (mPkBaojiView == null) {
            mPkBaojiView = new PKBaojiView(mContext);
        }
        mRootTopView.addView(mPkBaojiView);
        mRootTopView.setVisibility(View.VISIBLE);
        mRootTopView.setVisibility(View.VISIBLE);
        mPkBaojiView.setPropAndStart(prop);
    }
    
    /**
     * Adds the PK view without emptying the strip; setRoomPkEvent has already cleared it. In
     * record mode the strip stays visible, otherwise it hides while the user-info panel is up.
     */
    private void setActualRoomPkEvent(final User fromuser, final User touser, final int duration) {
        
        if (mContext == null) {
            return;
        }
        
        if (mContext.isFinishing()) {
            return;
        }
        
        mcPkView = new McPkView(mContext);
        FrameLayout.LayoutParams lpRoot = 
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the wrap-content PK bar to the bottom edge of the strip.
        lpRoot.gravity = Gravity.BOTTOM;
        mcPkView.setLayoutParams(lpRoot);
        // The duration is passed through in seconds.
        mcPkView.setDurationSeconds(duration);
        mcPkView.setData(fromuser, touser);
        mRootBottomView.addView(mcPkView);
        
        mRootBottomView.setVisibility(View.VISIBLE);
        ULog.out("RootViewSetVisible:5");
        
        if (isRecordController())
        {
            mRootBottomView.setVisibility(View.VISIBLE);
            ULog.out("RootViewSetVisible:6");
        }
        else
        {
            if (mPlayController.isUserInfoShow()) {
                mRootBottomView.setVisibility(View.GONE);
                ULog.out("RootViewSetVisible:7");
            }
            else {
                mRootBottomView.setVisibility(View.VISIBLE);
                ULog.out("RootViewSetVisible:8");
            }
        }
        
        adjustUi();
        showOrHindControllerSpace(true);
    }

    private Game mGame = null;
    private User mGameUser = null;
    /**
     * Stores the game and user for replay by setControllerType, then replaces the strip's panel
     * with a new game view. A null game is ignored and keeps the previous one.
     */
    public void setRoomGameEvent(Game game, User user) {
        if (game == null) {
            return;
        }
        
        mGame = game;
        mGameUser = user;
        
        mGameView = new McGameView(mContext);
        mRootBottomView.removeAllViews();
        mRootBottomView.addView(mGameView);
        
        if (mGame.mLottery != null && mGame.mLottery.mLevels != null) {
            ULog.d(TAG, "level: " + mGame.mLottery.mLevels + "; length: " + mGame.mLottery.mLevels.length);
        }
        
        // Level scores are set only when there are exactly three levels. With two or four levels
        // this is skipped and only the current score below is shown.
        if (mGame.mLottery != null && mGame.mLottery.mLevels != null && mGame.mLottery.mLevels.length == 3) {
            // Requires a non-null user whenever three levels are present.
            mGameView.setData(mGameUser.getFace(User.FACE_SIZE.SIM),
                mGame.mLottery.mLevels[0].mScore,
                mGame.mLottery.mLevels[1].mScore,
                mGame.mLottery.mLevels[2].mScore);
        }
        
        if (mGame.mStatus != null) {
            ULog.d(TAG, "game status: " + mGame.mStatus.mScore);
            
            mGameView.updateData(mGame.mStatus.mScore);
        } else {
            // A game without a status starts its display at 0.
            mGameView.updateData(0);
        }
        
        mRootBottomView.setVisibility(View.VISIBLE);

        ULog.out("RootViewSetVisible:9");
        if(isRecordController())
        {
            mRootBottomView.setVisibility(View.VISIBLE);
            ULog.out("RootViewSetVisible:10");
        }
        else
        {
            if(mPlayController.isUserInfoShow()) {
                mRootBottomView.setVisibility(View.GONE);
                ULog.out("RootViewSetVisible:11");
            }
            else {
                mRootBottomView.setVisibility(View.VISIBLE);
                ULog.out("RootViewSetVisible:12");
            }
        }
        adjustUi();
        showOrHindControllerSpace(true);
    }

    // 保麦数据
    LiveGame.DataBM saveMicData;

    /**
     * Builds and starts a new save-mic view in place of the current panel, then lifts the lyrics
     * 60dp; removeSaveMicEvent puts them back at 40dp. For record controllers, the adjustUi call
     * that follows may replace the 60dp with a measured height.
     */
    public void setSaveMicEvent(LiveGame.DataBM saveMicData) {
        if (saveMicData == null) {
            return;
        }
        this.saveMicData = saveMicData;

        this.saveMicView = new SaveMicView(mContext, saveMicData);
        this.saveMicView.start();

        mRootBottomView.removeAllViews();
        mRootBottomView.addView(saveMicView);

        if (isRecordController()) {
            mRootBottomView.setVisibility(View.VISIBLE);
            mRecordController.adjustLyricPosition(UIUtil.getInstance().dp2px(60.0f));
        } else {
            if (mPlayController.isUserInfoShow()) {
                mRootBottomView.setVisibility(View.GONE);
            }
            else {
                mRootBottomView.setVisibility(View.VISIBLE);
            }
            mPlayController.adjustLyricPosition(UIUtil.getInstance().dp2px(60.0f));
        }
        adjustUi();
        showOrHindControllerSpace(true);
    }
    
    /**
     * Forwards the flag to whichever controllers exist; both can exist at once, because the play
     * controller survives switches to record mode.
     */
    private void showOrHindControllerSpace(boolean showSpace) {
        if (mPlayController != null) {
            mPlayController.showOrHindLyricBottom(showSpace);
        }
        if (mRecordController != null) {
            mRecordController.showOrHindLyricBottom(showSpace);
        }
    }
    
    /**
     * True while an activity, game, save-mic or PK event is recorded. The ti/bao live game is not
     * counted here.
     */
    private boolean isBottomViewEnable() {
        if (giftListEvent != null || mGame != null) {
            return true;
        }
        if (saveMicData != null) {
            return true;
        }
        if (roomPking) {
            return true;
        }
        return false;
    }
    
    /**
     * Clears both the activity and the game at once, and hides the strip only when no PK is
     * running. The panel views stay attached. The lyric space is removed even if save-mic is still
     * active.
     */
    public void removeActivityEvent() {
        if (null != mRootBottomView && !roomPking) {
            mRootBottomView.setVisibility(View.GONE);
            ULog.out("RootViewSetVisible:12");
        }
        giftListEvent = null;
        mGame = null;
        ULog.out("RootViewSetVisible:mGame = null");
        showOrHindControllerSpace(false);
    }
    
    /**
     * A new Throwable supplies the current stack; every frame, including this method, is logged at
     * debug level.
     */
    private void logStack() {
        StackTraceElement[] sts = new Throwable().getStackTrace();
        for (int i = 0; i < sts.length; i++) {
            StackTraceElement ste = sts[i];
            ULog.d("RootViewSetVisible" + ".stack---", ste.getClassName() + ",line=" + ste.getLineNumber());
        }
    }
    
    /**
     * Empties the strip, stops and drops the Baoji view, and ends the PK. A pending activity is
     * then shown again through setRoomActivityEvent, which does its own adjustUi and spacing; that
     * is why the method returns early there.
     */
    public void removePkEvent() {
        if(null != mRootBottomView)  {
            mRootBottomView.removeAllViews();
        }
        
        if (mPkBaojiView != null) {
            mPkBaojiView.stop();
            mPkBaojiView = null;
        }
        roomPking = false;
        
        /**
         * 注意隐藏PK控件，如果此时有正在进行的活动，需要显示，活动和PK的界面都存在
         */
        if (giftListEvent != null){
            setRoomActivityEvent(giftListEvent);
            return;
        }
       
        adjustUi();
        showOrHindControllerSpace(false);
    }
    
    /**
     * Empties the strip, stops the view and sets the lyrics back to 40dp in both controllers
     * before clearing the save-mic state.
     */
    public void removeSaveMicEvent() {
        if(null != mRootBottomView)  {
            mRootBottomView.removeAllViews();
        }
        if (saveMicView != null) {
            saveMicView.stop();
        }
        if (mRecordController != null) {
            mRecordController.adjustLyricPosition(UIUtil.getInstance().dp2px(40.0f));
        }
        if (mPlayController != null) {
            mPlayController.adjustLyricPosition(UIUtil.getInstance().dp2px(40.0f));
        }
        
        saveMicData = null;
        showOrHindControllerSpace(false);
    }
    
    /**
     * Sets the strip's bottom margin (40dp for TypeTwo and TypeThree, otherwise 0), then picks the
     * lyric offset. With the live game active, both controllers get 60dp, but only if the ti/bao
     * layout exists. Otherwise only the record controller is adjusted: PK first, then activity,
     * then save-mic, each using the panel's measured height or a dp fallback.
     */
    public void adjustUi() {
        if (mRootBottomView == null) {
            return;
        }
        
        int marginBottom = 0;
        switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
        case TypeTwo:
            marginBottom = UIUtil.getInstance().dp2px(40.0f);
            break;
        case TypeThree:
            marginBottom = UIUtil.getInstance().dp2px(40.0f);
            break;
        default:
            marginBottom = 0;
            break;
        }
        
        // Mutates and re-applies the existing params object so the new margin takes effect.
        RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams)mRootBottomView.getLayoutParams(); 
        lp.bottomMargin = marginBottom;
        mRootBottomView.setLayoutParams(lp);
        // Replays the strip's layout animation, if one is set, after the margin change.
        mRootBottomView.startLayoutAnimation();
        if (isLiveGameInit) {
            int height = DisplayUtils.dip2px(mContext, 60.0f);
            if (mRecordController != null && mTiBaoLayout != null)
                mRecordController.adjustLyricPosition(height);
            if (mPlayController != null && mTiBaoLayout != null)
                mPlayController.adjustLyricPosition(height);
        } else {   
        	if (roomPking && mcPkView != null) { // 最优先调整歌词
	            // For example, a PK view not laid out yet reports a height of 0, so 70dp converted
	            // to pixels is used instead.
	            int height = mcPkView.getHeight() > 0 ? mcPkView.getHeight() : DisplayUtils.dip2px(mContext, 70.0f);
	            
	            if (mRecordController != null) {
	                mRecordController.adjustLyricPosition(height);
	            }
	            
	            return;
        	}
        	
        	if (giftListEvent != null && mRankingView != null) {
        		int height = mRankingView.getHeight() > 0 ? mRankingView.getHeight() : DisplayUtils.dip2px(mContext, 45.0f);
        		
        		if (mRecordController != null) {
		            mRecordController.adjustLyricPosition(height);
		        }
        		
        		return;
	        }
        	
        	if (saveMicData != null && saveMicView != null) {
        		int height = saveMicView.getHeight() > 0 ? saveMicView.getHeight() : DisplayUtils.dip2px(mContext, 60.0f);
        		
        		if (mRecordController != null) {
		            mRecordController.adjustLyricPosition(height);
		        }
        		
        		return;
	        }
        	
        	// No panel is active, so the record controller returns to its default lyric position.
        	if (mRecordController != null) {
        		mRecordController.adjustLyricPosition();
        	}
        }
    }
    
    /**
     * Does nothing until a ranking view has been built; a null score is ignored.
     */
    public void updateActivityScore(GiftEventScore score) {
        if (mRankingView == null) {
            return;
        }
        
        if (score != null) {
            mRankingView.updateData(score.userRank, score.userScore, score.userScoreGap);
        }
    }
    
    /**
     * Does nothing until a game view exists; a null score is ignored.
     */
    public void updateGameScore(GameScore score) {
        if (mGameView == null) {
            return;
        }
        
        if (score != null) {
            mGameView.updateData(score.mScore);
        }
    }

    /**
     * Forwards both sides unchanged once a PK view has been built.
     */
    public void updatePkScore(McPkMessage.PK.Score left, McPkMessage.PK.Score right) {
        if (mcPkView == null) {
            return;
        }
        mcPkView.updateData(left, right);
    }
    
    /**
     * Requires both a save-mic view and new data; otherwise the call is dropped.
     */
    public void updateSaveMicData(LiveGame.DataBM dataBM) {
        if (saveMicView == null || dataBM == null) {
            return;
        }
        saveMicView.updateData(dataBM);
    }
    
    /**
     * Stored before routing so that a later type switch can replay it. With no type set, it goes
     * to the record controller branch.
     */
    public void setRoomRanking(Room.RankInfo rank) {
        this.rankInfo = rank;
        
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.updateRankInfo(rank);
        }
        else
        {
            if(this.mRecordController != null)
                this.mRecordController.updateRankInfo(rank);
        }
    }

    /**
     * Ignored until a full rank has arrived. It updates the stored object in place and resends it
     * to the current controller.
     */
    public void setRoomRanking(String rankText) {
        if (rankInfo == null) {
            return;
        }
        rankInfo.rank_text = rankText;
        
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.updateRankInfo(rankInfo);
        }
        else
        {
            if(this.mRecordController != null)
                this.mRecordController.updateRankInfo(rankInfo);
        }
    }
    
    public void stopTimer()
    {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.stopTimer();
        }
    }

    /**
     * The three times are passed through unchanged to the play controller.
     */
    public void beginTimer(long time, long current, long serverTime)
    {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.beginTimer(time, current, serverTime);
        }
    }
    
    public void Pause()
    {   
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.Pause();
        }
    }
    
    public void Play()
    {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.Play();
        }
    }
    
    public void ClosePlayLyric() {
        if (isPlayOrNoneController()) {
            if(this.mPlayController != null) {
                this.mPlayController.CloseLyric();
            }
        }
    }
    
    public void OpenPlayLyric() {
        if (isPlayOrNoneController()) {
            if(this.mPlayController != null) {
                this.mPlayController.OpenLyric();
            }
        }
    }
    
    /**
     * Connection changes only reach a record controller.
     */
    public void roomConnect()
    {
        if(isRecordController())
        {
            if(mRecordController != null)
                mRecordController.roomConnect();
        }
    }
    
    public void roomDisConnect()
    {
        if(isRecordController())
        {
            if(mRecordController != null)
                mRecordController.roomDisConnect();
        }
    }

    /**
     * Sent to the play controller whatever the current type is.
     */
    public void changeBanzou(Banzou banzou)
    {
        if(this.mPlayController != null)
            this.mPlayController.ChangeBanzou(banzou);
    }
    
    /**
     * Both controllers receive the song because the play controller is kept, paused, during record
     * mode. adjustUi then re-applies margins and the lyric offset.
     */
    public void setSong(Song song)
    {
        if(this.mRecordController != null)
            this.mRecordController.SetSong(song);
        if(this.mPlayController != null)
            this.mPlayController.SetSong(song);
        adjustUi();
    }
    
    public void changeSong(Song song)
    {
        if(this.mRecordController != null)
            this.mRecordController.ChangeSong(song);
        if(this.mPlayController != null)
            this.mPlayController.ChangeSong(song);
        adjustUi();
    }
    
    public void updateEmptyLyric() {
        if(this.mRecordController != null)
            this.mRecordController.cleanLyric();
    }
    
    /**
     * Sent to both controllers whenever they exist, without a type check.
     */
    public void showDelayDownMicTime(boolean show) {
        if(this.mRecordController != null)
            this.mRecordController.showDelayDownMicTime(show);
        
        if(this.mPlayController != null)
            this.mPlayController.showDelayDownMicTime(show);
    }
    
    /**
     * None counts as play mode, so room, user and playback calls still reach the play controller
     * when no type applies.
     */
    public boolean isPlayOrNoneController()
    {
        if(mType == LiveControllerType.AudioPlay || mType == LiveControllerType.VideoPlay || mType == LiveControllerType.None)
            return true;
        return false;
    }
    
    public boolean isPlayController()
    {
        if(mType == LiveControllerType.AudioPlay || mType == LiveControllerType.VideoPlay)
            return true;
        return false;
    }
    
    public boolean isPlayVideo()
    {
        if(LiveControllerType.VideoPlay == mType)
            return true;
        return false;
    }
    
    /**
     * In play or None mode with a controller, the controller answers. Record mode always reports
     * true, and anything else, including no type set, reports false.
     */
    public boolean isVideoOpen()
    {
        if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                return this.mPlayController.isVideoOpen();
        }
        if(this.isRecordController())
            return true;
        return false;
    }
    
    public boolean isRecordController()
    {
        if(mType == LiveControllerType.AudioRecord || mType == LiveControllerType.VideoRecord)
            return true;
        return false;
    }
    
    /**
     * Audio and video variants share the same builder; the difference only matters through the
     * type that setControllerType later passes to the controllers.
     */
    private void initView()
    {
        ULog.d(TAG, "initView" + " type: " + mType);
        switch (this.mType) {
        case AudioPlay:
            initAudioPlayView();
            break;
        case AudioRecord:
            initAudioRecordView();
            break;
        case None:
            initNoneView();
            break;
        case VideoPlay:
            initVideoPlayView();
            break;
        case VideoRecord:
            initVideoRecordView();
            break;
        default:
            break;
        }
    }
    
    /**
     * Pauses the play controller but keeps it, so returning to play can resume it. The record
     * controller is created once per record session with the current mMod and is reset on every
     * entry. The pause happens even when there is no root view.
     */
    private void initRecordView()
    {
        if(this.mPlayController != null)
            this.mPlayController.Pause();
        
        if(this.mRootView == null)
            return;
        this.mRootView.removeAllViews();
        if(this.mRecordController == null)
            this.mRecordController = new LiveRecordController(this.mContext, mMod);
        this.mRecordController.reset();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mRootView.addView(this.mRecordController.getView(), lp);
    }
    
    /**
     * Cleans and drops the record controller, so the next record session builds a new one. The
     * play controller and its listener are created only once; later entries resume what
     * initRecordView paused.
     */
    private void initPlayView()
    {
        if(this.mRecordController != null)
        {
            this.mRecordController.clean();
            this.mRecordController = null;
        }
        if(this.mRootView == null)
            return;
        this.mRootView.removeAllViews();
        if(this.mPlayController == null){
            this.mPlayController = new LivePlayController(this.mContext);
            // Keeps the bottom and top strips in step with the user-info panel: hidden while it
            // shows, restored when it hides.
            mPlayController.setUserInfoShowOrHindListener(new LivePlayController.UserInfoShowOrHindListener() {
                
                @Override
                public void onShow(User user) {
                    ULog.out("UserInfoShowOrHindListener.onShow:"+ (user != null) +","+ (isPlayOrNoneController())+
                            "("+ mType +")"+","+ (isBottomViewEnable()) +","+ (mRootBottomView != null));
                    // Hides the strip only when a bottom event is recorded, so an empty strip's
                    // visibility is left alone.
                    if (user != null && isPlayOrNoneController() && isBottomViewEnable() && mRootBottomView != null) {
                        mRootBottomView.setVisibility(View.GONE);
                        ULog.out("RootViewSetVisible:13");
                    }
                    // After setHostMic, the live-game strip is hidden only if nobody is on the mic
                    // or the mic user is not the current account; the account on the mic keeps its
                    // panel. Without the flag, the live-game strip is always hidden.
                    if (isSettingHostMic) {
                        isSettingHostMic = false;
                        if (LiveRoomShareObject.getInstance().mMicUser == null) {
                            if (isLiveGameInit()) {
                                // Cleared so updateLiveGameEvent does not re-show the strip while
                                // the info panel is open.
                                canShowLiveGame = false;
                                mRootBottomView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!(LiveRoomShareObject.getInstance().mMicUser.mUid.equals(Session
                                    .getCurrentAccount().uid))) {
                                if (isLiveGameInit()) {
                                    canShowLiveGame = false;
                                    mRootBottomView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        if (isLiveGameInit()) {
                            canShowLiveGame = false;
                            mRootBottomView.setVisibility(View.GONE);
                        }
                    }
                    if (roomPking && mPkBaojiView != null && mRootTopView != null) {
                        mRootTopView.setVisibility(View.GONE);
                    }
                }
                
                @Override
                public void onHind(User user) {
                    ULog.out("UserInfoShowOrHindListener.onHind:"+ (user != null) +","+ (isPlayOrNoneController())+
                            "("+ mType +")"+","+ (isBottomViewEnable()) +","+ (mRootBottomView != null));
                    if (user != null && isPlayOrNoneController() && isBottomViewEnable() && mRootBottomView != null) {
                        mRootBottomView.setVisibility(View.VISIBLE);
                        ULog.out("RootViewSetVisible:14");
                    }
                    if (isLiveGameInit()) {
                        canShowLiveGame = true;
                        mRootBottomView.setVisibility(View.VISIBLE);
                    }
                    if (roomPking && mPkBaojiView != null && mRootTopView != null) {
                        mRootTopView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        else
        {
            mPlayController.Play();
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mRootView.addView(this.mPlayController.getView(), lp);
    }
    
    /**
     * The five init wrappers each route to initRecordView or initPlayView.
     */
    private void initVideoRecordView()
    {
        this.initRecordView();
    }
    
    private void initVideoPlayView()
    {
        this.initPlayView();
    }

    private void initNoneView()
    {
        this.initPlayView();
    }
    
    private void initAudioRecordView()
    {
        this.initRecordView();
    }
    
    private void initAudioPlayView()
    {
        this.initPlayView();
    }
    
    /**
     * Stops the animated panels, cleans both controllers and empties the containers, then nulls
     * the references. mRootBottomView itself is kept, while mRootTopView, mRootView and mContext
     * are nulled.
     */
    public void clean()
    {
        if(mRootTopView != null) {
            mRootTopView.removeAllViews();
            mRootTopView = null;
        }
        
        if (mPkBaojiView != null) {
            mPkBaojiView.stop();
            mPkBaojiView = null;
        }
        
        if (saveMicView != null) {
            saveMicView.stop();
            saveMicView = null;
        }
        
        if(this.mPlayController != null)
            this.mPlayController.clean();
        // Nulled unconditionally, so later play-mode calls fall through their null checks.
        this.mPlayController = null;

        if(this.mRecordController != null)
        {
            this.mRecordController.clean();
            this.mRecordController = null;
        }
        if(this.mRootView != null)
        {
            this.mRootView.removeAllViews();
        }
        
        if(this.mRootBottomView != null)
        {
            this.mRootBottomView.removeAllViews();
        }

        this.mRankingView = null;
        
        this.mRootView = null;
        this.mContext = null;
    }
    
    // 录音的View
    private LiveRecordController mRecordController = null;  // 录制
    private LivePlayController mPlayController = null;
    /**
     * Read only when a record controller is constructed.
     */
    private LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;
    
    public LiveSongStudio.SongStudioMod getMod() {
        return mMod;
    }

    /**
     * Affects the next record controller created, not the one already running.
     */
    public void setMod(LiveSongStudio.SongStudioMod mod) {
        this.mMod = mod;
    }

    /**
     * In record mode the record controller takes the studio and the play controller is given null,
     * so only the record controller holds it. In play or None mode the play controller takes it.
     * With no type set, nothing happens.
     */
    public void setSongStudio(SongStudioInterface songstudio)
    {
        if(this.isRecordController())
        {
            if(this.mRecordController != null)
            {
                this.mRecordController.SetSongStudio(songstudio);
                if(this.mPlayController != null)
                    this.mPlayController.setSongStudio(null);
            }
        }
        else if(this.isPlayOrNoneController())
        {
            if(this.mPlayController != null)
                this.mPlayController.setSongStudio(songstudio);
        }
    }
    
    /**
     * Requires a non-null game with non-null dataTb. isLiveGameInit and mTiBaoLayout are set
     * before adjustUi so its 60dp live-game branch applies. Any panel the strip held is replaced.
     */
    public void setLiveGameEvent(LiveGame liveGame, boolean controlVisible) {
        isLiveGameInit = true;
        mTiBaoLayout = new TiBaoLayout(mContext);
        mRootBottomView.removeAllViews();
        mRootBottomView.addView(mTiBaoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootBottomView.setVisibility(View.VISIBLE);

        adjustUi();
        showOrHindControllerSpace(true);
        // When the host controls are shown, the lyrics are hidden to make room;
        // removeLiveGameEvent shows them again.
        if (controlVisible) {
            hideLyricView();
        }

        tiBaoUI(liveGame, controlVisible);
        mTiBaoLayout.updateHost(liveGame.dataTb.mode);

        if (mPlayController != null) {
            mPlayController.dismissView();
        }
    }

    private void hideLyricView() {
        if (mPlayController != null) {
            mPlayController.showLyricView(false);
        }
        if (mRecordController != null) {
            mRecordController.showLyricView(false);
        }
    }

    private void showLyricView() {
        if (mPlayController != null) {
            mPlayController.showLyricView(true);
        }
        if (mRecordController != null) {
            mRecordController.showLyricView(true);
        }
    }

    public boolean isLiveGameInit() {
        return isLiveGameInit;
    }

    /**
     * Clears only the flag; the ti/bao layout stays in the strip.
     */
    public void resetLiveGameInit() {
        isLiveGameInit = false;
    }

    /**
     * Re-shows a hidden strip only if the listener allows it. The panel is rebuilt when the strip
     * is empty or another event's panel occupies the first slot; otherwise the existing layout is
     * updated in place.
     */
    public void updateLiveGameEvent(LiveGame liveGame, boolean controlVisible) {
        if (mRootBottomView.getVisibility() == View.GONE && canShowLiveGame) {
            mRootBottomView.setVisibility(View.VISIBLE);
        }
        if (mRootBottomView.getChildCount() == 0) {
            setLiveGameEvent(liveGame, controlVisible);
        } else {
            if (!(mRootBottomView.getChildAt(0) instanceof TiBaoLayout)) {
                setLiveGameEvent(liveGame, controlVisible);
            } else {
                if (controlVisible) {
                    hideLyricView();
                }
                tiBaoUI(liveGame, controlVisible);
            }
        }
    }
    
    /**
     * Chooses the progress call by which highest records exist: a missing highest is passed as 0.
     * For example, ti 120, bao 80, ti_highest 150 and no bao_highest gives
     * updateTiBaoProgress(120, 80, 150, 0). Without either highest, only the inner progress is
     * set.
     */
    private void tiBaoUI(LiveGame liveGame, boolean controlVisible) {
        mTiBaoLayout.updateTiBaoMode(liveGame.dataTb.mode);
        if (liveGame.dataTb.ti != null && liveGame.dataTb.bao != null) {
            if(liveGame.dataTb.ti_highest != null && liveGame.dataTb.bao_highest != null) {
                mTiBaoLayout.updateTiBaoProgress(liveGame.dataTb.ti.score_total, liveGame.dataTb.bao.score_total, liveGame.dataTb.ti_highest.score_total, liveGame.dataTb.bao_highest.score_total);
            } else if (liveGame.dataTb.ti_highest != null) {
                mTiBaoLayout.updateTiBaoProgress(liveGame.dataTb.ti.score_total, liveGame.dataTb.bao.score_total, liveGame.dataTb.ti_highest.score_total, 0);
            } else if (liveGame.dataTb.bao_highest != null) {
                mTiBaoLayout.updateTiBaoProgress(liveGame.dataTb.ti.score_total, liveGame.dataTb.bao.score_total, 0, liveGame.dataTb.bao_highest.score_total);
            } else {
                mTiBaoLayout.updateTiBaoInnerProgress(liveGame.dataTb.ti.score_total, liveGame.dataTb.bao.score_total);
            }
            
            mTiBaoLayout.setTiTag(liveGame.dataTb.ti);
            mTiBaoLayout.setBaoTag(liveGame.dataTb.bao);
            // The event carries the user tax and tax limit to any EventBus subscriber; it is
            // posted only when both sides exist.
            EventBus.getDefault().post(new TiBaoEvent(13, liveGame.dataTb.user_tax, liveGame.dataTb.tax_limit));
        }
        mTiBaoLayout.setHostControlVisible(controlVisible);
        
        // With no recorded highest, the current ti users fill the highest slot and the regular
        // slot is left as it was.
        if (liveGame.dataTb.ti_highest == null) {
            if (liveGame.dataTb.ti != null) {
                mTiBaoLayout.updateTiHighestAvatar(liveGame.dataTb.ti.users);
            }
        } else {
            // If the current total beats the recorded highest, the current users move to the
            // highest slot and the regular slot is emptied. Without a current ti side, only the
            // highest slot is updated.
            if (liveGame.dataTb.ti != null && liveGame.dataTb.ti.score_total > liveGame.dataTb.ti_highest.score_total) {
                // For example, a total of 200 against a highest of 150 takes this branch. At 150
                // against 150 the else branch keeps the recorded users, because the comparison is
                // strict.
                mTiBaoLayout.updateTiHighestAvatar(liveGame.dataTb.ti.users);
                ArrayList<User> emptyUsers = new ArrayList<>();
                mTiBaoLayout.updateTiAvatar(emptyUsers);
            } else {
                mTiBaoLayout.updateTiHighestAvatar(liveGame.dataTb.ti_highest.users);
                if (liveGame.dataTb.ti != null) {
                    mTiBaoLayout.updateTiAvatar(liveGame.dataTb.ti.users);
                }
            }
        }
        
        // As for ti, with no bao highest the current bao users fill the highest slot.
        if (liveGame.dataTb.bao_highest == null) {
            if (liveGame.dataTb.bao != null) {
                mTiBaoLayout.updateBaoHighestAvatar(liveGame.dataTb.bao.users);
            }
        } else {
            // The same rule applies to bao.
            if (liveGame.dataTb.bao != null && liveGame.dataTb.bao.score_total > liveGame.dataTb.bao_highest.score_total) {
                mTiBaoLayout.updateBaoHighestAvatar(liveGame.dataTb.bao.users);
                ArrayList<User> emptyUsers = new ArrayList<>();
                mTiBaoLayout.updateBaoAvatar(emptyUsers);
            } else {
                mTiBaoLayout.updateBaoHighestAvatar(liveGame.dataTb.bao_highest.users);
                if (liveGame.dataTb.bao != null) {
                    mTiBaoLayout.updateBaoAvatar(liveGame.dataTb.bao.users);
                }
            }
        }
        
    }

    /**
     * Does nothing if no ti/bao layout exists. Hiding and emptying the strip also removes any
     * panel another event had put there. The lyrics come back only when controlVisible matches the
     * earlier hide.
     */
    public void removeLiveGameEvent(boolean controlVisible) {
        if (mTiBaoLayout == null) {
            return ;
        }
        isLiveGameInit = false;
        if (mRootBottomView != null) {
            mRootBottomView.setVisibility(View.GONE);
            mRootBottomView.removeAllViews();
        }
        mTiBaoLayout = null;
        showOrHindControllerSpace(false);
        if (controlVisible) {
            showLyricView();
            if (mPlayController != null) {
                mPlayController.dismissView();
            }
        }
    }
    
    /**
     * Requires setLiveGameEvent to have created the layout first.
     */
    public void hideHostMicUI() {
        mTiBaoLayout.hideHostMicUI();
    }
    
    public void hideHostMicWhenRoundFinish() {
        if (mTiBaoLayout != null) {
            mTiBaoLayout.hideHostMicWhenRoundFinish();
        }
    }
    
    public void showHostMicNextRoundUI() {
        if (mTiBaoLayout != null) {
            mTiBaoLayout.showHostMicNextRoundUI();
        }
    }
    
    public void showOrHideOldHostMicControl(boolean show) {
        if (mTiBaoLayout != null) {
            mTiBaoLayout.setHostControlVisible(show);
        }
    }
    
    /**
     * Reports false when no live game layout exists.
     */
    public boolean isOneRoundFinished() {
        if (mTiBaoLayout != null) {
            return mTiBaoLayout.isOneRoundFinished();
        }
        
        return false;
    }
    
    /**
     * None is treated as play mode by the type predicates and builds the play view.
     */
    public static enum LiveControllerType
    {
        AudioPlay,
        VideoPlay,
        AudioRecord,
        VideoRecord,
        None
    }

    /**
     * Kind of live game whose panel LiveGameController.showDaiBao shows. Only the ti/bao game has
     * one.
     */
    public static enum LiveGameType
    {
        TB
    }
}
