/*
 * Provides the load-more footer through IFooterCallBack, built from the same layout as the header
 * but driving only the looping loading animation. show(true) makes the inflated view visible, sets
 * isRefreshing and starts the loop. The refreshing, release, finish and complete callbacks hide
 * the loading view and pause it. isShowing simply returns isRefreshing, so it reads true from
 * show(true), onStateRefreshing or onReleaseToLoadMore until finish, complete or show(false).
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.gallavia.blackbeauty.utils.LottieAnimationUtils;
import cn.symetix.gallavia.R;

import com.airbnb.lottie.LottieAnimationView;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;

public class LoadingMoreLayoutRecycle extends FrameLayout implements
		IFooterCallBack {

	/**
	 * Doubles as the value reported by isShowing.
	 */
	boolean isRefreshing = false;
	ViewGroup header;
	Context context;

	private final ImageView mHeaderImage;
	private LottieAnimationView pullLoading;
	private LottieAnimationView pullDownProgress;

	public LoadingMoreLayoutRecycle(Context context) {
		super(context);
		this.context = context;
		// Passing this as the root makes inflate return this layout, so header is the footer view
		// itself.
		header = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this);
		mHeaderImage = (ImageView) header
				.findViewById(R.id.pull_to_refresh_image);

		mHeaderImage.setVisibility(View.GONE);
		pullDownProgress = (LottieAnimationView) header.findViewById(R.id.pull_down_animation);
		pullLoading = (LottieAnimationView) header.findViewById(R.id.pull_loading);
		pullLoading.setVisibility(View.INVISIBLE);

		pullDownProgress.setAnimation("lottie/loading/refresh.pulldown.json");
		pullLoading.setAnimation("lottie/loading/refresh.pullloading.json");
		pullDownProgress.setImageAssetsFolder("lottie/loading");
		pullLoading.setImageAssetsFolder("lottie/loading");




		pullLoading.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(),pullLoading.getImageAssetsFolder()));

		pullDownProgress.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(),pullDownProgress.getImageAssetsFolder()));



	}

	@Override
	public void onStateReady()
	{
		if (null != header) {
			// The whole inflated view is hidden in the ready state; show(true) makes it visible
			// again.
			header.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStateRefreshing() {
		// Hides and pauses the loading animation yet marks the footer as showing.
		pullLoading.setVisibility(View.GONE);

		isRefreshing = true;
		pullLoading.pauseAnimation();
	}

	@Override
	public void onReleaseToLoadMore() {
		pullLoading.setVisibility(View.GONE);

		isRefreshing = true;

		pullLoading.pauseAnimation();
	}

	@Override
	public void onStateFinish(boolean success) {
		isRefreshing = false;
		pullLoading.setVisibility(View.GONE);
		pullLoading.pauseAnimation();
	}

	@Override
	public void onStateComplete() {
		isRefreshing = false;
		pullLoading.setVisibility(View.GONE);
		pullLoading.pauseAnimation();
	}

	/**
	 * show(false) only clears the flag and leaves the view's visibility and animation as they
	 * were.
	 */
	@Override
	public void show(boolean show) {
		if (show) {
			if (null != header) {
				header.setVisibility(View.VISIBLE);
			}
			isRefreshing = true;
			pullLoading.setVisibility(View.VISIBLE);
			pullLoading.loop(true);
			pullLoading.playAnimation();
		} else {
			isRefreshing = false;
		}
	}

	@Override
	public boolean isShowing() {
		return isRefreshing;
	}

	@Override
	public int getFooterHeight() {
		// Reads the laid-out height, which is 0 before the first layout pass.
		return header.getHeight();
	}

	/**
	 * Drops the children and references; afterwards header is null, and show and onStateReady are
	 * the only methods that check for it.
	 */
	public void onDestoryView() {
		if (null != header) {
			header.removeAllViews();
			header = null;
		}
		if (context != null) {
			context = null;
		}
	}

	@Override
	public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

	}
}
