/*
 * Wires six child views of a ProgressLayout into its fields by id, and clears them again. The
 * constructor looks each id up under source and assigns the match to its field. unbind nulls all
 * six and forgets the target, so one binding can be unbound only once.
 */
package cn.symetix.gallavia.game.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ProgressLayout_ViewBinding implements Unbinder {
  private ProgressLayout target;

  public ProgressLayout_ViewBinding(ProgressLayout target) {
    // The layout itself is the root searched for the ids.
    this(target, target);
  }

  public ProgressLayout_ViewBinding(ProgressLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has another class; the
    // string names the field in that message. The ids match the field names except R.id.level,
    // which fills tvLevel.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", ImageView.class);
    target.tipStart = Utils.findRequiredViewAsType(source, R.id.tipStart, "field 'tipStart'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'tvLevel'", TextView.class);
    target.tipEnd = Utils.findRequiredViewAsType(source, R.id.tipEnd, "field 'tipEnd'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressLayout target = this.target;
    // target is nulled below, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.progressBar = null;
    target.star = null;
    target.tipStart = null;
    target.tvLevel = null;
    target.tipEnd = null;
  }
}
