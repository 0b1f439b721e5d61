/*
 * Binds the three extra row views of SongAllLoadingListAdapterNew's holder from an inflated row
 * onto the holder's fields, after the parent binding class has bound the shared ones, and later
 * clears them.
 */
package cn.symetix.gallavia.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.common.viewholder.SongItemViewHolder_ViewBinding;

public class SongAllLoadingListAdapterNew$ViewHolder_ViewBinding extends SongItemViewHolder_ViewBinding {
  private SongAllLoadingListAdapterNew.ViewHolder target;

  public SongAllLoadingListAdapterNew$ViewHolder_ViewBinding(
      SongAllLoadingListAdapterNew.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.ll_parent_new = Utils.findRequiredView(source, R.id.ll_parent_new, "field 'll_parent_new'");
    target.ll_parent_old = Utils.findRequiredView(source, R.id.ll_parent_old, "field 'll_parent_old'");
    target.tv_simple_more = Utils.findRequiredViewAsType(source, R.id.tv_simple_more, "field 'tv_simple_more'", TextView.class);
  }

  @Override
  public void unbind() {
    SongAllLoadingListAdapterNew.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_parent_new = null;
    target.ll_parent_old = null;
    target.tv_simple_more = null;

    // Parent bindings are cleared after this class's own fields, the reverse of the constructor,
    // where super runs first.
    super.unbind();
  }
}
