/*
 * Builds and handles the "more" menu of a live room: it picks grid items by room class, viewer
 * role, running live games, stored display preferences and the optional PopupParams, and shows
 * them through DialogManager. FullShow rooms get a grouped dialog whose pixel height is summed
 * here. Other rooms get one flat grid. DialogManager calls back into onItemClick with the numeric
 * id given to each ItemInfo, so the ids used by the list builders and by onItemClick must match.
 * Taps end as EventBus posts, preference toggles, web pages, activity launches or club requests;
 * onCancel forwards dismissal to the optional OnPopupWindowEvent.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.gallavia.blackbeauty.common.ui.SimpleEditTextDialog;
import cn.gallavia.blackbeauty.main.api.FamilyApi;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.edit.EditRoomActivity;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.room.farmily.FarmilyWebView;
import cn.symetix.gallavia.room.game.match.MatchEvent;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveGameMessage.GameType;
import cn.symetix.gallavia.room.savemic.event.SaveMicEvent;
import cn.symetix.gallavia.room.test.EventMessage.EventMessageType;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebView.SimpleWebViewParams;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.DialogManager.ItemInfo;
import cn.symetix.gallavia.utils.ReportUtil;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.LiveGame.Data.STATUS;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Room.RoomClass;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.QueryEnCode;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.dortevel.fastapi.API;

public class PopupWindow implements DialogManager.OnClickListener{
	private static final String TAG = "PopupWindow";
	private FragmentActivity mContext;
	private Room mRoom = null;
	/**
	 * Stored from the constructor and reset to 0 by clean().
	 */
	private int mApplyNum = 0;
	private Club mClub;
	private SocketRouter mRouter = null;
	/**
	 * Stays null when the short constructor is used; getPopupParams then supplies defaults.
	 */
	private PopupParams mPopupParams = null;
	
	/**
	 * Pixel height passed to showGroupGridDialog; it is reset and summed again on each FullShow
	 * call to show().
	 */
	private int mHeight = 0;
	/**
	 * Badge count placed on the gift-history item; it must be set before show(), because the item
	 * is built there.
	 */
	private int mGiftNum = 0;
	private OnPopupWindowEvent mEvent = null;
	
	/**
	 * Without PopupParams, every PopupParams flag reads false, so the record, video, box, guess
	 * and PK items stay hidden.
	 */
	public PopupWindow(FragmentActivity context,Room room, Club club, 
			SocketRouter router, int applyNum){
		this.mContext = context;
		this.mRoom = room;
		this.mClub = club;
		this.mRouter = router;
		this.mApplyNum = applyNum;
		this.mPopupParams = null;
	}
	
	public PopupWindow(FragmentActivity context,Room room, Club club, 
			SocketRouter router, int applyNum, PopupParams params){
		this.mContext = context;
		this.mRoom = room;
		this.mClub = club;
		this.mRouter = router;
		this.mApplyNum = applyNum;
		this.mPopupParams = params;
	}
	
	/**
	 * Creates a default PopupParams on first use, with every flag false, so callers never get
	 * null.
	 */
	private PopupParams getPopupParams(){
		if(this.mPopupParams == null)
			mPopupParams = new PopupParams();
		return this.mPopupParams;
	}
	
	public void setGiftNum(int num){
		mGiftNum = num;
	}
	
	/**
	 * Returns without showing anything if the activity is missing or finishing, or after clean()
	 * has cleared the room.
	 */
	public void show(){
		if(this.mContext == null || this.mRoom == null || mContext.isFinishing())
			return ;
		// FullShow rooms get stacked groups in this order: PK (only when it has items), more, club
		// or normal, then share.
		if(this.mRoom.getRoomClass() == RoomClass.FullShow){
			List<List<ItemInfo>> alllist = new ArrayList<List<ItemInfo>>();
			mHeight = 0;
			int h = UIUtil.getInstance().dp2px(17);
			int w = UIUtil.getDisplayWidth(mContext)/4;
			int hh = CommonUtil.dipToPixel(30);
			int ww = UIUtil.getInstance().dp2px(86);
			// Each one-row group adds one cell height (86dp) plus a 17dp gap; the PK group adds
			// nothing when it is empty.
			List<ItemInfo> pklist = this.getPKItemList();
			if(!pklist.isEmpty()){
				alllist.add(pklist);
				mHeight += ww;
				mHeight += h;
			}
			
			List<ItemInfo> ilist = this.getMoreItemList();
			alllist.add(ilist);
			mHeight += ww;
			mHeight += h;
			
			ilist = mRoom.isClubRoom()?this.getClubItemList():this.getNormalItemList();
			alllist.add(ilist);
			// Rows are the item count rounded up to a multiple of four per row, e.g. 9 items give
			// 9/4 = 2 plus 1 for the remainder, so 3 rows times 86dp.
			mHeight += ((ilist.size()/4)+((ilist.size()%4>0)?1:0))*ww;
			mHeight += h;
			
			ilist = this.getShareItemList();
			alllist.add(ilist);
			mHeight += ww;
			mHeight += h;
			
			DialogManager.showGroupGridDialog(mContext, alllist, this, mHeight);
		}else{
			// Non-FullShow rooms get a single flat grid, without the PK, more and share groups.
			List<ItemInfo> list = mRoom.isClubRoom()?this.getClubItemList():this.getNormalItemList();
			DialogManager.showGridDialog(mContext, list, this);
		}
	}
	
	/**
	 * Uses the icon from the current theme attribute, or the given drawable when the theme does
	 * not define one.
	 */
	private int getResourceId(int attr, int defaultDrawable){
		return AttrsUtils.getValueOfResourceIdAttr(mContext, attr, defaultDrawable);
	}
	
	/**
	 * Builds the menu for a room that is not a club room; items appear in the order added.
	 */
	private List<ItemInfo> getNormalItemList(){
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		// Recording and camera items exist only in FullShow rooms, and only when PopupParams
		// enables them.
		if(mRoom.getRoomClass() == RoomClass.FullShow){
			if(getPopupParams().isRecord()){
				list.add(new ItemInfo(29, mContext.getString(R.string.tonging), getResourceId(R.attr.panel_icon_voice_setting, R.drawable.icon_savemic)));
			}
			if(getPopupParams().isVideoRecord()){
				// With the newer face library, beauty and mask are separate items (30 and 31);
				// otherwise item 30 is a filter entry and 31 is absent.
				if (VideoUtils.isUseNewFaceU()) {
					list.add(new ItemInfo(30, mContext.getString(R.string.beauty), getResourceId(R.attr.panel_icon_mei_yan, R.drawable.icon_savemic)));
					list.add(new ItemInfo(31, mContext.getString(R.string.face_setting), getResourceId(R.attr.panel_icon_mian_ju, R.drawable.icon_savemic)));
				}else {
					list.add(new ItemInfo(30, mContext.getString(R.string.filter_horizontal), getResourceId(R.attr.panel_icon_mei_yan, R.drawable.icon_savemic)));
				}
				list.add(new ItemInfo(32, mContext.getString(R.string.flip), getResourceId(R.attr.panel_icon_video_flip, R.drawable.icon_savemic)));
			}
		}
		if(mRoom.getRoomClass() == RoomClass.Normal || mRoom.getRoomClass() == RoomClass.Match){
			// The TiBao toggle is offered only to the user on the host mic.
			if(mRoom.hostMicer != null && mRoom.hostMicer.mUid.equals(Session.getCurrentAccount().uid))
			{
				LiveGame game = LiveGameUtil.find(mRoom.liveGames, GameType.TB);
				if(game != null && game.dataTb != null)
				{
					// A missing status is written back as CLOSE on the shared game object, so
					// later reads also see CLOSE.
					if(game.dataTb.status == null){
						game.dataTb.status = STATUS.CLOSE;
					}
					// CLOSE offers start (18); any other status offers stop (19).
					switch(game.dataTb.status)
					{
					case CLOSE:
						list.add(new ItemInfo(18, mContext.getString(R.string.start_ti_bao_mode), 
								getResourceId(R.attr.panel_icon_tibao, R.drawable.icon_tibao)));
						break;
					default:
						list.add(new ItemInfo(19, mContext.getString(R.string.stop_ti_bao_mode),
								getResourceId(R.attr.panel_icon_tibao, R.drawable.icon_tibao)));
						break;
					}
				}
			}
			
			// The save-mic toggle is offered only to the room owner; CLOSE offers open (20), any
			// other status offers close (21).
			LiveGame game = LiveGameUtil.find(mRoom.liveGames, GameType.BM);
			if(game != null && game.dataBm != null  && mRoom.owner.mUid.equals(Session.getCurrentAccount().uid))
			{
				if(game.dataBm.status == null){
					game.dataBm.status = STATUS.CLOSE;
				}
				switch(game.dataBm.status)
				{
				case CLOSE:
					list.add(new ItemInfo(20, mContext.getString(R.string.save_mic_setting), 
							getResourceId(R.attr.panel_icon_savemic, R.drawable.icon_savemic)));
					break;
				default:
					list.add(new ItemInfo(21, mContext.getString(R.string.save_mic_close),
							getResourceId(R.attr.panel_icon_savemic, R.drawable.icon_savemic)));
					break;
				}
			}
		}
		
		//扑克游戏

		if(mRoom.getRoomClass() == RoomClass.Multi && LiveGameUtil.isHostMic(mContext))
		{
			// The card toggle needs a valid CARD game and the Agora fragment; the fragment's own
			// state picks open (22) or close (23).
			boolean isStart = LiveGameUtil.isGameValid(mRoom.liveGames, GameType.CARD);
			LiveRoomAgoraFragment fragment = LiveGameUtil.getAgoraLiveFragment(mContext);
			if(fragment != null && isStart)
			{
				if(!fragment.isCardGameStart())
					list.add(new ItemInfo(22, mContext.getString(R.string.card_game_open),R.drawable.icon_poker));
				else
					list.add(new ItemInfo(23, mContext.getString(R.string.card_game_close),R.drawable.icon_poker));
			}

		}

		// The owner gets the video-permission item (only while allowVideo is 0) and the room-edit
		// item, but not the report item.
		boolean isly = true;
		if(mRoom.owner != null && mRoom.owner.mUid.equals(Session.getCurrentAccount().uid))
		{
			isly = false;
			if(mRoom.allowVideo == 0)
				list.add(new ItemInfo(15, mContext.getString(R.string.room_video_apply_for), 
						getResourceId(R.attr.panel_icon_settings, R.drawable.panel_icon_roomsettings)));
			list.add(new ItemInfo(14, mContext.getString(R.string.room_edit), 
					getResourceId(R.attr.panel_icon_settings, R.drawable.panel_icon_roomsettings)));
		}
		list.add(new ItemInfo(13, mContext.getString(R.string.room_info), getResourceId(R.attr.panel_icon_info, R.drawable.panel_icon_roominfo)));
        // The two gift toggles show the opposite action of the stored preference; both preferences
        // default to true, i.e. shown.
        if(PreferencesUtils.loadPrefBoolean(mContext, "isShowGift", true))
        	list.add(new ItemInfo(17, mContext.getString(R.string.gift_animal), getResourceId(R.attr.panel_icon_gift_active, R.drawable.panel_icon_roomgift_activated)));
        else
        	list.add(new ItemInfo(16, mContext.getString(R.string.gift_animal), getResourceId(R.attr.panel_icon_gift_inactive, R.drawable.panel_icon_roomgift_inactivated)));
        if(PreferencesUtils.loadPrefBoolean(mContext, "isShowVoiceGift", true))
        	list.add(new ItemInfo(12, mContext.getString(R.string.gift_voice), getResourceId(R.attr.panel_icon_sound_active, R.drawable.panel_icon_roomsound_activated)));
        else
        	list.add(new ItemInfo(11, mContext.getString(R.string.gift_voice), getResourceId(R.attr.panel_icon_sound_inactive, R.drawable.panel_icon_roomsound_inactivated)));
        if(isly)
        	list.add(new ItemInfo(0, mContext.getString(R.string.report), getResourceId(R.attr.panel_icon_report, R.drawable.panel_icon_abuse_report)));
		return list;
	}
	
	/**
	 * Club-room variant; admin status comes from RoomUtils.isAdminUser, not from room ownership.
	 */
	private List<ItemInfo> getClubItemList(){
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		if(mRoom.getRoomClass() == RoomClass.FullShow){
			if(getPopupParams().isRecord()){
				list.add(new ItemInfo(29, mContext.getString(R.string.tonging), getResourceId(R.attr.panel_icon_voice_setting, R.drawable.icon_savemic)));
			}
			if(getPopupParams().isVideoRecord()){
				if (VideoUtils.isUseNewFaceU()) {
					list.add(new ItemInfo(30, mContext.getString(R.string.beauty), getResourceId(R.attr.panel_icon_mei_yan, R.drawable.icon_savemic)));
					list.add(new ItemInfo(31, mContext.getString(R.string.face_setting), getResourceId(R.attr.panel_icon_mian_ju, R.drawable.icon_savemic)));
				}else {
					list.add(new ItemInfo(30, mContext.getString(R.string.filter_horizontal), getResourceId(R.attr.panel_icon_mei_yan, R.drawable.icon_savemic)));
				}
				list.add(new ItemInfo(32, mContext.getString(R.string.flip), getResourceId(R.attr.panel_icon_video_flip, R.drawable.icon_savemic)));
			}
		}
		// Save-mic (20/21) and rank (36/37) toggles need Normal or Match class, the game data, and
		// the current user as owner; a null status becomes CLOSE, as in the normal list.
		LiveGame game = LiveGameUtil.find(mRoom.liveGames, GameType.BM);
		if((mRoom.getRoomClass() == RoomClass.Normal || mRoom.getRoomClass() == RoomClass.Match) 
				&& game != null && game.dataBm != null 
				&& mRoom.owner.mUid.equals(Session.getCurrentAccount().uid)){
			if(game.dataBm.status == null){
				game.dataBm.status = STATUS.CLOSE;
			}
			switch(game.dataBm.status)
			{
			case CLOSE:
				list.add(new ItemInfo(20, mContext.getString(R.string.save_mic_setting), 
						getResourceId(R.attr.panel_icon_savemic, R.drawable.icon_savemic)));
				break;
			default:
				list.add(new ItemInfo(21, mContext.getString(R.string.save_mic_close),
						getResourceId(R.attr.panel_icon_savemic, R.drawable.icon_savemic)));
				break;
			}
		}
		
		LiveGame gameMatch = LiveGameUtil.find(mRoom.liveGames, GameType.MATCH);
		if((mRoom.getRoomClass() == RoomClass.Normal || mRoom.getRoomClass() == RoomClass.Match) 
				&& gameMatch != null && gameMatch.dataMatch != null 
				&& mRoom.owner.mUid.equals(Session.getCurrentAccount().uid)){
			if(gameMatch.dataMatch.status == null){
				gameMatch.dataMatch.status = STATUS.CLOSE;
			}
			switch(gameMatch.dataMatch.status)
			{
			case CLOSE:
				list.add(new ItemInfo(36, mContext.getString(R.string.save_rank_open), 
						getResourceId(R.attr.panel_icon_match, R.drawable.ic_match_dark)));
				break;
			default:
				list.add(new ItemInfo(37, mContext.getString(R.string.save_rank_close),
						getResourceId(R.attr.panel_icon_match, R.drawable.ic_match_dark)));
				break;
			}
		}

		if(mRoom.getRoomClass() == RoomClass.Multi && LiveGameUtil.isHostMic(mContext))
		{
			boolean isStart = LiveGameUtil.isGameValid(mRoom.liveGames, GameType.CARD);
			LiveRoomAgoraFragment fragment = LiveGameUtil.getAgoraLiveFragment(mContext);
			if(fragment != null && isStart)
			{
				if(!fragment.isCardGameStart())
					list.add(new ItemInfo(22, mContext.getString(R.string.card_game_open),R.drawable.icon_poker));
				else
					list.add(new ItemInfo(23, mContext.getString(R.string.card_game_close),R.drawable.icon_poker));
			}

		}

		// Admins get video permission (while allowVideo is 0), family management (1) and group
		// message (24), and no report item.
		boolean isly = true;
		//允许修改房间
		if(RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid))
		{
			isly = false;

			if(mRoom.allowVideo == 0)
				list.add(new ItemInfo(15, mContext.getString(R.string.room_video_apply_for),
						getResourceId(R.attr.panel_icon_settings, R.drawable.panel_icon_roomsettings)));

			list.add(new ItemInfo(1, mContext.getString(R.string.farmily_manager), getResourceId(R.attr.panel_icon_settings, R.drawable.panel_icon_roomsettings)));
		}else
		{
			// For non-admins, the relation item goes in at index 0, so it leads the grid: apply
			// (3) for Normal or NO_GET, exit (4) for Member, pending (5) for Apply; no club means
			// no such item.
			if(mClub != null){
				switch(mClub.mRelation){
				case Normal:
				case NO_GET:
					list.add(0,new ItemInfo(3, mContext.getString(R.string.farmily_apply_for), getResourceId(R.attr.panel_icon_info, R.drawable.panel_icon_roominfo)));
					break;
				case Member:
					list.add(0,new ItemInfo(4, mContext.getString(R.string.farmily_exit), getResourceId(R.attr.panel_icon_info, R.drawable.panel_icon_roominfo)));
					break;
				case Apply:
					list.add(0,new ItemInfo(5, mContext.getString(R.string.farmily_apply_for_ing), getResourceId(R.attr.panel_icon_info, R.drawable.panel_icon_roominfo)));
					break;
				}
			}
		}
		list.add(new ItemInfo(8, mContext.getString(R.string.farmily_info), getResourceId(R.attr.panel_icon_message, R.drawable.panel_icon_roominfo)));

		if(RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid))
			list.add(new ItemInfo(24, mContext.getString(R.string.farmily_group_msg), getResourceId(R.attr.panel_icon_message, R.drawable.panel_icon_roominfo)));
        if(PreferencesUtils.loadPrefBoolean(mContext, "isShowGift", true))
        	list.add(new ItemInfo(17, mContext.getString(R.string.gift_animal), getResourceId(R.attr.panel_icon_gift_active, R.drawable.panel_icon_roomgift_activated)));
        else
        	list.add(new ItemInfo(16, mContext.getString(R.string.gift_animal), getResourceId(R.attr.panel_icon_gift_inactive, R.drawable.panel_icon_roomgift_inactivated)));
        if(PreferencesUtils.loadPrefBoolean(mContext, "isShowVoiceGift", true))
        	list.add(new ItemInfo(12, mContext.getString(R.string.gift_voice), getResourceId(R.attr.panel_icon_sound_active, R.drawable.panel_icon_roomsound_activated)));
        else
        	list.add(new ItemInfo(11, mContext.getString(R.string.gift_voice), getResourceId(R.attr.panel_icon_sound_inactive, R.drawable.panel_icon_roomsound_inactivated)));
        if(isly)
        	list.add(new ItemInfo(0, mContext.getString(R.string.report), getResourceId(R.attr.panel_icon_report, R.drawable.panel_icon_abuse_report)));
		return list;
	}
	
	/**
	 * Each PK-group item appears only when its PopupParams flag is set, so with default params the
	 * list is empty and show() skips the group.
	 */
	private List<ItemInfo> getPKItemList(){
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		if(getPopupParams().isBox())
			list.add(new ItemInfo(35, mContext.getString(R.string.treasure_box), getResourceId(R.attr.panel_icon_baoxiang, R.drawable.panel_icon_baoxiang)));
		if(getPopupParams().isGuess())
			list.add(new ItemInfo(25, mContext.getString(R.string.jing_cai), getResourceId(R.attr.panel_icon_jingcai, R.drawable.nrm_btn_guess)));
		if(getPopupParams().isPK())
			list.add(new ItemInfo(26, mContext.getString(R.string.pk), getResourceId(R.attr.panel_icon_pk, R.drawable.panel_icon_baoxiang)));
		return list;
	}
	
	private List<ItemInfo> getMoreItemList(){
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		// The gift-history item carries mGiftNum as its badge.
		list.add(new ItemInfo(27, mContext.getString(R.string.gift_history), getResourceId(R.attr.panel_icon_gift_record, R.drawable.panel_icon_baoxiang))
							.setNotifyNum(mGiftNum));
		// Family member (7) and singing rank (34) are added only in club rooms.
		if(mRoom.isClubRoom()){
			list.add(new ItemInfo(7, mContext.getString(R.string.farmily_member), getResourceId(R.attr.panel_icon_family_member, R.drawable.nrm_family_member)));
			list.add(new ItemInfo(34, mContext.getString(R.string.sing_list), getResourceId(R.attr.panel_icon_sing_top, R.drawable.panel_icon_baoxiang)));
		}
		list.add(new ItemInfo(28, mContext.getString(R.string.rich_list), getResourceId(R.attr.panel_icon_fuhao, R.drawable.panel_icon_baoxiang)));
		return list;
	}
	
	private List<ItemInfo> getShareItemList(){
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		list.add(new ItemInfo(33, mContext.getString(R.string.share), getResourceId(R.attr.panel_icon_share, R.drawable.bb_panel_icon_share)));
		return list;
	}
	
	private String getString(int res){
		return this.mContext.getString(res);
	}
	
	private void enteySimpleWebView(String url, String title){
		// the url may carry the session token, so it is not logged
		ULog.d(TAG, "title : " +title);
		SimpleWebView.launch(mContext, new SimpleWebViewParams().title(title).url(url).showTitle(true));
	}
	
	/**
	 * One listener serves both the club apply and quit requests.
	 */
	private SimpleRequestListener listener = new SimpleRequestListener(){

		@Override
		public void onRequestFinished(RequestObj obj) {
			// Success toasts exist only for apply-add and quit; any other key shows no toast.
			switch(obj.getAPIKey()){
			case APIKey_Club_Apply_Add:
				Toaster.showLongToast(R.string.apply_for_success);
				break;
			case APIKey_Quit_Club:
				Toaster.showLongToast(R.string.farmily_exit_success);
				break;
			}
			// Refreshes the relation on the live room so the next menu build shows the updated
			// apply or exit item.
			if(mContext instanceof LiveRoomActivity)
				((LiveRoomActivity)mContext).getRelation();
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			Toaster.showLongToast(ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
		}

		@Override
		public void onRequestCancel(RequestObj obj) {
			Toaster.showLongToast(ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
		}
	};
	
	/**
	 * Anonymous users get a login prompt. Admins are sent to room editing instead, which is how
	 * item 1 opens the editor. Normal relation sends an apply request at once. Member relation
	 * first asks for confirmation. Other relations do nothing.
	 */
	private void farmilyApplyOrQuit(final Room room, Club club, final FragmentActivity context)
	{
		if(Session.getCurrentAccount().isAnonymous()){
			KShareUtil.tipLoginDialog(context);
			return;
		}

		//允许修改房间
		if(context != null && RoomUtils.isAdminUser(room, Session.getCurrentAccount().uid))
		{
			EditRoomActivity.launch(context, room);
			return;
		}

		if(club != null){
			switch(club.mRelation){
			case Normal:
				// The request is built from the room's club id, not from the club argument.
				Club c = new Club(room.mClub.mId);
				c.setListener(listener);
				c.applyAdd(Session.getCurrentAccount().uid);
				break;
			case Member:
				MMAlert.showMyAlertDialog(context, getString(R.string.alert), getString(R.string.farmily_exit_tip),
						R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
							@Override
							public void onClick(int which) {
								// The quit request is sent only for the selection id checked here.
								if(which == 102){
									Club cc = new Club(room.mClub.mId);
									cc.setListener(listener);
									cc.quitClub();
								}
							}
						});
				break;
			}
		}
	}
	
	/**
	 * Without a club this falls back to the room detail page; with one it opens the family info
	 * page, carrying the club id and, for signed-in users, the encoded token.
	 */
	private void enterRoomInfo(Room room, Club club, FragmentActivity context)
	{
		if(club == null){
			enterRoomInfo(room, context);
		}else{
			String vurl = UrlConfig.urlForApiKey(APIKey.APIKey_FAMILY_FAMILYINFO);
			Map<String, String> params = new HashMap<String, String>();
			String a = club.mId;
			params.put("", a);
			if(!Session.getCurrentAccount().isAnonymous()){
				// The session token is passed through QueryEnCode before it goes into the query.
				String b = QueryEnCode.base64_encode_xor(Session.getCurrentAccount().mToken, "");
				params.put("", b);
			}
			vurl = URLUtils.URLEncode(vurl, params);
			// If ACkey.httpencode throws, the exception is ignored and vurl keeps the value
			// URLUtils.URLEncode produced.
			try{
				vurl = ACkey.httpencode(Uri.parse(vurl));
			}catch(Exception e){
			}
			// Attaches the room to the club so the family web view gets both.
			club.mRoom = room;
			FarmilyWebView.launch(context, context.getString(R.string.farmily_info ), vurl, club);
		}
	}
	
	/**
	 * Appends the room id and, only when the owner is known, the owner uid; with no owner the bare
	 * API URL is opened.
	 */
	private void enterRoomInfo(Room room, FragmentActivity context){
		String vurl = UrlConfig.urlForApiKey(APIKey.APIKey_Level_RoomDetail);
		if(room.owner != null){
			if(vurl.indexOf("?")>0)
				vurl += ""+ room.rid+"&uid="+room.owner.mUid;
			else
				vurl += ""+ room.rid+"&uid="+room.owner.mUid;
		}
		SimpleWebView.launch(context, 
				new SimpleWebViewParams()
				.title(context.getString(R.string.room_info))
				.url(vurl));
	}
	
	/**
	 * Writes the count onto the activity's room_notify_count view; item 2 uses this to reset the
	 * badge to 0.
	 */
	public void updateMenuNotify(int num){
		KShareUtil.setNumUpIcon(num, (TextView)mContext.findViewById(R.id.room_notify_count));
	}
	
	/**
	 * Drops the activity, room, club and router references; after this, show() returns at once
	 * because the context is null.
	 */
	public void clean(){
		mContext = null;
		mRoom = null;
		mApplyNum = 0;
		mClub = null;
		mRouter = null;
	}

	/**
	 * Ids come from the ItemInfo entries built above; ids with no case, such as 5 (pending
	 * application), fall to default and do nothing.
	 */
	@Override
	public void onItemClick(int id, String text) {
		switch(id){
		// Shows the toast for the item tapped, then flips the stored value. This matches the menu
		// only because the item shown always mirrors the current preference, e.g. true shows 12, a
		// tap stores false, and the next menu shows 11.
		case 11://房间内语音礼物-显示
			Toaster.showShortToast(getString(R.string.voice_gift_show_opened));
			PreferencesUtils.savePrefBoolean(mContext, "isShowVoiceGift", !PreferencesUtils.loadPrefBoolean(mContext, "isShowVoiceGift", true));
			break;
		case 12://房间内语音礼物-隐藏
			Toaster.showShortToast(getString(R.string.voice_gift_show_closed));
			PreferencesUtils.savePrefBoolean(mContext, "isShowVoiceGift", !PreferencesUtils.loadPrefBoolean(mContext, "isShowVoiceGift", true));
			break;
		// Apply, exit and family management all go through farmilyApplyOrQuit, which branches on
		// login, admin status and relation.
		case 3:
		case 4:
		case 1:
			farmilyApplyOrQuit(mRoom, mClub, mContext);
			break;
		case 7: //家族成员
			SendViewEventMessage(R.id.room_farmily_btn);
			break;
		case 20://开启连麦
			EventBus.getDefault().post(new SaveMicEvent(0));
			break;
		case 21://关闭连麦
			EventBus.getDefault().post(new SaveMicEvent(1));
			break;
		case 24:
			showClubGroupMsgEditor();
			break;
		case 16://房间内动画礼物-显示
			Toaster.showShortToast(getString(R.string.gift_show_opened));
			PreferencesUtils.savePrefBoolean(mContext, "isShowGift", !PreferencesUtils.loadPrefBoolean(mContext, "isShowGift", true));
			break;
		case 17://房间内动画礼物-隐藏
			Toaster.showShortToast(getString(R.string.gift_show_closed));
			PreferencesUtils.savePrefBoolean(mContext, "isShowGift", !PreferencesUtils.loadPrefBoolean(mContext, "isShowGift", true));
			break;
		case 2:
			updateMenuNotify(0);
			break;
		case 27: //礼物记录
			SendViewEventMessage(R.id.room_gift_record_btn);
			break;
		case 34: //演唱榜
			// An anonymous user gets a login prompt, and the method returns without reaching the
			// break.
			if(Session.getCurrentAccount().isAnonymous()){
				KShareUtil.tipLoginDialog(mContext);
				return;
			}
			if(mRoom != null){
				// Builds the rank URL from the room id, adds the uid when there is one, and posts
				// it as WebViewEvent type 2 for another component to open.
				String vurl = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomRank);
				if(vurl.indexOf("?")>0)
					vurl += ""+ mRoom.rid;
				else
					vurl += ""+ mRoom.rid;
				if(!TextUtils.isEmpty(Session.getCurrentAccount().uid))
					vurl += "&uid="+Session.getCurrentAccount().uid;
				EventBus.getDefault().post(new WebViewEvent(2, vurl));
			}
			break;
		case 25: //竞猜
			SendViewEventMessage(R.id.btn_guess);
			break;
		case 18: //提保
			EventBus.getDefault().post(new TiBaoEvent(10));
			break;
		case 19: //提保
			EventBus.getDefault().post(new TiBaoEvent(11));
			break;
		case 22: //扑克游戏->开
			EventBus.getDefault().post(new CardEvent(CardEvent.Type.Setting));
			break;
		case 23: //扑克游戏->关
			EventBus.getDefault().post(new CardEvent(CardEvent.Type.Close));
			break;
		case 15: //申请视频权限
		{
			// A LinkedHashMap keeps the token entries first, in insertion order, before the room
			// id when URLUtils.URLEncode builds the query.
			Map<String, String> params = new LinkedHashMap<String, String>();	
			params.putAll(Session.getDefaultAPI().getToken());
			params.put("", mRoom.rid);
			enteySimpleWebView(URLUtils.URLEncode(UrlConfig.getConfigUrl("live_videoauth"), params), getString(R.string.room_video_apply_for));
		}
			break;
		case 14: //编辑房间
			EditRoomActivity.launch(mContext, mRoom);
			break;
		case 13: //房间信息
			enterRoomInfo(mRoom, mClub, mContext);
			break;
		case 8: //家族信息
			enterRoomInfo(mRoom, mClub, mContext);
			break;
		case 0: //举报
			// mRoom must be non-null here; unlike items 28 and 34, this item has no null check.
			ReportUtil.goWebReport(mContext, mRoom.rid, null, null, Session.getCurrentAccount().uid, null);
			break;
		case 28: //富豪榜
			{
				if(mRoom != null){
					// Same URL building as the singing rank, but with the gift API key and
					// WebViewEvent type 1.
					String vurl = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomGift);
					if(vurl.indexOf("?")>0)
						vurl += ""+ mRoom.rid;
					else
						vurl += ""+ mRoom.rid;
					if(!TextUtils.isEmpty(Session.getCurrentAccount().uid))
						vurl += "&uid="+Session.getCurrentAccount().uid;
					
					EventBus.getDefault().post(new WebViewEvent(1, vurl));
				}
			}
			break;
		case 33:
			SendViewEventMessage(R.id.room_share_btn);
			// Items 29 to 32 and 35 forward to buttons in the live room by view id, through
			// EventMessage.
			break;
		case 29: // 录音
			SendViewEventMessage(R.id.btn_record_setting);
			break;
		case 30: // 美颜
			SendViewEventMessage(R.id.btn_filter);
			break;
		case 31: // 面具
			SendViewEventMessage(R.id.btn_changeface);
			break;
		case 32: // 翻转摄像头
			SendViewEventMessage(R.id.btn_camera_switch);
			break;
		case 35: // 宝箱
			SendViewEventMessage(R.id.btn_box);
			break;
		case 36://排名打开
			EventBus.getDefault().post(new MatchEvent(0));
			break;
		case 37://排名关闭
			EventBus.getDefault().post(new MatchEvent(1));
			break;
		default:
			break;
		}
	}

	
	/**
	 * Sends a view message with no payload.
	 */
	private void SendViewEventMessage(int ViewId)
	{
		SendViewEventMessage(ViewId, null);
	}
	
	/**
	 * Posts only when the host is a LiveRoomActivity; from any other activity the message is
	 * dropped.
	 */
	private void SendViewEventMessage(int ViewId, Object obj)
	{
		EventMessage message = new EventMessage(EventMessageType.ViewMessage, ViewId);
		message.mObject = obj;
		if(mContext instanceof LiveRoomActivity){
			EventBus.getDefault().post(message);
		}
	}
	
	/**
	 * Shows the editor at once (up to 100 characters), then fetches the remaining notice allowance
	 * in the background. When it arrives, an alert shows the count, and dismissing that alert also
	 * closes the editor when the allowance is 0.
	 */
	private void showClubGroupMsgEditor() {
		SimpleEditTextDialog dialog = SimpleEditTextDialog.newInstance(new SimpleEditTextDialog.Params()
				.title("")
				.initText("")
				.maxNum(100)
				.initRightText("")
				.initRightListener(new ClubEditOnClick(mContext, mRoom.rid))
		);
		dialog.show(mContext.getSupportFragmentManager(), SimpleEditTextDialog.TAG);

		API.get(mContext, FamilyApi.class).getFamilyNoticeRemain()
				.success(result -> {
					String s = String.format(getString(R.string.farmily_group_msg_tip), result.allowance);
					MMAlert.showMyAlertDialog(mContext, getString(R.string.alert), s, R.string.ok, 0, id -> {
						if (result.allowance == 0)
							dialog.dismiss();
					});
				}).toastError();
	}

	/**
	 * Static nested listener: it holds only the activity and room id it was given, not the
	 * enclosing PopupWindow.
	 */
	private static class ClubEditOnClick implements SimpleEditTextDialog.OnEditSavedListener{
		
		private transient Activity mContext;
		private String rid;
		
		public ClubEditOnClick(Activity context, String rid){
			this.mContext = context;
			this.rid = rid;
		}

		@Override
		public boolean onEditSaved(int id, String text) {
			// Empty text shows a toast and returns false; any other text starts the send request
			// and returns true before the request finishes.
			if(TextUtils.isEmpty(text)){
				Toaster.showLongToast("");
				return false;
			}
			API.get(mContext, FamilyApi.class).sendFamilyNotice(rid, text)
					.success(result -> Toaster.showLongToast("")).toastError();
			return true;
		}		
	}
	
	/**
	 * Dismissal is forwarded only when a listener has been set with setEvent.
	 */
	@Override 
	public void onCancel() {
		if(mEvent != null){
			mEvent.onDismiss();
		}
	}
	
	/**
	 * Feature flags for FullShow menus: isRecord and isVideoRecord gate the recording and camera
	 * items, while isPK, isGuess and isBox gate the PK group. Every flag defaults to false.
	 */
	public static class PopupParams{
		private boolean isRecord = false;
		private boolean isVideoRecord = false;
		private boolean isPK = false;
		private boolean isGuess = false;
		private boolean isBox = false;
		
		public boolean isRecord() {
			return isRecord;
		}
		public void setRecord(boolean isRecord) {
			this.isRecord = isRecord;
		}
		public boolean isVideoRecord() {
			return isVideoRecord;
		}
		public void setVideoRecord(boolean isVideoRecord) {
			this.isVideoRecord = isVideoRecord;
		}
		public boolean isPK() {
			return isPK;
		}
		public void setPK(boolean isPK) {
			this.isPK = isPK;
		}
		public boolean isGuess() {
			return isGuess;
		}
		public void setGuess(boolean isGuess) {
			this.isGuess = isGuess;
		}
		public boolean isBox() {
			return isBox;
		}
		public void setBox(boolean isBox) {
			this.isBox = isBox;
		}
	}
	
	public OnPopupWindowEvent getEvent() {
		return mEvent;
	}

	public void setEvent(OnPopupWindowEvent mEvent) {
		this.mEvent = mEvent;
	}

	/**
	 * Callback fired from onCancel when the menu dialog is cancelled.
	 */
	public static interface OnPopupWindowEvent{
		public void onDismiss();
	}
}
