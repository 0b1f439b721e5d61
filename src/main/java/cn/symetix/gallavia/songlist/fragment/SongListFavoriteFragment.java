/*
 * Shows a list of song-list favorites, refetched through a reused SongListList on every resume.
 * The results replace the adapter contents, the count goes to an optional CountListener, and an
 * empty result switches on a placeholder layout. A SquareIjkPlayer is created with each view,
 * shared with the adapter, and released in onDestroyView. setCountListener must be called before
 * onCreateView for the adapter to receive the listener.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.customer.SpaceVerticalItemDecoration;
import cn.symetix.gallavia.songlist.adapter.SongListFavoriteAdapter;
import cn.symetix.gallavia.zone.ZoneWorkFragmentAdapter;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongListList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;

import tv.danmaku.ijk.media.SquareIjkPlayer;

public class SongListFavoriteFragment extends Fragment {
	/**
	 * This id comes from the other R class, unlike the three no_result ids below.
	 */
	@BindView(com.kuaiyuhudong.djshow.R.id.rcv) public RecyclerView rcv;
	@BindView(R.id.no_result_layout) public View no_result_layout;
	@BindView(R.id.no_result_icon) public ImageView no_result_icon;
	@BindView(R.id.no_result_text_tip) public TextView no_result_text_tip;

	public SquareIjkPlayer mPlayer;
	private SongListFavoriteAdapter mAdapter;
	/**
	 * Read at two different times. The adapter gets the value current at initView. The request
	 * callback reads the field when the request finishes, so a later setCountListener reaches only
	 * the callback.
	 */
	private ZoneWorkFragmentAdapter.CountListener countListener;
	public View mContainer;
	/**
	 * One instance serves every resume; its songlistLists is cleared before each fetch so earlier
	 * results are not counted twice.
	 */
	private SongListList songListList = new SongListList();

	public void setCountListener(ZoneWorkFragmentAdapter.CountListener countListener) {
		this.countListener = countListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout_* attributes have no parent to
		// apply to.
		mContainer = inflater.inflate(R.layout.frg_songlist_favorite, null);
		initView();
		return mContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	private void initView() {
		// The player must exist before the adapter is built, because the adapter receives it in
		// its constructor.
		mPlayer = new SquareIjkPlayer(getContext());
		// Binding must come before any use of rcv below, since the fields are null until then.
		ButterKnife.bind(this, mContainer);
		mAdapter = new SongListFavoriteAdapter(mPlayer, countListener);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		rcv.setLayoutManager(manager);
		rcv.setAdapter(mAdapter);
		// The 10dp gap is converted to pixels for the current screen density before it is handed
		// to the decoration.
		rcv.addItemDecoration(new SpaceVerticalItemDecoration(UIUtil.getInstance().dp2px(10)));
	}

	public void initData() {
		// Clearing here means that even when the request fails, no items from the earlier load
		// remain in the list object.
		songListList.songlistLists.clear();
		songListList.getFavoriteSongList();
		songListList.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj obj) {
				super.onRequestFinished(obj);
				// Reports the size after the fetch, e.g. three lists returned gives onCount(1, 3).
				if (countListener != null) {
					countListener.onCount(1, songListList.songlistLists.size());
				}
				// clear then addAll replaces the whole list, so items from the previous resume do
				// not pile up.
				mAdapter.clear();
				mAdapter.addAll(songListList.songlistLists);
				// With zero lists the placeholder is shown with its icon and tip; with any lists
				// it is hidden.
				if (songListList.songlistLists.size() == 0) {
					no_result_layout.setVisibility(View.VISIBLE);
					no_result_icon.setImageResource(R.drawable.message_no_view_icon);
					no_result_text_tip.setText("暂时没有收藏");
				}else {
					no_result_layout.setVisibility(View.GONE);
				}
			}
			@Override
			public void onRequestFailed(RequestObj obj) {
				super.onRequestFailed(obj);
				// Failure shows a toast built from the request's status, using the application
				// context rather than the fragment's.
				KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The player is released with the view, matching its creation in initView; the next
		// onCreateView makes a new one.
		if (mPlayer != null) {
			mPlayer.onDestroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
