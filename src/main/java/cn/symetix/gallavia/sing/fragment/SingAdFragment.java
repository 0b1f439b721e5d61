/*
 * Shows a banner pager of adverts loaded by a SingSquare request and kept in mAdvs, which the
 * pager's adapter reads directly. onCreateView builds a pager whose height follows its width and
 * starts the load once per fragment instance. showAdvs refills the list, rebuilds the pages and
 * hides the pager when the list is empty. Between onResume and onPause, a main-thread handler
 * turns to the next page every TURN_DELAY_MS. A tap turns the advert into a square item and opens
 * it.
 */
package cn.symetix.gallavia.sing.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.ui.UIUtils;

import com.bumptech.glide.Glide;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SingSquare;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the sing screen: the square's adverts as pictures that turn every few seconds. A tap
 * opens the advert as a square item. Without adverts the banner is hidden.
 */
public class SingAdFragment extends Fragment {

	/**
	 * Time between page turns: 4000 ms, or 4 s.
	 */
	private static final long TURN_DELAY_MS = 4000;
	/** Banner height as a share of its width. */
	private static final float HEIGHT_RATIO = 0.36f;

	private final List<SingSquare.Adv> mAdvs = new ArrayList<SingSquare.Adv>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ViewPager mPager;
	private SingSquare mSquare;

	/**
	 * The runnable reposts itself each run, so turning repeats until onPause removes it. With one
	 * advert or none, it only reposts. The turn wraps around: with 3 adverts, page 2 goes to (2 +
	 * 1) % 3 = 0.
	 */
	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			if (mPager != null && mAdvs.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mAdvs.size(), true);
			}
			mHandler.postDelayed(this, TURN_DELAY_MS);
		}
	};

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mPager = new ViewPager(inflater.getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The height comes from the width. For example, a 1080 px wide pager gets exactly
				// 388 px high, since 1080 × 0.36 = 388.8 is truncated.
				int width = MeasureSpec.getSize(widthMeasureSpec);
				super.onMeasure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec((int) (width * HEIGHT_RATIO), MeasureSpec.EXACTLY));
			}
		};
		mPager.setAdapter(new AdPagerAdapter());
		// If the view is rebuilt after adverts have loaded, visibility follows the kept list
		// straight away.
		mPager.setVisibility(mAdvs.isEmpty() ? View.GONE : View.VISIBLE);
		// The request runs once per fragment instance; a rebuilt view reuses the adverts already
		// kept in mAdvs.
		if (mSquare == null) {
			initData();
		}
		return mPager;
	}

	/** Loads the adverts again (cached data first). */
	public void initData() {
		mSquare = new SingSquare();
		mSquare.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mSquare.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				showAdvs(((SingSquare) requestObj).mAdvs);
			}
		});
		mSquare.getData();
	}

	private void showAdvs(List<SingSquare.Adv> advs) {
		mAdvs.clear();
		if (advs != null) {
			mAdvs.addAll(advs);
		}
		// The list is updated even while there is no view, so a later onCreateView shows it.
		if (mPager == null) {
			return;
		}
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setVisibility(mAdvs.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing before posting keeps at most one turn pending, even if onResume runs twice.
		mHandler.removeCallbacks(mTurn);
		mHandler.postDelayed(mTurn, TURN_DELAY_MS);
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mTurn);
	}

	private void open(SingSquare.Adv adv) {
		GuangChang.Item item = new GuangChang.Item();
		// The advert's type fields are stored as strings in the square item, which then opens as
		// any square entry would.
		item.datatype = String.valueOf(adv.data_type);
		item.access_type = String.valueOf(adv.access_type);
		item.title = adv.title;
		item.subTitle = adv.subtitle;
		item.image = adv.image;
		item.url = adv.url;
		UIUtils.GuangChangItemEntry(getContext(), item, true);
	}

	private class AdPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mAdvs.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			final SingSquare.Adv adv = mAdvs.get(position);
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(container.getContext()).load(adv.image).into(image);
			image.setOnClickListener(v -> open(adv));
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			// POSITION_NONE makes every page rebuild on notifyDataSetChanged, so replaced adverts
			// never leave old pages showing.
			return POSITION_NONE;
		}
	}
}
