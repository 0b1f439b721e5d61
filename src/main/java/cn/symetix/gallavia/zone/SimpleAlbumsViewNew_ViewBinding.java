/*
 * Connects SimpleAlbumsViewNew's annotated fields to views inside its inflated layout, and clears
 * them again. The two-argument constructor looks up each id under the source view, requires it to
 * exist with the given type, and gathers the three preview images into one list. unbind nulls
 * every bound field and may run only once per binding.
 */
package cn.symetix.gallavia.zone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SimpleAlbumsViewNew_ViewBinding implements Unbinder {
  private SimpleAlbumsViewNew target;

  public SimpleAlbumsViewNew_ViewBinding(SimpleAlbumsViewNew target) {
    // Uses the target as its own source, so ids are searched in the view's own hierarchy, which is
    // where initView adds the inflated layout.
    this(target, target);
  }

  public SimpleAlbumsViewNew_ViewBinding(SimpleAlbumsViewNew target, View source) {
    this.target = target;

    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_add_alnums = Utils.findRequiredViewAsType(source, R.id.tv_add_alnums, "field 'tv_add_alnums'", TextView.class);
    target.ll_pics = Utils.findRequiredViewAsType(source, R.id.ll_pics, "field 'll_pics'", LinearLayout.class);
    // Each lookup is a required one that fails rather than returning null, so the list ends up
    // holding the three slots in iv_pic1, iv_pic2, iv_pic3 order.
    target.userImagePreviewList = Utils.listFilteringNull(
        Utils.<ImageView>findRequiredViewAsType(source, R.id.iv_pic1, "field 'userImagePreviewList'", ImageView.class), 
        Utils.<ImageView>findRequiredViewAsType(source, R.id.iv_pic2, "field 'userImagePreviewList'", ImageView.class), 
        Utils.<ImageView>findRequiredViewAsType(source, R.id.iv_pic3, "field 'userImagePreviewList'", ImageView.class));
  }

  @Override
  public void unbind() {
    SimpleAlbumsViewNew target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_main = null;
    target.tv_count = null;
    target.tv_add_alnums = null;
    target.ll_pics = null;
    target.userImagePreviewList = null;
  }
}
