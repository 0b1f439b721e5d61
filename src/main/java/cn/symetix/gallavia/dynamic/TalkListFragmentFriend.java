/*
 * Shows the friend talk list and keeps it in step with the database and the global unread count.
 * onCreateView builds the pull-to-refresh list, registers a receiver for private messages and does
 * the first load. onResume, a pull-down and a matching message all go through getNewData, which
 * clears the adapter and refills it from DBManager. Opening a talk clears its unread count, and
 * deleting one removes it from the adapter and the database. Both take the talk's unread messages
 * off the session's notifyMessage and broadcast the new total. The receiver lives from
 * onCreateView to onDestroy.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.messagecenter.MessageCenterAction;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.SocketMessage;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * Lists the talks with friends (not strangers) from the local database. It reloads on resume
 * and when a private message arrives; a long press offers to delete a talk.
 */
public class TalkListFragmentFriend extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2 {

	private ViewGroup container;
	private View noResultView;
	private ListView listView;
	private PullToRefreshListView mPullToRefreshListView;
	private TalkListAdapter adapter;
	private BroadcastReceiver mMessageCenterReceiver;

	public static TalkListFragmentFriend newInstance() {
		return new TalkListFragmentFriend();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root parameters are not applied against a
		// container.
		this.container = (ViewGroup) inflater.inflate(R.layout.activity_talk_list_v7, null);
		this.container.findViewById(R.id.head_layout_back).setVisibility(View.GONE);
		noResultView = this.container.findViewById(R.id.no_result_layout);
		adapter = new TalkListAdapter(getActivity());
		mPullToRefreshListView = (PullToRefreshListView) this.container.findViewById(R.id.public_items_listview);
		// Only pull-down is switched on; onPullUpToRefresh only ends its animation.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullToRefreshListView.setOnRefreshListener(this);
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		// The adapter is told how many header rows come before its first item. onItemLongClick
		// subtracts this offset to find the talk.
		adapter.setOffset(listView.getHeaderViewsCount());
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);
		// The receiver is registered with the view but dropped only in onDestroy.
		// registerMessageCenterReceiver unregisters an earlier one first, so a rebuilt view does
		// not add a second receiver.
		registerMessageCenterReceiver(getActivity());
		getNewData();
		return this.container;
	}

	@Override
	public void onResume() {
		super.onResume();
		getNewData();
	}

	@Override
	public void onDestroy() {
		if (getActivity() != null && mMessageCenterReceiver != null) {
			getActivity().unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
		super.onDestroy();
	}

	/** Reloads the friend talks from the database after the current UI message. */
	public void getNewData() {
		// Posting lets the current UI message finish first. The check inside covers a fragment
		// that has lost its activity before the post runs.
		new Handler().post(() -> {
			if (getActivity() == null || adapter == null) {
				return;
			}
			adapter.clearItem();
			// The list is rebuilt in full each time, so a talk removed elsewhere drops out too.
			adapter.addItem(DBManager.getInstance(getActivity()).getAllTalk(false));
			isNoResult();
		});
	}

	private void isNoResult() {
		// An empty adapter shows the no-result view with the friend-message icon and text; any
		// talk hides it.
		if (adapter.getList().size() <= 0) {
			noResultView.setVisibility(View.VISIBLE);
			((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.message_no_view_icon);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.no_friend_message);
		} else {
			noResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions include the header rows, so these are subtracted first. A tap on a
		// header gives a negative index and is ignored.
		position = position - listView.getHeaderViewsCount();
		if (position < 0 || position >= adapter.getList().size()) {
			return;
		}
		Talk talk = adapter.getList().get(position);
		int talkNotify = talk.getUnread();
		if (talkNotify > 0) {
			talk.setUnread(0);
			// The row's unread badge is hidden in place instead of reloading the list.
			if (view.getTag() instanceof TalkListAdapter.ViewHolder) {
				((TalkListAdapter.ViewHolder) view.getTag()).messagenum.setVisibility(View.GONE);
			}
			// The global unread count goes down by this talk's unread messages, not below 0.
			int total = Session.getSharedSession().getNotifyNum().notifyMessage - talkNotify;
			Session.getSharedSession().getNotifyNum().notifyMessage = Math.max(total, 0);
			// Announces that the global unread count has changed.
			getActivity().sendBroadcast(new Intent("update_notifymessage_broadcast"));
		}
		MessageActivity.launch(getActivity(), talk);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Unlike onItemClick, this uses the offset the adapter stored when the list was set up.
		int index = position - adapter.getOffset();
		if (index > -1 && index < adapter.getList().size()) {
			showDeleteListDialog(adapter.getList().get(index));
		}
		// Always returns true, so a long press is consumed and not also taken as a click.
		return true;
	}

	private void showDeleteListDialog(final Talk talk) {
		MyDialogFragment msg = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
				.setMessage(R.string.delete_ok_ma)
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.delete).show();
		msg.setISimpleDialogListener(new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				// The talk leaves the adapter before the database so the list changes at once. The
				// unread total drops by the talk's unread count and never goes below 0: a total of
				// 5 minus 2 unread leaves 3, while 1 minus 2 leaves 0.
				adapter.removeItem(talk, true);
				int notifyNum = Session.getSharedSession().getNotifyNum().notifyMessage - talk.getUnread();
				Session.getSharedSession().getNotifyNum().notifyMessage = Math.max(notifyNum, 0);
				getActivity().sendBroadcast(new Intent("update_notifymessage_broadcast"));
				DBManager.getInstance(getActivity()).deleteTalk(talk.getId());
				// The talk's messages are deleted along with the talk, using the same id.
				DBManager.getInstance(getActivity()).deleteMessageWithOne(talk.getId(), false);
				isNoResult();
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {
			}
		});
	}

	@Override
	public void onPullDownToRefresh() {
		// The talks come from the database; the pull only ends the animation and reloads.
		mPullToRefreshListView.onRefreshComplete();
		getNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		// Pull-up is not enabled in this mode, so this only ends any refresh state.
		mPullToRefreshListView.onRefreshComplete();
	}

	private void registerMessageCenterReceiver(Context context) {
		if (context == null) {
			return;
		}
		// Without this, a second registration would leave the first receiver registered as well.
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
		}
		mMessageCenterReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The filter already admits only the private action. This check also drops
				// broadcasts that carry no extends payload.
				if (MessageCenterAction.createCenterAction(intent.getAction()) != MessageCenterAction.MessageCenter_Private
						|| !intent.hasExtra("extends")) {
					return;
				}
				// The payload is parsed as a socket message. Anything that fails to parse, is not
				// a talk message, or carries a non-zero error leaves the list as it is. Only the
				// broadcast, normal and server flags reload it.
				SocketMessage message = SocketMessage.createMessage(intent.getStringExtra("extends"), SocketRouter.MsgType.LIVE);
				if (message == null || message.mResult == null || message.mResult.mParseResult == null
						|| message.mResult.mParseResult.getKey() != MessageKey.Message_STalk) {
					return;
				}
				if (message.mError != null && message.mError.getError() != 0) {
					return;
				}
				switch (message.mResult.mParseResult.mFlag) {
					case Message_Broadcast:
					case Message_Normal:
					case Message_Server:
						getNewData();
						break;
					default:
						break;
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		// Filtered to the private action alone, so other message-center actions never reach
		// onReceive.
		filter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
		context.registerReceiver(mMessageCenterReceiver, filter);
	}
}
