/*
 * Shows the cars an account has bought in a pull-to-refresh grid that uses CarGridAdapter with
 * in-use highlighting turned off. initView, run from onCreateView, wires the grid and starts the
 * UserBoughtCarList request. Every outcome of that request, whether finished, failed or cancelled,
 * ends the spinner and calls isNoResult, which shows no_result_layout while the adapter is empty.
 * A finished result replaces the grid's contents rather than appending to them.
 */
package cn.symetix.gallavia.room.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshGridView;

/**
 * 座驾仓库
 */
public class CarHouseFragment extends Fragment implements AdapterView.OnItemClickListener {

	private PullToRefreshGridView mRefreshGridView;
    private GridView mGridView;
	private CarGridAdapter giftAdapter;
	private View no_result_layout;
	private Account account;
    private GiftList mGift;

    public static CarHouseFragment newInstance(Account account) {
    	return new CarHouseFragment(account);
    }

	public CarHouseFragment() {
	}

	/**
	 * Stores the account whose uid becomes the request's uid. The no-argument form leaves it null.
	 */
	public CarHouseFragment(Account user) {
		this.account = user;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_gift_classify_v3, null);
        initView(root);

        // Looked up only after initView has started the request. isNoResult checks this field for
        // null, so the empty state is updated only once this lookup has run.
        no_result_layout = root.findViewById(R.id.no_result_layout);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void initView(ViewGroup root) {
		
        mRefreshGridView = (PullToRefreshGridView)root.findViewById(R.id.public_items_gridview);

        // Starts in pull-down-only mode. This fragment sets the mode nowhere else.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mRefreshGridView.setOnRefreshListener(mOnRefreshListener);
        mGridView = mRefreshGridView.getRefreshableView();

        giftAdapter = new CarGridAdapter(getActivity());
        // Turns off in-use highlighting, so no grid cell is shown selected.
        giftAdapter.setShowInUseSelect(false);
        mGridView.setAdapter(giftAdapter);
        initData();
    }


    private void initData() {
    	mGift = new GiftList(GiftList.GiftListType.UserBoughtCarList);
        if (account != null)
        	mGift.uid = account.uid;
        mGift.setListener(mSimpleRequestListener);
        mGift.refresh();
    }

    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener(){

		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			mRefreshGridView.onRefreshComplete();
			if(request instanceof GiftList){
				GiftList gift = (GiftList) request;
				// Reads the mGiftList field and replaces all rows in the adapter.
				giftAdapter.refreshUI(gift.mGiftList);
			}
			isNoResult();
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			mRefreshGridView.onRefreshComplete();
			super.onRequestFailed(request);
			isNoResult();
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			mRefreshGridView.onRefreshComplete();
			super.onRequestCancel(request);
			isNoResult();
		}
    };
	
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// The spinner closes at once instead of waiting for the request. The listener is set
			// again before refresh, and the result callbacks call onRefreshComplete again when the
			// request ends.
			mRefreshGridView.onRefreshComplete();
			if(mGift != null){
				mGift.setListener(mSimpleRequestListener);
				mGift.refresh();
			}
			
		}

		@Override
		public void onPullUpToRefresh() {
			mRefreshGridView.onRefreshComplete();
			if(mGift != null){
				mGift.getNextPage();
			}
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Does nothing until both the adapter and no_result_layout exist. After that, a count of 0
	 * shows the empty layout and any other count hides it.
	 */
	private void isNoResult(){
		if(null != giftAdapter && null != no_result_layout){
			if (giftAdapter.getCount() == 0) {
				no_result_layout.setVisibility(View.VISIBLE);
			} else {
				no_result_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
