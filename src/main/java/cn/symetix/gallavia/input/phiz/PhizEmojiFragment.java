/*
 * Emoji tab that shows 112 emojis from index 0 in a ViewPager with 7 columns and a page indicator.
 * Each refresh builds a new EmojiPagerAdapter from the current boardHeight, so a size change
 * re-pages the grid.
 */
package cn.symetix.gallavia.input.phiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.FlowIndicator;

public class PhizEmojiFragment extends PhizChildFragment {

    @BindView(R.id.viewpage)
    public ViewPager viewPager;

    @BindView(R.id.flow_indicator)
    public FlowIndicator flow_indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phiz_emoji, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        refreshUI();

        ULog.out("PhizEmojiFragment.onViewCreated");
    }

    @Override
    public int icon() {
        return R.drawable.btn_emoji1;
    }

    @Override
    public void refreshUI() {
        // Height changes can arrive before the view exists; the views are bound only in
        // onViewCreated, which then refreshes on its own.
        if(getView() == null) {
            return;
        }
        initViewPager();
    }

    private void initViewPager() {
        // Another 20 dp comes off boardHeight; if nothing is left no adapter is set, so the pager
        // stays empty until the first height change.
        int height = boardHeight - UIUtil.getInstance().dp2px(20);
        if(height <= 0) {
            return;
        }
        // Items are 35 dp tall with 4 dp padding, centred vertically.
        EmojiPagerAdapter mPagerAdapter = new EmojiPagerAdapter(height
                , UIUtil.getInstance().dp2px(35)
                , UIUtil.getInstance().dp2px(4)
                , EmojiPagerAdapter.Gravity.Center
                , 7, 0, 112);
        viewPager.setAdapter(mPagerAdapter);

        initListener();
    }

    private void initListener() {
        int count = viewPager.getAdapter().getCount();
        // The indicator is given a count only when there is more than one page.
        if (count > 1) {
            flow_indicator.setCount(count);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                flow_indicator.setSeletion(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
