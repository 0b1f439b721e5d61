package cn.symetix.gallavia.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.messagecenter.MessageCenterAction;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * Lists stranger conversations read from the local database. It reloads when a private-chat socket
 * message arrives.
 */
public class TalkStrangerFragment extends Fragment  implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemLongClickListener {
	private static final String TAG = TalkStrangerFragment.class.getName();

	private View noResultView;
	private ListView listView;
	private TalkListAdapter adapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ViewGroup container;
	private MessageCenterReceiver mMessageCenterReceiver = null;

	public static TalkStrangerFragment newInstance(){
		TalkStrangerFragment fragment = new TalkStrangerFragment();
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		this.container = (ViewGroup) inflater.inflate(R.layout.activity_talk_list_v7, null);
		this.container.findViewById(R.id.head_layout_back).setVisibility(View.GONE);		
		// Registered with the activity here and unregistered in onDestroy. That pairing covers the
		// fragment's whole life, not just the view's. A receiver left from an earlier view is
		// dropped first.
		unregisterMessageCenterReceiver(getActivity());
		registerMessageCenterReceiver(getActivity());
		initView();
		initData();
		// The list is loaded now and again on every onResume, so returning from a chat shows
		// current unread counts.
		getNewData();

		return this.container;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		getNewData();
	}

	@Override
	public void onDestroy() {
		ULog.d(TAG, "onDestroyView");
		unregisterMessageCenterReceiver(getActivity());

		super.onDestroy();
	}

