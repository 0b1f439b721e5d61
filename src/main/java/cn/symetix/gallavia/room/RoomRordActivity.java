/*
 * Lists rooms from a RoomList saved in local preferences under "room_list", reloading it on every
 * resume. Pull-to-refresh only ends the refresh animation and loads nothing new. Tapping a row
 * opens LiveRoomShareObject for that room, first setting its type to Default when it has a room
 * id. A missing or empty saved list goes to isNoResult instead of filling the list.
 */
package cn.symetix.gallavia.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.SearchRoomAdapter;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.List;

public class RoomRordActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private SearchRoomAdapter mAdapter;
	private ListView mListView;
	private View noResultView; 
	public static void launch(Context context) {
		Intent intent = new Intent(context, RoomRordActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_rord);
		initView();
	}
	protected void initView() {
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		((TextView)findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("房间历史");
		findViewById(R.id.farmily_creat_btn).setVisibility(View.GONE);
		findViewById(R.id.farmily_gonggao_layout).setVisibility(View.GONE);
		
		// Final so the anonymous refresh listener can end the refresh on it.
		final PullToRefreshListView mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh is ended at once, so pulling down never reloads the saved list.
				mRefreshListView.onRefreshComplete();
			}
		});
		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);
		noResultView = findViewById(R.id.no_result_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	private void initData() {
		// A new adapter is made on each resume, so rooms from an earlier resume are not added
		// twice.
		mAdapter = new SearchRoomAdapter(this);
		Object obj = SharedPreferencesUtil.getObjectFromFile(KShareApplication.getInstance(), "room_list");
		RoomList roomList = null;
		if(obj != null){
			roomList = (RoomList) obj;
		}
		if(roomList == null || roomList.length() == 0){
			isNoResult();
		}else{
			List<Room> roomsList = roomList.getList();
			for(Room room : roomsList){
				if(room != null){
					// Clears liveGames on every stored room before the rooms reach the adapter.
					room.liveGames = null;
				}
			}
			mAdapter.addItem(roomList.getList());
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == com.kuaiyuhudong.djshow.R.id.head_back){
			this.finish();
		}
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list has a pull-to-refresh header at position 0
			int pos = position -1;
			// With the header at 0, a tap at position 1 maps to item 0. The header tap and
			// anything past the adapter's count are ignored.
			if(pos <= -1 || pos >= mAdapter.getCount())
				return;
			Room item = (Room) mAdapter.getItem(pos);
			if(item == null)
				return;
			if(item != null){
				String rid = item.rid; 
				if(!TextUtils.isEmpty(rid)){
					// Only rooms with a non-empty rid are switched to the Default type; others
					// keep their stored type.
					item.mType = Room.RoomType.Default;
				}
			}
			LiveRoomShareObject.launch(RoomRordActivity.this, item);
		}
	};
	/**
	 * 判断是否暂无歌友
	 */
	private void isNoResult() {
		// The empty tip is shown only in debug mode or for a non-anonymous account, and only while
		// the adapter has no items. In every other case the view is hidden.
		if (ULog.debug || !Session.getCurrentAccount().isAnonymous()) {
			if (mAdapter != null && mAdapter.getCount() == 0) {
				noResultView.setVisibility(View.VISIBLE);
				((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("暂无歌友在线，去发现感兴趣的人。");
				return;
			}
			
		}
		if(noResultView != null)
			noResultView.setVisibility(View.GONE);
	}
}
