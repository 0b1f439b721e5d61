/*
 * Shows an account's car purchase history in a pull-to-refresh list backed by CarAdapter. onCreate
 * reads the account from the intent, and initView wires the header and the list before initData
 * starts the first UserBoughtCarHistoryList request. The shared GiftList mGift is driven by the
 * pull listener: getNew on pull-down and getNextPage on pull-up. It reports back through
 * mSimpleRequestListener, which appends or replaces adapter rows and decides whether pull-up stays
 * enabled.
 */
package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class CarHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {

	private CarAdapter myCarAdapter;
	private PullToRefreshListView mRefreshListView;
    private ListView mListView;
	private Account account;
    private GiftList mGift;

	/**
	 * Does nothing for a null account. Otherwise it passes the account as the Serializable
	 * "account" extra that onCreate reads back.
	 */
	public static void launch(Context context, Account account) {
    	if(account != null) {
    		Intent intent = new Intent(context, CarHistoryActivity.class);
    		intent.putExtra("account", account);
    		context.startActivity(intent);
    	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_history);
        // Without extras, account stays null and initData sends the request with no uid set.
        if(getIntent().getExtras() != null) {
        	account = (Account) getIntent().getExtras().getSerializable("account");
        }
        initView();
    }
    
    protected void initView() {
		TextView title = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		title.setText("座驾历史记录");
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        mRefreshListView = (PullToRefreshListView)findViewById(R.id.public_items_listview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Both listener fields are instance initializers, so they already exist when this method
        // and initData hand them out.
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mListView = mRefreshListView.getRefreshableView();
        myCarAdapter = new CarAdapter(this);
        mListView.setAdapter(myCarAdapter);
        initData();
    }

    private void initData() {
    	mGift = new GiftList(GiftList.GiftListType.UserBoughtCarHistoryList);
        if (account != null)
            mGift.uid = account.uid;
        mGift.setListener(mSimpleRequestListener);
        mGift.refresh();
    }



    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener(){

		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			mRefreshListView.onRefreshComplete();
			if(request instanceof GiftList){
				GiftList gift = (GiftList) request;
				// When isMore is set, the rows are appended to the adapter. Otherwise they replace
				// its contents.
				if(gift.isMore) {
					myCarAdapter.addItem(gift.getList());
				} else {
					myCarAdapter.refreshUI(gift.getList());
				}
				// Once hasMoreData reports false, only pull-down remains, so pull-up cannot
				// request another page. A later result that has more data turns pull-up back on.
				if(!gift.hasMoreData()){
					mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}else{
					mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			// The spinner is also stopped on failure and on cancel, so the list does not stay in
			// its refreshing state after an unsuccessful request.
			mRefreshListView.onRefreshComplete();
			super.onRequestFailed(request);
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			mRefreshListView.onRefreshComplete();
			super.onRequestCancel(request);
		}
    };

	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			if(mGift != null){
				mGift.getNew();
			}

		}

		@Override
		public void onPullUpToRefresh() {
			if(mGift != null){
				mGift.getNextPage();
			}
		}

	};


    @Override
    public void onClick(View v) {
    	// Only the header back button finishes the activity. Other clicks routed here are ignored.
    	if(v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
    		finish();
    	}
    }
}
