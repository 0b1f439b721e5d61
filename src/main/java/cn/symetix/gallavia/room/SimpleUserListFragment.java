/*
 * Shows one of several in-room user lists (watchers, friends, VIPs, peerage, admins, the mic queue
 * or multi-mic requests) in a pull-to-refresh list and turns taps on its rows into action menus.
 * The constructor fixes the list type. onCreateView picks a layout, initView wires the widgets and
 * the type-specific header and bottom button, and initData creates a matching PeopleRoomAdapter
 * and RoomUserList request and starts the first load. Results arrive in mUserRequestListener,
 * which merges each page into the adapter by type and reports titles or counts to the
 * TitleUpdateListener. Row taps build parallel label and action-id lists shown with MMAlert, and
 * the chosen id goes to an inner handler that sends MicMessage packets, calls UserRelationship
 * requests or opens the user card.
 */
package cn.symetix.gallavia.room;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.UserSortUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimpleUserListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, UserItemClick {

    // 个人资料
    private static final int ViewUserInfo = 0;
    // 删除连麦
    private static final int DelMultiReq = 1;
    // 连麦 视频连麦
    private static final int VideoConnect = 2;
    // 连麦 音频连麦
    private static final int AudioConnect = 3;
    // 调整麦序
    private static final int AdjustMic = 4;
    // 从麦上删除
    private static final int DeleteMic = 5;
    // 踢出房间
    private static final int KickUser = 6;
    // 屏蔽
    private static final int ShieldOrUnShield = 7;
    // 添加或解除副管理
    private static final int AddOrDelVice = 8;
    private static final int TYPE_ADD_HOSTMIC = 9;// 增加候选主播
    private static final int TYPE_DEL_HOSTMIC = 10;// 删除候选主播

    // 连麦媒体类型
    private static final int VIDEO_CONNECTMIC = 0;
    private static final int AUDIO_CONNECTMIC = 1;

	public static final String TAG = "SimpleUserListFragment";
	private TextView mBottomButton = null;
	private PullToRefreshListView mRefreshListView = null;
	private ListView mListView = null;
	private PeopleRoomAdapter mUserAdapter = null;
	private ImageView headBack;
	private TextView mTitle;
	private View noResultView;
	
	/**
	 * Paging request for the current list type, created in initData; for Multi_Micer_List an
	 * instance that is already set is kept and its rows are put into the new adapter at once.
	 */
	public RoomUserList mUserList = null;
	/**
	 * Socket channel that carries every mic-queue MicMessage this fragment builds (request,
	 * adjust, cancel, multi delete).
	 */
	private SocketRouter mRouter = null;
	
	/**
	 * Decides in initHeadView whether the header row is visible or GONE.
	 */
	private boolean mShowHead = true;
	private Room mRoom = null;
	
	private UserListType mType = UserListType.Micer_List;
	/**
	 * Set to RequestMic only in initView for a multi-mic list whose primary live user is someone
	 * else and whose room joinmode is not 2; the bottom button acts on Multi_Micer_List only in
	 * that state.
	 */
	private ButtonType   mBtnType = ButtonType.None;
	
	/**
	 * Passed to LiveDialogUtil when a user card is shown; forced to true for both mic-list layouts
	 * and read from ThemeUtils for all other types.
	 */
	private boolean isLightTheme = false;
	
	//--------------回调-----------------------------------------
	private TableUserListFragment.TitleUpdateListener mListener = null;

	/**
	 * Only stores collaborators; the room may be null, in which case initData falls back to the
	 * room held by LiveRoomShareObject.
	 */
	public SimpleUserListFragment(SocketRouter router, Room room, UserListType type, TableUserListFragment.TitleUpdateListener listener, boolean showHead) {
		mRouter = router;
		mRoom = room;
		mType = type;
		mListener = listener;
		mShowHead = showHead;
	}
	
	/**
	 * When set, non-multi rooms hand user cards to this callback instead of showing them through
	 * LiveDialogUtil.
	 */
	private OnShowUserDialogLinstener onShowUserDialogLinstener;	
	
	public void setOnShowUserDialogLinstener(OnShowUserDialogLinstener listener){
		this.onShowUserDialogLinstener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup layout = null;
		// Both mic-queue types use the dark layout. initView must run before initData, because
		// initData sets the refresh mode and adapter on the views that initView looks up.
		if(mType == UserListType.Multi_Micer_List || mType == UserListType.Micer_List) {
			layout = (ViewGroup) inflater.inflate(R.layout.frag_simple_list_v3_dark, null);
			isLightTheme = true;
		} else {
			layout = (ViewGroup) inflater.inflate(R.layout.frag_simple_list_v3, null);
			isLightTheme = ThemeUtils.getInstance().isLightTheme();
		}
		initView(layout);
		initData();
		return layout;
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initHeadView(ViewGroup layout){
	    // head_title and head_back come from the com.kuaiyuhudong.djshow R class; the back button
	    // closes the fragment through onClick.
	    mTitle = (TextView) layout.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
	    headBack = (ImageView) layout.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
	    headBack.setImageResource(R.drawable.bb_close);
	    headBack.setOnClickListener(this);
	    // Hiding uses GONE so the header takes no space; when shown its background is cleared so
	    // the layout behind shows through.
	    if(mShowHead) {
	    	layout.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
	    	layout.findViewById(R.id.head_layout).setBackgroundDrawable(null);
	    } else {
	    	layout.findViewById(R.id.head_layout).setVisibility(View.GONE);
	    }
    }

	
	private void initView(ViewGroup layout) {
		initHeadView(layout);
		
		
		// Pull-down only is the default; initData widens it to BOTH for the watcher, admin, friend
		// and peerage lists, which load further pages on pull-up.
		mRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.public_items_listview);	
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
		
		noResultView = layout.findViewById(R.id.no_result_layout);
		
		mBottomButton = (TextView) layout.findViewById(R.id.bottom_text_button);
		mBottomButton.setOnClickListener(this);
		// The bottom button starts hidden; only the Multi_Micer_List and VIP_List cases below can
		// show it.
		mBottomButton.setVisibility(View.GONE);
		
		layout.findViewById(R.id.public_header_layout).setOnClickListener(this);
		switch (mType) {
            case Multi_Micer_List:
                // 空白占位布局的高度按视频显示类型计算
                View kongbai_view = layout.findViewById(R.id.room_kongbai_layout);
                ViewGroup.LayoutParams param = kongbai_view.getLayoutParams();
                // Example with a 1080 px screen and 40 dp equal to 120 px: TypeOne gives 1080,
                // TypeTwo 1080 - 120 = 960, TypeThree 1080 / 4 * 3 - 120 = 810 - 120 = 690. Any
                // other type leaves h at 0, giving a zero-height placeholder.
                int h = 0;
                switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
                case TypeOne:
                    h = UIUtil.getInstance().getmScreenWidth();
                    break;
                case TypeTwo:
                    h = (int) (UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dpTopx(40));
                    break;
                case TypeThree:
                    h = (int) (UIUtil.getInstance().getmScreenWidth() / 4 * 3 - UIUtil.getInstance().dpTopx(40));
                    break;
                default:
                    break;
                }
              ULog.d(TAG, "----------计算结果px----"+h);
                param.height = h;
              kongbai_view.setLayoutParams(param);
              kongbai_view.setVisibility(View.VISIBLE);
                
                headBack.setImageResource(R.drawable.bb_close);
                layout.findViewById(R.id.head_layout).setBackgroundDrawable(null);
                // The 8 dp top margin is set only while attached, since dip2px needs the activity.
                if(getActivity() != null){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.findViewById(R.id.title_layout_rel).getLayoutParams();
                    layoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 8), 0, 0);
                    layout.findViewById( R.id.title_layout_rel).setLayoutParams(layoutParams);
                }
                
                // The button is configured only inside LiveRoomActivity. A viewer who is not the
                // primary live user gets a request button unless the shared room's joinmode is 2;
                // that case, a missing primary object and the primary user looking at his own list
                // all get INVISIBLE, which keeps the button's space.
                if(getActivity()instanceof LiveRoomActivity){
                    LiveObject object = ((LiveRoomActivity) getActivity()).findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                    if(object!=null&&object.getUser()!=null&&!object.getUser().mUid.equals(Session.getCurrentAccount().uid)){
                        if(LiveRoomShareObject.getInstance().mRoom.joinmode == 2){
                            mTitle.setText(R.string.room_multi_getmic_title);
                            mBottomButton.setVisibility(View.INVISIBLE);
                        }else{
                            mBottomButton.setVisibility(View.VISIBLE);
                            mBottomButton.setText(R.string.room_multi_getmic);
                            mTitle.setText(R.string.room_multi_getmic_title);
                            mBtnType = ButtonType.RequestMic;
                        }
                    }else{
                        mTitle.setText(R.string.room_multi_getmic_title);
                        mBottomButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // VIP lists always show the pay button; its click opens VipBuyActivity through
            // onClick.
            case VIP_List:
                mBottomButton.setVisibility(View.VISIBLE);
                mBottomButton.setText(R.string.text_vip_pay_btn);
                break;
		}
    }
	
	@Override
    public void onStart() {
	    ULog.d(TAG, "onStart");
	    super.onStart();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		ULog.d(TAG, "onResume");
	}
	
	@Override
    public void onDestroy() {
	    super.onDestroy();
	    ULog.d(TAG, "onDestroy");
    }
	
	@Override
    public void onDestroyView() {
	    super.onDestroyView();
	    ULog.d(TAG, "onDestroyView");
    }
	
	@Override
	public void onPause() {
		super.onPause();
		ULog.d(TAG, "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "onStop");
	}
	
	/**
	 * Marks the next result as a fresh first page so the listener clears old rows, re-attaches
	 * mUserRequestListener and asks for page one. Does nothing until initData has created
	 * mUserList.
	 */
	public void refreshData() {
              ULog.d(TAG, "refreshData");
              if(mUserList != null) {
                  isPullDown = true;
                  mUserList.setListener(mUserRequestListener);
                  mUserList.refreshPage();
              }
              ULog.d(TAG, "refreshData end");
	}
	
	/**
	 * Linear scan of the adapter rows comparing uids with equals; false when there is no adapter
	 * or it is empty. Every row must be a User with a non-null mUid.
	 */
	private boolean isExsit(String uid){
		boolean flag = false;
		if(mUserAdapter  == null || mUserAdapter.getCount() == 0 )return false;
		for(int i =0; i<mUserAdapter.getCount(); i++){
			   User u = (User) mUserAdapter.getItem(i);
				if(u.mUid.equals(uid)){
					flag = true;
					break;
				}				   
		}
		return flag;
	}

	/**
	 * Receives RoomUserList results. isPullDown, set by refreshData and cleared in comRequestEnd,
	 * decides whether the adapter is emptied before rows are merged, so pull-up pages append while
	 * pull-down reloads replace.
	 */
	private SimpleRequestListener mUserRequestListener = new SimpleRequestListener(){

		@Override
		public void onRequestStarted(RequestObj request) {
			ULog.d(TAG, "onRequestStarted");
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			if(mUserList==null){
				return;
			}
			ULog.d(TAG, "onRequestFinished:" + String.valueOf(mType));
			
			// Default title, sent as is by the VIP and peerage cases; the friends case replaces
			// it, and the remaining cases never send it.
			String title = "观众列表";
			
			switch(mType) {
			case Watcher_List:
				if(isPullDown){
				    mUserAdapter.clearItem();
				}
				// Watchers: admins who are not online are filtered using mAdminUserList, then
				// UserSortUtil merges the page into the adapter's own list in place, which is why
				// notifyDataSetChanged follows.
				mUserAdapter.filterUnOnLineManager(mUserList.mAdminUserList);
				UserSortUtil.addToAllUser(mUserAdapter.getList(), mUserList);
				mUserAdapter.notifyDataSetChanged();
				break;
			case Watcher_Admin:
			    if(isPullDown){
			        mUserAdapter.clearItem();
	            }
			    UserSortUtil.addAmin(mUserAdapter.getList(), mUserList);
                mUserAdapter.notifyDataSetChanged();
			    break;
			case Watcher_Friends_List:
				if(isPullDown){
					mUserAdapter.clearItem();
				}
				// Example: total 12 gives the title 观众:12人; total 0 gives an empty title, which
				// the check below keeps from being sent.
				if(mUserList.total > 0) {
					title = String.format("观众:%s人", mUserList.total);
				} else {
					title = "";
				}

				
				if(!TextUtils.isEmpty(title) && mListener != null) {
					mListener.updateTitle(title);
				}
				UserSortUtil.addToFriend(mUserAdapter.getList(), mUserList);
				mUserAdapter.notifyDataSetChanged();
				break;
			case Micer_List:
				if(mListener != null && mUserList != null) {
					if(mUserList.total > 0){
					    // Example: total 5 shows 4位在排麦; the else branch keeps an empty queue from
					    // showing -1.
					    mListener.updateTitle(Integer.toString(mUserList.total - 1) + "位在排麦");//总用户数，减去主播
					}else{
					    mListener.updateTitle("0" + "位在排麦");
					}
				}
				break;
			// These types merge nothing here; their rows are appended by the generic block after
			// the switch.
			case Multi_Micer_List:
			case Micer_Friends_List:
				break;
			case VIP_List:
				if(isPullDown){
					mUserAdapter.clearItem();
				}
				if(!TextUtils.isEmpty(title) && mListener != null) {
					mListener.updateTitle(title);
				}
				UserSortUtil.addToGuibin(mUserAdapter.getList(), mUserList);
				mUserAdapter.notifyDataSetChanged();
				break;
			case Peerage_List:
				if(isPullDown){
                    mUserAdapter.clearItem();
                }
			      if(!TextUtils.isEmpty(title) && mListener != null) {
	                  mListener.updateTitle(title);
	              }
				 UserSortUtil.addToPeerage(mUserAdapter.getList(), mUserList);
                 mUserAdapter.notifyDataSetChanged();
				 break;
			}
			
			// Excludes every type merged with UserSortUtil above, so only Micer_List,
			// Micer_Friends_List and Multi_Micer_List reach this block: it clears on a pull-down,
			// reports the total through updateNum and appends the raw page.
			if(mType != UserListType.Peerage_List && mType != UserListType.Watcher_Admin &&  mType != UserListType.VIP_List && mType != UserListType.Watcher_List && mType != UserListType.Watcher_Friends_List) {
				if(isPullDown)
					mUserAdapter.clearItem();
				if(mListener != null)
					mListener.updateNum(mUserList.total, mType);
				mUserAdapter.addItem(mUserList.mUserList);
			}
			// Every path that merged a page ends here, as do failure and cancel, so the refresh
			// indicator always stops after a request.
			comRequestEnd();
		}
		
		@Override
		public void onRequestFailed(RequestObj request) {
			comRequestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			comRequestEnd();
		}
	};
	
	/**
	 * True from refreshData until the request ends; read in onRequestFinished to choose replace
	 * over append.
	 */
	boolean isPullDown=false;

	
	/**
	 * Shared end of each request outcome: resets isPullDown so later pages append, and stops the
	 * list's refresh animation.
	 */
	private void comRequestEnd() {
		ULog.d("JSGAPI", "comRequestEnd");
		isPullDown=false;
		mRefreshListView.onRefreshComplete();
	}
	
	/**
	 * Shows the empty view only when an adapter exists and holds no rows; the Micer_List hint text
	 * is set each time it shows.
	 */
	private void isNoResult(){
		if(mUserAdapter != null && mUserAdapter.getCount() == 0){
			noResultView.setVisibility(View.VISIBLE);
			switch (mType) {
				case Micer_List:
					((TextView)noResultView.findViewById(R.id.no_result_text_tip)).setText("现在没有人排麦哦，快去点歌吧");
					break;
			}
		}else{
			if(noResultView  != null){
				noResultView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns early when detached, leaving adapter and request null so no load starts.
	 */
	private void initData() {
		ULog.d(TAG, "initData 00");
		if(getActivity() == null) {
			return;
		}
		
		if(mRoom == null) {
			mRoom = LiveRoomShareObject.getInstance().mRoom;
		}
		
		switch(mType) {
		case Watcher_List:
		case Watcher_Admin:
			// Watcher_List and Watcher_Admin share a GetUsers request and adapter setup; they
			// differ only in how onRequestFinished merges results.
			mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false, mRoom, false, true);
			mUserAdapter.notShowGuibinTitleIcon = true;
			mUserList = new RoomUserList(RoomUserList.UserListType.GetUsers);
			mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case Micer_List:
			mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.MicList, getActivity(), true, mRoom, true);
			mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
			mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			break;
		case Multi_Micer_List:
			mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.MicList, getActivity(), mRoom, true);
			if(mUserList == null) {
				mUserList = new RoomUserList(RoomUserList.UserListType.GetMultiReqMics);
			} else {
				mUserAdapter.addItem(mUserList.mUserList);
			}
			mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			break;
		case Watcher_Friends_List:
			mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false, mRoom, false, true);
			mUserAdapter.notShowGuibinTitleIcon = true;
			mUserList = new RoomUserList(RoomUserList.UserListType.GetFirendsInRoom);
			mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case Peerage_List:
			mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false, mRoom, false, true);
			// Peerage rows additionally show the identity badge.
			mUserAdapter.showIdentity=true;
			mUserAdapter.notShowGuibinTitleIcon = true;
			mUserList = new RoomUserList(RoomUserList.UserListType.GetUsers);
			
			mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		case VIP_List:
			mUserAdapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, getActivity(), false, mRoom, false, true);
			mUserList = new RoomUserList(RoomUserList.UserListType.GetUsers);
			mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			break;
		}
		// The adapter, not this fragment, is the list's item listener; setUserItemClick hands it
		// this fragment's UserItemClick callbacks.
		if(mUserAdapter != null){
			mUserAdapter.setType(mType);
			mUserAdapter.setUserItemClick(this);
			mListView.setOnItemClickListener(mUserAdapter);
			mListView.setAdapter(mUserAdapter);
		}
		if(mUserList != null){
			// The room id must be on the request before refreshData issues the first page.
			mUserList.roomid = mRoom.rid;
			mUserList.setListener(mUserRequestListener);
		}
		refreshData();

	}
	
	@Override
	public void onPullDownToRefresh() {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh() {
		if(mUserList != null && mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Builds a ReqMic message for the room; type 0 sets media "V", 1 sets "audio", any other value
	 * leaves media unset.
	 */
	private void sendMessage(int type) {
		MicMessage msg = new MicMessage(MicMessage.MicType.ReqMic, mRoom);
		switch (type) {
			case 0:
				msg.mMedia = "V";
				break;
			case 1:
				msg.mMedia = "audio";
				break;
		}
		mRouter.sendMessage(msg.getSocketMessage(), false);
	}

	/**
	 * Bottom-button action for Micer_List. Forbidden mic shows forbidreason or the default text.
	 * In a long-mic room is_allow_video is stored false, then audio is requested at once when the
	 * room disallows video or RoomUtil reports no video, else a dialog asks. Other rooms only
	 * store is_allow_video as allowVideo == 1.
	 */
	private void reqMicClick() {
		if(mUserList == null) {
			return;
		}
		
		if(mUserList.isAllowMic) {
			if(this.mRoom!=null&&this.mRoom.isLongMic()){
				PreferencesUtils.savePrefBooleanWriteable(getActivity(),"is_allow_video", false);
				ULog.d("allowVideo", "allowVideo="+PreferencesUtils.loadPrefBooleanWriteable(getActivity(),"is_allow_video", false)+"; allow: "+this.mRoom.allowVideo);
				if(this.mRoom.allowVideo==0||!RoomUtil.isCanVideo(true)){
					sendMessage(1);
					return;
				}
				//弹出要不要唱视频
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				}
				final View rangeView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_record_type, null);
				dialog.setContentView(rangeView);
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.setCanceledOnTouchOutside(true);
				if (dialog.isShowing()) {
					dialog.cancel();
				} else {
					
					// Every button cancels the dialog first; the close button matches no case, so
					// it only dismisses.
					View.OnClickListener typeClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							switch (v.getId()) {
							case R.id.btn_video_on_mic:
								sendMessage(0);
								break;
							case R.id.btn_audio_on_mic:
								sendMessage(1);
								break;
								
							}
						}
					};

					rangeView.findViewById(R.id.btn_video_on_mic).setOnClickListener(typeClickListener);
					((TextView)rangeView.findViewById(R.id.btn_video_on_mic)).setText(R.string.video_live);
					rangeView.findViewById(R.id.btn_audio_on_mic).setOnClickListener(typeClickListener);
					((TextView)rangeView.findViewById(R.id.btn_audio_on_mic)).setText(R.string.audio_live);
					rangeView.findViewById(R.id.btn_record_close).setOnClickListener(typeClickListener);
					dialog.show();
				}
			
			}else{
				ULog.d("allowVideo", "allowVideo="+this.mRoom.allowVideo);
				PreferencesUtils.savePrefBooleanWriteable(getActivity(),"is_allow_video", this.mRoom.allowVideo==1?true:false);
				ULog.d("allowVideo", "allowVideo="+PreferencesUtils.loadPrefBooleanWriteable(getActivity(),"is_allow_video", false));
			}
		} else {
			if(TextUtils.isEmpty(mUserList.forbidreason)){
				Toaster.showLongAtCenter(getActivity(), getString(R.string.notallowmic));
			} else {
				Toaster.showLongAtCenter(getActivity(), mUserList.forbidreason);
			}
		}
	}
	
	/**
	 * Delegates the multi-mic request to LiveRoomActivity; nothing happens under any other host.
	 */
	private void multiReqMic() {
		if(getActivity() != null && getActivity() instanceof LiveRoomActivity) {
			((LiveRoomActivity)getActivity()).sendMultiReqMessage();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			KShareUtil.pop(this, getFragmentManager());
			break;
            case com.kuaiyuhudong.djshow.R.id.head_right:
                // A true result from processAnonymous stops the action before any mic check.
                if (KShareUtil.processAnonymous(getActivity()))
                    return;
                if (this.mUserList != null && this.mUserList.isAllowMic) {
                    if(this.mRoom != null&&this.mRoom.isLongMic()){
                        LiveRoomActivity activity=null;
                        if(getActivity()!=null&&getActivity()instanceof LiveRoomActivity){
                                activity=(LiveRoomActivity)getActivity();
                        }
                        // Long-mic rooms let only the account now holding the mic open the studio;
                        // no activity, no mic user, an anonymous mic user or another uid gets
                        // toast_not_inmic.
                        if(activity==null||LiveRoomShareObject.getInstance().mMicUser==null||
                                LiveRoomShareObject.getInstance().mMicUser.isAnonymous()||
                                !LiveRoomShareObject.getInstance().mMicUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)){
                            Toaster.showLongAtCenter(getActivity(),getString(R.string.toast_not_inmic));
                            return;
                        }
                            PreferencesUtils.savePrefBooleanWriteable(getActivity(),"is_allow_video", false);
                            SongStudioActivity.launch(getActivity(), getString(R.string.singing));

                    }else{
                        ULog.d("allowVideo", "allowVideo="+this.mRoom.allowVideo);
                        PreferencesUtils.savePrefBooleanWriteable(getActivity(),"is_allow_video", this.mRoom.allowVideo==1?true:false);
                        ULog.d("allowVideo", "allowVideo="+PreferencesUtils.loadPrefBooleanWriteable(getActivity(),"is_allow_video", false));

                        SongStudioActivity.launch(getActivity(), "");
                    }
                } else {
                    if (TextUtils.isEmpty(this.mUserList.forbidreason)) {
                        Toaster.showLongAtCenter(getActivity(), getString(R.string.notallowmic));
                    } else {
                        Toaster.showLongAtCenter(getActivity(), this.mUserList.forbidreason);
                    }
                }
			    break;
		case R.id.bottom_text_button:
            if(KShareUtil.processAnonymous(getActivity())){
                return;
            }
		    switch (mType) {
                case Micer_List:
                    reqMicClick();
                    
                    break;
                case Multi_Micer_List:
                    switch (mBtnType) {
                        case RequestMic:
                            // joinmode 2 blocks the request with inviting_faild, the same value
                            // for which initView hides the button.
                            if(LiveRoomShareObject.getInstance().mRoom.joinmode == 2){
                                ToastUtil.showLong(getString(R.string.inviting_faild));
                                return;
                            }
                            multiReqMic();
                            break;
                        default:break;
                    }
                break;
                case VIP_List:
                    VipBuyActivity.launch(getActivity(), mRoom);
                    break;
            }
			break;
		case R.id.vip_pay_btn:
		    if(KShareUtil.processAnonymous(getActivity())){
		        return;
            }
		    VipBuyActivity.launch(getActivity(), mRoom);
		    break;
		}
	}
	
	/**
	 * Removes the room owner's entry from the list in place and returns the same list. Removal
	 * inside the for-each is followed by break, so the iterator never advances over the changed
	 * list.
	 */
	private List<User> removeAdminViceVip(List<User> list, RoomUserList userlist) {
    	if(list != null) {
			if(list != null && mRoom.owner != null && !TextUtils.isEmpty(mRoom.owner.mUid)) {
				for(User u: list) {
					if(mRoom.owner.mUid.equals(u.mUid)) {
						list.remove(u);
						break;
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Like the owner removal above, but also copies the removed entry's onLine flag onto
	 * mRoom.owner before dropping it.
	 */
	private List<User> removeAdmin(List<User> list) {
		if(list != null && mRoom.owner != null && !TextUtils.isEmpty(mRoom.owner.mUid)) {
    		for(User u: list) {
    			if(mRoom.owner.mUid.equals(u.mUid)) {
    				mRoom.owner.onLine = u.onLine;
    				list.remove(u);
    				break;
    			}
    		}
    	}
		return list;
	}
	
	/**
	 * Returns a new list of online users; empty, never null, for null or empty input.
	 */
	private List<User> getOnLineUser(List<User> list) {
		List<User> onlineusers = new ArrayList<User>();
		if(list != null && list.size() > 0) {
			for(User u : list) {
				if(u.onLine) {
					onlineusers.add(u);
				}
			}
		}
		return onlineusers;
	}
	
	/**
	 * For each admin entry, removes the first case-insensitive uid match from list and copies its
	 * onLine flag to the admin entry. Example: admins [A, B] and list [A, C, B] leave [C], with
	 * both admins marked by their flags.
	 */
	private List<User> removeVice(List<User> list, RoomUserList userlist) {
		if(list != null && userlist != null && userlist.mAdminUserList != null && userlist.mAdminUserList.size() > 0) {
    		for(int i = 0; i < userlist.mAdminUserList.size(); i++) {
    			for(User u: list) {
    				User viceAdmin = userlist.mAdminUserList.get(i);
    				if(viceAdmin != null && viceAdmin.mUid.equalsIgnoreCase(u.mUid)) {
    					viceAdmin.onLine = u.onLine;
    					list.remove(u);
    					break;
    				}
    			}
    		}
    	}
		return list;
	}
	
	/**
	 * Collects users whose mVip equals "vip" ignoring case into a new list; empty for null input.
	 */
	private List<User> getWholeVips(List<User> list){
		List<User> userlist = new ArrayList<User>();
        if(list != null){
            for(User u: list) {
                if("vip".equalsIgnoreCase(u.mVip)) {
                    userlist.add(u);
                }
            }
        }
		return userlist;
	}
	
	/**
	 * Removes from list the first entry matching each watcherlist uid; indexed removal is followed
	 * by break, so the index is never reused after shifting.
	 */
	private List<User> removeWholeVips(List<User> list, List<User> watcherlist){
		if(list != null && watcherlist != null){
	    	for(User u: watcherlist) {
		    	for(int i = 0; i < list.size(); i++) {
	    			User watcher = list.get(i);
	    			if(watcher != null && watcher.mUid.equalsIgnoreCase(u.mUid)) {
	    				list.remove(i);
	    				break;
	    			}
		    	}
	    	}
	    }
		return list;
	}
	
	/**
	 * Removes each VIP's first case-insensitive uid match from list in place; no onLine flag is
	 * copied, unlike removeVice.
	 */
	private List<User> removeVip(List<User> list, RoomUserList userlist) {
		if(list != null && userlist != null && userlist.mVipUserList != null && userlist.mVipUserList.size() > 0) {
    		for(int i = 0; i < userlist.mVipUserList.size(); i++) {
    			for(User u: list) {
    				User viceAdmin = userlist.mVipUserList.get(i);
    				if(viceAdmin != null && viceAdmin.mUid.equalsIgnoreCase(u.mUid)) {
    					list.remove(u);
    					break;
    				}
    			}
    		}
    	}
		return list;
	}
	
	/**
	 * Creates one UserRelationship on first use with a listener that toasts per API key, then
	 * reuses it. isDel chooses delAdmin or addAdmin; with no room nothing is sent.
	 */
	private void addOrDelVice(boolean isDel, final User user) {
		if(mViceAdminRelation == null) {
			mViceAdminRelation = new UserRelationship();
			mViceAdminRelation.setListener(new SimpleRequestListener(){

				@Override
				public void onRequestFinished(RequestObj request) {
					super.onRequestFinished(request);
					switch(request.getAPIKey()) {
					case APIKey_Add_Vice_Admin:
						ULog.d("房间加副管问题", "   添加成功");
						Toaster.showLongAtCenter(getActivity(), "添加成功");
						break;
					case APIKey_Del_Vice_Admin:
						ULog.d("房间加副管问题", "   解除成功:");
						Toaster.showLongAtCenter(getActivity(), "解除成功");
						break;
					}
				}
				
				@Override
				public void onRequestFailed(RequestObj request) {
					super.onRequestFailed(request);
					Toaster.showLongAtCenter(getActivity(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
				}
			
			});
		}
		if(mRoom != null) {
			ULog.d("房间加副管问题", "   del:" + isDel);
			if(isDel) {
				mViceAdminRelation.delAdmin(user.mUid, mRoom.rid);
			} else {
				mViceAdminRelation.addAdmin(user.mUid, mRoom.rid);
			}
		}
	}

	/**
	 * Builds a MultiDelMic message carrying the request's mic id and uid; skipped when there is no
	 * router.
	 */
	private void sendMultiDelMessage(String micid, String uid) {
		if(mRouter == null) {
			return;
		}
		MicMessage delmessage = new MicMessage(MicMessage.MicType.MultiDelMic, mRoom);
		delmessage.mMicId = micid;
		delmessage.mUid = uid;
		mRouter.sendMessage(delmessage.getSocketMessage(), false);
	}
	  /**
	   * Reloads this list, then after 1000 ms updates the count in the session user list. new
	   * Handler() binds to the calling thread's looper, so this must be called on a looper thread
	   * such as the UI thread.
	   */
	  private void refreshNum(){
			refreshData();
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                  updateLianMianNum();
              }
          }, 1000);
	    }
	  /**
	   * Passes 0 to updateLianMianNum of the session adapter's user list fragment, only inside
	   * LiveRoomActivity and when both adapter and fragment exist.
	   */
	  private void updateLianMianNum(){
	   if(getActivity() instanceof LiveRoomActivity) {
           LiveRoomActivity actiity = (LiveRoomActivity) getActivity();
           if(actiity.getSessionAdapter() != null){
               if(actiity.getSessionAdapter().mUserListFragment != null){
            	   ((LiveRoomActivity) getActivity()).getSessionAdapter().mUserListFragment.updateLianMianNum(0);
               }
            }
          }
	  }
	/**
	 * Refuses, with a toast, a user LiveRoomActivity reports as on mic. Otherwise, when the room
	 * supports host mic, toggles: a current host-mic user is removed and anyone else added. The
	 * UserRelationship is created once, like mViceAdminRelation.
	 */
	private void addOrDelHostMic(final User user){
		if(user != null &&  getActivity() instanceof LiveRoomActivity) {
			LiveRoomActivity activity = (LiveRoomActivity) getActivity();
			if(activity.isInMic(user.mUid)){
				Toaster.showLongToast(R.string.set_hostmic_error_inmic);
				return;
			}
		}
		if(mHostMicRelation == null) {
			mHostMicRelation = new UserRelationship();
			mHostMicRelation.setListener(new SimpleRequestListener(){

				@Override
				public void onRequestFinished(RequestObj request) {
					super.onRequestFinished(request);
					switch(request.getAPIKey()) {
					case APIKey_Add_HostMic:
						Toaster.showLongAtCenter(getActivity(), "添加操作成功");
						break;
					case APIKey_Del_HostMic:
						Toaster.showLongAtCenter(getActivity(), "删除操作成功");
						break;
					}
				}
				
				@Override
				public void onRequestFailed(RequestObj request) {
					super.onRequestFailed(request);
					Toaster.showLongAtCenter(getActivity(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
				}
			
			});
		}
		if(user != null && RoomUtils.isSupportHostMic(mRoom)) {
			if(RoomUtils.isHostMic(mRoom, user.mUid)){
				mHostMicRelation.delHostMic(user.mUid, mRoom.rid);
			}else{
				mHostMicRelation.addHostMic(user.mUid, mRoom.rid);
			}
		}
	}

	/**
	 * Menu for a multi-mic request. The requester may only delete his own request. For others the
	 * profile is always offered; connect-mic users also get video, audio and delete, while admins
	 * (three-argument check) and VIP users without that right get delete alone.
	 */
	private void showPopItemClickForMultiMicUser(final User user){
	    if(user == null || user.mUid == null) {
            return;
        }
        List<String> items = new ArrayList<String>();
        List<Integer> parameters = new ArrayList<Integer>();
        if(user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)){
            // 删除连麦请求
            items.add("删除请求");
            parameters.add(DelMultiReq);
        }else{
            // 个人资料
            items.add("查看用户资料");
            parameters.add(ViewUserInfo);
            if(LiveRoomShareObject.getInstance().canDoConnectMic()){
                items.add("视频连麦");
                parameters.add(VideoConnect);

                items.add("音频连麦");
                parameters.add(AudioConnect);
                items.add("删除请求");
                parameters.add(DelMultiReq);
            }else{
                if(RoomUtils.isAdminUser(mRoom,Session.getCurrentAccount().uid,false)||RoomUtils.isVipUser(mRoom,Session.getCurrentAccount().uid)){
                    items.add("删除请求");
                    parameters.add(DelMultiReq);
                }
            }
        }

        String[] itemArray = items.toArray(new String[items.size()]);
        // Example: an ordinary viewer tapping another's request gets only 查看用户资料, so the card
        // opens with no menu.
        if(itemArray.length == 1 && "查看用户资料".equalsIgnoreCase(itemArray[0])) {
            showUserDialog(user);
        } else {
            MMAlert.showAlertListView(
                    getActivity(),
                    getResources().getString(R.string.please_select),
                    itemArray,
                    null,
                    true,
                    new AlertSelectedForMultiMicUser(user, parameters));
        }
	
	}

	/**
	 * isHost starts as whether the room supports host mic and then also requires the current
	 * account to be admin or host mic. Tapping oneself is allowed only then, and offers just the
	 * host-mic toggle.
	 */
	private void showPopItemClickForUser(final User user) {
		if(user == null || user.mUid == null) {
			return;
		}
		
		boolean isHost = RoomUtils.isSupportHostMic(mRoom);
		if(isHost){
			isHost = RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid) ||
					 RoomUtils.isHostMic(mRoom, Session.getCurrentAccount().uid);
		}
		//当自己不是管理员 也不是候选主播的时候 不让点击自己
		if(!isHost && (user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid))){
			return;
		}
		List<String> items = new ArrayList<String>();
		List<Integer> parameters = new ArrayList<Integer>();
		
		// 个人资料 所有人都可以
		if(!user.mUid.equals(Session.getCurrentAccount().uid)){
			items.add("查看用户资料");
			parameters.add(Integer.valueOf(ViewUserInfo));
		}
		
		// 增加候选主播
		if(isHost){
			// Admins toggle host mic for any tapped user; a host-mic non-admin reaches the else-if
			// only for himself.
			if(RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)){
				if(RoomUtils.isHostMic(mRoom, user.mUid)){
					items.add(getString(R.string.del_hostmic));
					parameters.add(Integer.valueOf(TYPE_DEL_HOSTMIC));
				}else{
					items.add(getString(R.string.add_hostmic));
					parameters.add(Integer.valueOf(TYPE_ADD_HOSTMIC));
				}
			}else if(user.mUid.equals(Session.getCurrentAccount().uid)){
				
				if(RoomUtils.isHostMic(mRoom, user.mUid)){
					items.add(getString(R.string.del_hostmic));
					parameters.add(Integer.valueOf(TYPE_DEL_HOSTMIC));
				}else{
					items.add(getString(R.string.add_hostmic));
					parameters.add(Integer.valueOf(TYPE_ADD_HOSTMIC));
				}
			}
			
		}
		// For other users, the two-argument admin check, or the three-argument check with false
		// when the target fails that same check, offers a 24-hour kick; everyone else gets a
		// shield toggle whose label follows the stored mask flag.
		if(!user.mUid.equals(Session.getCurrentAccount().uid)) {
			String maskKey = PreferencesUtils.getMaskKey(user.mUid);
			boolean isMask = PreferencesUtils.loadPrefBoolean(getActivity(), maskKey, false);
			
			if(RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid) ||
					((RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid, false)) && !RoomUtils.isAdminUser(mRoom, user.mUid, false))) {
				items.add("踢出房间24小时");	
				// 踢出房间24小时
				parameters.add(Integer.valueOf(KickUser));
			} else {
				// 屏蔽
				if(isMask) {
					items.add("解除屏蔽");
					parameters.add(Integer.valueOf(ShieldOrUnShield));
				} else {
					items.add("屏蔽他的发言");
					parameters.add(Integer.valueOf(ShieldOrUnShield));
				}
			}
			// 添加或解除副管理
			if(RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)) {
				if(RoomUtils.isViceUser(mRoom, user.mUid)){
					items.add(getString(R.string.del_vice));
				}else{
					items.add(getString(R.string.add_vice));
				}
				parameters.add(Integer.valueOf(AddOrDelVice));
			}
		}
		// 只有“查看用户资料”一项时直接显示用户资料
		String[] itemArray = items.toArray(new String[items.size()]);
		if(itemArray.length == 1 && "查看用户资料".equalsIgnoreCase(itemArray[0])) {
			showUserDialog(user);
		} else {
			MMAlert.showAlertListView(
					getActivity(),
					getResources().getString(R.string.please_select),
					itemArray,
					null,
					true,
					new AlertSelectedForUser(user, parameters));
		}
	}
	
	/**
	 * Menu for a mic-queue row. Row 0 counts as the user now on mic and later rows as waiting,
	 * unless mIsMultiMic is set. The chosen CannelMicAction travels with the menu into
	 * AlertSelected.downloadMic. Labels follow isLongMic: 取消排麦 or 下麦 there, 删除点歌 or 切歌 otherwise.
	 */
	private void showPopItemClickForMic(final User user, final int position) {
		if(user == null)
			return;
		
		MicMessage.CannelMicAction action = MicMessage.CannelMicAction.No;
		
		List<String> items = new ArrayList<String>();
		List<Integer> parameters = new ArrayList<Integer>();
		// 优先
		if(RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid, false) || RoomUtils.isVipUser(mRoom, Session.getCurrentAccount().uid)) {
            // Moving up is offered only for waiting rows; row 0 and multi-mic entries cannot be
            // reordered.
            if(position != 0&& !user.mIsMultiMic){
                items.add("优先");	
                parameters.add(Integer.valueOf(AdjustMic));
            }
		}
		
		if(user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
		    //排麦中 
		    if(position != 0 &&!user.mIsMultiMic){
		        if(mRoom!=null&&mRoom.isLongMic()){
		        	items.add("取消排麦");
		        }else{
		        	items.add("删除点歌");
		        } 
		        parameters.add(Integer.valueOf(DeleteMic));
		        action = MicMessage.CannelMicAction.OnList;
		    }else{
		        //切歌或 下麦
		        if(mRoom!=null&&mRoom.isLongMic()){
		        	items.add("下麦");
		        }else{
		        	items.add("切歌");
		        }
		    	
                parameters.add(Integer.valueOf(DeleteMic));
                action = MicMessage.CannelMicAction.OnLine;
		    }
		} else {
			items.add("查看用户资料");
			parameters.add(Integer.valueOf(ViewUserInfo));	
			if(RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid, false) || RoomUtils.isVipUser(mRoom, Session.getCurrentAccount().uid)) {
			    if(position != 0 &&!user.mIsMultiMic){
			        if(mRoom!=null&&mRoom.isLongMic()){
			        	items.add("取消排麦");
			        }else{
			        	items.add("删除点歌");
			        }
	                parameters.add(Integer.valueOf(DeleteMic));
	                action = MicMessage.CannelMicAction.OnListByAdmin;
	            }else{
	                if(mRoom!=null&&mRoom.isLongMic()){
			        	items.add("下麦");
			        }else{
			        	items.add("切歌");
			        }
	                parameters.add(Integer.valueOf(DeleteMic));
	                action = MicMessage.CannelMicAction.OnLineByAdmin;
	            }
			} else if(LiveRoomShareObject.getInstance().canDoConnectMic()){	
			    //只有多点申请的主播从麦上删除
			    if(user.mIsMultiMic){
			        if(mRoom!=null&&mRoom.isLongMic()){
			        	items.add("下麦");
			        }else{
			        	items.add("切歌");
			        }
                    parameters.add(Integer.valueOf(DeleteMic));
                    action = MicMessage.CannelMicAction.OnListByAdmin;
			    }
            }
		}
		
		// Example: a plain viewer tapping another queued user gets only the profile item and sees
		// the card directly.
		String[] itemArray = items.toArray(new String[items.size()]);
		if(itemArray.length == 1 && "查看用户资料".equalsIgnoreCase(itemArray[0])) {
			showUserDialog(user);
		} else {
			MMAlert.showAlertListView(
					getActivity(),
					getResources().getString(R.string.please_select),
					itemArray,
					null,
					true,
					new AlertSelected(user, action, parameters));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts the adapter's header offset so the list position indexes the adapter rows; the
		// adjusted position is also what showPopItemClickForMic compares with 0.
		position -= mUserAdapter.getOffset();
		User user = (User) mUserAdapter.getItem(position);
		switch(mType) {
			case Micer_List:
				showPopItemClickForMic(user, position);
				break;
			case Micer_Friends_List:
				showPopItemClickForMic(user, position);
				break;
			case Watcher_List:
			case Watcher_Admin:
			    showPopItemClickForUser(user);
				break;
			case Watcher_Friends_List:
				showPopItemClickForUser(user);
				break;
			case VIP_List:
				showPopItemClickForUser(user);
				break;
			case Multi_Micer_List:
			    showPopItemClickForMultiMicUser(user);
			    break;
			case Peerage_List:
				showPopItemClickForUser(user);
				break;
		}
	}

	@Override
    public void onUserIconClick(User user, int position) {
	    switch(mType) {
			case Micer_List:
				showUserDialog(user);
				break;
			case Micer_Friends_List:
				showUserDialog(user);
				break;
            case Multi_Micer_List:
                showUserDialog(user);
                break;
			case Watcher_List:
			    showUserDialog(user);
			    break;
		    case Watcher_Admin:
                showUserDialog(user);
                break;
			case Watcher_Friends_List:
			    showUserDialog(user);
			    break;
			case VIP_List:
				showUserDialog(user);
			    break;
			case Peerage_List:
			    showUserDialog(user);
			    break;
		}
    }
	
	private void showUserDialog(User user) {
	    showUserDialog(user, true);
	}

	/**
	 * Never opens a card for the current account, and needs a non-null mRoom. Multi rooms post a
	 * MicEvent with code 5 on EventBus; others call onShowUserDialogLinstener with the isMicer
	 * flag when set, else LiveDialogUtil with isLightTheme.
	 */
	private void showUserDialog(User user, boolean isMicer) {
	    ULog.d(TAG, "show user dialog");
		if(user == null) {
			return;
		}
		if(mRoom.getRoomClass() == Room.RoomClass.Multi){
		    if(user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid)){
                return;
            }
		    MicEvent me = new MicEvent(5, user);
			EventBus.getDefault().post(me);
		}else{
			if(onShowUserDialogLinstener != null){
				if(user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid)){
                    return;
                }
				onShowUserDialogLinstener.onShowUserDialog(user, isMicer);
				return;
			}
			if(user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid)){
                return;
            }
			LiveDialogUtil.showUserDialog(getActivity(), user, mRoom, isLightTheme);
		}
		
	}
	
	@Override
	public void onUserProcessClick(User user, int position) {
		switch(mType) {
			case Micer_List:
				showPopItemClickForMic(user, position);
				break;
			case Micer_Friends_List:
				showPopItemClickForMic(user, position);
				break;
			case Watcher_List:
			case Watcher_Admin:
			    showPopItemClickForUser(user);
				break;
			case Watcher_Friends_List:
				showPopItemClickForUser(user);
				break;
			case VIP_List:
				showPopItemClickForUser(user);
				break;
			case Multi_Micer_List:
				showPopItemClickForMultiMicUser(user);
			    break;
			case Peerage_List:
			    showPopItemClickForUser(user);
				break;
		}
	}
	
	@Override
    public void onSendMessageClick(User user, int position) {    
        if(user==null||user.mUid==null){
            return;
        }
        if(user.mUid.equals(Session.getCurrentAccount().uid)){
            return;
        }
        FragmentActivity activity=getActivity();
        if(Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(getActivity());
            return;
        }
        if(activity instanceof LiveRoomActivity){
            ((LiveRoomActivity) activity).sendMessage(user, true);
        }
    }

	/**
	 * Builds a MultiInviteMic message for the user with the chosen media; sent through
	 * LiveRoomActivity when hosted there, otherwise posted on EventBus. The fragment is then
	 * popped in either case.
	 */
	private void doConnectMic(int type, User user) {
		MicMessage msg = new MicMessage(MicMessage.MicType.MultiInviteMic, mRoom);
		msg.mUid = user.mUid;
		switch (type) {
			case VIDEO_CONNECTMIC:
				msg.mMedia = "V";
				break;
			case AUDIO_CONNECTMIC:
				msg.mMedia = "audio";
				break;
		}
		if(getActivity() instanceof LiveRoomActivity) {
			((LiveRoomActivity) getActivity()).sendSocketMessage(msg);
		} else {
			EventBus.getDefault().post(msg);
		}
		onBackPressed();
	}

	/**
	 * Same layout_record_type dialog as reqMicClick, but full-screen and with connect-mic labels;
	 * each media button calls doConnectMic, which also closes this fragment.
	 */
	public void showConnectMicPopup(final User user) {
		if(getActivity() == null) {
			return;
		}
		//选择视频连麦或音频连麦
		final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		}
		final View rangeView = LayoutInflater.from(getActivity()).inflate(
		R.layout.layout_record_type, null);
		dialog.setContentView(rangeView);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);
		if (dialog.isShowing()) {
			dialog.cancel();
		} else {
			
			View.OnClickListener typeClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					switch (v.getId()) {
					case R.id.btn_video_on_mic:
						doConnectMic(VIDEO_CONNECTMIC, user);
						break;
					case R.id.btn_audio_on_mic:
						doConnectMic(AUDIO_CONNECTMIC, user);
						break;
					}
				}
			};

			rangeView.findViewById(R.id.btn_video_on_mic).setOnClickListener(typeClickListener);
			((TextView)rangeView.findViewById(R.id.btn_video_on_mic)).setText(R.string.video_connectmic);
			rangeView.findViewById(R.id.btn_audio_on_mic).setOnClickListener(typeClickListener);
			((TextView)rangeView.findViewById(R.id.btn_audio_on_mic)).setText(R.string.audio_connectmic);
			rangeView.findViewById(R.id.btn_record_close).setOnClickListener(typeClickListener);
			dialog.show();
		}
	}

	@Override
	public void onConnectMicClick(User user, int position) {
		switch(mType) {
			case Multi_Micer_List:
				showConnectMicPopup(user);
				break;
			default:
				break;
		}
	}

	/**
	 * Action handler for watcher-type menus, holding the tapped user and the id list built with
	 * the labels.
	 */
	private class AlertSelectedForUser implements MMAlert.OnAlertSelectId {
		
		private User user = null;  
		private List<Integer> mItemIds = null;
		public AlertSelectedForUser(User user, List<Integer> list) {
			this.user = user;
			mItemIds = list;
		}
		
		/**
		 * A negative index gives 0 (ViewUserInfo); an index past the list is returned unchanged
		 * and treated as an id. Example: ids [0, 6, 8] and which 1 give 6, KickUser.
		 */
		private int changeToId(int which) {
			if(which < 0) {
				return 0;
			}
			
			return which < mItemIds.size() ? mItemIds.get(which).intValue() : which;
		}
		
		@Override
		public void onClick(int which) {
			int id = changeToId(which);
			switch(id) {
			case ViewUserInfo:
				showUserDialog(user ,false );
				break;
			case KickUser:
				KickUser();
				break;
			// Toggles shielding: a stored true flag is removed, anything else stores true,
			// matching the label chosen in showPopItemClickForUser.
			case ShieldOrUnShield:
				String maskKey = PreferencesUtils.getMaskKey(user.mUid);
				if(PreferencesUtils.loadPrefBoolean(getActivity(), maskKey, false)) {
					PreferencesUtils.removePref(getActivity(), maskKey);
				} else {
					PreferencesUtils.savePrefBoolean(getActivity(), maskKey, true);
				}
				break;
			case AddOrDelVice:
				// A cached relation counts only when its dst_uid is this user; if either it or
				// RoomUtils marks the user as vice admin, the call becomes a removal.
				boolean isAdmin = false;
				if(mViceAdminRelation != null && user.mUid.equals(mViceAdminRelation.dst_uid)) {
					isAdmin = mViceAdminRelation.isViceAdmin;
				}
				
				addOrDelVice((RoomUtils.isViceUser(mRoom, user.mUid) || isAdmin), user);
				break;
			case TYPE_ADD_HOSTMIC:
			case TYPE_DEL_HOSTMIC:
				addOrDelHostMic(user);
				break;
			}
			
		}
		
		/**
		 * Kicks out for 24 hours given in seconds: 24 * 3600 = 86400. Nothing happens when the
		 * fragment is not in a LiveRoomActivity.
		 */
		private void KickUser() {
			if (getActivity() instanceof LiveRoomActivity) {
				((LiveRoomActivity)getActivity()).kickOut(user, 24 * 3600);
			}
		}
	}

	/**
	 * Delete sends MultiDelMic and then refreshNum reloads and updates the count a second later;
	 * video or audio connect sends an invite and updates the count at once.
	 */
	private class AlertSelectedForMultiMicUser implements MMAlert.OnAlertSelectId {
        
        private User user = null;  
        private List<Integer> mItemIds = null;
        public AlertSelectedForMultiMicUser(User user, List<Integer> list) {
            this.user = user;
            mItemIds = list;
        }
        
        private int changeToId(int which) {
            if(which < 0) {
                return 0;
            }
            
            return which < mItemIds.size() ? mItemIds.get(which).intValue() : which;
        }
        
        @Override
        public void onClick(int which) {
            ULog.d(TAG, "onClick whichButton : " + which);
            int id = changeToId(which);
            switch(id) {
                case ViewUserInfo:
                    showUserDialog(user);
                    break;
                case DelMultiReq:
                    deleteMultiMic();
                    refreshNum();
                    break;
                case VideoConnect:
                    doConnectMic(0, user);
                    updateLianMianNum();
                    break;
                case AudioConnect:
                    doConnectMic(1, user);
                    updateLianMianNum();
                    break;
            }
            
        }
        
        private void deleteMultiMic() {
        	ULog.d("SocketRouter", "deleteMultiMic user: " + user.mUid + "; micid: " + user.mMicId);
            sendMultiDelMessage(user.mMicId, user.mUid);
        }
	}

	/**
	 * Handler for mic-queue menus; the action chosen in showPopItemClickForMic goes with the
	 * cancel message.
	 */
	private class AlertSelected implements MMAlert.OnAlertSelectId {

		private User user = null;
		private MicMessage.CannelMicAction action = MicMessage.CannelMicAction.No;
		private List<Integer> mItemIds = null;

		public AlertSelected(User user, MicMessage.CannelMicAction action, List<Integer> list) {
			this.user = user;
			this.action = action;
			mItemIds = list;
		}

		private int changeToId(int which) {
			if(which < 0) {
				return 0;
			}
			
			return which < mItemIds.size() ? mItemIds.get(which).intValue() : which;
		}
		
		@Override
		public void onClick(int which) {
			int id = changeToId(which);
			switch(id) {
			case ViewUserInfo:
				showUserDialog(user);
				break;
			case AdjustMic:
				adjustMic();
				break;
			case DeleteMic:
				downloadMic();
				break;
			}
		}
		
		/**
		 * Sends AdjustMic for the entry's mic id; mUid is set only when the entry belongs to
		 * someone else.
		 */
		private void adjustMic() {
			MicMessage location = new MicMessage(MicMessage.MicType.AdjustMic, mRoom);

			if(!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				location.mUid = user.mUid;
			}

			location.mMicId = user.mMicId;

			mRouter.sendMessage(location.getSocketMessage(), false);
		}
		
		/**
		 * Sends CancelMic for the entry's mic id, with mUid only for another user's entry and the
		 * stored action when present.
		 */
		private void downloadMic() {
			MicMessage cannelmic = new MicMessage(MicMessage.MicType.CancelMic, mRoom);
			if(!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				cannelmic.mUid = user.mUid;
			}
			cannelmic.mMicId = user.mMicId;
			if(action != null)
				cannelmic.mAction = action;
			mRouter.sendMessage(cannelmic.getSocketMessage(), false);
		}
		
	}

	public static enum ButtonType {
        RequestMic,
        None
    }
	
	/**
	 * Each value selects the layout, adapter setup, request type, merge rule and tap routing used
	 * across the fragment.
	 */
	public static enum UserListType {
		Watcher_List,
		Micer_List,
		Watcher_Friends_List,
		Micer_Friends_List,
		VIP_List,
		Multi_Micer_List,
		Peerage_List,
		Watcher_Admin,
	}
	

    public interface OnShowUserDialogLinstener{
    	public abstract void onShowUserDialog(User user , boolean isUserView);
    }

    public boolean isFirstAddVip=true;
    
	/**
	 * Created on first use and kept, so their listeners stay attached; AlertSelectedForUser also
	 * reads dst_uid and isViceAdmin from mViceAdminRelation.
	 */
	private UserRelationship mViceAdminRelation = null;
	private UserRelationship mHostMicRelation = null;
	
	@Override
	public boolean onBackPressed() {
		KShareUtil.pop(this, getFragmentManager());
	    return true;
	}
}
