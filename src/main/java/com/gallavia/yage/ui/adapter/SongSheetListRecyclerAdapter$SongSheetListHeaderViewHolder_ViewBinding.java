/*
 * Fills the header holder's tip text and add icon from the inflated header view, and routes clicks
 * on the icon through a debouncing listener to the holder's onClick. The icon view is also kept in
 * its own field, so unbind can detach that listener after clearing the holder's fields. unbind may
 * run only once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongSheetListRecyclerAdapter$SongSheetListHeaderViewHolder_ViewBinding implements Unbinder {
  private SongSheetListRecyclerAdapter.SongSheetListHeaderViewHolder target;

  private View addIvView;

  public SongSheetListRecyclerAdapter$SongSheetListHeaderViewHolder_ViewBinding(
      final SongSheetListRecyclerAdapter.SongSheetListHeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_song_sheet_iv, "field 'addIv' and method 'onClick'");
    target.addIv = Utils.castView(view, R.id.add_song_sheet_iv, "field 'addIv'", ImageView.class);
    // Held separately because unbind nulls the holder's addIv before it removes the click
    // listener.
    addIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongSheetListRecyclerAdapter.SongSheetListHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTv = null;
    target.addIv = null;

    addIvView.setOnClickListener(null);
    addIvView = null;
  }
}
