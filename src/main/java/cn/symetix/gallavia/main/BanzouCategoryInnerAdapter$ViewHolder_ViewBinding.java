/*
 * Finds the theme-name TextView in a row view and stores it in the holder's tv_theme_name,
 * throwing if the row lacks that id or it is not a TextView; unbind nulls it.
 */
package cn.symetix.gallavia.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class BanzouCategoryInnerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BanzouCategoryInnerAdapter.ViewHolder target;

  @UiThread
  public BanzouCategoryInnerAdapter$ViewHolder_ViewBinding(BanzouCategoryInnerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_theme_name = Utils.findRequiredViewAsType(source, R.id.tv_theme_name, "field 'tv_theme_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BanzouCategoryInnerAdapter.ViewHolder target = this.target;
    // A second unbind throws because target was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_theme_name = null;
  }
}
