/*
 * Wires each view field of a SongPlayListViewHolder to its child view in the row layout, and
 * clears those fields again on unbind. The constructor looks up six views by resource id and casts
 * each one to its field's type. unbind nulls the same six fields so the holder no longer holds
 * them. It may run only once per binding.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.SongWaveView;

public class SongPlayListRecyclerAdapter$SongPlayListViewHolder_ViewBinding implements Unbinder {
  private SongPlayListRecyclerAdapter.SongPlayListViewHolder target;

  @UiThread
  public SongPlayListRecyclerAdapter$SongPlayListViewHolder_ViewBinding(
      SongPlayListRecyclerAdapter.SongPlayListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is of another
    // class, and the quoted field name appears in that error.
    target.playTagIb = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIb'", ImageButton.class);
    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.item_song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.playStatusIv = Utils.findRequiredViewAsType(source, R.id.item_play_wave, "field 'playStatusIv'", SongWaveView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.item_delete_btn, "field 'deleteBtn'", ImageButton.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongPlayListRecyclerAdapter.SongPlayListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because the binding's own reference is cleared first, a second unbind call fails the null
    // check above and never touches the holder again.
    this.target = null;

    target.playTagIb = null;
    target.songNameTv = null;
    target.singerTv = null;
    target.playStatusIv = null;
    target.deleteBtn = null;
    target.numTv = null;
  }
}
