/*
 * Lists the cars an account has bought, with pull-down refresh, and lets the owner choose or clear
 * the car in use. initView wires the list and adapter. Only when the shown account is the
 * logged-in one, it adds a footer row holding a selected icon and a link to car history. initData
 * then starts a UserBoughtCarList request, and its results return through mSimpleRequestListener.
 * Item clicks and the footer call setUserCar or setUnUserCar on that same GiftList, so every
 * response refreshes the adapter and the footer icon.
 */
package cn.symetix.gallavia.room.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class MyCarFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The account goes through the constructor, not through arguments, so an instance re-created
     * by the framework through the no-arg constructor has a null account.
     */
    public static MyCarFragment newInstance(Account account) {
        return new MyCarFragment(account);
    }

    private static final String KEY_CONTENT = "Fragment:Content";
    private static final String TAG = "DownloadedSongFragment";
    private ListView mListView;
    private PullToRefreshListView mRefreshListView;
    private CarAdapter myCarAdapter;
    private View footview;
    private FrameLayout searchResultLayout;
    /**
     * One request object serves refresh, paging and car set/unset, so all their responses arrive
     * at mSimpleRequestListener.
     */
    private GiftList mGift;
    private Account account;

    public MyCarFragment(){}

    @SuppressLint("ValidFragment")
    public MyCarFragment(Account account) {
        this.account = account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_mycar,
                null);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter's items when the view goes away; initView creates a new adapter next
        // time.
        if (myCarAdapter != null) {
            myCarAdapter.clearItem();
        }
    }

    protected void initView(final ViewGroup root) {
        mRefreshListView = (PullToRefreshListView) root
                .findViewById(R.id.public_items_listview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mListView = mRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        myCarAdapter = new CarAdapter(getActivity());
        mListView.setAdapter(myCarAdapter);
        // Despite its name, this row is added as a footer, and only for the owner's own account.
        // Its click listeners are set either way.
        footview =LayoutInflater.from(getActivity()).inflate( R.layout.head_mycar_list,null);
        footview.findViewById(R.id.car_list_layout).setOnClickListener(this);
        footview.findViewById(R.id.car_item_layout).setOnClickListener(this);
        // Uids are compared ignoring case, and Session.getCurrentAccount() must be non-null here.
        // isShowInuse is set only for the owner's own list.
        if(account!= null && account.uid != null && account.uid.equalsIgnoreCase(Session.getCurrentAccount().uid)){
            mListView.addFooterView(footview);
            myCarAdapter.isShowInuse = true;
        }
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header views, so they are subtracted to get the adapter index. A footer
        // click gives pos equal to getCount and is ignored.
        int pos = position - mListView.getHeaderViewsCount();
        if (pos <= -1 || pos >= myCarAdapter.getCount()) return;
        final Gift car = (Gift) myCarAdapter.getItem(pos);
        // Only a car not currently in use sends setUserCar. The footer icon is hidden at once,
        // before the response arrives.
        if(car.inuse == 0){
            mGift.setUserCar(car.gid);
            footview.findViewById(R.id.car_item_selected_icon).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null)
            return;
    }


    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            // Ends the refresh indicator for every response, including set and unset car requests.
            mRefreshListView.onRefreshComplete();
            // After an unset response the no-car icon is shown; the loop below hides it again if
            // any returned car still has inuse 1.
            if (request.getAPIKey() == APIKey.APIKey_LIVE_SETUNUSEVEHICLE) {
                footview.findViewById(R.id.car_item_selected_icon).setVisibility(View.VISIBLE);
            }
            // The cast holds because mGift, a GiftList, is the only request given this listener
            // here.
            GiftList giftList = (GiftList) (request);
            myCarAdapter.refreshUI(giftList.getList());
            for (Gift car : giftList.getList()){
                if(car.inuse == 1){
                    footview.findViewById(R.id.car_item_selected_icon).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onRequestFailed(RequestObj request) {
            mRefreshListView.onRefreshComplete();
            super.onRequestFailed(request);
        }

        @Override
        public void onRequestCancel(RequestObj request) {
            mRefreshListView.onRefreshComplete();
            super.onRequestCancel(request);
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

    /**
     * The mode is pull-down only, so onPullDownToRefresh, which reloads through getNew, is the
     * path taken in practice.
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            if (mGift != null) {
                mGift.getNew();
            }

        }

        @Override
        public void onPullUpToRefresh() {
            if (mGift != null) {
                mGift.getNextPage();
            }
        }

    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.car_item_layout) {
            // view is car_item_layout, and the icon is looked up inside it. An unset request is
            // sent only while the icon is hidden, meaning some car is in use.
            if(view.findViewById(R.id.car_item_selected_icon).getVisibility() == View.GONE)
                mGift.setUnUserCar();
        } else if (id == R.id.car_list_layout) {
            // Opens the car history for the shown account, not the logged-in one.
            CarHistoryActivity.launch(getActivity(),account);
        }
    }
}
