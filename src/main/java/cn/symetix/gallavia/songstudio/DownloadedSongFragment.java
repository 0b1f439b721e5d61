/*
 * Shows downloaded songs in a pull-to-refresh list. onCreateView calls initView, which builds the
 * adapter and starts initDataTask. The task refreshes session progress on a background thread and
 * reads Channel.getDownloadSongs. Its onPostExecute fills the adapter and toggles the empty-state
 * layout. A pull-down reloads the same list on the main thread, and the hosting activity's count
 * badge is set from KShareApplication.downingSongCount.
 */
package cn.symetix.gallavia.songstudio;

import android.os.AsyncTask;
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
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.List;

public class DownloadedSongFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = "DownloadedSongFragment";
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private SongLoadingListAdapter mSongAdapter;
	private View no_result_layout;
	/**
	 * Only pull-down is enabled (mode set in initView), so the pull-up callback stays empty.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			mSongAdapter.refreshUI(Channel.getDownloadSongs());
			ULog.d(TAG, "getDownloadSongs" + Channel.getDownloadSongs().size());
			// The list is read synchronously above, so the refresh is completed at once.
			mRefreshListView.onRefreshComplete();
		}
		
		@Override
		public void onPullUpToRefresh() {
		}
	};
	
	private FrameLayout searchResultLayout;
	
	public static DownloadedSongFragment newInstance() {
		DownloadedSongFragment fragment = new DownloadedSongFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = (ViewGroup)inflater.inflate(R.layout.fragment_download_song_v3, null);
		ULog.out("已点.fragment before onCreateView:"+System.currentTimeMillis());
		initView((ViewGroup)view);
		if(getActivity() != null) {
			// Sets the badge even at zero, while onResume updates it only when the count is
			// positive.
			KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (Button)getActivity().findViewById(cn.symetix.gallavia.R.id.notify_count_middle));
		}
		// Assigned after initView has started the task; isNoResult still finds it set because
		// onPostExecute runs on the main thread after onCreateView returns.
		no_result_layout = view.findViewById(R.id.no_result_layout);
		ULog.out("已点.fragment after onCreateView:"+System.currentTimeMillis());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Empties the adapter with the view; initView builds a new adapter when the view is
		// recreated.
		if(mSongAdapter!=null)mSongAdapter.clearItem();
	}
	
	protected void initView(ViewGroup layout) {
		layout.findViewById(R.id.public_header_layout).setVisibility(View.GONE);

		mRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mListView = mRefreshListView.getRefreshableView();
		mSongAdapter = new SongLoadingListAdapter(getActivity(), Channel.ChannelType.Download, true);

		mListView.setAdapter(mSongAdapter);
		mListView.setDividerHeight(0);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Loads on a background thread so the view returns before the session update finishes.
		new initDataTask().execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() == null) return;
		if(KShareApplication.downingSongCount > 0) {
			KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, (Button)getActivity().findViewById(cn.symetix.gallavia.R.id.notify_count_middle));
		}
	}

	/**
	 * The empty layout shows when the download list is null or has no songs.
	 */
	private void isNoResult(){
		if(Channel.getDownloadSongs() != null && Channel.getDownloadSongs().size() != 0){
			no_result_layout.setVisibility(View.GONE);
		}else{
			no_result_layout.setVisibility(View.VISIBLE);
		}
		
	}
	
    public class initDataTask extends AsyncTask<Void, Void, Void>
    {
    	private List<Song> mSong = null;

        @Override
        protected Void doInBackground(Void... voids) {
        	ULog.out("已点.before 读取本地记录:"+System.currentTimeMillis());
				// Runs off the main thread; the session progress is updated before the list is
				// read.
				Session.getSharedSession().updateRobjAndProgress();
				ULog.d(TAG, "xxxxgetDownloadSongs beore: "+ Channel.getDownloadSongs().size() );
				
				mSong = Channel.getDownloadSongs();
				ULog.d(TAG, "xxxxgetDownloadSongs" + Channel.getDownloadSongs().size());
			
			ULog.out("已点.after 读取本地记录:"+System.currentTimeMillis());
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
                ULog.d(TAG, "onPostExecute 001");
                // onPostExecute runs on the main thread, so the adapter and views can be touched
                // here.
                if(mSongAdapter!=null){
					mSongAdapter.refreshUI(mSong);
					ULog.d(TAG, "song download size: "+ mSong.size());
				}
                isNoResult();
				ULog.d(TAG, "onPostExecute end");

        }

    }
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			if(getActivity() != null)
				getActivity().finish();
		} else if (id == cn.symetix.gallavia.R.id.search_close_btn) {
			KShareUtil.hideSoftInputFromActivity(getActivity());
			KShareUtil.pop(this);
			searchResultLayout.setVisibility(View.GONE);
		}
	}

	
	
}
