/*
 * Shows one page after another of the users in a UserList of a given type for a given uid, loading
 * further pages when the list is pulled up from the bottom. The factory builds the UserList in the
 * constructor and passes the relation flag through the arguments bundle; onCreate restores the
 * list and uid from saved state when they are missing, then builds the adapter. initData needs
 * initView to have run first, because it uses the title view and the loading dialog created there.
 * The fragment listens to its own UserList, and each finished or failed request closes the dialog
 * and the refresh indicator.
 */
package com.garretra.kshare.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.adapter.SimplePeopleHasRecentContactAdapter;
import cn.symetix.gallavia.utils.RecentContactUtil;
import cn.symetix.gallavia.zone.SearchFansActivity;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class UserListFragment extends DefaultBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, RequestObj.RequestListener {
    
    private PullToRefreshListView mPullToRefreshListView;
    private ListView actualListView;
    /**
     * Request object holding the list type, uid and paging state; it is saved and restored across
     * recreation.
     */
    private UserList list;
    private TextView headTitleTv;
    private SimplePeopleHasRecentContactAdapter adapter;
    private ProgressLoadingDialog dialog;
    private boolean showRelation = false;
    
    /**
     * Leaves list and uid null; they are only filled later if onCreate finds them in saved state.
     */
    public UserListFragment(){
        
    }
    
    /**
     * Only showRelation travels in the arguments bundle; type and uid live in fields, so after
     * recreation they come back only through onSaveInstanceState.
     */
    public static UserListFragment newInstance(UserList.UserListType type, String uid, boolean showRelation) {
        UserListFragment listFragment = new UserListFragment(type, uid);
        Bundle args = new Bundle();
        args.putBoolean("relation", showRelation);
        listFragment.setArguments(args);
        return listFragment;
    }

    public UserListFragment(UserList.UserListType t, String uid){
        list = new UserList(t);
        list.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
        this.uid = uid;
    }
    
    public String uid;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are written, so the matching reads in onCreate may return null.
        if(list != null)
            outState.putSerializable("user_list", list);
        if(uid != null)
            outState.putString("uid", uid);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and only fills fields that are still null, so values set
        // by the constructor win over saved ones.
        if(list == null && savedInstanceState != null) {
            list = (UserList) savedInstanceState.get("user_list");
        }
        if(uid == null && savedInstanceState != null) {
            uid = (String) savedInstanceState.get("uid");
        }
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showRelation = getArguments().getBoolean("relation", false);
        }
        adapter = new SimplePeopleHasRecentContactAdapter(getActivity());
        adapter.showRelation = showRelation;
        // isMe is set only when both list and uid are present: true when uid equals the signed-in
        // account's uid, else false; with an empty uid the adapter keeps its default.
        if(list != null && !TextUtils.isEmpty(uid)) {
            if(Session.getCurrentAccount().uid.equals(uid)) {
                adapter.isMe = true;
            }
            else {
                adapter.isMe = false;
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Only the Follows list gets recent contacts, and on every resume deleteRecentContactIfHas
        // runs before addRecentContactUsersToAdapter.
        if(list.type == UserList.UserListType.Follows) {
            RecentContactUtil.getInstance().deleteRecentContactIfHas(adapter);
            RecentContactUtil.getInstance().addRecentContactUsersToAdapter(getContext(), adapter);
        }
    }
    
    @Override
    protected void initView(View view) {
        view.findViewById(R.id.head_back).setOnClickListener(this);
        headTitleTv = (TextView) view.findViewById(R.id.head_title);
        view.findViewById(cn.symetix.gallavia.R.id.head_layout_back).setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(cn.symetix.gallavia.R.id.public_items_listview);
        // Pulling up at the bottom calls onRefresh, which asks for the next page instead of
        // reloading from the start.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.setDividerHeight(0);
        actualListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(this);
        // The adapter also handles item clicks.
        actualListView.setOnItemClickListener(adapter);
        actualListView.setScrollbarFadingEnabled(false);
        dialog = new ProgressLoadingDialog(getActivity(), "Loading");
        /*
         * 关注人界面，增加查找好友功能。
         * 注意: 粉丝列表不显示这个可以搜索好友的入口.
         * */
        view.findViewById(cn.symetix.gallavia.R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFansActivity.launch(UserListFragment.this.getContext());
            }
        });
        // Every list type other than Follows hides the search entry.
        if (list.type != UserList.UserListType.Follows) {
            view.findViewById(cn.symetix.gallavia.R.id.ll_edit_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected int preContentView() {
        return cn.symetix.gallavia.R.layout.frag_fans_list;
    }

    @Override
    protected void initData() {
        // Types other than Fans and Follows leave the title as the layout sets it.
        switch (list.type) {
        case Fans:
            headTitleTv.setText(cn.symetix.gallavia.R.string.zone_fans);
            break;
        case Follows:
            headTitleTv.setText(cn.symetix.gallavia.R.string.zone_attention);
            break;
        default:
            break;
        }
        // uid and listener are set before getNextPage, so the first request targets this user and
        // its result reaches onRequestFinished.
        list.uid = uid;
        list.setListener(this);
        list.getNextPage();
        // The dialog stays up until onRequestFinished or onRequestFailed dismisses it.
        dialog.show();
    }

    @Override
    public void onRequestCancel(RequestObj request) {
        
    }

    @Override
    public void onRequestStarted(RequestObj request) {
        
    }

    @Override
    public void onRequestFinished(RequestObj request) {
        KShareUtil.dismissAlerDialog(dialog);
        mPullToRefreshListView.onRefreshComplete();
        // Each finished request hands list.getList() to the adapter through addItem.
        adapter.addItem(list.getList());
    }

    @Override
    public void onRequestFailed(RequestObj request) {
        KShareUtil.dismissAlerDialog(dialog);
        mPullToRefreshListView.onRefreshComplete();
        // The toast uses the application context and builds its text from the failed request.
        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), request);
    }

    @Override
    public void onRequesting(RequestObj request) {
        
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.head_back) {
            KShareUtil.pop(this);
        }
    }

    @Override
    public void onRefresh() {
        // With no further page, only the refresh indicator is stopped, so the pull gesture does
        // not keep spinning.
        if(list.canDoNext()) {
            list.getNextPage(); 
        }
        else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }


}
