/*
 * Lists a user's song sheets in a vertical list and lets the owner open, delete or create them.
 * newInstance puts the user id and an owner flag in the arguments, and onActivityCreated reads
 * them and builds the adapter. The list loads on every onResume and on onRefresh, through
 * loadSongSheetListServer and DJSongSheetManager. The manager's callback replaces the list via
 * updateSongSheetList and ends any stored refresh listener. Deletions go through the same manager
 * and remove the row locally only after the server succeeds.
 */
package com.solrovel.djshow.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.SongSheetCreateActivity;
import com.gallavia.yage.ui.SongSheetDetialActivity;
import com.gallavia.yage.ui.adapter.SongSheetListRecyclerAdapter;
import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.solrovel.djshow.mananger.DJSongSheetManager;

import java.util.ArrayList;
import java.util.List;

public class DJSongSheeListFragment extends RefreshBaseFragment implements View.OnClickListener {

    private static final String PARAM_UID = "PARAM_UID"; // 用户的id
    private static final String PARAM_ISME = "PARAM_ISME";

    /**
     * Request code passed when onClick opens the create screen.
     */
    public static final int REQUEST_CODE_CREATE = 1001;
    public static final int RESULT_CODE_SUCCESS = 2001;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * 歌单列表适配器
     */
    private SongSheetListRecyclerAdapter adapter;
    private ArrayList<KSongSheet> songSheetList = new ArrayList<>();
    /**
     * 用户id
     */
    String uid;
    /**
     * 是否是自己的歌单
     */
    boolean isMe;
    /**
     * Stored on refresh and called when the list request succeeds or fails, so the caller's refresh
     * indicator ends.
     */
    OnRefreshEventListener onRefreshEventListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        uid = getArguments().getString(PARAM_UID);
        isMe = getArguments().getBoolean(PARAM_ISME);
        adapter = new SongSheetListRecyclerAdapter(songSheetList, isMe);
        mainRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mainRv.setAdapter(adapter);
        mainRv.setHasFixedSize(false);
        mainRv.setNestedScrollingEnabled(true);
        adapter.setOnClickListener(new SongSheetListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSongSheet songSheet, int position) {
                if (null == songSheet) return ;
                // isMe is passed to the detail screen along with the sheet id.
                SongSheetDetialActivity.open(getActivity(), songSheet.getId(), isMe);
            }

            @Override
            public void onLongClick(final KSongSheet songSheet, final int position) {
                // Reads the owner flag from the arguments again; on other users' lists a long
                // press does nothing.
                if (!getArguments().getBoolean(PARAM_ISME)) return;
                new AlertDialog.Builder(getContext()).setMessage("确定删除当前歌单？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion starts only from the confirm button; the negative
                                // button has no listener and just closes the dialog.
                                deleteSongSheet(songSheet, position);
                            }
                        }).create().show();
            }

            @Override
            public void onViewClick(View v) {
                // Forwards view clicks from the adapter to this fragment's onClick, which handles
                // the create buttons.
                DJSongSheeListFragment.this.onClick(v);
            }
        });

    }

    /**
     * The row is removed only in onSuccess; on failure the list stays and a non-empty message is
     * shown as a toast. remove matches the sheet object, while notifyItemRemoved uses the position
     * captured at the long press.
     */
    private void deleteSongSheet(final KSongSheet songSheet, final int position) {
        DJSongSheetManager.getInstance().deleteSongSheet(getActivity(),
                songSheet.getId(), mSubscriptions, new DJSongSheetManager.SongSheetNetWorkListener() {
            @Override
            public void onSuccess() {
                songSheetList.remove(songSheet);
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.toast(getActivity(), msg);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    /**
     * Does nothing when the network is unreachable, or shows a toast when the URL key has no
     * value. For the owner, the session supplies uid and sig, and with no session the load is
     * skipped; for other users sig stays null.
     */
    public void loadSongSheetListServer(){
        final Context context = getContext();
        if (!SystemUtil.isNetworkReachable(context, false)) return;
        String url = UrlManager.get().getUrlByKey("songlist_get_songlist");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(context, "接口地址错误");
            return;
        }
        String sig = null;

        if (isMe) {
            KUser user = SessionUtil.getSession(context);
            if(user == null) return;
            uid = user.getUid();
            sig = user.getSig();
        }

        // Both callbacks end the refresh listener first, so the indicator stops even when the
        // reply is not used.
        DJSongSheetManager.getInstance().loadSongSheetListFromServer(mSubscriptions, sig, null, new DJSongSheetManager.SongSheetListListener() {
            @Override
            public void onSuccess(RespBody.QuerySongSheetList querySongSheetList) {
                if (null != onRefreshEventListener) onRefreshEventListener.onFinish();
                // The list is replaced only for a reply that passes isSuccess and carries a
                // result; otherwise the shown rows stay as they were.
                if (null != querySongSheetList && querySongSheetList.isSuccess(context)) {
                    if (null == querySongSheetList.getResult()) return;
                    ArrayList<KSongSheet> result = querySongSheetList.getResult();

                    updateSongSheetList(result);
                }
            }

            @Override
            public void onFail(String msg) {
                if (null != onRefreshEventListener) onRefreshEventListener.onFinish();
            }
        });
    }
    @Override
    public void onRefresh(OnRefreshEventListener onRefreshEventListener) {
        this.onRefreshEventListener = onRefreshEventListener;
        if (null != mainRv) mainRv.scrollToPosition(0);
        loadSongSheetListServer();
    }

    /**
     * 更新歌单列表
     */
    public void updateSongSheetList(List<KSongSheet> newList) {
        // 清空旧的列表数据
        songSheetList.clear();
        // 有新数据就加入到list中
        if (newList!=null && newList.size() > 0) {
            songSheetList.addAll(newList);
        }
        // Runs even when newList is null or empty, so the view is cleared as well.
        adapter.notifyDataSetChanged();
    }


    /**
     * Stores uid and isMe in the argument bundle that onActivityCreated and the long-press handler
     * read.
     */
    public static DJSongSheeListFragment newInstance(String uid, boolean isMe) {
        DJSongSheeListFragment fragment = new DJSongSheeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_UID, uid);
        bundle.putBoolean(PARAM_ISME, isMe);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the create or detail screen fetches the list
        // again.
        loadSongSheetListServer();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The add icon and the create row both open the create screen with an empty string, the
        // current sheets and REQUEST_CODE_CREATE.
        if (id == R.id.add_song_sheet_iv || id == R.id.create_songsheet_ll) {
            SongSheetCreateActivity.open(getActivity(), "", songSheetList, REQUEST_CODE_CREATE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_song_sheet_list;
    }
}
