/*
 * Pages through one user's uploaded songs from a server endpoint, 20 per page, into a list shared
 * with the adapter and the custom recycler view, and plays tapped songs through AudioPlayer. Page
 * 1 loads when the activity is created, on refresh, and whenever the upload manager reports a
 * success. Scrolling to the end raises pageNum and fetches the next page. A page-1 response clears
 * the list before appending. An empty response stops further loading, and a toast appears only
 * when the empty page is not page 1. When isMe is true, a long press offers server-side deletion,
 * and a successful response removes the song locally by mid. While resumed, the fragment listens
 * to play events to keep the adapter's current song and progress in step.
 */
package com.solrovel.djshow.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.solrovel.djshow.mananger.DJSongUploadManager;
import com.solrovel.djshow.ui.adapter.DJMainSongListRecycleAdapter;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.solrovel.djshow.ui.view.ScurryRecycleView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DJUserUploadSongFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DJUserUploadSongFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Listener key for DJSongUploadManager, separate from the key the upload list fragment uses.
     */
    private static final String TAG = "DJUserUploadSongFragment";
    private static final String PARAM_UID = "PARAM_UID";
    private static final String PARAM_ISME = "PARAM_ISME";
    private static final int PAGE_COUNT = 20; // 每个页面的数量
    private int pageNum = 1; //当前页面的索引 从1开始

    private String uid;
    boolean isMe ;

    /**
     * Holds the listener from the latest onLoadMore and is never cleared, so later page-1
     * responses also report finish and stop to it.
     */
    OnLoadMoreEventListener onLoadMoreEventListener;

    @BindView(R.id.main_rv)
    ScurryRecycleView mainRv;

    private DJMainSongListRecycleAdapter adapter;

    private OnFragmentInteractionListener mListener;

    private List<KSong> songs = new ArrayList<>();

    public DJUserUploadSongFragment() {
        // Required empty public constructor
    }

    /**
     * uid selects whose uploads are listed, and isMe enables long-press deletion.
     */
    public static DJUserUploadSongFragment newInstance(String uid,boolean isMe) {
        DJUserUploadSongFragment fragment = new DJUserUploadSongFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putBoolean(PARAM_ISME, isMe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_song_sheet_list;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here. Without them, uid stays null and isMe stays false.
        if (getArguments() != null) {
            uid = getArguments().getString(PARAM_UID);
            isMe = getArguments().getBoolean(PARAM_ISME);
        }
        // This only warns. The first page is still requested below.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }

        adapter = new DJMainSongListRecycleAdapter(songs ,uid);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        // The view receives the same songs list and adapter, so all three share one data set.
        mainRv.init(songs, adapter);
        adapter.setOnClickListener(new ListItemListener<KSong>() {
            @Override
            public void onViewClick(View v) {
            }
            @Override
            public void onItemClick(View view, List<KSong> list, int pos) {
                // Clears the previous highlighted row before marking the tapped view selected.
                adapter.deselectCurrentPlayID(mainRv);
                view.setSelected(true);
                AudioPlayer.getInstance().addAndPlayList(list, pos);
            }
            @Override
            public void onHeaderClick(View view, List<KSong> pos) {
            }
            @Override
            public void onItemLongClick(View view, KSong kSong, int pos) {
            }
            @Override
            public void onItemClick(View view, List<KSong> mList, int pos, long position) {
                // This overload passes the extra position value to AudioPlayer along with the list
                // and index.
                AudioPlayer.getInstance().addAndPlayList(mList, pos, position);
            }
        });
        adapter.setOnLongClickListener(new DJMainSongListRecycleAdapter.OnLongClickListener() {
            @Override
            public void onItemClick(List<? extends ISong> songs, int p) {
                //非本人无权删除
                if(!isMe) return;
                // The parameter songs shadows the field. The item is cast to KSong, the type the
                // list holds.
                KSong ksong = (KSong) songs.get(p);
                //删除歌曲 先弹出对话框
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage("确定删除当前歌曲？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMyUploadSongServer(ksong);
                            }
                        }).create();
                alertDialog.show();
            }
        });

        //添加上传回调
        DJSongUploadManager.getInstance().addListener(DJUserUploadSongFragment.TAG, new DJSongUploadManager.OnUploadListener() {
            @Override
            public void onStart(MySermonSheet uploadSheet) {

            }

            @Override
            public void onUploadProgress(MySermonSheet uploadSheet, int progress) {

            }

            // A finished upload reloads from page 1 so the new song can appear.
            @Override
            public void onSuccess(MySermonSheet uploadSheet) {
                loadUserUploadSongsServer();
            }
            @Override
            public void onFail(MySermonSheet uploadSheet, String errMsg) {

            }

            @Override
            public void onPause(MySermonSheet uploadSheet) {

            }
        });
        //请求用户上传的歌曲
        loadUserUploadSongsServer();
    }

    @Override
    public void onDestroy() {
        DJSongUploadManager.getInstance().removeListener(DJUserUploadSongFragment.TAG);
        super.onDestroy();
    }

    //滚动到底部回调
    @Override
    public void onLoadMore(OnLoadMoreEventListener listener) {
        // Kept in a field because the response callbacks report to it later, on the main thread.
        onLoadMoreEventListener = listener;
        increasePageNum();
        loadUserUploadSongsServer(pageNum,PAGE_COUNT);
    }

    //从第一页重新加载
    private void loadUserUploadSongsServer() {
        // Resets paging so the response path clears the old list.
        pageNum =1 ;
        loadUserUploadSongsServer(pageNum,PAGE_COUNT);
    }
    //删除用户上传的歌曲(点)
    private void deleteMyUploadSongServer(final KSong ksong) {
        // If no URL is configured for this key, the user sees a toast and no request is made.
        String server = UrlManager.get().getUrlByKey("postor_del"); //删除用户上传歌曲接口
        if (TextUtils.isEmpty(server)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return ;
        }
        // user token
        KUser user = SessionUtil.getSession(getContext());
        // Without a session, the method returns silently and nothing is deleted.
        if(user == null ) return;
        String userToken = user.getSig();
        // The request runs on a new thread and delivers results on the main thread. The
        // subscription is added to mSubscriptions.
        Subscription subscription = NetClient.getApi().deleteMySong(server, userToken, ksong.getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp != null && resp.isSuccess(getActivity())) {
                            // Only the first song whose mid matches is removed.
                            for (int i = 0; i < songs.size(); i++) {
                                KSong song = songs.get(i);
                                if (ksong.getMid().equals(song.getMid())) {  //从当前列表删除
                                    songs.remove(i);
                                    break;
                                }
                            }
                            //刷新列表
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (null != e) {
                            ToastUtil.toast(getContext(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    //增加页面
    private void increasePageNum() {
        pageNum ++;
    }
    //请求根据用户的上传的歌曲
    private void loadUserUploadSongsServer(int _pageNumber,int _pageCount) {
        LogUtil.e("tmpdev    loadUserUploadSongsServer");
        String server = UrlManager.get().getUrlByKey("user_userdj");
        if (TextUtils.isEmpty(server)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // Sends the uid with the page number and page size, for example page 2 with size 20.
        Subscription subscription =
                NetClient.getApi().queryUploadSong(server,uid, _pageNumber, _pageCount)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.DJUserUploadSongs>() {
                            @Override
                            public void onCompleted() {
                            }
                            @Override
                            public void onError(Throwable e) {
                                // Skips toasts and listener calls if the fragment is no longer
                                // attached to an activity.
                                if(getActivity() == null){
                                    return ;
                                }
                                // On error, the load-more listener is finished and told to stop
                                // loading.
                                if(DJUserUploadSongFragment.this.onLoadMoreEventListener != null ){
                                    DJUserUploadSongFragment.this.onLoadMoreEventListener.onFinish();
                                    DJUserUploadSongFragment.this.onLoadMoreEventListener.stopLoad(true);
                                }
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }
                            @Override
                            public void onNext(RespBody.DJUserUploadSongs resp) {
                                // onFinish is called before the activity and success checks, so a
                                // failed response still ends the loading indicator.
                                if(DJUserUploadSongFragment.this.onLoadMoreEventListener != null){
                                    DJUserUploadSongFragment.this.onLoadMoreEventListener.onFinish();
                                }
                                if(getActivity() == null ) return;
                                boolean isSuccess = Resp.isSuccess(getActivity(), resp);
                                // An unsuccessful response returns without calling stopLoad.
                                if(!isSuccess) return;
                                if (resp != null && resp.getResult() != null) {
                                    if(_pageNumber ==1){ //如果是加载第一页 就清空老数据
                                        songs.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // For example, an empty page 3 shows a toast and calls
                                    // stopLoad(true). An empty page 1 clears the list and stops
                                    // without a toast.
                                    if (resp.getResult() == null || resp.getResult().size() == 0) {
                                        if(_pageNumber != 1){
                                            ToastUtil.toast(getActivity(), "没有更多内容");
                                        }
                                        if(DJUserUploadSongFragment.this.onLoadMoreEventListener != null){
                                            DJUserUploadSongFragment.this.onLoadMoreEventListener.stopLoad(true);
                                        }
                                    }else{
                                        // Appends the page and calls stopLoad(false) so further
                                        // load-more requests remain possible.
                                        songs.addAll(resp.getResult());
                                        adapter.notifyDataSetChanged();
                                        if(DJUserUploadSongFragment.this.onLoadMoreEventListener != null){
                                            DJUserUploadSongFragment.this.onLoadMoreEventListener.stopLoad(false);
                                        }
                                    }
                                }
                            }
                        });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onRefresh(OnRefreshEventListener eventListener) {
        // Copies the field into a local and scrolls to the top only when the view is bound.
        ScurryRecycleView mainRv = this.mainRv;
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        loadUserUploadSongsServer();
    }

    @Override
    public void onRefresh() {
        // Delegates with null, because the event listener argument is not used by onRefresh.
        onRefresh(null);
    }

    @Override
    public void onRefreshNotScroll() {

    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface, and it is cleared in
        // onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserVisibleHint();
        // Registration here is paired with removal in onPause.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        adapter.notifyCurrentPlayID(); //update匹配current 歌曲id
    }

    @Override
    public void onPause() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //RecycleView 跟新播放position
    @Override
    public void onAudioProgress(long position, long duration) {
        super.onAudioProgress(position, duration);
        // Passes playback position and duration to the adapter for the playing row.
        adapter.notifyScurryPosition(position, duration);
    }

    @Override
    public void onAudioChange(KSong ksong) {  //跟新当前播放
        super.onAudioChange(ksong);
        adapter.notifyCurrentPlayID();
    }
}
