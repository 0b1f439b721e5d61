/*
 * Shows one user's albums in a three-column grid and keeps it in step with the server. Once the
 * activity is created it reads the uid argument, decides whether the viewer owns the list by
 * comparing it with the session user, wires the adapter callbacks (open an album, long-press
 * delete for the owner, create an album), registers an upload listener and starts the first fetch.
 * Every reload goes through queryUserAlbums: the first load, each refresh entry point, a finished
 * upload, a successful delete, and onResume when the global refresh flag is set. Each successful
 * response clears and refills the shared data list, which the adapter was built on, then notifies
 * the adapter.
 */
package com.solrovel.djshow.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.gallavia.yage.ui.view.KGridSpacingItemDecoration;
import com.solrovel.djshow.mananger.DJSongUploadManager;
import com.solrovel.djshow.ui.DJUserAlbumCreateActivity;
import com.solrovel.djshow.ui.Global;
import com.solrovel.djshow.ui.adapter.DJMainUserAlbumRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJMainUserAlbumListFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Also the key under which the upload listener is added and later removed, so both calls must
     * pass this same string.
     */
    private static final String TAG = "DJMainUserAlbumListFragment";
    /**
     * Bundle key written by newInstance and read back in onActivityCreated.
     */
    private static final String PARAM_UID = "PARAM_UID";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * User whose albums are listed; when empty, queryUserAlbums sends no request.
     */
    private String uid ;
    /**
     * Set to true only when the session user's uid equals uid; nothing sets it back to false.
     */
    private boolean isMe;

    /**
     * The same list object is handed to the adapter, so it is changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<KAlbum> data = new ArrayList();
    private DJMainUserAlbumRecyclerAdapter adapter;

    /**
     * Set only through onRefresh(listener); the query callbacks call its onFinish on both success
     * and error.
     */
    private OnRefreshEventListener onRefreshListener ;

    /**
     * Only fragments made here carry PARAM_UID; onActivityCreated calls getArguments() without a
     * null check.
     */
    public static DJMainUserAlbumListFragment newInstance(String uid) {
        DJMainUserAlbumListFragment fragment = new DJMainUserAlbumListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uid = getArguments().getString(PARAM_UID);

        // The adapter holds data itself, so later changes to data only show after
        // notifyDataSetChanged.
        adapter = new DJMainUserAlbumRecyclerAdapter(data);

        KUser CurrentUser = SessionUtil.getSession(getActivity());
        //登录并且是我自己的专辑
        if(CurrentUser != null && uid != null && uid.equals(CurrentUser.getUid())) {
            isMe = true;
        }
        // Before any response the adapter is told there are zero albums, with both owner flags set
        // to isMe.
        adapter.setUserTopicCount(0, isMe, isMe);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        // Items of view type 1 fill the whole row (3 of 3 spans) and all other items take one
        // cell, so three album cells sit on each row below such a full-width item.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(adapter.getItemViewType(position) != 1) {
                    return 1;
                }else{
                    return 3;
                }
            }
        });
        mainRv.setLayoutManager(gridLayoutManager);

        adapter.setOnClickListener(new DJMainUserAlbumRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View view, KAlbum mAlbum) {
                // Opens the album detail screen with the album and the owner's uid.
                AlbumDetialActivity.openUser(getActivity(), mAlbum,uid);
            }

            @Override
            public void onClick(View view) {
                DJMainUserAlbumListFragment.this.onClick(view);
            }

            @Override
            public void onLongClick(View view, KAlbum mAlbum) {
                // Only the owner can delete; for other users a long press does nothing.
                if(!isMe) return ;
                new AlertDialog.Builder(getContext())
                    .setMessage("确定删除当前专辑？")
                    .setNegativeButton("取消",null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Runs only when the positive button is tapped; the negative button
                            // has no listener and just closes the dialog.
                            deleteAlbumFromServer(mAlbum);
                        }
                    }).create().show();
            }

            @Override
            public void onCreateAlbum() {
                DJUserAlbumCreateActivity.open(getActivity());
            }
        });
        mainRv.addItemDecoration(new KGridSpacingItemDecoration(getActivity()));
        mainRv.setAdapter(adapter);

        // 当任务上传成功 列表刷新
        DJSongUploadManager.getInstance().addListener(TAG  , new DJSongUploadManager.OnUploadListener() {
            @Override
            public void onSuccess(MySermonSheet mySermonSheet) {
                queryUserAlbums();
            }

            @Override
            public void onUploadProgress(MySermonSheet mySermonSheet, int progress) {

            }

            @Override
            public void onFail(MySermonSheet mySermonSheet, String s) {

            }

            @Override
            public void onStart(MySermonSheet mySermonSheet) {

            }

            @Override
            public void onPause(MySermonSheet mySermonSheet) {

            }
        });
        //去刷新
        queryUserAlbums();
    }

    @Override
    public void onDestroy() {
        // Removed before super so the upload manager stops calling queryUserAlbums on a destroyed
        // fragment.
        DJSongUploadManager.getInstance().removeListener(TAG);
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_my_sermon_item;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //刷新数据
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Scrolls to the top before reloading so the refreshed list is seen from its first item.
        if(mainRv != null) mainRv.scrollToPosition(0);
        queryUserAlbums();
    }

    //刷新数据
    @Override
    public void onRefreshNotScroll() {
        // Unlike onRefresh(), the superclass refresh is not called here; the list still scrolls to
        // the top and reloads.
        if(mainRv != null) mainRv.scrollToPosition(0);
        queryUserAlbums();
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshListener) {
        super.onRefresh(onRefreshListener);
        // Kept so the query callbacks can signal the caller once loading ends.
        this.onRefreshListener = onRefreshListener;
        if(mainRv != null) mainRv.scrollToPosition(0);
        queryUserAlbums();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void deleteAlbumFromServer(final KAlbum mAlbum) {
        // Only empty albums may be deleted: an album with count 3 just shows a toast and no
        // request is sent.
        if(mAlbum.getCount() > 0 ){
            ToastUtil.toast(getContext(), "专辑非空");
            return ;
        }
        // The endpoint path comes from a key lookup; if it is empty, a toast is shown and nothing
        // is sent.
        String subUrl = UrlManager.get().getUrlByKey("postor_delete_album");
        if (TextUtils.isEmpty(subUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        // The request runs on a new thread and its result arrives on the main thread; the
        // subscription is kept in the base fragment's mSubscriptions.
        Subscription subscribe = NetClient.getApi().deleteUserAlbum(subUrl, user.getSig() , mAlbum.getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        // On success the list is fetched again rather than the album being dropped
                        // locally, so the grid mirrors the server.
                        if(BaseResp.isSuccess(getActivity(), baseResp)) {
                            ToastUtil.toast(getContext(), "删除成功");
                            queryUserAlbums();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * 查询该用户的专辑列表
     */
    private void queryUserAlbums() {
        if(TextUtils.isEmpty(uid)) {
            return ;
        }
        String subUrl = UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(subUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        // Stays empty for a logged-out viewer, so another user's albums can still be queried
        // without a sig.
        String sig = "";
        if(user != null && !TextUtils.isEmpty(user.getSig())){
            sig = user.getSig();
        }
        Subscription subscribe = NetClient.getApi().queryUserAlbum(subUrl, this.uid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.UserAlbums>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A detached fragment returns here before onFinish is posted, so the
                        // refresh listener is not told in that case.
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Posts onFinish to the main looper, while onNext calls it directly.
                        Handler handle=new Handler(Looper.getMainLooper());
                        handle.post(new Runnable() {
                            @Override
                            public void run() {
                                if(onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.UserAlbums resp) {
                        // Once detached, the whole response is dropped, including the onFinish
                        // call.
                        if (getActivity() == null) return;
                        if(onRefreshListener != null) {
                            onRefreshListener.onFinish();
                        }
                        KUser currentUser = SessionUtil.getSession(getActivity());
                        // isShfe only says the viewer owns the list; isMine also needs at least
                        // one album, e.g. an owner with 0 albums gets isMine false and isShfe
                        // true.
                        boolean isShfe = false;
                        if(currentUser != null && !TextUtils.isEmpty(currentUser.getUid()) && currentUser.getUid().equals(uid)){//如果是本人
                            isShfe = true;
                        }
                        // The list is replaced only when an album list is present; otherwise the
                        // previous items stay on screen.
                        if(resp != null && resp.getResult() != null && resp.getResult().getAlbums() != null) {
                            data.clear();
                            boolean isMine = false;
                            if(currentUser != null && !TextUtils.isEmpty(currentUser.getUid()) && currentUser.getUid().equals(uid)){//如果是本人
                                isMine = true && (resp.getResult().getAlbums().size() > 0);
                            }
                            adapter.setUserTopicCount(resp.getResult().getAlbums().size(), isMine, isShfe);
                            data.addAll(resp.getResult().getAlbums());
                            adapter.notifyDataSetChanged();
                        }
                        // The empty tip is shown only to non-owners with no albums; an owner with
                        // an empty list gets no tip.
                        if(!isShfe && (data == null || data.size() == 0)) {
                            adapter.setShowEmptyTip(true);
                        }else{
                            adapter.setShowEmptyTip(false);
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * 当设置用户可见的时候
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before querying, so one request for a refresh causes exactly one
        // reload on the next resume.
        if(Global.isIsRequireUserAlbumRefresh()) {
            Global.setIsRequireUserAlbumRefresh(false);
            queryUserAlbums();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
