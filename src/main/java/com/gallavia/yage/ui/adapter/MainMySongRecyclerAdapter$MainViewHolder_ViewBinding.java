/*
 * ButterKnife binding for the song row holder. The constructor looks up six views in the item view
 * by id and assigns them to the holder's fields, and unbind sets those fields back to null.
 * findRequiredViewAsType fails when a view is missing or has another type, with the quoted field
 * name in its message.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MainMySongRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MainMySongRecyclerAdapter.MainViewHolder target;

  public MainMySongRecyclerAdapter$MainViewHolder_ViewBinding(MainMySongRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singIv = Utils.findRequiredViewAsType(source, R.id.item_sing_iv, "field 'singIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.item_pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainMySongRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind call throws here, because the first one already dropped target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target marks this binding as spent, which is what the check above relies on.
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.singIv = null;
    target.downloadTagIv = null;
    target.pitchTagIv = null;
  }
}
