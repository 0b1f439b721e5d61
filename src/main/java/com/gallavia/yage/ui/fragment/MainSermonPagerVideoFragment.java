/*
 * Shows a two-column grid of albums loaded page by page, with feed ads mixed in between them. Each
 * page of 20 albums is fetched on a background thread and delivered on the main thread into
 * topicdata. setAdData then rebuilds topicAndAddata, the list the adapter draws, by placing ads
 * from the adList pool between the albums. Pull-to-refresh goes back to page 1 and load-more asks
 * for the next page. Ads are fetched in batches of ten, and ad objects still in the pool are
 * resumed and destroyed along with the fragment.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.adapter.MainSermonPagerVideoRecyclerAdapter;
import com.gallavia.yage.ui.view.GridSpacingItemDecoration;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Use the {@link MainSermonPagerVideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainSermonPagerVideoFragment extends RefreshBaseFragment implements View.OnClickListener {

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_video_rv)
    RecyclerView mainRv;

    /**
     * Built in onActivityCreated over topicAndAddata itself, so setAdData edits that list in place
     * and then notifies this adapter.
     */
    private MainSermonPagerVideoRecyclerAdapter adapter;

    /**
     * The page last requested: loadRequest sets it to 1, and loadMore adds one before each
     * request.
     */
    private int pageNum;

    /**
     * The merged albums and ad rows that the adapter shows; setAdData rebuilds it in full.
     */
    private List<KAlbum> topicAndAddata = new ArrayList<>();
    /**
     * Albums from all loaded pages in order, without ads; page 1 replaces the contents and later
     * pages append.
     */
    private List<KAlbum> topicdata = new ArrayList<>();

    private View rootView;

    //是否是第一次加载广告
    private boolean isFirstLoadAd = true;
    /**
     * Pool of ad objects not yet placed: setAdData takes from the front and fetchAd appends to the
     * end.
     */
    private List<Object> adList = new ArrayList<>();

    public MainSermonPagerVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MainSermonPagerVideoFragment.
     */
    public static MainSermonPagerVideoFragment newInstance() {
        MainSermonPagerVideoFragment fragment = new MainSermonPagerVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Asks ADManager for up to ten feed ads of the configured type and adds them to the pool. Only
     * the first non-empty result calls setAdData, so ads appear even if the albums arrived first.
     * Later results only refill the pool for the next rebuild.
     */
    public void fetchAd(){
        final String type = ADManager.getAdType(getContext(), Ad.AdSubType.AD_FEEDS);
        ADManager.get().FetchAdData(getContext(), type, Ad.AdSubType.AD_FEEDS, 10, new ADManager.AdNetworkLoadListener() {
            @Override
            public void OnAdLoad(List mDatas) {
                // Results that arrive after the activity is gone or finishing are dropped, as are
                // null or empty lists.
                if(getActivity() != null && !getActivity().isFinishing() && mDatas != null && mDatas.size() > 0){
                    adList.addAll(mDatas);
                    if (isFirstLoadAd){
                        isFirstLoadAd = false;
                        setAdData();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = super.onCreateView(inflater,container,savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MainSermonPagerVideoRecyclerAdapter(topicAndAddata);
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mainRv.setHasFixedSize(true);
        mainRv.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dp2px(getActivity(),4), false,false));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new MainSermonPagerVideoRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum sheet) {
                if (sheet != null && !TextUtils.isEmpty(sheet.getMid() + "")) {
                    AlbumDetialActivity.open(getActivity(), sheet);
                }
            }

            @Override
            public void openUser(View verifiv, String mid) {
                UserActivity.open(getActivity(), mid);
            }
        });
        // Both listeners lead to loadData: load-more moves to the next page, and refresh goes back
        // to page 1.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRequest();
            }
        });
        // Ads and the first page are requested together. Whichever arrives second brings in the
        // ads, because setAdData returns early while there are no albums.
        fetchAd();
        loadRequest();
    }
    private void loadMore(){
        pageNum++;
        loadData(pageNum);
    }

    private void loadRequest(){
        pageNum = 1;
        loadData(pageNum);
    }

    /**
     * Requests one page of 20 albums. Nothing happens while the view is unbound, and a toast
     * appears if the list address cannot be resolved. The subscription is kept in mSubscriptions.
     */
    private void loadData(final int page){
        if (refreshLayout == null){
            return;
        }
        String url = UrlManager.get().getUrlByKey("songlist_get_albumlist");
        if (TextUtils.isEmpty(url)){
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The request runs on a new thread and its callbacks come back on the main thread, so
        // onNext and onError may touch views directly.
        Subscription subscription = NetClient.getApi().DJAlbumList(url,page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotAlbumsCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null){
                            return;
                        }
                        if (e != null){
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page number decides which indicator to close: page 1 came
                                // from a refresh, and any other page from load-more.
                                if (page == 1){
                                    if (refreshLayout != null){
                                        refreshLayout.finishRefresh(100);
                                    }
                                }else{
                                    if (refreshLayout != null){
                                        refreshLayout.finishLoadMore(100);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotAlbumsCategory mySongSheets) {
                        if (getActivity() == null){
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), mySongSheets)) {
                            updateData(mySongSheets, page);
                        }
                        // The indicator for this request is closed here as well, because
                        // updateData is skipped when the response is not a success.
                        if (refreshLayout != null){
                            refreshLayout.finishRefresh(100);
                            if (page != 1){
                                refreshLayout.finishLoadMore(100);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Rebuilds topicAndAddata from topicdata. For the three listed ad types, an ad row goes in
     * before album 5, 10, 15 and so on, once the merged list holds more than three rows. A random
     * choice puts it at the end of the list or one place earlier. Example with ten albums and
     * enough ads: albums 1-4, ad, album 5, albums 6-9, ad, album 10, which is twelve rows. For any
     * other type, the albums are copied over without ads.
     */
    private void setAdData(){
        // With no albums there is nothing to place ads between, so the adapter keeps its current
        // rows.
        if(topicdata.size() == 0){
            return;
        }
        String type = ADManager.getAdType(getContext(), Ad.AdSubType.AD_FEEDS);
        if(!TextUtils.isEmpty(type) && (type.equals("bd") || type.equals("csj")  || type.equals("gdt"))){
            List<KAlbum> mListData = new ArrayList<>();
            Random r = new Random();
            for(int i=0;i<topicdata.size();i++){
                // When the pool runs dry, the remaining albums are appended without ads and
                // another batch is requested for the next rebuild.
                if (adList.size() == 0){
                    fetchAd();
                    mListData.addAll(topicdata.subList(i, topicdata.size()));
                    break;
                }

                int ran = r.nextInt(2);
                if((i + 1) % 5 == 0 && mListData.size() > 3){
                    KAlbum listData = new KAlbum();
                    // Each placed ad leaves the pool, so a later rebuild draws different ads
                    // instead of reusing these.
                    Object mObject = adList.remove(0);
                    listData.nativeResponseAd = mObject;
                    mListData.add(mListData.size() - ran, listData);
                }
                mListData.add(topicdata.get(i));
            }

            topicAndAddata.clear();
            topicAndAddata.addAll(mListData);
            adapter.notifyDataSetChanged();
        }else{
            topicAndAddata.clear();
            topicAndAddata.addAll(topicdata);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores a successful response: page 1 replaces topicdata and other pages append. An empty
     * later page only shows the no-more-data toast. Responses without a result or album list are
     * ignored, and nothing is stored while the view is unbound.
     */
    private void updateData(RespBody.HotAlbumsCategory mAlbumsData, int page){
        if (mAlbumsData == null || mAlbumsData.getResult() == null || mAlbumsData.getResult().getAlbums() == null){
            return;
        }
        if (refreshLayout != null){
            if (page == 1) {
                topicdata.clear();
                refreshLayout.finishRefresh(100);
            }else{
                refreshLayout.finishLoadMore(100);
                if (mAlbumsData.getResult().getAlbums().size() == 0){
                    ToastUtil.toast(getActivity(), "没有更多数据");
                    return;
                }
            }
            topicdata.addAll(mAlbumsData.getResult().getAlbums());
            adapter.notifyDataSetChanged();
            // The merged list is rebuilt from every loaded album after each page, so the ads are
            // laid out again from the top.
            setAdData();
        }
    }
    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_sermon_pager_video;
    }

    /**
     * Clears the stored albums before requesting page 1; the shown rows stay until the response
     * rebuilds them.
     */
    public void refresh(){
        topicdata.clear();
        loadRequest();
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Scrolls to the top and starts the refresh animation, which fires the refresh listener and so
     * reloads page 1.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null){
            mainRv.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Resumes only NativeUnifiedADData objects still in the pool; other ad types are left alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adList != null){
            for (Object mObject : adList){
                if(mObject != null && mObject instanceof NativeUnifiedADData){
                    ((NativeUnifiedADData)mObject).resume();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Destroys the pooled NativeUnifiedADData ads and then empties the pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adList != null){
            for (Object mObject : adList){
                if(mObject != null && mObject instanceof NativeUnifiedADData){
                    ((NativeUnifiedADData)mObject).destroy();
                }
            }
            adList.clear();
        }
    }
}
