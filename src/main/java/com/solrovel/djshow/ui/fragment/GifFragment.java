/*
 * Loads GIF entries from a network endpoint page by page and shows them in a four-column grid.
 * onActivityCreated sets up the grid and the load-more listener, then requests page 0. loadData
 * sends the request on a new thread and handles the reply on the main thread. It turns each
 * returned item into a ResMetaInfo of type TYPE_NET_GIF that carries the item's path and rid, then
 * passes the batch to dealResult. dealResult merges the batch into reslist, the list the adapter
 * also reads. Load-more is switched off once a page comes back null or empty.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.kuaiyuhudong.djshow.R;
import com.solrovel.djshow.ui.adapter.DJGifAndPicAdapter;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.listener.KeyboardListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GifFragment extends BaseFragment {

    /**
     * The generated binding class sets these view fields. They are null before binding and after
     * unbind.
     */
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(cn.symetix.gallavia.R.id.rv_gift_container)
    RecyclerView rv_gift_container;
    @BindView(cn.symetix.gallavia.R.id.tv_empty)
    TextView tv_empty;

    private DJGifAndPicAdapter adapter;
    private KeyboardListener listener;
    /**
     * The adapter holds this same list object, so it is changed in place and then announced with
     * notifyDataSetChanged. Assigning a new list would detach it from the adapter.
     */
    private List<ResMetaInfo> reslist = new ArrayList<>();
    /**
     * Holds the index of the last page requested. It starts at 0 and goes up by one before each
     * load-more request.
     */
    private int pageNUm = 0;

    /**
     * The no-argument constructor below leaves listener null. onActivityCreated then tries to take
     * it from the parent fragment.
     */
    public GifFragment(KeyboardListener listener) {
        this.listener = listener;
    }

    public GifFragment() {
    }

    @Override
    public int getContentView() {
        return cn.symetix.gallavia.R.layout.dj_fragment_gif;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment the system recreates gets its listener from the keyboard that holds it.
        if (listener == null && getParentFragment() instanceof KeyboardListener) {
            listener = (KeyboardListener) getParentFragment();
        }

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, the first load-more after page 0 raises the index to 1 and requests
                // page 1.
                pageNUm++;
                loadData(pageNUm);
            }
        });

        rv_gift_container.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_gift_container.setHasFixedSize(true);
        rv_gift_container.setItemAnimator(new DefaultItemAnimator());
        // If neither the constructor nor the parent fragment supplied a listener, the adapter
        // receives null here.
        adapter = new DJGifAndPicAdapter(reslist, listener, 1);
        adapter.hideGif();
        rv_gift_container.setAdapter(adapter);


        // dealResult treats page 0 as a fresh list and clears reslist before adding to it.
        loadData(pageNUm);
    }

    private void loadData(int pageNum) {
        String giflist = UrlManager.get().getUrlByKey("res_giflist");
        // The request runs on a new thread, and its callbacks come back on the Android main
        // thread, so they can touch the views directly.
        Subscription subscribe = NetClient.getApi().queryGifList(giflist, pageNum).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.
                newThread()).subscribe(new Subscriber<RespBody.QueryResGifInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(App.getInstance(), "网络错误");
                }
                // When the fragment is no longer attached, the views may already be unbound, so
                // the load-more indicator is only stopped while an activity is present.
                if (getActivity() != null) {
                    refresh_layout.finishLoadMore();
                }
            }

            @Override
            public void onNext(RespBody.QueryResGifInfo resGifInfo) {
                // Drops the reply if the fragment has been detached while the request was running.
                if (getActivity() == null) {
                    return;
                }
                List<ResMetaInfo> knapsackList = new ArrayList<>();
                // With no result, the load-more indicator is stopped and further loading is
                // disabled. reslist is left as it was.
                if (resGifInfo == null || resGifInfo.getResult() == null) {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                    return;
                }
                List<RespBody.QueryResGifInfo.ResGifInfo> gifInfoList = resGifInfo.getResult().getData();
                // An empty page ends paging in the same way. For example, if page 3 returns 0
                // items, load-more is turned off and dealResult is not called.
                if (gifInfoList != null && gifInfoList.size() > 0) {
                    for (RespBody.QueryResGifInfo.ResGifInfo gifinfo : gifInfoList) {
                        ResMetaInfo metaInfo = new ResMetaInfo(ResMetaInfo.TYPE_NET_GIF, gifinfo.path);
                        metaInfo.setRid(gifinfo.rid);
                        knapsackList.add(metaInfo);
                    }
                } else {
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                    return;
                }
                // pageNum here is the loadData parameter, so the reply is matched to the page that
                // was asked for.
                dealResult(knapsackList, pageNum);
            }
        });
        // The subscription is added to the base fragment's subscription set only when that set
        // exists.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscribe);
        }
    }

    /**
     * 处理返回结果展示在UI上
     *
     * @param knapsackList
     * @param pageNum
     */
    private void dealResult(List<ResMetaInfo> knapsackList, int pageNum) {
        // The load-more animation is always ended first, whatever the batch holds.
        refresh_layout.finishLoadMore();
        // Page 0 replaces the contents and later pages append to them. For example, 20 items on
        // page 0 and 20 on page 1 give 40 entries.
        if (pageNum == 0) {
            reslist.clear();
        }
        if (knapsackList != null && knapsackList.size() > 0) {
            reslist.addAll(knapsackList);
        }
        if (reslist.size() > 0) {
            tv_empty.setVisibility(View.INVISIBLE);
            rv_gift_container.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            rv_gift_container.setVisibility(View.INVISIBLE);
            tv_empty.setVisibility(View.VISIBLE);
        }
        // Load-more stays enabled only when this page brought at least one item.
        if (knapsackList == null || knapsackList.size() == 0) {
            refresh_layout.setEnableLoadMore(false);
        } else {
            refresh_layout.setEnableLoadMore(true);
        }
    }
}
