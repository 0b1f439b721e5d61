/*
 * Binds DJUserAlbumManagerActivity's title, list, state view and delete controls from its layout.
 * Taps on the close text, the delete row and the select-all text go to target.onClick. Each lookup
 * goes through ButterKnife's Utils, which throws with the quoted field description if an id is
 * absent. unbind may run only once; it nulls the eight fields and removes the three listeners
 * before it clears the base bindings.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import com.gallavia.yage.ui.BaseActivity_ViewBinding;
import com.gallavia.yage.ui.view.MultiStateView;

public class DJUserAlbumManagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DJUserAlbumManagerActivity target;

  /**
   * References to the three clickable views, kept so that unbind can detach their listeners.
   */
  private View viewCloseTv;
  private View viewDeleteLl;
  private View viewSelectAllTv;

  @UiThread
  public DJUserAlbumManagerActivity_ViewBinding(DJUserAlbumManagerActivity target) {
    // Searching from the decor view covers every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DJUserAlbumManagerActivity_ViewBinding(final DJUserAlbumManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    // castView checks that the found view is a TextView and fails with the field's description
    // otherwise.
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    viewCloseTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.multStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multStateView'", MultiStateView.class);
    // The delete icon and the delete text get fields but no listeners; only deleteLL reacts to
    // taps.
    target.deleteIconIv = Utils.findRequiredViewAsType(source, R.id.delete_icon_iv, "field 'deleteIconIv'", ImageView.class);
    target.deleteTextTv = Utils.findRequiredViewAsType(source, R.id.delete_text_tv, "field 'deleteTextTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_ll, "field 'deleteLL' and method 'onClick'");
    target.deleteLL = Utils.castView(view, R.id.delete_ll, "field 'deleteLL'", LinearLayout.class);
    viewDeleteLl = view;
    // Each listener is debounced, so a quick double tap on delete reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
  }

  @Override
  public void unbind() {
    DJUserAlbumManagerActivity target = this.target;
    // Calling unbind twice throws instead of clearing the views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.closeTv = null;
    target.multStateView = null;
    target.deleteIconIv = null;
    target.deleteTextTv = null;
    target.deleteLL = null;
    target.selectAllTv = null;
    target.mainRv = null;

    // Detaching the listeners ends the views' hold on the target through the anonymous listener
    // classes.
    viewCloseTv.setOnClickListener(null);
    viewCloseTv = null;
    viewDeleteLl.setOnClickListener(null);
    viewDeleteLl = null;
    viewSelectAllTv.setOnClickListener(null);
    viewSelectAllTv = null;

    // The base bindings are released after this class's fields and listeners.
    super.unbind();
  }
}
