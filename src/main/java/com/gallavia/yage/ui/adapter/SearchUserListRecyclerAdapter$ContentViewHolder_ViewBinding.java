/*
 * Attaches the user row holder's avatar, badge, name and id views by id, and nulls them on unbind.
 * Each required lookup throws when the id is missing or the type differs. A second unbind throws
 * because the first one clears the target.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SearchUserListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private SearchUserListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public SearchUserListRecyclerAdapter$ContentViewHolder_ViewBinding(SearchUserListRecyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.userIdTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'userIdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserListRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the holder's references to the row's views.
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.userIdTv = null;
  }
}
