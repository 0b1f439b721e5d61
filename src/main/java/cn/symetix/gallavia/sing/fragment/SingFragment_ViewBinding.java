/*
 * Connects SingFragment's annotated fields to views looked up by id in the given source view, and
 * wires the search box click to goSearchPage through a debouncing listener. unbind reverses this
 * once: it nulls every bound field and removes the click listener, and a second call throws
 * IllegalStateException.
 */
package cn.symetix.gallavia.sing.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.sing.view.StickyNavScrollView;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SingFragment_ViewBinding implements Unbinder {
    private SingFragment target;

    private View view7f090b3b;

    public SingFragment_ViewBinding(SingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field when the id is absent or
        // the view has another type; refresh_layout and vp_content take their ids from another
        // package's R class.
        target.rl_search_layout = Utils.findRequiredViewAsType(source, R.id.rl_search_layout, "field 'rl_search_layout'", RelativeLayout.class);
        target.refresh_layout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        target.vp_content = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.vp_content, "field 'vp_content'", ViewPager.class);
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", StickyNavScrollView.class);
        target.ll_nav_container = Utils.findRequiredViewAsType(source, R.id.ll_nav_container, "field 'll_nav_container'", LinearLayout.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabPageIndicator.class);
        target.navLayout = Utils.findRequiredViewAsType(source, R.id.rl_nav_layout, "field 'navLayout'", ViewGroup.class);
        target.ll_float_nav_container = Utils.findRequiredViewAsType(source, R.id.ll_float_nav_container, "field 'll_float_nav_container'", LinearLayout.class);
        // The search view is kept in a field so unbind can remove its click listener later.
        view7f090b3b = Utils.findRequiredView(source, R.id.search_edit_text, "method 'goSearchPage'");
        // DebouncingOnClickListener filters repeated clicks before passing one on to goSearchPage.
        view7f090b3b.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goSearchPage();
            }
        });
    }

    @Override
    public void unbind() {
        SingFragment target = this.target;
        // target is cleared before the fields, so any later unbind call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_search_layout = null;
        target.refresh_layout = null;
        target.vp_content = null;
        target.sv = null;
        target.ll_nav_container = null;
        target.indicator = null;
        target.navLayout = null;
        target.ll_float_nav_container = null;

        // Removing the listener drops the click handler's hold on the fragment.
        view7f090b3b.setOnClickListener(null);
        view7f090b3b = null;
    }
}
