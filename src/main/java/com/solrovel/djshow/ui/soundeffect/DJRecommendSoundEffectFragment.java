/*
 * Shows a pageable list of recommended sound-effect presets under a header that mirrors the global
 * effect state held by DJSoundEffectManager. On creation it paints the header, subscribes to
 * on/off changes, seeds the list from a disk cache or a built-in JSON response, and then fetches
 * page 1 from the server, which replaces the list and rewrites the cache. Choosing a preset
 * downloads its settings file through DJEffectDownloadManager and starts it; if that download
 * fails, the preset with the same id in a built-in settings table is started instead. The download
 * manager receives its callback through a setter, so each caller sets the listener just before
 * starting a load, and view teardown clears it.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJRecommendSongEffectBean;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.google.gson.reflect.TypeToken;
import com.solrovel.djshow.utils.CheckUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Expects to be hosted by DJSettingEffectActivity, because goEffect casts the host activity to
 * that type for non-recommended effects.
 */
public class DJRecommendSoundEffectFragment extends BaseFragment {

    @BindView(R.id.iv_sound_effect_switch)
    ImageView ivSoundEffectSwitch;
    @BindView(R.id.tv_effect_status)
    TextView tvEffectStatus;
    @BindView(R.id.tv_effect_name)
    TextView tvEffectName;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Pull-to-refresh restarts paging at page 1, and pull-up loads the page stored in pageNum.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Captured in onActivityCreated and used as the context for toasts and response checks, so it
     * is null until then.
     */
    private Activity mContext;
    /**
     * Built in onActivityCreated, so code that can run before that point checks it for null.
     */
    private DJRecommendSoundEffectAdapter adapter;
    /**
     * Owned here and handed to the adapter by reference, so it is only mutated in place and
     * followed by notifyDataSetChanged; reassigning the field would detach it from what the
     * adapter shows.
     */
    private List<DJRecommendSongEffectBean.ResultBean.ServiceEffectDataBean> mRecommendList = new ArrayList<>();

    /**
     * Page to request next, taken from the server's page_next; refresh resets it to 1.
     */
    private int pageNum;
    /**
     * Page number of the last successful response, reset to 0 by refresh; when it equals pageNum,
     * loadMore treats the list as finished.
     */
    private int curPageNum;

