/*
 * Butter Knife binding for TopicAlbumManagerActivity. The constructor looks up each required view
 * in source and stores it on the activity's fields. For close_tv, select_all_tv and delete_ll it
 * also installs a DebouncingOnClickListener that forwards to target.onClick. Those three views are
 * kept here so that unbind can detach their listeners before it nulls the fields and calls
 * super.unbind. Only one unbind per binding is allowed.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TopicAlbumManagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Nulled by unbind, and serves as the marker that the binding was already cleared.
   */
  private TopicAlbumManagerActivity target;

  private View viewCloseTv;
  private View viewSelectAllTv;
  private View viewDeleteLl;

  @UiThread
  public TopicAlbumManagerActivity_ViewBinding(TopicAlbumManagerActivity target) {
    // Binds against the window's decor view, so ids are looked up across the whole activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicAlbumManagerActivity_ViewBinding(final TopicAlbumManagerActivity target, View source) {
    // The superclass binds the fields declared for BaseActivity before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    viewCloseTv = view;
    // The debouncing listener suppresses rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    viewSelectAllTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.deleteIconIv = Utils.findRequiredViewAsType(source, R.id.delete_icon_iv, "field 'deleteIconIv'", ImageView.class);
    target.deleteTextTv = Utils.findRequiredViewAsType(source, R.id.delete_text_tv, "field 'deleteTextTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_ll, "field 'deleteLL' and method 'onClick'");
    target.deleteLL = Utils.castView(view, R.id.delete_ll, "field 'deleteLL'", LinearLayout.class);
    viewDeleteLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopicAlbumManagerActivity target = this.target;
    // A second unbind throws here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeTv = null;
    target.titleTv = null;
    target.selectAllTv = null;
    target.mainRv = null;
    target.deleteIconIv = null;
    target.deleteTextTv = null;
    target.deleteLL = null;

    // Removing the listeners breaks the link from each view to the target through the anonymous
    // click classes.
    viewCloseTv.setOnClickListener(null);
    viewCloseTv = null;
    viewSelectAllTv.setOnClickListener(null);
    viewSelectAllTv = null;
    viewDeleteLl.setOnClickListener(null);
    viewDeleteLl = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
