/*
 * Shows the category items of a GuangChang request passed in the launch intent, keeping only items
 * whose datatype is 1 or 5. Views and data are set up in onStart rather than onCreate, so each
 * start finds the views again, builds a new adapter and refreshes the request. When the request
 * finishes, the listener hands the result to updateList, which refills mItems and notifies the
 * adapter. The back button in the header finishes the activity.
 */
package cn.symetix.gallavia.room.getmic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.VodCategoryAdapter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手类点歌界面
 *
 */
public class VodCategorySingerClassActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	GuangChang mGuangChang;

	public static void launch(Context context, GuangChang gc) {
		Intent intent = new Intent(context, VodCategorySingerClassActivity.class);
		intent.putExtra("guangchang", gc);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vodsingerclass_list_v3);
	}

	private View mHeadBack; // 返回
	private TextView mTitle; // 标题
	private ListView mListView; // 列表

	protected void initView() {
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadBack.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.public_items_listview);

	}

	// http 数据设置
	private void initData() {
		// Without a GuangChang extra, nothing is bound and the list stays empty.
		mGuangChang = (GuangChang) getIntent().getSerializableExtra("guangchang");
		if (mGuangChang != null) {
			if (!TextUtils.isEmpty(mGuangChang.mTitle))
				mTitle.setText(mGuangChang.mTitle);

			mAdapter = new VodCategoryAdapter(this, mItems);
			mListView.setOnItemClickListener(mAdapter);
			mListView.setAdapter(mAdapter);
			// The cache policy and listener are set before refresh so that both apply to this
			// request.
			mGuangChang.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
			mGuangChang.setListener(requestListen);
			mGuangChang.refresh();
		}
	}

	// 列表数据
	private List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();
	VodCategoryAdapter mAdapter;

	/**
	 * 更新列表，只保留 datatype 为 1 或 5 的项
	 *
	 * @param guangChang
	 *            接口返回的结果
	 */
	private void updateList(GuangChang guangChang) {
		mGuangChang = guangChang;

		List<GuangChang.Item> Item_List = new ArrayList<GuangChang.Item>();
		// The result items are copied first. An empty result skips the clearing, so the current
		// list stays on screen.
		Item_List.addAll(guangChang.itemList);
		if (Item_List.size() > 0) {
			mItems.clear();

			// Order is kept and any other datatype is dropped; for items with types 1, 3 and 5,
			// only the first and third remain. The comparison ignores case.
			for (int i = 0; i < Item_List.size(); i++) {
				if (Item_List.get(i).datatype.equalsIgnoreCase("1"))
					mItems.add(Item_List.get(i));
				if (Item_List.get(i).datatype.equalsIgnoreCase("5"))
					mItems.add(Item_List.get(i));
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj request) {
			// Results of any other request type are ignored.
			if (request instanceof GuangChang) {
				GuangChang guangChang = (GuangChang) request;
				updateList(guangChang);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// initView must run before initData, which writes to mTitle and mListView.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh() {

	}

	@Override
	public void onPullUpToRefresh() {

	}
}
