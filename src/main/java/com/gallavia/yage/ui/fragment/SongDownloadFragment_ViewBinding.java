/*
 * Binds the five views of SongDownloadFragment by id onto its fields. It also sends clicks on the
 * play-all container and the manage icon to the fragment's single onClick, which tells them apart
 * by view id. Both clicked views are kept in fields so unbind can detach their listeners after
 * clearing the fragment's fields. Each binding serves one fragment and may be unbound once.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.ui.view.ScurryRecycleView;

public class SongDownloadFragment_ViewBinding implements Unbinder {
  private SongDownloadFragment target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View playAllBtnLlView;

  private View managerSongIvView;

  public SongDownloadFragment_ViewBinding(final SongDownloadFragment target, View source) {
    this.target = target;

    View view;
    target.playAllTv = Utils.findRequiredViewAsType(source, R.id.play_all_tv, "field 'playAllTv'", TextView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", ScurryRecycleView.class);
    target.recomandRv = Utils.findRequiredViewAsType(source, R.id.recomand_rv, "field 'recomandRv'", RecyclerView.class);
    target.recomandLL = Utils.findRequiredViewAsType(source, R.id.recomand_ll, "field 'recomandLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.item_play_all_btn_ll, "method 'onClick'");
    playAllBtnLlView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread
    // re-enables clicking, so a double tap does not start playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
    managerSongIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongDownloadFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playAllTv = null;
    target.multiStateView = null;
    target.mainRv = null;
    target.recomandRv = null;
    target.recomandLL = null;

    // Removing the listeners stops the views from referring to the fragment through the anonymous
    // click handlers.
    playAllBtnLlView.setOnClickListener(null);
    playAllBtnLlView = null;
    managerSongIvView.setOnClickListener(null);
    managerSongIvView = null;
  }
}
