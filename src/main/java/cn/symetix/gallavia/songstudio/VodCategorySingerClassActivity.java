/*
 * Lists the items of a GuangChang request passed in the intent, keeping only items whose datatype
 * is "1" or "5". onStart binds the views and runs initData, which sets the title, attaches the
 * adapter over the shared mItems list and refreshes the request. requestListen hands the finished
 * request to updateList, which refills mItems and notifies the adapter. onResume and onPause
 * report the page to the analytics agent under the same page name.
 */
package cn.symetix.gallavia.songstudio;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VodCategorySingerClassActivity extends BaseFragmentActivity implements View.OnClickListener, 
	PullToRefreshBase.OnRefreshListener2 {

	public static void launch(Context context,GuangChang gc) {
		Intent intent = new Intent(context, VodCategorySingerClassActivity.class);
		intent.putExtra("guangchang", gc);
		context.startActivity(intent);
	}
	
	GuangChang mGuangChang;
	private TextView mTitle;
	private View mHeadBack;
    private ListView mListView;
    /**
     * The adapter is built over this same list instance, so updateList changes it in place rather
     * than replacing it.
     */
    private List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();
    VodCategoryAdapter mAdapter;
    
	public VodCategorySingerClassActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vodsingerclass_list_v3);
		 
		
	}
	
	protected void initView() {
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadBack.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.public_items_listview);
	}
	
	private void initData() {
		// This runs on every onStart, so each return to the screen re-reads the extra, builds a
		// new adapter and refreshes again.
		mGuangChang = (GuangChang) getIntent().getSerializableExtra("guangchang");
		if (mGuangChang == null) return ;
		if (!TextUtils.isEmpty(mGuangChang.mTitle)) {
			mTitle.setText(mGuangChang.mTitle);
		}
		mAdapter = new VodCategoryAdapter(this,mItems);
		mListView.setOnItemClickListener(mAdapter);
		mListView.setAdapter(mAdapter);
		mGuangChang.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mGuangChang.setListener(requestListen);
		mGuangChang.refresh();
	}
	
	private void updateList(GuangChang gc) {
		mGuangChang = gc;
		List<GuangChang.Item> newList = new ArrayList<GuangChang.Item>();
		newList.addAll(gc.itemList);
        
		// An empty result leaves the items already shown unchanged.
		if (newList.size() > 0) {
			mItems.clear();
			for (int i = 0; i < newList.size(); i++) {
				// Filter example: datatypes "1", "3", "5" keep the first and third items. The
				// match ignores case.
				if (newList.get(i).datatype.equalsIgnoreCase("1")||newList.get(i)
						.datatype.equalsIgnoreCase("5")) {
					mItems.add(newList.get(i));
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj request) {
			if (request instanceof GuangChang) {
				updateList((GuangChang)request);
			}
		};
	};	
	@Override
	public void onPause() {
	    super.onPause();
	    // The page name must match the one given to onPageStart in onResume so the analytics agent
	    // pairs the start and end.
	    MobclickAgent.onPageEnd("歌手点歌界面");
	    MobclickAgent.onPause(this);	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// View binding happens here; onCreate only sets the content view, so the views already
		// exist by this point.
		initView();
		initData();
	}
	
	@Override
	public void onResume() {
	    super.onResume();    
		MobclickAgent.onPageStart("歌手点歌界面");
	    MobclickAgent.onResume(this);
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
