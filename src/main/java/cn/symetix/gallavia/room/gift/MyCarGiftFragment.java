/*
 * Shows the account's bought cars in a pull-to-refresh grid, with a leading no-car entry and
 * trailing expired cars, and sends a set or unset request when an entry not in use is tapped.
 * initData starts a UserBoughtCarList request. Responses from mGift come to
 * mSimpleRequestListener, which rebuilds the grid through processCars and toggles the empty view.
 * Expired cars from APIKey_LIVE_CURRENTVEHICLE responses are kept in mExtendsList and appended to
 * the grid built from other responses.
 */
package cn.symetix.gallavia.room.gift;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCarGiftFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static MyCarGiftFragment newInstance(Account account) {
        return new MyCarGiftFragment(account);
    }

    private PullToRefreshGridView mRefreshGridView;//存放礼物列表
    private GridView mGridView;
    private GiftList mGift;
    private CarGridAdapter giftAdapter;//单类礼物适配
    private List<Gift> mCarGiftList = new ArrayList<>();
    private View no_result_layout;
    /**
     * Sentinel gid for the made-up no-car entry; onItemClick matches it to send an unset request.
     */
    public static final String UN_USE_CAR_ID = "_un_use_car_id";

    private Account account;

    public MyCarGiftFragment() {
    }

    /**
     * The account is not kept when the framework re-creates this fragment from saved state.
     */
    public MyCarGiftFragment(Account account) {
        this.account = account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_gift_classify_v3, null);
        initView(root);
        // Looked up after initView has already started the request; isNoResult skips its update
        // while this is still null.
        no_result_layout = root.findViewById(R.id.no_result_layout);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void initView(final ViewGroup root) {
        mRefreshGridView = (PullToRefreshGridView) root.findViewById(R.id.public_items_gridview);
        mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mRefreshGridView.setOnRefreshListener(mOnRefreshListener);
        mGridView = mRefreshGridView.getRefreshableView();
        mGridView.setOnItemClickListener(this);
        giftAdapter = new CarGridAdapter(getActivity());
        mGridView.setAdapter(giftAdapter);
        initData();
    }

    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            mRefreshGridView.onRefreshComplete();
            // Responses that are not a GiftList skip the rebuild but still update the empty view.
            if (request instanceof GiftList) {

                GiftList giftList = (GiftList) (request);
                // Only this API's responses replace the saved expired list; other responses reuse
                // the last saved copy, so expired cars stay in the grid.
                if(request.getAPIKey() == APIKey.APIKey_LIVE_CURRENTVEHICLE) {
                    mExtendsList.clear();
                    mExtendsList.addAll(giftList.getExpiredList());
                    processCars(giftList.getList(), giftList.getExpiredList());
                } else {
                    processCars(giftList.getList(), mExtendsList);
                }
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

    private void initData() {
        mGift = new GiftList(GiftList.GiftListType.UserBoughtCarList);
        if (account != null) {
            mGift.uid = account.uid;
        }
        mGift.setListener(mSimpleRequestListener);
        mGift.refresh();
    }

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            // The indicator is closed right away, before the request is issued, so no spinner
            // shows while loading.
            mRefreshGridView.onRefreshComplete();
            if (mGift != null) {
                // The listener is set again before getNew, so the response comes back here.
                mGift.setListener(mSimpleRequestListener);
                mGift.getNew();
            }
        }

        @Override
        public void onPullUpToRefresh() {
            mRefreshGridView.onRefreshComplete();
            if (mGift != null) {
                mGift.getNextPage();
            }
        }

    };

    /**
     * Declared after the listener field; the listener reads it only when a callback runs, by which
     * time both fields are set.
     */
    private List<Gift> mExtendsList = new ArrayList<>();// (本地)过期的车辆集合

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Headers are not subtracted here; position 0 is the no-car entry that processCars
        // inserts.
        if (position <= -1 || position >= giftAdapter.getCount()) return;
        final Gift car = (Gift) giftAdapter.getItem(position);
        // Taps on the entry already in use do nothing. Other cars send setUserCar only when
        // endTime is non-empty.
        if(car.inuse == 0) {
            if (car.gid.equals(UN_USE_CAR_ID)) {
                mGift.setUnUserCar();
            } else if (!TextUtils.isEmpty(car.endTime)) {
                mGift.setUserCar(car.gid);
            }
        }
    }

    /**
     * Example: cars [A inuse 0, B inuse 1] and expired [C] give [none with inuse 0, A, B, C]. With
     * no car in use, none keeps inuse 1 and marks no car as current.
     */
    private void processCars(List<Gift> cars, List<Gift> extendsCars) {
        ArrayList<Gift> gifts = new ArrayList<>();
        Gift none = new Gift();
        none.gid = UN_USE_CAR_ID;
        none.inuse = 1;
        for (Gift g: cars) {
            if (g.inuse == 1) {
                none.inuse = 0;
            }
            gifts.add(g);
        }
        gifts.add(0, none);
        // Extends the grid with the expired list as passed in; a null list adds nothing.
        if (extendsCars != null) gifts.addAll(extendsCars);
        giftAdapter.refreshUI(gifts);
    }


    /**
     * Shows the empty view exactly when the adapter has no items, and does nothing until both
     * views exist.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
