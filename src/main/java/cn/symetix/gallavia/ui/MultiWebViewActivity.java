/*
 * Shows several web pages under a tab strip, with one pager page for each WebPageInfo. launch
 * packs the array into the intent, and onCreate reads it back. onCreate then builds the tab strip
 * above a pager in code and hands the pages to the fragment adapter, which the indicator follows.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.adapter.MultiWebViewFragmentAdapter;
import cn.symetix.gallavia.widget.TabPageIndicator;

import java.io.Serializable;

/**
 * Several web pages side by side, one tab each; each page is a SimpleWebViewFragment.
 */
public class MultiWebViewActivity extends BaseSwipeBackActivity {

	private static final String EXTRA_PAGES = "pages";
	/**
	 * The pager must have an id to host fragments from its adapter. This fixed value must not
	 * clash with other ids in the screen.
	 */
	private static final int PAGER_ID = 0x7f0fff01;

	/** One page: the tab title and the url it loads. */
	public static class WebPageInfo implements Serializable {
		public String title;
		public String url;
		/** Created by the adapter on first use; not carried in the intent. */
		public transient SimpleWebViewFragment fragment;

		public WebPageInfo(String title, String url) {
			this.title = title;
			this.url = url;
		}
	}

	public static void launch(Context context, WebPageInfo[] pages) {
		// Nothing is launched for a null context, a null array or an empty page list.
		if (context == null || pages == null || pages.length == 0) {
			return;
		}
		Intent intent = new Intent(context, MultiWebViewActivity.class);
		intent.putExtra(EXTRA_PAGES, pages);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebPageInfo[] pages = readPages(getIntent());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TabPageIndicator indicator = new TabPageIndicator(this);
		root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewPager pager = new ViewPager(this);
		pager.setId(PAGER_ID);
		// A height of 0 with weight 1 lets the pager take all the space below the tab strip.
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Keeps every page alive while switching tabs. With 3 pages the limit is 2, so all three
		// web views stay loaded. With one page or none, the minimum of 1 is used.
		pager.setOffscreenPageLimit(Math.max(1, pages.length - 1));
		pager.setAdapter(new MultiWebViewFragmentAdapter(getSupportFragmentManager(), pages));
		indicator.setViewPager(pager);
	}

	private static WebPageInfo[] readPages(Intent intent) {
		// An array extra can come back typed as Object[] rather than WebPageInfo[], so the
		// elements are cast one by one.
		Object extra = intent == null ? null : intent.getSerializableExtra(EXTRA_PAGES);
		if (extra instanceof Object[]) {
			Object[] items = (Object[]) extra;
			WebPageInfo[] pages = new WebPageInfo[items.length];
			for (int i = 0; i < items.length; i++) {
				pages[i] = (WebPageInfo) items[i];
			}
			return pages;
		}
		// A missing extra gives an empty array, so onCreate builds an empty pager instead of
		// failing.
		return new WebPageInfo[0];
	}
}
