/*
 * Builds an emoji picker panel. show() inflates the layout, wires the tab buttons and installs a
 * ViewPager whose inner adapter splits one slice of the constructor's emoji list into grid pages.
 * Each tab click makes initData rebuild the page lists, with initList choosing the slice. The
 * click then sets the adapter on the pager again and highlights the tab through emojiBtnClick.
 * Grid item clicks come back to onItemClick, which forwards them to the caller's listener and
 * passes the item to KShareApplication.addEmojiRecentlyList. show() must run before anything else,
 * since onClick and the adapter use the views and the adapter it creates.
 */
package cn.symetix.gallavia.pay;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.emoji.ImageAdapter;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HorizontalScrollViewGridView implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = HorizontalScrollViewGridView.class.getName();
    private ViewPager viewpage;
    private int sectionTotalNum = 5;
    /**
     * Passed with each clicked item to addEmojiRecentlyList; the adapter constructor sets it to
     * rows * columns, 4 * 7 = 28, which equals this default.
     */
    private int pagerTotalNum = 28;
    private View emoji_recently_btn, emoji_btn_1, emoji_btn_2, emoji_btn_3, emoji_btn_4, emoji_btn_5, emoji_btn_delete;
    private List<Integer> itemLists = new ArrayList<Integer>();
    private List<Integer> emojiList;
    private List<List<Integer>> pageList = new ArrayList<List<Integer>>();
    private Activity context;
    private FlowIndicator flow_indicator;
    private ViewPageAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Half-open [start, end) ranges into emojiList, one row per section; initList reads row type -
     * 1, so type 1 covers items 0 to 111 and type 6 covers items 471 to 476.
     */
    int[][] intArray = {{0, 112}, {112, 180}, {180, 300}, {300, 370}, {370, 471}, {471, 477}};

    private final int gifSectionNum = 6;
    private Boolean isShowGifView = true;

    public static String emojiRecentlyFileName = "emoji_recently_classic_file";

    /**
     * 构造函数
     *
     * @param context
     * @param emojiList
     * @param isShowGifView
     */
    @Deprecated
    public HorizontalScrollViewGridView(Activity context, List<Integer> emojiList, Boolean isShowGifView) {
        // The list is kept by reference, and itemLists and every page in pageList are subList
        // views over it, so structurally changing it afterwards leaves those views undefined under
        // the List.subList contract.
        this.context = context;
        this.emojiList = emojiList;
        this.isShowGifView = isShowGifView;
    }

    @Deprecated
    public HorizontalScrollViewGridView(Activity context, List<Integer> emojiList) {
        // Shows the GIF tab unless told otherwise.
        this(context, emojiList, true);
    }

    /**
     * 创建表情面板并返回其根视图
     */
    public View show(AdapterView.OnItemClickListener onItemClickListener, final EditText editText) {
        this.onItemClickListener = onItemClickListener;

        // Inflated with a null parent, so the root's layout_* attributes are ignored and the
        // caller's container decides its size.
        LayoutInflater inflater = context.getLayoutInflater();
        View emotion_grid = inflater.inflate(R.layout.emotion_grid, null);
        emoji_recently_btn = emotion_grid.findViewById(R.id.emoji_recently_btn);
        emoji_recently_btn.setOnClickListener(this);
        emoji_btn_1 = emotion_grid.findViewById(R.id.emoji_btn_1);
        emoji_btn_1.setOnClickListener(this);
        emoji_btn_2 = emotion_grid.findViewById(R.id.emoji_btn_2);
        emoji_btn_2.setOnClickListener(this);
        emoji_btn_3 = emotion_grid.findViewById(R.id.emoji_btn_3);
        emoji_btn_3.setOnClickListener(this);
        emoji_btn_4 = emotion_grid.findViewById(R.id.emoji_btn_4);
        emoji_btn_4.setOnClickListener(this);
        emoji_btn_delete = emotion_grid.findViewById(R.id.emoji_btn_delete);
        emoji_btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the two characters just before the cursor, so a cursor at 5 deletes
                // indices 3 and 4; a cursor at 0 or 1, or -1 with no selection, deletes nothing.
                int curIndex = editText.getSelectionStart();
                if (curIndex > 1) {
                    editText.getText().delete(curIndex - 2, curIndex);
                }
            }
        });
        // A null isShowGifView throws NullPointerException here when unboxed.
        if (!isShowGifView) {
            emoji_btn_4.setVisibility(View.GONE);
        }
        emoji_btn_5 = emotion_grid.findViewById(R.id.emoji_btn_5);
        emoji_btn_5.setOnClickListener(this);

        viewpage = (ViewPager) emotion_grid.findViewById(R.id.viewpage);
        flow_indicator = (FlowIndicator) emotion_grid.findViewById(R.id.flow_indicator);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                // Keeps the page dots in step with swipes; initData resets the selection to 0 on
                // each rebuild.
                flow_indicator.setSeletion(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // initData replaces this count when the section has two or more pages and hides the
        // indicator otherwise.
        flow_indicator.setCount(1);
        adapter = new ViewPageAdapter();
        // Pages are built before setAdapter, so the pager's first getCount call already sees
        // section 1.
        adapter.initData(1);
        emojiBtnClick(1);
        viewpage.setAdapter(adapter);

        return emotion_grid;
    }

    /**
     * type is the tab position, 0 to 5, not the data section, so btn_4 is 4 here while it loads
     * section 6; any other value leaves every tab unselected.
     */
    private void emojiBtnClick(int type) {
        emoji_recently_btn.setSelected(false);
        emoji_btn_1.setSelected(false);
        emoji_btn_2.setSelected(false);
        emoji_btn_3.setSelected(false);
        emoji_btn_4.setSelected(false);
        emoji_btn_5.setSelected(false);

        switch (type) {
            case 0: {
                emoji_recently_btn.setSelected(true);
                break;
            }
            case 1: {
                emoji_btn_1.setSelected(true);
                break;
            }
            case 2: {
                emoji_btn_2.setSelected(true);
                break;
            }
            case 3: {
                emoji_btn_3.setSelected(true);
                break;
            }
            case 4: {
                emoji_btn_4.setSelected(true);
                break;
            }
            case 5: {
                emoji_btn_5.setSelected(true);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initList(int type) {
        if (type != 0) {
            type -= 1;// intArray 的下标对应 type - 1，type 的值是从1开始的
            if (type < intArray.length) {
                int end = intArray[type][1];
                ULog.d(TAG, "ViewPageAdapter new len: " + end);
                end = end > emojiList.size() ? emojiList.size() : end;
                int start = intArray[type][0];
                itemLists = emojiList.subList(start, end);
            }
        } else {
            // The recently used tab: this version keeps no recent emojis (addEmojiRecentlyList
            // stores nothing), so the tab shows none rather than the last section.
            itemLists = new ArrayList<Integer>();
        }
    }

    @Override
    public void onClick(View btn) {
        // Each branch rebuilds the page lists before setting the adapter again, which makes the
        // pager destroy its current pages and ask getCount and instantiateItem afresh; btn_4 loads
        // section 6 in the 3 by 4 layout and btn_5 loads section 5.
        switch (btn.getId()) {
            case R.id.emoji_recently_btn: {
                adapter.initData(0);
                viewpage.setAdapter(adapter);
                emojiBtnClick(0);
                break;
            }
            case R.id.emoji_btn_1: {
                adapter.initData(1);
                viewpage.setAdapter(adapter);
                emojiBtnClick(1);
                break;
            }
            case R.id.emoji_btn_2: {
                adapter.initData(2);
                viewpage.setAdapter(adapter);
                emojiBtnClick(2);
                break;
            }
            case R.id.emoji_btn_3: {
                adapter.initData(3);
                viewpage.setAdapter(adapter);
                emojiBtnClick(3);
                break;
            }
            case R.id.emoji_btn_4: {
                adapter.initData(6);
                viewpage.setAdapter(adapter);
                emojiBtnClick(4);
                break;
            }
            case R.id.emoji_btn_5: {
                adapter.initData(5);
                viewpage.setAdapter(adapter);
                emojiBtnClick(5);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
        Integer rId = (Integer) parent.getAdapter().getItem(position);
        KShareApplication.getInstance().addEmojiRecentlyList(rId, pagerTotalNum);
    }

    /**
     * Holds the pages of the current section. initData fills pageList with consecutive subList
     * views of rows * columns items, and instantiateItem turns each into a GridView page. rows,
     * columns and both spacings change with every initData call, so pages built later use the new
     * layout.
     */
    private class ViewPageAdapter extends PagerAdapter {
        private int rows = 4;
        private int columns = 7;
        private int pageNum = 0;
        private int horizontalSpacing = CommonUtil.dipToPixel(4);
        private int verticalSpacing = CommonUtil.dipToPixel(4);
        private int gvHeight;
        private int itemWidth;
        private int spacing;

        /**
         * itemWidth shares the screen width, less eight 6dp gaps, among the initial seven columns;
         * with a 720px screen and 18px spacing that is (720 - 144) / 7 = 82px, and gvHeight is 82
         * * 4 + 18 * 6 = 436px.
         */
        public ViewPageAdapter() {
            pagerTotalNum = rows * columns;
            int screenWidth = UIUtil.getInstance().getmScreenWidth();

            spacing = UIUtil.getInstance().dp2px(6);
            itemWidth = (screenWidth - spacing * 8) / columns;
            gvHeight = itemWidth * rows + spacing * 6;
        }

        @SuppressWarnings("unchecked")
        public void initData(int type) {
            if (type == 6) {
                rows = 3;
                columns = 4;
                horizontalSpacing = CommonUtil.dipToPixel(16);
                verticalSpacing = CommonUtil.dipToPixel(9);
            } else {
                rows = 4;
                columns = 7;
                horizontalSpacing = CommonUtil.dipToPixel(4);
                verticalSpacing = CommonUtil.dipToPixel(4);
                gvHeight = itemWidth * rows + spacing * 8;
            }

            flow_indicator.setSeletion(0);
            int start, end;
            initList(type);
            pageList.clear();
            pageNum = 0;
            // The body runs once before the test, so an empty section still yields one empty page.
            // With 112 items at 28 per page the pages are 0-28, 28-56, 56-84 and 84-112, and the
            // loop stops when size - end reaches 0; 101 items give three full pages and one of 17.
            do {
                // Both branches come down to start = pageNum * (rows * columns).
                if (pageNum == 0) {
                    start = 0 * (rows * columns) + 0;
                    end = (rows * columns) + start;
                } else {
                    start = pageNum * (rows * columns) + 0;
                    end = (rows * columns) + start;
                }
                // Only the last page can be short; this clamp keeps subList inside itemLists.
                end = end > itemLists.size() ? itemLists.size() : end;
                ULog.d(TAG, "ViewPageAdapter new len: " + itemLists.size() + "; " + start + " - " + end);
                pageList.add(itemLists.subList(start, end));
                pageNum++;
            } while (itemLists.size() - end > 0);

            // Dots appear only when there are two or more pages to move between.
            if (pageList.size() > 1) {
                flow_indicator.setVisibility(View.VISIBLE);
                flow_indicator.setCount(pageList.size());
            } else {
                flow_indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            ULog.d(TAG, "PageAdapter size: " + pageList.size());
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            ULog.d(TAG, "PageAdapter isViewFromObject: " + view + "; " + object);
            // instantiateItem returns the page view itself as its key, so a page matches only its
            // own key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ULog.d(TAG, "PageAdapter destroyItem");

            // Removes the page view that instantiateItem added to the container.
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            ULog.d(TAG, "PageAdapter finishUpdate");
            super.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so pages are always rebuilt from the current pageList.
            return null;
        }


        private void resizeLayout(View view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            int stageHeight = (int) (UIUtil.getInstance().getmScreenWidth() * 0.4032258064516129);

            layoutParams.height = stageHeight;
            layoutParams.height = gvHeight;
            view.setLayoutParams(layoutParams);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) // 初始化
        // 后增加当前View,position是当前页面位置
        {
            ULog.d(TAG, "PageAdapter instantiateItem position : " + position);

            // A position past the built pages adds no view and returns the container as its key.
            if (position >= pageList.size()) {
                return container;
            }
            // Each call inflates a fresh page; the grid takes the columns and spacings from the
            // latest initData, and its item clicks go to the outer onItemClick.
            View layout = context.getLayoutInflater().inflate(R.layout.item_page_gridview, null);
            GridView gv = (GridView) layout.findViewById(R.id.page_grid);
            gv.setVerticalSpacing(verticalSpacing);
            gv.setHorizontalSpacing(horizontalSpacing);
            gv.setNumColumns(columns);
            gv.setAdapter(new ImageAdapter(context, pageList.get(position)));
            gv.setOnItemClickListener(HorizontalScrollViewGridView.this);
            container.addView(layout); // 将本View或容器VIEW添加进本类布局试图中
            return layout;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            ULog.d(TAG, "PageAdapter startUpdate");
            super.startUpdate(container);
        }
    }
}
