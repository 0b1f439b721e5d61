/*
 * Binds RegionSelectActivity's views from its window. It looks up the required views, assigns them
 * to the activity's fields, and attaches debounced click listeners: the relocate row calls loc()
 * and the top row calls selectRegion(). unbind reverses all of this and may run only once.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class RegionSelectActivity_ViewBinding implements Unbinder {
  private RegionSelectActivity target;

  private View view1607;

  private View view1437;

  public RegionSelectActivity_ViewBinding(RegionSelectActivity target) {
    // Uses the decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegionSelectActivity_ViewBinding(final RegionSelectActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here with an exception naming the field.
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_city, "field 'tv_city'", TextView.class);
    View view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.ll_reloc, "field 'll_reloc' and method 'loc'");
    target.ll_reloc = view;
    view1607 = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so loc() is not restarted
    // twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loc();
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_top, "method 'selectRegion'");
    view1437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectRegion();
      }
    });
  }

  @Override
  public void unbind() {
    RegionSelectActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_reloc = null;
    target.rcv = null;
    target.tv_state = null;
    target.tv_city = null;

    // The listeners are removed so the views stop referencing the activity.
    view1607.setOnClickListener(null);
    view1607 = null;
    view1437.setOnClickListener(null);
    view1437 = null;
  }
}
