/*
 * Shows a tabbed pager of gift pages for one WeiBo. launch puts the WeiBo into the intent, and
 * onCreate reads it back and hands it to PlayGiftFragmentAdapter. A TabPageIndicator is bound to
 * the ViewPager so that tabs and pages move together. Each page change is mirrored onto the radio
 * buttons in groupHead, and the back button finishes the activity.
 */
package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

public class PlayGiftActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RadioGroup groupHead;// 切换标签
	private PlayGiftFragmentAdapter mAdapter;
	private ViewPager mPager;
	private WeiBo weibo;
	private TabPageIndicator indicator;

	/**
	 * Does nothing when weibo is null, so the activity is only started with a WeiBo in its "weibo"
	 * extra, passed as a Serializable.
	 */
	public static void launch(Context context, WeiBo weibo) {
		if (weibo != null) {
			Intent intent = new Intent(context, PlayGiftActivity.class);
			intent.putExtra("weibo", weibo);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gift_v4);

		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

		// With no extras, weibo stays null and the adapter is still built with it.
		if (getIntent().getExtras() != null) {
			weibo = (WeiBo) getIntent().getExtras().getSerializable("weibo");
		}

		mAdapter = new PlayGiftFragmentAdapter(getSupportFragmentManager(),
				weibo);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// The page listener keeps the radio buttons in step with the visible page, alongside the
		// indicator bound below.
		mPager.setOnPageChangeListener(mOnPageChangeListener);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(mPager);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			ULog.d(TAG, "onPageSelected ID = " + position);
			// Exactly one child ends up checked, for example: with three buttons and position 1,
			// child 0 is unchecked, child 1 is checked and child 2 is unchecked.
			for (int i = 0; i < groupHead.getChildCount(); i++) {
				if (position == i) {
					RadioButton mButton = (RadioButton) groupHead
							.getChildAt(position);
					mButton.setChecked(true);
				} else {
					RadioButton mButton = (RadioButton) groupHead.getChildAt(i);
					mButton.setChecked(false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			finish();
			break;

		}
	}

}
