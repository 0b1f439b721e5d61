/*
 * Sliding tab strip for a ViewPager that gives the selected tab its own background and text colour
 * and spreads the tabs across the screen width. setViewPager stores the pager and its adapter,
 * then hooks both page swipes and tab taps to the same background update. notifyDataSetChanged
 * resizes every tab view from the adapter's titles, and setPos lets callers apply both background
 * and colour for a chosen index. The unselected look depends on ThemeUtils' light or dark theme,
 * checked again on each update.
 */
package cn.gallavia.blackbeauty.main.fangjian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class RoomTabLayout extends SlidingTabLayout {
    /**
     * Unselected text is black on the light theme and white on the dark one, and selected text is
     * white on either theme.
     */
    private int textUnselectColorLight = Color.BLACK;
    private int textUnselectColorDark = Color.WHITE;
    private int textSelectColor = Color.WHITE;


    /**
     * Both fields are set only in setViewPager, so setTabWidth skips all sizing until a pager has
     * been attached.
     */
    ViewPager viewPager;
    PagerAdapter adapter;

    public RoomTabLayout(Context context) {
        super(context);
    }

    public RoomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public RoomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        adapter = this.viewPager.getAdapter();
        setTextUnselectColor(ThemeUtils.getInstance().isLightTheme()?textUnselectColorLight:textUnselectColorDark);
        super.setViewPager(viewPager);
        // Swipes and taps both call updateTextBg, so the backgrounds follow the selection however
        // it changes, while text colours change only through setPos.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                ULog.out("onPageSelected.pos="+pos);
                updateTextBg(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int pos) {
                ULog.out("onTabSelect.pos="+pos);
                updateTextBg(pos);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Gives tab pos the select shape and every other tab the light or dark shape for the current
     * theme; an index outside the tab range leaves all tabs unselected.
     */
    private void updateTextBg(int pos){
        ULog.out("updateTextBg:"+pos);
        for(int i = 0;i <getTabCount();i++){
            if(i != pos){
                if(ThemeUtils.getInstance().isLightTheme()){
                    getTitleView(i).setBackgroundResource(R.drawable.shape_home_room_tab_light);
                }else{
                    getTitleView(i).setBackgroundResource(R.drawable.shape_home_room_tab_dark);
                }
            }else{
                getTitleView(i).setBackgroundResource(R.drawable.shape_home_room_tab_select);
            }
        }
    }
    private void updateTextColor(int pos){
        ULog.out("updateTextColor:"+pos);
        for(int i = 0;i <getTabCount();i++){
            if(i != pos){
                if(ThemeUtils.getInstance().isLightTheme()){
                    getTitleView(i).setTextColor(textUnselectColorLight);
                }else{
                    getTitleView(i).setTextColor(textUnselectColorDark);
                }
            }else{
                getTitleView(i).setTextColor(textSelectColor);
            }
        }
    }
    /**
     * Applies both the background and the text colour for pos, which the listeners above do not do
     * together.
     */
    public void setPos(int pos){
        updateTextBg(pos);
        updateTextColor(pos);
    }
    /**
     * Widens each tab so that, when the titles fit, the row fills the screen exactly. All titles
     * are measured with the paint of tab pos's title view.
     */
    private void setTabWidth(int pos,int count,PagerAdapter adapter,View v){
        if(v != null && adapter != null && count > 0){
            TextView title = getTitleView(pos);
            updateTextBg(0);
            int screenWidth = UIUtil.getInstance().getmScreenWidth();
            // Reserves 4 dp on each side of every tab when checking whether the titles fit.
            int needNarginWidth = UIUtil.getInstance().dp2px(4)*2*count;
            int currentWidth = getPaddingLeft()+getPaddingRight();
            // Base width is the layout padding plus 16 dp on each side of every title, plus the
            // measured width of each title.
            currentWidth += (UIUtil.getInstance().dp2px(16)*2*count);
            for (int i = 0;i < count;i++){
                String text = adapter.getPageTitle(i).toString();
                currentWidth += title.getPaint().measureText(text);
            }
            int extraWidth;
            // If the titles with their margins overflow, each side gets 4 dp; otherwise the spare
            // width is split evenly. With a 1080 px screen, 4 tabs, 3 px per dp and titles of 60
            // px each, currentWidth is 384 + 240 = 624 and 624 + 96 fits, so extraWidth = (1080 -
            // 624) / 4 / 2 = 57.
            if(currentWidth + needNarginWidth > screenWidth){
                extraWidth = UIUtil.getInstance().dp2px(4);
            }else{
                extraWidth = (screenWidth - currentWidth)/count/2;
            }

            String text = adapter.getPageTitle(pos).toString();
            float textWidth = title.getPaint().measureText(text);

            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Continuing the example, each tab gets 60 + 96 + 114 = 270 px, and four tabs fill the
            // 1080 px screen.
            lp.width = (int)(textWidth+ 2*UIUtil.getInstance().dp2px(16))+extraWidth*2;
            v.requestLayout();
        }
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = getTabCount();
        ULog.out("notifyDataSetChanged.tabCount="+count);
        if(count > 0){
            for(int i = 0;i < count;i++){
                setTabWidth(i,count,adapter,getTabAt(i));
            }
        }
    }

    /**
     * Assumes the first child of this layout is the strip that holds one child view per tab, in
     * tab order.
     */
    private View getTabAt(int pos){
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        return tabStrip.getChildAt(pos);
    }
}
