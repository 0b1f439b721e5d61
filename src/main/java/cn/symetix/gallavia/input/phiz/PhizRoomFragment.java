/*
 * Shows a paged emoji grid inside PhizFragment, sized from the boardHeight that PhizChildFragment
 * holds. onViewCreated binds the views and calls refreshUI, which builds an EmojiPagerAdapter and
 * then links a FlowIndicator to the pager's page changes. When the height left after padding is
 * zero or less, no adapter is set and the pager stays empty.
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
import cn.symetix.gallavia.emoji.EmojiParser;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.FlowIndicator;

public class PhizRoomFragment extends PhizChildFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phiz_emoji, null);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        refreshUI();

        ULog.out("PhizEmojiFragment.onViewCreated");
    }

    @Override
    public void refreshUI() {
        // 视图尚未创建时不处理
        if(getView() == null) {
            return;
        }
        // Builds a fresh adapter from the current boardHeight each time refreshUI runs after the
        // view exists.
        initViewPager();
    }

    @Override
    public int icon() {
        // A non-zero icon, so PhizFragment gives this page a tab.
        return R.drawable.btn_emoji2;
    }

    @BindView(R.id.viewpage)
    public ViewPager viewPager;
    @BindView(R.id.flow_indicator)
    public FlowIndicator flow_indicator;
    private void initViewPager() {
        // 减去上下的padding
        int verticalSpace = boardHeight - UIUtil.getInstance().dp2px(20.0F);
        // 20dp is taken off boardHeight; for example, with boardHeight 0 the result is negative
        // and the method returns early.
        if (verticalSpace <= 0) {
            return;
        }
        // 计算一页一行最大显示数以及一页几行
        EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(verticalSpace,
                UIUtil.getInstance().dp2px(47.0F), 0, EmojiPagerAdapter.Gravity.Start, 4, EmojiParser.DEFAULT_EMOJI_RES_IDS.length - 6, 6);
        viewPager.setAdapter(emojiPagerAdapter);
        initListener();
    }

    private void initListener() {
        // getAdapter is not null here because initListener is called only right after setAdapter.
        int count = viewPager.getAdapter().getCount();
        // With only one page, no count is set on the indicator.
        if (count > 1) {
            flow_indicator.setCount(count);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator's selected dot in step with the current page.
                flow_indicator.setSeletion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
