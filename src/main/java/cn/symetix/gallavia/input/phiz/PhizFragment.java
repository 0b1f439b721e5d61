/*
 * Hosts a tabbed pager of emoji pages and passes their input to a single PhizListener. Callers
 * chain showEmoji, showRoomPhiz, showRoomGamePhiz, setInputListener and dissmissSend before the
 * view is created. onViewCreated then builds the pager and the tabs from the collected list, in
 * the order the pages were added. Emoji taps and game messages arrive over the default EventBus,
 * pass through PhizListener.onFilter and reach onInput, while the delete and send buttons call the
 * listener directly. The fragment registers with EventBus when its view is created and unregisters
 * only in onDestroy.
 */
package cn.symetix.gallavia.input.phiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.phiz.game.GameMsg;
import cn.symetix.gallavia.input.phiz.game.PhizRoomGameFragment;

import com.google.android.material.tabs.TabLayout;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情的容器Fragment
 */

public class PhizFragment extends Fragment {
    /**表情列表*/
    private List<PhizChildFragment> mFrgments = new ArrayList<PhizChildFragment>();
    /**
     * Receives every input event; while it is null, taps, game messages and button clicks are all
     * dropped.
     */
    private PhizListener phizListener;
    public enum TYPE {
        EMOJI,
        EMOJI_ROOM,
        ROOM_GAME
    };

    public PhizFragment() {
    }

    /**
     * Each show call appends one page, so the call order becomes the page order, and calling the
     * same method twice adds a second page; tabs are built only once, in onViewCreated.
     */
    public PhizFragment showEmoji() {
        mFrgments.add(new PhizEmojiFragment());
        return this;
    }
    public PhizFragment showRoomPhiz() {
        mFrgments.add(new PhizRoomFragment());
        return this;
    }
    public PhizFragment showRoomGamePhiz() {
        // Uses PhizRoomGameFragment.getInstance() instead of a new object; getPhizGameFragment
        // finds it only when it is the first page added.
        mFrgments.add(PhizRoomGameFragment.getInstance());
        return this;
    }

    public PhizFragment setInputListener(PhizListener listener) {
        this.phizListener = listener;

        return this;
    }

    /**
     * Read only by initView, so it must be set before the view is created to hide the send button.
     */
    private boolean dissmissSend;

    public PhizFragment dissmissSend() {
        this.dissmissSend = true;

        return this;
    }

    /**
     * 是否显示了指定类型的表情页
     */
    public boolean isShowing(Class<? extends PhizChildFragment> showId) {
        if(mFrgments == null || mFrgments.size() == 0) {
            return false;
        }

        for(PhizChildFragment f : mFrgments) {
            // The class must match exactly, so an instance of a subclass of showId does not count.
            if(f.getClass() == showId) {
                return true;
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.out("PhizFragment.onCreateView:" + hashCode());
        // 自己处理事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View root = inflater.inflate(R.layout.fragment_phiz, null);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ULog.out("PhizFragment.onViewCreated:" + hashCode());
        // Binding has to come first because initView and the other init steps use the bound views.
        ButterKnife.bind(this, view);

        initView();
        initViewPager();
        initTabLayout();
        initListener();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiClick(EmojiClick emojiClcik) {
        // onFilter judges the plain emoji text, while onInput receives the span text that is
        // inserted.
        if(phizListener != null && phizListener.onFilter(emojiClcik.emojiText)) {
            phizListener.onInput(emojiClcik.emojiSpanText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameMsg(GameMsg gameMsg) {
        // Game messages are ignored unless the first page is the game page.
        if(getPhizGameFragment() == null) {
            return;
        }
        if(phizListener != null && phizListener.onFilter(gameMsg.msg)) {
            phizListener.onInput(gameMsg.msg);
        }
    }

    @OnClick(R.id.emoji_btn_delete)
    public void deleteClick() {
        if(phizListener != null) {
            phizListener.onDeleteClick();
        }
    }

    @OnClick(R.id.tv_phiz_send)
    public void sendClick() {
        if(phizListener != null) {
            phizListener.onSendClick();
        }
    }


    private void initView() {
        // The send button and its divider line are hidden or shown together.
        if (dissmissSend) {
            v_line_send.setVisibility(View.GONE);
            tv_phiz_send.setVisibility(View.GONE);
        } else {
            v_line_send.setVisibility(View.VISIBLE);
            tv_phiz_send.setVisibility(View.VISIBLE);
        }
    }

    @BindView(R.id.viewpage)
    public ViewPager viewPager;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.emoji_btn_delete)
    public View emoji_btn_delete;
    @BindView(R.id.tv_phiz_send)
    public View tv_phiz_send;
    @BindView(R.id.v_line_send)
    public View v_line_send;
    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The adapter keeps the same list object, so its getCount follows mFrgments; the pages are
        // managed by the child FragmentManager.
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), mFrgments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 初始化TabLayout
     */
    private void initTabLayout() {
        if(mFrgments == null) return;

        for(int i = 0; i < mFrgments.size(); i ++) {
            PhizChildFragment child = mFrgments.get(i);
            // A page whose icon is 0 gets no tab, so there can be fewer tabs than pages.
            if(child.icon() == 0) {
                // 不显示图标
                continue;
            }
            TabLayout.Tab tab = tabLayout.newTab();
            View view = View.inflate(getContext(), R.layout.layout_phiz_tabitem, null);
            // icon
            ImageView iconView = (ImageView)view.findViewById(R.id.iv_icon);
            iconView.setImageResource(child.icon());
            // 绑定
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as a tab index; getTabAt returns null when
                // that index has no tab, for example page 2 when only two tabs were added.
                TabLayout.Tab selectTab = tabLayout.getTabAt(position);
                if(selectTab != null) {
                    selectTab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as a page index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Forwards the new keyboard height to every page, whether or not that page's view exists yet.
     */
    public void onKeyboardHeightChange(int height) {
        for(PhizChildFragment child : mFrgments) {
            child.onHeightChange(height);
        }
    }

    class PagerAdapter extends FragmentPagerAdapter {
        List<? extends PhizChildFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<? extends PhizChildFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            ULog.out("PhizFragment.PagerAdapter.getItem:" + position);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }


    @Override
    public void onDestroy() {
        ULog.out("PhizFragment.onDestroy:" + hashCode());
        super.onDestroy();

        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public abstract static class PhizListener {
        /**
         * 点击事件
         */
        public abstract void onInput(CharSequence bindSpanText);

        /**
         * 过滤事件，返回false 不响应点击事件
         */
        public boolean onFilter(String text) {
            // Accepts all text by default; an override that returns false stops onInput for that
            // event.
            return true;
        }

        /**
         * 点击删除
         */
        public abstract void onDeleteClick();

        /**
         * 点击发送
         */
        public abstract void onSendClick();
    }

    public PhizRoomGameFragment getPhizGameFragment() {
        if (mFrgments != null && mFrgments.size() > 0) {
            // Only the first page is checked, so a game page added after another page is not
            // found.
            PhizChildFragment fragment = mFrgments.get(0);
            if (fragment instanceof PhizRoomGameFragment) {
                return (PhizRoomGameFragment) fragment;
            }
        }
        return null;
    }
}
