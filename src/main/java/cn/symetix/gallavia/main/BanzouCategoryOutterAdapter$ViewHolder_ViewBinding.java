/*
 * Unbinder that connects the category row holder's name label, inner list and content container to
 * views found in the inflated row, then clears those fields on unbind.
 */
package cn.symetix.gallavia.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class BanzouCategoryOutterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BanzouCategoryOutterAdapter.ViewHolder target;

  public BanzouCategoryOutterAdapter$ViewHolder_ViewBinding(BanzouCategoryOutterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a row layout without one of these ids fails at bind time instead
    // of leaving a null field.
    target.tv_category_name = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'tv_category_name'", TextView.class);
    target.rcv_inner = Utils.findRequiredViewAsType(source, R.id.rcv_inner, "field 'rcv_inner'", RecyclerView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BanzouCategoryOutterAdapter.ViewHolder target = this.target;
    // Unbinding twice is an error; the target is detached before its fields are nulled, so the
    // second call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category_name = null;
    target.rcv_inner = null;
    target.ll_content = null;
  }
}
