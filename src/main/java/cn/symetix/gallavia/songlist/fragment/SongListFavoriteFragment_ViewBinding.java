/*
 * Binds the favorites fragment's list and empty-state views from an inflated tree. There are no
 * click handlers, so unbind only nulls the four fields, and it works only once.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class SongListFavoriteFragment_ViewBinding implements Unbinder {
  private SongListFavoriteFragment target;

  public SongListFavoriteFragment_ViewBinding(SongListFavoriteFragment target, View source) {
    this.target = target;

    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    // Bound as a plain View because only its visibility is toggled.
    target.no_result_layout = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.no_result_layout, "field 'no_result_layout'");
    target.no_result_icon = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.no_result_icon, "field 'no_result_icon'", ImageView.class);
    target.no_result_text_tip = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.no_result_text_tip, "field 'no_result_text_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied and cleared first, so a repeated unbind throws rather than clearing the
    // fields again.
    SongListFavoriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv = null;
    target.no_result_layout = null;
    target.no_result_icon = null;
    target.no_result_text_tip = null;
  }
}
