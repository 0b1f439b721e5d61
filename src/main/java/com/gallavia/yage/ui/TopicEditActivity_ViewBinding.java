/*
 * Binds TopicEditActivity's views and click handlers from a view tree, then clears them again on
 * unbind. The constructor finds each required view by id, casts it, and stores it in a field of
 * the target. The two clickable views get debouncing listeners that forward to target.onClick, and
 * they are also kept here so unbind can detach those listeners. unbind may run only once per
 * binding; a second call throws.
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

public class TopicEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicEditActivity target;

  private View view2131296388;

  private View view2131296671;

  public TopicEditActivity_ViewBinding(TopicEditActivity target) {
    // Using the window's decor view as the source lets ids be found anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public TopicEditActivity_ViewBinding(final TopicEditActivity target, View source) {
    // The parent binding runs first, before this class assigns its own fields.
    super(target, source);

    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.nameLengthTv = Utils.findRequiredViewAsType(source, R.id.name_length_tv, "field 'nameLengthTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.name_clear_iv, "field 'nameClearIv' and method 'onClick'");
    target.nameClearIv = Utils.castView(view, R.id.name_clear_iv, "field 'nameClearIv'", ImageView.class);
    // Kept so unbind can remove this view's click listener later.
    view2131296388 = view;
    // A debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_parent_ll, "field 'iconParentLL' and method 'onClick'");
    target.iconParentLL = Utils.castView(view, R.id.icon_parent_ll, "field 'iconParentLL'", LinearLayout.class);
    view2131296671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    TopicEditActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.nameLengthTv = null;
    target.nameClearIv = null;
    target.iconParentLL = null;
    target.iconIv = null;

    // Removing the listener stops the view from keeping a reference to the activity through the
    // anonymous class.
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296671.setOnClickListener(null);
    view2131296671 = null;

    super.unbind();
  }
}
