/*
 * Shows the user's favorites as a two-tab ViewPager of works and song lists, with a
 * TabPageIndicator and an immersive status bar. launch can ask for the song-list tab to open first
 * through the goSonglist extra. ZoneWorkFragmentAdapter builds both pages and reports their item
 * counts back through onCount. onCount then rewrites the shared tab titles and refreshes the
 * indicator.
 */
package cn.symetix.gallavia.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.base.ui.BaseActivity;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.garretra.kshare.requestobjs.WeiBoList;

public class ZoneWorkActivity extends BaseActivity implements View.OnClickListener, ZoneWorkFragmentAdapter.CountListener {
	public static final String TAG = ZoneWorkActivity.class.getName();

	TabPageIndicator indicator ;
	private ViewPager mPager;
	private ZoneWorkFragmentAdapter mAdapter;
	protected ImmersionBar mImmersionBar;
	private int SETTING_ID = 18225;

	/**
	 * Status-bar text is dark when isLightTheme() is true; the bar is released again in onDestroy.
	 */
	protected void initImmersionBar() {
		mImmersionBar= ImmersionBar.with(this);
		mImmersionBar.statusBarDarkFont(isLightTheme());
		mImmersionBar.init();

	}
	public static void launch(Context context) {
		launch(context,false);
	}
	public static void launch(Context context,boolean isSongList) {
		Intent intent = new Intent(context, ZoneWorkActivity.class);
		intent.putExtra("goSonglist",isSongList);

		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// This favorites list feeds the works page, titled "收藏", through the adapter.
		WeiBoList list = new WeiBoList(WeiBoList.WeiBoListType.MyFavorite, 20);
		final boolean goSonglist=(getIntent() != null && getIntent().getBooleanExtra("goSonglist",false));

		setContentView(R.layout.activity_zone_word);
		initImmersionBar();

		findViewById(R.id.frame).setVisibility(View.GONE);
		findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.pager_parent).setVisibility(View.VISIBLE);

		mAdapter = new ZoneWorkFragmentAdapter(getSupportFragmentManager(), list,"收藏",this);
		mPager = (ViewPager)findViewById(R.id.pager);
		// An offscreen limit equal to the page count (2) keeps both pages attached, so both
		// fragments exist and can report counts.
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		mPager.setAdapter(mAdapter);

		if (goSonglist){
			// Posted to the pager's queue, so the switch to index 1 runs after onCreate returns
			// and not during setup.
			mPager.post(new Runnable() {
				@Override
				public void run() {
					mPager.setCurrentItem(1);
				}
			});
		}
		indicator  = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		titleView.setText(R.string.zone_favorite);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
			return;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}

	@Override
	public void onCount(int type, int count) {
		// Type 0 is the works tab and type 1 the song-list tab; for example onCount(1, 7) retitles
		// the second tab "歌单 7". Other types change no title, but the indicator is still
		// refreshed. CONTENT is static, so the new titles outlive this activity.
		switch (type)
		{
			case 0:
				ZoneWorkFragmentAdapter.CONTENT[type]="作品 " + count;
				break;
			case 1:
				ZoneWorkFragmentAdapter.CONTENT[type]="歌单 "+count;
				break;
		}
		indicator.notifyDataSetChanged();
	}
}
