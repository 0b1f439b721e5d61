/*
 * Hosts two HeChangFragment pages in a ViewPager with a tab strip above it, plus a header whose
 * back button finishes the activity. initView connects a HeChangFragmentAdapter to the pager,
 * binds the TabPageIndicator to that pager, and selects the first page. onResume and onPause
 * report the page start and end to Umeng analytics under the same page name, so the two calls stay
 * paired.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseSwipeBackActivity;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.umeng.analytics.MobclickAgent;

public class HeChangFragmentActivity extends BaseSwipeBackActivity {
	private HeChangFragmentAdapter mAdapter;
    private ViewPager mPager;
	
	public static void launch(Context context) {
		context.startActivity(new Intent(context, HeChangFragmentActivity.class));
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_hechang_list);
        initView();
	}
	
	private void initView() {
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeChangFragmentActivity.this.finish();
			}
		});
		
		((TextView) HeChangFragmentActivity.this.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("合唱");
		mAdapter = new HeChangFragmentAdapter(getSupportFragmentManager());
		
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		// The indicator reads its tabs from the pager's adapter, so the adapter has to be set on
		// the pager first.
		indicator.setViewPager(mPager);
		
		mPager.setCurrentItem(0);
	}
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("加入合唱界面");
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("加入合唱界面");
        MobclickAgent.onPause(this);
    }
}
