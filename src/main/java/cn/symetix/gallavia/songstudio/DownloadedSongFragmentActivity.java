/*
 * Hosts the accompaniment screen: a ViewPager backed by DownloadSongFragmentAdapter, a
 * TabPageIndicator bound to it, and a back button in the header, starting on the first tab. The
 * activity registers on the default EventBus in onCreate and unregisters in onDestroy. Between
 * those calls onRoomControlEvent receives RoomControlEvent on the main thread and closes the
 * screen for type 1. Umeng page and session statistics are opened in onResume and closed in
 * onPause.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.ui.BaseSwipeBackActivity;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedSongFragmentActivity extends BaseSwipeBackActivity{
	private ViewPager mPager;
	private DownloadSongFragmentAdapter mAdapter;
	/**
	 * Starts the screen from any context with no extras.
	 */
	public static void launch(Context context){
		Intent in = new Intent(context, DownloadedSongFragmentActivity.class);
		context.startActivity(in);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_list_tabs);
		// Registered before the views are built; the matching unregister is in onDestroy, so
		// events only arrive while the activity exists.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownloadedSongFragmentActivity.this.finish();
				
			}
		});
		((TextView)findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("已点伴奏");
		mAdapter = new DownloadSongFragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        
        mPager.setCurrentItem(0);

	}
	@Override
	public void onResume() {
		super.onResume();
	    // The page name must match the one given to onPageEnd so Umeng can pair the start and end.
	    MobclickAgent.onPageStart("已点伴奏界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd("已点伴奏界面");
	    MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRoomControlEvent(RoomControlEvent event) {
		// Only type 1 closes the screen; every other type is ignored.
		switch (event.type) {
		case 1:
			finish();
			break;

		default:
			break;
		}
	}
}
