/*
 * Binds and clears the three views of a SingGridItemHolder: the LinearLayout cell container, its
 * ImageView and its TextView. Each is looked up by id with a class check. The holder's constructor
 * resizes itemLayout right after this binding has filled it.
 */
package cn.symetix.gallavia.sing.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SingGridItemHolder_ViewBinding implements Unbinder {
  private SingGridItemHolder target;

  public SingGridItemHolder_ViewBinding(SingGridItemHolder target, View source) {
    this.target = target;

    // itemLayout is bound first; a missing or mistyped view throws and leaves the later fields
    // unset.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.item_sing_grid_iv, "field 'itemImageView'", ImageView.class);
    target.itemTextView = Utils.findRequiredViewAsType(source, R.id.item_sing_grid_tv, "field 'itemTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SingGridItemHolder target = this.target;
    // Nulling target before clearing fields makes unbind one-shot; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.itemImageView = null;
    target.itemTextView = null;
  }
}
