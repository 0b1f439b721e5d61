/*
 * Shows one paged ranking list for a song, with its list type chosen by whoever creates it. The
 * view tree is inflated and bound once in onCreate, and onCreateView returns that same container,
 * so views and loaded items outlive a detach. initData builds a WeiBoList request, picks an
 * adapter by type and asks for the first page. onRequestFinished then appends or replaces items
 * and refreshes the empty-state panel. A receiver registered in onCreate and removed in onDestroy
 * scrolls the list to the top when a broadcast names this activity and page.
 */
package cn.symetix.gallavia.accompany;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.utils.DialogUtil;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class AccompanyRankFragment extends BaseFragment implements RequestObj.RequestListener, View.OnClickListener {
    public TextView tv_header;
    private ViewGroup mContainer;
    @BindView(R.id.rcv)
    public RecyclerView rcv;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    private Song mSong;
    private WeiBoList mList;
    private BaseRecyclerAdapter mAdapter;
    private String bzid;
    private int mIndex;
    private WeiBoList.WeiBoListType mType = WeiBoList.WeiBoListType.WeekTopics;
    private LinearLayoutManager layoutManager;
    private boolean needScrollToTop;

    /**
     * Fields are set directly on the new instance; pos is the page index later compared with the
     * index carried by broadcasts.
     */
    public static AccompanyRankFragment newInstance(WeiBoList.WeiBoListType type, Song songDJS,String songBzid, int pos) {
        AccompanyRankFragment fragment = new AccompanyRankFragment();
        fragment.mSong = songDJS;
        fragment.bzid = songBzid;
        fragment.mIndex = pos;
        fragment.mType = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating here, with no parent, makes the bound views exist before onCreateView;
        // initView, initData and isNoResult below all rely on that.
        mContainer = (ViewGroup)View.inflate(getContext(), cn.symetix.gallavia.R.layout.frag_accompany_rank, null);
        ButterKnife.bind(this, mContainer);
        initView();
        initData();
        // Runs before any result arrives, so with network the empty message for this list type
        // shows until onRequestFinished calls it again.
        isNoResult();
        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //脱离期间收到过回到顶部的广播时，在重新创建视图后再滚动到顶部
        if (needScrollToTop){
            ULog.out("sing.broadcast.onCreateView.needScrollToTop="+mIndex);
            // The scroll is delayed 150 ms so it runs after the returned container is attached
            // again.
            rcv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(0,0);
                }
            }, 150);
            // Cleared so later view recreations don't scroll again unless a new broadcast sets it.
            needScrollToTop = false;
        }
        return mContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate; the receiver stays registered while the view
        // is gone, which lets a detached page record needScrollToTop.
        getContext().unregisterReceiver(mReceiver);
    }

    /**
     * 点击事件集合
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == cn.symetix.gallavia.R.id.btn_remote_music){
            downSong();
        } else if (id == cn.symetix.gallavia.R.id.zone_userhead_image){
            entrySingerList();
        }
    }

    private void initView() {
        // Kept in a field because the receiver and onCreateView scroll through it.
        layoutManager=new LinearLayoutManager(getContext());
        rcv.setLayoutManager(layoutManager);
        rcv.setFocusable(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mList stays null when initData returned early with no song; then there is
                // nothing more to load.
                if(mList != null && mList.hasMoreData())
                    mList.getNextPage();
                else{
                    refresh_layout.setEnableLoadMore(false);
                    ToastUtils.show(getActivity(),"已经到底了");
                }
            }
        });
    }

    private void initData() {
        if (this.mSong == null)
            return;
        // The song's own bzid replaces any bzid passed to newInstance.
        bzid = this.mSong.bzid;
        mList = new WeiBoList(mType);
        mList.bzid = bzid;
        this.mSong.refresh();
        mList.setListener(this);
        // Week and overall ranks share one adapter and invitations use another; any other type
        // leaves mAdapter null, so results are never shown.
        switch (mType){
            case WeekTopics:
            case HotRecordHistory:
                mAdapter = new WeiBoBanzouRankAdapter(getActivity());
                rcv.setAdapter(mAdapter);
                break;
            case HistoryYaoqing:
                mAdapter = new WeiBoBanzouRankInviteAdapter(getActivity());
                rcv.setAdapter(mAdapter);
                break;
        }

        // The first page's result comes back through onRequestFinished, since this fragment was
        // set as the list's listener above.
        mList.getNew();
    }

    /**
     * 进入歌手的伴奏列表
     */
    private void entrySingerList(){
        if (TextUtils.isEmpty(mSong.singer))
            return;
        // The regex with limit 2 keeps only the first name, e.g. "A&B/C" gives "A".
        String singerStr = mSong.singer.split("&|/",2)[0];
        final Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.BySinger, singerStr);
        channel.title = singerStr;
        BanzouSimpleActivity.launch(getActivity(), channel);
    }

    /**
     * 无结果界面显示
     */
    public void isNoResult(){
        // Results can arrive after the activity is gone, so the panel is left alone then.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Being offline takes precedence over any items already loaded; tapping the panel retries
        // the first page.
        if(!NetWorkUtil.isNetworkState(getActivity())) {
            mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_layout).setVisibility(View.VISIBLE);
            mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mList != null)
                        mList.getNew();
                }
            });
            ((ImageView) mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_icon)).setImageResource(cn.symetix.gallavia.R.drawable.btn_no_network);
            ((TextView) mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_text_tip)).setText(cn.symetix.gallavia.R.string.neterror_tip_retry);
        }else {
            // With network the panel hides only when the adapter holds at least one item;
            // otherwise it shows an icon and a message for this list type.
            if (mAdapter!= null && mAdapter.getItemCount() >0){
                mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_layout).setVisibility(View.GONE);
            }else {
                mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_layout).setVisibility(View.VISIBLE);
                ((ImageView) mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_icon)).setImageResource(cn.symetix.gallavia.R.drawable.message_no_view_icon);
                switch (mType) {
                    case WeekTopics:
                        ((TextView) mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_text_tip)).setText("暂无人上榜，快来演唱成为第一名吧！");
                        break;
                    case HotRecordHistory:
                        ((TextView) mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_text_tip)).setText("暂无人上榜，快来演唱占据榜首吧");
                        break;
                    case HistoryYaoqing:
                        ((TextView) mContainer.findViewById(cn.symetix.gallavia.R.id.no_result_text_tip)).setText("暂无人发起合唱，您来成为第一个吧！");
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestStarted(RequestObj obj) { }

    @Override
    public void onRequesting(RequestObj obj) { }

    @Override
    public void onRequestFinished(RequestObj obj) {
        // Stops the load-more spinner for both a first page and a next page.
        refresh_layout.finishLoadMore();
        // isMore separates a next-page result, which is appended, from a fresh one, which replaces
        // all current items.
        if(mList.isMore){
            // Adapters that don't implement IWeiBoAdapter are left untouched.
            if(mAdapter instanceof IWeiBoAdapter)
                ((IWeiBoAdapter)mAdapter).addItem(mList.getList());
        } else {
            if(mAdapter instanceof IWeiBoAdapter){
                ((IWeiBoAdapter)mAdapter).clearItem();
                ((IWeiBoAdapter)mAdapter).addItem(mList.getList());
            }
        }
        // Marks the footer as finished once the list reports no more pages; the load-more listener
        // otherwise turns loading off and shows a toast.
        if(!mList.hasMoreData())
            refresh_layout.setNoMoreData(true);
        isNoResult();
    }

    @Override
    public void onRequestFailed(RequestObj obj) {
        // Failure and cancel only stop the spinner, so items and the panel stay as they were.
        refresh_layout.finishLoadMore();
    }

    @Override
    public void onRequestCancel(RequestObj obj) {
        refresh_layout.finishLoadMore();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default marks a missing page index, which is rejected just below.
            int currPageIndex = intent.getIntExtra("currPageIndex", -1);
            String currActivityName = intent.getStringExtra("currActivityName");
            if (currPageIndex == -1||TextUtils.isEmpty(currActivityName)||getActivity()==null||layoutManager==null)
                return;
            // Only broadcasts naming the hosting activity by simple class name act, so pagers in
            // other activities that use the same action ignore it.
            if(!currActivityName.equals(getActivity().getClass().getSimpleName()))
                return;

            ULog.out("sing.broadcast.action="+intent.getAction()+",currPageIndex="+currPageIndex+",mIndex="+mIndex
            +",activity="+currActivityName);
            switch (intent.getAction()){
                case "BROADCAST_RECYLERVIEW_SCROLL_TO_TOP":
                    // Only the page whose index matches scrolls, e.g. currPageIndex 1 moves only
                    // the overall-rank page.
                    if (currPageIndex==mIndex){
                        ULog.out("sing.broadcast.totop="+mIndex+",isDetached"+isDetached());
                        if (isDetached()){//该Fragment目前是否已经脱离该activity
                            needScrollToTop = true;
                        }else {//该Framgent还在Activity中。
                            layoutManager.scrollToPositionWithOffset(0,0);
                        }
                    }
                    break;
            }
        }
    };
    private void registerBroadcast(){
        IntentFilter filter = new IntentFilter();
        // Must equal the action string matched in the receiver's switch.
        filter.addAction("BROADCAST_RECYLERVIEW_SCROLL_TO_TOP");
        getContext().registerReceiver(mReceiver, filter);
    }

    private void downSong(){
        DialogUtil.showRecordDialog(this.mSong, getActivity());
    }
}
