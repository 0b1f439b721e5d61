/*
 * Shows a user's song lists in a RecyclerView and lets the signed-in owner create a new one,
 * either through a separate activity or, in add-song mode, through an inline name dialog.
 * onCreateView inflates and binds the layout, and initView wires the header and adapter; onResume
 * then reloads the lists from SongListList each time the screen returns. Creating a list in the
 * dialog sets an activity result carrying the new list's slid and closes the screen, and onDestroy
 * broadcasts that the user's song lists may have changed.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.songlist.activity.NewSongListActivity;
import cn.symetix.gallavia.songlist.activity.SongListListActivity;
import cn.symetix.gallavia.songlist.adapter.SongListListAdapter;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.SongListList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

public class SongListListFragment extends Fragment {

    public View mContainer;

    @BindView(R.id.head_title)
    public TextView head_title;
    @BindView(R.id.head_back)
    public View head_back;
    @BindView(R.id.rcv)
    public RecyclerView rcv;

    /**
     * Holds the optional header row; ButterKnife binds into this holder separately from the
     * fragment.
     */
    private HeaderDefiner mHeaderDefiner = new HeaderDefiner();
    private SongListListAdapter mAdapter;
    private SongListList songlistList = new SongListList();

    /**
     * Set by the caller before the view is created; used in initView to decide on the header and
     * in initData to pick whose lists to load.
     */
    public String uid;
    /**
     * Switches header clicks between the inline name dialog and launching NewSongListActivity, and
     * is passed to the adapter.
     */
    public boolean isAddSong;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        mContainer = inflater.inflate(cn.symetix.gallavia.R.layout.frg_songlist_list, null);
        initView();
        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        // Binding must come before the listeners below, because head_back, head_title and rcv are
        // null until ButterKnife fills them.
        ButterKnife.bind(this, mContainer);

        head_back.setOnClickListener(view -> close());

        mHeaderDefiner.mHeaderView = View.inflate(getContext(), cn.symetix.gallavia.R.layout.frg_songlist_list_header, null);
        ButterKnife.bind(mHeaderDefiner, mHeaderDefiner.mHeaderView);
        head_title.setText("全部歌单");

        mHeaderDefiner.mHeaderView.setOnClickListener(view -> {
            if (isAddSong)
                showNewSonglistDialog();
            else {
                // Each account may hold at most three song lists; with three already loaded, a
                // fourth is refused here and again in newSongList.
                if (songlistList.songlistLists.size() >= 3) {
                    ToastUtil.showLong(getString(cn.symetix.gallavia.R.string.songlist_max));
                    return;
                }
                NewSongListActivity.launch(getContext());
            }
        });

        mAdapter = new SongListListAdapter(isAddSong);
        // The create-list header appears only when uid matches the signed-in account, so other
        // users' lists are read-only; a null uid never matches.
        if (Session.getCurrentAccount().uid.equals(uid)) {
            mAdapter.setHeaderView(mHeaderDefiner.mHeaderView, rcv);
        }

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rcv.setLayoutManager(manager);
        rcv.setAdapter(mAdapter);
    }

    private void initData() {
        // An empty uid keeps whatever uid songlistList already held.
        if (!TextUtils.isEmpty(uid)) songlistList.uid = uid;
        // Clearing before each request means a reload on resume replaces the list instead of
        // appending duplicates.
        songlistList.songlistLists.clear();
        songlistList.getSongList();
        songlistList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // The adapter is emptied and refilled from songlistList, so it mirrors the latest
                // response.
                mAdapter.clear();
                mAdapter.addAll(songlistList.songlistLists);
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                // A failed load closes the whole screen; getActivity() is checked because the
                // fragment may already be detached.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    private void showNewSonglistDialog() {
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View view = factory.inflate(cn.symetix.gallavia.R.layout.dialog_editview, null);
        // Limits the typed name to 40 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(40)};
        final EditText et = (EditText) view.findViewById(cn.symetix.gallavia.R.id.dialog_edittext);
        et.setHint("请输入歌单名称");
        et.setSelection(et.getText().toString().length());
        et.setFilters(filters);
        KShareUtil.showSoftInput(getActivity());
        MMAlert.showViewDialog(getActivity(), "创建歌单", view, cn.symetix.gallavia.R.string.save, cn.symetix.gallavia.R.string.cancel, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                if (whichButton == (102)) {
                    // 确认
                    if (!TextUtils.isEmpty(et.getText().toString())) {
                        KShareUtil.hideSoftInputFromWindow(getActivity(), view);
                        ToastUtil.showLong(et.getText().toString());
                        newSongList(et.getText().toString());
                    } else {
                        ToastUtil.showLong("请填写歌单名称");
                        KShareUtil.hideSoftInputFromWindow(getActivity(), view);
                        // An empty name shows a message and reopens the dialog, so the user stays
                        // in it until a name is entered or the dialog is cancelled.
                        showNewSonglistDialog();
                    }
                } else if (whichButton == (101)) {
                    // 取消
                    KShareUtil.hideSoftInputFromWindow(getActivity(), view);
                }
            }
        });
    }


    private void newSongList(String name) {
        // Repeats the three-list cap, since the dialog path skips the check made in the header
        // click handler.
        if (songlistList.songlistLists.size() >= 3) {
            ToastUtil.showLong("歌单已到最大上限");
            return;
        }

        final SongList songList = new SongList();
        songList.name = name;
        songList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                ULog.out("songlist.create:" + obj);

                ToastUtil.showShort("创建成功");
                // Result code REQUEST_CODE_ADD_SONG hands the new list's slid back to the caller before closing.
                getActivity().setResult(SongListListActivity.REQUEST_CODE_ADD_SONG, new Intent().putExtra("slid", songList.slid));
                getActivity().finish();
            }
        });
        songList.addSongList();
    }


    public void close() {
        getActivity().finish();
    }

    /**
     * Plain holder for the header view, giving ButterKnife a separate bind target from the
     * fragment's own fields.
     */
    public class HeaderDefiner {

        public View mHeaderView;

        public HeaderDefiner() {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether or not a list was created, so receivers refresh the
        // user's song lists.
        getActivity().sendBroadcast(new Intent("BROADCAST_MINE_SONGLIST_CHANGED"));
    }
}
