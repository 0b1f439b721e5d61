package cn.symetix.gallavia.dynamic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.messagecenter.MessageCenterAction;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.ui.BaseFragmentTab;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RecentContactUserSp;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.NobleService;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class NobleServiceFragment extends BaseFragmentTab implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemLongClickListener {
	private static final String TAG = NobleServiceFragment.class.getName();
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listView;
	private TalkListAdapter adapter;
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	private EditText search_user_edit;
    private ImageView iv_search_cancel;
    private View noResultView;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
		}
 
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMessageCenterBinder = null;
		}
	};

	public static NobleServiceFragment newInstance() {
		NobleServiceFragment fragment = new NobleServiceFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent notifyservice = new Intent(getActivity(), MessageCenter.class);
		getActivity().bindService(notifyservice, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = (ViewGroup)inflater.inflate(R.layout.activity_talk_list_for_noble_service, null);
		ULog.d(TAG, "onCreateView");
		registerMessageCenterReceiver(getActivity());
		initView(this.container);
		initData();
		return this.container;
	}
	
	@Override
	public void updateNotify() {
	}
	
	private View container;
	@Override
	public void onResume() {
		super.onResume();
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		getNewData();
		updateNotify();
	}
	
    private ProgressLoadingDialog dialog;
	@Override
	public void onDestroyView() {
		unregisterMessageCenterReceiver(getActivity());
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		getActivity().unbindService(mServiceConnection);
		super.onDestroy();
	}
	public void getNewData(){
		ULog.out("NobleService.uid="+Session.getCurrentAccount().uid);
		if(NobleService.isService(Session.getCurrentAccount().uid)){
			adapter.clearItem();
			List<Talk> noblelist=DBManager.getInstance(getActivity()).getNobleServiceTalk();
			adapter.addItem(noblelist);
			isNoResult();
		}else{
			if(!Session.getCurrentAccount().isAnonymous()){
				Session.getSharedSession().getAccount().logout();
				Session.getSharedSession().deleteAccount();
				loginServiceAccount();
			}else{
				loginServiceAccount();
			}
		}
	}
	private void loginServiceAccount(){
		Account mAccount = new Account();
		mAccount.userName = "support_user";
		mAccount.passwordMd5 = MD5.md5sum("support_user" + MD5.md5sum("PASSWORD_PLACEHOLDER"));
		mAccount.setListener(requestListener);
		mAccount.login();
	}
	private void loginSuccess(){
		if(null!=mMessageCenterBinder){
			mMessageCenterBinder.ChangeUser();
		}
		getNewData();
	}
	private SimpleRequestListener requestListener = new SimpleRequestListener() {
		@Override
		public void onRequestStarted(RequestObj request) {
			if (!dialog.isShowing() &&  getActivity() != null && !getActivity().isFinishing()) 
				dialog.show();
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			if (dialog.isShowing() &&  getActivity() != null && !getActivity().isFinishing()) 
				dialog.cancel();
			
			Account user = (Account)request;
			switch (request.getAPIKey()) {
				case APIKey_Login:{
					if (user.getErrno() == -1000) {
						loginSuccess();
					}else{
						Toaster.showLong(getActivity(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
					}
				}
				default:
					break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			if (dialog.isShowing() &&  getActivity() != null && !getActivity().isFinishing()) 
				dialog.cancel();
			Toaster.showLong(getActivity(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
		}
	};
	
	protected void initView(View convertView){
		convertView.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setVisibility(View.GONE);
		((TextView)convertView.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("消息");
		
		noResultView = convertView.findViewById(R.id.no_result_layout);
		
		search_user_edit = (EditText) convertView.findViewById(R.id.search_user_edit);
		search_user_edit.setCursorVisible(false);
		search_user_edit.setOnClickListener((v)->{search_user_edit.setCursorVisible(true);});
		search_user_edit.addTextChangedListener(new TextWatcher() {
	
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
                
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  

            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
            	if(s.length()>0){
            		iv_search_cancel.setVisibility(View.VISIBLE);
            	}
                searchTalk(s.toString());
            }
        });
		iv_search_cancel = (ImageView) convertView.findViewById(R.id.iv_search_cancel);
		iv_search_cancel.setVisibility(View.GONE);
		iv_search_cancel.setOnClickListener((v)->{
	    					iv_search_cancel.setVisibility(View.GONE);
	    					search_user_edit.setCursorVisible(false);
	    					search_user_edit.setText("");
							KShareUtil.hideSoftInputFromWindow(getActivity(), convertView);
						});
		adapter = new TalkListAdapter(getActivity());
		mPullToRefreshListView = (PullToRefreshListView) convertView.findViewById(R.id.public_items_listview);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		adapter.setOffset(listView.getHeaderViewsCount());
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		dialog = new ProgressLoadingDialog(getActivity(), "loading...");
	}
	private void searchTalk(String str){
    	if(NobleService.isService(Session.getCurrentAccount().uid)){
    		adapter.clearItem();
    		List<Talk> nobleServicelist=DBManager.getInstance(getActivity()).getNobleServiceTalk();
    		if(TextUtils.isEmpty(str)){
    			adapter.addItem(nobleServicelist);
    		}else{
    	    	List<Talk> list=new ArrayList<Talk>();
    	    	for (Talk talk : nobleServicelist) {
    				if(talk.getName().contains(str)){
    					list.add(talk);
    				}
    			}
    			adapter.addItem(list);
    		}
    	}else{
    		loginServiceAccount();
    	}
	}
	public void initData(){
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);
		if(!Session.getCurrentAccount().isAnonymous()){
			getActivity().startService(new Intent(getActivity(),UpdateNotifyService.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_no_login:{
				KShareUtil.tipLoginDialog(getActivity(), getActivity().getClass().getSimpleName());
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onPullDownToRefresh() {
		mPullToRefreshListView.onRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh() {
	}
	private void showDeleteListDialog(final Talk talk){
        MyDialogFragment myDialogFragment = 
                (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setMessage(R.string.delete_ok_ma).setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.delete)
                .show();
        		myDialogFragment.setISimpleDialogListener(new ISimpleDialogListener() {
                @Override
                public void onPositiveButtonClicked(int requestCode) {
    				adapter.removeItem(talk, true);
    				Session.getSharedSession().getNotifyNum().notifyMessage -= talk.getUnread();
    				if(Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
    					Session.getSharedSession().getNotifyNum().notifyMessage = 0;
    				}
    				getActivity().sendBroadcast(new Intent("update_notifymessage_broadcast"));
    				DBManager.getInstance(getActivity()).deleteTalk(talk.getId());
    		    	DBManager.getInstance(getActivity()).deleteMessageWithOne(talk.getId(),false);
    				ULog.out("recentContact删除记录的最近联系人");
    				ISp.BaseSp.getSp(getContext(), RecentContactUserSp.class).remove(talk.getId());
                }

                @Override
                public void onNegativeButtonClicked(int requestCode) {
                }
            });
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		int paramInt =  position - listView.getHeaderViewsCount();
		if(paramInt > -1 && paramInt < adapter.getList().size()){
			showDeleteListDialog((Talk) adapter.getList().get(paramInt));
		}
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int paramInt =  position - listView.getHeaderViewsCount();
		if(paramInt > -1 && paramInt < adapter.getList().size()){
			Talk talk = (Talk) adapter.getList().get(paramInt);
			int unRead = talk.getUnread();
			if (unRead > 0) {
				TalkListAdapter.ViewHolder holder = (TalkListAdapter.ViewHolder) view.getTag();  
				talk.setUnread(0);
				if (holder != null && holder instanceof TalkListAdapter.ViewHolder)
					holder.messagenum.setVisibility(View.GONE);
				unRead = Session.getSharedSession().getNotifyNum().notifyMessage - unRead;
				if(unRead <= 0) unRead = 0;
				Session.getSharedSession().getNotifyNum().notifyMessage = unRead;
				ULog.d(TAG, "UPDATE_NOTIFYMESSAGE_BROADCAST");
				getActivity().sendBroadcast(new Intent("update_notifymessage_broadcast"));
			}
			MessageActivity.launch(getActivity(), talk);
		}
	}
	private MessageCenterReceiver mMessageCenterReceiver = null;		
	private class MessageCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (isRunningInBg) {
					return;
				}
				MessageCenterAction action = MessageCenterAction
						.createCenterAction(intent.getAction());
				SocketMessage.MessageError errorObj = null;
				if (intent.hasExtra("extend_error"))
					errorObj = (SocketMessage.MessageError) intent.getSerializableExtra("extend_error");
				SocketMessage message = null;
				if (intent.hasExtra("extends")) {
					String _message = intent.getStringExtra("extends");
					message = SocketMessage.createMessage(_message,SocketRouter.MsgType.LIVE);
				}
				if (null != message) {
					ULog.d(TAG, "messageCenterReceiver: message: "+ message.getSocketMessageValue());
				}
				if (null != errorObj) {
					ULog.d(TAG, "messageCenterReceiver: error: "+ errorObj.getErrorString()+ "; code: "+ errorObj.getError());
				}

				switch (action) {
					case MessageCenter_Private: {
						processSocketMessage(message);
						break;
					}
					default:
						break;
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void registerMessageCenterReceiver(Context context) {
		mMessageCenterReceiver = new MessageCenterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
		context.registerReceiver(mMessageCenterReceiver, filter);
	}
	
	public void unregisterMessageCenterReceiver(Context context) {
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}
	
	private void processSocketMessage(SocketMessage socketMessage) {
		if (null == socketMessage || null == socketMessage.mResult || null == socketMessage.mResult.mParseResult || null == socketMessage.mResult.mParseResult.getKey()) {
			ULog.d(TAG, "message type error");
			return;
		}
		if (null != socketMessage.mError && 0 != socketMessage.mError.getError()) {
			return;
		}

		ULog.d(TAG, "processSocketMessage: "+ socketMessage.getSocketMessageValue());
		MessageKey key = null;
		if (socketMessage.mResult.mParseResult.getKey() instanceof MessageKey) {
			key = (MessageKey) socketMessage.mResult.mParseResult.getKey();
		}
		if (key != null) switch (key) {
			case Message_Share: {
				cn.symetix.gallavia.room.message.ShareMessage share = (cn.symetix.gallavia.room.message.ShareMessage) socketMessage.mResult.mParseResult;
				switch (socketMessage.mResult.mParseResult.mFlag) {
					case Message_Normal:
					case Message_Server:
						getNewData();
						break;
	
					default:
						break;
				}
				break;
			}
	
			case Message_STalk: {
				ChatMessage message = (ChatMessage) socketMessage.mResult.mParseResult;
				switch (socketMessage.mResult.mParseResult.mFlag) {
					case Message_ACK:
						ULog.d(TAG, "message ack for " + message.mMessageId);
						break;
	
					case Message_Broadcast:
					case Message_Normal:
					case Message_Server:
						ULog.d(TAG, "revice message for " + message.mMessage);
						getNewData();
						break;
	
					default:
						break;
				}
				break;
			}
	
			default:
				break;
		}
	}
	private void isNoResult() {
        if (adapter != null && adapter.getList() != null &&  adapter.getList().size() <= 0) {
            noResultView.setVisibility(View.VISIBLE);
            if (!NetWorkUtil.isNetworkState(getActivity())) {
                noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	mPullToRefreshListView.setRefreshing(true);
                                getNewData();
                            }
                        });
                ((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
            } else {
                ((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.message_no_view_icon);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.no_friend_message);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip2)).setText("");
            }
        } else {
            noResultView.setVisibility(View.GONE);
        }
    }
}
