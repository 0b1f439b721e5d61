/*
 * Binds LyricShareActivity's cover image, its three text views and its container layout. It also
 * gives the download, share and edit buttons debouncing listeners that forward to target.onClick,
 * where the button id decides what happens. unbind clears the five fields and the three listeners,
 * and throws if it is called twice.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class LyricShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LyricShareActivity target;

  private View downloadBtn;
  private View shareBtn;
  private View editBtn;

  public LyricShareActivity_ViewBinding(LyricShareActivity target) {
    // The decor view serves as the root, which needs the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public LyricShareActivity_ViewBinding(final LyricShareActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // is used in that error message.
    target.coverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'coverIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.sub_title_tv, "field 'subTitleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.containerLL = Utils.findRequiredViewAsType(source, R.id.container_ll, "field 'containerLL'", LinearLayout.class);
    View view;
    // All three buttons share one onClick, and the switch there tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.download_btn, "method 'onClick'");
    downloadBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'onClick'");
    shareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn, "method 'onClick'");
    editBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LyricShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a later second unbind fail at the check above.
    this.target = null;

    target.coverIv = null;
    target.titleTv = null;
    target.subTitleTv = null;
    target.contentTv = null;
    target.containerLL = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity after
    // unbind.
    downloadBtn.setOnClickListener(null);
    downloadBtn = null;
    shareBtn.setOnClickListener(null);
    shareBtn = null;
    editBtn.setOnClickListener(null);
    editBtn = null;

    super.unbind();
  }
}
