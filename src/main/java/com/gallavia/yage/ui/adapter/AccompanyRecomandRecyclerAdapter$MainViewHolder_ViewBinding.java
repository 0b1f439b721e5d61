/*
 * Fills the six view fields of an AccompanyRecomandRecyclerAdapter.MainViewHolder from a song
 * row's item view and nulls them on unbind.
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

public class AccompanyRecomandRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AccompanyRecomandRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AccompanyRecomandRecyclerAdapter$MainViewHolder_ViewBinding(
      AccompanyRecomandRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws, naming the field,
    // so the row layout must contain all six views with these types.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singIv = Utils.findRequiredViewAsType(source, R.id.item_sing_iv, "field 'singIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.item_pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyRecomandRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.singIv = null;
    target.downloadTagIv = null;
    target.pitchTagIv = null;
  }
}
