/*
 * Shows the signed-in user's albums in a pull-to-refresh list and returns the chosen album to the
 * caller. The list is fetched on every onResume and on each pull, and each successful response
 * replaces the contents of the data list the adapter wraps. Tapping a row finishes at once with
 * that album. Tapping the header opens the album create screen, and an album that screen sends
 * back is forwarded through onActivityResult under the same result key.
 */
package com.solrovel.djshow.ui;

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

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.solrovel.djshow.ui.adapter.DJUserAlbumListRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJUserAlbumListActivity extends BaseSwipeBackActivity {
    /**
     * Both exit paths put the chosen album under this key: a row tap in onClick and a forwarded
     * result in onActivityResult.
     */
    public static final String RESULT_USER_ALBUM = "RESULT_USER_ALBUM";//传递的数据 KAlbum

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll followed by notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<KAlbum> data = new ArrayList<>();
    private DJUserAlbumListRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择所属专辑");
        adapter = new DJUserAlbumListRecyclerAdapter(data);
        // mainRv must already be bound at this point, or this line throws a NullPointerException.
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new DJUserAlbumListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum album) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_USER_ALBUM, album);
                // The result code is 0, the same value as Activity.RESULT_CANCELED, so a caller
                // has to look for the RESULT_USER_ALBUM extra rather than test the code.
                setResult(0, intent);
                finish();
            }

            @Override
            public void onHeadClick() {
                // The create screen's reply comes back through onActivityResult below.
                DJUserAlbumCreateActivity.openWithResult(DJUserAlbumListActivity.this);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull runs the same query as onResume; the subscriber callbacks close the
                // refresh header.
                queryMySermonAlbums();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on each return to this screen, so an album made on the create
        // screen appears without a manual refresh.
        queryMySermonAlbums();
    }

    /**
     * 获取用户自己专辑列表
     */
    private void queryMySermonAlbums() {
        KUser user = SessionUtil.getSession(this);
        // The request needs a uid, so with no session, or a session with an empty uid, the screen
        // closes instead of loading.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            ToastUtil.toast(this, "用户未登录");
            finish();
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // A null or empty sig becomes "", so the request always gets a non-null string.
        String sig = !TextUtils.isEmpty(user.getSig()) ? user.getSig() : "";
        // The request runs on a new thread and its callbacks run on the main thread, so the
        // subscriber can touch views and the data list directly.
        Subscription subscription = NetClient.getApi().queryUserAlbum(url, user.getUid(), sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.UserAlbums>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null)
                            return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // finishRefresh(100) closes the refresh header after a 100 ms delay.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh(100);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.UserAlbums userAlbum) {
            if(getActivity()==null){
                return;
            }
                        // The header is closed before the body is checked, so it also closes when
                        // the response carries no albums.
                        refreshLayout.finishRefresh(100);
                            // The list is replaced only when the response, its result and its
                            // album list are all non-null; otherwise the rows already shown stay
                            // as they are.
                            if(userAlbum!=null){
                                if(userAlbum.getResult()!=null){
                                    if(userAlbum.getResult().getAlbums()!=null) {
                                        if(userAlbum.getResult()!=null) {
                                            data.clear();
                                            data.addAll(userAlbum.getResult().getAlbums());
                                            adapter.notifyDataSetChanged();
                                        }

                                    }


                                }
                    }

            }});
        // The subscription is kept in mSubscriptions, which is inherited from the base class.
        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Any result of
        // ACTIVITY_REQUEST_RESULT_GOT_ALBUM that carries a "PARAM_USER_ALBUM" album is passed on
        // under RESULT_USER_ALBUM with the same code, and this screen then closes.
        if (resultCode == Const.ACTIVITY_REQUEST_RESULT_GOT_ALBUM
                && data != null
                && data.getParcelableExtra("PARAM_USER_ALBUM") != null) {
            KAlbum album = data.getParcelableExtra("PARAM_USER_ALBUM");
            Intent intent = new Intent();
            intent.putExtra(RESULT_USER_ALBUM, album);
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_topic_album_list;
    }


    /**
     * Started for Const.ACTIVITY_REQUEST_CODE; the caller reads the album from RESULT_USER_ALBUM
     * in its onActivityResult.
     */
    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, DJUserAlbumListActivity.class), Const.ACTIVITY_REQUEST_CODE);
    }
}
