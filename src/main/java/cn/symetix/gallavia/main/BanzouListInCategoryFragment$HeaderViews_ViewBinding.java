/*
 * Unbinder that attaches the song list header's name and count labels to the inflated header view
 * and clears them on unbind.
 */
package cn.symetix.gallavia.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class BanzouListInCategoryFragment$HeaderViews_ViewBinding implements Unbinder {
  private BanzouListInCategoryFragment.HeaderViews target;

  public BanzouListInCategoryFragment$HeaderViews_ViewBinding(BanzouListInCategoryFragment.HeaderViews target,
      View source) {
    this.target = target;

    // Both lookups are required, so a header layout missing either id throws when it is bound.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
  }

  @Override
  public void unbind() {
    BanzouListInCategoryFragment.HeaderViews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_count = null;
  }
}
