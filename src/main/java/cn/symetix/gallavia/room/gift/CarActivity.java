/*
 * Shows a pull-to-refresh list of the vehicles bought by the account passed in the "account"
 * extra. launch puts the account into the intent and onCreate reads it back. initView wires the
 * list to a CarAdapter, then initData starts a GiftList request whose answers arrive in
 * mSimpleRequestListener. Pull gestures call getNew or getNextPage on that same GiftList. Each
 * answer either appends to or replaces the adapter's rows, and the listener switches the pull mode
 * depending on whether more pages remain.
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

public class CarActivity extends BaseFragmentActivity  implements View.OnClickListener{
    
    
    /**
     * With a null account no activity is started, so the screen is only opened with an account
     * extra; onCreate reads it back with getSerializable.
     */
    public static void launch(Context context, Account account){
        if (account != null) {
            Intent intent = new Intent(context, CarActivity.class);
            intent.putExtra("account", account);
            context.startActivity(intent);
        }
    }

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private GiftList mGift;
    private CarAdapter myCarAdapter;
    private Account account;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_car_history);
	
	// Without extras, account stays null and initData sends the request without setting uid.
	if(getIntent().getExtras() != null){
	   account= (Account) getIntent().getExtras().getSerializable("account");
	}
	initView();
    }
    
    /**
     * head_title and head_back come from a different R class than the rest of this layout.
     */
    protected void initView() {
	((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("座驾");
	findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
	
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
        // Starts in BOTH so the first page can be extended by pulling up; the request listener
        // narrows the mode later.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mListView = mRefreshListView.getRefreshableView();
        myCarAdapter = new CarAdapter(this);
        mListView.setAdapter(myCarAdapter);

        // Runs after the adapter is attached, because the request listener writes into
        // myCarAdapter and mRefreshListView.
        initData();
	
    }
    
    private void initData(){
        // Kept as a field so the refresh gestures reuse this same request object for new and next
        // pages.
        mGift = new GiftList(GiftList.GiftListType.UserBoughtCarList);
        if(account!=null){
            mGift.uid=account.uid;
        }
        mGift.setListener(mSimpleRequestListener);
        mGift.refresh();
    }
    
    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj ro) {
            super.onRequestFinished(ro);
            // Ends the pull animation before touching the rows; the failure and cancel paths below
            // do the same.
            mRefreshListView.onRefreshComplete();
            if (ro instanceof GiftList) {
                GiftList gs = (GiftList) ro;
                // isMore marks a next-page answer, whose items are appended; any other answer,
                // such as one after pull-down, replaces the whole list.
                if (gs.isMore) {
                    myCarAdapter.addItem(gs.getList());
                } else {
                    myCarAdapter.refreshUI(gs.getList());
                }
                // When no more data is reported, pull-up is turned off and only pull-down remains;
                // a later answer with more data restores BOTH.
                if(!gs.hasMoreData()){
                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }else{
                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

        }

        @Override
        public void onRequestFailed(RequestObj ro) {
            mRefreshListView.onRefreshComplete();
            super.onRequestFailed(ro);
        }

        @Override
        public void onRequestCancel(RequestObj ro) {
            mRefreshListView.onRefreshComplete();
            super.onRequestCancel(ro);
        }

    };
    
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            // mGift is assigned in initData during onCreate, so this check only matters for a
            // gesture before that.
            if (mGift != null){
                mGift.getNew();
            }
        }

        @Override
        public void onPullUpToRefresh() {
            if (mGift != null){
                mGift.getNextPage();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only the header back button closes the screen; other clicks are ignored.
        int id=view.getId();
        if(id==com.kuaiyuhudong.djshow.R.id.head_back){
            finish();
        }
        
    }
    
}
