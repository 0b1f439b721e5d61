/*
 * Lists the vehicles on sale in a pull-to-refresh grid and opens a purchase dialog for the tapped
 * one. On first view creation, initData starts a GiftListGroup request. updateGiftList filters
 * each answer into mCarGiftList, the listener hands that list to CarGiftAdapter, and isNoResult
 * then toggles the empty layout. If the view is rebuilt while mGift still exists, the list is
 * refiltered from the cached request and appended without a new request. A tap sets the gift's
 * recipient to the fragment's account, or to uid "0" when there is none, before DialogCarBuy is
 * shown.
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
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class CarGiftFragment extends Fragment implements AdapterView.OnItemClickListener{
    
    private PullToRefreshGridView mRefreshGridView;
    private GridView mGridView;
    private GiftList mGift;
    private CarGiftAdapter giftAdapter;
    private Account account;
    /**
     * Shared buffer that updateGiftList clears and refills; the same list object is then passed to
     * the adapter.
     */
    private List<Gift> mCarGiftList = new ArrayList<Gift>();
    private View no_result_layout;

    public static CarGiftFragment newInstance(Account account) {
	return new CarGiftFragment(account);
    }
    
    /**
     * The account is held only in this field; an instance built through the no-argument
     * constructor has a null account, so taps send gifts to uid "0".
     */
    public CarGiftFragment(Account account) {
	this.account = account;
    }
    
    public CarGiftFragment() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_gift_classify_v3, null);
        initView(contentView);
        // isNoResult does nothing while this is still null.
        no_result_layout = contentView.findViewById(R.id.no_result_layout);
        return contentView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    protected void initView(ViewGroup contentView) {
        mRefreshGridView = (PullToRefreshGridView) contentView.findViewById(R.id.public_items_gridview);
        // Pull-down only.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mRefreshGridView.setOnRefreshListener(mOnRefreshListener);
        mGridView = mRefreshGridView.getRefreshableView();
        mGridView.setOnItemClickListener(CarGiftFragment.this);
        giftAdapter = new CarGiftAdapter(getActivity());
        mGridView.setAdapter(giftAdapter);
        
        initData();
    }
    
    private void initData(){
        // mGift is a field that outlives onDestroyView, so a rebuilt view reuses the cached answer
        // instead of requesting again.
        if(mGift == null) {
            mGift = new GiftList(GiftList.GiftListType.GiftListGroup);
            mGift.setListener(mSimpleRequestListener);
            mGift.refresh();
        }else{
            updateGiftList(mGift.getList());
            // The adapter was created fresh in initView, so this append fills an empty grid.
            giftAdapter.addItem(mCarGiftList);
        }
	
    }
    
    private void updateGiftList(List<Gift> gifts) {
	   // A null or empty answer returns before the clear, so the previously filtered items stay in
	   // mCarGiftList.
	   if(gifts == null || gifts.size() == 0)
	       return;
	    mCarGiftList.clear();
	    for(int i = 0; i < gifts.size(); i++){
		Gift gift = gifts.get(i);
		if(gift == null)
		    continue;
		// Keeps only on-sale gifts of the five vehicle types whose price parses to a positive
		// integer: a price of "300" is kept, while "0", "abc" or null leave price at 0 and are
		// dropped.
		if ((gift.mType == Gift.GiftType.Vehicle_A || gift.mType == Gift.GiftType.Vehicle_B 
			|| gift.mType == Gift.GiftType.Vehicle_C
			|| gift.mType == Gift.GiftType.Vehicle_D
			|| gift.mType == Gift.GiftType.Vehicle_E) 
			&& gift.onsale) {//座驾
		    int price=0;
		    try {
			price=Integer.parseInt(gift.price);
		    } catch (Exception e) {
		    }
		    if(price>0)
			mCarGiftList.add(gift);
		}
	    }
    }
    
    
    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj ro) {
            super.onRequestFinished(ro);
            mRefreshGridView.onRefreshComplete();
            
            if(ro instanceof GiftList) {
                GiftList gifts = (GiftList)ro;
                updateGiftList(gifts.getList());
                // refreshUI replaces the grid contents with the filtered list.
                giftAdapter.refreshUI(mCarGiftList);
            }
            // Runs for every answer, including ones that are not a GiftList, so the empty layout
            // always follows the adapter's current count.
            isNoResult();
        }

        @Override
        public void onRequestFailed(RequestObj ro) {
            mRefreshGridView.onRefreshComplete();
            super.onRequestFailed(ro);
            isNoResult();
        }

        @Override
        public void onRequestCancel(RequestObj ro) {
            mRefreshGridView.onRefreshComplete();
            super.onRequestCancel(ro);
            isNoResult();
        }
    };
    
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            // Stops the pull animation at once; the request listener calls onRefreshComplete again
            // when the answer arrives.
            mRefreshGridView.onRefreshComplete();
            if (mGift != null) {
        	// The listener is set again before refreshing the cached request.
        	mGift.setListener(mSimpleRequestListener);
        	mGift.refresh();
	    }
        }

        @Override
        public void onPullUpToRefresh() {
            mRefreshGridView.onRefreshComplete();
            if (mGift != null)
                mGift.getNextPage();
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Ignores positions outside the adapter's range.
	if (position > -1 && position < giftAdapter.getCount()) {
	    Gift gift = (Gift) giftAdapter.getItem(position);
	    // Writes into the adapter's own Gift object, replacing its recipient on every tap.
	    gift.touser = new Gift.SimpleUser();
	    if(account!=null){
		gift.touser.uid = account.uid;
		gift.touser.nickname = account.nickname;
	    }else{
		gift.touser.uid = "0";
	    } 
	    DialogCarBuy dialogCarBuy=new DialogCarBuy(getActivity(), gift);
	    dialogCarBuy.showDialog();
	}
    }
    
    /**
     * Shows the empty layout only when the adapter holds no items; before the view and adapter
     * exist it does nothing.
     */
    private void isNoResult() {
	if (giftAdapter != null && no_result_layout != null) {
	    if (giftAdapter.getCount() == 0) {
		no_result_layout.setVisibility(View.VISIBLE);
	    } else {
		no_result_layout.setVisibility(View.GONE);
	    }
	}
    }

}
