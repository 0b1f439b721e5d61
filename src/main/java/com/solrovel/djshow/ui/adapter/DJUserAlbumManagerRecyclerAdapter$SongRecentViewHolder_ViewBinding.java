/*
 * Copies the seven views of a song-manager row onto the fields of a SongRecentViewHolder and
 * clears them again. The constructor looks each view up by id under the row root: name, singer,
 * sort handle, select button, row container, icon and edit button. The lookup fails with an
 * exception if a view is missing or has the wrong type. unbind nulls every field and may run only
 * once, because clearing target makes a second call throw.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJUserAlbumManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private DJUserAlbumManagerRecyclerAdapter.SongRecentViewHolder target;

  public DJUserAlbumManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding(DJUserAlbumManagerRecyclerAdapter.SongRecentViewHolder target,
      View source) {
    this.target = target;

    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.item_song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.sortIv = Utils.findRequiredViewAsType(source, R.id.item_sort_iv, "field 'sortIv'", ImageView.class);
    target.selectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'selectRb'", RadioButton.class);
    target.parentLL = Utils.findRequiredViewAsType(source, R.id.item_parent_ll, "field 'parentLL'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.editIv = Utils.findRequiredViewAsType(source, R.id.item_edit_iv, "field 'editIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    DJUserAlbumManagerRecyclerAdapter.SongRecentViewHolder target = this.target;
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
