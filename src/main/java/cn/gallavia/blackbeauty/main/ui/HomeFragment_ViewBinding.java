/*
 * Binds the four header tabs of a HomeFragment layout to click handlers and to two list fields on
 * the fragment, and undoes all of it in unbind. The constructor looks up each tab by id, keeps the
 * view so unbind can detach its listener, and attaches a listener that calls the matching
 * onTabNClick. It then fills tvHeadTabTexts and bottomTabLines in tab order 1 to 4. unbind clears
 * the fields and listeners, and a second call throws IllegalStateException.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each stored tab view exists only so unbind can remove the click listener set on it.
   */
  private View tvHeadTab1View;

  private View tvHeadTab2View;

  private View tvHeadTab3View;

  private View tvHeadTab4View;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.tv_head_tab1, "method 'onTab1Click'");
    tvHeadTab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTab1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_head_tab2, "method 'onTab2Click'");
    tvHeadTab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTab2Click();
      }
    });
    // Tabs 3 and 4 and their underlines resolve ids from cn.symetix.gallavia.R while tabs 1 and
    // 2 use com.kuaiyuhudong.djshow.R; the ids must exist in the layout passed as source.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_head_tab3, "method 'onTab3Click'");
    tvHeadTab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTab3Click();
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_head_tab4, "method 'onTab4Click'");
    tvHeadTab4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTab4Click();
      }
    });
    // The same four tab views are looked up again as TextView, so index 0 to 3 of tvHeadTabTexts
    // matches tabs 1 to 4.
    target.tvHeadTabTexts = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_head_tab1, "field 'tvHeadTabTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_head_tab2, "field 'tvHeadTabTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_head_tab3, "field 'tvHeadTabTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_head_tab4, "field 'tvHeadTabTexts'", TextView.class));
    // Index i of bottomTabLines is the underline of tab i+1, parallel to tvHeadTabTexts.
    target.bottomTabLines = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.bottom_line_tab1, "field 'bottomTabLines'"), 
        Utils.findRequiredView(source, R.id.bottom_line_tab2, "field 'bottomTabLines'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.bottom_line_tab3, "field 'bottomTabLines'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.bottom_line_tab4, "field 'bottomTabLines'"));
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target is nulled before anything else, so a repeated unbind hits this check instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTabTexts = null;
    target.bottomTabLines = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    tvHeadTab1View.setOnClickListener(null);
    tvHeadTab1View = null;
    tvHeadTab2View.setOnClickListener(null);
    tvHeadTab2View = null;
    tvHeadTab3View.setOnClickListener(null);
    tvHeadTab3View = null;
    tvHeadTab4View.setOnClickListener(null);
    tvHeadTab4View = null;
  }
}
