/*
 * Builds the room song picker in code as a vertical column: a container for the grid fragment, a
 * tab bar, and a pager that takes the remaining height. In paimai rooms a button is added under
 * them. onViewCreated adds the grid once and starts the category request. When the request
 * returns, the pager gets one page per category, and the tab bar is bound to the pager and shown.
 * The views are rebuilt on every onCreateView, while the grid fragment is added only on a fresh
 * start.
 */
package cn.symetix.gallavia.sing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.sing.adapter.SingPagerAdapter;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongCategoryList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.kuaiyuhudong.djshow.R;

/**
 * The song picker opened from a live room: the room's entry row (SingGridForRoomFragment) above
 * the hot accompaniment pages, one tab per song category.
 */
public class SingForRoomFragment extends Fragment {

	private final SongCategoryList mCategory = new SongCategoryList();
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	private int mGridContainerId;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// a song picked here is queued for the room's mic (as the older picker, VodFragment2, marks it)
		PreferencesUtils.savePrefBooleanWriteable(getActivity(), "is_paimai", true);
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);

		// Wrap-content height, so the grid takes only what it needs and the pager gets the rest.
		FrameLayout gridContainer = new FrameLayout(inflater.getContext());
		// A fixed id (SingFragment's fl_grid), so a restored grid finds its container again.
		mGridContainerId = R.id.fl_grid;
		gridContainer.setId(mGridContainerId);
		root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mIndicator = new TabPageIndicator(inflater.getContext());
		// The indicator can't be measured before it has a pager: it stays gone until the tabs load.
		mIndicator.setVisibility(View.GONE);
		// A tab bar of fixed height (40dp): its selected tab's line sits at the tab's bottom, so a
		// wrap_content bar would grow to all the height left and leave the pages none.
		root.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (40 * inflater.getContext().getResources().getDisplayMetrics().density)));

		mPager = new ViewPager(inflater.getContext());
		// A ViewPager needs a view id before its adapter can attach fragment pages to it.
		mPager.setId(View.generateViewId());
		// Height 0 with weight 1 makes the pager fill whatever the grid, the tab bar and the
		// button leave.
		root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// A paimai room (a show room) queues for its mic with no song: the 排麦 button below the pages
		// hands the flags SongStudioActivity read for this page to RoomUtil, as the older picker
		// (VodFragment2) does.
		if (getActivity() instanceof SongStudioActivity && ((SongStudioActivity) getActivity()).isPaimaiRoom) {
			SongStudioActivity studio = (SongStudioActivity) getActivity();
			TextView paimai = new TextView(inflater.getContext());
			paimai.setText(R.string.room_paimai);
			paimai.setTextColor(Color.WHITE);
			paimai.setGravity(Gravity.CENTER);
			paimai.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
			paimai.setOnClickListener(v -> RoomUtil.iscanPaimai(studio, studio.iscanPaimai, studio.iscanVideoPaimai, studio.forbidreason));
			float density = inflater.getContext().getResources().getDisplayMetrics().density;
			// The button is 44dp tall with 16dp side margins and 6dp top and bottom margins,
			// converted by density. At density 3 that is 132 px tall, with margins of 48 px and 18
			// px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));
			params.setMargins((int) (16 * density), (int) (6 * density), (int) (16 * density), (int) (6 * density));
			root.addView(paimai, params);
		}
		return root;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After a restore, the child fragment manager brings the grid back into fl_grid itself;
		// pushing it again would add a second grid.
		if (savedInstanceState == null) {
			KShareUtil.pushNested(getChildFragmentManager(), new SingGridForRoomFragment(), mGridContainerId);
		}
		// Categories load every time the view is made, restored or not, because the pager and its
		// adapter are new each time.
		loadCategories();
	}

	private void loadCategories() {
		// The same request object is reused, so it is cleared and given a new listener before each
		// load.
		mCategory.clear();
		mCategory.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj robj) {
				// A reply that comes after the fragment is detached, or that has no categories,
				// changes nothing, and the tab bar stays gone.
				if (!isAdded() || mCategory.mCategory == null || mCategory.mCategory.isEmpty()) {
					return;
				}
				mPager.setAdapter(new SingPagerAdapter(getChildFragmentManager(), mCategory));
				// The tab bar is bound only now that the pager has an adapter;
				// notifyDataSetChanged then builds one tab per page.
				mIndicator.setViewPager(mPager);
				mIndicator.setVisibility(View.VISIBLE);
				mIndicator.notifyDataSetChanged();
			}

			@Override
			public void onRequestFailed(RequestObj robj) {
				// Uses the application context, so the error toast does not need the fragment to
				// still be attached.
				KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), robj);
			}
		});
		mCategory.getData();
	}
}
