/*
 * Lists one Channel passed in the intent, and the channel itself does the loading. refresh and
 * more fetch pages, and its listener fills the adapter from the channel's whole list. load chooses
 * between a reload, the next page or just closing the spinner. endLoad sets the pull mode and the
 * empty view after each answer. The activity finishes at once if the intent holds no channel.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SongLoadingListAdapter;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * The accompaniments of one channel (a singer, a rank, a search...) as a list under the channel's
 * title; pulling down reloads it, pulling up loads the next page.
 */
public class BanzouSimpleActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String EXTRA_CHANNEL = "channel";

	private Channel mChannel;
	private PullToRefreshListView mRefreshListView;
	private SongLoadingListAdapter mSongAdapter;
	private View noResultView;

	public static void launch(Context context, Channel channel) {
		// Without a context or a channel, nothing is started.
		if (context == null || channel == null) {
			return;
		}
		Intent intent = new Intent(context, BanzouSimpleActivity.class);
		intent.putExtra(EXTRA_CHANNEL, channel);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChannel = getIntent().getParcelableExtra(EXTRA_CHANNEL);
		// Launched without the extra, the screen closes before any layout is set.
		if (mChannel == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_white_list);
		TextView title = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		title.setText(TextUtils.isEmpty(mChannel.title) ? "" : mChannel.title);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_right).setVisibility(View.GONE);
		noResultView = findViewById(R.id.no_result_layout);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		// Only pull-down works at first; endLoad turns on pull-up once the channel reports more
		// pages.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				load(true);
			}

			@Override
			public void onPullUpToRefresh() {
				load(false);
			}
		});
		ListView listView = mRefreshListView.getRefreshableView();
		mSongAdapter = new SongLoadingListAdapter(this, Channel.ChannelType.Search, true);
		listView.setAdapter(mSongAdapter);

		mChannel.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				// Answers that arrive while the screen is closing are ignored, so no view is
				// touched.
				if (isFinishing()) {
					return;
				}
				// The channel keeps every page loaded so far, so the list is replaced whole.
				mSongAdapter.clearItem();
				mSongAdapter.addItem(mChannel.getList());
				endLoad();
			}

			@Override
			public void onRequestFailed(RequestObj requestObj) {
				if (isFinishing()) {
					return;
				}
				KShareUtil.showToastJsonStatus(BanzouSimpleActivity.this, requestObj);
				endLoad();
			}
		});
		load(true);
	}

	private void load(boolean refresh) {
		if (refresh) {
			mChannel.refresh();
		} else if (mChannel.hasMore) {
			mChannel.more();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}

	private void endLoad() {
		mRefreshListView.onRefreshComplete();
		// Mode is reset after every answer: hasMore true gives BOTH, and false allows only
		// pull-down.
		mRefreshListView.setMode(mChannel.hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// The empty view shows whenever the adapter holds no songs, including after a failed first
		// load.
		noResultView.setVisibility(mSongAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		}
	}
}
