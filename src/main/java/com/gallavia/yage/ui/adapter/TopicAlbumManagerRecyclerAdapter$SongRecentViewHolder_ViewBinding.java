/*
 * Binds the seven views of a topic manager row (name and nickname texts, sort and edit icons,
 * selection radio button, row layout and icon) from the item view and clears them on unbind. Each
 * id is required and cast to the holder field's type. unbind first takes and nulls the holder
 * reference, so a repeated call throws "Bindings already cleared." rather than nulling the fields
 * twice.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TopicAlbumManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public TopicAlbumManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    // The adapter uses parentLL as the whole-row toggle target, sortIv as the drag handle and
    // editIv as the edit button, so all three must be present in the row layout.
    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.item_song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.sortIv = Utils.findRequiredViewAsType(source, R.id.item_sort_iv, "field 'sortIv'", ImageView.class);
    target.selectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'selectRb'", RadioButton.class);
    target.parentLL = Utils.findRequiredViewAsType(source, R.id.item_parent_ll, "field 'parentLL'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.editIv = Utils.findRequiredViewAsType(source, R.id.item_edit_iv, "field 'editIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songNameTv = null;
    target.singerTv = null;
    target.sortIv = null;
    target.selectRb = null;
    target.parentLL = null;
    target.iconIv = null;
    target.editIv = null;
  }
}