	public void getNewData() {
		// Posted rather than run inline, so the reload happens after the current UI message. Each
		// run clears the adapter and refills it from the database, so repeated calls never
		// duplicate rows.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				adapter.clearItem();
			
					adapter.addItem(DBManager.getInstance(getActivity()).getAllTalk(true));
			
				ULog.d("DBManager", "mTalkList SIZE =" + adapter.getCount());
				isNoResult();
			}
		});
	}


	protected void initView() {

		((TextView) container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.message_stranger_talk);
		noResultView =  container.findViewById(R.id.no_result_layout);	
		adapter = new TalkListAdapter(getActivity());
		mPullToRefreshListView = (PullToRefreshListView) container.findViewById(R.id. public_items_listview);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		mPullToRefreshListView.setOnRefreshListener(this);	
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}
	
	public void initData() {
		ImageView strangerTip =  (ImageView) container.findViewById(R.id.stranger_tip);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strangerTip.getLayoutParams();
		// Keeps the banner at a fixed 88:640 ratio of screen width. For a 1080px screen,
		// 1080*88/640 = 148px, because the integer division truncates.
		params.height =  UIUtil.getInstance().getmScreenWidth() * 88 / 640;
		strangerTip.setLayoutParams(params);
		strangerTip.setVisibility(View.VISIBLE);
		ImageLoaderUtil.getInstance().displayImage("http://static-cdn.example/star/yy/2015/09/14/stranger.jpg", strangerTip);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
	
	
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include the pull-to-refresh header views, so they are shifted to adapter
		// indices before the bounds check.
		position =  position - listView.getHeaderViewsCount();
		if (position > -1 && position < adapter.getList().size()) {
			Talk talk = adapter.getList().get(position);
			int talkNotify =  talk.getUnread();
			if (talkNotify > 0) {
				TalkListAdapter.ViewHolder holder = (TalkListAdapter.ViewHolder) view.getTag();						
				talk.setUnread(0);
				if(holder != null && holder instanceof TalkListAdapter.ViewHolder){
					holder.messagenum.setVisibility(View.GONE);
				}
				// The global unread count is reduced by this talk's unread messages and clamped at
				// 0. The broadcast lets other screens redraw the badge.
				int total = Session.getSharedSession().getNotifyNum().notifyMessage- talkNotify;
				total = total <= 0 ? 0: total;
				Session.getSharedSession().getNotifyNum().notifyMessage = total;
				getActivity().sendBroadcast(new Intent("update_notifymessage_broadcast"));
			}

			MessageActivity.launch(getActivity(),talk);									
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Pull-down only ends the refresh animation. The data comes from the database, not from
		// the network.
		mPullToRefreshListView.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh() {
	}

	private void showDeleteListDialog(final Talk talk) {
		MyDialogFragment msg = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
				.setMessage(R.string.delete_ok_ma)
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.delete).show();
		msg.setISimpleDialogListener(new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				adapter.removeItem(talk, true);
				
				// Same clamp-at-zero rule as on item click. It uses the unread count from before
				// deletion.
				int notifyNum = Session.getSharedSession().getNotifyNum().notifyMessage - talk.getUnread();
				
				Session.getSharedSession().getNotifyNum().notifyMessage = notifyNum;
				if(notifyNum < 0)
					Session.getSharedSession().getNotifyNum().notifyMessage = 0;
				getActivity().sendBroadcast(new Intent("update_notifymessage_broadcast"));
				
				// The talk row and its messages are removed after the adapter and the counter are
				// updated. The UI changes even if the database calls fail.
				DBManager.getInstance(getActivity()).deleteTalk( talk.getId());
				DBManager.getInstance(getActivity()).deleteMessageWithOne(talk.getId(), false);
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Index correction here uses the adapter's offset, not the header count used in
		// onItemClick.
		if (position - adapter.getOffset()  > -1 &&  position- adapter.getOffset() < adapter.getList().size()) {
			showDeleteListDialog(adapter.getList().get(position - adapter.getOffset()));
		}
		return true;

	}

	/**
	 * 接收私信消息广播，有新消息时刷新列表
	 */
	private class MessageCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MessageCenterAction action = MessageCenterAction.createCenterAction(intent.getAction());
			SocketMessage.MessageError error = null;
			SocketMessage message = null;
			if (intent.hasExtra("extend_error")) {
				error = (SocketMessage.MessageError) intent.getSerializableExtra("extend_error");
			}

			if (intent.hasExtra("extends")) {
				String data = intent.getStringExtra("extends");
				message = SocketMessage.createMessage(data, SocketRouter.MsgType.LIVE);
			}

			if (message != null)
				ULog.d(TAG, "messageCenterReceiver: message: " + message.getSocketMessageValue());

			if (error != null)
				ULog.d(TAG, "messageCenterReceiver: error: " + error.getErrorString() + "; code: " + error.getError());

			switch (action) {
			case MessageCenter_Private:
				processSocketMessage(message);
				break;
			default:
				break;
			}
		}
	}

	public void registerMessageCenterReceiver(Context context) {
		mMessageCenterReceiver = new MessageCenterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MessageCenterAction.MessageCenter_Private
				.getValue());
		context.registerReceiver(mMessageCenterReceiver, filter);
	}

	public void unregisterMessageCenterReceiver(Context context) {
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}

	private void processSocketMessage(SocketMessage message) {
		// Drops any message that lacks a parsed result with a key. Each later step dereferences
		// that chain.
		if ((message == null)
				|| ((message != null) && (message.mResult == null))
				|| ((message.mResult != null) && (message.mResult.mParseResult == null))
				|| ((message.mResult != null)
				&& (message.mResult.mParseResult != null) && (message.mResult.mParseResult
				.getKey() == null))) {
			ULog.d(TAG, "message type error");
			return;
		}

		// A non-zero error code means the message is ignored silently.
		if ((message.mError != null) && (message.mError.getError() != 0))
			return;

		ULog.d(TAG, "processSocketMessage: "
				+ message.getSocketMessageValue());

		MessageKey key = message.mResult.mParseResult.getKey() instanceof MessageKey ? (MessageKey) message.mResult.mParseResult
				.getKey() : null;
				if (key != null) switch (key) {
				case Message_STalk:
					ChatMessage mLiveMessage = (ChatMessage) message.mResult.mParseResult;
					// Only delivered messages trigger a database reload. ACKs only confirm a sent
					// message and change nothing shown.
					switch (message.mResult.mParseResult.mFlag) {
					case Message_Broadcast:
					case Message_Normal:
					case Message_Server:
						ULog.d(TAG, "revice message for " + mLiveMessage.mMessage);
						getNewData();
						break;
					case Message_ACK:
						ULog.d(TAG, "message ack for " + mLiveMessage.mMessageId);
						break;
					default:
						break;
					}
					break;		
				default:
					break;
				}

	}
	private void isNoResult() {
			// With an empty list, the placeholder shows either a retry prompt when offline or the
			// "no stranger messages" text.
			if ((adapter!= null && adapter.getList()!= null && adapter.getList().size() <= 0)){
				noResultView.setVisibility(View.VISIBLE);	
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				if(!NetWorkUtil.isNetworkState(getActivity())){
					// A tap retries only in the offline case. Otherwise no new click listener is
					// set.
					noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPullToRefreshListView.setRefreshing(true);
							getNewData();
						}
					});				
					((ImageView)noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
					((TextView)noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
				}else{
					((ImageView)noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.message_no_view_icon);
					((TextView)noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.no_stranger_message);
					((TextView)noResultView.findViewById(R.id.no_result_text_tip2)).setText("");
				}
			}else{	
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				noResultView.setVisibility(View.GONE);	
				
			}
	}
}
