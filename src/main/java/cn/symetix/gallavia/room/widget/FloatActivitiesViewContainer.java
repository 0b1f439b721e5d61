/*
 * Shows a list of activity items as rounded, clickable images in a ViewPager and advances through
 * them on its own. updateActivities copies the new list, hides the container when the list is
 * empty, rebuilds every page and then starts or stops the carousel. The carousel is the container
 * itself as a Runnable on a Handler: each run shows page curShowIndex modulo the page count and
 * reposts itself five seconds later. Only startLoop begins the chain; stopLoop, a later update
 * with at most one item, or detaching from the window removes the pending run.
 */
package cn.symetix.gallavia.room.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameIndicator;
import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.UIUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.GuangChang;

import java.util.ArrayList;
import java.util.List;

public class FloatActivitiesViewContainer extends FrameLayout implements Runnable {

    private ViewPager mViewPager;
    private FloatViewPageAdapter mAdapter;

    private RoomFloatGameIndicator floatIndicator;
    private LinearLayout ll_indicator;

    /**
     * Delay in milliseconds between automatic page changes, here 5000 ms.
     */
    private final static int DURATION = 5 * 1000;
    /**
     * Grows on every run and is never wrapped; run reduces it modulo the page count, so with 3
     * items the runs show pages 0, 1, 2, 0, 1.
     */
    private int curShowIndex = 0;

    private Handler mHandler = new Handler();
    private List<GuangChang.Item> mItemList = new ArrayList<>();

    public FloatActivitiesViewContainer(@NonNull Context context) {
        super(context);
        initView();
    }

    public FloatActivitiesViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatActivitiesViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_activities_float_container, this);
        mViewPager = findViewById(com.kuaiyuhudong.djshow.R.id.vp_content);
        floatIndicator = findViewById(R.id.indicator);
        ll_indicator = findViewById(com.kuaiyuhudong.djshow.R.id.ll_indicator);
        // The dot indicator stays hidden until updateActivities sees more than one item.
        ll_indicator.setVisibility(View.INVISIBLE);

        mAdapter = new FloatViewPageAdapter();
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (floatIndicator != null) {
                    // Fires for user swipes and for the animated setCurrentItem in run, so the
                    // indicator follows both.
                    floatIndicator.setSeletion(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void updateActivities(@NonNull List<GuangChang.Item> itemList) {
        // The adapter reads mItemList, so the list is copied rather than kept by reference;
        // clearing first means an empty argument leaves no pages.
        mItemList.clear();
        if (itemList != null) {
            mItemList.addAll(itemList);
        }

        if (mItemList.size() == 0) {
            hide();
        } else {
            show();
        }

        // Because getItemPosition returns POSITION_NONE, this drops and recreates every page, so
        // replaced items never keep old images.
        mAdapter.notifyDataSetChanged();
        floatIndicator.setCount(mItemList.size());

        // Zero or one item stops the loop; this also keeps run from taking a modulo by zero pages.
        if (mItemList.size() <= 1) {
            ll_indicator.setVisibility(View.INVISIBLE);
            stopLoop();
        } else {
            ll_indicator.setVisibility(View.VISIBLE);
            startLoop();
        }

    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);

    }

    private void startLoop() {
        // Removing any pending run first keeps repeated updates from stacking several callbacks;
        // the restart begins again at page 0 and shows it at once.
        stopLoop();
        curShowIndex =0;
        mHandler.post(this);
    }

    private void stopLoop() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Needs a page count above zero, which holds because only startLoop posts this, and only
        // when there are at least two items.
        int showIndex = curShowIndex%mAdapter.getCount();
        mViewPager.setCurrentItem(showIndex,true);
        // Reposting happens on every run, so the loop continues until stopLoop removes it.
        mHandler.postDelayed(this,DURATION);
        curShowIndex++;
    }

    private class FloatViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the ImageView itself, as returned from instantiateItem.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Bounds check keeps a position outside the current list from reading it; such a page
            // stays an empty ImageView.
            if (position < mItemList.size()) {
                GuangChang.Item item = mItemList.get(position);
                if (item != null) {
                    // 加载图片
                    GlideApp.with(getContext())
                            .load(item.image)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                            .into(imageView);
                    // 点击监听
                    RxViewUtils.throttleClick(imageView, view -> {
                        UIUtils.GuangChangItemEntry(getContext(), item, true);
                    });
                }
            }
            return imageView;
        }



        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the ViewPager that no existing page can be reused after
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the Handler from advancing pages of a view that is no longer on screen.
        stopLoop();
    }
}
