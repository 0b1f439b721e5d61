/*
 * Builds an emoji panel: show inflates the layout, wires six section buttons and a delete button,
 * and returns the view for the caller to place. Each section button calls the inner adapter's
 * initData, which cuts a section out of emojiList by the ranges in intArray, splits it into grid
 * pages stored in the shared pageList, and updates the page indicator; the adapter is then set on
 * the ViewPager again so the pages are rebuilt. Emoji taps in any page grid reach onItemClick,
 * which forwards them to the listener passed to show. show must run before onClick, since the
 * buttons, pager and adapter are created there.
 */
package com.gallavia.yage.ui.view;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.ksing.utils.CommonUtil;
import cn.symetix.gallavia.emoji.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollViewGridView implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = HorizontalScrollViewGridView.class.getName();
    private Activity context;
    private ViewPager viewpage;
    private View emoji_btn_1;
    private View emoji_btn_2;
    private View emoji_btn_3;
    private View emoji_btn_4;
    private View emoji_btn_5;
    private View emoji_recently_btn;
    private View emoji_btn_delete;
    private AdapterView.OnItemClickListener onItemClickListener;
    private FlowIndicator flow_indicator;
    private int sectionTotalNum = 5;
    private int pagerTotalNum = 7 * 4;
    private ViewPageAdapter adapter;
    private List<Integer> itemLists = new ArrayList<Integer>();
    static public String emojiRecentlyFileName = "emoji_recently_classic_file";
    private List<List<Integer>> pageList = new ArrayList<List<Integer>>();
    /**
     * Unboxed when show runs, so a null passed to the three-argument constructor throws
     * NullPointerException there; the two-argument constructor passes true.
     */
    private Boolean isShowGifView;
    private List<Integer> emojiList;
    /**
     * Section index that switches the adapter to the smaller 3-by-4 grid; the fourth button loads
     * this section.
     */
    private final int gifSectionNum = 6;

    public HorizontalScrollViewGridView(Activity context, List<Integer> emojiList) {
        this(context,emojiList,true);
    }

    public HorizontalScrollViewGridView(Activity context, List<Integer> emojiList,Boolean isShowGifView) {
        this.context = context;
        this.emojiList = emojiList;
        this.isShowGifView = isShowGifView;
    }

    /**
     * Rows are [start, end) index pairs into emojiList; row k serves section k+1, so sections 1 to
     * 6 map to rows 0 to 5, and initList clamps end to the list size.
     */
    int[][] intArray = {{0,112},{112,180},{180,300},{300,370},{370,471},{471,477}};

    public View show(AdapterView.OnItemClickListener onItemClickListener, final EditText editText) {
        this.onItemClickListener = onItemClickListener;

        View emotionview = context.getLayoutInflater().inflate(R.layout.dj_emotion_grid,null);


        emoji_recently_btn = emotionview.findViewById(R.id.emoji_recently_btn);
        emoji_recently_btn.setOnClickListener(this);
        emoji_btn_1 = emotionview.findViewById(R.id.emoji_btn_1);
        emoji_btn_1.setOnClickListener(this);
        emoji_btn_2 = emotionview.findViewById(R.id.emoji_btn_2);
        emoji_btn_2.setOnClickListener(this);
        emoji_btn_3 = emotionview.findViewById(R.id.emoji_btn_3);
        emoji_btn_3.setOnClickListener(this);
        emoji_btn_4 = emotionview.findViewById(R.id.emoji_btn_4);
        emoji_btn_4.setOnClickListener(this);
        emoji_btn_delete = emotionview.findViewById(R.id.emoji_btn_delete);
        emoji_btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes the two characters just before the cursor; with the cursor at position 0
                // or 1 nothing is deleted.
                int index = editText.getSelectionStart();
                if (index > 1) {
                    editText.getText().delete(index - 2, index);
                }
            }
        });
        // With GIF sections turned off the fourth button is hidden, so section 6 can't be opened
        // from the panel.
        if (!isShowGifView) {emoji_btn_4.setVisibility(View.GONE);}

        emoji_btn_5 = emotionview.findViewById(R.id.emoji_btn_5);
        emoji_btn_5.setOnClickListener(this);

        viewpage = (ViewPager) emotionview.findViewById(R.id.viewpage);
        flow_indicator = (FlowIndicator) emotionview.findViewById(R.id.flow_indicator);

        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                flow_indicator.setSeletion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts with one dot; initData sets the real count when a section spans more than one
        // page.
        flow_indicator.setCount(1);


        // The pager and indicator are bound above before initData runs, because initData writes to
        // flow_indicator.
        adapter = new ViewPageAdapter();
        adapter.initData(1);
        emojiBtnClick(1);

        viewpage.setAdapter(adapter);

        return emotionview;
    }

    /**
     * Clears all six buttons, then selects the one for arg; an arg outside 0 to 5 leaves none
     * selected.
     */
    private void emojiBtnClick(int arg) {
        emoji_recently_btn.setSelected(false);
        emoji_btn_1.setSelected(false);
        emoji_btn_2.setSelected(false);
        emoji_btn_3.setSelected(false);
        emoji_btn_4.setSelected(false);
        emoji_btn_5.setSelected(false);
        switch (arg) {
            case 0:
                emoji_recently_btn.setSelected(true);
                break;
            case 1:
                emoji_btn_1.setSelected(true);
                break;
            case 2:
                emoji_btn_2.setSelected(true);
                break;
            case 3:
                emoji_btn_3.setSelected(true);
                break;
            case 4:
                emoji_btn_4.setSelected(true);
                break;
            case 5:
                emoji_btn_5.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Section 0 empties itemLists; out-of-range indices leave it unchanged, so the previous
     * section's items remain. End is clamped to the list size, but start is not.
     */
    private void initList(int arg) {
        if (arg!=0){
            int index = arg-1;
            if(index < intArray.length){
                int end = intArray[index][1];
                if(end>emojiList.size()){
                    end=emojiList.size();
                }
                int start = intArray[index][0];

                // itemLists is a subList view of emojiList, not a copy; for example, section 2
                // holds indices 112 to 179, which is 68 items.
                itemLists = emojiList.subList(start, end);
            }
        } else {
            // The recently used tab: this version keeps no recent emojis, so the tab shows none
            // rather than the last section.
            itemLists = new ArrayList<Integer>();
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch rebuilds pageList for its section, sets the adapter again so the pager
        // reloads its pages from the new pageList, and highlights the matching button.
        int i = v.getId();
        if (i == R.id.emoji_btn_1) {
            adapter.initData(1);
            viewpage.setAdapter(adapter);
            emojiBtnClick(1);
        } else if (i == R.id.emoji_btn_2) {
            adapter.initData(2);
            viewpage.setAdapter(adapter);
            emojiBtnClick(2);
        } else if (i == R.id.emoji_btn_3) {
            adapter.initData(3);
            viewpage.setAdapter(adapter);
            emojiBtnClick(3);
        } else if (i == R.id.emoji_btn_4) {
            // The fourth button loads section 6, the 3-by-4 grid, but highlights button index 4.
            adapter.initData(6);
            viewpage.setAdapter(adapter);
            emojiBtnClick(4);
        } else if (i == R.id.emoji_btn_5) {
            adapter.initData(5);
            viewpage.setAdapter(adapter);
            emojiBtnClick(5);
        } else if (i == R.id.emoji_recently_btn) {
            adapter.initData(0);
            viewpage.setAdapter(adapter);
            emojiBtnClick(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent,view,position,id);
        }
    }

    private class ViewPageAdapter extends PagerAdapter {
        /**
         * Grid shape and spacing of the current section; initData resets them on each call, and
         * instantiateItem reads them for every page.
         */
        private int rows = 4,
                columns = 7;
        private int pageNum = 0;
        private int horizontalSpacing = CommonUtil.dipToPixel(4);
        private int verticalSpacing = CommonUtil.dipToPixel(4);

        public ViewPageAdapter() {
            super();
            pagerTotalNum = rows * columns;
        }

        public void initData(int index) {
            // Section 6 gets 12 cells per page with 16 dp and 9 dp spacing; every other section
            // gets 28 cells with 4 dp spacing.
            if (index == gifSectionNum) {
                rows = 3;
                columns = 4;
                horizontalSpacing = CommonUtil.dipToPixel(16);
                verticalSpacing = CommonUtil.dipToPixel(9);
            }else {
                rows = 4;
                columns = 7;
                horizontalSpacing = CommonUtil.dipToPixel(4);
                verticalSpacing = CommonUtil.dipToPixel(4);
            }
            flow_indicator.setSeletion(0);
            initList(index);
            pageList.clear();
            pageNum = 0;
            int endIndex;
            // Splits itemLists into pages of rows*columns cells, and the do-while always adds at
            // least one page. For example, section 3 holds 120 items, giving pages that end at 28,
            // 56, 84, 112 and 120, so five pages.
            do {
                int startIndex = 0;
                endIndex = startIndex;
                if(pageNum == 0){

                    endIndex = startIndex + rows * columns;
                }else {
                    startIndex = pageNum * rows * columns+0;
                    endIndex = startIndex + rows*columns;

                }

                // The last page is cut at the list end; an empty itemLists, as in section 0,
                // yields one empty page.
                if (endIndex > itemLists.size()) {
                    endIndex = itemLists.size();
                }

                pageList.add(itemLists.subList(startIndex, endIndex));

                pageNum++;
            }
            while (itemLists.size() - endIndex > 0);

            // The indicator is shown only when there is more than one page; a single page hides
            // it.
            if (pageList.size() > 1) {
                flow_indicator.setVisibility(View.VISIBLE);
                flow_indicator.setCount(pageList.size());
            } else {
                flow_indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own root view, which instantiateItem returns.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so after a restore the pages come from the current pageList.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        private void resizeLayout(View rootView) {
            // For example, on a 1080-pixel-wide screen the height becomes 435 pixels, with the
            // cast dropping the fraction of 435.48.
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // 表情区域的高度按屏幕宽度的固定比例计算
            params.height = (int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.4032258064516129);
            rootView.setLayoutParams(params);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position past pageList gets no page view; the container itself is returned as the
            // key.
            if (position >= pageList.size()) {
                return container;
            }
            View gridView = context.getLayoutInflater().inflate(R.layout.dj_item_page_gridview,null);

            GridView gridview = (GridView) gridView.findViewById(R.id.page_grid);
            gridview.setVerticalSpacing(verticalSpacing);
            gridview.setHorizontalSpacing(horizontalSpacing);

            // Columns come from the last initData call, so the grid matches that section's page
            // size.
            gridview.setNumColumns(columns);
            gridview.setAdapter(new ImageAdapter(context,pageList.get(position)));
            // Taps in every page grid are routed to the outer onItemClick.
            gridview.setOnItemClickListener(HorizontalScrollViewGridView.this);

            container.addView(gridView);

            return gridView;
        }
    }
}
