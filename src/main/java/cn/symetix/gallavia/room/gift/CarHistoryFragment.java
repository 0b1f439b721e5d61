/*
 * Fragment form of the car purchase history list. It loads the UserBoughtCarHistoryList GiftList
 * into a pull-to-refresh list with CarAdapter and pages through it: pull-down calls getNew and
 * pull-up calls getNextPage. The account comes from the constructor rather than from an intent.
 * initView, called from onCreateView, creates the adapter and starts the first request.
 */
package cn.symetix.gallavia.room.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class CarHistoryFragment extends Fragment {

	private CarAdapter myCarAdapter;
	private PullToRefreshListView mRefreshListView;
    private ListView mListView;
	private Account account;
    private GiftList mGift;

    public static CarHistoryFragment newInstance(Account account) {
    	return new CarHistoryFragment(account);
    }
    
	/**
	 * Stores the account whose uid initData copies onto the request.
	 */
	public CarHistoryFragment(Account user) {
		this.account = user;
	}

	/**
	 * The no-argument form leaves account null, so the request goes out without a uid.
	 */
	public CarHistoryFragment() {
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.bb_public_pulllistview, null);
        initView(root);
		return root;
    }
    
    protected void initView(View root) {
        mRefreshListView = (PullToRefreshListView)root.findViewById(R.id.bb_public_items_listview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mListView = mRefreshListView.getRefreshableView();
        myCarAdapter = new CarAdapter(getActivity());
        mListView.setAdapter(myCarAdapter);
        // Runs after the listener fields are set, because those fields are initialized when the
        // fragment is constructed.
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
				// When isMore is set, the rows are appended. Otherwise the adapter's rows are
				// replaced.
				if(gift.isMore) {
					myCarAdapter.addItem(gift.getList());
				} else {
					myCarAdapter.refreshUI(gift.getList());
				}
				// Pull-up is disabled when hasMoreData is false and re-enabled when a later result
				// reports more data.
				if(!gift.hasMoreData()){
					mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}else{
					mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			
			}
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			// The spinner is stopped on failure and on cancel too, so the list does not stay in
			// its refreshing state.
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
}