    /**
     * Full settings for the built-in presets (balance, bass, reverb and ten equalizer bands, each
     * with an isOpen flag, plus id and name), parsed as a list of DJSoundEffectBean when a preset
     * download fails; its ids match every mid in DEFAULT_RESULT, so any built-in list entry can be
     * started offline.
     */
    private static String DEFAULT_RECOMMEND_VALUS_LIST = "[{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.25,\"dry\":0.75,\"isOpen\":true,\"progress\":50,\"roomSize\":0.5,\"wet\":0.333,\"width\":0.5},\"equalizer_125\":{\"isOpen\":true,\"value\":4.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_250\":{\"isOpen\":true,\"value\":2.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_32\":{\"isOpen\":true,\"value\":4.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":3.0},\"equalizer_500\":{\"isOpen\":true,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":4.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"a4d2bc99e0dee492\",\"name\":\"迷幻舞池\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.25,\"dry\":0.75,\"isOpen\":true,\"progress\":50,\"roomSize\":0.5,\"wet\":0.333,\"width\":0.5},\"equalizer_125\":{\"isOpen\":true,\"value\":3.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":1.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_250\":{\"isOpen\":true,\"value\":2.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_32\":{\"isOpen\":true,\"value\":2.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_500\":{\"isOpen\":false,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":2.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":4.0},\"id\":\"54501e5d80697e5c\",\"name\":\"摇滚回忆\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":true,\"value\":0.8},\"chain_reverb\":{\"damping\":0.3,\"dry\":0.75,\"isOpen\":true,\"progress\":80,\"roomSize\":0.74,\"wet\":0.333,\"width\":0.76},\"equalizer_125\":{\"isOpen\":true,\"value\":4.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":3.0},\"equalizer_250\":{\"isOpen\":true,\"value\":0.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_32\":{\"isOpen\":true,\"value\":4.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":3.0},\"equalizer_500\":{\"isOpen\":false,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":4.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"6c4b00c5e32f7613\",\"name\":\"动态电音\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.0,\"dry\":0.0,\"isOpen\":false,\"progress\":0,\"roomSize\":0.0,\"wet\":0.0,\"width\":0.0},\"equalizer_125\":{\"isOpen\":true,\"value\":-4.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":-6.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":-1.0},\"equalizer_250\":{\"isOpen\":true,\"value\":-4.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_32\":{\"isOpen\":true,\"value\":-6.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":5.0},\"equalizer_500\":{\"isOpen\":true,\"value\":-2.0},\"equalizer_64\":{\"isOpen\":true,\"value\":-4.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"6bc1365659a080f1\",\"name\":\"复古收音机\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":true,\"value\":1.6},\"chain_reverb\":{\"damping\":0.25,\"dry\":0.75,\"isOpen\":true,\"progress\":50,\"roomSize\":0.5,\"wet\":0.333,\"width\":0.5},\"equalizer_125\":{\"isOpen\":true,\"value\":3.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_250\":{\"isOpen\":true,\"value\":2.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_32\":{\"isOpen\":true,\"value\":3.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_500\":{\"isOpen\":true,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":3.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"b710642bfc161a54\",\"name\":\"Live House\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.0,\"dry\":0.75,\"isOpen\":true,\"progress\":0,\"roomSize\":0.0,\"wet\":0.111,\"width\":0.0},\"equalizer_125\":{\"isOpen\":false,\"value\":0.0},\"equalizer_16k\":{\"isOpen\":false,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":3.0},\"equalizer_250\":{\"isOpen\":false,\"value\":0.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":3.0},\"equalizer_32\":{\"isOpen\":false,\"value\":0.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":3.0},\"equalizer_500\":{\"isOpen\":true,\"value\":1.0},\"equalizer_64\":{\"isOpen\":false,\"value\":0.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":1.0},\"id\":\"1eff830f32fa1fbc\",\"name\":\"清澈人声\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.3,\"dry\":0.75,\"isOpen\":true,\"progress\":80,\"roomSize\":0.74,\"wet\":0.333,\"width\":0.76},\"equalizer_125\":{\"isOpen\":false,\"value\":0.0},\"equalizer_16k\":{\"isOpen\":false,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_250\":{\"isOpen\":false,\"value\":0.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_32\":{\"isOpen\":false,\"value\":0.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":4.0},\"equalizer_500\":{\"isOpen\":true,\"value\":1.0},\"equalizer_64\":{\"isOpen\":false,\"value\":0.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":1.0},\"id\":\"d238b1b578d863d0\",\"name\":\"灵动人声\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.5,\"dry\":0.75,\"isOpen\":true,\"progress\":100,\"roomSize\":0.9,\"wet\":0.333,\"width\":1.0},\"equalizer_125\":{\"isOpen\":true,\"value\":3.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_250\":{\"isOpen\":true,\"value\":2.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_32\":{\"isOpen\":true,\"value\":3.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_500\":{\"isOpen\":true,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":3.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"ec00174be1b02da0\",\"name\":\"超级现场\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.0,\"dry\":0.0,\"isOpen\":false,\"progress\":0,\"roomSize\":0.0,\"wet\":0.0,\"width\":0.0},\"equalizer_125\":{\"isOpen\":true,\"value\":7.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_250\":{\"isOpen\":true,\"value\":2.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_32\":{\"isOpen\":true,\"value\":6.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_500\":{\"isOpen\":true,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":5.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"5570a6165a79a5b5\",\"name\":\"重低音炮\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.25,\"dry\":0.75,\"isOpen\":true,\"progress\":50,\"roomSize\":0.5,\"wet\":0.333,\"width\":0.5},\"equalizer_125\":{\"isOpen\":true,\"value\":6.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":2.0},\"equalizer_250\":{\"isOpen\":true,\"value\":2.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":3.0},\"equalizer_32\":{\"isOpen\":true,\"value\":6.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":2.0},\"equalizer_500\":{\"isOpen\":true,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":4.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"5e6a5f5de7ccbf8d\",\"name\":\"迪斯科\"},{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.25,\"dry\":0.75,\"isOpen\":true,\"progress\":50,\"roomSize\":0.5,\"wet\":0.333,\"width\":0.5},\"equalizer_125\":{\"isOpen\":true,\"value\":4.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_250\":{\"isOpen\":true,\"value\":1.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_32\":{\"isOpen\":true,\"value\":3.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_500\":{\"isOpen\":true,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":2.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"ddf7e613bb1e8c8f\",\"name\":\"经典DJ\"}]";
    /**
     * Built-in list response with 11 entries, used only when the cache holds no usable result;
     * page and page_next are both 1, so after it loads loadMore reports the end.
     */
    private static String DEFAULT_RESULT = "{\"result\": {\"count\": 50, \"page_count\": 1, \"limit\": 11, \"page_previous\": 1, \"offset\": 0, \"total\": 11, \"data\": [{\"path\": \"http://cdn.effects.example/effects/ddf7e613bb1e8c8f.actxt\", \"mid\": \"ddf7e613bb1e8c8f\", \"ts\": 1594384499, \"name\": \"\\u7ecf\\u5178DJ\"}, {\"path\": \"http://cdn.effects.example/effects/a4d2bc99e0dee492.actxt\", \"mid\": \"a4d2bc99e0dee492\", \"ts\": 1594384499, \"name\": \"\\u8ff7\\u5e7b\\u821e\\u6c60\"}, {\"path\": \"http://cdn.effects.example/effects/54501e5d80697e5c.actxt\", \"mid\": \"54501e5d80697e5c\", \"ts\": 1594384499, \"name\": \"\\u6447\\u6eda\\u56de\\u5fc6\"}, {\"path\": \"http://cdn.effects.example/effects/6c4b00c5e32f7613.actxt\", \"mid\": \"6c4b00c5e32f7613\", \"ts\": 1594384499, \"name\": \"\\u52a8\\u6001\\u7535\\u97f3\"}, {\"path\": \"http://cdn.effects.example/effects/6bc1365659a080f1.actxt\", \"mid\": \"6bc1365659a080f1\", \"ts\": 1594384499, \"name\": \"\\u590d\\u53e4\\u6536\\u97f3\\u673a\"}, {\"path\": \"http://cdn.effects.example/effects/b710642bfc161a54.actxt\", \"mid\": \"b710642bfc161a54\", \"ts\": 1594384499, \"name\": \"Live House\"}, {\"path\": \"http://cdn.effects.example/effects/1eff830f32fa1fbc.actxt\", \"mid\": \"1eff830f32fa1fbc\", \"ts\": 1594384499, \"name\": \"\\u6e05\\u6f88\\u4eba\\u58f0\"}, {\"path\": \"http://cdn.effects.example/effects/d238b1b578d863d0.actxt\", \"mid\": \"d238b1b578d863d0\", \"ts\": 1594384499, \"name\": \"\\u7075\\u52a8\\u4eba\\u58f0\"}, {\"path\": \"http://cdn.effects.example/effects/ec00174be1b02da0.actxt\", \"mid\": \"ec00174be1b02da0\", \"ts\": 1594384499, \"name\": \"\\u8d85\\u7ea7\\u73b0\\u573a\"}, {\"path\": \"http://cdn.effects.example/effects/5570a6165a79a5b5.actxt\", \"mid\": \"5570a6165a79a5b5\", \"ts\": 1594384499, \"name\": \"\\u91cd\\u4f4e\\u97f3\\u70ae\"}, {\"path\": \"http://cdn.effects.example/effects/5e6a5f5de7ccbf8d.actxt\", \"mid\": \"5e6a5f5de7ccbf8d\", \"ts\": 1594384499, \"name\": \"\\u8fea\\u65af\\u79d1\"}], \"page\": 1, \"page_next\": 1}}";

    /**
     * Takes no arguments; all state comes from the singletons and the server once the view exists.
     */
    public static DJRecommendSoundEffectFragment newInstance() {
        return new DJRecommendSoundEffectFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        // Paint the header from the manager's current state first, so it is correct before any
        // change callback arrives.
        ivSoundEffectSwitch.setSelected(DJSoundEffectManager.getInstance().isOpenSoundEffect());
        if (DJSoundEffectManager.getInstance().getCurEffectBean() != null) {
            // The status text toggles between two labels by the on/off flag, and the effect name
            // is shown only for recommended or system effects; any other effect gets the fixed
            // custom label.
            tvEffectStatus.setText(DJSoundEffectManager.getInstance().isOpenSoundEffect() ? "当前音效" : "开启音效");
            if (DJSoundEffectManager.getInstance().curEffectIsRecommend()) {
                tvEffectName.setText(DJSoundEffectManager.getInstance().getCurEffectBean().name);
            } else if (DJSoundEffectManager.getInstance().curEffectIsSystem()) {
                tvEffectName.setText(DJSoundEffectManager.getInstance().getCurEffectBean().name);
            } else {
                tvEffectName.setText("自定义");
            }
            // The accent colour marks the name while effects are on; white means they are off.
            tvEffectName.setTextColor(DJSoundEffectManager.getInstance().isOpenSoundEffect() ? 0xffEC2D64 : Color.WHITE);

            // Still null on the first pass, because the adapter is built further down; this
            // matters when the fragment instance is reused for a new view.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // The manager may call back off the main thread, so the update is posted to the main
        // looper; the name comes from the callback's argument rather than from getCurEffectBean.
        DJSoundEffectManager.getInstance().addIsOpenSoundEffectListener(new DJSoundEffectManager.IsOpenSoundEffectListener() {
            @Override
            public void isOpenEffect(boolean is_open,String effect_name) {
                //切换到主线程更新UI
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Returns early when the bound switch is null, so an update posted after
                        // the views are gone does nothing.
                        if (ivSoundEffectSwitch == null) {
                            return;
                        }
                        ivSoundEffectSwitch.setSelected(is_open);
                        tvEffectStatus.setText(DJSoundEffectManager.getInstance().isOpenSoundEffect() ? "当前音效" : "开启音效");

                        if (DJSoundEffectManager.getInstance().curEffectIsRecommend()) {
                            tvEffectName.setText(effect_name);
                        } else if (DJSoundEffectManager.getInstance().curEffectIsSystem()) {
                            tvEffectName.setText(effect_name);
                        } else {
                            tvEffectName.setText("自定义");
                        }
                        tvEffectName.setTextColor(DJSoundEffectManager.getInstance().isOpenSoundEffect() ? 0xffEC2D64 : Color.WHITE);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // The adapter reports which row's use button was pressed; that row's settings file is
        // downloaded and started, not just selected.
        adapter = new DJRecommendSoundEffectAdapter(getActivity(), mRecommendList, new DJRecommendSoundEffectAdapter.OnUseClickListener() {
            @Override
            public void onUseClick(DJRecommendSongEffectBean.ResultBean.ServiceEffectDataBean click_bean,int curPosition) {
                // The listener is set before loadEffectFromUrl so the result of this download
                // reaches this handler; it replaces whatever listener downServiceEffectFile may
                // have set.
                DJEffectDownloadManager.getInstance().setOnLoadListener(new DJEffectDownloadManager.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(DJSoundEffectBean down_bean) {
                        // Marks the bean as coming from the server list, which the manager's
                        // curEffectIsRecommend check and the header logic rely on.
                        down_bean.is_service_recommend = true;
                        LogUtil.e(GsonUtil.getGson().toJson(down_bean));
                        //下载成功后开启音效
                        DJSoundEffectManager.getInstance().startEffect(down_bean);
                        adapter.notifyDataSetChanged();
                    }

                    // The built-in table is parsed again on every failure and searched for an id
                    // equal to the clicked mid; Objects.equals tolerates a null id or mid, and if
                    // nothing matches, no effect is started.
                    @Override
                    public void onLoadFail(String effect_id) {
                        //下载失败时按 mid 从内置的默认音效中查找
                        List<DJSoundEffectBean> down_bean_list = GsonUtil.getGson().fromJson(DEFAULT_RECOMMEND_VALUS_LIST, new TypeToken<List<DJSoundEffectBean>>() {
                        }.getType());

                        for (DJSoundEffectBean down_bean : down_bean_list) {
                            if (Objects.equals(down_bean.id,click_bean.mid)){
                                down_bean.is_service_recommend = true;
                                LogUtil.e(GsonUtil.getGson().toJson(down_bean));
                                //开启音效
                                DJSoundEffectManager.getInstance().startEffect(down_bean);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                // The download URL comes from the bean's own helper, not directly from its path
                // field.
                String effect_path = click_bean.getEffectpathWithCacheParam();
                DJEffectDownloadManager.getInstance().loadEffectFromUrl(getActivity(), effect_path);
            }
        });

        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);

        // Both handlers delegate to the paging methods below, which finish the refresh or
        // load-more animation themselves.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        // The cache read here is written by loadEffectFormService after each successful page-1
        // response, so the list opens with the last server result when one exists.
        DJRecommendSongEffectBean recommendBeans = CacheUtil.getCache(getActivity(), "CACHE_RECOMMEND_EFFECTS", DJRecommendSongEffectBean.class);
        if (recommendBeans == null || recommendBeans.result == null) {
            recommendBeans = GsonUtil.getGson().fromJson(DEFAULT_RESULT, DJRecommendSongEffectBean.class);
        }
        // Seeding the list before the network call means downServiceEffectFile has an entry to
        // pick when the first page arrives, and the screen is not empty while offline.
        if (recommendBeans!=null&&recommendBeans.result!=null&&!CheckUtil.isEmpty(recommendBeans.result.data)) {
            mRecommendList.clear();
            mRecommendList.addAll(recommendBeans.result.data);
            adapter.notifyDataSetChanged();
        }

        // Always hits the server after seeding, so the cached or built-in list is shown only until
        // page 1 returns successfully.
        refresh();
    }

    /**
     * Setting curPageNum to 0 keeps it unequal to pageNum until a response arrives, so loadMore
     * does not report the end before the first page has loaded.
     */
    private void refresh() {
        pageNum = 1;
        curPageNum = 0;
        loadEffectFormService(this.pageNum);
    }

    /**
     * Pages are chained through the server's page_next: after a response with page 1 and page_next
     * 2, pageNum is 2 and curPageNum is 1, so a load-more requests 2; a response with page 1 and
     * page_next 1 leaves both at 1 and stops paging.
     */
    private void loadMore() {
        if (this.pageNum == this.curPageNum) {
            ToastUtil.toast(getActivity(), "已经到底了");
            refreshLayout.finishLoadMore();
            return;
        }

        loadEffectFormService(this.pageNum);
    }

    /**
     * The page argument only chooses which indicator to stop and whether the response replaces or
     * extends the list; the request itself is built from the configured URL alone.
     */
    private void loadEffectFormService(final int page) {
        // The endpoint is looked up by key at call time; an empty value stops the load with a
        // toast before any request is made.
        String urlPublicList = UrlManager.get().getUrlByKey("songlist_song_effectslist");
        if (TextUtils.isEmpty(urlPublicList)) {
            ToastUtil.toast(mContext, "接口地址错误");
            return;
        }
        // The request runs on a new thread and the callbacks on the main thread, so the handlers
        // below can touch views directly.
        Subscription subscription = NetClient.getApi().DJGetEffectList(urlPublicList).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<DJRecommendSongEffectBean>() {

            @Override
            public void onCompleted() {
                // Page 1 stops the refresh header and any other page stops the load-more footer,
                // each with a 100 ms delay; onError and the empty-response path repeat the same
                // choice.
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadMore(100);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error toast is shown only for a non-null throwable, while the indicator is
                // stopped either way.
                if (e != null) {
                    ToastUtil.toast(mContext, "网络错误");
                }
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadMore(100);
                }
            }

            @Override
            public void onNext(DJRecommendSongEffectBean resp) {
                // Skips the response if the fragment has been detached from its activity.
                if (getActivity() == null) {
                    return;
                }
                // A failed, null or empty response leaves the current list untouched, so cached or
                // built-in entries stay on screen.
                if (!BaseResp.isSuccess(mContext, resp) || resp.result == null || CheckUtil.isEmpty(resp.result.data)) {
                    if (page == 1) {
                        refreshLayout.finishRefresh(100);
                    } else {
                        refreshLayout.finishLoadMore(100);
                    }
                    return;
                }

                // Recorded before the list changes, so the next loadMore compares against this
                // response's paging fields.
                curPageNum = resp.getResult().page;
                pageNum = resp.getResult().page_next;

                // Page 1 replaces the list and any other page appends to it.
                if (page == 1) {
                    //当没有设置过音效的时候，默认设置为第一个
                    if (DJSoundEffectManager.getInstance().getCurEffectBean() == null) {
                        // Runs before the list is replaced, so with no current effect the default
                        // becomes the first cached or built-in entry, not the first one in this
                        // response.
                        downServiceEffectFile(mRecommendList.get(0));
                    }
                    mRecommendList.clear();
                    mRecommendList.addAll(resp.getResult().data);
                    // The whole response is stored under the key onActivityCreated reads, so the
                    // next launch opens with this list.
                    CacheUtil.putCache(getActivity(), resp, "CACHE_RECOMMEND_EFFECTS");
                } else {
                    // Stops the load-more footer right away, ahead of the delayed stop issued by
                    // onCompleted.
                    refreshLayout.finishLoadMore();
                    if (resp.getResult().data.size() == 0) {
                        ToastUtil.toast(getActivity(),"已经到底了");
                        return;
                    }
                    mRecommendList.addAll(resp.getResult().data);
                }

                adapter.notifyDataSetChanged();
            }
        });
        // The subscription is handed to the base fragment's collection when that collection
        // exists.
        if (mSubscriptions != null){
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Downloads an effect and makes it the current one without starting it, unlike the use-button
     * path, which calls startEffect.
     */
    private void downServiceEffectFile(DJRecommendSongEffectBean.ResultBean.ServiceEffectDataBean effectBean) {
        DJEffectDownloadManager.getInstance().setOnLoadListener(new DJEffectDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(DJSoundEffectBean down_bean) {
                // Flagged as a server recommendation before storing, so the header branch below
                // shows its name rather than the custom label.
                down_bean.is_service_recommend = true;
                //设置当前音效为下载的推荐音效
                DJSoundEffectManager.getInstance().setCurEffectBean(down_bean);

                // The header is refreshed here because setting the current effect goes through
                // setCurEffectBean, and this handler does not wait for the on/off callback.
                if (DJSoundEffectManager.getInstance().getCurEffectBean() != null) {
                    String effect_name = DJSoundEffectManager.getInstance().getCurEffectBean().name;

                    tvEffectStatus.setText(DJSoundEffectManager.getInstance().isOpenSoundEffect() ? "当前音效" : "开启音效");

                    if (DJSoundEffectManager.getInstance().curEffectIsRecommend()) {
                        tvEffectName.setText(effect_name);
                    } else if (DJSoundEffectManager.getInstance().curEffectIsSystem()) {
                        tvEffectName.setText(effect_name);
                    } else {
                        tvEffectName.setText("自定义");
                    }
                    tvEffectName.setTextColor(DJSoundEffectManager.getInstance().isOpenSoundEffect() ? 0xffEC2D64 : Color.WHITE);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // A failed default download leaves no current effect, so the next page-1 response
            // tries downServiceEffectFile again.
            @Override
            public void onLoadFail(String mid) {
            }
        });

        String effect_path = effectBean.getEffectpathWithCacheParam();
        DJEffectDownloadManager.getInstance().loadEffectFromUrl(getActivity(), effect_path);
    }

    /**
     * Layout resource inflated for this fragment by the base class.
     */
    @Override
    public int getContentView() {
        return R.layout.dj_fragment_recommend_sound_effect;
    }

    /**
     * The switch flips the global on/off flag, and the name area jumps to where the current effect
     * can be seen.
     */
    @OnClick({R.id.iv_sound_effect_switch, R.id.ll_effect_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_sound_effect_switch://切换音效开关
                // The list is redrawn here; the header follows through the on/off listener
                // registered in onActivityCreated.
                DJSoundEffectManager.getInstance().setIsOpenSoundEffect(!DJSoundEffectManager.getInstance().isOpenSoundEffect());
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_effect_name:
                goEffect();
                break;
            default:
                break;
        }
    }

    /**
     * A recommended effect scrolls the list to the row whose mid equals the effect's id, skipping
     * rows with an empty mid and doing nothing if no row matches; every other effect asks the host
     * activity to scroll to its equalizer.
     */
    private void goEffect() {
        DJSoundEffectBean down_bean = DJSoundEffectManager.getInstance().getCurEffectBean();
        if (DJSoundEffectManager.getInstance().curEffectIsRecommend()) {
            for (int i = 0; i < mRecommendList.size(); i++) {
                if (CheckUtil.isEmpty(mRecommendList.get(i).mid)) {
                    continue;
                }
                if (mRecommendList.get(i).mid.equals(down_bean.id)) {
                    mainRv.smoothScrollToPosition(i);
                    return;
                }
            }
        } else if (DJSoundEffectManager.getInstance().curEffectIsSystem()) {
            ((DJSettingEffectActivity)getActivity()).smoothEqualizer();
        } else {
            ((DJSettingEffectActivity)getActivity()).smoothEqualizer();
        }
    }

    /**
     * Clears the pending download and drops the listener before the view goes away, so a late
     * download result cannot reach this fragment's views or adapter.
     */
    @Override
    public void onDestroyView() {
        DJEffectDownloadManager.getInstance().clearSubscription();
        DJEffectDownloadManager.getInstance().setOnLoadListener(null);
        super.onDestroyView();
    }
}
