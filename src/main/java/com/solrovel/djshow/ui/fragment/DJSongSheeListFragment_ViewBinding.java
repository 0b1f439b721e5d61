/*
 * Finds the song-sheet list view in the root view and assigns it to the fragment, and unbind
 * clears it. A missing or wrongly typed view fails in the constructor, and a second unbind throws.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJSongSheeListFragment_ViewBinding implements Unbinder {
  private DJSongSheeListFragment target;

  public DJSongSheeListFragment_ViewBinding(DJSongSheeListFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJSongSheeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
  }
}
