/*
 * Builds a pull-to-refresh header that inflates a shared layout into itself, sizes two Lottie
 * views to the screen width, and switches between them as a pull goes on. The mode picks the label
 * strings and arrow image, and optional styled attributes can override the text colors and the
 * background. Callers move it through pullToRefresh with a pull fraction, then releaseToRefresh,
 * refreshing and reset. Each of those re-reads its label field, so a label setter only shows at
 * the next such call. Labels go through Html.fromHtml, so they may hold simple markup.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.LottieAnimationUtils;
import cn.symetix.gallavia.R;

import com.airbnb.lottie.LottieAnimationView;
import com.garretra.kshare.utils.UIUtil;

public class LoadingLayout extends FrameLayout {

	/**
	 * Duration in milliseconds, shared by both arrow rotations.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 100;


	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private final ImageView mHeaderImage;
	/**
	 * pullLoading loops while a refresh runs, while pullDownProgress is scrubbed frame by frame
	 * from the pull distance.
	 */
	private LottieAnimationView pullLoading;
	private LottieAnimationView pullDownProgress;

	/**
	 * Turns the image half a turn counter-clockwise about its own centre and holds the end pose;
	 * resetRotateAnimation runs the same turn in reverse.
	 */
	private final Animation rotateAnimation;
	
	private final Animation resetRotateAnimation;

	private String mPullLabel;
	private String mRefreshingLabel;
	private String mReleaseLabel;

	public LoadingLayout(Context context, final PullToRefreshBase.Mode mode, final TypedArray attrs) {
		super(context);
		// Passing this as the root attaches the layout's views to this FrameLayout and returns
		// this layout itself, so the lookups below search the children just added.
		final ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		mHeaderImage.setVisibility(View.GONE);
		pullDownProgress=(LottieAnimationView)header.findViewById(R.id.pull_down_animation);
		pullLoading=(LottieAnimationView)header.findViewById(R.id.pull_loading);
		// INVISIBLE keeps the loading view's layout space while it stays hidden until a refresh
		// starts.
		pullLoading.setVisibility(View.INVISIBLE);

		ViewGroup.LayoutParams paramsProghress = pullDownProgress.getLayoutParams();
		paramsProghress.width= UIUtil.getInstance().getmScreenWidth();
		// Height keeps the animation's 375:80 ratio in integer math, multiplying before dividing;
		// a 1080-pixel-wide screen gives 1080*80/375 = 230.
		paramsProghress.height=paramsProghress.width*LOTTIE_HEIGHT/LOTTIE_WIDTH;
		pullDownProgress.setLayoutParams(paramsProghress);
		ViewGroup.LayoutParams paramsLoading = pullLoading.getLayoutParams();
		paramsLoading.width=UIUtil.getInstance().getmScreenWidth();
		paramsLoading.height=paramsLoading.width*LOTTIE_HEIGHT/LOTTIE_WIDTH;
		pullLoading.setLayoutParams(paramsLoading);

		// Both animations come from assets, with their images looked up under lottie/loading, and
		// each view gets its own delegate built from that folder.
		pullDownProgress.setAnimation("lottie/loading/refresh.pulldown.json");
		pullLoading.setAnimation("lottie/loading/refresh.pullloading.json");
		pullDownProgress.setImageAssetsFolder("lottie/loading");
		pullLoading.setImageAssetsFolder("lottie/loading");




		pullLoading.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(),pullLoading.getImageAssetsFolder()));

		pullDownProgress.setImageAssetDelegate(new LottieAnimationUtils.DefaultImageAssetDelegate(getContext(),pullDownProgress.getImageAssetsFolder()));



		final LinearInterpolator lin = new LinearInterpolator();
		// The 0.5 pivots relative to self put the centre of rotation at the middle of the image.
		rotateAnimation = new RotateAnimation(0, -180,RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(-180,0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(lin);
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);

		// Every mode other than PULL_UP_TO_REFRESH falls through to the pull-down labels and down
		// arrow.
		switch (mode) {
			case PULL_UP_TO_REFRESH:
				mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
				mHeaderImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
				break;

			case PULL_DOWN_TO_REFRESH:
			default:
				mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
				mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
				mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
				mHeaderImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
				break;
		}

		// header text color
		if (attrs.hasValue(10)) {
			ColorStateList colors = attrs.getColorStateList(10);
			// A null color list falls back to solid black, so the setter never gets null.
			if (null == colors) {
				colors = ColorStateList.valueOf(Color.BLACK);
			}
			// This colors the sub text as well, so the sub-text attribute handled next must come
			// after it to take effect.
			setTextColor(colors);
		}

		// header sub text color
		if (attrs.hasValue(8)) {
			ColorStateList colors = attrs.getColorStateList(8);
			if (null == colors) {
				colors = ColorStateList.valueOf(Color.BLACK);
			}
			setSubTextColor(colors);
		}

		// header background
		if (attrs.hasValue(7)) {
			Drawable background = attrs.getDrawable(7);
			// A null drawable leaves the existing background in place.
			if (null != background) {
				this.setBackgroundDrawable(background);
			}
		}
	}
	/**
	 * Reference frame size of the animation, used only as the ratio for the view heights.
	 */
	private static final int LOTTIE_WIDTH=375;
	private static final int LOTTIE_HEIGHT=80;

	/**
	 * Restores the pull label and hides the arrow and the sub text, whether or not the sub text
	 * has content. The Lottie views keep whatever state the last pull or refresh left them in.
	 */
	public void reset() {
		mHeaderText.setText(Html.fromHtml(mPullLabel));
		mHeaderImage.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mSubHeaderText.getText())) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setVisibility(View.GONE);
		}
	}

	public void releaseToRefresh(float scale) {
		// Only the heading changes; both animations stay as pullToRefresh or refreshing last set
		// them.
		mHeaderText.setText(Html.fromHtml(mReleaseLabel));
	}

	/**
	 * Takes effect at the next reset or pullToRefresh, which read mPullLabel again.
	 */
	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	/**
	 * Hides the scrubbed pull animation and starts the looping loading animation in its place. It
	 * keeps running until pullToRefresh cancels it.
	 */
	public void refreshing() {
		mHeaderText.setText(Html.fromHtml(mRefreshingLabel));
		mSubHeaderText.setVisibility(View.GONE);
		pullLoading.setVisibility(View.VISIBLE);
		pullDownProgress.setVisibility(View.GONE);
		pullLoading.loop(true);
		pullLoading.playAnimation();
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void pullToRefresh(float scale) {
		mHeaderText.setText(Html.fromHtml(mPullLabel));
		pullDownProgress.setVisibility(View.VISIBLE);
		// Cancelling here stops a loop left over from an earlier refresh before the pull animation
		// is shown again.
		pullLoading.cancelAnimation();
		pullLoading.setVisibility(View.GONE);
		// The pull fraction is capped at 1: 0.35 shows the frame at 35% progress, and 1.4 shows
		// the last frame.
		pullDownProgress.setProgress(scale>=1?1.0f:scale);

	}

	/**
	 * Applies one color list to both the heading and the sub text.
	 */
	public void setTextColor(ColorStateList color) {
		mHeaderText.setTextColor(color);
		mSubHeaderText.setTextColor(color);
	}

	public void setSubTextColor(ColorStateList color) {
		mSubHeaderText.setTextColor(color);
	}

	/**
	 * Wraps the int in a single-state list, so the color is the same in every view state.
	 */
	public void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}

	public void setSubTextColor(int color) {
		setSubTextColor(ColorStateList.valueOf(color));
	}

	/**
	 * An empty label leaves the previous sub text in place; a non-empty one is stored, and either
	 * way the sub text stays hidden.
	 */
	public void setSubHeaderText(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(label);
			mSubHeaderText.setVisibility(View.GONE);
		}
	}
}
