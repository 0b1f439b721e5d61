/*
 * Binds the detail fragment's header, list and play-control views from an inflated view tree into
 * its fields, and routes debounced taps on head_right to showMoreMenu. The constructor does all
 * the lookups at once, and unbind undoes them. Only head_right gets a click handler, so only that
 * view is kept in a field of its own. Unbind works once: it nulls target first, so a second call
 * throws.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongListDetailFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: non-null from construction until the first unbind, after
   * which unbind throws.
   */
  private SongListDetailFragment target;

  /**
   * Kept apart from target.head_right so unbind can still reach the view and detach its listener
   * after the fragment's fields are nulled.
   */
  private View headRightView;

  public SongListDetailFragment_ViewBinding(final SongListDetailFragment target, View source) {
    this.target = target;

    View view;
    // Ids come from two R classes, cn.symetix.gallavia.R and com.kuaiyuhudong.djshow.R; each
    // lookup must use the class that declares that id.
    target.head_layout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'head_layout'", ViewGroup.class);
    target.head_title = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_title, "field 'head_title'", TextView.class);
    target.head_back = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_back, "field 'head_back'", ImageView.class);
    // The raw view is looked up first because it needs the listener as well as the typed field;
    // the description names both the field and the method, so a missing id is reported against
    // both.
    view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right' and method 'showMoreMenu'");
    target.head_right = Utils.castView(view, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right'", Button.class);
    headRightView = view;
    // The listener is debounced, so rapid repeat taps on head_right should not start showMoreMenu
    // more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreMenu();
      }
    });
    target.rcv = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.rcv, "field 'rcv'", RecyclerView.class);
    // header_bg and head_line are bound as plain View with no cast, so any view type in the layout
    // fits these fields.
    target.header_bg = Utils.findRequiredView(source, R.id.header_bg, "field 'header_bg'");
    target.head_line = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_line, "field 'head_line'");
    target.rl_ctrl = Utils.findRequiredViewAsType(source, R.id.rl_ctrl, "field 'rl_ctrl'", ViewGroup.class);
    target.ll_play = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'll_play'", ViewGroup.class);
    target.iv_batch = Utils.findRequiredViewAsType(source, R.id.iv_batch, "field 'iv_batch'", ImageView.class);
    target.tv_playall = Utils.findRequiredViewAsType(source, R.id.tv_playall, "field 'tv_playall'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied and cleared before any work, so even a second unbind hits the check and
    // throws instead of touching stale views.
    SongListDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_layout = null;
    target.head_title = null;
    target.head_back = null;
    target.head_right = null;
    target.rcv = null;
    target.header_bg = null;
    target.head_line = null;
    target.rl_ctrl = null;
    target.ll_play = null;
    target.iv_batch = null;
    target.tv_playall = null;

    // The anonymous listener captures target, so detaching it stops the view from keeping the
    // fragment reachable after unbind.
    headRightView.setOnClickListener(null);
    headRightView = null;
  }
}
