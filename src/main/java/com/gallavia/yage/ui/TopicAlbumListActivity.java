/*
 * Shows the signed-in user's topic albums in a pull-to-refresh list and hands the chosen album
 * back to the activity that started it. open starts it for a result with REQUEST_CODE. Each resume
 * and each pull fetch the albums from an endpoint looked up by key, and the response replaces the
 * list that the adapter renders. Picking an album, or coming back from the creation screen with
 * result code 2001 and an album parcel, puts that album in the result intent under
 * RESULT_TOPIC_ALBUM and closes the screen.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.TopicAlbumListRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicAlbumListActivity extends BaseSwipeBackActivity {


    /**
     * Request code that open passes to startActivityForResult; the caller matches its
     * onActivityResult against it.
     */
    public static final int REQUEST_CODE = 1001;
    /**
     * Extra key under which the picked album is placed in the result intent.
     */
    public static final String RESULT_TOPIC_ALBUM = "RESULT_USER_ALBUM";

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private TopicAlbumListRecyclerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the rows without building a new adapter.
     */
    private List<KTopicAlbum> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TopicAlbumListRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // A row tap returns that album. The head row opens the creation screen for a result, which
        // comes back through onActivityResult.
        adapter.setOnClickListener(new TopicAlbumListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopicAlbum topicAlbum) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_TOPIC_ALBUM, topicAlbum);
                // The album is returned with RESULT_CANCELED as the code, so the caller has to
                // look for the RESULT_TOPIC_ALBUM extra rather than test for RESULT_OK.
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onHeadClick() {
                TopicAlbumCreateActivity.openWithResult(TopicAlbumListActivity.this);
            }
        });

        // A pull reruns the same query; the spinner is stopped in onNext or onError.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryMySermonAlbums();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the foreground, including the first start, so no
        // separate load is done in onCreate.
        queryMySermonAlbums();
    }


    /**
     * Requires a session with a non-empty uid; without one it shows a toast and closes the screen.
     * A missing endpoint URL shows a toast but keeps the screen open. The request runs on a new
     * thread and its callbacks arrive on the main thread. The subscription is added to
     * mSubscriptions, which is held by the base activity.
     */
    private void queryMySermonAlbums() {
        KUser session = SessionUtil.getSession(this);
        if (session == null || TextUtils.isEmpty(session.getUid())) {
            ToastUtil.toast(this, "用户未登录");
            finish();
            return;
        }

        String url = UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // A missing sig is sent as an empty string rather than as null.
        String sig = "";
        if (!TextUtils.isEmpty(session.getSig())) {
            sig = session.getSig();
        }

        Subscription subscription = NetClient.getApi().queryUserTopicAlbum(url, session.getUid(), sig)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribe(new Subscriber<RespBody.QueryUserTopicAlbum>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Returns early when getActivity() yields null, which skips both the toast and
                    // the refresh reset.
                    if (getActivity() == null) {
                        return;
                    }

                    if (e != null) {
                        ToastUtil.toast(getActivity(), "网络访问错误");
                        LogUtil.exception(e);
                    }

                    // Posted to the main looper so finishRefresh runs on the UI thread; the 100 is
                    // a delay in milliseconds before the refresh header closes.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh(100);
                        }
                    });
                }

                @Override
                public void onNext(RespBody.QueryUserTopicAlbum queryUserTopicAlbum) {
                    if (getActivity() == null) {
                        return;
                    }

                    // The refresh indicator is stopped before the null checks, so an empty
                    // response still ends the spinner.
                    refreshLayout.finishRefresh(100);

                    if (queryUserTopicAlbum == null || queryUserTopicAlbum.getResult() == null) {
                        return;
                    }

                    if (queryUserTopicAlbum == null || queryUserTopicAlbum.getResult() == null) {
                        return;
                    }

                    // The list is replaced rather than appended to, so repeated refreshes do not
                    // duplicate albums.
                    data.clear();
                    data.addAll(queryUserTopicAlbum.getResult());
                    adapter.notifyDataSetChanged();
                }
            });

        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2001 with a non-null album parcel is handled. requestCode is not
        // checked, so any child activity that returns 2001 with that extra ends this screen with
        // the album.
        if (resultCode == 2001) {
            if (data != null && data.getParcelableExtra("PARAM_USER_ALBUM") != null) {
                KTopicAlbum topicAlbum = (KTopicAlbum) data.getParcelableExtra("PARAM_USER_ALBUM");
                Intent intent = new Intent();
                intent.putExtra(RESULT_TOPIC_ALBUM, topicAlbum);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_topic_album_list;
    }


    /**
     * Takes an Activity because the pick is delivered back through startActivityForResult.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, TopicAlbumListActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

}
