/*
 * Binds the favorite-list row holder's views. The constructor lets the parent binding fill its
 * fields first, then looks up eight row views by resource id and stores them on the holder. unbind
 * clears those eight fields and then calls the parent's unbind. Each instance serves one holder
 * and can be unbound once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder_ViewBinding;

public class MyFavoriteRecyclerAdapter$SongRecentViewHolder_ViewBinding extends ScurryInfoViewHolder_ViewBinding {
  private MyFavoriteRecyclerAdapter.SongRecentViewHolder target;

  public MyFavoriteRecyclerAdapter$SongRecentViewHolder_ViewBinding(MyFavoriteRecyclerAdapter.SongRecentViewHolder target,
      View source) {
    super(target, source);

    // Kept so unbind can clear the same holder; set to null there to mark the binding as spent.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has
    // another type; the quoted field name appears in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyFavoriteRecyclerAdapter.SongRecentViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.albumNameTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
    target.qualityTagTv = null;

    super.unbind();
  }
}
