/*
 * Binds the studio fragment's header, list, empty-state panel and batch-action bar to its fields,
 * and sends five clicks to its methods. The constructor looks up each view by id in the inflated
 * source and fails fast if one is missing or has the wrong type. It keeps the clickable views so
 * that unbind can detach their listeners. unbind must be called once, after construction, and it
 * clears both the fragment's fields and those listeners.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongListStudioFragment_ViewBinding implements Unbinder {
  private SongListStudioFragment target;

  /**
   * These five fields hold the clickable views only so that unbind can still reach them after it
   * has nulled the fragment's own fields.
   */
  private View headLeftView;

  private View headRightView;

  private View rlAddView;

  private View rlBatchDeleteView;

  private View rlBatchAddtoView;

  /**
   * Each anonymous listener captures the target passed in, so the fragment stays reachable from
   * its views until unbind removes the listeners. If an id is absent from source, or points to a
   * view of another type, the call throws IllegalStateException with the quoted description, and
   * any fields already assigned on the fragment stay set.
   */
  public SongListStudioFragment_ViewBinding(final SongListStudioFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.head_left, "field 'head_left' and method 'selectOrUnselectAll'");
    target.head_left = Utils.castView(view, R.id.head_left, "field 'head_left'", TextView.class);
    headLeftView = view;
    // Every DebouncingOnClickListener shares one enabled flag, so a burst of taps across any
    // debounced views gives a single call until the flag is reset on the next main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectOrUnselectAll();
      }
    });
    // Some ids come from com.kuaiyuhudong.djshow.R and others from cn.symetix.gallavia.R.
    // Moving a view between layouts or modules must keep its id reachable through the class named
    // here.
    target.head_title = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_title, "field 'head_title'", TextView.class);
    view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right' and method 'goBack'");
    target.head_right = Utils.castView(view, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right'", TextView.class);
    headRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.rcv = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.rcv, "field 'rcv'", RecyclerView.class);
    // rl_no_result and rl_batch are bound only as fields, with no click handler, so they have no
    // entry in the listener cleanup in unbind.
    target.rl_no_result = Utils.findRequiredViewAsType(source, R.id.rl_no_result, "field 'rl_no_result'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.rl_add, "field 'rl_add' and method 'addTo'");
    target.rl_add = Utils.castView(view, R.id.rl_add, "field 'rl_add'", ViewGroup.class);
    rlAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTo();
      }
    });
    target.iv_add_to = Utils.findRequiredViewAsType(source, R.id.iv_add_to, "field 'iv_add_to'", ImageView.class);
    target.tv_add_count = Utils.findRequiredViewAsType(source, R.id.tv_add_count, "field 'tv_add_count'", TextView.class);
    target.rl_batch = Utils.findRequiredViewAsType(source, R.id.rl_batch, "field 'rl_batch'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.rl_batch_delete, "field 'rl_batch_delete' and method 'batchDelete'");
    target.rl_batch_delete = Utils.castView(view, R.id.rl_batch_delete, "field 'rl_batch_delete'", ViewGroup.class);
    rlBatchDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batchDelete();
      }
    });
    target.iv_batch_delete = Utils.findRequiredViewAsType(source, R.id.iv_batch_delete, "field 'iv_batch_delete'", ImageView.class);
    target.tv_batch_delete = Utils.findRequiredViewAsType(source, R.id.tv_batch_delete, "field 'tv_batch_delete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_batch_addto, "field 'rl_batch_addto' and method 'batchAddTo'");
    target.rl_batch_addto = Utils.castView(view, R.id.rl_batch_addto, "field 'rl_batch_addto'", ViewGroup.class);
    rlBatchAddtoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batchAddTo();
      }
    });
    target.iv_batch_addto = Utils.findRequiredViewAsType(source, R.id.iv_batch_addto, "field 'iv_batch_addto'", ImageView.class);
    target.tv_batch_addto = Utils.findRequiredViewAsType(source, R.id.tv_batch_addto, "field 'tv_batch_addto'", TextView.class);
  }

  @Override
  public void unbind() {
    SongListStudioFragment target = this.target;
    // The target is read into a local and this.target is nulled before anything else, so a second
    // call fails at once instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_left = null;
    target.head_title = null;
    target.head_right = null;
    target.rcv = null;
    target.rl_no_result = null;
    target.rl_add = null;
    target.iv_add_to = null;
    target.tv_add_count = null;
    target.rl_batch = null;
    target.rl_batch_delete = null;
    target.iv_batch_delete = null;
    target.tv_batch_delete = null;
    target.rl_batch_addto = null;
    target.iv_batch_addto = null;
    target.tv_batch_addto = null;

    // Listeners are removed after the fragment's fields are cleared. Each anonymous listener holds
    // the fragment, so leaving one in place would keep the fragment reachable through its view.
    headLeftView.setOnClickListener(null);
    headLeftView = null;
    headRightView.setOnClickListener(null);
    headRightView = null;
    rlAddView.setOnClickListener(null);
    rlAddView = null;
    rlBatchDeleteView.setOnClickListener(null);
    rlBatchDeleteView = null;
    rlBatchAddtoView.setOnClickListener(null);
    rlBatchAddtoView = null;
  }
}
