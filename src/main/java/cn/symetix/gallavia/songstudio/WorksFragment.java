/*
 * Shows the user's local recordings, taken from the shared upload list in
 * Channel.getUploadSongs(), in a pull-to-refresh list. onCreateView inflates the layout and calls
 * initView, which builds the header, the back button, the list and the adapter. initView must run
 * before any reload, because the adapter is created there. Each onResume queues a reload for 200
 * ms later and sets the empty-state layout from the list as it stands at that moment. A pull-down
 * reloads the adapter at once, and the back button finishes the host activity.
 */
package cn.symetix.gallavia.songstudio;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SongLoadingListAdapter;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

/**
 * 录音作品fragment
 */
public class WorksFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "WorksFragment";

	public static WorksFragment newInstance() {
		WorksFragment fragment = new WorksFragment();
		return fragment;
	}

    private View no_result_layout;// 添加没有结果的layout

	private SongLoadingListAdapter mSongAdapter;
	private ListView mListView;
	private PullToRefreshListView mRefreshListView;

	// 继承OnRefreshListener2
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			// The reload runs synchronously on the UI thread, so the refresh indicator can be
			// ended right after it.
			mSongAdapter.refreshUI(Channel.getUploadSongs());
			mRefreshListView.onRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh() {

		}
	};

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them after
	 * state loss. Use newInstance to create one.
	 */
	public WorksFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.d(TAG, "onCreate");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ULog.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup parent, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup layout = (ViewGroup) inflate.inflate(R.layout.fragment_download_song_v3, null);

        no_result_layout = layout.findViewById(R.id.no_result_layout);
        initView(layout);
		return layout;
	}

	@Override
	public void onDestroyView() {
		ULog.d(TAG, "onDestroyView");
		super.onDestroyView();
	}

	/**
	 * Each id looked up here must exist in the inflated layout, or the calls on the result throw a
	 * NullPointerException. The adapter is created here, so initData does nothing until this has
	 * run.
	 */
	protected void initView(ViewGroup layout) {

		// 1. init header
		View headerView = layout.findViewById(R.id.public_header_layout);
		headerView.setVisibility(View.VISIBLE);
		TextView header_title = (TextView) layout.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		header_title.setText("本地录音");
		layout.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		// 2. init list
		mRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		// adapter
		mSongAdapter = new SongLoadingListAdapter(getActivity(), Channel.ChannelType.Upload, true);
        mSongAdapter.showGrade();// 显示次数的TextView
		mListView.setAdapter(mSongAdapter);// 显示数据
		// Only the pull-down gesture is enabled, which matches the reload in onPullDownToRefresh.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}

	@Override
	public void onResume() {
		ULog.d(TAG, "onResume " + this);
		super.onResume();


        // The reload runs after a delay, but isNoResult below runs at once, so the empty view
        // reflects the upload list as it was before that reload.
        delayIninData();

        // 没有录音时,显示
        isNoResult();
	}

    private void delayIninData() {
        // A Handler built without a Looper binds to the calling thread's looper, so initData runs
        // on the main thread that called onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();// 初始化数据
            }
        }, 200);// 延迟200ms
    }

    public void initData() {

        // This guard covers calls made before onCreateView has built the adapter.
        if (mSongAdapter != null) {
            mSongAdapter.refreshUI(Channel.getUploadSongs());
        }
    }

	/**
	 * Scans the record directory and adds a Video song for each file whose name ends in "mp4" but
	 * not "audio.mp4" and is not already in the upload list. For example, "a.mp4" is added and
	 * "a_audio.mp4" is skipped. The endsWith test has no dot, so a name such as "xmp4" also
	 * passes.
	 */
	private void recovery() {
		String path = CommonUtil.getRecordSongDir();
		File file = new File(path);
		// File.listFiles returns null when the path is not a directory or cannot be read. That
		// case, and an empty directory, add nothing.
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				ULog.out("recovery.file name:" + f.getName());
				if (f.getName().endsWith("mp4") && !(f.getName().endsWith("audio.mp4"))) {
					if (!findSongByFileName(f.getName())) {
						ULog.out("recovery!!!!!!!!!!!!!!!!!:" + f.getName());
						Song song = new Song();
						song.fileURL = f.getPath();
						song.setMediaType(WeiBo.MediaType.Video);
						mSongAdapter.addItem(song, true);
					}
				}
			}
		}
	}

	/**
	 * Only the last path segment of each song's fileURL is compared. A file with the same name in
	 * another directory therefore counts as already present.
	 */
	private boolean findSongByFileName(String name) {
		List<Song> songs = Channel.getUploadSongs();
		if (songs != null && songs.size() > 0) {
			ListIterator<Song> it = songs.listIterator();
			while (it.hasNext()) {
				Song song = it.next();
				if (song != null) {
					File file = new File(song.fileURL);
					ULog.out("recovery.song name:" + file.getName());
					if (file.getName().equals(name)) {
						return true;
					}
				}
			}
		}
		return false;
	}

    /**
     * Shows the empty-state layout when the upload list has no entries and hides it otherwise.
     * When the list itself is null, the visibility is left unchanged.
     */
    private void isNoResult(){
        if (Channel.getUploadSongs() == null)
            return;
        if (no_result_layout == null){
            if (no_result_layout == null){
                ULog.d(TAG, "no_result_layout == null");
                return;
            }
            ULog.d(TAG, "no_result_layout != null");
        }

        if (Channel.getUploadSongs().size() == 0) {
            no_result_layout.setVisibility(View.VISIBLE);
        }else{
            no_result_layout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			getActivity().finish();
		}
	}
}
