/*
 * Connects the fragment's three view fields to views in a given root and clears them again on
 * unbind. Required lookups fail with the field name when an id is missing, and unbind may run only
 * once before it throws.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class SongListListFragment_ViewBinding implements Unbinder {
  private SongListListFragment target;

  public SongListListFragment_ViewBinding(SongListListFragment target, View source) {
    this.target = target;

    target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
    target.head_back = Utils.findRequiredView(source, R.id.head_back, "field 'head_back'");
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SongListListFragment target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_title = null;
    target.head_back = null;
    target.rcv = null;
  }
}
