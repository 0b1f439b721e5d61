/*
 * Wires the views of the album-creation layout into fields of a TopicAlbumCreateActivity,
 * following ButterKnife's binding pattern, and routes taps on the name-clear icon and the icon row
 * to the activity's onClick. The constructor looks up every view by id and throws if a required
 * one is absent. It also keeps the two clickable views so that unbind can detach their listeners.
 * unbind nulls the activity's fields, removes those listeners, and then lets the base binding
 * clear its own part.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TopicAlbumCreateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumCreateActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the name-clear icon.
   */
  private View view7f09086e;

  /**
   * Kept only so unbind can remove the click listener set on the icon row.
   */
  private View view7f0904ed;

  public TopicAlbumCreateActivity_ViewBinding(TopicAlbumCreateActivity target) {
    // Searches the window's decor view, so every id is looked up across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public TopicAlbumCreateActivity_ViewBinding(final TopicAlbumCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.nameLengthTv = Utils.findRequiredViewAsType(source, R.id.name_length_tv, "field 'nameLengthTv'", TextView.class);
    // Found as a plain View first so the same reference can be cast into the field, stored for
    // unbind, and given the click listener.
    view = Utils.findRequiredView(source, R.id.name_clear_iv, "field 'nameClearIv' and method 'onClick'");
    target.nameClearIv = Utils.castView(view, R.id.name_clear_iv, "field 'nameClearIv'", ImageView.class);
    view7f09086e = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches the
    // activity's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_parent_ll, "field 'iconParentLL' and method 'onClick'");
    target.iconParentLL = Utils.castView(view, R.id.icon_parent_ll, "field 'iconParentLL'", LinearLayout.class);
    view7f0904ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.descContentEt = Utils.findRequiredViewAsType(source, R.id.desc_content_et, "field 'descContentEt'", EditText.class);
    target.descLengthTv = Utils.findRequiredViewAsType(source, R.id.desc_length_tv, "field 'descLengthTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicAlbumCreateActivity target = this.target;
    // A second unbind throws instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.nameLengthTv = null;
    target.nameClearIv = null;
    target.iconParentLL = null;
    target.iconIv = null;
    target.descContentEt = null;
    target.descLengthTv = null;

    // Listeners are detached so the views stop holding the anonymous listeners, which reference
    // the activity.
    view7f09086e.setOnClickListener(null);
    view7f09086e = null;
    view7f0904ed.setOnClickListener(null);
    view7f0904ed = null;

    // The base binding is cleared last, after this subclass's own fields.
    super.unbind();
  }
}
