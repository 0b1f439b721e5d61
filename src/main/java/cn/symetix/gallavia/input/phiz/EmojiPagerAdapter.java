/*
 * Pages a run of emoji resource ids from EmojiParser.DEFAULT_EMOJI_RES_IDS into one grid per
 * ViewPager page. init works out the cell width, how many rows fit the board height, the count per
 * page and a top padding from the chosen gravity, then copies length ids starting at start. Each
 * page built in instantiateItem is a RecyclerView with a GridLayoutManager and an EmojiItemAdapter
 * filled with that page's slice of ids. destroyItem removes the view, and isViewFromObject matches
 * it by identity.
 */
package cn.symetix.gallavia.input.phiz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.emoji.EmojiParser;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.Arrays;
import java.util.List;

class EmojiPagerAdapter extends PagerAdapter {
    /**
     * emoji 起始index
     */
    private int start;
    /**
     * 选择多少个emoji
     */
    private int length;
    /**
     * 每一页有多少行
     */
    private int rows = 0;
    /**
     * 每一页的row内item的垂直对齐
     */
    private Gravity gravity;
    /**
     * 每一页有多少列
     */
    private int columns = 0;
    /**
     * Copy of the chosen ids, so page slices index from 0 while the item adapter is given the
     * absolute start.
     */
    private Integer[] datas;
    /**
     * 每个cell的宽、高，加padding
     */
    private int itemWidth, itemHeight, itemPadding;
    /**
     * 每页的paddingTop
     */
    private int rcvPaddingTop;
    /**
     * 输入框高度
     */
    private int boardHeight;
    /**
     * 每页能放多少个emoji
     */
    private int countPerPage;

    /**
     * @param boardHeight  输入框高度
     * @param itemHeight   g_item_height
     * @param itemPadding  g_item_padding
     * @param gravity      笑脸垂直方向对齐方式
     * @param columns      列数(7， )
     * @param start        emoji起始index,比如37
     * @param length       emoji数量，比如112，即：index=37开始，连续的112个emoji
     */
    public EmojiPagerAdapter(int boardHeight, int itemHeight, int itemPadding, Gravity gravity, int columns, int start, int length) {
        this.boardHeight = boardHeight;
        this.itemHeight = itemHeight;
        this.itemPadding = itemPadding;
        this.gravity = gravity;
        this.columns = columns;
        this.start = start;
        this.length = length;
        init();
    }

    private void init() {
        //emoji数组为空，进行初始化
        if (EmojiParser.DEFAULT_EMOJI_RES_IDS == null) {
            EmojiParser.getInstance();
        }

        // Cells share the full screen width evenly, and rows is the board height over the item
        // height rounded down. Example: board 400 px, item 105 px and 7 columns give 3 rows and 21
        // per page.
        itemWidth = (int) (UIUtil.getInstance().getmScreenWidth() * 1f / columns);
        rows = (int) (boardHeight * 1.f / itemHeight);
        countPerPage = (rows * columns);

        // Bad bounds fail here at construction rather than later, when a page is built.
        if (start < 0 || start > EmojiParser.DEFAULT_EMOJI_RES_IDS.length) {
            throw new RuntimeException("you provide start is invalid");
        }

        if (length > EmojiParser.DEFAULT_EMOJI_RES_IDS.length) {
            throw new RuntimeException("not so many emoji res," + "you provide length is too big");
        }

        //选择emoji
        datas = new Integer[length];
        System.arraycopy(EmojiParser.DEFAULT_EMOJI_RES_IDS,
                start, datas, 0, length);

        // Padding puts the spare height above the rows: with 400 px and 3 rows of 105, Center
        // gives (400 - 315) / 2 = 42 and End gives 85; a null gravity leaves 0.
        if (gravity != null) {
            switch (gravity) {
                case Start:
                    rcvPaddingTop = 0;
                    break;
                case Center:
                    rcvPaddingTop = (boardHeight - itemHeight * rows) / 2;
                    break;
                case End:
                    rcvPaddingTop = boardHeight - itemHeight * rows;
                    break;
                default:
                    break;
            }
        }

        ULog.out("EmojiPagerAdapter.init:itemWidth="
                + itemWidth + ",rows=" + rows
                + ",boardHeight=" + boardHeight
                + ",rcvPaddingTop=" + rcvPaddingTop);
    }

    @Override
    public int getCount() {
        if (datas == null || countPerPage <= 0) {
            return 0;
        }
        // Pages round up: 112 ids at 21 per page make 5 full pages plus one of 7, so 6. Zero rows
        // give zero per page, and the check above then returns no pages instead of dividing by
        // zero.
        int rest = datas.length % countPerPage;//剩余一页的数量
        int page = datas.length / countPerPage;//总共几页
        if (rest != 0) page++;
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = View.inflate(context, R.layout.frg_recycleview, null);
        RecyclerView rcv = (RecyclerView) view.findViewById(com.kuaiyuhudong.djshow.R.id.rcv);
        rcv.setPadding(0, rcvPaddingTop, 0, 0);
        rcv.setLayoutManager(new GridLayoutManager(context, columns));
        // The item adapter gets the absolute index of the page's first emoji, start + position *
        // countPerPage, for example 21 on page 1 when start is 0.
        EmojiItemAdapter adapter = new EmojiItemAdapter(context, R.layout.layout_emoji_item, start + position * countPerPage, itemHeight, itemWidth, itemPadding);
        // This local start shadows the field and indexes datas; the last page's end is clamped, so
        // page 5 in the example above takes ids 105 to 111.
        int start = position * countPerPage;
        int end = (position + 1) * countPerPage;
        if (end > datas.length) {
            end = datas.length;
        }

        List<Integer> subList = Arrays.asList(datas).subList(start, end);
        adapter.addAll(subList);
        rcv.setAdapter(adapter);
        rcv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public enum Gravity {
        Start, Center, End;
    }
}
