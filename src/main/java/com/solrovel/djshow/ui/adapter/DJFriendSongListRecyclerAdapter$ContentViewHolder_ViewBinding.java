/*
 * Binds the views of DJFriendSongListRecyclerAdapter.ContentViewHolder by looking each one up by
 * id in the inflated row, and clears them again on unbind. The constructor first lets
 * ScurryInfoViewHolder_ViewBinding bind the inherited fields, then fills the row's own fields.
 * unbind works in reverse: it nulls the row's own fields before the parent's unbind runs. Keeping
 * the target reference is what lets a second unbind be detected.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder_ViewBinding;

public class DJFriendSongListRecyclerAdapter$ContentViewHolder_ViewBinding extends ScurryInfoViewHolder_ViewBinding {
  private DJFriendSongListRecyclerAdapter.ContentViewHolder target;

  public DJFriendSongListRecyclerAdapter$ContentViewHolder_ViewBinding(DJFriendSongListRecyclerAdapter.ContentViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required, so if the id is missing from the inflated layout ButterKnife
    // throws, and the quoted field name appears in that error. qualityTagTv is bound as an
    // ImageView, which matches its declared type in the holder.
    target.songCoverIv = Utils.findRequiredViewAsType(source, R.id.item_song_cover_iv, "field 'songCoverIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.faceIv = Utils.findRequiredViewAsType(source, R.id.item_face_iv, "field 'faceIv'", ImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.item_nickname_tv, "field 'nicknameTv'", TextView.class);
    target.publishTimeTv = Utils.findRequiredViewAsType(source, R.id.item_publish_time_tv, "field 'publishTimeTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.item_song_comment_tv, "field 'commentTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.iv_preload = Utils.findRequiredViewAsType(source, R.id.iv_preload, "field 'iv_preload'", ImageView.class);
    target.banzouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'banzouTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    DJFriendSongListRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target marks this binding as used up, so a second unbind hits the check above and
    // throws instead of running again.
    this.target = null;

    target.songCoverIv = null;
    target.titleTv = null;
    target.faceIv = null;
    target.nicknameTv = null;
    target.publishTimeTv = null;
    target.downloadTagIv = null;
    target.qualityTagTv = null;
    target.commentTv = null;
    target.albumNameTv = null;
    target.iv_preload = null;
    target.banzouTagIv = null;

    super.unbind();
  }
}
