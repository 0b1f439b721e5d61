/*
 * Draws a floating copy of a five-tab bar and keeps its selection in step with a MyZoneTabsView.
 * currTab stores the selected tab as a code from -1000 to -1004, one per tab in order, and
 * onTabClick restyles the text and underline lists by index 0 to 4. A real tap updates this bar
 * and then calls callOtherTabView, which invokes the matching handler on the other bar with a null
 * view. init must be called before the first tap, because callOtherTabView dereferences mTabsView.
 */
package cn.symetix.gallavia.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.AttrsUtils;

import com.kuaiyuhudong.djshow.R;

import java.util.List;

public class MyZoneTabsFloatView extends LinearLayout {

    /**
     * Starts at the first tab's code, so the first tab already counts as selected. Tapping it
     * before any other tab returns early and leaves the layout's own styling.
     */
    private int currTab = -1000;
    private MyZoneTabsView mTabsView;

    public MyZoneTabsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ButterKnife can bind only after the layout is added. The song-list rows and the
        // indicator from the shared layout are then hidden here.
        View mView = View.inflate(getContext(),cn.symetix.gallavia.R.layout.frg_zone_tabs,null);
        addView(mView);
        ButterKnife.bind(this, this);
        ll_zone_songlist_create.setVisibility(View.GONE);
        ll_zone_songlist.setVisibility(View.GONE);
        ll_indicator.setVisibility(View.GONE);
        // Unselected tabs use this color, read through AttrsUtils from a theme attribute together
        // with a color resource.
        mTextColor = AttrsUtils.getValueOfColorAttrDefault(context, cn.symetix.gallavia.R.attr.bb_text_dark_light_color, cn.symetix.gallavia.R.color.bb_text_dark_light);
    }
    private int mTextSelectedColor;
    private int mTextColor;

    public void init(MyZoneTabsView view){
        mTabsView = view;
    }

    @BindView(cn.symetix.gallavia.R.id.ll_zone_songlist)
    public View ll_zone_songlist;

    @BindView(cn.symetix.gallavia.R.id.ll_zone_songlist_create)
    public View ll_zone_songlist_create;

    @BindView(R.id.ll_indicator)
    public View ll_indicator;

    /**
     * Both lists follow the same tab order as the currTab codes, so index i in each list belongs
     * to the same tab.
     */
    @BindViews({cn.symetix.gallavia.R.id.tv_tab_zuoping, cn.symetix.gallavia.R.id.tv_tab_hechang, cn.symetix.gallavia.R.id.tv_tab_zhuanfa, cn.symetix.gallavia.R.id.tv_tab_ziliao, cn.symetix.gallavia.R.id.tv_tab_banzou})
    List<TextView> tabTextViewList;
    @BindViews({cn.symetix.gallavia.R.id.tv_tab_zuoping_bottom, cn.symetix.gallavia.R.id.tv_tab_hechang_bottom, cn.symetix.gallavia.R.id.tv_tab_zhuanfa_bottom, cn.symetix.gallavia.R.id.tv_tab_ziliao_bottom, cn.symetix.gallavia.R.id.tv_tab_banzou_bottom})
    List<View> tabBottomViewList;


    @BindView(cn.symetix.gallavia.R.id.ll_tab_banzou)
    public View ll_tab_banzou;

    /**
     * Passes null to the other bar's handler, the same signal that this class's handlers treat as
     * a call from code.
     */
    private void callOtherTabView(){
        switch (currTab){
            case -1000:
                mTabsView.onZuopingClick(null);
                break;
            case -1001:
                mTabsView.onHechangClick(null);
                break;
            case -1002:
                mTabsView.onZhuanfaClick(null);
                break;
            case -1003:
                mTabsView.onZiliaoClick(null);
                break;
            case -1004:
                mTabsView.onBanzouClick(null);
                break;
        }
    }

    /**
     * For n = 2, the third tab gets the accent color, the larger text size and a visible
     * underline. The other four get mTextColor, the medium size and an INVISIBLE underline that
     * still keeps its space.
     */
    private void onTabClick(int n) {
        for (int i = 0; i < tabTextViewList.size(); i++) {
            if (i == n) {
                tabTextViewList.get(i).setTextColor(getContext().getResources().getColor(cn.symetix.gallavia.R.color.bb_accent));
                tabTextViewList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(cn.symetix.gallavia.R.dimen.bb_large_medium_text_dp));
                tabBottomViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                tabTextViewList.get(i).setTextColor(mTextColor);
                tabTextViewList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(cn.symetix.gallavia.R.dimen.bb_medium_medium_text_dp));
                tabBottomViewList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }


    @OnClick(R.id.ll_tab_zuoping)
    public void onZuopingClick(View view) {
        // Returning when this tab is already selected skips restyling and stops a repeat sync to
        // the other bar. The other four handlers follow the same pattern.
        if (currTab == -1000){
            return;
        }
        currTab = -1000;
        onTabClick(0);
        // Only a non-null view, meaning a real tap, forwards the change to mTabsView. Calls from
        // code update this bar alone.
        if (view != null) {
            callOtherTabView();
        }
    }

    @OnClick(R.id.ll_tab_hechang)
    public void onHechangClick(View view) {
        if (currTab == -1001){
            return;
        }
        currTab = -1001;
        onTabClick(1);
        if (view != null) {
            callOtherTabView();
        }
    }

    @OnClick(R.id.ll_tab_zhuanfa)
    public void onZhuanfaClick(View view) {
        if (currTab == -1002){
            return;
        }
        currTab = -1002;
        onTabClick(2);
        if (view != null) {
            callOtherTabView();
        }
    }

    @OnClick(R.id.ll_tab_ziliao)
    public void onZiliaoClick(View view) {
        if (currTab == -1003){
            return;
        }
        currTab = -1003;
        onTabClick(3);
        if (view != null) {
            callOtherTabView();
        }
    }


    @OnClick(R.id.ll_tab_banzou)
    public void onBanzouClick(View view) {
        if (currTab == -1004){
            return;
        }
        currTab = -1004;
        onTabClick(4);
        if (view != null) {
            callOtherTabView();
        }
    }


    /**
     * Takes a View visibility constant such as View.GONE and applies it to the banzou tab's
     * container. It leaves currTab unchanged, even if that tab is selected.
     */
    public void setBanzouTabVisible(int visible) {
        ll_tab_banzou.setVisibility(visible);
    }


}
