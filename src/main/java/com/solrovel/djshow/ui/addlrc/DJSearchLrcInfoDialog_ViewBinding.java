/*
 * Assigns DJSearchLrcInfoDialog's five view fields from the inflated dialog layout by id.
 * ButterKnife.bind(this, view) in the dialog locates this binder for that class. Missing views
 * fail fast at bind time.
 */
package com.solrovel.djshow.ui.addlrc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJSearchLrcInfoDialog_ViewBinding implements Unbinder {
  private DJSearchLrcInfoDialog target;

  public DJSearchLrcInfoDialog_ViewBinding(DJSearchLrcInfoDialog target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has the wrong type.
    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.song_name_tv, "field 'songNameTv'", TextView.class);
    target.songAuthorTv = Utils.findRequiredViewAsType(source, R.id.song_author_tv, "field 'songAuthorTv'", TextView.class);
    target.tvAddContent = Utils.findRequiredViewAsType(source, R.id.et_add_content, "field 'tvAddContent'", TextView.class);
    target.tvEnsure = Utils.findRequiredViewAsType(source, R.id.tv_ensure, "field 'tvEnsure'", TextView.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
  }

  /**
   * A second call throws because target is already cleared. Clearing only nulls the fields; the
   * dialog's listeners stay attached.
   */
  @Override
  public void unbind() {
    DJSearchLrcInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songNameTv = null;
    target.songAuthorTv = null;
    target.tvAddContent = null;
    target.tvEnsure = null;
    target.ivCancel = null;
  }
}
