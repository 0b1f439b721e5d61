/*
 * Lists the downloaded songs from Channel.getDownloadSongs in a pull-down-to-refresh list and
 * shows an empty-state view when that list is empty. It also keeps a download-count badge in the
 * host activity in step with the shared KShareApplication.downingSongCount. The adapter is built
 * in onCreateView, refilled on each onResume and each pull-down, and emptied in onDestroyView.
 * retDowningNotify resets the shared count to zero, updates the badge and broadcasts an update
 * action to any registered receivers.
 */
package cn.symetix.gallavia.room.getmic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SongLoadingListAdapter;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class DownloadedSongFragment extends Fragment implements
        View.OnClickListener {
    private static final String TAG = "DownloadedSongFragment";
    private ListView mListView;
    private SongLoadingListAdapter mSongAdapter;
    private PullToRefreshListView mRefreshListView;
    private FrameLayout searchResultLayout;

    /**
     * Set only by newInstance; otherwise it stays an empty string.
     */
    private String mGetMicStr = "";

    // 上下拉动刷新监听器
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            // Refills from the same Channel list that initData uses and ends the refresh indicator
            // in the same call.
            mSongAdapter.refreshUI(Channel.getDownloadSongs());
            ULog.d(TAG, "getDownloadSongs" + Channel.getDownloadSongs().size());
            mRefreshListView.onRefreshComplete();
        }

        // Left empty: the mode set in initView allows pull-down only.
        @Override
        public void onPullUpToRefresh() {
        }
    };

    private View no_result_layout;

    /**
     * A factory is used because a fragment keeps a no-argument constructor; the value goes into a
     * field, not into the arguments.
     */
    public static DownloadedSongFragment newInstance(String str) {
        DownloadedSongFragment f = new DownloadedSongFragment();
        f.mGetMicStr = str;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the XML root are not applied.
        ViewGroup v = (ViewGroup) inflater.inflate(
                R.layout.fragment_download_song_v3, null);
        initView(v);
        // The badge lives in the host activity's layout and is looked up by id each time it is
        // updated.
        KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (Button) getActivity().findViewById(R.id.notify_count_middle));
        // Must be assigned before onResume, because isNoResult uses it there.
        no_result_layout = v.findViewById(R.id.no_result_layout);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mSongAdapter) {
            // Only the adapter's items are cleared here; the next onCreateView builds a new
            // adapter.
            mSongAdapter.clearItem();
        }
    }

    protected void initView(ViewGroup v) {
        mRefreshListView = (PullToRefreshListView) v
                .findViewById(R.id.public_items_listview);
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);

        // The inner ListView holds the adapter, while the wrapper handles the pull gesture.
        mListView = mRefreshListView.getRefreshableView();

        mSongAdapter = new SongLoadingListAdapter(getActivity(),
                Channel.ChannelType.Download, true);
        mListView.setAdapter(mSongAdapter);
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs before the activity check because it only touches the adapter.
        initData();
        if (getActivity() == null) {
            return;
        }

        // Only a positive count is written here, so a count of zero leaves the badge as it was.
        if (KShareApplication.downingSongCount > 0) {
            KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (Button) getActivity().findViewById(R.id.notify_count_middle));
        }
        isNoResult();
    }

    /**
     * 显示暂无作品的提示
     */
    private void isNoResult() {
        // Stops early when the upload list is null; otherwise visibility follows the size of the
        // download list.
        if (Channel.getUploadSongs() == null) {
            return;
        }
        if (Channel.getDownloadSongs().size() == 0) {
            no_result_layout.setVisibility(View.VISIBLE);
        } else {
            no_result_layout.setVisibility(View.GONE);
        }
    }

    public void retDowningNotify() {
        if (KShareApplication.downingSongCount > 0) {
            if (getActivity() == null) {
                return;
            }
            // Reset before the badge update so the badge shows 0. Nothing happens when the count
            // is already 0 or no activity is attached.
            KShareApplication.downingSongCount = 0;
            KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (Button) getActivity().findViewById(R.id.notify_count_middle));
            // Receivers registered for this action string learn that the count changed.
            getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
        }
    }

    public void initData() {
        //显示正在本地下载的歌曲
        if (null != mSongAdapter) {
            // The adapter is null until onCreateView runs, so an earlier call does nothing.
            mSongAdapter.refreshUI(Channel.getDownloadSongs());
            ULog.d(TAG, "getDownloadSongs" + Channel.getDownloadSongs().size());
        }

    }

    /**
     * 点击搜索关闭按钮，隐藏软键盘并返回
     */
    @Override
    public void onClick(View v) {
        // Hides the keyboard before popping this fragment, then hides searchResultLayout.
        if (v.getId() == R.id.search_close_btn) {
            KShareUtil.hideSoftInputFromActivity(getActivity());
            KShareUtil.pop(this);
            searchResultLayout.setVisibility(View.GONE);
        }
    }

    private SimpleRequestListener simpleRequestListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {
        }
    };
}
