package com.solrovel.gallavia.ui;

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
import cn.symetix.gallavia.dynamic.TalkListAdapter;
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

public class DJAC_TalkStrangerFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemLongClickListener {

	private static final String TAG=DJAC_TalkStrangerFragment.class.getName();


	private ViewGroup container;
	private PullToRefreshListView mPullToRefreshListView;  
	private View noResultView;
	private TalkListAdapter adapter;
	private ListView listView;

	private MessageCenterReceiver mMessageCenterReceiver = null;


	public static DJAC_TalkStrangerFragment newInstance() {
		DJAC_TalkStrangerFragment mDJAC_RoomGuangChangFragment = new DJAC_TalkStrangerFragment();
		return mDJAC_RoomGuangChangFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.container = (ViewGroup) inflater.inflate(
				R.layout.activity_talk_list_v7, null);
		View head = this.container.findViewById(R.id.head_layout_back);
		head.setVisibility(View.GONE);
		unregisterMessageCenterReceiver(getActivity());
		registerMessageCenterReceiver(getActivity());
		initView();
		initData();
		getNewData();


		return  this.container;
	}

	@Override  
	public void onResume()  
	{  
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
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				adapter.clearItem();
				adapter.addItem(DBManager.getInstance(getActivity())
						.getAllTalk(true));
				ULog.d("DBManager", "mTalkList SIZE =" + adapter.getCount());
				isNoResult();
			}
		});
	}

	protected void initView() {
		TextView header_text = (TextView) this.container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);

		header_text.setText(R.string.message_stranger_talk);

		noResultView = this.container.findViewById(R.id.no_result_layout);
		adapter = new TalkListAdapter(getActivity(),false);
		mPullToRefreshListView = (PullToRefreshListView) this.container
				.findViewById(R.id.public_items_listview);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView
				.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

	}

	public void initData() {
		ImageView strangetip = (ImageView) this.container.findViewById(R.id.stranger_tip);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strangetip.getLayoutParams();
		params.height=UIUtil.getInstance().getmScreenWidth()*88/640;
		strangetip.setLayoutParams(params);
		strangetip.setVisibility(View.VISIBLE);

		ImageLoaderUtil.getInstance().displayImage("http://cdn.example/star/yy/2015/09/14/stranger.jpg", strangetip);

		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		int pos = position - listView.getHeaderViewsCount();
		if (pos > -1 && pos < adapter.getList().size()) {
			Talk mitem = (Talk) adapter.getList().get(pos);
			int num = mitem.getUnread();
			if (num > 0) {
				TalkListAdapter.ViewHolder holder = (TalkListAdapter.ViewHolder) v.getTag();
				mitem.setUnread(0);
				if (holder != null && holder instanceof TalkListAdapter.ViewHolder) {
					holder.messagenum.setVisibility(View.GONE);
				}
				num = Session.getSharedSession().getNotifyNum().notifyMessage
						- num;
				if (num <= 0) {
					num = 0;
				}
				Session.getSharedSession().getNotifyNum().notifyMessage = num;
				getActivity().sendBroadcast(
						new Intent("update_notifymessage_broadcast"));
			}
			DJAC_MessageActivity.launch(getActivity(),mitem);
		}
	}


	@Override
	public void onPullDownToRefresh() {

		mPullToRefreshListView.onRefreshComplete();


	}

	@Override
	public void onPullUpToRefresh() {


	}

	private void showDeleteListDialog(final Talk talk) {
		MyDialogFragment fragment = (MyDialogFragment) MyDialogFragment
				.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
				.setMessage(R.string.delete_ok_ma)
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.delete).show();
		fragment.setISimpleDialogListener(new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode) {
				adapter.removeItem(talk, true);
				Session.getSharedSession().getNotifyNum().notifyMessage = Session
						.getSharedSession().getNotifyNum().notifyMessage
						- talk.getUnread();
				if (Session.getSharedSession().getNotifyNum().notifyMessage < 0) {
					Session.getSharedSession().getNotifyNum().notifyMessage = 0;
				}
				getActivity().sendBroadcast(
						new Intent("update_notifymessage_broadcast"));
				DBManager.getInstance(getActivity()).deleteTalk(
						talk.getId());
				DBManager.getInstance(getActivity())
						.deleteMessageWithOne(talk.getId(), false);

			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {

			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position - adapter.getOffset() > -1
				&& position - adapter.getOffset() < adapter.getList().size()) {
			showDeleteListDialog((Talk) adapter.getList().get(
					position - adapter.getOffset()));
		}
		return true;
	}



	private class MessageCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MessageCenterAction action = MessageCenterAction
					.createCenterAction(intent.getAction());
			SocketMessage.MessageError error = intent
					.hasExtra("extend_error") ? (SocketMessage.MessageError) intent
					.getSerializableExtra("extend_error") : null;
					SocketMessage message = intent.hasExtra("extends") ? SocketMessage
							.createMessage(intent
									.getStringExtra("extends"),
									SocketRouter.MsgType.LIVE) : null;
									if (message != null) {
										ULog.d(TAG, "messageCenterReceiver: message: "
												+ message.getSocketMessageValue());
									}
									if (error != null) {
										ULog.d(TAG, "messageCenterReceiver: error: "
												+ error.getErrorString() + "; code: "
												+ error.getError());
									}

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
		filter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
		context.registerReceiver(mMessageCenterReceiver, filter);
	}
	public void unregisterMessageCenterReceiver(Context context) {
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}
	private void processSocketMessage(SocketMessage message) {
		if (message == null || message.mResult == null
				|| message.mResult.mParseResult == null
				|| message.mResult.mParseResult.getKey() == null) {
			ULog.d(TAG, "message type error");
			return;
		}
		if(message.mError != null && message.mError.getError() != 0){
			return ;
		}
		ULog.d(TAG, "processSocketMessage: " + message.getSocketMessageValue());
		MessageKey type = (message.mResult.mParseResult.getKey() instanceof MessageKey) ? ((MessageKey) (message
				.mResult.mParseResult.getKey())) : null;
				if (type != null) switch (type) {
				case Message_STalk:
					ChatMessage chatMessage = (ChatMessage) message.mResult.mParseResult;
					switch (message.mResult.mParseResult.mFlag) {
					case Message_Broadcast:
					case Message_Server:
					case Message_Normal:
						ULog.d(TAG, "revice message for " + chatMessage.mMessage);
						getNewData();
						break;
					case Message_ACK:
						ULog.d(TAG, "message ack for " + chatMessage.mMessageId);
						break;

					default:
						break;
					}
					break;

				default:
					break;
				}
	}

	private void isNoResult(){
		if(adapter!=null && adapter.getList()!=null&&adapter.getList().size()<=0){
			noResultView.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			if(!NetWorkUtil.isNetworkState(getActivity())){
				noResultView.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mPullToRefreshListView.setRefreshing(true);
						getNewData();
					}
				});
				ImageView no_result_icon = (ImageView) noResultView.findViewById(R.id.no_result_icon);
				no_result_icon.setImageResource(R.drawable.btn_no_network);
				TextView no_result_text_tip = (TextView) noResultView.findViewById(R.id.no_result_text_tip);
				no_result_text_tip.setText(R.string.neterror_tip_retry);
			}else{
				ImageView no_result_icon = (ImageView) noResultView.findViewById(R.id.no_result_icon);
				no_result_icon.setImageResource(R.drawable.message_no_view_icon);
				TextView no_result_text_tip = (TextView) noResultView.findViewById(R.id.no_result_text_tip);
				no_result_text_tip.setText(R.string.no_stranger_message);
				TextView no_result_text_tip2 = (TextView) noResultView.findViewById(R.id.no_result_text_tip2);
				no_result_text_tip2.setText("");
			}
		}else{
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			noResultView.setVisibility(View.GONE);
		}

	}
}
